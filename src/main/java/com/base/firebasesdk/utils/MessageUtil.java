/*
 * Stores message ids as one comma-separated string under the "message_list" preference and reads
 * them back as a list, dropping empty entries and duplicates while keeping first-seen order.
 */
package com.base.firebasesdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

public class MessageUtil {

    /**
     * save message list string into preferences
     */
    @SuppressLint("InlinedApi")
    public static void saveMessageList(Context context, String messageIds) {
        if (context == null) {
            return;
        }
        // The caller passes the already-joined string, which replaces whatever was stored.
        PreferencesManagerUtils.getInstance(context).putString("message_list", messageIds);
    }

    @SuppressLint("InlinedApi")
    public static ArrayList<String> getMessageList(Context context) {
        ArrayList<String> messageList = new ArrayList<String>();
        if (context == null) {
            return messageList;
        }
        String messages = PreferencesManagerUtils.getInstance(context).getString("message_list",
                "");
        //return empty when not found
        String[] messageArray = messages.split(",");
        if (messageArray != null) {
            //move into messageList
            for (String m : messageArray) {
                // A missing value reads as "", which splits into one empty entry skipped here, so
                // the list is empty; ",a,,b,a" yields [a, b].
                if (TextUtils.isEmpty(m)) {
                    continue;
                }
                if (!messageList.contains(m)) {
                    messageList.add(m);
                }
            }
        }
        return messageList;
    }
}
