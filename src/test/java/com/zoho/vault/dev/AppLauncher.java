package com.zoho.vault.dev;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** main(): boots the app under Robolectric (via JUnit) and prints the launcher activity's view tree. */
public class AppLauncher {
    public static void main(String[] args) {
        // the app's server: the one on the configured port (started there if none runs), as TestVaultDelegate does
        System.setProperty("vault.server.port", String.valueOf(com.zoho.vault.stubs.StandInConfig.INSTANCE.getServerPort()));
        Result r = new JUnitCore().run(LaunchApp.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
