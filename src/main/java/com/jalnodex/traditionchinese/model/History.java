/*
 * Room entity for one row of the histories table: a query, its trans text, a long date the DAO
 * sorts by, and lang_from and lang_to.
 */
package com.jalnodex.traditionchinese.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "histories")
public class History {
  @PrimaryKey(autoGenerate = true)
  @ColumnInfo(name = "_id")
  public int id;

  @ColumnInfo(name = "query")
  public String query;

  @ColumnInfo(name = "trans")
  public String trans;

  @ColumnInfo(name = "date")
  public long date;

  @ColumnInfo(name = "lang_from")
  public String lang_from;

  @ColumnInfo(name = "lang_to")
  public String lang_to;

}
