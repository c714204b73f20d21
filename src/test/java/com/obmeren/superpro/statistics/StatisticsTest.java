/*
 * Checks the statistics path: events and scheduled uploads reach StatisticsService through
 * started-service intents, and what is uploaded is read back as tab-separated lines from
 * StatisticsManager.LOG_FILE in the files dir. runStartedServices does the system's part, building
 * the service once and feeding it every queued intent. Alarms are read and fired through
 * ShadowAlarmManager, and next trigger times are read from the sp_default_multi_process
 * preferences under a key made from the action. Smaller tests cover the protocol-19 report's
 * first-start flag and the buy-channel answer for an organic install.
 */
package com.obmeren.superpro.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cs.bd.buychannel.BuyChannelApi;
import com.cs.bd.buychannel.buyChannel.bean.BuyChannelBean;
import com.cs.statistic.StatisticsManager;
import com.obmeren.superpro.database.DataProvider;
import com.obmeren.superpro.common.BuySdkHelper;
import com.obmeren.superpro.statistics.service.StatisticsService;
import com.obmeren.superpro.utils.statistics.bean.Protocol19Bean;
import com.obmeren.superpro.utils.tools.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    /**
     * The protocol-19 alarm action; the 102 alarm uses the same name without the suffix.
     */
    private static final String ACTION_19 = "com.tineetech.privacy.schedule_statistics_19";
    /**
     * One hour in milliseconds; the L keeps products with it in long arithmetic.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until the first started intent, then reused, so onCreate runs only once per test.
     */
    private StatisticsService service;

    /** Hands the intents started so far to the one StatisticsService, as the system does. */
    private void runStartedServices() {
        Intent intent;
        // getNextStartedService removes what it returns, so the loop drains the queue, and intents
        // started while handling are picked up in the same loop.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(StatisticsService.class, intent).create().get();
            }
            // Every delivery uses flags 0 and start id 1.
            service.onStartCommand(intent, 0, 1);
        }
    }

    /** The lines the statistics stand-in recorded, with the given protocol id. */
    private List<String> lines(String protocol) throws Exception {
        List<String> result = new ArrayList<>();
        File file = new File(app.getFilesDir(), StatisticsManager.LOG_FILE);
        if (file.exists()) {
            for (String line : Files.readAllLines(file.toPath())) {
                // Matching the id plus a tab keeps protocol "19" from also taking lines that begin
                // "190" or "1900".
                if (line.startsWith(protocol + "\t")) {
                    result.add(line);
                }
            }
        }
        return result;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private long nextTrigger(String action) {
        // 0 when no next time has been stored for the action.
        return SpUtils.getSharedPreferences("sp_default_multi_process").getLong("next_trigger_time_" + action, 0);
    }

    @Test
    public void behaviorEventBecomesProtocol101Line() throws Exception {
        StatisticsHelper.getInstance().uploadBehavior("c000_click", "obj", "tab", "entrance");
        // Delivers the intents the behavior call started to the service.
        runStartedServices();
        // The fields come out in a different order from the call: object, event, a 1, entrance,
        // tab, then empty fields.
        assertEquals("[101\t1186\t1186||obj||c000_click||1||entrance||tab||||||]", lines("101").toString());
    }

    @Test
    public void dueAlarmsRunThe19And102ActionsAndRearm() throws Exception {
        // Starting the service with nothing stored arms its two alarms.
        runStartedServices();
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = new ArrayList<>(alarms().getScheduledAlarms());
        assertEquals(2, scheduled.size());
        long start = System.currentTimeMillis();
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            // Each alarm is armed at time 0, already due, because no next time is stored yet.
            assertEquals(0, alarm.triggerAtTime);
            alarms().fireAlarm(alarm);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // the document count comes from the database on the model's thread
        for (int i = 0; i < 500 && lines("102").size() < 3 + DataProvider.getInstance().listDocuments().size(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<String> p19 = lines("19");
        assertEquals(1, p19.size());
        // The 19 line has an empty second field, then 200, two false flags, the A/B user a or b,
        // and a true flag.
        assertTrue(p19.get(0), p19.get(0).matches("19\t\t.*\\|\\|200\\|\\|false\\|\\|false\\|\\|[ab]\\|\\|true\\|\\|.*"));
        List<String> p102 = lines("102");
        // documents another test of this JVM left behind are counted too
        int documents = DataProvider.getInstance().listDocuments().size();
        assertEquals(3 + documents, p102.size());
        // The crop status value is either 0 or 1.
        assertTrue(p102.get(0).matches("102\t1188\t1188\\|\\|[01]\\|\\|s000_scan_crop_statu\\|\\|\\|\\|"));
        assertTrue(p102.get(1).contains("||s000_scan_enhance_type||"));
        // The third 102 line carries the document count itself.
        assertEquals("102\t1188\t1188||" + documents + "||s000_scan_doc_num||||", p102.get(2));

        // each is re-armed one interval later: 3 h for protocol 19, 8 h for 102
        assertTrue(nextTrigger(ACTION_19) - start >= 3 * HOUR);
        assertTrue(nextTrigger("com.tineetech.privacy.schedule_statistics") - start >= 8 * HOUR);
        // Still two alarms: each firing re-arms its own alarm instead of adding another.
        assertEquals(2, alarms().getScheduledAlarms().size());
    }

    @Test
    public void alarmNotDueRearmsUntilForceUploadRuns() throws Exception {
        // A next time one hour ahead, stored before the service starts, so the 19 alarm is armed
        // at it.
        long next = System.currentTimeMillis() + HOUR;
        SpUtils.getSharedPreferences("sp_default_multi_process").edit().putLong("next_trigger_time_" + ACTION_19, next).commit();
        runStartedServices();
        // Index 1 takes the 19 alarm, as the second one armed.
        ShadowAlarmManager.ScheduledAlarm alarm19 = alarms().getScheduledAlarms().get(1);
        assertEquals(next, alarm19.triggerAtTime);
        alarms().fireAlarm(alarm19);
        shadowOf(Looper.getMainLooper()).idle();
        // not due: nothing uploaded, the fired alarm is armed again at the stored time
        assertTrue(lines("19").isEmpty());
        assertEquals(next, nextTrigger(ACTION_19));
        assertEquals(2, alarms().getScheduledAlarms().size());
        assertEquals(next, alarms().getScheduledAlarms().get(1).triggerAtTime);

        // the buy-channel SDK's protocol-19 handler forces the upload and moves the next time
        BuyChannelApi.update(new BuyChannelBean("fb_ad", 1));
        // A paid then an organic update; together they yield the two 19 lines checked below, and
        // the next time moves at least two hours past the stored one.
        BuyChannelApi.update(BuyChannelBean.organic());
        runStartedServices();
        assertEquals(2, lines("19").size());
        assertTrue(nextTrigger(ACTION_19) >= next + 2 * HOUR);
    }

    @Test
    public void buySdkAnswersOrganicInstall() {
        // With no buy-channel data stored, the answer is organic with user type 0.
        BuyChannelBean bean = BuySdkHelper.getBuyChannelInfo(app);
        assertEquals("organic", bean.getBuyChannel());
        assertEquals(0, bean.getUserType());
    }

    @Test
    public void protocol19FlagsOnlyTheFirst8HoursOfAFirstStart() throws Exception {
        // The first report runs with no first_start_time stored; the second runs after it is set 9
        // hours back, past the 8-hour window, so only the first line carries true.
        new Protocol19Bean().report(app);
        SpUtils.getSharedPreferences("sp_default_multi_process").edit()
                .putLong("first_start_time", System.currentTimeMillis() - 9 * HOUR).commit();
        new Protocol19Bean().report(app);
        List<String> p19 = lines("19");
        assertTrue(p19.get(0), p19.get(0).contains("||true||"));
        assertFalse(p19.get(1), p19.get(1).contains("||true||"));
    }
}
