/*
 * Tests the unlock-ad path end to end under Robolectric. An embedded server answers the A/B config
 * and ad SDK calls, the SDK service fetches and schedules, an unlock broadcast starts
 * UnlockAdActivity, and a click logs statistics through a redirect. Two smaller tests check that
 * SchedulerManager gives each task of one action its own alarm, and that ABAdFilter follows the
 * configuration's ab switch. The first test changes system properties and the default time zone
 * and restores them in finally.
 */
package com.obmeren.superpro.ads.unlockad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cs.statistic.StatisticsManager;
import com.obmeren.superpro.R;
import com.obmeren.superpro.Waits;
import com.obmeren.superpro.ads.unlockad.unlocksdk.AdSdkService;
import com.obmeren.superpro.ads.unlockad.unlocksdk.AdvertisingApi;
import com.obmeren.superpro.ads.unlockad.unlocksdk.abtest.ABTestManager;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.adfilter.ABAdFilter;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.adfilter.NonAdFilter;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.model.AdConfiguration;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source.AdSource;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.test.AdLibraryTest;
import com.obmeren.superpro.ads.unlockad.unlocksdk.scheduler.SchedulerManager;
import com.obmeren.superpro.ads.unlockad.unlocksdk.scheduler.SchedulerTask;
import com.obmeren.superpro.ads.unlockad.unlocksdk.unlockad.UnlockAdActivity;
import com.obmeren.superpro.statistics.service.StatisticsService;
import com.obmeren.superpro.ui.receiver.ScreenReceiver;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UnlockAdTest {
    /** The unlock slot's A/B values: ads on, no interval, one a day, the button as click area. */
    private static final String AB_ANSWER = "{\"success\":true,\"datas\":{\"infos_471\":{\"filter_id\":1,\"abtest_id\":2,"
            + "\"cfgs\":[{\"cfg_id\":9,\"ad_switch\":\"1\",\"ad_split\":\"0\",\"ad_times\":\"1\",\"ad_click_area\":\"0\"}]}}}";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void abAnswerSwitchesTheUnlockAdOnAndAnUnlockShowsItOnceADay() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The click URL answers with a 302 to /landing, so the logged link holds the whole
            // redirect chain. Every other path gets 200, with the A/B answer for /abtest/config
            // and an empty object otherwise.
            if (path.equals("/adsdk/click")) {
                exchange.getResponseHeaders().set("Location", base + "/landing");
                exchange.sendResponseHeaders(302, -1);
            } else {
                byte[] body = (path.equals("/abtest/config") ? AB_ANSWER : "{}").getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            // close runs for both branches, including the 302 that wrote no body (length -1).
            exchange.close();
        });
        server.start();
        String abServer = System.getProperty("abtest.server");
        String adServer = System.getProperty("adsdk.server");
        TimeZone timeZone = TimeZone.getDefault();
        System.setProperty("abtest.server", base + "/abtest");
        System.setProperty("adsdk.server", base + "/adsdk");
        // Ads show from 12 to 23 o'clock: the local time is put at 17 o'clock.
        int offset = ((17 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)) % 24 + 24) % 24;
        // %+d always prints a sign, so the ID reads like GMT+8 or GMT-3.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 12 ? offset - 24 : offset)));
        try {
            // The start read the slots of the XML config and started the SDK's service.
            assertEquals(Integer.valueOf(7001), AdvertisingApi.getSlotConfig("unlock").get("ad_virtual_id"));
            // The app's start only asked for AdSdkService; Robolectric records started services
            // without running them, so the service is built and started by hand.
            assertEquals(AdSdkService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
            Robolectric.buildService(AdSdkService.class).create().startCommand(0, 1);
            Waits.until(() -> "1".equals(ABTestManager.getInstance(app).getAbTestValue(471, "ad_switch")));
            AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            long nextFetch = 0;
            // The last alarm whose saved intent carries scheduler_action_abtest gives the next A/B
            // fetch time, which must lie more than 7 hours ahead.
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
                if ("scheduler_action_abtest".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                    nextFetch = alarm.triggerAtTime;
                }
            }
            assertTrue(nextFetch > System.currentTimeMillis() + 7 * 3600000L);

            // StatisticsService registers the app's unlock receiver (another test may have left one)
            ReflectionHelpers.setStaticField(ScreenReceiver.class, "receiver", null);
            // Creating the service registers the receiver; ACTION_USER_PRESENT is the unlock event
            // it reacts to.
            Robolectric.buildService(StatisticsService.class).create();
            app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            shadowOf(Looper.getMainLooper()).idle();
            Intent shown = shadowOf(app).getNextStartedActivity();
            assertEquals(UnlockAdActivity.class.getName(), shown.getComponent().getClassName());
            // The activity is built from the recorded intent, so it gets the same extras the
            // unlock produced.
            UnlockAdActivity activity = Robolectric.buildActivity(UnlockAdActivity.class, shown).setup().get();
            assertEquals("Test ad 7001", ((TextView) activity.findViewById(R.id.Summary)).getText().toString());

            // Clicking right_enter sends the click through the local /adsdk/click redirect, after
            // which the statistics file gets a link_info line.
            activity.findViewById(R.id.right_enter).performClick();
            File statistics = new File(app.getFilesDir(), StatisticsManager.LOG_FILE);
            Waits.until(() -> statistics.exists() && read(statistics).contains("link_info"));
            String lines = read(statistics);
            // The 101 line joins the click URL and its redirect target with ||; the 105 lines
            // record the show and the click for virtual id 7001.
            assertTrue(lines, lines.contains("101\t1020\t") && lines.contains(base + "/adsdk/click?vid=7001||" + base + "/landing"));
            assertTrue(lines, lines.contains("105\t7001\tf000_show") && lines.contains("105\t7001\ta000_click"));
            activity.onBackPressed();
            assertTrue(activity.isFinishing());

            // One ad a day: the next unlock shows nothing.
            app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            shadowOf(Looper.getMainLooper()).idle();
            // The show already counted for today blocks this one, so nothing was started and the
            // next started activity is null.
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            TimeZone.setDefault(timeZone);
            System.setProperty("abtest.server", abServer);
            System.setProperty("adsdk.server", adServer);
            server.stop(0);
        }
    }

    @Test
    public void tasksOfOneActionEachRunOnTheirOwnAlarm() {
        // Clearing the static instance makes getInstance build a new SchedulerManager for this
        // test.
        ReflectionHelpers.setStaticField(SchedulerManager.class, "instance", null);
        SchedulerManager scheduler = SchedulerManager.getInstance(app);
        List<String> ran = new ArrayList<>();
        long triggerAt = System.currentTimeMillis();
        for (String key : new String[] {"first", "second"}) {
            SchedulerTask task = new SchedulerTask() {
                @Override
                public void execute() {
                    ran.add(getTaskKey());
                }
            };
            task.setTaskKey(key);
            task.setAction("scheduler_action_abtest");
            // The triggers are one and two minutes ahead, so the two tasks share an action but not
            // a time.
            task.setTriggerTime(triggerAt += 60000);
            scheduler.scheduleTask(task);
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Firing every scheduled alarm and then idling runs whatever task each alarm carries; the
        // sorted list then shows each key ran exactly once.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarms.fireAlarm(alarm);
        }
        shadowOf(Looper.getMainLooper()).idle();
        SchedulerManager.releaseInstance();
        ran.sort(null);
        assertEquals(Arrays.asList("first", "second"), ran);
    }

    @Test
    public void abFilterFollowsTheConfiguredSwitchAndTheLoggingLifecycleTakesAFinishedAd() {
        ABAdFilter filter = new ABAdFilter() {
            {
                // An instance initializer ends the filter's chain with a NonAdFilter by setting
                // the nextFilter field directly.
                nextFilter = new NonAdFilter();
            }
        };
        AdConfiguration configuration = new AdConfiguration(1003, 7001);
        filter.configure(configuration);
        // A new configuration has its A/B switch off, so the filter refuses until setAbOpen(true).
        assertFalse(filter.isAllowed());
        configuration.setAbOpen(true);
        assertTrue(filter.isAllowed());

        // An empty AdSource subclass is enough here; the test only needs this call and the work it
        // posts to complete without error.
        new AdLibraryTest().onAdInfoFinish(1003, new AdSource() {
        }, false, configuration);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
