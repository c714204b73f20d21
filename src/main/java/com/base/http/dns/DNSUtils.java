/*
 * Rewrites request URLs so that chosen hosts are addressed by IP, resolving those hosts through a
 * DNS-over-HTTPS JSON endpoint. resolveUrl rewrites only hosts in the shared hosts list and calls
 * resolveDomain. resolveDomain serves an unexpired entry from domainCache. Otherwise it allows one
 * network lookup per host every five minutes via queryTimes, then caches what parseResponse
 * builds. Both maps are shared by all callers, and evict clears a host from both.
 */
package com.base.http.dns;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.base.http.Http;
import com.base.http.ServicesLog;
import com.base.http.request.Request;
import com.base.http.response.Response;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 利用https://dns.google.com解析域名，将url中的域名替换为ip
 */
public class DNSUtils {

    /**
     * Hosts opted in to IP rewriting; resolveUrl leaves any other host alone and HostsRefresher
     * walks this list. getHosts returns this list itself, so callers opt hosts in by adding to
     * what it returns.
     */
    static List<String> hosts = new ArrayList<>();

    /**
     * The DNS-over-HTTPS service queried by resolveDomain.
     */
    public static String resolverUrl = "https://dns.google.com";

    public static List<String> getHosts() {
        return hosts;
    }

    /**
     * Maps each host to its last parsed answer. Entries stay after they expire until a newer
     * lookup replaces them or evict removes them.
     */
    private static Map<String, DomainInfo> domainCache = Collections.synchronizedMap(new HashMap<String, DomainInfo>());

    /**
     * Maps each host to the earliest epoch-millisecond time at which resolveDomain may query the
     * network for it again.
     */
    private static Map<String, Long> queryTimes = Collections.synchronizedMap(new HashMap<String, Long>());

    /**
     * 解析域名 返回域名，ip对象
     */
    @WorkerThread
    public static DomainInfo resolveDomain(String host){
        // This is a substring test against resolverUrl, so any host whose text appears inside that
        // URL is never looked up.
        if(resolverUrl.contains(host)) //不发送请求dns.google域名的解析
            return null;

        DomainInfo domainInfo = domainCache.get(host);
        // An expired entry falls through but stays in domainInfo, so it is what gets returned if
        // the request below throws or comes back unsuccessful.
        if(domainInfo != null && domainInfo.getExpiresAt() > System.currentTimeMillis())
            return domainInfo;
        // The window is claimed before the request is sent, so a failed lookup also blocks new
        // ones for five minutes. Example: a lookup at t=0 stores 300000; a call at t=120000
        // without a fresh cache entry returns null with no request, and a call at t=300001 queries
        // again.
        Long nextQueryTime = queryTimes.get(host);
        if(nextQueryTime != null)
            if(nextQueryTime > System.currentTimeMillis())
                return null;
            else
                queryTimes.put(host, System.currentTimeMillis() + 5 * 60 * 1000);
        else
            queryTimes.put(host,System.currentTimeMillis() + 5 * 60 * 1000);

        // Sends GET {resolverUrl}/resolve?name=host with no retries and 5-second connect and read
        // timeouts. execute() blocks, which is why the method needs a worker thread.
        Request request = Http.get().setUrl(resolverUrl)
                .setPath("/resolve")
                .setRetryNum(0)
                .setConnectTimeout(5000)
                .setReadTimeout(5000)
                .addParam("name", host)
                .build();
        try {
            Response response = request.execute();
            if (response.isSuccessful()) {
                String respBody = response.getBody();
                // A null parse result (no A record or bad JSON) replaces any stale entry here, so
                // null is returned and the old cache entry is left untouched.
                domainInfo = parseResponse(respBody);
                if(domainInfo != null){
                    domainCache.put(host, domainInfo);
                }
            }
        } catch (IOException e) {}
        return domainInfo;
    }

    /**
     * 解析url 返回ip地址url
     */
    @WorkerThread
    public static String resolveUrl(URL url) {
        String host = url.getHost();
        String protocol = url.getProtocol();     //获取协议

        // Hosts that are not listed or cannot be resolved get the original URL string back
        // unchanged.
        if(!hosts.contains(host)){
            return url.toString();
        }

        ServicesLog.logDebug("base_dns","host = " + host);

        DomainInfo domainInfo = resolveDomain(host);
        if(domainInfo == null){
            return url.toString();
        }

        String path = url.getPath();             //获取路径 /path
        String query = url.getQuery();           //获取参数(?后的内容) a=1&b=2

        StringBuffer newUrl = new StringBuffer();
        //重新整理url

        List<String> ips = domainInfo.getIps();
        if (ips.size() > 0) {
            Random random = new Random();
            String ip = ips.get(random.nextInt(ips.size()));
            //组合url
            newUrl.append(protocol).append("://");
            newUrl.append(ip)
                    .append(url.getPort() == -1 ? "" : ":" + url.getPort())
                    .append(path);
            //追加参数
            if(!TextUtils.isEmpty(query)){
                newUrl.append("?")
                        .append(query);
            }
            return newUrl.toString();
        } else {
            return url.toString();
        }
    }

    /**
     * Builds one DomainInfo from the type-1 (A) records of the Answer array. The first such record
     * supplies name, type and expiry through DomainInfo.fromJson, each later one only adds its
     * data as another IP, and other record types are skipped. Returns null for unparsable JSON or
     * when there is no A record. A partly built object is still returned if a JSONException comes
     * after the first A record.
     */
    static DomainInfo parseResponse(String respBody) {
        DomainInfo domainInfo = null;

        JSONObject root = null;
        try {
            root = new JSONObject(respBody);
            JSONArray answer = root.optJSONArray("Answer");
            if (answer != null) {
                int count = answer.length();
                for (int i = 0; i < count; i++) {
                    JSONObject object = answer.getJSONObject(i);
                    int type = object.optInt("type");
                    if(type == 1){  //A类型的才放到缓存中
                        if(domainInfo == null){
                            domainInfo = DomainInfo.fromJson(object);
                        }else{
                            String ip = object.optString("data");
                            domainInfo.addIp(ip);
                        }
                    }
                }
            }
        } catch (JSONException ex) {
            ServicesLog.logDebug("base_dns", "16842792解析失败：" + ex);
        }
        if(domainInfo != null){
            ServicesLog.logDebug("base_dns", domainInfo.toString());
        }
        return domainInfo;
    }

    /**
     * 从缓存中获取域名，ips信息
     */
    public static DomainInfo getCachedInfo(String host) {
        // Returns the entry even if it has expired, and never starts a lookup.
        return domainCache.get(host);
    }

    /**
     * Clearing queryTimes too lifts the five-minute limit, so the next resolveDomain call for this
     * host goes straight to the network.
     */
    public static void evict(String host) {
        domainCache.remove(host);
        queryTimes.remove(host);
    }
}
