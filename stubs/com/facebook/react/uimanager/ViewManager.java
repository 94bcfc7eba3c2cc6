// Stand-in for React Native's ViewManager: creates native views and applies props and commands that a JS stand-in sends.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        if (view.getId() == View.NO_ID) {
            view.setId(View.generateViewId());
        }
        return view;
    }

    public Map<String, Integer> getCommandsMap() {
        return null;
    }

    public void receiveCommand(T root, int commandId, ReadableArray args) {
    }

    /** Called by React Native when the view is removed for good. */
    public void onDropViewInstance(T view) {
    }

    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        return null;
    }

    public void setProp(T view, String propName, Object value) {
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop == null || !prop.name().equals(propName)) {
                continue;
            }
            Class<?> type = method.getParameterTypes()[1];
            Object arg = value;
            if (type == boolean.class) {
                arg = value != null && (Boolean) value;
            } else if (type == int.class || type == Integer.class && value != null) {
                arg = value == null ? 0 : ((Number) value).intValue();
            } else if (type == double.class) {
                arg = value == null ? 0d : ((Number) value).doubleValue();
            } else if (type == float.class) {
                arg = value == null ? 0f : ((Number) value).floatValue();
            }
            try {
                method.invoke(this, view, arg);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            return;
        }
        throw new IllegalArgumentException("No prop " + propName + " on " + getName());
    }
}
