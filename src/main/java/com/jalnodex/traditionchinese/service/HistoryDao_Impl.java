/*
 * Implements HistoryDao on a RoomDatabase by binding History fields into SQL statements and
 * mapping cursor rows back into History objects. The constructor builds one insertion adapter, one
 * update adapter and three reusable delete statements. Each write method then runs in its own
 * transaction, which commits only if setTransactionSuccessful is reached before endTransaction.
 * The two reads take a pooled RoomSQLiteQuery and close the cursor and release the query in
 * finally. Both write statements bind columns 1 to 6 as _id, query, trans, date, lang_from,
 * lang_to, so the SQL and the bind methods must change together.
 */
package com.jalnodex.traditionchinese.service;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalnodex.traditionchinese.model.History;

import java.util.ArrayList;
import java.util.List;

public final class HistoryDao_Impl implements HistoryDao {
  /**
   * Shared by every method for transactions and queries.
   */
  private final RoomDatabase db;

  private final EntityInsertionAdapter insertionAdapterOfHistory;

  private final EntityDeletionOrUpdateAdapter updateAdapterOfHistory;

  /**
   * Reusable statements taken with acquire and given back with release; each gets its SQL from
   * createQuery.
   */
  private final SharedSQLiteStatement preparedStmtOfClearOutOfDate;

  private final SharedSQLiteStatement preparedStmtOfClearHistories;

  private final SharedSQLiteStatement preparedStmtOfDelete;

  public HistoryDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapterOfHistory = new EntityInsertionAdapter<History>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next row id; for example,
        // a new History with id 0 gets a fresh key, while a nonzero id is stored as given.
        return "INSERT OR ABORT INTO `histories`(`_id`,`query`,`trans`,`date`,`lang_from`,`lang_to`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, History value) {
        stmt.bindLong(1, value.id);
        // String fields may be null and need bindNull; id and date are primitives and are bound
        // directly.
        if (value.query == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.query);
        }
        if (value.trans == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.trans);
        }
        stmt.bindLong(4, value.date);
        if (value.lang_from == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.lang_from);
        }
        if (value.lang_to == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.lang_to);
        }
      }
    };
    this.updateAdapterOfHistory = new EntityDeletionOrUpdateAdapter<History>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means a constraint conflict stops the statement with an exception, so the
        // transaction in update rolls back.
        return "UPDATE OR ABORT `histories` SET `_id` = ?,`query` = ?,`trans` = ?,`date` = ?,`lang_from` = ?,`lang_to` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, History value) {
        stmt.bindLong(1, value.id);
        if (value.query == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.query);
        }
        if (value.trans == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.trans);
        }
        stmt.bindLong(4, value.date);
        if (value.lang_from == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.lang_from);
        }
        if (value.lang_to == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.lang_to);
        }
        // Position 7 feeds WHERE _id, so the row whose _id equals value.id is rewritten; if no row
        // has that id, nothing changes.
        stmt.bindLong(7, value.id);
      }
    };
    this.preparedStmtOfClearOutOfDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM histories WHERE _id NOT IN (SELECT _id FROM histories ORDER BY date DESC LIMIT 50)";
        return _query;
      }
    };
    this.preparedStmtOfClearHistories = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM histories";
        return _query;
      }
    };
    this.preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM histories WHERE _id=?";
        return _query;
      }
    };
  }

  @Override
  public void addHistory(History history) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the insert
    // back.
    db.beginTransaction();
    try {
      insertionAdapterOfHistory.insert(history);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(History history) {
    db.beginTransaction();
    try {
      // handle binds the object and runs the UPDATE under the same commit-or-rollback pattern as
      // addHistory.
      updateAdapterOfHistory.handle(history);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void clearOutOfDate() {
    // The statement is acquired before the transaction starts and released after it ends, in
    // finally, so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = preparedStmtOfClearOutOfDate.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      preparedStmtOfClearOutOfDate.release(_stmt);
    }
  }

  @Override
  public void clearHistories() {
    final SupportSQLiteStatement _stmt = preparedStmtOfClearHistories.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      preparedStmtOfClearHistories.release(_stmt);
    }
  }

  @Override
  public void delete(int id) {
    final SupportSQLiteStatement _stmt = preparedStmtOfDelete.acquire();
    db.beginTransaction();
    try {
      // The single placeholder is _id, at position 1.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public History findByWord(String query, String lang_from, String lang_to) {
    final String _sql = "SELECT * FROM histories WHERE `query`=? AND lang_from=? AND lang_to=? LIMIT 1";
    // The 3 tells the pooled query how many arguments will be bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null argument is bound as NULL; since `=` never matches NULL in SQL, such a call finds no
    // row and returns null.
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 2;
    if (lang_from == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lang_from);
    }
    _argIndex = 3;
    if (lang_to == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lang_to);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      // Column indices are looked up once by name and throw if the result set lacks a column.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfQuery = _cursor.getColumnIndexOrThrow("query");
      final int _cursorIndexOfTrans = _cursor.getColumnIndexOrThrow("trans");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfLangFrom = _cursor.getColumnIndexOrThrow("lang_from");
      final int _cursorIndexOfLangTo = _cursor.getColumnIndexOrThrow("lang_to");
      final History _result;
      // Only the first row is mapped; the LIMIT 1 in the SQL already caps the result.
      if(_cursor.moveToFirst()) {
        _result = new History();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.query = _cursor.getString(_cursorIndexOfQuery);
        _result.trans = _cursor.getString(_cursorIndexOfTrans);
        _result.date = _cursor.getLong(_cursorIndexOfDate);
        _result.lang_from = _cursor.getString(_cursorIndexOfLangFrom);
        _result.lang_to = _cursor.getString(_cursorIndexOfLangTo);
      } else {
        // No matching row yields null rather than an empty History, so callers must check for it.
        _result = null;
      }
      return _result;
    } finally {
      // Runs even if mapping throws, freeing the cursor and returning the query to its pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<History> list() {
    final String _sql = "SELECT * FROM histories ORDER BY date DESC LIMIT 20";
    // This query has no placeholders, so it takes 0 bind arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfQuery = _cursor.getColumnIndexOrThrow("query");
      final int _cursorIndexOfTrans = _cursor.getColumnIndexOrThrow("trans");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfLangFrom = _cursor.getColumnIndexOrThrow("lang_from");
      final int _cursorIndexOfLangTo = _cursor.getColumnIndexOrThrow("lang_to");
      // Capacity comes from the row count, which the SQL limits to 20.
      final List<History> _result = new ArrayList<History>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits row 0 first; an empty table
      // gives an empty list, not null.
      while(_cursor.moveToNext()) {
        final History _item;
        _item = new History();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.query = _cursor.getString(_cursorIndexOfQuery);
        _item.trans = _cursor.getString(_cursorIndexOfTrans);
        _item.date = _cursor.getLong(_cursorIndexOfDate);
        _item.lang_from = _cursor.getString(_cursorIndexOfLangFrom);
        _item.lang_to = _cursor.getString(_cursorIndexOfLangTo);
        // Rows are added in cursor order, so the list runs from the newest date to the oldest.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
