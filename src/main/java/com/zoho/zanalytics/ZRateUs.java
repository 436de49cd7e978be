/*
 * Decides when to offer a rate-this-app prompt from server-defined criteria sets and locally
 * counted hits. startRateUsWithCallbacks restores saved counters and parses the cached criteria,
 * then refreshes the criteria on the engine's executor. recordEventHit and recordScreenHit count
 * only keys that some set names, then run checkCriteria, which looks for a set whose thresholds
 * are all met and applies the day gap and show cap kept in preferences. showDialog shows the
 * custom UI or a built-in dialog and records the show, and each choice reports an action code
 * through ApiEngine. The counters and criteria are static and shared.
 */
package com.zoho.zanalytics;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.LongSparseArray;

import g.b.a.d.a.e.b;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZRateUs {
    /**
     * checkCriteria returns false once the stored times_dynamic_popup_shown count reaches this, so
     * with 3 the fourth show is blocked; the rule applies only after a show date has been stored.
     */
    private static int maxPopupShows = 3;
    /**
     * Minimum whole calendar days between the stored last-show date and today; a gap of 9 fails
     * and a gap of 10 passes.
     */
    private static int minDaysBetweenPopups = 10;
    private static Long lockedEventId = null;
    private static String lockedScreenName = null;

    /**
     * Used by the ZRateUs$2 and ZRateUs$6 listeners, which call its a method with the current
     * activity.
     */
    static b reviewManager;

    private static int themeResId = 0;// default theme

    /**
     * Session counts keyed by the bucket labels recordSessionHit builds, such as "31-60 Sec";
     * these must exactly match the keys parseCriteria derives from min and max.
     */
    private static HashMap<String, Integer> sessionHitCounts = new HashMap<>();
    /**
     * Event counts keyed by event id; recording increments only ids that some criteria set names.
     */
    private static HashMap<Long, Integer> eventHitCounts = new HashMap<>();
    /**
     * Screen counts keyed by lower-cased screen name, so "Home" and "home" share one count.
     */
    private static HashMap<String, Integer> screenHitCounts = new HashMap<>();
    /**
     * Guards the three counter maps and criteriaModels during recording and during the background
     * criteria swap.
     */
    private static final Object lock = new Object();
    /**
     * Criteria sets by id. LongSparseArray keeps its keys sorted, so checkCriteria tries sets in
     * ascending id order and the lowest fully met id wins.
     */
    private static LongSparseArray<AndCriteriaModel> criteriaModels = new LongSparseArray<>();
    /**
     * Id of the last set that checkCriteria found fully met, and it is sent with every action
     * report. It keeps that value even when the later date or count rules refuse the popup, and it
     * is 0 before any match.
     */
    private static long currentCriteriaId = 0L;
    private static RateUsGoalCallBack goalCallBack = null;
    private static RateUsCustomUICallBack customUiCallBack = null;
    static boolean criteriaLoaded=false;
    /**
     * Cleared by disable(). It gates only popups triggered from recordEventHit and
     * recordScreenHit, so showPopupIfEligible and showRateUsDialog still show.
     */
    static boolean popupEnabled = true;
    public interface RateUsAlertLifeCycle {
        void onFinished();
    }
    public enum RateUsUserActions {
        USER_CHOOSE_TO_RATE,
        USER_CHOOSE_TO_SEND_FEEDBACK,
        USER_CANCELLED_POPUP
    }

    public interface RateUsGoalCallBack {
        void onGoalReached();
    }

    public interface RateUsCustomUICallBack {
        void showCustomUI(Activity activity);
    }

    /**
     * Checks with no event or screen, so the goal callback never fires from here, and popupEnabled
     * is not consulted. The ineligible and exception paths finish callback here. Once showDialog
     * returns normally, finishing is left to the built-in dialog's buttons, and the custom UI path
     * does not receive callback.
     */
    public static void showPopupIfEligible(RateUsAlertLifeCycle callback) {
        if (isPopupEligible()) {
            try {
                showDialog(callback);
            } catch (Exception e) {
                if (callback != null) {
                    callback.onFinished();
                }
                return;
            }
            return;
        }
        if (callback != null) {
            callback.onFinished();
        }
    }

    /**
     * Writes the three counters as one JSON string under criteria_current_progress, in the layout
     * loadCriteriaProgress reads. An empty map's key is left out, so two hits on home alone give
     * {"screen":[{"screenname":"home","hitcount":2}]}. Any exception, such as a null engine, is
     * logged and nothing is written.
     */
    static void saveCriteriaProgress() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Save session hit counts
            JSONArray sessionArray = new JSONArray();
            for (Map.Entry<String, Integer> entry : sessionHitCounts.entrySet()) {
                JSONObject sessionObj = new JSONObject();
                sessionObj.put("duration", entry.getKey());
                sessionObj.put("hitcount", entry.getValue());
                sessionArray.put(sessionObj);
            }
            if (sessionArray.length() > 0) {
                jsonObject.put("session", sessionArray);
            }

            // Save screen hit counts
            JSONArray screenArray = new JSONArray();
            for (Map.Entry<String, Integer> entry : screenHitCounts.entrySet()) {
                JSONObject screenObj = new JSONObject();
                screenObj.put("screenname", entry.getKey());
                screenObj.put("hitcount", entry.getValue());
                screenArray.put(screenObj);
            }
            if (screenArray.length() > 0) {
                jsonObject.put("screen", screenArray);
            }

            // Save event hit counts
            JSONArray eventArray = new JSONArray();
            for (Map.Entry<Long, Integer> entry : eventHitCounts.entrySet()) {
                JSONObject eventObj = new JSONObject();
                eventObj.put("eventid", entry.getKey());
                eventObj.put("hitcount", entry.getValue());
                eventArray.put(eventObj);
            }
            if (eventArray.length() > 0) {
                jsonObject.put("event", eventArray);
            }

            //save current progress
            PrefWrapper.saveString(Singleton.engine.getContext(), "criteria_current_progress", jsonObject.toString(), "JProxyHandsetId");
        } catch (Exception ex) {
            Utils.logException(ex);
        }
    }

    /**
     * Drops every parsed criteria set but keeps the counters; the background swap pairs it with
     * resetProgress.
     */
    static void resetCriteria(){
        clearCriteriaModels();
    }
    /**
     * A null id, or an id absent from every set's eventCriteria, returns without counting.
     * Otherwise the count rises by one, so the first hit stores 1, and checkCriteria runs with the
     * id. That check may fire the goal callback even when popupEnabled is false. The dialog is
     * then shown with no lifecycle callback while lock is still held.
     */
    static void recordEventHit(Long eventId) {
        synchronized (lock) {
            if(eventId==null) return;
            boolean isEventInCriteria = false;
            for (int i = 0; i < criteriaModels.size(); i++) {
                AndCriteriaModel criteriaModel = criteriaModels.get(criteriaModels.keyAt(i));
                if (criteriaModel.eventCriteria.get(eventId) != null) {
                    isEventInCriteria = true;
                    break;
                }
            }
            if (!isEventInCriteria) return;

            if (eventHitCounts.containsKey(eventId)) {
                int count = eventHitCounts.get(eventId);
                eventHitCounts.put(eventId, count + 1);
            } else {
                eventHitCounts.put(eventId, 1);
            }

            boolean isEligible = isEligibleForEvent(eventId);
            if (isEligible && popupEnabled) {
                try {
                    showDialog(null);
                } catch (Exception ex) {
                    Utils.logException(ex);
                    return;
                }
            }
        }
    }

    /**
     * Lower-cases the name to match the keys that parseCriteria and loadCriteriaProgress store, so
     * screenName must not be null. Names outside every set are ignored. A tracked name is counted
     * and checked as in recordEventHit, using the lowered name, which also lets the goal callback
     * fire when the set is met.
     */
    static void recordScreenHit(String screenName) {
        synchronized (lock) {
            String normalizedScreenName = screenName.toLowerCase();
            boolean isScreenInCriteria = false;

            // Check if this screen is part of any criteria
            for (int i = 0; i < criteriaModels.size(); i++) {
                if (criteriaModels.get(criteriaModels.keyAt(i)).screenCriteria.containsKey(normalizedScreenName)) {
                    isScreenInCriteria = true;
                    break;
                }
            }
            if (!isScreenInCriteria) return;

            if (screenHitCounts.containsKey(normalizedScreenName)) {
                int count = screenHitCounts.get(normalizedScreenName);
                screenHitCounts.put(normalizedScreenName, count + 1);
            } else {
                screenHitCounts.put(normalizedScreenName, 1);
            }

            boolean isEligible = isEligibleForScreen(normalizedScreenName);
            if (isEligible && popupEnabled) {
                try {
                    showDialog(null);
                } catch (Exception ex) {
                    Utils.logException(ex);
                    return;
                }
            }
        }
    }

    /**
     * Maps the duration to a bucket label and counts it only if some set names that exact label.
     * It never checks eligibility, so a session hit takes effect only at the next event, screen or
     * showPopupIfEligible check.
     */
    static void recordSessionHit(int sessionDuration) {
        synchronized (lock) {
            String sessionKey = "";
            // Example: 45 falls in the third range and becomes "31-60 Sec". A value of 0, 1 or
            // less keeps the empty key, which parseCriteria never produces because its keys end in
            // " Sec", so such sessions are dropped.
            if (sessionDuration >= 2 && sessionDuration <= 10) {
                sessionKey = "3-10 Sec";
            } else if (sessionDuration >= 11 && sessionDuration <= 30) {
                sessionKey = "11-30 Sec";
            } else if (sessionDuration >= 31 && sessionDuration <= 60) {
                sessionKey = "31-60 Sec";
            } else if (sessionDuration >= 61 && sessionDuration <= 180) {
                sessionKey = "61-180 Sec";
            } else if (sessionDuration > 180) {
                sessionKey = "180+ Sec";
            }

            boolean criteriaSessionFound = false;

            for (int i = 0; i < criteriaModels.size(); i++) {
                AndCriteriaModel criteriaModel = criteriaModels.get(criteriaModels.keyAt(i));
                if (criteriaModel.sessionCriteria.containsKey(sessionKey)) {
                    criteriaSessionFound = true;
                    break;
                }
            }

            if (!criteriaSessionFound) return;

            if (sessionHitCounts.containsKey(sessionKey)) {
                int count = sessionHitCounts.get(sessionKey);
                sessionHitCounts.put(sessionKey, count + 1);
            } else {
                sessionHitCounts.put(sessionKey, 1);
            }
        }
    }

    private static boolean isPopupEligible() {
        return checkCriteria(null, null);
    }

    private static boolean isEligibleForEvent(Long eventId) {
        return checkCriteria(eventId, null);
    }

    /**
     * Returns true when the popup may show, and false when there are no counts at all. Otherwise a
     * set passes only if every screen, event and session threshold it lists has a count at least
     * that high, and a group the set leaves empty passes. Example: a set needing home 3 times and
     * event 42 twice fails with home=3 and 42=1, so the next id is tried. After a match, the
     * preference rules decide. Any exception, such as an unparseable stored date, yields false.
     */
    private static boolean checkCriteria(Long eventId, String screenName) {
        try {
            if (sessionHitCounts.isEmpty() && eventHitCounts.isEmpty() && screenHitCounts.isEmpty()) {
                return false;
            }

            boolean allCriteriaMet = false;

            // Loop through all criteria models
            for (int i = 0; i < criteriaModels.size(); i++) {
                AndCriteriaModel criteriaModel = criteriaModels.get(criteriaModels.keyAt(i));

                // Check screen criteria
                boolean screenCriteriaMet = true;
                for (Map.Entry<String, Integer> entry : criteriaModel.screenCriteria.entrySet()) {
                    if (!screenHitCounts.containsKey(entry.getKey()) || screenHitCounts.get(entry.getKey()) < entry.getValue()) {
                        screenCriteriaMet = false;
                        break;
                    }
                }

                if (screenCriteriaMet) {
                    // Check event criteria
                    boolean eventCriteriaMet = true;
                    for (int j = 0; j < criteriaModel.eventCriteria.size(); j++) {
                        long eventKey = criteriaModel.eventCriteria.keyAt(j);
                        if (!eventHitCounts.containsKey(eventKey) || eventHitCounts.get(eventKey) < criteriaModel.eventCriteria.get(eventKey)) {
                            eventCriteriaMet = false;
                            break;
                        }
                    }

                    if (eventCriteriaMet) {
                        // Check session criteria
                        boolean sessionCriteriaMet = true;
                        for (Map.Entry<String, Integer> entry : criteriaModel.sessionCriteria.entrySet()) {
                            if (!sessionHitCounts.containsKey(entry.getKey()) || sessionHitCounts.get(entry.getKey()) < entry.getValue()) {
                                sessionCriteriaMet = false;
                                break;
                            }
                        }

                        if (sessionCriteriaMet) {
                            allCriteriaMet = true;
                            currentCriteriaId = criteriaModels.keyAt(i);
                            break; // All criteria met in this set, exit loop
                        }
                    }
                }
            }

            if (!allCriteriaMet) return false;

            String lastShownDate = PrefWrapper.getString(Singleton.engine.getContext(), "dynamic_popup_last_shown_date", "JProxyHandsetId");
            boolean isCancelled = PrefWrapper.getBoolean2(Singleton.engine.getContext(), "is_dynamic_popup_cancelled", "JProxyHandsetId");

            // A stored last-show date is acceptable only when the cancelled flag is also set.
            // recordPopupShown sets both, so after a normal show this branch is taken, while a
            // date without the flag returns false in the else.
            if ((lastShownDate == null || lastShownDate.isEmpty()) || isCancelled) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

                // With no stored date, none of the gap, count or lock rules apply, so the first
                // show after a reset is allowed.
                if (lastShownDate != null && !lastShownDate.isEmpty()) {
                    // Calculate days difference
                    int daysSinceLastShow = (int) ((dateFormat.parse(dateFormat.format(new Date())).getTime() -
                            dateFormat.parse(lastShownDate).getTime()) / (24 * 60 * 60 * 1000));

                    // The difference is between two local midnights, because today is formatted
                    // and parsed back to drop the time of day. Ten days apart gives 864,000,000 ms
                    // / 86,400,000 = 10, which passes, while nine days gives 9 and returns false.
                    if (daysSinceLastShow < minDaysBetweenPopups) {
                        return false;
                    }

                    // The show count is raised by recordPopupShown. The swap in
                    // startRateUsWithCallbacks does not reset it, so the cap holds across criteria
                    // changes.
                    int popupCount = PrefWrapper.getHandsetInt("times_dynamic_popup_shown");

                    if (popupCount >= maxPopupShows) {
                        return false;
                    }

                    if (lockedEventId != null && eventId != null && !eventId.equals(lockedEventId)) {
                        return false;
                    }

                    if (lockedScreenName != null && screenName != null && !screenName.equals(lockedScreenName)) {
                        return false;
                    }
                }
            } else {
                return false;
            }
        } catch (Exception ex) {
            Utils.logException(ex);
            return false;
        }
        // Only event- or screen-triggered checks reach the goal callback. It fires on every
        // passing check, before the caller looks at popupEnabled.
        if((screenName!=null||eventId!=null)&&goalCallBack!=null) {
            goalCallBack.onGoalReached();
        }
        return true;
    }

    private static boolean isEligibleForScreen(String screenName) {
        return checkCriteria(null, screenName);
    }


    private static void clearCriteriaModels() {
        criteriaModels.clear();
    }


    /**
     * Clears the in-memory counters and stores an empty progress string, which
     * loadCriteriaProgress treats as nothing saved. The show date, cancelled flag and show count
     * are left as they are.
     */
    public static void resetProgress() {
        screenHitCounts.clear();
        eventHitCounts.clear();
        sessionHitCounts.clear();
        PrefWrapper.saveString(Singleton.engine.getContext(), "criteria_current_progress","", "JProxyHandsetId");

    }

    /**
     * Builds the task run on the engine's executor. A -2 in r or b returns without sending;
     * otherwise the three codes and criteriaId go to ApiEngine.sendRateUsAction, and any failure
     * is logged rather than escaping the executor.
     */
    private static Runnable createCriteriaReportTask(final int r, final int b, final int s, final long criteriaId) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    if (r == -2 || b == -2) {
                        return;
                    }
                    ApiEngine.INSTANCE.sendRateUsAction(r, b, s, criteriaId);
                } catch (Exception e) {
                    Utils.logException(e);
                }
            }
        };
    }
    /**
     * Stops only the popups from recordEventHit and recordScreenHit; counting and goal callbacks
     * continue.
     */
    public static void disable(){
        popupEnabled =false;
    }
    public static void startRateUs() {
        startRateUsWithCallbacks(null, null);
    }

    /**
     * Stores both callbacks, loads saved progress, and parses the cached criteria synchronously so
     * checks work before the network answers. A null or empty cache makes parseCriteria log and
     * add nothing. LongSparseArray.put replaces an existing id, so a repeated call overwrites sets
     * rather than duplicating them.
     */
    public static void startRateUsWithCallbacks(RateUsGoalCallBack goal, RateUsCustomUICallBack customUi) {
        goalCallBack = goal;
        customUiCallBack = customUi;
        final String criteriaResponse = PrefWrapper.getString(Singleton.engine.getContext(), "rateus_criteria_response", "JProxyHandsetId");
        loadCriteriaProgress();
        parseCriteria(criteriaResponse);
        criteriaLoaded =true;
        Singleton.engine.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String responseJson = ApiEngine.INSTANCE.fetchRateUsCriteria();
                    // Null, empty or failure responses are ignored, as is any status other than
                    // 2000. Every exception here, including a missing status field, is dropped
                    // without logging.
                    if (responseJson == null || responseJson.isEmpty() || responseJson.contains("failure")) {
                    } else {
                        JSONObject object = new JSONObject(responseJson);
                        if (object.getInt("status") == 2000) {
                            if (criteriaResponse != null) {
                                // Progress and show history are reset only when the server
                                // criteria differ from the cached copy. The swap happens only when
                                // a cached copy is non-null. This background thread changes the
                                // maps while holding the lock.
                                if (!criteriaResponse.equalsIgnoreCase(responseJson)) {
                                  synchronized (lock) {
                                    resetProgress();
                                    resetCriteria();
                                    // Stored as an empty string so the next start parses nothing.
                                    // That cache is then non-null, so a later differing response
                                    // still triggers a swap.
                                    if (responseJson.contains("Criteria Not Found")) {
                                        responseJson = "";
                                    }
                                    PrefWrapper.saveString(Singleton.engine.getContext(), "rateus_criteria_response", responseJson, "JProxyHandsetId");
                                    // Clearing the flag and the date makes the next passing check
                                    // count as a first show again. times_dynamic_popup_shown keeps
                                    // its value and still caps shows.
                                    PrefWrapper.saveBoolean(Singleton.engine.getContext(), "is_dynamic_popup_cancelled", false, "JProxyHandsetId");
                                    PrefWrapper.saveString(Singleton.engine.getContext(), "dynamic_popup_last_shown_date", "", "JProxyHandsetId");
                                    parseCriteria(responseJson);
                                    criteriaLoaded=true;
                                  }
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * Stores today as dd/MM/yyyy, sets the cancelled flag so checkCriteria goes on to evaluate the
     * gap rules instead of refusing, and raises the show count. With maxPopupShows at 3, going
     * from 2 to 3 blocks further shows.
     */
    public static void recordPopupShown() {
        String formattedDate = new SimpleDateFormat("dd/MM/yyyy", Locale.US)
                .format(new Date());
        PrefWrapper.saveString(Singleton.engine.getContext(), "dynamic_popup_last_shown_date", formattedDate, "JProxyHandsetId");
        markPopupCancelled(); // Reuse the cancel logic
        int count = PrefWrapper.getHandsetInt("times_dynamic_popup_shown");
        count++;
        PrefWrapper.putInt2(count, "times_dynamic_popup_shown");
    }

    /**
     * checkCriteria needs this flag together with a stored date before it will consider a repeat
     * show; the LATER buttons also set it.
     */
    public static void markPopupCancelled() {
        PrefWrapper.saveBoolean(Singleton.engine.getContext(), "is_dynamic_popup_cancelled", true, "JProxyHandsetId");
    }

    /**
     * Tries the market: link in the store app first. The finally block runs after success, failure
     * or an exception, and it opens the web listing unless the store app was launched.
     */
    static void openPlayStoreListing(Activity activity) {
        final String appPackageName = activity.getPackageName();
        boolean playStoreOpened = false;
        try {
            Intent playIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName));
            playStoreOpened = launchPlayStoreDirect(activity, playIntent);
        } catch (Exception e) {
            Utils.logException(e);
        } finally {
            // Fall back to the browser when the Play Store app could not be opened
            if (!playStoreOpened) {
                openPlayStoreInBrowser(activity, appPackageName);
            }
        }
    }

    /**
     * Among the activities that resolve the intent, only one from the com.android.vending package
     * is used. Pinning its component skips any chooser, and the flags start it as a new task.
     * Returns false when none match, which leads to the browser fallback.
     */
    private static boolean launchPlayStoreDirect(Activity activity, Intent playStoreIntent) {
        boolean playStoreFound = false;
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> otherApps = pm.queryIntentActivities(playStoreIntent, 0);

        for (ResolveInfo info : otherApps) {
            if (info.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ComponentName componentName = new ComponentName(info.activityInfo.applicationInfo.packageName,
                        info.activityInfo.name);
                playStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                playStoreIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                playStoreIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                playStoreIntent.setComponent(componentName);
                activity.startActivity(playStoreIntent);
                playStoreFound = true;
                break;
            }
        }
        return playStoreFound;
    }

    /**
     * If nothing can show the web link, the ActivityNotFoundException from startActivity is not
     * caught here and leaves openPlayStoreListing through its finally block.
     */
    private static void openPlayStoreInBrowser(Activity activity, String appPackageName) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(browserIntent);
    }

    /**
     * Expects data.criteria to be an array of sets, each with a criteriaid and optional
     * screenconf, eventconf and session parts. Every name or id in a group gets that group's
     * hitcount, and a later group that repeats a key overwrites it. A set is added only after it
     * is fully parsed, so an exception keeps the earlier sets and drops the failing one and all
     * after it.
     */
    private static void parseCriteria(String response) {
        try {
            JSONObject root = new JSONObject(response);
            JSONObject data = root.getJSONObject("data");
            JSONArray criteriaArray = data.getJSONArray("criteria");

            for (int i = 0; i < criteriaArray.length(); i++) {
                JSONObject criteriaItem = criteriaArray.getJSONObject(i);
                long criteriaId = criteriaItem.getLong("criteriaid");
                AndCriteriaModel criteriaModel = new AndCriteriaModel();

                // ----- Screen Conf Parsing -----
                JSONArray screenConfArray = criteriaItem.optJSONArray("screenconf");
                if (screenConfArray != null && screenConfArray.length() > 0) {

                    for (int j = 0; j < screenConfArray.length(); j++) {
                        JSONObject screenConf = screenConfArray.getJSONObject(j);
                        int hitCount = screenConf.getInt("hitcount");
                        JSONArray screensArray = screenConf.getJSONArray("screens");
                        for (int k = 0; k < screensArray.length(); k++) {
                            JSONObject screenObj = screensArray.getJSONObject(k);
                            // Lower-cased to match the normalised keys from recordScreenHit.
                            String screenName = screenObj.getString("name").toLowerCase();
                            criteriaModel.screenCriteria.put(screenName, hitCount);
                        }

                    }

                }

                // ----- Event Conf Parsing -----
                JSONArray eventConfArray = criteriaItem.optJSONArray("eventconf");
                if (eventConfArray != null && eventConfArray.length() > 0) {
                    for (int j = 0; j < eventConfArray.length(); j++) {
                        JSONObject eventConf = eventConfArray.getJSONObject(j);
                        int hitCount = eventConf.getInt("hitcount");
                        JSONArray eventsArray = eventConf.getJSONArray("events");
                        for (int k = 0; k < eventsArray.length(); k++) {
                            JSONObject eventObj = eventsArray.getJSONObject(k);
                            long eventId = eventObj.getLong("id");
                            criteriaModel.eventCriteria.put(eventId, hitCount);
                        }
                    }
                }

                // ----- Session Parsing -----
                JSONObject sessionObj = criteriaItem.optJSONObject("session");
                if (sessionObj != null) {
                    JSONObject durationObj = sessionObj.getJSONObject("sessionduration");
                    int min = durationObj.getInt("min");
                    int max = durationObj.optInt("max"); // may be missing
                    String durationKey;
                    // optInt gives 0 when max is absent, which produces an open-ended key. For
                    // example, min 180 with no max gives "180+ Sec", the bucket recordSessionHit
                    // uses above 180, while min 31 and max 60 gives "31-60 Sec".
                    if (max != 0) {
                        durationKey = min + "-" + max + " Sec";
                    } else {
                        durationKey = min + "+ Sec";
                    }
                    int hitCount = sessionObj.getInt("hitcount");
                    criteriaModel.sessionCriteria.put(durationKey, hitCount);
                }
                criteriaModels.put(criteriaId, criteriaModel);
            }

        } catch (Exception ex) {
            Utils.logException(ex);
        }
    }

    /**
     * Restores the counters saved by saveCriteriaProgress, adding to or overwriting entries
     * already in the maps. A missing or empty value clears all three maps, and so does any parse
     * error, so a partly read value never leaves half-restored counters.
     */
    private static void loadCriteriaProgress() {
        try {
            String stored = PrefWrapper.getString(Singleton.engine.getContext(), "criteria_current_progress", "JProxyHandsetId");

            if (stored != null && !stored.isEmpty()) {
                JSONObject jsonObj = new JSONObject(stored);

                // Load session hits
                JSONArray sessionArray = jsonObj.optJSONArray("session");
                // Every session entry is restored, matching the buckets written by saving.
                if(sessionArray!=null&& sessionArray.length()>0) {
                    for (int i = 0; i < sessionArray.length(); i++) {
                        JSONObject sessionObj = sessionArray.getJSONObject(i);
                        String duration = sessionObj.getString("duration");
                        int hitCount = sessionObj.getInt("hitcount");
                        sessionHitCounts.put(duration, hitCount);
                    }

                }

                // Load screen hits
                JSONArray screenArray = jsonObj.optJSONArray("screen");
                if(screenArray!=null&& screenArray.length()>0) {
                    for (int i = 0; i < screenArray.length(); i++) {
                        JSONObject screenObj = screenArray.getJSONObject(i);
                        // Lower-cased here as well, so the keys match the normalised names from
                        // recordScreenHit.
                        String screenName = screenObj.getString("screenname").toLowerCase();
                        int hitCount = screenObj.getInt("hitcount");
                        screenHitCounts.put(screenName, hitCount);
                    }

                }

                // Load event hits
                JSONArray eventArray = jsonObj.optJSONArray("event");
                if(eventArray!=null&& eventArray.length()>0) {
                    for (int i = 0; i < eventArray.length(); i++) {
                        JSONObject eventObj = eventArray.getJSONObject(i);
                        Long eventId = eventObj.getLong("eventid");
                        int hitCount = eventObj.getInt("hitcount");
                        eventHitCounts.put(eventId, hitCount);
                    }

                }
            }
            else{
                screenHitCounts.clear();
                sessionHitCounts.clear();
                eventHitCounts.clear();
            }
        } catch (Exception ex) {
            screenHitCounts.clear();
            sessionHitCounts.clear();
            eventHitCounts.clear();
            Utils.logException(ex);
        }
    }
    /**
     * Sends nothing unless Utils.canSendData() allows it. Each choice is reported on the engine's
     * executor with the currentCriteriaId left by the last matched set. These codes always start
     * and end with 1, while showRateUsDialog sends 2 and -1 in those places; in both, the middle
     * code is 1, 0 or -1 for rate, feedback and later.
     */
    public static void recordUserAction(RateUsUserActions action) {
        if (Utils.canSendData()) {
            switch (action) {
                case USER_CHOOSE_TO_RATE:
                    Singleton.engine.execute(createCriteriaReportTask(1, 1, 1, currentCriteriaId)); // User chose to rate
                    break;
                case USER_CHOOSE_TO_SEND_FEEDBACK:
                    Singleton.engine.execute(createCriteriaReportTask(1, 0, 1, currentCriteriaId)); // User chose to send feedback
                    break;
                case USER_CANCELLED_POPUP:
                    Singleton.engine.execute(createCriteriaReportTask(1, -1, 1, currentCriteriaId)); // User cancelled popup
                    break;
            }
        }
    }

    /**
     * With no engine or no current activity, it finishes callback and returns. Otherwise the
     * custom UI, when set, gets the activity, and callback is not called here. Without it, a
     * built-in dialog offers three choices, each of which reports its action and then finishes
     * callback.
     */
    private static void showDialog( final RateUsAlertLifeCycle callback) {
        if(Singleton.engine==null){
            if (callback != null) {
                callback.onFinished();
            }
            return;
        }
        final Activity activity = Singleton.engine.getCurrentActivity();
        if (activity == null) {
            if (callback != null) {
                callback.onFinished();
            }
            return;
        }
        if (customUiCallBack != null) {
            customUiCallBack.showCustomUI(activity);
        } else {
            androidx.appcompat.app.b.a builder = new androidx.appcompat.app.b.a(activity, themeResId);
            builder.t("Your feedback is valuable");
            builder.h("Do you enjoy using this app?");
            builder.d(false);
            // Reports before opening the store, so the report is queued even if launching the
            // store then fails.
            builder.p("RATE IN PLAY STORE", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    recordUserAction(RateUsUserActions.USER_CHOOSE_TO_RATE);
                    openPlayStoreListing(activity);
                    if (callback != null) {
                        callback.onFinished();
                    }
                }
            });
            builder.k("SEND FEEDBACK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ShakeForFeedback.startFeedback(3);
                    recordUserAction(RateUsUserActions.USER_CHOOSE_TO_SEND_FEEDBACK);
                    if (callback != null) {
                        callback.onFinished();
                    }
                }
            });
            builder.l("LATER", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    markPopupCancelled();
                    recordUserAction(RateUsUserActions.USER_CANCELLED_POPUP);
                    if (callback != null) {
                        callback.onFinished();
                    }
                }
            });
            androidx.appcompat.app.b alertDialog = builder.a();
            alertDialog.show();
        }
        // Runs for both UI paths right after display, not after a choice, so the date, flag and
        // count are stored even if the user never answers.
        recordPopupShown();
    }

    /**
     * Shows the dialog on demand, with no eligibility check, no lifecycle callback, and no show
     * date or count recorded. Each choice reports only when an engine exists, analytics is enabled
     * and data may be sent, and it uses whatever currentCriteriaId the last match left.
     */
    public static void showRateUsDialog(final Activity activity) {

        androidx.appcompat.app.b.a builder = new androidx.appcompat.app.b.a(activity, themeResId);

        builder.t("Your feedback is valuable");
        builder.h("Do you enjoy using this app?");
        builder.p("RATE IN PLAY STORE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openPlayStoreListing(activity);
                if(Singleton.engine!=null && ZAnalytics.isEnabled() && Utils.canSendData())
                    Singleton.engine.execute(createCriteriaReportTask(2,1, -1, currentCriteriaId));
            }
        });

        builder.k("SEND FEEDBACK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ShakeForFeedback.startFeedback(2);
                if(Singleton.engine!=null && ZAnalytics.isEnabled() && Utils.canSendData())
                    Singleton.engine.execute(createCriteriaReportTask(2,0, -1, currentCriteriaId));
            }
        });
        builder.l("LATER", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Singleton.engine is checked for null before it is used.
                if (Singleton.engine != null)
                    PrefWrapper.saveBoolean(Singleton.engine.getContext(), "is_dynamic_popup_cancelled", true, "JProxyHandsetId");
                if(Singleton.engine!=null && ZAnalytics.isEnabled() && Utils.canSendData())
                    Singleton.engine.execute(createCriteriaReportTask(2,-1, -1, currentCriteriaId));
            }
        });

        androidx.appcompat.app.b alertDialog = builder.a();
        alertDialog.show();
    }

}
