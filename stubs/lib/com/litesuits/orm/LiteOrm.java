// Stand-in for LiteOrm (not served): keeps objects in an Android SQLite database, one table per
// class, each row the object as JSON.
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;

public class LiteOrm {

    private final SQLiteOpenHelper helper;
    private final Gson gson = new Gson();

    private LiteOrm(Context context, String dbName) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static LiteOrm newSingleInstance(Context context, String dbName) {
        return new LiteOrm(context, dbName);
    }

    public <T> int save(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) {
            return 0;
        }
        SQLiteDatabase db = table(collection.iterator().next().getClass());
        String table = tableName(collection.iterator().next().getClass());
        int count = 0;
        db.beginTransaction();
        try {
            for (T item : collection) {
                ContentValues values = new ContentValues();
                values.put("json", gson.toJson(item));
                // Each item is inserted as a new row, so saving the same object twice stores it
                // twice; LiteOrm's save replaces the row that has the same primary key.
                if (db.insert(table, null, values) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    public <T> int delete(Class<T> claxx) {
        return table(claxx).delete(tableName(claxx), null, null);
    }

    public <T> ArrayList<T> query(Class<T> claxx) {
        ArrayList<T> list = new ArrayList<>();
        Cursor cursor = table(claxx).query(tableName(claxx), new String[]{"json"}, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                list.add(gson.fromJson(cursor.getString(0), claxx));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private SQLiteDatabase table(Class<?> claxx) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName(claxx) + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT)");
        return db;
    }

    private static String tableName(Class<?> claxx) {
        return claxx.getName().replaceAll("[^A-Za-z0-9]", "_");
    }
}
