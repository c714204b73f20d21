/*
 * Loads debug switch overrides from a properties file. The file name includes the app's name and
 * version, so each new version starts from a new file. If the file is absent, it is first written
 * with the current DebugSwitchList values and descriptions; the file is then read and each
 * annotated static field is set from it by reflection, with the text converted to the field's
 * type. The single instance comes from getInstance, which TestManager.init calls in debug builds.
 */
package com.obmeren.superpro.test.debug;

import com.obmeren.superpro.common.constant.LockerEnv;
import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.tools.AppUtils;
import com.obmeren.superpro.utils.tools.CommentProperties;
import com.obmeren.superpro.utils.tools.FileUtil;
import com.obmeren.superpro.utils.tools.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Properties;

/**
 * <pre>
 *     desc   : 测试开关管理
 * </pre>
 */

public class DebugSwitchManager {
    private static DebugSwitchManager instance;

    public DebugSwitchManager() {
        loadSwitches();
    }


    public static DebugSwitchManager getInstance() {
        if (null == instance) {
            instance = new DebugSwitchManager();
        }

        return instance;
    }

    private String getDebugFilePath() {
        String appName = AppUtils.getAppName(ApplicationHelper.getContext(), LockerEnv.Package.appPackageName);
        int appVer = AppUtils.getAppVersion(ApplicationHelper.getContext(), LockerEnv.Package.appPackageName);

        // For example, app name "X" with version 12 gives rootPath + "/debug_info_X_12".
        return LockerEnv.Path.rootPath + "/debug_info_" + appName + "_" + appVer;
    }

    private void saveDefaults() {
        CommentProperties p = new CommentProperties();

        try {
            String path = getDebugFilePath();
            File file = new File(path);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileOutputStream truncates the file, so the file ends up holding only the entries
            // written below.
            OutputStream outputStream = new FileOutputStream(path);

            for (Field field : DebugSwitchList.class.getDeclaredFields()) {
                if (field.isAnnotationPresent(DebugSwitchList.DebugInfo.class)) {
                    try {
                        DebugSwitchList.DebugInfo debugInfo = field.getAnnotation(DebugSwitchList.DebugInfo.class);
                        // A field whose value is null throws on toString; the exception is caught
                        // for that field alone, so its entry is skipped and the loop continues.
                        p.addComment(debugInfo.key(), field.get(null).toString(), debugInfo.description());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            p.store(outputStream, null);
            outputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadSwitches() {
        // An existing file is never rewritten, so a switch added later has no entry in it. For
        // such a switch, value is null, toString throws, and the field keeps its initial value.
        if (!FileUtil.exists(getDebugFilePath())) {
            saveDefaults();
        }

        Properties p = new Properties();

        try {
            p.load(new FileInputStream(getDebugFilePath()));

            for (Field field : DebugSwitchList.class.getDeclaredFields()) {
                if (field.isAnnotationPresent(DebugSwitchList.DebugInfo.class)) {
                    DebugSwitchList.DebugInfo debugInfo = field.getAnnotation(DebugSwitchList.DebugInfo.class);
                    if (null != debugInfo) {
                        Class<?> fieldType = field.getType();
                        try {
                            field.setAccessible(true);
                            Object value = p.get(debugInfo.key());
                            // parseBoolean gives false for any text other than "true" (in any
                            // case). parseInt throws on non-numeric text, which is caught and
                            // leaves the field unchanged. Every other field type receives the raw
                            // string.
                            if (fieldType == boolean.class) {
                                field.setBoolean(null, Boolean.parseBoolean(value.toString()));
                            } else if (fieldType == int.class) {
                                field.setInt(null, Integer.parseInt(value.toString()));
                            } else {
                                field.set(null, value.toString());
                            }
                            LogUtils.debug(field.getName() + " : " + value.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Access is switched off again for each field, whether or not the
                            // assignment above succeeded.
                            field.setAccessible(false);
                        }
                    }
                } else {
                    // Unannotated fields, such as isDebug, are only logged and never assigned from
                    // the file.
                    LogUtils.warn(field.getName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
