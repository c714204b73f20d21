/*
 * Robolectric tests that drive the settings screen by tapping its items the way a user would. Each
 * setting item opens a choice dialog, a tagged choice is tapped, and the test checks two things:
 * that the value reached the shared preferences store, and that a newly built screen shows it
 * again. A second test inflates the page size and margin selection views on their own and checks
 * that a tap is reported when the preset value checks nothing. ScannerSetting is process-wide
 * static state, so the @After method puts back the four keys these tests change. ScanTestSupport
 * supplies the setup, the polling and the intent of the next started activity.
 */
package com.obmeren.superpro.home;

import static com.obmeren.superpro.scan.ScanTestSupport.nextStarted;
import static com.obmeren.superpro.scan.ScanTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.obmeren.superpro.R;
import com.obmeren.superpro.common.ScannerSetting;
import com.obmeren.superpro.core.ImageFilterTools;
import com.obmeren.superpro.scan.ScanTestSupport;
import com.obmeren.superpro.ui.activity.AboutActivity;
import com.obmeren.superpro.ui.activity.SettingActivity;
import com.obmeren.superpro.ui.widget.PdfPageMarginView;
import com.obmeren.superpro.ui.widget.PdfPageSizeSelectView;
import com.obmeren.superpro.utils.tools.SpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {

    /**
     * JUnit runs this after every test in the class, even one that failed, so a broken assertion
     * cannot leave changed settings behind.
     */
    @After
    public void restoreDefaults() {
        // the settings are static: later tests in this process see them
        ScannerSetting.setSetting("settings_pdf_pagesize", "A4");
        // Each key is reset through setSetting, the same call the screen uses, so the stored
        // preferences and the static fields return together.
        ScannerSetting.setSetting("settings_pdf_margintype", "none");
        ScannerSetting.setSetting("camera_setting_is_auto_crop", true);
        ScannerSetting.setSetting("camera_setting_palette_type", 1);
    }

    /**
     * Looks up the row first and then the child inside it, because several rows reuse the same
     * child ids such as R.id.title. The cast assumes that child is a TextView.
     */
    private static String text(SettingActivity screen, int item, int view) {
        return ((TextView) screen.findViewById(item).findViewById(view)).getText().toString();
    }

    /**
     * Taps the choice tagged tag in the dialog the item opens; the dialog closes a moment later.
     */
    private static void choose(SettingActivity screen, int item, Object tag) throws Exception {
        // Clicking the row shows its selection dialog, which getLatestDialog then returns; calls
        // to choose must therefore follow one another and never overlap.
        screen.findViewById(item).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // findViewWithTag matches with equals, so the tag's type matters: the page size choices
        // are matched by an Integer index and the margin choices by a String.
        dialog.findViewById(R.id.select_container).findViewWithTag(tag).performClick();
        // Waiting for the dismissal keeps the next click from running while this choice is still
        // being applied.
        waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void eachChoiceIsStoredAndShownAgain() throws Exception {
        ScanTestSupport.setUp();
        ScannerSetting.setSetting("camera_setting_is_auto_crop", true);
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The palette choice made below is type 3, and its row's subtitle is expected to show the
        // filter name at that same index.
        String filter = ImageFilterTools.getFilterNames()[3];

        choose(screen, R.id.pdf_setting_page_size, 4);
        choose(screen, R.id.pdf_setting_margin, "small");
        choose(screen, R.id.camera_setting_palette_mode, 3);
        screen.findViewById(R.id.camera_setting_smart_crop).performClick();
        waitFor(() -> !ScannerSetting.cameraAutoCrop);

        // Reads the preferences file directly, not the static fields, so the check fails if a
        // choice was only held in memory.
        SharedPreferences stored = SpUtils.getSharedPreferences("sp_default_multi_process");
        assertEquals("Letter", stored.getString("settings_pdf_pagesize", null));
        assertEquals("small", stored.getString("settings_pdf_margintype", null));
        assertEquals(3, stored.getInt("camera_setting_palette_type", -1));
        assertFalse(stored.getBoolean("camera_setting_is_auto_crop", true));

        // A second instance builds its rows from the stored values, so these labels cannot be left
        // over from the clicks on the first screen.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A row title is the dialog title, then ": ", then the chosen value.
        assertEquals(screen.getString(R.string.setting_pdf_page_size_dialog_title) + ": Letter",
                text(again, R.id.pdf_setting_page_size, R.id.title));
        assertEquals(screen.getString(R.string.pdf_page_margin_dialog_title) + ": " + screen.getString(R.string.pdf_page_margin_small_title),
                text(again, R.id.pdf_setting_margin, R.id.title));
        // With auto crop off, the crop row shows the "crop type self" string as its title.
        assertEquals(screen.getString(R.string.camera_setting_crop_type_self), text(again, R.id.camera_setting_smart_crop, R.id.title));
        assertEquals(filter, text(again, R.id.camera_setting_palette_mode, R.id.sub_title));

        again.findViewById(R.id.about_us).performClick();
        // The About row starts AboutActivity; the screen is built from the intent that was
        // actually started, so any extras it carries reach it.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, nextStarted(AboutActivity.class)).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void dialogsWithNothingCheckedTakeATap() {
        Application app = RuntimeEnvironment.getApplication();
        // Slot 0 receives the page size index and slot 1 the margin type; assertArrayEquals
        // compares the boxed Integer 1 and the String by equals.
        final Object[] chosen = new Object[2];
        PdfPageSizeSelectView sizes = (PdfPageSizeSelectView) LayoutInflater.from(app).inflate(R.layout.pdf_page_size_select_view, null);
        // The preset index 5 lies past the two sizes, so no item starts checked, and tapping item
        // 1 must still reach the listener.
        sizes.setData(new String[]{"A3", "A4"}, 5);
        sizes.setItemClickListener(index -> chosen[0] = index);
        sizes.findViewWithTag(1).performClick();
        PdfPageMarginView margins = (PdfPageMarginView) LayoutInflater.from(app).inflate(R.layout.pdf_page_margin_view, null);
        // The preset margin type is "wide", and the tap on "small" must still be reported.
        margins.setData("wide");
        margins.setItemClickListener(type -> chosen[1] = type);
        margins.findViewWithTag("small").performClick();
        assertArrayEquals(new Object[]{1, "small"}, chosen);
    }
}
