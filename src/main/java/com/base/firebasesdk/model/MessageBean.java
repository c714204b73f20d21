/*
 * Plain holder that keeps string constants for layout kinds and private fields for id, type,
 * layout, alert flags, intent and extra. It exposes no accessors.
 */
package com.base.firebasesdk.model;

public class MessageBean {

    public final String textType = "text";
    public final String iconType = "icon";
    public final String bannerType = "banner";

    private String messageId = null;
    private String messageType = null;

    private String layout = null;
    private boolean ledEnabled = false;
    private boolean soundEnabled = false;
    private boolean vibrationEnabled = false;
    private int alarmType = 0;


    //紧急消息：intent
    private String intentString = null;

    //其他消息：不弹通知，可用于自定义业务
    private String extra = null;

}
