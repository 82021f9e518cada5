/*
 * Stores user records in the SQLite table user through one lazily created instance that owns a
 * UserSQLiteOpenHelper. insert adds a row, delete clears the table, and query reads the rows back
 * into one User. insert and delete each open the writable database and close it when done.
 */
package com.TelriLia.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.TelriLia.model.User;

/**
 * 实现对数据库的增删改查操作
 * 
 */
public class UserDao {
	private static UserDao mDao;
	private static UserSQLiteOpenHelper mHelper;

	private UserDao(Context context) {
		// 创建帮助类对象
		mHelper = new UserSQLiteOpenHelper(context);
	}

	/**
	 * 这里相当与单例模式中的懒汉式
	 */
	public synchronized static UserDao getInstance(Context mContext) {
		if (mDao == null) {
			mDao = new UserDao(mContext);
		}
		return mDao;
	}

	/**
	 * 向数据库中添加用户信息
	 */
	public void insert(User user) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.execSQL(
					"insert into user(randID, userName, phone, desc, img, groupName,gender) values(?,?,?,?,?,?,?)",
					new String[] { user.getRandId(), user.getUsername(),user.getPhone(), user.getDesc(), user.getImg(),user.getGroupName(),String.valueOf(user.getGender())});
			db.close();
		}
	}

	/**
	 * 删除数据库中存储的所有的用户信息
	 */
	public void delete() {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		if (db.isOpen()) {

			// A null where clause removes every row in user.
			db.delete("user", null, new String[] {});

			db.close();
		}
	}

	/**
	 * 查询用户信息，有多条时取最后一条
	 */
	public User query() {
		User user = null;
		SQLiteDatabase db = mHelper.getWritableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db
					.rawQuery(
							"select randId, userName, phone, desc, img, groupName,gender from user;",
							null);
			// user表的列：randId, userName, phone, desc, img, groupName,gender
			if (cursor != null && cursor.getCount() > 0) {
				user = new User();
				// Every row writes into the same User, so with several rows the last row read
				// supplies all the fields; with no rows, query returns null.
				while (cursor.moveToNext()) {
					user.setRandId(cursor.getString(0));
					user.setUsername(cursor.getString(1));
					user.setPhone(cursor.getString(2));
					user.setDesc(cursor.getString(3));
					user.setImg(cursor.getString(4));
					user.setGroupName(cursor.getString(5));
					user.setGender(cursor.getInt(6));
				}
				return user;
			}
		}
		return user;
	}

	/**
	 * 关闭数据库
	 */
	public void closeDb() {
		mHelper.close();
	}
}
