// Stand-in for the maker's ad SDK: its local A/B test of MoPub refresh strictness. Its server
// config can't be had, so every position is in the strict group (refresh only on a lit screen).
package com.cs.bd.mopub.utils;

import android.content.Context;

public class SimpleAB {
    private static SimpleAB instance;
    private final ABResult result = new ABResult();

    public static synchronized SimpleAB getInstance(Context context) {
        if (instance == null) {
            instance = new SimpleAB();
        }
        return instance;
    }

    public ABResult getResult() {
        return result;
    }

    public static class ABResult {
        public boolean isPassed(Context context, int position) {
            return true;
        }
    }
}
