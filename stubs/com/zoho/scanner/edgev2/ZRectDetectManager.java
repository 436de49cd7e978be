// Stand-in for com.zoho.scanner.edgev2.ZRectDetectManager of the maker's scanner SDK (served nowhere): the
// edge-detection engine's singleton, initialised when the engine's receiver is called.
package com.zoho.scanner.edgev2;

public final class ZRectDetectManager {
    private static ZRectDetectManager instance;
    private boolean initialised;

    private ZRectDetectManager() {}

    public static synchronized ZRectDetectManager getInstance() {
        if (instance == null) instance = new ZRectDetectManager();
        return instance;
    }

    public void init() { initialised = true; }

    public boolean isInitialised() { return initialised; }
}
