/*
 * Public entry point for shake-for-feedback. init creates the engine and stroke singletons once
 * and wires them together. The other methods pass dialog types, colours, styles and a status
 * listener to the shared SupportModel, SupportDialogModel and ReportDialogModel, or open and close
 * the feedback screens. disableShake saves the off setting and stops listening to the sensor.
 */
package com.zoho.zanalytics;

import android.app.Application;
import android.graphics.Rect;

import com.zoho.zanalytics.corePackage.EngineFailure;

import java.util.ArrayList;

@SuppressWarnings({"unused"})
public class ShakeForFeedback {


    public static ArrayList<Rect> getRects() {
        return SupportUtils.getRects();
    }

    public static void init(Application application)
    {
        try {


            // Once Singleton.shakeEngine is set, later init calls do nothing.
            if(Singleton.shakeEngine == null) {

                ShakeForFeedbackEngine.createInstance();
                ShakeForFeedbackStrokes.createInstance();
                Singleton.shakeEngine.init(application, Singleton.shakeStrokes);
            }
        } catch (Exception e) {
            Utils.logException(e);
            // sneakyThrow's unchecked cast lets the EngineFailure pass out without a throws
            // clause, whatever its type. The leading throw only satisfies the compiler.
            throw sneakyThrow(new EngineFailure("Error while initializing shakeforfeedback"));
        }
    }

    public static void showFeedback(SupportStatus supportStatus)
    {
        // Changes the shared dialog model's type and the shared listener, so the new values stay
        // set for later opens.
        SupportDialogModel.getInstance().type = 1;
        SupportModel.getInstance().supportStatus = supportStatus;
        SupportDialogModel.getInstance().openFeedback(null);
    }
    static void showDialog(int type) {
        try {
            // Uses a new model instance, so the type given here does not change the shared
            // SupportDialogModel.
            SupportDialogModel supportDialogModel = new SupportDialogModel();
            supportDialogModel.type = type;
            supportDialogModel.openFeedback(null);
        } catch (Exception e) {
            Utils.logException(e);
        }
    }
    public static void closeFeedback() {
        SupportModel.getInstance().closeFeedback();
    }

    public static void setColors(int buttonColor, int titleColor, int primaryColor, int secondaryColor)
    {

        SupportDialogModel.getInstance().setColors(titleColor, secondaryColor, buttonColor, primaryColor);
        ReportDialogModel.getInstance().setColors(titleColor, buttonColor, primaryColor);
    }
    public static void setPrimaryType(int type)
    {
        SupportModel.getInstance().primaryType = type;
    }
    public static void setSecondaryType(int type)
    {
        SupportModel.getInstance().secondaryType = type;
    }
    public static void setTertiaryType(int type)
    {
        SupportModel.getInstance().tertiaryType = type;
    }

    public static void disableShake() {
        try {
            // If shakeEngine itself is null, the exception is caught and ignored, so the call does
            // nothing.
            if(Singleton.shakeEngine.shakeDetector==null)
                return;

            // The pref is saved before unregistering, so shake stays off in the stored setting
            // even when sensorManager is null.
            PrefWrapper.putHandsetBoolean(false,"shake_to_feedback_new");
            if(Singleton.shakeEngine.sensorManager!=null)
                Singleton.shakeEngine.sensorManager.unregisterListener(Singleton.shakeEngine.shakeDetector);
        } catch (Exception ignored) {
        }
    }
    public static void setDialogStyle(int layoutId, int positiveButtonDrawableId, int negativeButtonDrawableId)
    {
        SupportModel.getInstance().setDialogStyle(layoutId,positiveButtonDrawableId,negativeButtonDrawableId);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
