/*
 * Creates the SQLite table dn_statistics. Each row has an auto-increment id plus the text columns
 * event_key and event_values. The file name and schema version come from whoever constructs the
 * helper.
 */
package com.brilavan.tj.dnstatistics.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE dn_statistics(id INTEGER PRIMARY KEY AUTOINCREMENT, event_key TEXT, event_values TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
