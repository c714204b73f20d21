// Stand-in for the maker's buy-channel SDK com.cs.bd.buychannel (not served): the install's buy
// channel and user type. Callers read them under both names: getBuyChannel()/d() and
// getUserType()/a().
package com.cs.bd.buychannel.buyChannel.bean;

public class BuyChannelBean {
    public static final String ORGANIC = "organic";
    public static final int USER_TYPE_ORGANIC = 0;

    private final String buyChannel;
    private final int userType;

    public BuyChannelBean(String buyChannel, int userType) {
        this.buyChannel = buyChannel;
        this.userType = userType;
    }

    public static BuyChannelBean organic() {
        return new BuyChannelBean(ORGANIC, USER_TYPE_ORGANIC);
    }

    public String getBuyChannel() {
        return buyChannel;
    }

    public int getUserType() {
        return userType;
    }

    public int a() {
        return userType;
    }

    public String d() {
        return buyChannel;
    }

    @Override
    public String toString() {
        return "BuyChannelBean{buyChannel='" + buyChannel + "', userType=" + userType + "}";
    }
}
