/*
 * Groups app-wide constants into nested static holders: ad slot IDs, storage directory paths and
 * the package name. Each holder initializes on first access, so Path reads the stored sdcard path
 * and Package reads the application context at that moment, and both must be available before
 * those fields are touched. Anims, Url and Market hold nothing.
 */
package com.obmeren.superpro.common.constant;

import com.obmeren.superpro.test.debug.DebugSwitchList;
import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.tools.StorageAddressUtil;

public class LockerEnv {

    public static class Ads {
        public static int primaryAdId = 6929;
        public static int secondaryAdId = 6930;
        public static int defaultAdId = 6254;

        static {
            // 调试开关打开时使用调试广告位
            if (DebugSwitchList.isDebugAd) {
                // The static block runs after the field initializers above, so when debug ads are
                // on it overwrites the primary and secondary IDs; defaultAdId keeps its value.
                primaryAdId = DebugSwitchList.debugPrimaryAdId;
                secondaryAdId = DebugSwitchList.debugSecondaryAdId;
            }
        }

    }

    public static class Anims {
    }

    public static class Url {
    }

    public static class Path {

        /**
         * Evaluated once at class load, so later changes to the stored sdcard path do not move any
         * of these directories.
         */
        public static final String rootPath = getSdcardPath() + "/scanner/";
        //缓存文件夹
        public static final String cachePath = rootPath + ".cache/";
        //PDF保存路径
        public static final String pdfPath = rootPath + "pdf/";
        public static final String previewPath = rootPath + "preview/";

        public static final String sharePath = rootPath + "share/";
        //数据文件根目录
        private static final String dataRootPath = rootPath + ".data/";
        // 日志文件根目录
        public static final String logsPath = rootPath + "logs/";
        //图标缓存文件夹
        public static final String iconPath = cachePath + "icon/";

        // 原始文件文件夹
        public static final String rawPath = dataRootPath + "/%s/raw/";
        // 缩略图文件夹
        public static final String thumbPath = dataRootPath + "/%s/thumb/";
        // 数据文件夹
        public static final String dataPath = dataRootPath + "/%s/data/";

        public static String getSdcardPath() {
            return StorageAddressUtil.getPreferenceString("sp_default_multi_process", "sdcard_path");
        }
    }

    public static final class Market {
    }

    public static class Package {
        public static final String appPackageName = ApplicationHelper.getContext().getPackageName();
        public static final String packageNameAlias = LockerEnv.Package.appPackageName;
    }
}
