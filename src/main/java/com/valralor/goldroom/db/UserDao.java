/*
 * Stores contacts in a table named users in goldroom.db, one row per username with nickname and
 * avatar. getContactList turns all rows into EaseUser objects keyed by username, saveContact
 * writes one row and the delete methods remove one or all; DemoHelper keeps its map in step with
 * these calls.
 */
package com.valralor.goldroom.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.Map;

/**
 * 联系人数据库
 */
public class UserDao {
	public static final String TABLE_NAME = "users";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_AVATAR = "avatar";

	private final SQLiteOpenHelper helper;

	public UserDao(Context context) {
		// The application context keeps the helper from holding a short-lived activity.
		helper = new SQLiteOpenHelper(context.getApplicationContext(), "goldroom.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
						+ COLUMN_NAME_NICK + " TEXT, " + COLUMN_NAME_AVATAR + " TEXT);");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public Map<String, EaseUser> getContactList() {
		Map<String, EaseUser> users = new HashMap<>();
		Cursor cursor = helper.getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			// Columns are found by name, so their order in the table does not matter.
			EaseUser user = new EaseUser(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID)));
			user.setNickname(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK)));
			user.setAvatar(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_AVATAR)));
			users.put(user.getUsername(), user);
		}
		cursor.close();
		return users;
	}

	public void saveContact(EaseUser user) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_ID, user.getUsername());
		values.put(COLUMN_NAME_NICK, user.getNickname());
		values.put(COLUMN_NAME_AVATAR, user.getAvatar());
		// replace overwrites any row with the same username, the primary key, so saving a contact
		// twice leaves one row.
		helper.getWritableDatabase().replace(TABLE_NAME, null, values);
	}

	public void deleteContact(String username) {
		// The username is a bound argument, not part of the SQL text.
		helper.getWritableDatabase().delete(TABLE_NAME, COLUMN_NAME_ID + " = ?", new String[]{username});
	}

	public void deleteAll() {
		helper.getWritableDatabase().delete(TABLE_NAME, null, null);
	}
}
