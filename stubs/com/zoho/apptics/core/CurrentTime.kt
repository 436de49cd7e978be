// Stand-in for the Apptics SDK core's com.zoho.apptics.core.getCurrentTime().
package com.zoho.apptics.core

fun getCurrentTime(): Long = System.currentTimeMillis()
