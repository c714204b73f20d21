// Stand-in for the maker's ad SDK: AdMob options of a load.
package com.cs.bd.ad.sdk;

public class AdmobAdConfig {
}
