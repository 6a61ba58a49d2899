/*
 * Stores saved login sessions in a local SQLite table named session and reads them back.
 * getInstance lazily builds one shared object, whose writable database is opened through
 * DatabaseHelper. update upserts a Session keyed by its stored user name and stamps the current
 * time; getAllSessions returns every row, newest first. User names and passwords go through
 * StrUtil.encode on write and StrUtil.decode on read, so stored rows are only meant to be read
 * through this class.
 */
package cn.lm.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.lm.sdk.entry.Session;
import cn.lm.sdk.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class UserDataBase {

	private static UserDataBase instance;
	private SQLiteDatabase mDb;

	private UserDataBase(Context context) {
		mDb = new DatabaseHelper(context).getWritableDatabase();
	}

	public static UserDataBase getInstance(Context context) {
		if (instance == null) {
			instance = new UserDataBase(context);
		}
		return instance;
	}

	public Session[] getAllSessions() {

		// Sorting on last_login_time descending puts the most recently saved account first,
		// because every update refreshes that column.
		Cursor cursor = mDb.query("session", null, null, null, null, null, "last_login_time desc ");

		List<Session> sessionList = new ArrayList<Session>();

		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				sessionList.add(getSession(cursor));
				cursor.moveToNext();
			}
		}

		cursor.close();

		// When the table has no rows, callers get null, never an empty array.
		if (sessionList.size() > 0) {
			return sessionList.toArray(new Session[sessionList.size()]);
		} else {
			return null;
		}

	}

	private Session getSession(Cursor cursor) {
		Session session = new Session();
		// Columns are found by name, so the physical column order does not matter; user_name and
		// password are decoded to reverse the encoding applied in parseContenValues.
		session.sessionId = cursor.getString(cursor.getColumnIndex("user_id"));
		session.userName = StrUtil.decode(cursor.getString(cursor.getColumnIndex("user_name")));
		session.password = StrUtil.decode(cursor.getString(cursor.getColumnIndex("password")));
		session.oldId = cursor.getString(cursor.getColumnIndex("old_id"));
		session.mobile = cursor.getString(cursor.getColumnIndex("mobile"));
		session.money = cursor.getInt(cursor.getColumnIndex("money"));
		session.email = cursor.getString(cursor.getColumnIndex("email"));
		session.autoLogin = cursor.getInt(cursor.getColumnIndex("auto_login"));
		session.lastLoginTime = cursor.getLong(cursor.getColumnIndex("last_login_time"));
		return session;
	}

	// return hasChange
	public boolean update(Session session) {

		// Returns true when a row was updated or inserted; a null session or a missing database
		// returns false without touching storage.
		if (session == null || mDb == null) {
			return false;
		}
		
		// A pending newPassword is copied into password before writing, so the stored row carries
		// it; this also changes the caller's Session object.
		if(session.newPassword != null) {
			session.password = session.newPassword;
		}
		
		ContentValues cv = parseContenValues(session);
		// Rows are matched on the user name in its encoded, stored form; update returns the number
		// of matched rows.
		long hasChange = mDb.update("session", cv, "user_name=?", new String[] { StrUtil.encode(session.userName) });

		// No matching row means a new account, so the same values are inserted; insert returns the
		// new row id, or -1 on error, which falls through to false.
		if (hasChange <= 0) {
			hasChange = mDb.insert("session", null, cv);
		}

		if (hasChange > 0) {
			return true;
		} else {
			return false;
		}
	}

	class DatabaseHelper extends SQLiteOpenHelper {
		private static final String DATABASE_NAME = "user_db";
		private static final int DATABASE_VERSION = 1;

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The table has no unique constraint on user_name, so one row per account depends on
			// update trying a match before it inserts.
			String sql = "create table if not exists session ( _id integer primary key autoincrement , mobile String, user_id String, user_name String, old_id String, password String , email String , money integer, auto_login integer, last_login_time long );";
			db.execSQL(sql);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade drops every saved session, so raising DATABASE_VERSION wipes all stored
			// accounts.
			db.execSQL("DROP TABLE IF EXISTS session");
			onCreate(db);
		}
	}

	private ContentValues parseContenValues(Session session) {
		if (session == null) {
			return null;
		}
		ContentValues cv = new ContentValues();
		cv.put("user_id", session.sessionId);
		cv.put("user_name", StrUtil.encode(session.userName));
		cv.put("password", StrUtil.encode(session.password));
		cv.put("mobile", session.mobile);
		// money is widened to Double before it is stored; getSession reads it back with getInt.
		cv.put("money", Double.valueOf(session.money));
		cv.put("old_id", session.oldId);
		cv.put("email", session.email);
		cv.put("auto_login", session.autoLogin);
		// Each write stamps the current time, which is the sort key getAllSessions relies on.
		cv.put("last_login_time", System.currentTimeMillis());
		return cv;
	}

}
