/*
 * Keeps the remembered accounts in an SQLite table keyed by uid, behind a single shared instance.
 * init wraps the application context in an open helper that creates the table on first use. save
 * stamps each row with the current time and replaces any row with the same uid, and getAllUser
 * reads the rows back newest first. removeUser and resetPassword change rows by uid.
 */
package com.sdk.leoapplication.util.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Local history of the accounts that logged in on this device, one row per uid, for the login
 * dropdown. init(Context) must run before the other methods.
 */
public class DbHelper {

    private static final String DB_NAME = "leo_sdk_user.db";
    /**
     * Raising this version makes onUpgrade drop the table and recreate it empty, which discards
     * every saved account.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE = "user";

    private static final DbHelper INSTANCE = new DbHelper();

    private UserOpenHelper mOpenHelper;

    public static DbHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Only the first call creates the helper, and later calls keep it even when given another
        // context. The application context is used so the helper does not hold on to an activity.
        if (mOpenHelper == null) {
            mOpenHelper = new UserOpenHelper(context.getApplicationContext());
        }
    }

    /**
     * Inserts the account, or replaces the row with the same uid; the saved account becomes the
     * newest. A null userData is ignored.
     */
    public void save(UserData userData) {
        if (userData == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("uid", userData.uid);
        values.put("token", userData.token);
        values.put("user_type", userData.userType);
        values.put("username", userData.username);
        values.put("password", userData.password);
        // The save time orders getAllUser, so saving an account again moves it to the top.
        values.put("login_time", System.currentTimeMillis());
        // CONFLICT_REPLACE deletes the old row with this uid and inserts a new one, so every
        // column is overwritten, not merged, and a null field stores NULL.
        mOpenHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * All saved accounts, the most recently saved first.
     */
    public List<UserData> getAllUser() {
        List<UserData> users = new ArrayList<UserData>();
        Cursor cursor = mOpenHelper.getReadableDatabase().query(TABLE,
                new String[]{"uid", "token", "user_type", "username", "password"},
                null, null, null, null, "login_time DESC, rowid DESC");
        try {
            while (cursor.moveToNext()) {
                // Column indexes follow the projection order uid, token, user_type, username,
                // password, which is also the order of the UserData constructor's parameters.
                users.add(new UserData(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4)));
            }
        } finally {
            cursor.close();
        }
        return users;
    }

    public void removeUser(UserData userData) {
        mOpenHelper.getWritableDatabase().delete(TABLE, "uid = ?", new String[]{userData.uid});
    }

    public void resetPassword(String userId, String password) {
        ContentValues values = new ContentValues();
        values.put("password", password);
        mOpenHelper.getWritableDatabase().update(TABLE, values, "uid = ?", new String[]{userId});
    }

    private static class UserOpenHelper extends SQLiteOpenHelper {

        UserOpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (uid TEXT PRIMARY KEY, token TEXT, user_type TEXT, "
                    + "username TEXT, password TEXT, login_time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
