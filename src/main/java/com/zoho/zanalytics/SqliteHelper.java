package com.zoho.zanalytics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Iterator;

class SqliteHelper extends SQLiteOpenHelper {

	SqliteHelper(Context paramContext)
	{
		// Version 11. Raising it triggers onUpgrade, which drops and recreates most tables.
		super(paramContext, "crazy_db", null, 11);
	}

	String createDinfoSql = "CREATE TABLE dinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, udid TEXT,osversion TEXT, libversion TEXT, apprelease TEXT,appversion TEXT,serviceprovider TEXT,jp_id TEXT)";
	String createUinfoSql = "CREATE TABLE uinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, emailid TEXT,anonymous TEXT,donttrack TEXT,should_send_crash TEXT,iscurrent TEXT,dclispfx TEXT,dclpfx TEXT,dclbd TEXT,jp_id TEXT,synced TEXT DEFAULT 'true') ";
	String createSessionSql = "CREATE TABLE session (_id INTEGER PRIMARY KEY AUTOINCREMENT, d_id INTEGER,u_id INTEGER,sessioninfo TEXT)";
	String createEventSql = "CREATE TABLE event (_id INTEGER PRIMARY KEY AUTOINCREMENT, d_id INTEGER,u_id INTEGER,eventinfo TEXT)";
	String createScreenSql = "CREATE TABLE screen (_id INTEGER PRIMARY KEY AUTOINCREMENT, d_id INTEGER,u_id INTEGER,screeninfo TEXT)";
	String createApiSql = "CREATE TABLE api (_id INTEGER PRIMARY KEY AUTOINCREMENT, d_id INTEGER,u_id INTEGER,apiinfo TEXT)";
	String createApisToTrackSql = "CREATE TABLE apistotrack (_id INTEGER PRIMARY KEY AUTOINCREMENT, api_id TEXT,api_name TEXT,api_type TEXT,api_url TEXT,api_param_key TEXT,api_param_value TEXT)";
	String createCrashSql = "CREATE TABLE crash (_id INTEGER PRIMARY KEY AUTOINCREMENT, d_id INTEGER,u_id INTEGER,crash_info TEXT,stacktrace TEXT)";
	String createNonFatalSql = "CREATE TABLE nonfatal (_id INTEGER PRIMARY KEY AUTOINCREMENT, d_id INTEGER,u_id INTEGER,crash_info TEXT,stacktrace TEXT)";
	String createAppUpdateSql = "CREATE TABLE appupdate (updateid TEXT PRIMARY KEY, updatetitle TEXT,metadata TEXT,feature TEXT,option TEXT,version TEXT,reminder TEXT,store_url TEXT)";
	String createSentimentSql = "CREATE TABLE sentiment (_id INTEGER PRIMARY KEY AUTOINCREMENT, feedid TEXT,infoJSON TEXT,attachments TEXT,logs TEXT,dyns TEXT,dinfoid TEXT,uinfoid TEXT,guestid TEXT,isAnon TEXT)";
	/**
	 * Adds the synced column to uinfo tables created before it existed; createUinfoSql already
	 * includes it.
	 */
	String alterUinfoSyncedSql = "ALTER TABLE uinfo ADD synced TEXT NOT NULL DEFAULT 'true'";

	String createCrossPromotionSql = "CREATE TABLE crosspromotion (apptics_id TEXT,appidentifier TEXT,appname TEXT,appicon TEXT,appdesc TEXT,apptype INTEGER)";

	public void onCreate(SQLiteDatabase paramSQLiteDatabase)
	{
		// A failing statement is logged, and the tables after it in the sequence are not created.
		try
		{
			paramSQLiteDatabase.execSQL(createDinfoSql);
			paramSQLiteDatabase.execSQL(createUinfoSql);
			paramSQLiteDatabase.execSQL(createSessionSql);
			paramSQLiteDatabase.execSQL(createEventSql);
			paramSQLiteDatabase.execSQL(createScreenSql);
			paramSQLiteDatabase.execSQL(createApiSql);
			paramSQLiteDatabase.execSQL(createCrashSql);
			paramSQLiteDatabase.execSQL(createNonFatalSql);
			paramSQLiteDatabase.execSQL(createAppUpdateSql);
			paramSQLiteDatabase.execSQL(createSentimentSql);
			paramSQLiteDatabase.execSQL(createApisToTrackSql);
			paramSQLiteDatabase.execSQL(createCrossPromotionSql);
		}
		catch (Exception localException)
		{
			Utils.logException(localException);
		}
	}

	public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int oldVersion, int newVersion)
	{
		// These tables are dropped on every upgrade, so their data is lost. uinfo and dinfo
		// survive unless upgrading from a version below 7.
		ArrayList localArrayList = new ArrayList();
		localArrayList.add("api");
		localArrayList.add("crash");
		localArrayList.add("event");
		localArrayList.add("nonfatal");
		localArrayList.add("screen");
		localArrayList.add("session");
		localArrayList.add("appupdate");
		localArrayList.add("sentiment");
		localArrayList.add("apistotrack");
		localArrayList.add("crosspromotion");

		if(oldVersion < 7) {
			localArrayList.add("uinfo");
			localArrayList.add("dinfo");
		}
		//for drop old tables
		localArrayList.add("crazy_session");
		localArrayList.add("crazy_event");
		localArrayList.add("crazy_screens");
		localArrayList.add("crazy_api");
		localArrayList.add("crazy_crash");
		localArrayList.add("crazy_non_fatal_crash");

		String str;
		// The DROP statement is the loop's update clause, so it runs after str is assigned from
		// next().
		for (Iterator localIterator = localArrayList.iterator(); localIterator.hasNext(); paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS " + str)) {
			str = (String)localIterator.next();
      	}

		// Below 7, uinfo and dinfo were dropped and are recreated. From 7 to 9 they are kept and
		// only gain synced. From 10 upward uinfo already has it.
		if (oldVersion < 7) {
			paramSQLiteDatabase.execSQL(createDinfoSql);
			paramSQLiteDatabase.execSQL(createUinfoSql);
		} else if (oldVersion < 10) {
			paramSQLiteDatabase.execSQL(alterUinfoSyncedSql);
		}

		// Recreates every table dropped above. Unlike onCreate, a failure here is not caught.
		paramSQLiteDatabase.execSQL(createSessionSql);
		paramSQLiteDatabase.execSQL(createEventSql);
		paramSQLiteDatabase.execSQL(createScreenSql);
		paramSQLiteDatabase.execSQL(createApiSql);
		paramSQLiteDatabase.execSQL(createCrashSql);
		paramSQLiteDatabase.execSQL(createNonFatalSql);
		paramSQLiteDatabase.execSQL(createAppUpdateSql);
		paramSQLiteDatabase.execSQL(createSentimentSql);
		paramSQLiteDatabase.execSQL(createApisToTrackSql);
		paramSQLiteDatabase.execSQL(createCrossPromotionSql);
	}

}
