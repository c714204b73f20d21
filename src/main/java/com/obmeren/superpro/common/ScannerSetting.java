/*
 * Keeps app settings as public static fields, each tagged with a SettingsDataSave.Settings key so
 * SettingsDataSave can read and write them by reflection in the "sp_default_multi_process"
 * preferences file. Until loadSettings runs, the fields hold the initializers shown here; after
 * it, they hold the stored values. setSetting persists one key and updates its field, then
 * notifySettingChanged looks up the field with that key and starts the service named by its
 * annotation with the action "action_refresh_settings".
 */
package com.obmeren.superpro.common;

import android.content.Intent;

import com.obmeren.superpro.test.abtest.ABTest;
import com.obmeren.superpro.utils.common.ApplicationHelper;

import java.lang.reflect.Field;

/**
 * Scanner App's settings.
 *
 */

public class ScannerSetting {

    /**
     * Install prompt enable or not.
     */
    @SettingsDataSave.Settings(key = "settings_is_install_prompt")
    public static boolean installPromptEnabled = true;

    /**
     * The fake type, 0 by default.
     */
    @SettingsDataSave.Settings(key = "settings_fake_type", serviceClassName = "")
    public static int fakeType = 0;

    /**
     * The PDF page size.
     */
    @SettingsDataSave.Settings(key = "settings_pdf_pagesize")
    public static String pdfPageSize = "A4";

    /**
     * The PDF margin type.
     */
    @SettingsDataSave.Settings(key = "settings_pdf_margintype")
    public static String pdfMarginType = "none";

    /**
     * The selected picture resolution index of the camera.
     */
    @SettingsDataSave.Settings(key = "camera_setting_resolution_index")
    public static int cameraResolutionIndex = -1;

    /**
     * Whether the image is auto cropped or not.
     */
    @SettingsDataSave.Settings(key = "camera_setting_is_auto_crop")
    public static boolean cameraAutoCrop = isNotAbGroupB();

    /**
     * Camera filter color type.
     */
    @SettingsDataSave.Settings(key = "camera_setting_palette_type")
    public static int cameraPaletteType = 1;

    public static void loadSettings() {
        // Must run before the fields are read if stored values are wanted; keys with no stored
        // value get the current field value written instead.
        SettingsDataSave.loadAllSettings(ScannerSetting.class, "sp_default_multi_process");
    }

    public static void setSetting(String key, Object value) {
        // The file name must match the one in loadSettings, or the saved value would not be read
        // back on the next load.
        SettingsDataSave.saveSetting(ScannerSetting.class, "sp_default_multi_process", key, value);
        notifySettingChanged(key);
    }

    public static void notifySettingChanged(String key) {
        // Only public fields are scanned, which is every annotated field in this class.
        Field[] fields = ScannerSetting.class.getFields();
        for (Field field : fields) {
            try {
                SettingsDataSave.Settings settings = field.getAnnotation(SettingsDataSave.Settings.class);
                if (settings != null) {
                    if (settings.key().equals(key)) {
                        // Any exception from the class lookup or the service start is printed, and
                        // the loop moves on to the next field.
                        final Intent intent = new Intent(ApplicationHelper.getContext(), Class.forName(settings.serviceClassName()));
                        intent.setAction("action_refresh_settings");
                        ApplicationHelper.getContext().startService(intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares the A/B user group with "b": false for group b, true otherwise. Because
     * cameraAutoCrop's initializer calls it during class initialization, ABTest's user must be
     * available by then.
     */
    public static boolean isNotAbGroupB() {
        return !ABTest.getInstance().getUser().equals("b");
    }
}
