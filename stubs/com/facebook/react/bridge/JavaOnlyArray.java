// Stand-in for React Native's JavaOnlyArray: a WritableArray backed by a plain Java list.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JavaOnlyArray implements WritableArray {
    private final List<Object> mBacking = new ArrayList<>();

    public static JavaOnlyArray of(Object... values) {
        JavaOnlyArray array = new JavaOnlyArray();
        array.mBacking.addAll(Arrays.asList(values));
        return array;
    }

    @Override
    public int size() {
        return mBacking.size();
    }

    @Override
    public String getString(int index) {
        return (String) mBacking.get(index);
    }

    @Override
    public int getInt(int index) {
        return ((Number) mBacking.get(index)).intValue();
    }

    @Override
    public double getDouble(int index) {
        return ((Number) mBacking.get(index)).doubleValue();
    }

    @Override
    public boolean getBoolean(int index) {
        return (Boolean) mBacking.get(index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) mBacking.get(index);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object value : mBacking) {
            list.add(JavaOnlyMap.toPlain(value));
        }
        return list;
    }

    @Override
    public void pushString(String value) {
        mBacking.add(value);
    }

    @Override
    public void pushInt(int value) {
        // Keeps the value as an Integer, so toArrayList gives an Integer; React Native's
        // JavaOnlyArray stores ints as Double, as JS numbers are.
        mBacking.add(value);
    }

    @Override
    public void pushDouble(double value) {
        mBacking.add(value);
    }

    @Override
    public void pushBoolean(boolean value) {
        mBacking.add(value);
    }

    @Override
    public void pushMap(ReadableMap value) {
        mBacking.add(value);
    }

    @Override
    public String toString() {
        return mBacking.toString();
    }
}
