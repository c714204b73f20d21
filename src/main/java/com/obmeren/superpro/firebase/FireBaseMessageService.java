/*
 * Handles custom Firebase push messages that drive A/B config refreshes and the in-app update
 * dialog. onCustomMessage matches the trimmed extra payload against four exact JSON strings. It
 * then either refreshes remote parameters or writes dialog state to the multi-process preferences,
 * which FirebaseUpdateHelper reads. onCustomData stores the version filter from a postFilter entry
 * in the same preferences, under the keys FirebaseUpdateHelper loads.
 */
package com.obmeren.superpro.firebase;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.base.firebasesdk.firebase.FirebaseSdkMessagingService;
import com.base.firebasesdk.model.MessagingBean;
import com.base.firebasesdk.utils.LogUtil;
import com.obmeren.superpro.abtest.AbtestCenterHelper;
import com.obmeren.superpro.ads.floatwindowad.FloatWindowAdHelper;
import com.obmeren.superpro.ads.unlockad.UnlockAdHelper;
import com.obmeren.superpro.ui.activity.EmptyActivityForDialog;
import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.tools.LogUtils;
import com.obmeren.superpro.utils.tools.SpUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * firebase消息接收回调
 */
public class FireBaseMessageService extends FirebaseSdkMessagingService {

    /**
     * 主动请求firebase更新ab测试配置信息
     */
    private final String abServiceMessage = "{\"update_ab_service\":0}";
    /**
     * 显示更新弹框
     */
    private final String dialogShowMessage = "{\"update_version_dialog\":0}";
    /**
     * 强制更新控制,不可关闭
     */
    private final String forceUpdateMessage = "{\"update_version_dialog\":1}";
    /**
     * 更改当前弹框无法关闭的状态，变为可关闭
     */
    private final String dialogCloseMessage = "{\"update_version_dialog\":2}";



    @Override
    public void onCustomMessage(final MessagingBean message) {
        LogUtil.logDebug("firebase 回调成功" + message);
        String detail = message.getExtra().trim();
        final String title = message.getTitle();
        final String content = message.getContent();

        if (detail != null) {
            // Matching is by exact string equality after trimming the ends, so a payload with
            // inner spaces matches no case and is ignored. The four constants must stay final with
            // literal initializers to remain valid case labels.
            switch (detail) {
                case abServiceMessage: {
                    // The A/B refresh runs whether or not isMatchesFilter holds, as does the
                    // closeable case below; the ad helpers then reload their parameters.
                    AbtestCenterHelper.getInstance().forceRequestFirebase();
                    UnlockAdHelper.refreshParams();
                    FloatWindowAdHelper.updateParams();
                    break;
                }
                case dialogShowMessage: {
                    LogUtils.debug("显示弹框");
                    // For the plain dialog, the filter check, the preference write and the show
                    // all run inside the runnable on the main thread.
                    ApplicationHelper.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            if (message.isMatchesFilter()) {
                                SharedPreferences.Editor editor = SpUtils.getPreferences("sp_default_multi_process").edit();
                                // Stored value 0 lets showUpdateDialogIfNeeded replay this dialog
                                // later; is_force_update is not touched here, so an earlier forced
                                // flag still takes precedence there.
                                editor.putInt("update_dialog_unshow_to_show", 0);
                                editor.putString("update_title", title);
                                editor.putString("update_detail", content);
                                editor.commit();
                                EmptyActivityForDialog.show(0, title, content);
                            }
                        }
                    });
                    break;
                }
                case forceUpdateMessage: {
                    // Unlike the plain dialog, the force state is committed on the calling thread
                    // and only the show call is posted to the main thread.
                    if (message.isMatchesFilter()) {
                        SharedPreferences.Editor editor = SpUtils.getPreferences("sp_default_multi_process")
                                .edit();
                        editor.putBoolean("is_force_update", true);
                        // Marks the dialog as not closeable, so showUpdateDialogIfNeeded keeps
                        // reshowing it while the version filter matches.
                        editor.putBoolean("update_dialog_closeable", false);
                        editor.putString("update_title", title);
                        editor.putString("update_detail", content);
                        editor.putInt("update_dialog_unshow_to_show", 1);
                        editor.commit();
                        ApplicationHelper.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                EmptyActivityForDialog.show(1, title, content);
                            }
                        });
                    }
                    break;
                }
                case dialogCloseMessage: {
                    SharedPreferences.Editor editor = SpUtils.getPreferences("sp_default_multi_process")
                            .edit();
                    // Only flips the closeable flag; is_force_update stays true, but
                    // showUpdateDialogIfNeeded then skips the forced dialog.
                    editor.putBoolean("update_dialog_closeable", true);
                    editor.commit();
                    break;
                }
            }
        }
    }

    @Override
    public void onCustomData(Map<String, String> data) {
        LogUtil.logDebug("firebase", data.toString());
        LogUtil.logDebug("firebase", "include: " + data.get("postFilter"));
        // A missing or empty postFilter leaves the previously stored version filter untouched.
        if (!TextUtils.isEmpty(data.get("postFilter"))) {
            parseVersionFilter(data.get("postFilter"));
        }
    }

    /**
     * Expects a JSON array such as [{"type":"version","min":"10","max":"20"}]. Each version entry
     * writes all four keys, with absent ones as empty strings. So that entry stores include "",
     * min "10", max "20", exclude "", and clears any earlier values.
     */
    private void parseVersionFilter(String postFilter) {
        try {
            JSONArray array = new JSONArray(postFilter);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // optString yields an empty string when type is absent, so such entries are
                // skipped without an exception.
                String type = object.optString("type");
                if (type.equals("version")) {
                    String includeVersion = "";
                    String minVersion = "";
                    String maxVersion = "";
                    String excludeVersion = "";
                    if (object.has("include")) {
                        includeVersion = object.getString("include");
                    }
                    if (object.has("min")) {
                        minVersion = object.getString("min");
                    }
                    if (object.has("max")) {
                        maxVersion = object.getString("max");
                    }
                    if (object.has("exclude")) {
                        excludeVersion = object.getString("exclude");
                    }
                    // With several version entries, each commit overwrites the previous one, so
                    // the final entry wins.
                    SharedPreferences.Editor editor = SpUtils.getPreferences("sp_default_multi_process").edit();
                    editor.putString("include_version", includeVersion);
                    editor.putString("min_version", minVersion);
                    editor.putString("max_version", maxVersion);
                    editor.putString("exclude_version", excludeVersion);
                    editor.commit();
                }
            }
        } catch (Exception e) {
            // A parse error stops the loop, but commits already made for earlier entries remain.
            e.printStackTrace();
        }
    }
}
