package com.zoho.vault.dev;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Not a test (surefire does not pick it up by name): run by AppLauncher. */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        // the keystore stand-in, the app's server and the manifest's startup provider start in TestVaultDelegate (Robolectric's Test<Application>)
        Context ctx = ApplicationProvider.getApplicationContext();
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(cls, intent).setup().visible().get();
        System.out.println("Launched " + cls.getName() + " in " + ctx.getClass().getName() + " (application " + a.getApplication().getClass().getName() + ")");
        System.out.println("ProcessLifecycleInitializer initialized: " + androidx.startup.AppInitializer.getInstance(ctx)
                .isEagerlyInitialized(androidx.lifecycle.ProcessLifecycleInitializer.class)
                + ", ProcessLifecycleOwner state: " + androidx.lifecycle.ProcessLifecycleOwner.get().getLifecycle().getCurrentState()
                + ", WorkManager initialized: " + androidx.work.WorkManager.isInitialized());
        dump(a.getWindow().getDecorView(), "");
    }

    static void dump(View v, String indent) {
        String id = v.getId() != View.NO_ID ? safeName(v) : "";
        String text = v instanceof TextView ? " text=\"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    static String safeName(View v) {
        try { return " #" + v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return ""; }
    }
}
