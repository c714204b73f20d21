// Stand-in for the maker's ad SDK: a banner refresher that runs while enabled.
package com.cs.bd.mopub.autofresh.base;

public interface IAutoRefresh {
    void setAutoRefreshEnabled(boolean enabled);

    void destroy();
}
