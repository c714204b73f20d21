/*
 * Robolectric tests of the push SDK as the app starts it: topic subscriptions on init, the
 * protocol 28 statistics alarm, the token refresh upload, parsing of topic names and filtering of
 * push messages by postFilter. setUp clears the SDK's singletons and runs FirebaseSdkApi.init
 * before every test, and lines reads what StatisticsManager wrote to its log file, one
 * tab-separated record per line. Tests whose result comes from background work wait with
 * Waits.until instead of assuming when it finishes.
 */
package com.base.firebasesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.base.firebasesdk.firebase.callback.TopicCallback;
import com.base.firebasesdk.model.MessagingBean;
import com.base.firebasesdk.model.TopicBean;
import com.base.firebasesdk.statistic.AlarmManagerI28;
import com.base.firebasesdk.statistic.AlarmStatisticReceiver;
import com.base.firebasesdk.utils.PreferencesManagerUtils;
import com.base.http.HttpCallback;
import com.base.http.response.Response;
import com.cs.statistic.StatisticsManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.obmeren.superpro.Waits;
import com.obmeren.superpro.firebase.FireBaseInstanceIdService;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PushSdkTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The SDK's singletons outlive a test in Robolectric: they are bound to this test's
     * application, then the SDK starts as ScannerApp starts it.
     */
    public static void initPush(Application app) throws Exception {
        ReflectionHelpers.setStaticField(PreferencesManagerUtils.class, "instance", null);
        ReflectionHelpers.setStaticField(AlarmManagerI28.class, "instance", null);
        // Because setUp runs this, every test starts with the default topics subscribed and the
        // statistics alarm scheduled, which the first two tests rely on.
        FirebaseSdkApi.init(app);
    }

    /** The lines the statistics stand-in recorded that start with the given protocol id. */
    public static List<String> lines(Context context, String protocol) {
        // A missing log file gives an empty list, so Waits.until can poll before anything has been
        // written.
        File file = new File(context.getFilesDir(), StatisticsManager.LOG_FILE);
        List<String> result = new ArrayList<>();
        try {
            for (String line : file.exists() ? Files.readAllLines(file.toPath()) : Collections.<String>emptyList()) {
                // Matching the id plus a tab keeps protocol "28" from also matching lines of an id
                // such as 280.
                if (line.startsWith(protocol + "\t")) {
                    result.add(line);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return result;
    }

    @Before
    public void setUp() throws Exception {
        initPush(app);
    }

    @Test
    public void initSubscribesDefaultTopicsAndFollowsTheVersion() throws Exception {
        // getRawOffset is in milliseconds and the division truncates to whole hours: UTC+8 gives
        // 28800000 / 3600000 = 8, so GMT_8, and UTC+5:30 gives 19800000 / 3600000 = 5, so GMT_5.
        String gmt = "GMT_" + TimeZone.getDefault().getRawOffset() / 3600000;
        assertEquals("[All, " + gmt + ", channel_200, country_US, language_en, version_1]",
                FirebaseMessaging.getInstance().getSubscribedTopics().toString());

        // an update from version 7: its topic is left for the new one
        PreferencesManagerUtils.getInstance(app).putInt("verisoncode", 7);
        // Subscribing by hand puts back the topic an install of version 7 would have left.
        FirebaseMessaging.getInstance().subscribeToTopic("version_7");
        // The second init sees the stored 7 differ from the app's 1, leaves version_7, subscribes
        // version_1 and stores 1, as the asserts below check.
        initPush(app);
        Set<String> topics = FirebaseMessaging.getInstance().getSubscribedTopics();
        assertFalse(topics.contains("version_7"));
        assertTrue(topics.contains("version_1"));
        assertEquals(1, PreferencesManagerUtils.getInstance(app).getInt("verisoncode", 0));
    }

    @Test
    public void protocol28AlarmRecordsItsLineAndComesBackIn8Hours() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // setUp's init scheduled the statistics alarm, so it is expected to be the next one,
        // carrying the com.firebase.STATISTIC action.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals("com.firebase.STATISTIC", shadowOf(alarm.operation).getSavedIntent().getAction());
        // delivered as the system delivers the alarm's broadcast
        new AlarmStatisticReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        // The token read here must be the one the upload puts in its line.
        String token = FirebaseInstanceId.getInstance().getToken();
        // The line is written off the test thread, so the test waits until the log holds a
        // protocol 28 line.
        Waits.until(() -> !lines(app, "28").isEmpty());
        String line = lines(app, "28").get(0);
        // The record starts with the id, a tab, an empty field and a tab, then the ||-separated
        // fields beginning with 28 and the package name.
        assertTrue(line, line.startsWith("28\t\t28||com.obmeren.superpro||"));
        // It ends with the token, language_en, an empty field and 1.0.3, each followed by ||.
        assertTrue(line, line.endsWith("||" + token + "||language_en||||1.0.3||"));
        long last = app.getSharedPreferences("", Context.MODE_PRIVATE).getLong("last_protocol28_upload_time", 0);
        // Eight hours is 8 * 3600 * 1000 = 28800000 ms, so the next alarm must trigger exactly
        // that long after the saved upload time.
        assertEquals(last + 8 * 3600 * 1000L, alarms.peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void tokenRefreshSendsProtocol28WithTheToken() {
        String token = FirebaseInstanceId.getInstance().getToken();
        // create then startCommand runs the service as the system starts it, and its protocol 28
        // line must carry the current token.
        Robolectric.buildService(FireBaseInstanceIdService.class).create().startCommand(0, 1);
        Waits.until(() -> lines(app, "28").toString().contains("||" + token + "||"));
    }

    @Test
    public void topicNamesReachTheCallbackAndABadBodyFails() throws Exception {
        final List<Object> results = new ArrayList<>();
        // Records names on success and the exception on failure, in the order the callbacks run,
        // so indexes 0 and 1 are the names and 2 the failure.
        TopicCallback callback = new TopicCallback() {
            @Override public void onSuccess(List<TopicBean> topicList) {
                for (TopicBean topic : topicList) results.add(topic.getName());
            }
            @Override public void onFailure(Exception failure) {
                results.add(failure);
            }
        };
        // The callback class is loaded by name and built through reflection, and its callback
        // field is set to the recording one above.
        HttpCallback names = ReflectionHelpers.callConstructor(
                Class.forName("com.base.firebasesdk.utils.TopicNamesHttpCallback").asSubclass(HttpCallback.class));
        ReflectionHelpers.setField(names, "callback", callback);
        // A JSON array of two names must reach onSuccess as All and version_1.
        names.onResponse(new Response.Builder().setStatusCode(200).setBody("[\"All\",\"version_1\"]").build());
        // An empty body is not JSON and must reach onFailure as a JSONException.
        names.onResponse(new Response.Builder().setStatusCode(200).setBody("").build());
        // Idling the main looper runs any callbacks posted there, so results are only checked
        // after this.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[All, version_1]", results.subList(0, 2).toString());
        assertTrue(results.get(2) instanceof JSONException);
    }

    /**
     * Builds a message whose only data is postFilter and asks MessagingBean whether this device
     * passes it.
     */
    private boolean matches(String postFilter) {
        java.util.Map<String, String> data = new java.util.HashMap<>();
        data.put("postFilter", postFilter);
        return new MessagingBean(data, app).isMatchesFilter();
    }

    /** This device: version 1, SIM country US (the locale's), package com.obmeren.superpro. */
    @Test
    public void postFilterRules() {
        // Version rules: min is inclusive, since version 1 passes min 1, and a max of 0 rejects
        // it; include and exclude take comma lists.
        assertTrue(matches("[{\"type\":\"version\",\"min\":\"1\",\"max\":\"3\"}]"));
        assertFalse(matches("[{\"type\":\"version\",\"min\":\"2\"}]"));
        assertFalse(matches("[{\"type\":\"version\",\"max\":\"0\"}]"));
        // include passes when the version is anywhere in the list, in any order: "3,1" holds 1.
        assertTrue(matches("[{\"type\":\"version\",\"include\":\"3,1\"}]"));
        assertFalse(matches("[{\"type\":\"version\",\"include\":\"2,3\"}]"));
        assertFalse(matches("[{\"type\":\"version\",\"exclude\":\"1\"}]"));

        // Country rules use the same include and exclude lists, checked against US.
        assertTrue(matches("[{\"type\":\"country\",\"include\":\"CN,US\"}]"));
        assertFalse(matches("[{\"type\":\"country\",\"include\":\"CN\"}]"));
        assertFalse(matches("[{\"type\":\"country\",\"exclude\":\"US\"}]"));

        assertTrue(matches("[{\"type\":\"package\",\"include\":\"com.other,com.obmeren.superpro\"}]"));
        assertFalse(matches("[{\"type\":\"package\",\"include\":\"com.other\"}]"));
        assertFalse(matches("[{\"type\":\"package\",\"exclude\":\"com.obmeren.superpro\"}]"));
        // An exclude list that does not name this package lets the message through.
        assertTrue(matches("[{\"type\":\"package\",\"exclude\":\"com.other\"}]"));

        // every rule must pass
        assertFalse(matches("[{\"type\":\"country\",\"include\":\"US\"},{\"type\":\"version\",\"min\":\"2\"}]"));
        // a rule of a type this SDK doesn't know is passed over
        assertTrue(matches("[{\"type\":\"os\",\"include\":\"9\"}]"));
    }
}
