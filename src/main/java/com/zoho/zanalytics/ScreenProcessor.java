/*
 * Tracks how long activities and named screens stay open. A start call stores a Screen with its
 * start time in activeScreens, keyed by the activity's canonical class name or by the given screen
 * name. The matching end call stamps the end time and adds its JSON to completedScreens. All
 * shared static state is changed under one lock.
 */
package com.zoho.zanalytics;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

class ScreenProcessor {
    private static ArrayList<JSONObject> completedScreens = new ArrayList<>();


    /**
     * Passed to Validator.isRepeated together with the touch time, so repeated hits of the same
     * screen name are filtered out.
     */
    private static ConcurrentHashMap<String, Long> screenTimes = new ConcurrentHashMap<>();
    private static HashMap<String, Screen> activeScreens = new HashMap<>();

    private static final Object lock = new Object();


    static void clearCompletedScreens() {
        synchronized (lock) {
            completedScreens.clear();
        }
    }

    /**
     * Returns the live list, not a copy, so a caller reading it outside the lock can see later
     * additions or a clear.
     */
    static ArrayList<JSONObject> getCompletedScreens() {
        synchronized (lock) {
            return completedScreens;
        }
    }


    static void recordActivity(Activity activity) {
        synchronized (lock) {

            if (activity == null) return;

            // The rate-us hit is recorded before the enabled check, so it counts even when
            // analytics is disabled.
            if(ZRateUs.criteriaLoaded) {
                ZRateUs.recordScreenHit(activity.getClass().getCanonicalName());
            }

            // Skips only when an engine exists and analytics is off. With no engine, the activity
            // is still recorded.
            if (Singleton.engine != null && !ZAnalytics.isEnabled()) return;//ZAnalytics is disabled

            Screen objActivity = new Screen();
            objActivity.setScreenName(activity.getClass().getCanonicalName());
            objActivity.setStartTime(Utils.getCurrentTime());
            // A later start of the same activity class replaces this entry, so the end call uses
            // the most recent start time.
            activeScreens.put(activity.getClass().getCanonicalName(), objActivity);

            Utils.log("Inside new Activity recorded.");
        }
    }

    static void recordScreen(String screenName) {
        synchronized (lock) {
            if (Singleton.engine != null && !ZAnalytics.isEnabled()) return;

            long touchTime = Utils.getCurrentTime();

            // A null screenName throws here. The name is validated trimmed, but the map key below
            // keeps the untrimmed string, so endScreen must pass exactly the same string.
            if (Validator.INSTANCE.isValidName("screenname", screenName.trim()) && !Validator.INSTANCE.isRepeated(screenTimes, screenName, touchTime)) {

                Screen objScreen = new Screen();
                objScreen.setScreenName(screenName.trim());
                objScreen.setStartTime(touchTime);
                activeScreens.put(screenName, objScreen);

                Utils.log("InScreen Recorded.");
            }
        }
    }
    static  void endActivity(Activity activity) {
        synchronized (lock) {
            if (activity == null) return;

            Screen previousActivity = activeScreens.get(activity.getClass().getCanonicalName());

            if (previousActivity == null) return;

            previousActivity.setEndTime(Utils.getCurrentTime());

            // The entry stays in activeScreens, so a second end call adds another record. A null
            // result from toJson is added as is.
            completedScreens.add(previousActivity.toJson());

            Utils.log("End of Activity Recorded.");
        }
    }


    static void endScreen(String screenName) {
        synchronized (lock) {
            // Unlike the start methods, this also returns when no engine exists.
            if(Singleton.engine == null || !ZAnalytics.isEnabled()) return;

            if (screenName == null || screenName.trim().equals("")) return;

            Screen objScreen = activeScreens.get(screenName);

            if (objScreen == null)
                return;

            objScreen.setEndTime(Utils.getCurrentTime());
            completedScreens.add(objScreen.toJson());

            Utils.log("End of screen recorded.");
        }
    }


}
