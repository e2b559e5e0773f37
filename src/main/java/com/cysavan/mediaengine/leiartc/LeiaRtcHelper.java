/*
 * Lazily creates one RTC engine per process and gives the same instance to every caller.
 */
package com.cysavan.mediaengine.leiartc;

import org.leiartc.LeiaRtcEngine;

/**
 * Holds the app's one RTC engine.
 */
public final class LeiaRtcHelper {
    private static final LeiaRtcHelper INSTANCE = new LeiaRtcHelper();
    private LeiaRtcEngine rtcEngine;

    private LeiaRtcHelper() {}

    public static LeiaRtcHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so threads racing on the first call cannot each build an engine.
     */
    public synchronized LeiaRtcEngine getRtcEngine() {
        if (rtcEngine == null) {
            rtcEngine = new LeiaRtcEngine();
        }
        return rtcEngine;
    }
}
