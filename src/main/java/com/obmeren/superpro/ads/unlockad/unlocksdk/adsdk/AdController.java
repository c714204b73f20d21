/*
 * Process-wide singleton that keeps one AdModule per ad position and gives access to cached ad
 * sources. Modules are stored in an AdModuleManager, and every module created here shares the
 * single ICacheManager. Because of this, a source cached by a module can be read back through
 * getAdSource for the same position. A position must first get a module from obtainModule, because
 * requestModule does nothing when no module exists.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk;

import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.interf.ICacheManager;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.interf.IModuleCallback;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.manager.AdCacheManager;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.manager.AdModuleManager;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.model.AdCacheBean;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source.AdSource;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.LogPrint;

public class AdController {

    public static final boolean logEnabled = !LogPrint.isDisabled();
    private static AdController instance = null;

    private AdModuleManager moduleManager;
    private ICacheManager cacheManager;

    /**
     * The instance is created lazily under the class lock, so concurrent first calls all receive
     * the same instance.
     */
    public static synchronized AdController getInstance() {
        if (instance == null) {
            instance = new AdController();
        }
        return instance;
    }

    private AdController() {
        moduleManager = new AdModuleManager();
        cacheManager = new AdCacheManager();
    }

    /**
     * 获取广告位对应的模块，不存在时创建并登记
     */
    public synchronized AdModule obtainModule(int pos, int vituriId, IModuleCallback listener) {
        // If pos already has a module, vituriId is ignored, the existing module is returned, and
        // the listener gets onModuleFound. Only a newly created module reaches onModuleCreated.
        AdModule module = getModule(pos);
        if (module != null) {
            if (listener != null) {
                if (logEnabled) {
                    LogPrint.debug("AdModule", String.format("[position:%d] updateModule--[%s]", pos, module.toString()));
                }
                listener.onModuleFound(module);
            }
        } else {
            // The new module gets the shared cacheManager and is registered before the listener is
            // told. A listener that calls getModule(pos) from onModuleCreated therefore finds it.
            module = new AdModule(pos, vituriId, cacheManager);
            moduleManager.putModule(pos, module);
            if (listener != null) {
                listener.onModuleCreated(module);
                if (logEnabled) {
                    LogPrint.debug("AdModule", String.format("[position:%d] initModule--[%s]", pos, module.toString()));
                }
            }
        }
        return module;
    }

    public void requestModule(int pos) {
        AdModule module = getModule(pos);
        if (module != null) {
            module.startRequest();
        }
    }

    public AdSource getAdSource(int pos) {
        AdCacheBean bean = getCacheBean(pos);
        // Null when the position has no valid cache entry.
        return bean != null ? bean.getAdSource() : null;
    }

    private AdCacheBean getCacheBean(int pos) {
        return cacheManager.getValidCache(pos);
    }

    public AdModule getModule(int pos) {
        return moduleManager.getModule(pos);
    }

}
