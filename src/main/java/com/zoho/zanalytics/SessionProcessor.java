/*
 * Keeps the current session in a static field. startSession records the entry state and start
 * time, endSession records the end time and exit battery state and feeds rate-us, and resetSession
 * swaps in a fresh Session. Any exception in start or end is swallowed.
 */
package com.zoho.zanalytics;

import android.app.Activity;

class SessionProcessor {

    private static Session session = new Session();
    private static final Object lock = new Object();

    static void resetSession() {
        synchronized (lock) {
            // Only reset and getSession take the lock. startSession and endSession change the
            // session without it.
            session = new Session();
        }

    }

    static void endSession(Activity activity) {

        try {
            session.setEndTime(Utils.getCurrentTime());
            session.setBatteryStatusOut(Utils.getBatteryStatus(activity.getApplicationContext()));

            if(ZRateUs.criteriaLoaded){
                // Each time is divided by 1000 before subtracting, so values 1999 and 3001 give 3
                // - 1 = 2, even though they are 1002 apart.
                ZRateUs.recordSessionHit((int)(session.getEndTime()/1000 - session.getStartTime()/1000));
                ZRateUs.saveCriteriaProgress();
            }

        } catch (Exception ignored) {

        }
    }

    static Session getSession() {

        synchronized (lock) {
            return session;
        }
    }

    static void startSession(Activity activity) {
        try {
            session.setBatteryStatusIn(Utils.getBatteryStatus(activity.getApplicationContext()));
            session.setEdge(Utils.getEdgeStatus());
            session.setOrientation(Utils.getOrientation());
            session.setStartTime(Utils.getCurrentTime());
        } catch (Exception ignored) {

        }
    }

}
