/*
 * Reads an ad's title from JSON; null input leaves title null.
 */
package com.cs.bd.statistics.adinfo.bean;

import org.json.JSONObject;

public class AdInfo {
    public String title;

    public AdInfo(JSONObject adJo) {
        if(adJo != null) {
            title = adJo.optString("title");
        }
    }
}
