/*
 * Declares the calls CsMopubView makes on its chosen state; onHomeKeyPressed and destroy are not
 * called by CsMopubView itself, and AbstractMopubState maps destroy to stopRefresh.
 */
package com.cs.bd.mopub.mopubstate;

import com.mopub.mobileads.MoPubView;

/**
 * How one MoPub banner refreshes, driven by its CsMopubView: screen on (restoreVisibility) and
 * off, first attach (show), attach (activate) and detach (deactivate), activity resume and pause.
 */
public interface MopubState {
    void restoreVisibility();

    void activate();

    void deactivate();

    void onScreenOff();

    void show();

    void onHomeKeyPressed();

    void onActivityResume();

    void setMopubView(MoPubView moPubView);

    void onActivityPause();

    void destroy();
}
