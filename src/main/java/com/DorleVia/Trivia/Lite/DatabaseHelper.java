package com.DorleVia.Trivia.Lite;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The questions database. It lives in the file that Title.checkForUpdate downloads into, and is
 * built from the bundled questions (assets/questions.sql, one statement a line) while that file is
 * missing. Category 9 stands for every category but the final true/false questions (90).
 */
public class DatabaseHelper {
	private static final String DB_PATH = "/data/data/com.DorleVia.Trivia.Lite/databases/";
	private static final String DB_NAME = "questions";
	private static final int ANY_CATEGORY = 9;
	private static final int FINAL_CATEGORY = 90;
	private Context myContext;
	private SQLiteDatabase myDataBase;

	public DatabaseHelper(Context context) {
		myContext = context;
	}

	/**
	 * Builds the database from the bundled questions unless the file exists already.
	 */
	public void createDataBase() throws IOException {
		File dbFile = new File(DB_PATH + DB_NAME);
		if (dbFile.exists()) {
			return;
		}
		dbFile.getParentFile().mkdirs();
		BufferedReader in = new BufferedReader(new InputStreamReader(myContext.getAssets().open("questions.sql"), "UTF-8"));
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		try {
			db.beginTransaction();
			String line;
			while ((line = in.readLine()) != null) {
				if (line.trim().length() > 0) {
					db.execSQL(line);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
			in.close();
		}
	}

	public void openDataBase() throws SQLException {
		myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
	}

	public synchronized void close() {
		if (myDataBase != null) {
			myDataBase.close();
		}
	}

	/**
	 * A random question of the category as {question, choice1, choice2, choice3, choice4, correct
	 * choice number, id}, or null when the category has none.
	 */
	public String[] query(int category) {
		Cursor cursor = select("question, choice1, choice2, choice3, choice4, answer, _id", category, " ORDER BY RANDOM() LIMIT 1");
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			String[] row = new String[7];
			for (int i = 0; i < row.length; i++) {
				row[i] = cursor.getString(i);
			}
			return row;
		} finally {
			cursor.close();
		}
	}

	public int getNumberOfQuestionsInCategory(int category) {
		Cursor cursor = select("COUNT(*)", category, "");
		try {
			cursor.moveToFirst();
			return cursor.getInt(0);
		} finally {
			cursor.close();
		}
	}

	private Cursor select(String columns, int category, String order) {
		boolean any = category == ANY_CATEGORY;
		return myDataBase.rawQuery("SELECT " + columns + " FROM questions WHERE category " + (any ? "!=" : "=") + " ?" + order,
				new String[] { String.valueOf(any ? FINAL_CATEGORY : category) });
	}
}
