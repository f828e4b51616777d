/*
 * Room database holding only the History table, at schema version 1, with HistoryDao as its DAO.
 */
package com.jalnodex.traditionchinese.service;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.jalnodex.traditionchinese.model.History;

@Database(entities={History.class}, version=1)
public abstract class AppDatabase extends RoomDatabase {
  public abstract HistoryDao historyDao();
}
