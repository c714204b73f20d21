/*
 * Tests the in-list ad managers. A cached A/B configuration sets how many photos must be taken
 * before each manager may load an ad. An ad view built from a loaded ad hides itself and reports a
 * close. A reused image view keeps the latest image, and the float-window SDK preferences follow
 * buy channel updates.
 */
package com.obmeren.superpro.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.bd.buychannel.BuyChannelApi;
import com.cs.bd.buychannel.buyChannel.bean.BuyChannelBean;
import com.cs.bd.fwad.api.FwadApi;
import com.google.common.util.concurrent.MoreExecutors;
import com.obmeren.superpro.R;
import com.obmeren.superpro.abtest.AbtestBean;
import com.obmeren.superpro.abtest.AbtestCenterHelper;
import com.obmeren.superpro.ads.fakefloatwindowad.FakeFloatWindowAdManager;
import com.obmeren.superpro.ads.fakeunlockad.FakeUnlockAdManager;
import com.obmeren.superpro.ads.floatwindowad.FloatWindowAdHelper;
import com.obmeren.superpro.ads.view.AdLayout;
import com.obmeren.superpro.ads.view.AdViewFactory;
import com.obmeren.superpro.common.constant.LockerEnv;
import com.obmeren.superpro.utils.tools.FileUtil;
import com.obmeren.superpro.utils.image.ImageLoaderManager;
import com.obmeren.superpro.utils.tools.SpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ExecutorService;

@RunWith(RobolectricTestRunner.class)
public class InListAdsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void photosCountedUpToTheAbNumberLoadAnAdThatTheListsShowUntilClosed() throws Exception {
        // The A/B configuration asks for 2 photos before the unlock ad, 1 before the float-window ad.
        FileUtil.saveObject(app, AbtestCenterHelper.cacheFileName, AbtestBean.fromJson(new JSONObject(
                "{\"success\":true,\"datas\":{\"infos_450\":{\"cfgs\":[{\"take_photo_count_for_un_lock_ad\":\"2\","
                        + "\"take_photo_count_for_float_window_ad\":\"1\"}]}}}")));
        SpUtils photoCounts = SpUtils.getSp("sp_default_main_process");
        // Both counters start at 1, which meets the float-window threshold of 1 but not the unlock
        // threshold of 2, so only the float-window request yields an ad.
        photoCounts.putInt("take_photo_count_for_un_lock_ad", 1);
        photoCounts.putInt("take_photo_count_for_float_window_ad", 1);
        FakeUnlockAdManager unlockAd = FakeUnlockAdManager.getInstance();
        FakeFloatWindowAdManager floatWindowAd = FakeFloatWindowAdManager.getInstance();
        // Clearing any ad left by other tests makes hasAd depend only on the requests below.
        unlockAd.clearAdModuleInfo();
        floatWindowAd.clearAdModuleInfo();

        unlockAd.requestAd();
        floatWindowAd.requestAd();
        // Idling runs the load results posted to the main looper before hasAd is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(unlockAd.hasAd());
        assertTrue(floatWindowAd.hasAd());
        photoCounts.putInt("take_photo_count_for_un_lock_ad", 2);
        unlockAd.requestAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(unlockAd.hasAd());

        AdLayout adView = (AdLayout) floatWindowAd.getAdConfig().buildAdView(app, floatWindowAd.getAdModuleInfo());
        assertEquals("Test ad 6930", ((TextView) adView.findViewById(R.id.ad_title)).getText().toString());
        boolean[] closed = new boolean[1];
        adView.setOnAdClickListener(() -> closed[0] = true);
        // The close button both hides the whole ad view and fires the click listener set just
        // before it.
        adView.findViewById(R.id.close_button).performClick();
        assertEquals(View.GONE, adView.getVisibility());
        assertTrue(closed[0]);

        // After the reset the photo count no longer meets the threshold, so a fresh request after
        // clearing loads nothing.
        floatWindowAd.resetTakePhotoCount();
        floatWindowAd.clearAdModuleInfo();
        floatWindowAd.requestAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(floatWindowAd.hasAd());
    }

    @Test
    public void anEarlierAdsLateImageLeavesTheReusedViewToTheNewAd() {
        // Both images come from the icon cache; the loads run at once and their results wait on the main looper.
        ImageLoaderManager loader = ImageLoaderManager.getInstance();
        // The loader's executor is swapped for a direct one, so both loads run inside loadImage
        // and only their main-thread results stay queued; the old executor goes back in finally.
        ExecutorService executor = ReflectionHelpers.getField(loader, "executor");
        ReflectionHelpers.setField(loader, "executor", MoreExecutors.newDirectExecutorService());
        try {
            String earlier = "http://127.0.0.1/earlier_w720.jpg";
            String current = "http://127.0.0.1/current.png";
            for (String url : new String[] {earlier, current}) {
                // Each image is saved under the icon path plus the URL's hashCode, so the loader
                // finds it there without a download.
                FileUtil.saveBitmapToFile(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888),
                        LockerEnv.Path.iconPath + url.hashCode(), Bitmap.CompressFormat.PNG);
            }
            ImageView view = new ImageView(app);
            AdViewFactory.loadImage(view, earlier, false);
            // The second call tags the view with its own URL; when the earlier result is handled
            // on the main looper, the tag no longer matches and the view is left to the current
            // ad.
            AdViewFactory.loadImage(view, current, false);
            shadowOf(Looper.getMainLooper()).idle();
            // The tag under R.string.app_name holds the URL the view is waiting for.
            assertEquals(current, view.getTag(R.string.app_name));
            assertNotNull(view.getDrawable());
        } finally {
            ReflectionHelpers.setField(loader, "executor", executor);
        }
    }

    @Test
    public void floatWindowSdkGetsTheBuyChannelAndUserType() {
        SharedPreferences sdk = app.getSharedPreferences(FwadApi.PREFS, 0);
        // At start the SDK preferences already hold the organic channel and its user type.
        assertEquals("organic", sdk.getString("buy_channel", null));
        assertEquals(BuyChannelBean.organic().getUserType(), sdk.getInt("user_type", -1));
        BuyChannelApi.update(new BuyChannelBean("campaign", 2));
        try {
            // updateParams copies the current channel and user type into the SDK's preferences;
            // finally restores the organic channel for other tests.
            FloatWindowAdHelper.updateParams();
            assertEquals("campaign", sdk.getString("buy_channel", null));
            assertEquals(2, sdk.getInt("user_type", -1));
        } finally {
            BuyChannelApi.update(BuyChannelBean.organic());
        }
    }
}
