/*
 * Tests how FireBaseMessageService handles push data messages of type 1 (notifications), type 2
 * (update prompts) and type 3 (network checks). receive builds a RemoteMessage from alternating
 * keys and values, delivers it and drains the main looper. waitForLine27 then polls the push SDK's
 * lines under "27" until a field with the message id and event appears. setUp initialises the push
 * SDK and creates a fresh service before each test.
 */
package com.obmeren.superpro.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.base.firebasesdk.PushSdkTest;
import com.base.health.plugin.utils.HttpUtil;
import com.base.http.LocalServer;
import com.base.firebasesdk.notification.ClickService;
import com.base.firebasesdk.notification.DeleteService;
import com.google.firebase.messaging.RemoteMessage;
import com.obmeren.superpro.R;
import com.obmeren.superpro.Waits;
import com.obmeren.superpro.ui.activity.EmptyActivityForDialog;
import com.obmeren.superpro.ui.widget.UpdateDialog;
import com.obmeren.superpro.utils.base.BaseAppCompatActivity;
import com.obmeren.superpro.utils.tools.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private FireBaseMessageService service;

    @Before
    public void setUp() throws Exception {
        PushSdkTest.initPush(app);
        service = Robolectric.buildService(FireBaseMessageService.class).create().get();
    }

    private void receive(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        // Arguments are read in pairs, so an odd count throws ArrayIndexOutOfBoundsException at
        // the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage(data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitForLine27(String messageId, String event) {
        // The || separators keep one id from matching inside another: "||41||" is not contained in
        // "||141||".
        String field = "||" + messageId + "||||" + event + "||";
        Waits.until(() -> PushSdkTest.lines(app, "27").toString().contains(field));
    }

    private SharedPreferences prefs() {
        return SpUtils.getPreferences("sp_default_multi_process");
    }

    @Test
    public void notificationOpensItsTargetThroughClickServiceAndReportsItsDeletion() {
        // The intent JSON names the activity to open and a bundle of extras, here from=push.
        receive("id", "41", "type", "1", "layout", "1", "title", "Hello", "content", "World", "intent",
                "{\"type\":1,\"action\":\"com.obmeren.superpro.ui.activity.MainActivity\","
                        + "\"bundle\":[{\"key\":\"from\",\"value\":\"push\"}]}");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under the message id.
        Notification notification = shadowOf(manager).getNotification(41);
        assertEquals("Hello", shadowOf(notification).getContentTitle());
        waitForLine27("41", "firebase_push");
        waitForLine27("41", "firebase_show");

        // The content intent goes to ClickService; starting that service by hand opens the target
        // activity with the bundle extras and logs firebase_click.
        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ClickService.class.getName(), click.getComponent().getClassName());
        Robolectric.buildService(ClickService.class, click).create().startCommand(0, 1);
        Waits.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.obmeren.superpro.ui.activity.MainActivity", opened.getComponent().getClassName());
        assertEquals("push", opened.getStringExtra("from"));
        waitForLine27("41", "firebase_click");

        Intent delete = shadowOf(notification.deleteIntent).getSavedIntent();
        // Running DeleteService with the delete intent logs firebase_clear for the same id.
        Robolectric.buildService(DeleteService.class, delete).create().startCommand(0, 2);
        waitForLine27("41", "firebase_clear");

        // a message already handled is dropped; one that fails its postFilter posts nothing
        manager.cancelAll();
        // Id 41 was already handled, so it is dropped; id 42 carries a version filter with max 0
        // that the app does not pass, so nothing is posted or logged for it.
        receive("id", "41", "type", "1", "layout", "1", "title", "Hello");
        receive("id", "42", "type", "1", "layout", "1", "title", "Old versions",
                "postFilter", "[{\"type\":\"version\",\"max\":\"0\"}]");
        assertEquals(0, shadowOf(manager).size());
        assertFalse(PushSdkTest.lines(app, "27").toString().contains("||42||"));
    }

    @Test
    public void iconLayoutWithoutADownloadIsPostedWithItsClickAndDelete() {
        // With external storage unmounted no icon is downloaded, yet both the named icon and the
        // unreachable URL still give a posted notification.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        receive("id", "43", "type", "1", "layout", "2", "icon", "logo", "title", "Plain icon");
        receive("id", "44", "type", "1", "layout", "2", "icon", "https://icons.invalid/a.png", "title", "No card");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int id : new int[] {43, 44}) {
            Notification notification = shadowOf(manager).getNotification(id);
            assertNotNull(notification.contentIntent);
            assertNotNull(notification.deleteIntent);
        }
    }

    @Test
    public void networkCheckMessageRunsItsChecksAndUploadsThem() throws Exception {
        LocalServer server = new LocalServer();
        LocalServer ins = LocalServer.https();
        try {
            // HttpUtil gets the HTTPS server's host three times, so whichever of its hosts it
            // uses, the upload lands on ins.
            String host = ins.url().substring("https://".length());
            HttpUtil.addHosts(new LinkedList<>(Arrays.asList(host, host, host)));
            // The extra lists one http GET check against the plain server's /page with a 5000 ms
            // timeout; the upload that follows carries id=71.
            receive("id", "71", "type", "3", "extra", "[{\"cmd\":\"http\",\"method\":\"GET\",\"url\":\""
                    + server.url() + "/page\",\"mock_size\":0,\"timeout\":5000}]");
            assertEquals("/page", server.take().path);
            LocalServer.Hit upload = ins.take();
            assertEquals("/ins", upload.path);
            assertTrue(upload.query, upload.query.contains("id=71"));
        } finally {
            server.close();
            ins.close();
        }
    }

    @Test
    public void updateMessagesStoreThePromptAndOpenTheDialogAgainOnForeground() {
        // A set-up activity comes first, so the app has an activity in the foreground when the
        // prompt is launched.
        Robolectric.buildActivity(BaseAppCompatActivity.class).setup();
        receive("id", "51", "type", "2", "title", "New", "content", "Faster",
                "extra", "{\"update_version_dialog\":0}");
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(EmptyActivityForDialog.class.getName(), shown.getComponent().getClassName());
        // update_version_dialog 0 gives strmode 0, and the message content is stored as
        // update_detail.
        assertEquals(0, shown.getIntExtra("strmode", -1));
        assertEquals("Faster", prefs().getString("update_detail", null));

        // The message passes this postFilter, and update_version_dialog 1 saves min_version and
        // is_force_update.
        receive("id", "52", "type", "2", "title", "Must", "content", "Now",
                "extra", "{\"update_version_dialog\":1}",
                "postFilter", "[{\"type\":\"country\",\"include\":\"US\"},{\"include\":\"9\"},{\"type\":\"version\",\"min\":\"1\"}]");
        assertEquals("1", prefs().getString("min_version", null));
        assertTrue(prefs().getBoolean("is_force_update", false));
        assertEquals(1, shadowOf(app).getNextStartedActivity().getIntExtra("strmode", -1));

        // back in the foreground: the forced prompt comes again until it is made closeable
        FirebaseUpdateHelper.getInstance().showUpdateDialogIfNeeded();
        shown = shadowOf(app).getNextStartedActivity();
        assertEquals(1, shown.getIntExtra("strmode", -1));
        assertEquals("Must", shown.getStringExtra("title"));
        // After a message with update_version_dialog 2, the same check starts no activity.
        receive("id", "53", "type", "2", "extra", "{\"update_version_dialog\":2}");
        FirebaseUpdateHelper.getInstance().showUpdateDialogIfNeeded();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void forcedDialogComesBackUntilCloseableAndUpdateOpensTheStore() {
        Intent intent = new Intent(app, EmptyActivityForDialog.class)
                .putExtra("strmode", 1).putExtra("title", "Must").putExtra("detail", "Now");
        ActivityController<EmptyActivityForDialog> controller =
                Robolectric.buildActivity(EmptyActivityForDialog.class, intent).setup();
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        // In strmode 1 the cancel button is gone, and close only replaces the dialog with a new
        // showing one while the activity stays.
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel).getVisibility());
        dialog.findViewById(R.id.close).performClick();
        UpdateDialog again = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());
        assertFalse(controller.get().isFinishing());

        // Once update_dialog_closeable is true, pressing update finishes the activity and opens
        // the store page for the app's package.
        prefs().edit().putBoolean("update_dialog_closeable", true).commit();
        again.findViewById(R.id.update).performClick();
        assertTrue(controller.get().isFinishing());
        assertEquals("market://details?id=com.obmeren.superpro",
                shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void installAndOpenAreEachLoggedOnceADay() {
        // logOpenEvent is called twice to show the once-a-day limit; the analytics calls are read
        // back from log lines under their tag.
        FirebaseStatisticHelper.logInstallEvent();
        FirebaseStatisticHelper.logOpenEvent();
        FirebaseStatisticHelper.logOpenEvent();
        StringBuilder logged = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            logged.append(item.msg).append(';');
        }
        // split with limit -1 keeps trailing empty parts, so the number of pieces minus one is the
        // number of matches: one match gives two pieces.
        assertEquals(1, logged.toString().split("install_app=", -1).length - 1);
        assertEquals(1, logged.toString().split("open_app=", -1).length - 1);
    }
}
