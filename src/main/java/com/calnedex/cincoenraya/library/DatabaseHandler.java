/*
 * Keeps a local SQLite table, "login", that holds the signed-in user's name, email, uid and
 * creation time. The helper creates this one table when the database is first opened, and drops
 * and recreates it on any version change. Each public method opens the database, does one insert,
 * query or delete, and closes it again, so callers need no particular call order. getUserDetails
 * returns an empty map when no row exists.
 */
package com.calnedex.cincoenraya.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * DatabaseHandler
 * 
 * BBDD local con el usuario que ha iniciado sesión en el dispositivo.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;

	private static final String DATABASE_NAME = "cincoenraya";

	private static final String TABLE_LOGIN = "login";

	private static final String KEY_NAME = "name";
	private static final String KEY_EMAIL = "email";
	private static final String KEY_UID = "uid";
	private static final String KEY_CREATED_AT = "created_at";

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Email is declared UNIQUE, so a second row with an email that is already stored is
		// refused by SQLite.
		db.execSQL("CREATE TABLE " + TABLE_LOGIN + " (id INTEGER PRIMARY KEY, "
				+ KEY_NAME + " TEXT, " + KEY_EMAIL + " TEXT UNIQUE, "
				+ KEY_UID + " TEXT, " + KEY_CREATED_AT + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping before recreating discards the stored user on any version change, so after an
		// upgrade the user has to be saved again.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGIN);
		onCreate(db);
	}

	/**
	 * Guarda el usuario que ha iniciado sesión.
	 */
	public void addUser(String name, String email, String uid, String created_at) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues valores = new ContentValues();
		valores.put(KEY_NAME, name);
		valores.put(KEY_EMAIL, email);
		valores.put(KEY_UID, uid);
		valores.put(KEY_CREATED_AT, created_at);
		// insert returns -1 instead of throwing when the UNIQUE email already exists, so a
		// repeated addUser for that email leaves the old row as it was.
		db.insert(TABLE_LOGIN, null, valores);
		db.close();
	}

	/**
	 * Devuelve los datos del usuario guardado: name, email, uid y created_at.
	 */
	public Map<String, String> getUserDetails() {
		Map<String, String> user = new HashMap<String, String>();
		SQLiteDatabase db = getReadableDatabase();
		// The column indexes 0 to 3 read below follow the order of this projection array; with no
		// selection or ordering, only the first row SQLite returns is used.
		Cursor cursor = db.query(TABLE_LOGIN, new String[] { KEY_NAME, KEY_EMAIL, KEY_UID, KEY_CREATED_AT },
				null, null, null, null, null);
		// On an empty table moveToFirst is false and the map stays empty, so a caller's get("uid")
		// yields null.
		if (cursor.moveToFirst()) {
			user.put(KEY_NAME, cursor.getString(0));
			user.put(KEY_EMAIL, cursor.getString(1));
			user.put(KEY_UID, cursor.getString(2));
			user.put(KEY_CREATED_AT, cursor.getString(3));
		}
		cursor.close();
		db.close();
		return user;
	}

	/**
	 * Devuelve el número de usuarios guardados.
	 */
	public int getRowCount() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_LOGIN, null, null, null, null, null, null);
		// Counts rows by fetching them all; 0 means no user is saved.
		int filas = cursor.getCount();
		cursor.close();
		db.close();
		return filas;
	}

	/**
	 * Borra los usuarios guardados.
	 */
	public void resetTables() {
		SQLiteDatabase db = getWritableDatabase();
		// A null where clause deletes every row.
		db.delete(TABLE_LOGIN, null, null);
		db.close();
	}
}
