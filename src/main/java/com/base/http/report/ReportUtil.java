/*
 * Keeps a small JSON log of recent HTTP results in a file named HttpData under the app's files
 * directory and uploads it. saveResult reads the file and merges the new result in, replacing an
 * entry with the same uri and status code or appending with a cap of ten, then rewrites the whole
 * file. uploadCachedResults posts the stored array and deletes the file on a 200 response. Reading
 * and writing happen only when external storage reports mounted read-write.
 */
package com.base.http.report;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.base.http.HttpCallback;
import com.base.http.HttpClient;
import com.base.http.HttpMethod;
import com.base.http.ServicesLog;
import com.base.http.call.AsyncCall;
import com.base.http.report.commom.DeviceBase64;
import com.base.http.request.Request;
import com.base.http.response.Response;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 上传http统计
 */
public class ReportUtil {

    /**
     * 上传缓存中的http日志信息
     */
    public static void uploadCachedResults(){
        String cachedResult = readCacheFile();
        // An empty string stands for no file, no context or unavailable storage; in each case
        // nothing is sent.
        if(!TextUtils.isEmpty(cachedResult)) {
            try {
                JSONObject root = new JSONObject(cachedResult);
                JSONArray jsonArray = root.getJSONArray("http_result_array");
                // Only the result array is uploaded; the file's date field is not sent.
                String jsonBody = jsonArray.toString();
                Context context = HttpClient.getContext();
                // With no context the file is kept for a later attempt.
                if (context == null) {
                    ServicesLog.logDebug("base_http_report", "HttpClient.getApplicationContext()==null ， 取消上传");
                } else {
                    upload(jsonBody, DeviceBase64.getEncodedDeviceInfo(context), 0);
                }
            } catch (Exception e){
                ServicesLog.logDebug("base_http_report", "Http日志缓存文件损坏，JSON解析错误，删除文件");
                deleteCacheFile();
            }
        }
    }

    /**
     * Posts body as JSON asynchronously, with deviceId as the device parameter. retryNums picks
     * the endpoint and limits resends. Attempt 0 uses reportUrls[0]; on a non-200 status or a
     * failure it resends once with retryNums 1, which uses reportUrls[1] (1 % 2). That second
     * attempt never retries.
     */
    private static void upload(final String body, final String deviceId, final int retryNums){
        String url = ReportConstants.reportUrls.get(retryNums % (ReportConstants.reportUrls.size()));
        Request.Builder builder = new Request.Builder()
                .addHeader("Content-Type", "application/json")
                .setUrl(url)
                .addParam("device", deviceId)
                .setBody(body)
                .setMethod(HttpMethod.POST);
        Request request = builder.build();
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onResponse(Response response) {
                int statusCode = response.getStatusCode();
                // Only exactly 200 counts as success; any other status, 2xx included, goes to the
                // retry path.
                if (statusCode == 200) {
                    deleteCacheFile();
                    ServicesLog.logDebug("base_http_report", "Http日志上传成功，删除文件");
                } else {
                    ServicesLog.logDebug("base_http_report", "Http日志未上传成功,状态码：" + statusCode + ",当前失败重传次数:" + retryNums);
                    if (retryNums < 1) {
                        upload(body, deviceId, retryNums + 1);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                ServicesLog.logDebug("base_http_report", "Http日志未上传成功,当前失败重传次数:" + retryNums + "," + e.getMessage());
                if (retryNums < 1) {
                    upload(body, deviceId, retryNums + 1);
                }
                e.printStackTrace();
            }
        };

        AsyncCall call = new AsyncCall(request,callback);
        HttpClient.getInstance().enqueue(call);
    }

    public static void saveResult(HttpResult httpResult){
        ServicesLog.logDebug("base_http_report", "往Http日志缓存文件中添加新的HttpResult");

        String cachedResult = readCacheFile();
        // With no readable cache, a fresh list holding only this result is started.
        if(TextUtils.isEmpty(cachedResult)) {
            LinkedList<HttpResult> linkedList = new LinkedList<HttpResult>();
            linkedList.add(httpResult);
            HttpResultDatas resultDatas = new HttpResultDatas(new Date(), linkedList);
            // jsonStr stays empty if serialization fails, and then nothing is written.
            String jsonStr = "";
            try {
                JSONObject jsonObject = datasToJson(resultDatas);
                jsonStr = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(!TextUtils.isEmpty(jsonStr))
                writeCacheFile(jsonStr);
        } else {
            HttpResultDatas offlineDatas = null;
            try {
                // If the stored JSON cannot be parsed, for example because a required field is
                // missing, offlineDatas stays null and this result is not saved.
                offlineDatas = parseResultDatas(cachedResult);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(offlineDatas != null) {
                LinkedList<HttpResult> linkedList = offlineDatas.getHttpResults();
                ServicesLog.logDebug("base_http_report", "当前Http日志缓存HttpResult数量:" + linkedList.size());
                boolean isSame = false;
                int sameIndex = -1;
                // Scans the whole list using HttpResult.equals. With several matches, sameIndex
                // ends on the last one, and that entry is the one replaced.
                for (int i = 0; i < linkedList.size(); i++) {
                    HttpResult mHttpResult = linkedList.get(i);
                    if (mHttpResult.equals(httpResult)) {
                        isSame = true;
                        ServicesLog.logDebug("base_http_report", "与Http日志缓存文件中的HttpResult重复,替换序号:" + i);
                        sameIndex = i;
                    }
                }
                // A new distinct result first drops the oldest (head) entry when ten are stored.
                // Example: 10 stored plus 1 new gives 9 old ones followed by the new one, while a
                // duplicate keeps both count and position.
                if (!isSame) {
                    if (linkedList.size() >= 10)
                        linkedList.removeFirst();
                    linkedList.add(httpResult);
                } else {
                    linkedList.set(sameIndex, httpResult);
                }
                // The date is refreshed to the time of this save.
                offlineDatas.setDate(new Date());
                offlineDatas.setHttpResults(linkedList);
                String jsonStr = "";
                try {
                    JSONObject jsonObject = datasToJson(offlineDatas);
                    jsonStr = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(!TextUtils.isEmpty(jsonStr))
                    writeCacheFile(jsonStr);
            }
        }
    }

    /**
     * Joins lines without separators, which suits the single-line JSON this class writes. Returns
     * "" when storage is unavailable, there is no context or the file does not exist. On any other
     * IOException it returns whatever was read before the error.
     */
    private static String readCacheFile() {
        ServicesLog.logDebug("base_http_report", "开始读取Http日志缓存文件");
        StringBuilder text = new StringBuilder();
        if(isStorageAvailable()) {
            File httpDataFile = getCacheFile();
            if(httpDataFile == null)        return "";
            BufferedReader br = null;
            try {
                if(httpDataFile != null) {
                    br = new BufferedReader(new FileReader(httpDataFile));
                    String line;
                    while ((line = br.readLine()) != null) {
                        text.append(line);
                    }
                    br.close();
                    ServicesLog.logDebug("base_http_report", "读取Http日志缓存文件成功,文件内容：" + text);
                }
            } catch (FileNotFoundException e) {

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return text.toString();
    }

    /**
     * PrintWriter replaces the file's whole content. Returns false when storage is unavailable,
     * there is no context or the file cannot be opened.
     */
    private static boolean writeCacheFile(String fileJSON) {
        ServicesLog.logDebug("base_http_report", "开始写入Http日志缓存文件");
        boolean result = false;
        if(isStorageAvailable()){
            try {
                File mHttpDataFile = getCacheFile();
                if(mHttpDataFile != null) {
                    PrintWriter out = new PrintWriter(mHttpDataFile);
                    out.print(fileJSON);
                    result = true;
                    out.close();
                    ServicesLog.logDebug("base_http_report", "写入Http日志缓存文件成功，文件内容：" + fileJSON);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Unlike reading and writing, deletion does not check isStorageAvailable.
     */
    private static void deleteCacheFile(){
        ServicesLog.logDebug("base_http_report", "开始删除Http日志缓存文件");
        File mHttpDataFile = getCacheFile();
        if(mHttpDataFile != null) {
            mHttpDataFile.delete();
            ServicesLog.logDebug("base_http_report", "删除Http日志缓存文件成功");
        }
    }

    /**
     * Returns null when HttpClient has no context, and callers treat that as no file.
     */
    private static File getCacheFile() {
        File dataFile = null;
        try {
            Context context = HttpClient.getContext();
            if (context != null) {
                dataFile = new File(context.getFilesDir(), "HttpData");
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return dataFile;
    }

    /**
     * Both flags are true only for MEDIA_MOUNTED, so read-only media and every other state give
     * false.
     */
    private static boolean isStorageAvailable() {
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        String status = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(status)) {
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }
        return  mExternalStorageAvailable && mExternalStorageWriteable;
    }

    /**
     * Reverses datasToJson. http_result_array and each entry's status, method, uri and
     * response_time are required, because getInt and getString throw JSONException when a key is
     * absent. An unparsable date falls back to the current time instead of failing.
     */
    private static HttpResultDatas parseResultDatas(String fileJSON) throws JSONException {
        JSONObject root = new JSONObject(fileJSON);
        String dateStr = root.getString("date");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date mDate = null;
        try {
            mDate = format.parse(dateStr);
        } catch (ParseException e) {
            mDate = new Date();
            e.printStackTrace();
        }
        LinkedList<HttpResult> mHttpResults = new LinkedList<HttpResult>();
        JSONArray jsonArray = root.getJSONArray("http_result_array");
        for(int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            HttpResult mHttpResult = resultFromJson(json);
            if(mHttpResult != null)
                mHttpResults.add(mHttpResult);
        }
        return new HttpResultDatas(mDate, mHttpResults);
    }

    private static JSONObject datasToJson(HttpResultDatas mHttpResultDatas) throws JSONException {
        JSONObject root = new JSONObject();
        Date mDate = mHttpResultDatas.getDate();
        // Uses the same pattern as parseResultDatas, with the default locale and time zone, so a
        // saved date reads back.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        root.put("date", format.format(mDate));
        // http_result_array is left out when the list is null or empty.
        if(mHttpResultDatas.getHttpResults() != null && mHttpResultDatas.getHttpResults().size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (HttpResult mHttpResult : mHttpResultDatas.getHttpResults()) {
                jsonArray.put(resultToJson(mHttpResult));
            }
            root.put("http_result_array", jsonArray);
        }
        return root;
    }

    private static HttpResult resultFromJson(JSONObject jsonObject) throws JSONException {
        HttpResult mHttpResult = null;
        if(jsonObject != null) {
            mHttpResult = new HttpResult();
            mHttpResult.setStatus(jsonObject.getInt("status"));
            mHttpResult.setMethod(jsonObject.getString("method"));
            mHttpResult.setUri(jsonObject.getString("uri"));
            mHttpResult.setResponseTime(jsonObject.getInt("response_time"));
            // Optional fields fall back to 0 or "", so an exception missing from the file becomes
            // an empty string rather than null.
            mHttpResult.setStatusCode(jsonObject.optInt("status_code"));
            mHttpResult.setException(jsonObject.optString("exception"));
            // Reverses the kilobyte division in resultToJson, only to kilobyte precision: a stored
            // 2 becomes 2048 bytes.
            mHttpResult.setResponseBodySize(jsonObject.optInt("response_body_size") * 1024);
            mHttpResult.setResponseBody(jsonObject.optString("response_body"));
            mHttpResult.setResolveIp(jsonObject.optString("resolve_ip"));
        }
        return mHttpResult;
    }

    /**
     * Optional fields are written only when set, so an empty resolveIp or exception and a zero
     * status code are left out.
     */
    private static JSONObject resultToJson(HttpResult httpResult) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("status", httpResult.getStatus());
        json.put("method", httpResult.getMethod());
        json.put("uri", httpResult.getUri());
        json.put("response_time", httpResult.getResponseTime());

        String resolveIp = httpResult.getResolveIp();
        if(!TextUtils.isEmpty(resolveIp))
            json.put("resolve_ip", resolveIp);

        String exception = httpResult.getException();
        if(!TextUtils.isEmpty(exception))
            json.put("exception", exception);

        int statusCode = httpResult.getStatusCode();
        if(statusCode != 0)
            json.put("status_code", statusCode);

        // Writes the size in whole kilobytes by integer division. The body is added only when 0 <=
        // bytes < 3072 and it is non-empty. Example: 500 bytes gives response_body_size 0 plus the
        // body, 4000 bytes gives 3 and no body, and a size of 0 writes neither.
        int bodySize = httpResult.getResponseBodySize();
        if(bodySize != 0){
            json.put("response_body_size", bodySize / 1024);
            if(bodySize >= 0 && (bodySize / 1024) <= 2 && !TextUtils.isEmpty(httpResult.getResponseBody()))
                json.put("response_body", httpResult.getResponseBody());
        }
        return json;
    }
}
