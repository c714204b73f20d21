/*
 * Checks that MoPubView autorefresh is switched off while the screen is off or the activity is
 * paused, and switched back on afterwards. The first test drives a CsMopubView set as the content
 * view through screen broadcasts and activity pause and resume. The second calls
 * NormalAutoFreshState directly in the order show, activate, deactivate, activate.
 */
package com.cs.bd.mopub.mopubstate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cs.bd.mopub.params.MopubParamWrapper;
import com.mopub.mobileads.MoPubView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MopubStateTest {

    @Test
    public void bannerRefreshesOnlyOnALitScreenInAResumedActivity() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        MoPubView banner = new MoPubView(activity);
        activity.setContentView(new CsMopubView(activity, 1, banner, new MopubParamWrapper("unit", null, false), null));

        // Broadcasts are delivered only when the main looper is idled, so each one is followed by
        // idle before its assertion.
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(banner.getAutorefreshEnabled());
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(banner.getAutorefreshEnabled());

        // Pause and resume run their lifecycle callbacks synchronously, so no looper idle is
        // needed before asserting.
        controller.pause();
        assertFalse(banner.getAutorefreshEnabled());
        controller.resume();
        assertTrue(banner.getAutorefreshEnabled());
    }

    @Test
    public void normalAutoFreshBannerRefreshesAgainWhenReattached() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MoPubView banner = new MoPubView(activity);
        MopubParamWrapper pw = new MopubParamWrapper("unit", null, true);
        MopubState state = new NormalAutoFreshState(new CsMopubView(activity, 1, banner, pw, null), banner, pw);
        state.show();
        state.activate();
        // After deactivate turns refresh off, a second activate must turn it on again.
        state.deactivate();
        assertFalse(banner.getAutorefreshEnabled());
        state.activate();
        assertTrue(banner.getAutorefreshEnabled());
    }
}
