/*
 * Reads the properties file from the APK assets on the first call to get, builds one EnvConfig and
 * fills the public fields of its Common section by reflection; later calls return that same
 * instance. get depends on MainApplication.getApplication, so it must not run before the
 * application's onCreate has stored itself, or it fails with a NullPointerException.
 */
package com.evlevan.galio.com.config;

import com.evlevan.galio.com.MainApplication;
import com.evlevan.galio.com.config.annotation.Value;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Properties;

/**
 * Settings shipped with the app in assets/env.properties; each field marked with @Value is filled
 * from the key of that name (the field name when the annotation names none).
 */
public class EnvConfig {

    private static final String SETTINGS_FILE = "env.properties";
    private static EnvConfig instance;

    public final Common common = new Common();

    public static class Common {
        @Value(name = "rnBranch")
        public String rnBranch;
        @Value(name = "wechatKey")
        public String wechatKey;
        @Value(name = "wechatSecret")
        public String wechatSecret;
        @Value(name = "UMKey")
        public String UMKey;
        @Value(name = "QQzoneId")
        public String QQzoneId;
        @Value(name = "QQzoneKey")
        public String QQzoneKey;
        @Value(name = "sinaWeiboKey")
        public String sinaWeiboKey;
        @Value(name = "sinaWeiboSecret")
        public String sinaWeiboSecret;
        @Value(name = "AliAppId")
        public String AliAppId;
        @Value(name = "Bugly")
        public String Bugly;
        @Value(name = "baseUrl")
        public String baseUrl;
    }

    /**
     * Synchronized so concurrent first calls load the file only once; instance is assigned only
     * after fill finishes, so a failed load leaves it null and the next call tries again.
     */
    public static synchronized EnvConfig get() {
        if (instance == null) {
            Properties properties = new Properties();
            try (InputStream in = MainApplication.getApplication().getAssets().open(SETTINGS_FILE)) {
                properties.load(in);
            } catch (IOException e) {
                // A missing or unreadable file becomes an unchecked exception, so callers never
                // receive a config with nothing loaded.
                throw new IllegalStateException("missing " + SETTINGS_FILE, e);
            }
            EnvConfig config = new EnvConfig();
            fill(config.common, properties);
            instance = config;
        }
        return instance;
    }

    private static void fill(Object target, Properties properties) {
        // getFields returns only public fields, inherited ones included, so an annotated private
        // or protected field is never filled.
        for (Field field : target.getClass().getFields()) {
            Value value = field.getAnnotation(Value.class);
            if (value == null) {
                continue;
            }
            String key = value.name().isEmpty() ? field.getName() : value.name();
            try {
                // A key absent from the file sets the field to null instead of keeping any initial
                // value.
                field.set(target, properties.getProperty(key));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
