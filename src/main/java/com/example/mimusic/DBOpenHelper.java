/*
 * Opens the SQLite database xxlmessage at version 1 and, when the file is first created, makes the
 * tables city_air_table and usertable.
 */
package com.example.mimusic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

	private  static final String DATABASE_NAME = "xxlmessage";

	public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// The name argument is ignored; every instance opens DATABASE_NAME.
		super(context, DATABASE_NAME, factory, version);
	}

	public DBOpenHelper(Context context) {
		this(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE city_air_table ("
				+ "_id INTEGER PRIMARY KEY autoincrement,"
				+ "city_air_name text," + "city_jibie text,"
				+ "start_city_time text," + "city_zhishu text,"
				+ "type_gps int," + "sos_two text," + "edit_city_time text,"
				+ "pm_ten text," + "no_two text," + "pm_two text,"
				+ "schedule_spar4 int" + ");");

		db.execSQL("CREATE TABLE usertable ("
				+ "_id INTEGER PRIMARY KEY autoincrement," + "name text,"
				+ "path text," + "siz text," + "time text," + "mupath text,"
				+ "xiliename text," + "postion int" + ");");
	}

	/**
	 * Does nothing, so raising the version leaves existing tables as they are; onCreate runs only
	 * for a new database file.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
