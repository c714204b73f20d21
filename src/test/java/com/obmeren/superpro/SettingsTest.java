/*
 * Checks under Robolectric that the app's start writes default settings to the multi-process
 * preferences, and that ScannerSetting.setSetting both updates its static field and persists the
 * value, so loadSettings can restore it after the fields are overwritten in memory.
 */
package com.obmeren.superpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obmeren.superpro.common.ScannerSetting;
import com.obmeren.superpro.ui.ScannerApp;
import com.obmeren.superpro.utils.tools.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingIsStoredAndReadBack() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ScannerApp);
        // the app's start stored the defaults
        assertEquals("A4", SpUtils.getSharedPreferences("sp_default_multi_process").getString("settings_pdf_pagesize", null));

        ScannerSetting.setSetting("settings_pdf_pagesize", "Letter");
        ScannerSetting.setSetting("camera_setting_palette_type", 3);
        assertEquals("Letter", ScannerSetting.pdfPageSize);

        // The fields are set back by hand, so the following loadSettings can only pass by reading
        // the values stored in preferences.
        ScannerSetting.pdfPageSize = "A4";
        ScannerSetting.cameraPaletteType = 1;
        ScannerSetting.loadSettings();
        assertEquals("Letter", ScannerSetting.pdfPageSize);
        assertEquals(3, ScannerSetting.cameraPaletteType);
    }
}
