// Stand-in for React Native's JavaOnlyMap: a WritableMap backed by a plain Java map.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class JavaOnlyMap implements WritableMap {
    private final Map<String, Object> mBacking = new LinkedHashMap<>();

    static Object toPlain(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        }
        if (value instanceof ReadableArray) {
            return ((ReadableArray) value).toArrayList();
        }
        return value;
    }

    @Override
    public boolean hasKey(String name) {
        return mBacking.containsKey(name);
    }

    @Override
    public String getString(String name) {
        return (String) mBacking.get(name);
    }

    @Override
    public int getInt(String name) {
        return ((Number) mBacking.get(name)).intValue();
    }

    @Override
    public double getDouble(String name) {
        return ((Number) mBacking.get(name)).doubleValue();
    }

    @Override
    public boolean getBoolean(String name) {
        return (Boolean) mBacking.get(name);
    }

    @Override
    public ReadableMap getMap(String name) {
        return (ReadableMap) mBacking.get(name);
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : mBacking.entrySet()) {
            map.put(entry.getKey(), toPlain(entry.getValue()));
        }
        return map;
    }

    @Override
    public void putString(String key, String value) {
        mBacking.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        // Keeps the value as an Integer, so toHashMap gives an Integer; React Native's JavaOnlyMap
        // stores ints as Double, as JS numbers are.
        mBacking.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        mBacking.put(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mBacking.put(key, value);
    }

    @Override
    public void putMap(String key, ReadableMap value) {
        mBacking.put(key, value);
    }

    @Override
    public String toString() {
        return mBacking.toString();
    }
}
