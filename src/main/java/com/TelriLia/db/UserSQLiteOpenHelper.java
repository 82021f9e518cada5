/*
 * Opens the "user.db" database at version 1 and creates its user table the first time it is
 * opened.
 */
package com.TelriLia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the user table that UserDao reads and writes.
 */
public class UserSQLiteOpenHelper extends SQLiteOpenHelper {

	public UserSQLiteOpenHelper(Context context) {
		super(context, "user.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is filled by autoincrement; the other columns mirror User's fields, with gender as
		// an integer.
		db.execSQL("create table user(_id integer primary key autoincrement, randId text, userName text,"
				+ " phone text, desc text, img text, groupName text, gender integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
