/*
 * Room DAO over histories: it reads the 20 newest rows or one row matching a query and language
 * pair, and inserts, updates, trims or deletes rows.
 */
package com.jalnodex.traditionchinese.service;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.jalnodex.traditionchinese.model.History;

import java.util.List;

@Dao
public interface HistoryDao {
  @Query("SELECT * FROM histories ORDER BY date DESC LIMIT 20")
  List<History> list();

  @Query("SELECT * FROM histories WHERE `query`=? AND lang_from=? AND lang_to=? LIMIT 1")
  History findByWord(String query, String lang_from, String lang_to);

  @Insert
  void addHistory(History history);

  @Update
  void update(History history);

  /**
   * Keeps only the 50 newest rows by date; with 53 rows, the 3 oldest are deleted.
   */
  @Query("DELETE FROM histories WHERE _id NOT IN (SELECT _id FROM histories ORDER BY date DESC LIMIT 50)")
  public void clearOutOfDate();

  @Query("DELETE FROM histories")
  public void clearHistories();

  @Query("DELETE FROM histories WHERE _id=?")
  public void delete(int id); 
}
