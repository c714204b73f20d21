// Stand-in for the maker's float-window ad SDK (not served; its ad server can't be had): it keeps
// the server choice and the parameters it is given, in its preferences "fwad_sdk", where its ad
// service would read them.
package com.cs.bd.fwad.api;

import android.content.Context;

public class FwadApi {
    public static final String PREFS = "fwad_sdk";
    private static boolean testServer;

    public static void setsTestServer(boolean useTestServer) {
        testServer = useTestServer;
    }

    public static void init(Context context, String buyChannel, int userType, String version) {
        setParam(context, buyChannel, userType, version);
    }

    public static void setParam(Context context, String buyChannel, int userType, String version) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("test_server", testServer)
                .putString("buy_channel", buyChannel)
                .putInt("user_type", userType)
                .putString("version", version)
                .apply();
    }
}
