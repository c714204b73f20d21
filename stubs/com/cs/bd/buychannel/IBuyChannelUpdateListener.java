// Stand-in for the maker's buy-channel SDK com.cs.bd.buychannel (not served): told when the
// install's buy channel changes.
package com.cs.bd.buychannel;

public interface IBuyChannelUpdateListener {
    void onBuyChannelUpdate(String buyChannel);
}
