// Stand-in for the maker's buy-channel SDK com.cs.bd.buychannel (not served; its attribution
// server can't be had). It keeps the short names its callers use. Every install is organic (no
// paid channel); only a test's own call to update() sets another channel: then, as the SDK does
// once a channel is known, protocol 19 is asked for again and the registered listeners are told.
package com.cs.bd.buychannel;

import android.app.Application;
import android.content.Context;

import com.cs.bd.buychannel.buyChannel.bean.BuyChannelBean;

import java.util.ArrayList;
import java.util.List;

public class BuyChannelApi {
    private static final List<IBuyChannelUpdateListener> listeners = new ArrayList<>();
    private static BuySdkInitParams params;
    private static BuyChannelBean bean;

    /** Debug mode; the stand-in has nothing more to log. */
    public static void a() {
    }

    /** Init (once a process): an organic install until an update says otherwise. */
    public static void a(Application application, BuySdkInitParams initParams) {
        params = initParams;
        synchronized (listeners) {
            listeners.clear();
        }
        if (bean == null) {
            bean = BuyChannelBean.organic();
        }
    }

    public static void a(Context context, IBuyChannelUpdateListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /** The buy-channel info; null before init. */
    public static BuyChannelBean a(Context context) {
        return bean;
    }

    /** For a test only: the channel the attribution server would have sent. */
    public static void update(BuyChannelBean newBean) {
        bean = newBean;
        if (params != null) {
            params.protocal19Handler.a();
        }
        List<IBuyChannelUpdateListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (IBuyChannelUpdateListener listener : copy) {
            listener.onBuyChannelUpdate(newBean.getBuyChannel());
        }
    }
}
