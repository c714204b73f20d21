/*
 * Stores annotated public static fields of a settings class in a named SharedPreferences file by
 * reflection. The runtime-retained Settings annotation ties each field to a preference key.
 * loadAllSettings walks the fields: a stored key is copied into its field by readField, and a
 * missing key is written from the field's current value through saveSetting. saveSetting finds the
 * field with that key and calls writeField, which commits the preference and sets the field.
 * String, int, boolean, float and long (boxed or primitive) are handled; other types throw
 * RuntimeException.
 */
package com.obmeren.superpro.common;

import com.obmeren.superpro.utils.tools.SpUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

/**
 * Settings helper class.
 * Implemented based on annotations and reflections.
 *
 */

public class SettingsDataSave {

    /**
     * Install annotations on static fields, include key, serviceClassName...
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Settings {
        /**
         * Fields are matched on this string; if two fields share a key, saveSetting writes both.
         */
        String key();

        /**
         * Class name used by ScannerSetting.notifySettingChanged to start a service when this key
         * changes.
         */
        String serviceClassName() default "";
    }

    /**
     * Load all settings field into memory.
     * If no value is stored yet, the field's current value is stored.
     */
    public static void loadAllSettings(Class settingsClass, String spFileName) {
        // Fields must be static, because null is passed as the target to every get and set.
        Field[] fields = settingsClass.getFields();
        if (fields != null && fields.length > 0) {
            for (int i = 0; i < fields.length; i++) {
                final Field field = fields[i];
                SettingsDataSave.Settings settings = field.getAnnotation(SettingsDataSave.Settings.class);
                if (settings != null) {
                    // Checking contains keeps a stored false or 0 instead of replacing it with the
                    // field's initializer.
                    if (SpUtils.getSharedPreferences(spFileName).contains(settings.key())) {
                        readField(spFileName, field, settings, settings.key());
                    } else {
                        try {
                            // field.get(null) boxes primitives, e.g. true becomes Boolean, which
                            // writeField's boolean branch accepts; any exception, including the
                            // unsupported-type one, is caught here.
                            saveSetting(settingsClass, spFileName, settings.key(), field.get(null));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Save single setting by key.
     */
    public static void saveSetting(Class settingsClass, String spFileName, String key, Object newValue) {
        Field[] fields = settingsClass.getFields();
        if (fields != null && fields.length > 0) {
            for (int i = 0; i < fields.length; i++) {
                final Field field = fields[i];
                SettingsDataSave.Settings settingsObj = field.getAnnotation(SettingsDataSave.Settings.class);
                // A key that matches no field writes nothing and raises nothing.
                if (settingsObj != null && settingsObj.key().equals(key)) {
                    writeField(spFileName, field, settingsObj, key, newValue);
                }
            }
        }
    }

    public static void writeField(String spFileName, Field field, SettingsDataSave.Settings setObj, String key, Object newValue) {
        // The key is checked again, so a call with a mismatched key is a no-op.
        if (setObj.key().equals(key)) {
            // The branch is chosen by newValue's runtime class, not by the field's type, so
            // newValue must be non-null and of a type the field accepts.
            Class classType = newValue.getClass();
            if (classType.equals(String.class)) {
                try {
                    // commit() writes synchronously, so the preference is stored before the field
                    // changes.
                    SpUtils.getSharedPreferences(spFileName).edit().putString(key, newValue.toString()).commit();
                    field.set(null, newValue.toString());
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } else if (classType.equals(Integer.class) || classType.equals(int.class)) {
                try {
                    // The value goes through toString and is parsed back, e.g. Integer 5 becomes
                    // "5" and then 5.
                    int value = Integer.parseInt(newValue.toString());
                    SpUtils.getSharedPreferences(spFileName).edit().putInt(key, value).commit();
                    field.setInt(null, value);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } else if (classType.equals(Boolean.class) || classType.equals(boolean.class)) {
                try {
                    boolean value = Boolean.parseBoolean(newValue.toString());
                    SpUtils.getSharedPreferences(spFileName).edit().putBoolean(key, value).commit();
                    field.setBoolean(null, value);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } else if (classType.equals(Float.class) || classType.equals(int.class)) {
                try {
                    float value = Float.parseFloat(newValue.toString());
                    SpUtils.getSharedPreferences(spFileName).edit().putFloat(key, value).commit();
                    field.setFloat(null, value);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } else if (classType.equals(Long.class) || classType.equals(long.class)) {
                try {
                    long value = Long.parseLong(newValue.toString());
                    SpUtils.getSharedPreferences(spFileName).edit().putLong(key, value).commit();
                    field.setLong(null, value);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } else {
                // Reached for other classes such as Double; only loadAllSettings catches it,
                // setSetting does not.
                throw new RuntimeException("not support now");
            }
        }
    }

    public static void readField(String spFileName, Field field, SettingsDataSave.Settings setObj, String defValueKey) {
        if (setObj.key().equals(defValueKey)) {
            // Unlike writeField, this dispatches on the field's declared type; the default values
            // apply when the key is absent.
            Class classType = field.getType();
            if (classType.equals(String.class)) {
                try {
                    field.set(null, SpUtils.getSharedPreferences(spFileName).getString(defValueKey, ""));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } else if (classType.equals(Integer.class) || classType.equals(int.class)) {
                try {
                    // The stored type must match the field type, or SharedPreferences throws
                    // ClassCastException, which is not caught here.
                    field.setInt(null, SpUtils.getSharedPreferences(spFileName).getInt(defValueKey, 0));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } else if (classType.equals(Boolean.class) || classType.equals(boolean.class)) {
                try {
                    field.setBoolean(null, SpUtils.getSharedPreferences(spFileName).getBoolean(defValueKey, false));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } else if (classType.equals(Float.class) || classType.equals(float.class)) {
                try {
                    field.setFloat(null, SpUtils.getSharedPreferences(spFileName).getFloat(defValueKey, 0));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } else if (classType.equals(Long.class) || classType.equals(long.class)) {
                try {
                    field.setLong(null, SpUtils.getSharedPreferences(spFileName).getLong(defValueKey, 0));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } else {
                // loadAllSettings calls readField outside any try, so this exception stops the
                // whole load.
                throw new RuntimeException("not support now : " + classType + ", " + field.getName());
            }
        }
    }
}
