// Stand-in for the maker's ad SDK: Facebook options of a load.
package com.cs.bd.ad.sdk;

public class FacebookAdConfig {
}
