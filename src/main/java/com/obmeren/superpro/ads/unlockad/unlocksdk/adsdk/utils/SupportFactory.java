/*
 * Assembles an AdSet from up to six AdType entries in four groups, added in a fixed order. A group
 * is skipped when its named file exists in LogPrint's directory. logFileExists returns false while
 * LogPrint is disabled, so with logging off every group is included.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils;

import com.cs.bd.ad.params.AdSet;

import java.util.ArrayList;

/**
 * Builds the supported ad set; a flag file in the log directory switches off the matching ad types.
 */
public class SupportFactory {

    public static AdSet buildAdSet() {

        AdSet.Builder builder = new AdSet.Builder();
        ArrayList<AdSet.AdType> list = new ArrayList<>();

        addFacebookTypes(list);
        addInterstitialTypes(list);
        addNativeTypes(list);
        addBannerTypes(list);


        // Entries go into the builder in list order: the two id -1 entries first, then 8, then the
        // three 39 entries.
        for (AdSet.AdType adType : list) {
            builder.add(adType);
        }

        return builder.build();
    }

    private static void addBannerTypes(ArrayList<AdSet.AdType> list) {
        // Each name starts with a slash because logFileExists appends it directly to the directory
        // path.
        if (!LogPrint.logFileExists("/nomopubbanner.txt")) {
            list.add(new AdSet.AdType(39, 5));
            list.add(new AdSet.AdType(39, 1));
        }
    }

    private static void addNativeTypes(ArrayList<AdSet.AdType> list) {
        if (!LogPrint.logFileExists("/nomopubnative.txt")) {
            list.add(new AdSet.AdType(39, 3));
        }
    }

    private static void addInterstitialTypes(ArrayList<AdSet.AdType> list) {
        if (!LogPrint.logFileExists("/noadmobinter.txt")) {
            list.add(new AdSet.AdType(8, 2));
        }
    }

    private static void addFacebookTypes(ArrayList<AdSet.AdType> list) {
        // Both entries in this group depend on a single file, so one file removes the pair.
        if (!LogPrint.logFileExists("/nofbinter.txt")) {
            list.add(new AdSet.AdType(2, -1));
            list.add(new AdSet.AdType(11, -1));
        }
    }


}
