/*
 * Holds one AdModule per virtual id in a per-instance map; putModule replaces any earlier module
 * for that id and getModule returns null when none is stored.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.manager;

import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.AdModule;

import java.util.HashMap;

public class AdModuleManager {

    private HashMap<Integer, AdModule> modules = new HashMap<>();

    public void putModule(int virtualId, AdModule module) {
        modules.put(virtualId, module);
    }

    public AdModule getModule(int virtualId) {
        return modules.get(virtualId);
    }
}
