/*
 * Both constructors are package-private. Only the Context overload sets up state: it disables
 * BoofCV concurrency, then fetches and initialises the shared detect manager.
 */
package com.zoho.scanner.edgev2.receiver;

import android.content.Context;

import boofcv.concurrency.BoofConcurrency;

import com.zoho.scanner.edgev2.ZRectDetectManager;

public class ZEdgeRequestReceiver {
    private ZRectDetectManager zRectDetectManager;

    ZEdgeRequestReceiver() {
    }
    ZEdgeRequestReceiver(Context context) {
        // A global static switch, so it turns off BoofCV's concurrent execution for every later
        // BoofCV call in the process.
        BoofConcurrency.USE_CONCURRENT = false;
        zRectDetectManager = ZRectDetectManager.getInstance();
        zRectDetectManager.init();
    }
}
