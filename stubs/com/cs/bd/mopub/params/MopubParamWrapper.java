// Stand-in for the maker's ad SDK (com.cs.bd.mopub; not served): the parameters of one MoPub
// banner position: its ad unit id, its ad config, and whether its banner loads right away.
package com.cs.bd.mopub.params;

import com.cs.bd.ad.sdk.MoPubAdConfig;

public class MopubParamWrapper {
    private final String name;
    private final MoPubAdConfig adConfig;
    private final boolean checked;

    public MopubParamWrapper(String name, MoPubAdConfig adConfig, boolean checked) {
        this.name = name;
        this.adConfig = adConfig;
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public MoPubAdConfig getAdConfig() {
        return adConfig;
    }

    public boolean isChecked() {
        return checked;
    }
}
