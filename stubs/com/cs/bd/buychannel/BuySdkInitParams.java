// Stand-in for the maker's buy-channel SDK com.cs.bd.buychannel (not served): the init
// parameters, with the short names its callers use (Builder.a() builds). Only the protocol-19
// handler is used by the stand-in; the rest is what a real attribution request would carry.
package com.cs.bd.buychannel;

public class BuySdkInitParams {
    final IProtocal19Handler protocal19Handler;

    private BuySdkInitParams(IProtocal19Handler protocal19Handler) {
        this.protocal19Handler = protocal19Handler;
    }

    /** Called by the SDK when protocol 19 should be uploaded again. */
    public interface IProtocal19Handler {
        void a();
    }

    public static class Builder {
        private final IProtocal19Handler protocal19Handler;

        public Builder(String channel, int statisticId, String cid, IProtocal19Handler protocal19Handler,
                       boolean isApkUpLoad45, String key1, String key2) {
            this.protocal19Handler = protocal19Handler;
        }

        public BuySdkInitParams a() {
            return new BuySdkInitParams(protocal19Handler);
        }
    }
}
