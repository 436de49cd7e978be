/*
 * Records an uncaught exception as a Crash object, ends the current session and flushes pending
 * data. It then either queues the crash for upload or stores it in preferences, depending on
 * whether data collection is allowed. Its finally block always passes the exception on to the
 * previous default handler, or kills the process if there is none.
 */
package com.zoho.zanalytics;

class ZAExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * -1 means this handler instance has not yet handled a crash.
     */
    private long lastCrashTime = -1;
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        try {
            Crash crash = new Crash();

            crash.setStackTrace(StackTraceBuilder.getStackTrace(ex));

            //Getting the last activity
            crash.setScreenName(Singleton.engine.getCurrentActivity() != null ? Singleton.engine.getCurrentActivity().getClass().getCanonicalName() : "");

            //Getting the device information
            crash.setDeviceInfo(Utils.getDeviceInfo());

            //Getting the exception message
            crash.setMessage(ex.getMessage() != null ? ex.getMessage() : "");

            //Getting the unique id
            crash.setUniqueId(Utils.getCurrentUser() == null ? "" : Utils.getUniqueId(Utils.getCurrentUser()) );

            crash.setNetworkStatus(Utils.getNetworkStatus());

            crash.setServiceProvider(Utils.getServiceProvider());

            crash.setPackageName(Utils.getContext() != null ? Utils.getContext().getPackageName() : "" );

            //Update information for current session
            SessionProcessor.endSession(Singleton.engine.getCurrentActivity());
            Singleton.dataHandler.flush();

            // Ignore crashes repeated within three seconds
            if(lastCrashTime != -1 && (System.currentTimeMillis() - lastCrashTime) < 3000 ) {
                return;
            } else {
                lastCrashTime = System.currentTimeMillis();
            }

            if(ZAnalytics.isDataCollectionAllowed() ){
                if(Utils.getContext() != null) {
                    // Overwrites any crash info and trace saved earlier, while collection was off,
                    // with null.
                    PrefWrapper.saveString( Utils.getContext(), "lastCrashInfo", null, "JProxyHandsetId");
                    PrefWrapper.saveString( Utils.getContext(), "lastCrashTrace", null, "JProxyHandsetId");
                }
                int type = DataWrapper.addCrash(crash.getStackTrace(), crash.toString());

                AppBgJobThread appBgJob = new AppBgJobThread(crash, type);
                appBgJob.start();
            } else {
                // Without permission, the crash is kept only as two strings under these keys.
                if(Utils.getContext() != null) {
                    PrefWrapper.saveString( Utils.getContext(), "lastCrashInfo", crash.toString(), "JProxyHandsetId");
                    PrefWrapper.saveString( Utils.getContext(), "lastCrashTrace", crash.getStackTrace(), "JProxyHandsetId");
                }
            }



        } catch (Exception o){
            // Any failure while building or storing the crash is logged and swallowed, so the
            // finally block still runs.
            Utils.logException(o);
        } finally{
            //Passing it to the default handler to carry on with exceptions
            if (Singleton.engine.defaultExceptionHandler != null) {
                Singleton.engine.defaultExceptionHandler.uncaughtException(thread, ex);
            } else {
                // Reached only when no previous handler exists; the process is ended directly.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }


    }
}
