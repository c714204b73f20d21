/*
 * Wraps the banner in a FrameLayout, sets itself as the banner's listener and picks one
 * MopubState, once, in the constructor. While the view is attached to a window it registers a
 * screen on/off receiver and activity lifecycle callbacks on the application context and turns
 * their events into state calls. Detaching unregisters both and deactivates the state. Banner
 * callbacks are forwarded unchanged to the listener when one was given.
 */
package com.cs.bd.mopub.mopubstate;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.cs.bd.mopub.params.MopubParamWrapper;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

/**
 * Shows one MoPub banner of an ad position and passes its callbacks to the owner's listener. The
 * refresh is left to a state from MopubStateFactory (a diluting one, else the normal auto-fresh
 * one, else the default), which gets the screen, window and activity events.
 */
public class CsMopubView extends FrameLayout implements MoPubView.BannerAdListener {

    /**
     * Tells AutoFreshFactory which refresher to make; DiluteAutoFreshState asks for
     * DILUTE_AUTOFRESH.
     */
    public enum AutoFreshType {
        NORMOL_AUTOFRESH, DILUTE_AUTOFRESH
    }

    private final int position;
    private final MoPubView.BannerAdListener listener;
    private final MopubState state;
    private MoPubView moPubView;
    /**
     * Set on the first attach, so show() runs once in the view's life while activate() runs on
     * every attach.
     */
    private boolean shown;

    /**
     * Only the two actions in the filter arrive: screen on restores visibility (and for the dilute
     * state its refresh), and screen off goes to onScreenOff.
     */
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                state.restoreVisibility();
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                state.onScreenOff();
            }
        }
    };

    /**
     * Registered with the application, so it hears every activity; events are passed on only for
     * the activity that is this view's context, which can match only when the view was built with
     * an Activity context.
     */
    private final Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity activity) {
            if (activity == getContext()) {
                state.onActivityResume();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity == getContext()) {
                state.onActivityPause();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public CsMopubView(Context context, int position, MoPubView moPubView, MopubParamWrapper pw,
                       MoPubView.BannerAdListener listener) {
        super(context);
        // Assigned before the factory calls, because AbstractMopubState reads it through
        // getPosition in its constructor.
        this.position = position;
        this.listener = listener;
        this.moPubView = moPubView;
        // Set before the state is made, so load and failure callbacks already come through this
        // view.
        moPubView.setBannerAdListener(this);
        addView(moPubView);
        // A null from one create method moves on to the next, so the dilute state comes first,
        // then normal auto-fresh, then createMopubState.
        MopubState chosen = MopubStateFactory.createDiluteAutoFreshState(position, context, this, moPubView, pw);
        if (chosen == null) {
            chosen = MopubStateFactory.createNormalAutoFreshState(position, context, this, moPubView, pw);
        }
        if (chosen == null) {
            chosen = MopubStateFactory.createMopubState(position, context, this, moPubView, pw);
        }
        state = chosen;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Shows the given banner in place of the current one.
     */
    public void setNewMopubView(MoPubView newView) {
        // Passing null, or the banner already shown, does nothing.
        if (newView != null && newView != moPubView) {
            removeView(moPubView);
            // A view can have only one parent and addView throws otherwise, so the new banner is
            // first taken out of any container it is in.
            if (newView.getParent() != null) {
                ((android.view.ViewGroup) newView.getParent()).removeView(newView);
            }
            moPubView = newView;
            newView.setBannerAdListener(this);
            addView(newView);
            // The state is told last, so that its refresh binds to the banner now on screen.
            state.setMopubView(newView);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registered here and unregistered in onDetachedFromWindow, so screen and activity events
        // reach the state only while the view is attached.
        getContext().getApplicationContext().registerReceiver(screenReceiver, filter);
        ((Application) getContext().getApplicationContext()).registerActivityLifecycleCallbacks(activityCallbacks);
        // show comes before activate, so on the first attach the banner is made visible before
        // activate's hook runs.
        if (!shown) {
            shown = true;
            state.show();
        }
        state.activate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().getApplicationContext().unregisterReceiver(screenReceiver);
        ((Application) getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(activityCallbacks);
        // The state is deactivated after both listeners are removed, so no screen or activity
        // event reaches it while detached.
        state.deactivate();
    }

    /**
     * Each banner callback is forwarded unchanged; the listener is optional, so every one of them
     * checks it for null.
     */
    @Override
    public void onBannerLoaded(MoPubView banner) {
        if (listener != null) {
            listener.onBannerLoaded(banner);
        }
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        if (listener != null) {
            listener.onBannerFailed(banner, errorCode);
        }
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
        if (listener != null) {
            listener.onBannerClicked(banner);
        }
    }

    @Override
    public void onBannerExpanded(MoPubView banner) {
        if (listener != null) {
            listener.onBannerExpanded(banner);
        }
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
        if (listener != null) {
            listener.onBannerCollapsed(banner);
        }
    }
}
