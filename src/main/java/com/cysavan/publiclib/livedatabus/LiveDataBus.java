package com.cysavan.publiclib.livedatabus;

import androidx.lifecycle.MutableLiveData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An event bus of LiveData: one MutableLiveData per key, shared by whoever posts and observes it.
 */
public final class LiveDataBus {
    private static final Map<String, MutableLiveData<Object>> BUS = new ConcurrentHashMap<>();

    private LiveDataBus() {}

    @SuppressWarnings("rawtypes")
    public static MutableLiveData get(String key) {
        return BUS.computeIfAbsent(key, k -> new MutableLiveData<>());
    }
}
