/*
 * Wraps one SQLite file at schema version 1 with no upgrade step. Every call opens it lazily
 * through db(), and query rows are turned into JSON arrays or a BObject.
 */
package com.zaltalia.frame.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaltalia.frame.BObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A database file of the app. onCreateDB runs once, when the file is first created; after close
 * the next call opens it again.
 */
public abstract class DBHandler {
	protected Context context;
	private final SQLiteOpenHelper helper;
	private SQLiteDatabase db;

	public DBHandler(Context context, String dbName) {
		this.context = context;
		helper = new SQLiteOpenHelper(context, dbName, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase created) {
				// The database being created is stored first, so calls made in onCreateDB reach it
				// through db() instead of asking the helper again while it is still opening.
				db = created;
				onCreateDB();
			}

			@Override
			public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
			}
		};
	}

	protected abstract void onCreateDB();

	private SQLiteDatabase db() {
		// Before the first call or after close, db is null or closed, and the helper opens the
		// file again.
		if (db == null || !db.isOpen())
			db = helper.getWritableDatabase();
		return db;
	}

	public void createTable(String table, DBColumn... columns) {
		StringBuilder sql = new StringBuilder("create table if not exists ").append(table).append(" (");
		for (int i = 0; i < columns.length; i++) {
			// createTable("t", id, name) builds "create table if not exists t (id integer, name
			// text)" when the columns print that way.
			sql.append(i == 0 ? "" : ", ").append(columns[i]);
		}
		db().execSQL(sql.append(")").toString());
	}

	public void exec(String sql, Context context) {
		db().execSQL(sql);
	}

	public Cursor select(String sql, Context context) {
		// The caller owns the returned cursor and must close it.
		return db().rawQuery(sql, null);
	}

	public JSONArray selectArray(String sql, Context context) throws JSONException {
		JSONArray array = new JSONArray();
		Cursor cursor = select(sql, context);
		try {
			while (cursor.moveToNext()) {
				JSONObject row = new JSONObject();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// When a column name repeats, the row object keeps only the later column's
					// value.
					row.put(cursor.getColumnName(i), value(cursor, i));
				}
				array.put(row);
			}
		} finally {
			cursor.close();
		}
		return array;
	}

	/**
	 * The first row, or an empty BObject when there is none.
	 */
	public BObject selectBean(String sql, Context context) {
		BObject bean = new BObject();
		Cursor cursor = select(sql, context);
		try {
			if (cursor.moveToFirst()) {
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					bean.set(cursor.getColumnName(i), value(cursor, i));
				}
			}
		} finally {
			cursor.close();
		}
		return bean;
	}

	private static Object value(Cursor cursor, int i) {
		switch (cursor.getType(i)) {
		case Cursor.FIELD_TYPE_NULL:
			// NULL becomes JSONObject.NULL so the key stays in the row; integers become Long,
			// reals Double, and everything else is read as a string.
			return JSONObject.NULL;
		case Cursor.FIELD_TYPE_INTEGER:
			return cursor.getLong(i);
		case Cursor.FIELD_TYPE_FLOAT:
			return cursor.getDouble(i);
		default:
			return cursor.getString(i);
		}
	}

	public void close() {
		helper.close();
		db = null;
	}
}
