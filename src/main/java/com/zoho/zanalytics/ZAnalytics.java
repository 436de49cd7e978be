package com.zoho.zanalytics;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.appcompat.app.AlertDialog;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * This class provides insights about app crashes to help developers fix them.
 */

@SuppressWarnings("unused")
public class ZAnalytics
{

    private static User currentUser;
    static AlertDialog consentDialog;

    /**
     * This method should be called after the application level onCreate() in your Application class.
     *
     * @param app The parent Application object of this application
     */
    public static void initialize(final Application app)
    {
        // Must run before any other call here; the other entry points return early or report
        // disabled while Utils has no context.
        Utils.init(app);
    }

    /**
     * Returns if crash data collection & sending is enabled from devices of the current
     * user. Either the AppID or User ID needs to be set with setUserId() first to get an accurate response
     *
     * @return True if the data collection is allowed & crash data can be sent to server
     */
    public static boolean isEnabled()
    {

        try
        {
            if (Utils.getContext() == null)
            {
                return false;
            }

            // Per-user info takes precedence over the handset-wide "is_enabled" flag.
            if (UInfoProcessor.getCurrentUInfo() != null)
            {
                // The source field is stored inverted: "false" means enabled, "true" means
                // disabled.
                return UInfoProcessor.getCurrentUInfo().getSource().equals("false");
            }

            return PrefWrapper.getHandsetBoolean("is_enabled");
        }
        catch (Exception e)
        {
            // Any failure while reading the state reports the feature as disabled.
            return false;
        }
    }

    /**
     * Blocks crash data collection & sending. Either the AppID or User ID needs to be set with setUserId() first to get an accurate response
     *
     * @param app Application object of your app. The Application onCreate() needs to have been called before this.
     */
    public static void disable(final Application app)
    {

        if (Utils.getContext() == null)
        {
            return;
        }

        runUserTask(Utils.isMainThread(), new UserTaskResult<Boolean>()
        {
            @Override
            public void onResult(Boolean object)
            {
                // Writes "true" (disabled) into the source field only when it is not already set,
                // so repeated calls do not save again.
                if (UInfoProcessor.getCurrentUInfo() != null)
                {
                    if (!UInfoProcessor.getCurrentUInfo().getSource().equals("true"))
                    {
                        UInfoProcessor.saveUserInfo(UInfoProcessor.getCurrentUInfo().getKey(), true, UInfoProcessor.getCurrentUInfo().getNote(), "true", UInfoProcessor.getCurrentUInfo().getDescription());
                    }
                } else
                {
                    // Without per-user info the setting falls back to the handset-wide flag.
                    PrefWrapper.putHandsetBoolean(false, "is_enabled");
                }

                // The engine may not exist yet, in which case only the stored setting changes.
                if (Singleton.engine != null)
                {
                    Singleton.engine.setEnabled(app, false);
                }
            }
        });
    }

    /**
     * Allows crash data collection & sending. Either the AppID or User ID needs to be set with setUserId() first to get an accurate response
     *
     * @param app Application object of your app. The Application onCreate() needs to have been called before this.
     */
    public static void enable(final Application app)
    {

        if (Utils.getContext() == null)
        {
            return;
        }

        runUserTask(Utils.isMainThread(), new UserTaskResult<Boolean>()
        {
            @Override
            public void onResult(Boolean object)
            {
                if (UInfoProcessor.getCurrentUInfo() != null)
                {
                    // Inverse of disable(): source "true" is switched to "false", which marks the
                    // user enabled.
                    if (UInfoProcessor.getCurrentUInfo().getSource().equals("true"))
                    {
                        UInfoProcessor.saveUserInfo(UInfoProcessor.getCurrentUInfo().getKey(), true, UInfoProcessor.getCurrentUInfo().getNote(), "false", UInfoProcessor.getCurrentUInfo().getDescription());
                    }
                } else
                {
                    PrefWrapper.putHandsetBoolean(true, "is_enabled");
                }

                if (Singleton.engine != null)
                {
                    Singleton.engine.setEnabled(app, true);
                }
            }
        });
    }

    /**
     * @see ZAnalytics#disable(Application)
     */
    public static void disableCrashAutoSend()
    {

        if (Utils.getContext() == null)
        {
            return;
        }

        runUserTask(Utils.isMainThread(), new UserTaskResult<Boolean>()
        {
            @Override
            public void onResult(Boolean object)
            {
                if (UInfoProcessor.getCurrentUInfo() != null)
                {
                    // Only the description field changes; the key, note and source are saved
                    // unchanged.
                    UInfoProcessor.saveUserInfo(UInfoProcessor.getCurrentUInfo().getKey(), true, UInfoProcessor.getCurrentUInfo().getNote(), UInfoProcessor.getCurrentUInfo().getSource(), "false");
                } else
                {
                    PrefWrapper.putHandsetBoolean(false, "default_send_crash_alone");
                }
            }
        });
    }

    /**
     * @see ZAnalytics#enable(Application)
     */
    public static void enableCrashAutoSend()
    {

        if (Utils.getContext() == null)
        {
            return;
        }

        runUserTask(Utils.isMainThread(), new UserTaskResult<Boolean>()
        {
            @Override
            public void onResult(Boolean object)
            {
                if (UInfoProcessor.getCurrentUInfo() != null)
                {
                    UInfoProcessor.saveUserInfo(UInfoProcessor.getCurrentUInfo().getKey(), true, UInfoProcessor.getCurrentUInfo().getNote(), UInfoProcessor.getCurrentUInfo().getSource(), "true");
                } else
                {
                    PrefWrapper.putHandsetBoolean(true, "default_send_crash_alone");
                }
            }
        });
    }

    /**
     * Returns the stored crash auto-send setting of the current user, or the device default when no user info is present.
     *
     * @return True if the stored setting is "true"
     */
    public static boolean isDataCollectionAllowed()
    {

        if (BasicInfo.getUInfo() != null)
        {
            // The description field holds "true" or "false" as a string; any other value counts as
            // not allowed.
            return BasicInfo.getUInfo().getDescription().equals("true");
        } else
        {
            return PrefWrapper.isSendCrashAlone();
        }
    }

    /**
     * Creates a new instance of User class
     *
     * @return new instance of User class
     */
    public static User createUser()
    {

        // Replaces any earlier User, so setUserId() on an older instance returns this newest one.
        currentUser = new User();
        return currentUser;
    }

    /**
     * Opens settings
     *
     * @param app app
     * @param theme theme of the settings UI
     */
    public static void openSettings(final Activity app, final int theme)
    {

        Intent intent = new Intent(app, ZAnalyticsSettings.class);
        intent.putExtra("theme", theme);
        app.startActivity(intent);
    }

    /**
     * <p>
     * Additional relevant properties can be set to be used as custom dimensions in your dashboard. The properties can be viewed by selecting the relevant custom
     * property dimension in any chart
     * <p>
     * This can be called anytime after Application onCreate()
     *
     * @param jsonObject JSON with properties as key-value pairs
     */
    public static void setCustomProperties(final JSONObject jsonObject)
    {

        String message = "Invalid Custom Property Set";

        // Serialized JSON over 10000 characters is rejected before validation; the stored
        // properties are left unchanged.
        if (jsonObject.toString().length() > 10000)
        {
            message = "Custom Property limit exceeded.";
        } else if (!Validator.instance.hasInvalidProperties(jsonObject))
        {
            // Valid properties replace the earlier set instead of merging with it.
            BasicInfo.emptyJson = jsonObject;
            return;
        }

        // Reached on both rejection paths, so nothing is stored in either case.
        Utils.log(message);
    }

    static class UserResultsHandler<T> extends Handler {
        private UserTaskResult<T> callback;

        public UserResultsHandler(Looper looper, UserTaskResult<T> result)
        {
            super(looper);

            callback = result;
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            if (callback != null)
            {
                // Only messages with arg1 == 1 carry a result; any other message delivers null to
                // the callback.
                callback.onResult(msg.arg1 == 1 ? (T) msg.obj : null);
            }
        }
    }

    public interface UserTaskResult<T> {
        void onResult(T object);
    }

    public interface UserConsentReview {
        void onReviewRequested();
        void onConsentApplied();
    }

    public interface UserConsentInterface {
        void onOptedIn();
        void onOptedOut();
        void onDismissed();
    }

    public interface CrashConsentInterface {
        void onCancel();
        void onDontAsk();
        void onAccept();
    }

    /**
     * Loads the user infos if needed and then delivers the result. On the main thread the loading runs on the engine
     * and the result is posted back to the main looper.
     */
    private static void runUserTask(final boolean isBackground, final UserTaskResult<Boolean> result)
    {

        // Once the user infos are loaded, the result is delivered at once on the calling thread.
        if (UInfoProcessor.loaded.get())
        {
            result.onResult(true);
            return;
        }

        // Callers pass Utils.isMainThread() here, so on the main thread loading runs on the engine
        // and the result is posted back to the main looper; off the main thread, or while no
        // engine exists yet, loading runs inline.
        if (isBackground && Singleton.engine != null)
        {
            Singleton.engine.execute(new Runnable() {
                @Override
                public void run() {
                    UInfoProcessor.loadUserInfos();

                    UserResultsHandler<Boolean> handler = new UserResultsHandler<Boolean>(Looper.getMainLooper(), result);

                    Message message = new Message();
                    // arg1 = 1 tells UserResultsHandler that obj holds a result.
                    message.arg1 = 1;
                    message.obj = true;

                    handler.sendMessage(message);
                }
            });
        } else {
            UInfoProcessor.loadUserInfos();

            result.onResult(true);
        }

    }

    public static class User {

        String userId;
        /**
         * Defaults to true, so a user who never changes it is saved with collection allowed.
         */
        boolean allowCollection = true;

        private User() {
        }

        /**
         * Returns the currently delivered User ID
         *
         * @return UserID
         */
        public String getUserId()
        {

            if (BasicInfo.getUInfo() != null)
            {
                return BasicInfo.getUInfo().getKey();
            }

            return null;
        }

        /**
         * Registers the User ID set with setUserId(), if it is not blank.
         */
        public void registerUser()
        {

            // Blank IDs, including whitespace-only ones, are never registered.
            if (userId != null && !userId.trim().equals(""))
            {
                UInfoProcessor.registerUser(userId);
            }
        }

        /**
         * <p>When set with setUserId(), the metrics will be tracked against the user ID specified. If you wish to track all devices of a particular user (
         * subscriber/ customer) across all your app devices, set the unique ID of the customer.
         * <p>
         * <p>This can be called anytime after Application onCreate()
         *
         * @param userId user ID
         * @return current instance of the User object
         */
        public User setUserId(final String userId)
        {

            if (!Validator.instance.isValid("mam", userId))
            {
                // Throws the checked Exception without declaring it, so callers see an undeclared
                // exception.
                throw rethrow(new Exception("Invalid User ID"));
            }

            this.userId = userId;

            // Returns the most recent User from createUser(), which may not be this instance.
            return currentUser;
        }

        /**
         * Checks if consent input is required from the user and if required shows a consent input dialog. Either the AppID or User ID needs to be set with setUserId() first to get an
         * accurate response
         *
         * @param activity example: this in your Activity
         * @param theme_id overriding theme style
         * @param callback notified about the option chosen in the dialog
         */
        public void showConsentDialog(final Activity activity, final int theme_id, final UserConsentInterface callback)
        {

            if (activity == null)
            {
                // Nothing is shown off the main thread or when no User ID is set; both return
                // without any callback.
                throw new IllegalArgumentException("activity cannot be null");
            } else if (!Utils.isMainThread())
            {
                return;
            } else if (userId == null || userId.trim().equals(""))
            {
                return;
            }

            // Held weakly so a pending load does not keep a finished Activity alive.
            final WeakReference<Activity> activityRef = new WeakReference<>(activity);

            runUserTask(Utils.isMainThread(), new UserTaskResult<Boolean>()
            {
                @Override
                public void onResult(Boolean object)
                {

                    // A user with saved info is re-saved unchanged and no dialog is shown.
                    for (UInfo info : UInfoProcessor.userInfos)
                    {
                        if (info.getKey().equals(userId))
                        {
                            UInfoProcessor.saveUserInfo(info.getKey(), info.isEnabled(), info.getNote(), info.getSource(), info.getDescription());

                            return;
                        }
                    }

                    final Activity app = activityRef.get();

                    if (app == null) return;

                    AlertDialog.Builder builder = new AlertDialog.Builder(app, theme_id);

                    builder.t(app.getString(R.string.zanalytics_user_permission_title));
                    builder.setCancelable(false);
                    builder.h(app.getString(R.string.zanalytics_user_permission_desc));

                    builder.p(app.getString(R.string.zanalytics_user_permission_opt1), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Each option saves the note, source and description strings in a
                            // fixed order; opt1 stores "false","false","true".
                            UInfoProcessor.saveUserInfo(userId, allowCollection, "false", "false", "true");
                            Singleton.engine.startRunner(LPRunner.USER_OPT_IN_OR_OUT);

                            if (callback != null)
                            {
                                callback.onOptedIn();
                            }
                        }
                    });

                    builder.k(app.getString(R.string.zanalytics_user_permission_opt2), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            UInfoProcessor.saveUserInfo(userId, allowCollection, "true", "false", "true");
                            Singleton.engine.startRunner(LPRunner.USER_OPT_IN_OR_OUT);

                            if (callback != null)
                            {
                                callback.onDismissed();
                            }
                        }
                    });

                    builder.l(app.getString(R.string.zanalytics_user_permission_opt3), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Unlike the other two options, this one does not start the opt-in/out
                            // runner.
                            UInfoProcessor.saveUserInfo(userId, allowCollection, "true", "true", "false");

                            if (callback != null)
                            {
                                callback.onOptedOut();
                            }

                        }
                    });

                    // Only one consent dialog is kept; a dialog still on screen is dismissed
                    // before the new one replaces it.
                    if (consentDialog != null && consentDialog.isShowing())
                    {
                        consentDialog.dismiss();
                    }

                    consentDialog = builder.a();
                    consentDialog.show();
                }
            });
        }

        /**
         * Switches the current user to recording user-wise metrics (WITH_ID).
         */
        public void optIn()
        {

            if (Utils.getContext() == null)
            {
                return;
            }

            runUserTask(Utils.isMainThread(), new UserTaskResult<Boolean>()
            {
                @Override
                public void onResult(Boolean object)
                {

                    if (UInfoProcessor.getCurrentUInfo() != null)
                    {
                        // The note field "true" marks opted in; optOut() writes "false" to the
                        // same field.
                        UInfoProcessor.saveUserInfo(UInfoProcessor.getCurrentUInfo().getKey(), true, "true", UInfoProcessor.getCurrentUInfo().getSource(), UInfoProcessor.getCurrentUInfo().getDescription());

                        if (Singleton.engine != null)
                        {
                            Singleton.engine.startRunner(LPRunner.USER_OPT_IN_OR_OUT);
                        }
                    }
                }
            });
        }

        /**
         * Switches the current user from user-wise metrics (WITH_ID) to anonymous recording (ANONYMOUS).
         */
        public void optOut()
        {

            if (Utils.getContext() == null)
            {
                return;
            }

            runUserTask(Utils.isMainThread(), new UserTaskResult<Boolean>()
            {
                @Override
                public void onResult(Boolean object)
                {

                    if (UInfoProcessor.getCurrentUInfo() != null)
                    {
                        UInfoProcessor.saveUserInfo(UInfoProcessor.getCurrentUInfo().getKey(), true, "false", UInfoProcessor.getCurrentUInfo().getSource(), UInfoProcessor.getCurrentUInfo().getDescription());

                        if (Singleton.engine != null)
                        {
                            Singleton.engine.startRunner(LPRunner.USER_OPT_IN_OR_OUT);
                        }
                    }
                }
            });
        }

        // Throws the given throwable without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * There are 3 types of ways to track the users
         * ANONYMOUS :
         * This will give an anonymous user id when the metrices are recorded
         * <p>
         * WITH_ID:
         * This will consider the passed id automatically and considers this as an allowed user
         * <p>
         * DONT_TRACK
         * This will disable collecting this user's data.
         */
        public enum DefaultType {
            ANONYMOUS,
            WITH_ID,
            DONT_TRACK,
        }

    }

}
