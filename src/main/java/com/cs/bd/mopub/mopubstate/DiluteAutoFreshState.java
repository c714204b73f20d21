/*
 * Switches its refresher on and off for the events CsMopubView passes on: on for first show,
 * screen on, activity resume and re-attach, and off for screen off, detach, activity pause and the
 * home key. The refresher is made once in the constructor for the CsMopubView, and bindView is
 * empty, so swapping banners changes nothing here.
 */
package com.cs.bd.mopub.mopubstate;

import android.content.Context;

import com.cs.bd.mopub.autofresh.AutoFreshFactory;
import com.cs.bd.mopub.autofresh.base.IAutoRefresh;
import com.cs.bd.mopub.autofresh.base.NullAutoRefresh;
import com.cs.bd.mopub.params.MopubParamWrapper;
import com.mopub.mobileads.MoPubView;

/**
 * For a position with a dilute configuration: the banner is refreshed by its own diluting
 * refresher, which runs only while the banner is on a lit screen.
 */
public class DiluteAutoFreshState extends AbstractMopubState {
    private IAutoRefresh autoRefresh;

    public DiluteAutoFreshState(Context context, int position, CsMopubView csMopubView, MoPubView moPubView,
                                MopubParamWrapper pw) {
        super(csMopubView, moPubView);
        autoRefresh = AutoFreshFactory.createAutoFresh(context, pw, CsMopubView.AutoFreshType.DILUTE_AUTOFRESH, csMopubView);
    }

    @Override
    protected void bindView(MoPubView moPubView) {
    }

    @Override
    public void restoreVisibility() {
        super.restoreVisibility();
        autoRefresh.setAutoRefreshEnabled(true);
    }

    @Override
    public void onScreenOff() {
        autoRefresh.setAutoRefreshEnabled(false);
    }

    @Override
    protected void onActivated() {
        // Only a re-attach turns the refresh on here; on the first attach show() has already done
        // so.
        if (detached) {
            autoRefresh.setAutoRefreshEnabled(true);
        }
    }

    @Override
    protected void onDeactivated() {
        autoRefresh.setAutoRefreshEnabled(false);
    }

    @Override
    public void show() {
        super.show();
        autoRefresh.setAutoRefreshEnabled(true);
    }

    @Override
    public void onHomeKeyPressed() {
        autoRefresh.setAutoRefreshEnabled(false);
    }

    @Override
    public void onActivityResume() {
        autoRefresh.setAutoRefreshEnabled(true);
    }

    @Override
    public void onActivityPause() {
        // A pause is handled exactly like the home key.
        onHomeKeyPressed();
    }

    @Override
    protected void stopRefresh() {
        autoRefresh.destroy();
        // The methods above call autoRefresh with no null check, so a NullAutoRefresh is swapped
        // in to keep them working after destroy.
        autoRefresh = new NullAutoRefresh();
    }
}
