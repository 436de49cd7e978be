/*
 * Turns a throwable into its full stack-trace text using Android's Log helper.
 */
package com.zoho.zanalytics;

import android.util.Log;

class StackTraceBuilder{
	
	static String getStackTrace(Throwable throwable)
	{
		return Log.getStackTraceString(throwable);
	}
	
}
