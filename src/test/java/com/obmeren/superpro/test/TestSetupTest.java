/*
 * Checks start-up and debug settings: the channel and svn values TestManager reads and the crash
 * report's version, the debug_info_ switches file that DebugSwitchManager writes with defaults
 * under LockerEnv.Path.rootPath and reads back, the debug toast staying hidden when the build is
 * not debuggable, and ABTest storing the user it picks.
 */
package com.obmeren.superpro.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obmeren.superpro.common.constant.LockerEnv;
import com.obmeren.superpro.test.abtest.ABTest;
import com.obmeren.superpro.test.debug.DebugSwitchList;
import com.obmeren.superpro.test.debug.DebugSwitchManager;
import com.obmeren.superpro.utils.crash.CrashReportManager;
import com.obmeren.superpro.utils.tools.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TestSetupTest {

    @Test
    public void startReadsChannelAndSvnIntoTheCrashReport() {
        assertEquals("200", TestManager.channel);
        assertEquals("1", TestManager.svnVersion);
        assertEquals("1", CrashReportManager.getInstance().getVersion());
    }

    @Test
    public void switchesFileIsWrittenWithDefaultsAndReadBack() throws Exception {
        File dir = new File(LockerEnv.Path.rootPath);
        File[] old = dir.listFiles((d, name) -> name.startsWith("debug_info_"));
        // Old switch files are removed so that the constructor writes a fresh one with defaults;
        // listFiles returns null if the directory is missing, hence the null check.
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        new DebugSwitchManager();
        // After the cleanup the constructor's file is the only match, so [0] is it.
        File file = dir.listFiles((d, name) -> name.startsWith("debug_info_"))[0];
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("#用于定义ABTest测试用户类型\nabtest_user_type=auto\n"));

        // The value is rewritten to b, and a new manager rereads the file.
        Files.write(file.toPath(), text.replace("abtest_user_type=auto", "abtest_user_type=b").getBytes(StandardCharsets.UTF_8));
        try {
            new DebugSwitchManager();
            // the switch forces the A/B user
            assertEquals("b", new ABTest().getUser());
        } finally {
            // The static switch and the file are reset even when the check fails, so later tests
            // see auto again.
            DebugSwitchList.abTestUserType = "auto";
            file.delete();
        }
    }

    @Test
    public void debugToastStaysHiddenInABuildThatIsNotDebuggable() throws Exception {
        assertFalse(DebugSwitchList.isDebug);
        Constructor<?> make = Class.forName("com.obmeren.superpro.test.debug.ShowToastRunnable").getDeclaredConstructor();
        // setAccessible lets the test call the no-argument constructor and set the message field
        // directly.
        make.setAccessible(true);
        Runnable runnable = (Runnable) make.newInstance();
        Field message = make.getDeclaringClass().getDeclaredField("message");
        message.setAccessible(true);
        message.set(runnable, "debug");
        runnable.run();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void abTestPicksAndStoresAUserOfTestUser() {
        String user = new ABTest().getUser();
        assertTrue(user, user.equals("a") || user.equals("b"));
        // The chosen user is stored under "user" in the abtest preferences.
        assertEquals(user, SpUtils.getInstance("abtest").getPreferences().getString("user", null));
    }
}
