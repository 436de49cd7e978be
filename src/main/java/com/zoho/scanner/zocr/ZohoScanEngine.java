/*
 * Holds one process-wide engine that knows a fixed list of receiver class names and, when started,
 * builds an instance of each through reflection. createInstance must run first: it stores the two
 * keys in public static fields, registers the class names with null listeners and turns flash off
 * in the preferences. startEngine then replaces each null with a receiver built from that class's
 * Context constructor, and keeps the init listener for later lookup.
 */
package com.zoho.scanner.zocr;

import android.content.Context;

import com.zoho.scanner.listeners.RecognizerContentListener;
import com.zoho.scanner.listeners.RecognizerInitListener;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class ZohoScanEngine {

    private static volatile ZohoScanEngine _instance;
    private static final Object _instanceLock = new Object();
    public static String bcrApiKey, ocrApiKey;
    private HashMap<String, RecognizerContentListener> subscriberInstance;
    private final String scanEngineTag = "ScanTracker";
    private RecognizerInitListener initListener;

    /**
     * Replacing the value of an existing key is not a structural change to a HashMap, so putting
     * during this entrySet loop does not throw ConcurrentModificationException.
     */
    private void startEngine(Context context) {

        for (Map.Entry<String, RecognizerContentListener> entry : subscriberInstance.entrySet()) {
            try {
                Class<?> receiverClass = Class.forName(entry.getKey());
                Constructor<?> con = receiverClass.getDeclaredConstructor(Context.class);
                // setAccessible lets a private or package-private constructor be invoked.
                con.setAccessible(true);
                subscriberInstance.put(entry.getKey(), (RecognizerContentListener) con.newInstance(context));
            }catch (Exception e){
                // A receiver class that is absent or lacks a Context constructor is logged and
                // skipped, leaving its entry null.
                com.zoho.scanner.utils.Log.w(scanEngineTag, android.util.Log.getStackTraceString(e));
            }
        }
    }

    private ZohoScanEngine(Context context,String bcrKey, String ocrKey) {
        bcrApiKey = bcrKey;
        ocrApiKey = ocrKey;
        initSubscriber();
        initValues(context);
    }

    public static ZohoScanEngine createInstance(Context context,String bcrKey, String ocrKey) {

        // Double-checked locking on the volatile field; after the first call, later calls return
        // the existing engine and ignore their context and keys.
        if (_instance == null) {
            synchronized (_instanceLock) {
                if (_instance == null) {
                    _instance = new ZohoScanEngine(context, bcrKey, ocrKey);
                }
            }
        }
        return _instance;
    }

    /**
     * Returns null until createInstance has run.
     */
    public static ZohoScanEngine getInstance(){
        return _instance;
    }

    private void initSubscriber() {
        subscriberInstance = new HashMap<>();
        storeSubscriberInstance("com.zoho.scanner.barcode.receiver.ZBarcodeScanReceiver");
        storeSubscriberInstance("com.zoho.scanner.card.receiver.ZCardScanReceiver");
        storeSubscriberInstance("com.zoho.scanner.ocr.receiver.ZDocScanReceiver");
        storeSubscriberInstance("com.zoho.scanner.document.receiver.ZDocScanReceiver");
        storeSubscriberInstance("com.zoho.scanner.edgev2.receiver.ZEdgeRequestReceiver");
        storeSubscriberInstance("com.zoho.scanner.edge.receiver.ZEdgeRequestReceiver");
        storeSubscriberInstance("com.zoho.scanner.camerax.receiver.ZEdgeRequestReceiver");
        storeSubscriberInstance("com.zoho.scanner.edgev3.receiver.ZEdgeRequestReceiver");
    }

    private void initValues(Context context) {
        ZohoOCRPreference prefUtils=new ZohoOCRPreference();
        prefUtils.putCameraFlashMode(context, false);
    }

    private void storeSubscriberInstance(String receiver) {
        try {
            // Duplicate names are ignored, so each class gets one entry.
            if (!subscriberInstance.containsKey(receiver)) {
                subscriberInstance.put(receiver, null);
            }
        }catch (Exception e) {
            com.zoho.scanner.utils.Log.w(scanEngineTag, android.util.Log.getStackTraceString(e));
        }
    }

    public void startEngine(Context context, RecognizerInitListener initListener) {
        this.initListener = initListener;
        startEngine(context);
    }

    public RecognizerInitListener getInitListener() {
        return initListener;
    }
}
