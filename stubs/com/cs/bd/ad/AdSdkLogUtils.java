// Stand-in for the maker's ad SDK: the text of a load's failure code.
package com.cs.bd.ad;

public class AdSdkLogUtils {
    public static final int FAIL_NO_AD = 1;
    public static final int FAIL_NO_SUPPORTED_TYPE = 2;

    public static String getFailStatusDescription(int statusCode) {
        switch (statusCode) {
            case FAIL_NO_AD:
                return "no ad";
            case FAIL_NO_SUPPORTED_TYPE:
                return "no supported ad type";
            default:
                return "fail " + statusCode;
        }
    }
}
