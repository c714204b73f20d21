// Stand-in for the maker's ad SDK: resolves an ad's click url to where it redirects (one hop, from
// the Location header), or gives the url back when it doesn't redirect or can't be reached.
package com.cs.bd.ad.url;

import android.content.Context;

import com.cs.bd.ad.http.bean.ParamsBean;

import java.net.HttpURLConnection;
import java.net.URL;

public class AdRedirectUrlUtils {
    public static String getHttpRedirectUrlFromLocation(Context context, ParamsBean params, String moduleId,
                                                        String mapId, String aId, String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            if (code / 100 == 3 && location != null) {
                return new URL(new URL(url), location).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return url;
    }
}
