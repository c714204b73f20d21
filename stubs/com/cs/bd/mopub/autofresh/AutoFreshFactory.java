// Stand-in for the maker's ad SDK: its banner refreshers hand the refresh to the MoPub view shown,
// switching MoPub's own auto-refresh of the position's banner.
package com.cs.bd.mopub.autofresh;

import android.content.Context;

import com.cs.bd.mopub.autofresh.base.IAutoRefresh;
import com.cs.bd.mopub.mopubstate.CsMopubView;
import com.cs.bd.mopub.params.MopubParamWrapper;
import com.mopub.mobileads.MoPubView;

public class AutoFreshFactory {
    public static IAutoRefresh createAutoFresh(Context context, MopubParamWrapper pw, CsMopubView.AutoFreshType type,
                                               final CsMopubView csView) {
        return new IAutoRefresh() {
            private boolean destroyed;

            @Override
            public void setAutoRefreshEnabled(boolean enabled) {
                if (!destroyed && csView.getChildCount() > 0 && csView.getChildAt(0) instanceof MoPubView) {
                    ((MoPubView) csView.getChildAt(0)).setAutorefreshEnabled(enabled);
                }
            }

            @Override
            public void destroy() {
                destroyed = true;
            }
        };
    }
}
