/*
 * Configures a newly created AdModule for testing: registers a statistics listener and an
 * AdLibraryTest logger, then updates the configuration; a found module gets no setup.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.test;

import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.AdModule;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.interf.IConfigInfo;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.interf.IModuleCallback;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.lifecycle.CommonAdStatistic;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.model.AdConfiguration;

/**
 * Once the module is created, it attaches the statistics listener and the test lifecycle, then
 * turns off show enforcement.
 */
class AdLibraryTestCallback implements IModuleCallback {
    /**
     * One logger per callback instance, reused if onModuleCreated runs more than once on the same
     * instance.
     */
    AdLibraryTest lifecycle = new AdLibraryTest();

    @Override
    public void onModuleCreated(AdModule module) {
        module.addLifecycleListener(new CommonAdStatistic());
        module.addLifecycleListener(lifecycle);

        // Runs after both listeners are registered, so they are in place before the configuration
        // change.
        module.updateConfig(new IConfigInfo() {
            @Override
            public void applyConfig(AdConfiguration configuration) {
                configuration.setShowEnforceInvalid(false);
            }
        });
    }

    @Override
    public void onModuleFound(AdModule module) {
    }
}
