/*
 * Declares the events such a variant receives (screen state, detach and first attach, activity
 * resume, a banner swap, disabling refresh and destroy); it shares no type with MopubState.
 */
package com.cs.bd.mopub.mopubstate;

import com.mopub.mobileads.MoPubView;

/**
 * The variant NormalNotAdmsMopubStateControler hands each event on to.
 */
public interface AbstractNotAdmsMopubState {
    void onScreenStateChanged(boolean focusOn);

    void onScreenOn();

    void onScreenOff();

    void onDetachedFromWindow();

    void disableRefresh();

    void onFirstAttachedToWindow();

    void onActivityResume();

    void setMopubView(MoPubView mopubView);

    void destroy();
}
