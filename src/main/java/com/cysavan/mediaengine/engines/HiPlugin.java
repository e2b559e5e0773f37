/*
 * Holds one process-wide list of camera engines. registerCamera appends an engine and
 * unRegisterCamera removes the first equal entry.
 */
package com.cysavan.mediaengine.engines;

import com.cysavan.mediaengine.api.ICameraEngine;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the registered camera engines.
 */
public final class HiPlugin {
    private static final HiPlugin INSTANCE = new HiPlugin();
    /**
     * Copy-on-write, so registering from any thread never disturbs a reader walking the list. The
     * same engine can be added twice.
     */
    private final List<ICameraEngine> cameraEngines = new CopyOnWriteArrayList<>();

    private HiPlugin() {}

    public static HiPlugin getInstance() {
        return INSTANCE;
    }

    public void registerCamera(ICameraEngine cameraEngine) {
        cameraEngines.add(cameraEngine);
    }

    /** Answers whether the engine was registered. */
    public boolean unRegisterCamera(ICameraEngine cameraEngine) {
        return cameraEngines.remove(cameraEngine);
    }
}
