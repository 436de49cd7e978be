package com.zoho.vault.util;

import com.zoho.stubs.keystore.AndroidKeyStoreStandIn;
import com.zoho.vault.stubs.StandInConfig;
import com.zoho.vault.stubs.server.VaultStandInServer;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The host's part under Robolectric, which loads this class in place of the manifest's VaultDelegate (Robolectric's
 * Test&lt;Application&gt; rule): the device keystore stand-in, and the app's server (the replacement in stubs/,
 * started unless one already listens on the port that the setting vault.server.port names; tests that set none get
 * a server of their own on a free port), before the app's own onCreate runs.
 */
public class TestVaultDelegate extends VaultDelegate {
    @Override
    public void onCreate() {
        AndroidKeyStoreStandIn.install();
        if (System.getProperty("vault.server.port") == null) {
            // tests: a server of this JVM's own, on a free port
            try (ServerSocket free = new ServerSocket(0)) {
                System.setProperty("vault.server.port", String.valueOf(free.getLocalPort()));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        int port = StandInConfig.INSTANCE.getServerPort();
        try (Socket ignored = new Socket("127.0.0.1", port)) {
            System.out.println("Using the server already on 127.0.0.1:" + port);
        } catch (IOException notRunning) {
            VaultStandInServer.start(port);
        }
        // the device's networks carry their type names, as on a device (Robolectric's defaults, mobile data connected,
        // have none, and the app's VaultUtil.isDeviceOnline reads them)
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        for (android.net.NetworkInfo info : cm.getAllNetworkInfo()) {
            org.robolectric.util.ReflectionHelpers.setField(info, "mTypeName",
                    info.getType() == android.net.ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        // the manifest's content providers start before Application.onCreate on a device; Robolectric creates none, so
        // androidx.startup's provider is set up here: it runs the initializers of the merged manifest (WorkManager,
        // ProcessLifecycle, EmojiCompat, ...)
        if (!androidx.work.WorkManager.isInitialized()) {
            org.robolectric.Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, getPackageName() + ".androidx-startup");
        }
        // and ML Kit's provider, which sets up its context with the registrars of the merged manifest (once: ML Kit keeps
        // it in a static, which outlives a test's Application)
        try {
            com.google.mlkit.common.sdkinternal.MlKitContext.getInstance();
        } catch (IllegalStateException notYet) {
            org.robolectric.Robolectric.setupContentProvider(com.google.mlkit.common.internal.MlKitInitProvider.class, getPackageName() + ".mlkitinitprovider");
        }
        super.onCreate();
    }
}
