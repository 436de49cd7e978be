/*
 * Creates the "crazy_db" SQLite database at schema version 11. A new install gets all twelve
 * tables from onCreate. An upgrade drops and rebuilds every table except the device and user
 * tables, which survive when the old version is 7 or later; from versions 7 to 9 the user table
 * also gains the synced column. Each CREATE string is shared by both paths, so a schema change
 * made to one string applies to fresh installs and upgrades alike.
 */
package com.zoho.zanalytics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Iterator;

class SqliteHelper extends SQLiteOpenHelper {

	SqliteHelper(Context context)
	{
		// Raising this version number makes existing installs run onUpgrade on their next open.
		super(context, "crazy_db", null, 11);
	}

	String createDinfoSql = "CREATE TABLE dinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, udid TEXT,osversion TEXT, libversion TEXT, apprelease TEXT,appversion TEXT,serviceprovider TEXT,jp_id TEXT)";
	/**
	 * Already includes synced, so fresh installs and user tables recreated from versions below 7
	 * need no ALTER.
	 */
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
	 * Used only for user tables kept from versions 7 through 9. The non-null default fills the
	 * column for existing rows.
	 */
	String alterUinfoSyncedSql = "ALTER TABLE uinfo ADD synced TEXT NOT NULL DEFAULT 'true'";

	String createCrossPromotionSql = "CREATE TABLE crosspromotion (apptics_id TEXT,appidentifier TEXT,appname TEXT,appicon TEXT,appdesc TEXT,apptype INTEGER)";

	public void onCreate(SQLiteDatabase db)
	{
		// The statements share one try, so a failure is logged and any tables after the failing
		// one are not created.
		try
		{
			db.execSQL(createDinfoSql);
			db.execSQL(createUinfoSql);
			db.execSQL(createSessionSql);
			db.execSQL(createEventSql);
			db.execSQL(createScreenSql);
			db.execSQL(createApiSql);
			db.execSQL(createCrashSql);
			db.execSQL(createNonFatalSql);
			db.execSQL(createAppUpdateSql);
			db.execSQL(createSentimentSql);
			db.execSQL(createApisToTrackSql);
			db.execSQL(createCrossPromotionSql);
		}
		catch (Exception e)
		{
			Utils.logException(e);
		}
	}

	/**
	 * Upgrades discard stored analytics rows. From version 5, uinfo and dinfo are dropped and
	 * rebuilt too; from 8, they are kept and gain synced; from 10, they are kept unchanged.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		ArrayList tables = new ArrayList();
		tables.add("api");
		tables.add("crash");
		tables.add("event");
		tables.add("nonfatal");
		tables.add("screen");
		tables.add("session");
		tables.add("appupdate");
		tables.add("sentiment");
		tables.add("apistotrack");
		tables.add("crosspromotion");

		// Device and user tables are dropped only when coming from versions below 7, so user and
		// device data survives later upgrades.
		if(oldVersion < 7) {
			tables.add("uinfo");
			tables.add("dinfo");
		}
		//for drop old tables
		tables.add("crazy_session");
		// Legacy table names are dropped with IF EXISTS, so databases that never had them upgrade
		// without error.
		tables.add("crazy_event");
		tables.add("crazy_screens");
		tables.add("crazy_api");
		tables.add("crazy_crash");
		tables.add("crazy_non_fatal_crash");

		String table;
		// The DROP statement is the loop's update clause, so it runs after table is assigned from
		// next().
		for (Iterator iterator = tables.iterator(); iterator.hasNext(); db.execSQL("DROP TABLE IF EXISTS " + table)) {
			table = (String)iterator.next();
      	}

		// Runs after the drops, so recreated tables start empty; the else branch alters a uinfo
		// that was deliberately kept.
		if (oldVersion < 7) {
			db.execSQL(createDinfoSql);
			db.execSQL(createUinfoSql);
		} else if (oldVersion < 10) {
			db.execSQL(alterUinfoSyncedSql);
		}

		db.execSQL(createSessionSql);
		db.execSQL(createEventSql);
		db.execSQL(createScreenSql);
		db.execSQL(createApiSql);
		db.execSQL(createCrashSql);
		db.execSQL(createNonFatalSql);
		db.execSQL(createAppUpdateSql);
		db.execSQL(createSentimentSql);
		db.execSQL(createApisToTrackSql);
		db.execSQL(createCrossPromotionSql);
	}

}
