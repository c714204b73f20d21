// Stand-in for the maker's ad SDK: the refresher that does nothing.
package com.cs.bd.mopub.autofresh.base;

public class NullAutoRefresh implements IAutoRefresh {
    @Override
    public void setAutoRefreshEnabled(boolean enabled) {
    }

    @Override
    public void destroy() {
    }
}
