/*
 * Package-wide static holders for the single engine and lifecycle-handler instances, reached
 * through static imports.
 */
package com.zoho.zanalytics;

class Singleton {
    static EngineImpl engine;
    static StrokesImpl strokes;
    static ShakeForFeedbackEngine shakeEngine;
    static ShakeForFeedbackStrokes shakeStrokes;
}
