/*
 * Builds the Room database that holds one table, histories. createOpenHelper wraps a
 * RoomOpenHelper delegate that creates, drops and checks that table, then hands it to the SQLite
 * open helper factory named in the configuration. When the database opens, onOpen keeps it and
 * starts the invalidation tracker, which watches histories. clearAllTables empties the table
 * inside a transaction, then checkpoints and vacuums the file. historyDao creates its
 * HistoryDao_Impl on the first call and returns that same object afterwards.
 */
package com.jalnodex.traditionchinese.service;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.Index;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile, so the unlocked read in historyDao sees either null or a fully built DAO.
   */
  private volatile HistoryDao _historyDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) declares schema version 1. The first string passed after the delegate is the
    // same identity hash that createAllTables writes into room_master_table, so the two must be
    // changed together.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The columns here must agree with validateMigration: _id is an autoincrement key, date is
        // NOT NULL and the other four are nullable TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `histories` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `query` TEXT, `trans` TEXT, `date` INTEGER NOT NULL, `lang_from` TEXT, `lang_to` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 with INSERT OR REPLACE keeps room_master_table at a single row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"2273d5bff65b5a29a7bb1867403d0924\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only histories is dropped; room_master_table stays.
        _db.execSQL("DROP TABLE IF EXISTS `histories`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered, so the null check avoids a crash.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is recorded and tracking is set up before registered callbacks run, so
        // their onOpen sees a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsHistories = new HashMap<String, TableInfo.Column>(6);
        // The arguments are name, type, notNull and primary key position; _id at position 1 is the
        // only key column, and 0 means the column is not part of the key.
        _columnsHistories.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsHistories.put("query", new TableInfo.Column("query", "TEXT", false, 0));
        _columnsHistories.put("trans", new TableInfo.Column("trans", "TEXT", false, 0));
        _columnsHistories.put("date", new TableInfo.Column("date", "INTEGER", true, 0));
        _columnsHistories.put("lang_from", new TableInfo.Column("lang_from", "TEXT", false, 0));
        _columnsHistories.put("lang_to", new TableInfo.Column("lang_to", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistories = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistories = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHistories = new TableInfo("histories", _columnsHistories, _foreignKeysHistories, _indicesHistories);
        // The table's actual schema is read back. Any difference in columns, types, nullability,
        // foreign keys or indices throws, and the message shows both schemas.
        final TableInfo _existingHistories = TableInfo.read(_db, "histories");
        if (! _infoHistories.equals(_existingHistories)) {
          throw new IllegalStateException("Migration didn't properly handle histories(com.jalnodex.traditionchinese.model.History).\n"
                  + " Expected:\n" + _infoHistories + "\n"
                  + " Found:\n" + _existingHistories);
        }
      }
    }, "2273d5bff65b5a29a7bb1867403d0924", "cf6d1ea2f9a9e6ff78173bd0be7e57d0");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory decides the helper class; configuration.name picks the database file.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only histories is observed for changes.
    return new InvalidationTracker(this, "histories");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, which is why the tests run DAO work on an executor.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `histories`");
      super.setTransactionSuccessful();
    } finally {
      // This runs in finally, so a failed DELETE still ends the transaction.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public HistoryDao historyDao() {
    // This is the fast path, with no lock once the DAO exists.
    if (_historyDao != null) {
      return _historyDao;
    } else {
      synchronized(this) {
        // Checked again under the lock, so two threads that race past the first check still create
        // only one DAO.
        if(_historyDao == null) {
          _historyDao = new HistoryDao_Impl(this);
        }
        return _historyDao;
      }
    }
  }
}
