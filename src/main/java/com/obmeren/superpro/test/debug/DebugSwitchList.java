/*
 * Holds the static debug switches that the rest of the app reads. Each annotated field is tied by
 * its DebugInfo key to an entry in a properties file, which DebugSwitchManager writes from these
 * initial values and reads back into the fields. The initializers are the values in effect
 * whenever that file is not loaded, because TestManager loads it only in debuggable builds.
 */
package com.obmeren.superpro.test.debug;

import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.tools.MachineUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <pre>
 *     desc   : 调试开关列表
 * </pre>
 */

public class DebugSwitchList {

    /**
     * isDebug is final and unannotated, so the switch file cannot change it. It is computed at
     * class initialisation, so ApplicationHelper's context must be ready before this class is
     * first used.
     */
    public static final boolean isDebug = MachineUtils.isDebuggable(ApplicationHelper.getContext());

    /**
     * "auto" lets ABTest pick a label at random; any other string is stored as the user label
     * exactly as given.
     */
    @DebugInfo(key = "abtest_user_type", description = "用于定义ABTest测试用户类型")
    public static String abTestUserType = "auto";

    @DebugInfo(key = "abtest_switch", description = "用于ABTest通用类型用户（true：匹配所有用户）")
    public static boolean abTestSwitch = false;

    @DebugInfo(key = "strict_mode", description = "用于性能内存分析测试，测试时需要人为开启开关")
    public static boolean strictMode = false;

    @DebugInfo(key = "is_statistic_debug", description = "统计 log 开关, 开启后打印 log")
    public static boolean isStatisticDebug = true;

    @DebugInfo(key = "show_ads_log", description = "用于显示广告日志开关")
    public static boolean showAdsLog = false;

    @DebugInfo(key = "use_test_entrance_id", description = "是否使用测试入口")
    public static boolean useTestEntranceId = false;

    @DebugInfo(key = "entrance_id_test", description = "测试入口")
    public static int entranceIdTest = 999;

    @DebugInfo(key = "abtest_use_test_entrance", description = "ABtest是否使用测试入口")
    public static boolean abTestUseTestEntrance = false;

    @DebugInfo(key = "fake_ad_use_test_id", description = "伪装广告是否使用测试id")
    public static boolean fakeAdUseTestId = false;

    @DebugInfo(key = "fake_float_window_ad_test_id", description = "伪装悬浮窗广告测试id")
    public static int fakeFloatWindowAdTestId = 999;

    @DebugInfo(key = "fake_un_lock_ad_test_id", description = "伪装亮屏伪全屏广告测试id")
    public static int fakeUnLockAdTestId = 999;

    @DebugInfo(key = "is_debug_ad", description = "是否使用调试广告位")
    public static boolean isDebugAd = false;

    @DebugInfo(key = "debug_primary_ad_id", description = "调试主广告位id")
    public static int debugPrimaryAdId = 999;

    @DebugInfo(key = "debug_secondary_ad_id", description = "调试次广告位id")
    public static int debugSecondaryAdId = 999;

    /**
     * Runtime retention is required because DebugSwitchManager finds these annotations by
     * reflection. key is the property name, and description is written alongside the value in the
     * file.
     */
    @Target({ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface DebugInfo {
        String key();

        String description();
    }
}
