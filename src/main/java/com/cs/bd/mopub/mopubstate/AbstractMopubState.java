/*
 * Implements the MopubState calls every state shares, such as showing the container, tracking
 * detach and swapping the banner, and leaves the refresh work to the subclass hooks. Context and
 * position are read once from the CsMopubView when the state is built.
 */
package com.cs.bd.mopub.mopubstate;

import android.content.Context;
import android.view.View;

import com.mopub.mobileads.MoPubView;

/**
 * Base of the states: keeps the banner and its CsMopubView. detached is true from a detach until
 * the next attach has been handled, so onActivated can tell a re-attach from the first one.
 */
public abstract class AbstractMopubState implements MopubState {
    protected final Context context;
    protected final CsMopubView csView;
    protected final int position;
    protected boolean detached;
    private MoPubView moPubView;

    public AbstractMopubState(CsMopubView csView, MoPubView moPubView) {
        this.csView = csView;
        this.context = csView.getContext();
        // The position is copied here, so it must already be set on csView when a state is made;
        // CsMopubView assigns it before it calls the factory.
        this.position = csView.getPosition();
        this.moPubView = moPubView;
    }

    @Override
    public void restoreVisibility() {
        csView.setVisibility(View.VISIBLE);
    }

    @Override
    public void show() {
        csView.setVisibility(View.VISIBLE);
    }

    @Override
    public void activate() {
        // onActivated runs before detached is cleared, so it can still see a preceding detach; on
        // the first attach detached is false.
        onActivated();
        detached = false;
    }

    @Override
    public void deactivate() {
        // Set before the hook runs, so onDeactivated already sees the banner as detached.
        detached = true;
        onDeactivated();
    }

    @Override
    public void setMopubView(MoPubView moPubView) {
        // The field is replaced before bindView, so setAutoRefreshEnabled acts on the new banner
        // from this point on.
        this.moPubView = moPubView;
        bindView(moPubView);
    }

    @Override
    public void destroy() {
        // Only the refresh is stopped here; the MoPubView itself is not touched.
        stopRefresh();
    }

    protected void setAutoRefreshEnabled(boolean enabled) {
        // Null until a banner is given, in which case the call does nothing.
        if (moPubView != null) {
            moPubView.setAutorefreshEnabled(enabled);
        }
    }

    protected abstract void bindView(MoPubView moPubView);

    protected abstract void onActivated();

    protected abstract void onDeactivated();

    protected abstract void stopRefresh();
}
