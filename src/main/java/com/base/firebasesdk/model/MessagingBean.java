/*
 * Parses the string map of a push data payload into typed fields and decides whether the message
 * passes its targeting filters. The constructor copies each known key only when its value is
 * non-empty, turns the intent JSON into an IntentBean, and derives three alert flags from
 * alarmType. It then runs each entry of the postFilter JSON array through FilterAgent. Filter
 * outcomes travel through six static flags, which the constructor resets, lets the filters act on,
 * and then ANDs into mIsMatchFilter. Because the flags are static, each construction overwrites
 * the values left by the previous one.
 */
package com.base.firebasesdk.model;

import android.content.Context;
import android.text.TextUtils;

import com.base.firebasesdk.filter.FilterAgent;
import com.base.firebasesdk.utils.LogUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagingBean {

    /**
     * These codes are instance fields, not static ones, so callers compare against them through an
     * instance, as the messaging service does.
     */
    public final String LAYOUT_TEXT = "1";
    public final String LAYOUT_ICON = "2";

    public final String MESSAGE_TYPE_NOTIFICATION = "1";  //系统消息
    public final String MESSAGE_TYPE_CUSTOM = "2";       //应用内消息
    public final String MESSAGE_TYPE_PING = "3";               //网络诊断

    /**
     * Text fields default to the empty string and stay that way when a key is missing or empty, so
     * their getters return non-null values. getIntentBean is the exception: it returns null when
     * no valid intent JSON was given.
     */
    private String mId = "";
    private String mType = "";
    private String mLayout = "";

    private IntentBean mIntentBean;
    private String mIntentString = "";

    private String mIcon = "";
    private String mTitle = "";
    private String mContent = "";
    private String mExtra = "";
    private String mAlarmType = "";


    private boolean isLedEnable = false;
    private boolean isSoundEnable = false;
    private boolean isVibrationEnable = false;

    /**
     * Stays false when the payload map is null, so such a message is treated as filtered out.
     */
    private boolean mIsMatchFilter = false;

    /**
     * Shared filter results. This class only ever sets them to true, and the constructor reads
     * them after FilterAgent.applyFilter has run for each filter entry.
     */
    public static boolean matchVersionFilter = true;
    public static boolean matchCountryFilter = true;
    public static boolean matchLangFilter = true;
    public static boolean matchDidFilter = true;
    public static boolean matchRndFilter = true;
    public static boolean matchPackageFilter = true;


    public MessagingBean(Map<String, String> remoteMessage, Context c) {
        // reset the filter results before the filters of this message are applied
        matchVersionFilter = true;
        matchCountryFilter = true;
        matchLangFilter = true;
        matchDidFilter = true;
        matchRndFilter = true;
        matchPackageFilter = true;
        if(null != remoteMessage){
            if((!TextUtils.isEmpty(remoteMessage.get("id")))){
                mId = remoteMessage.get("id");
            }
            if((!TextUtils.isEmpty(remoteMessage.get("title")))){
                mTitle = remoteMessage.get("title");
            }
            if((!TextUtils.isEmpty(remoteMessage.get("content")))){
                mContent = remoteMessage.get("content");
            }
            if((!TextUtils.isEmpty(remoteMessage.get("layout")))){
                mLayout = remoteMessage.get("layout");
            }
            if((!TextUtils.isEmpty(remoteMessage.get("type")))){
                mType = remoteMessage.get("type");
            }
            if((!TextUtils.isEmpty(remoteMessage.get("intent")))){
                mIntentString = remoteMessage.get("intent");
                try {
                    JSONObject intentJson = new JSONObject(mIntentString);
                    mIntentBean = new IntentBean();
                    // optInt gives 0 when type is missing or not a number. action and bundle are
                    // set only when their keys exist, so otherwise they stay null.
                    mIntentBean.setType(intentJson.optInt("type"));
                    if(intentJson.opt("action") != null){
                        mIntentBean.setAction(intentJson.optString("action"));
                    }

                    Object o = intentJson.opt("bundle");
                    if(o != null){
                       mIntentBean.setBundle(intentJson.getString("bundle"));
                    }

                } catch (Exception ep) {
                    // A malformed intent string is only logged. mIntentString keeps the raw text
                    // while mIntentBean stays null.
                    ep.printStackTrace();
                    LogUtil.logError(String.valueOf(ep));
                }
            }
            if((!TextUtils.isEmpty(remoteMessage.get("extra")))){
                mExtra = remoteMessage.get("extra");
            }
            if((!TextUtils.isEmpty(remoteMessage.get("alarmType")))){
                mAlarmType = remoteMessage.get("alarmType");

                // alarmType is scanned for characters, not parsed as a number. For example, "13"
                // turns on LED and vibration but leaves sound off, while "123" turns on all three.
                if(mAlarmType.contains("1")){
                    isLedEnable = true;
                }
                if(mAlarmType.contains("2")){
                    isSoundEnable = true;
                }
                if(mAlarmType.contains("3")){
                    isVibrationEnable = true;
                }
            }

            if((!TextUtils.isEmpty(remoteMessage.get("icon")))){
                mIcon = remoteMessage.get("icon");
            }



            //消息过滤
            if((!TextUtils.isEmpty(remoteMessage.get("postFilter")))){
                LogUtil.logDebug(String.format("******[FilterTest] ,开始测试**************************%s", remoteMessage.get("postFilter")));
                String jsonStr = remoteMessage.get("postFilter");
                // Every "null" substring becomes a pair of single quotes, so [{"v":null}] is
                // parsed as [{"v":''}], which the org.json tokenizer accepts as an empty string.
                jsonStr = jsonStr.replace("null","\'\'");
                try{
                    JSONArray filterJsonArr = new JSONArray(jsonStr);
                    // Filters are applied in array order, and every entry is passed to FilterAgent
                    // even when an earlier one has already cleared a flag.
                    for(int ii=0;ii<filterJsonArr.length();ii++){
                        JSONObject oneFilter = filterJsonArr.optJSONObject(ii);
                        FilterAgent.applyFilter(oneFilter, c);
                    }
                }catch(JSONException e){e.printStackTrace();}

                // A JSONException ends the loop and is only printed, so the result reflects only
                // the filters applied before it. The message matches only if all six flags are
                // still true.
                if(matchVersionFilter && matchLangFilter && matchCountryFilter && matchDidFilter
                && matchRndFilter && matchPackageFilter ){
                     mIsMatchFilter = true;
                 }else{
                     mIsMatchFilter = false;
                    }

                LogUtil.logDebug(String.format("******[FilterTest] ，测试结果:isMatchFilter? %b*********\n", isMatchesFilter()));
            }else{
                // Without a postFilter key, every message with a non-null map matches.
                mIsMatchFilter = true;
                LogUtil.logDebug(String.format("******[FilterTest] ，测试结果:isMatchFilter? %b*********\n", isMatchesFilter()));
            }

        }
    }

    public String getMessageId() {
        return mId;
    }

    public String getMessageType() {
        return mType;
    }

    public String getLayout() {
        return mLayout;
    }

    public IntentBean getIntentBean() {
        return mIntentBean;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public String getExtra() {
        return mExtra;
    }

    public boolean isSoundEnabled() {
        return isSoundEnable;
    }

    public boolean isLedEnabled() {
        return isLedEnable;
    }

    public boolean isVibrationEnabled() {
        return isVibrationEnable;
    }

    public boolean isMatchesFilter() {
        return mIsMatchFilter;
    }


    @Override
    public String toString() {
        return "MessagingBean{" +
                "LAYOUT_TEXT='" + LAYOUT_TEXT + '\'' +
                ", LAYOUT_ICON='" + LAYOUT_ICON + '\'' +
                ", MESSAGE_TYPE_NOTIFICATION='" + MESSAGE_TYPE_NOTIFICATION + '\'' +
                ", MESSAGE_TYPE_CUSTOM='" + MESSAGE_TYPE_CUSTOM + '\'' +
                ", MESSAGE_TYPE_PING='" + MESSAGE_TYPE_PING + '\'' +
                ", mId='" + mId + '\'' +
                ", mType='" + mType + '\'' +
                ", mLayout='" + mLayout + '\'' +
                ", mIntentBean=" + mIntentBean +
                ", mIntentString='" + mIntentString + '\'' +
                ", mIcon='" + mIcon + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mContent='" + mContent + '\'' +
                ", mExtra='" + mExtra + '\'' +
                ", mAlarmType='" + mAlarmType + '\'' +
                ", isLedEnable=" + isLedEnable +
                ", isSoundEnable=" + isSoundEnable +
                ", isVibrationEnable=" + isVibrationEnable +
                ", mIsMatchFilter=" + mIsMatchFilter +
                '}';
    }

    /**
     * Holds the parsed intent JSON. type defaults to 0, and action and bundle stay null until they
     * are set.
     */
    public static class IntentBean{
        private int type;
        private String action;
        private String bundle;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setBundle(String bundle) {
            this.bundle = bundle;
        }

        public String getBundle() {
            return bundle;
        }
    }
}
