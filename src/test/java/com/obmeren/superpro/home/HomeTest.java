/*
 * Robolectric tests cover the launcher path: the splash screen, the home list of saved documents,
 * its edit mode, the in-list ads and the permission and update prompts. home, listed and item are
 * shared with DocumentScreenTest, which also takes PAGE as the picture its saved pages are made
 * from. A test starts home, waits through listed until the rows exist, then clicks views found
 * through item and checks the intents, toasts and database that follow. Static counters and
 * listener lists on BaseAppCompatActivity outlive one screen, so tests reach them by reflection,
 * and setUp clears both fake ad managers between tests.
 */
package com.obmeren.superpro.home;

import static com.obmeren.superpro.scan.ScanTestSupport.nextStarted;
import static com.obmeren.superpro.scan.ScanTestSupport.pagePicture;
import static com.obmeren.superpro.scan.ScanTestSupport.savedDocument;
import static com.obmeren.superpro.scan.ScanTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmeren.superpro.R;
import com.obmeren.superpro.abtest.AbtestBean;
import com.obmeren.superpro.abtest.AbtestCenterHelper;
import com.obmeren.superpro.ads.fakefloatwindowad.FakeFloatWindowAdManager;
import com.obmeren.superpro.ads.fakeunlockad.FakeUnlockAdManager;
import com.obmeren.superpro.ads.view.AdLayout;
import com.obmeren.superpro.database.DataProvider;
import com.obmeren.superpro.model.bean.DocumentBean;
import com.obmeren.superpro.model.bean.ImageBean;
import com.obmeren.superpro.scan.ScanTestSupport;
import com.obmeren.superpro.ui.activity.CameraActivity;
import com.obmeren.superpro.ui.activity.DocumentActivity;
import com.obmeren.superpro.ui.activity.EmptyActivityForDialog;
import com.obmeren.superpro.ui.activity.MainActivity;
import com.obmeren.superpro.ui.activity.SettingActivity;
import com.obmeren.superpro.ui.activity.SplashActivity;
import com.obmeren.superpro.utils.base.BaseAppCompatActivity;
import com.obmeren.superpro.utils.image.ImageLoaderManager;
import com.obmeren.superpro.utils.tools.FileUtil;
import com.obmeren.superpro.utils.tools.SpUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Built once and shared by every test in either class that saves a document.
     */
    static final Bitmap PAGE = pagePicture(300, 200, 20, 20, 280, 20, 280, 180, 20, 180);
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ScanTestSupport.setUp();
        FakeUnlockAdManager.getInstance().clearAdModuleInfo();
        FakeFloatWindowAdManager.getInstance().clearAdModuleInfo();
    }

    /**
     * The launcher's screen once its document query has come back with count documents.
     */
    static ActivityController<MainActivity> home(int count) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, so the check below also proves the
        // manifest makes MainActivity the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        // setup runs create, start and resume, but the document query comes back later, so the
        // list is waited on.
        listed(controller.get(), R.id.document_list, count);
        return controller;
    }

    /**
     * Waits until the list shows count items, all laid out.
     */
    static RecyclerView listed(android.app.Activity activity, int listId, final int count) throws Exception {
        final RecyclerView list = (RecyclerView) activity.findViewById(listId);
        // An anonymous Callable is used here; the check needs an adapter, exactly count items and
        // a view holder at the last position, which exists only once that row is laid out.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // For count 0 the holder test is skipped, since there is no last position; an
                // empty list passes as soon as the adapter reports zero.
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count
                        && (count == 0 || list.findViewHolderForAdapterPosition(count - 1) != null);
            }
        });
        return list;
    }

    static View item(RecyclerView list, int position) {
        // Only valid for positions listed has waited on: a row not laid out has no holder, and
        // this then throws a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void appStartsToHomeShowsASavedDocumentAndOpensItsScreens() throws Exception {
        // The static listener list is read by reflection before the screen starts, so the end of
        // the test can compare its size after destroy.
        Field listeners = BaseAppCompatActivity.class.getDeclaredField("backForeGroundListeners");
        listeners.setAccessible(true);
        int listening = ((List<?>) listeners.get(null)).size();
        ActivityController<MainActivity> controller = home(0);
        MainActivity main = controller.get();
        // With no documents the empty tip is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.document_tip_layout).getVisibility());
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The home screen asks for all three permissions in one request, in this order.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE}, asked.requestedPermissions);
        // denied: asked once more, then no more
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Results are fed back by hand: the first denial makes the screen ask again, the second
        // leaves the last request unchanged, so it asks at most twice.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        asked = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        assertSame(asked, shadowOf(main).getLastRequestedPermission());

        // a document saved elsewhere: the list is refreshed by the broadcast
        DocumentBean document = savedDocument(2, PAGE);
        // The newly saved document is not shown until this broadcast reaches the home screen.
        app.sendBroadcast(new Intent("action_main_document_update"));
        RecyclerView list = listed(main, R.id.document_list, 1);
        assertEquals(View.GONE, main.findViewById(R.id.document_tip_layout).getVisibility());
        // The row shows the stored title and the page count as text.
        assertEquals("Doc", ((TextView) item(list, 0).findViewById(R.id.item_title)).getText().toString());
        assertEquals("2", ((TextView) item(list, 0).findViewById(R.id.page_count)).getText().toString());

        item(list, 0).findViewById(R.id.thumbnail).performClick();
        Intent open = nextStarted(DocumentActivity.class);
        // The document screen is opened by id through the documentId extra.
        assertEquals(document.id, open.getLongExtra("documentId", -1));
        main.findViewById(R.id.action_bar_right_second).performClick();
        // Settings and camera start straight from their clicks, so getNextStartedActivity takes
        // each in turn right after its click.
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.camera).performClick();
        assertEquals(CameraActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // back from another app: the update dialog the push asked for (other tests leave their
        // screens counted as shown: only this one is)
        SpUtils.getPreferences("sp_default_multi_process").edit().putInt("update_dialog_unshow_to_show", 0).commit();
        // The counters are static on BaseAppCompatActivity, so they are set by reflection to
        // resume 1 and stop 0 before the restart.
        for (String name : new String[]{"resumeCount", "stopCount"}) {
            Field count = BaseAppCompatActivity.class.getDeclaredField(name);
            count.setAccessible(true);
            count.set(null, name.equals("resumeCount") ? 1 : 0);
        }
        // The full background-and-return cycle runs the screen's restart and resume handling.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> {
            // the restarted screen also asks for the permissions again
            Intent started = shadowOf(app).getNextStartedActivity();
            // Each poll takes one started intent off the queue, so other starts, such as the
            // permission request, are passed over until the dialog host activity comes up.
            return started != null && new Intent(app, EmptyActivityForDialog.class).getComponent().equals(started.getComponent());
        });
        // the screen's foreground listener goes with it
        controller.pause().stop().destroy();
        assertEquals(listening, ((List<?>) listeners.get(null)).size());
    }

    @Test
    public void aSavedDocumentsRowShowsItsPagesThumbnailOnceItIsLoaded() throws Exception {
        final ImageBean page = savedDocument(1, PAGE).images.get(0);
        // The cached thumbnail is dropped first so the row must load it anew.
        page.evictThumbnail();
        final ImageView thumbnail = (ImageView) item(home(1).get().findViewById(R.id.document_list), 0).findViewById(R.id.thumbnail);
        waitFor(() -> {
            Bitmap loaded = ImageLoaderManager.getInstance().getBitmap(page.thumbPath);
            // Passing needs the loader's cached bitmap for the thumbnail path and that very
            // instance in the ImageView, compared by reference, so a placeholder or a second
            // decode fails.
            return loaded != null && thumbnail.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap() == loaded;
        });
    }

    @Test
    public void editModeDeletesTheSelectedDocumentAndAsksForOneWhenNoneIs() throws Exception {
        // The older document is saved first; the deletion below must keep it.
        DocumentBean older = savedDocument(1, PAGE);
        savedDocument(1, PAGE);
        MainActivity main = home(2).get();
        View bottomBar = main.findViewById(R.id.bottom_bar);

        main.findViewById(R.id.action_bar_right).performClick();
        assertEquals(View.VISIBLE, bottomBar.getVisibility());
        main.findViewById(R.id.right_btn).performClick();
        // Delete with nothing selected only shows a toast and leaves edit mode on.
        assertEquals(main.getString(R.string.select_at_least_one_file), ShadowToast.getTextOfLatestToast());

        // select all, then none, from the same icon
        main.findViewById(R.id.action_bar_right).performClick();
        RecyclerView list = listed(main, R.id.document_list, 2);
        // After the first click on the same icon every row shows its checkbox.
        assertEquals(View.VISIBLE, item(list, 1).findViewById(R.id.checkbox).getVisibility());
        main.findViewById(R.id.action_bar_right).performClick();
        // The list is fetched again to use the rebound row; row 0 is the newer document, since the
        // older one is what remains.
        item(listed(main, R.id.document_list, 2), 0).findViewById(R.id.check_state_bg).performClick();
        main.findViewById(R.id.right_btn).performClick();

        listed(main, R.id.document_list, 1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DataProvider.getInstance().listDocuments().size() == 1;
            }
        });
        // The database, not just the list, must keep only the older document.
        assertEquals(older.id, DataProvider.getInstance().listDocuments().get(0).id);
        // back leaves edit mode
        main.onBackPressed();
        assertEquals(View.GONE, bottomBar.getVisibility());
        // Back in edit mode is consumed and leaves the activity running.
        assertFalse(main.isFinishing());
    }

    /**
     * The fixed 360 by 640 dp screen gives the ad layouts room, so assertShowsEveryPart can
     * measure their parts.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void cameraButtonLoadsTheAdsThatEndTheHomeListAndStartThePageGrid() throws Exception {
        // the A/B configuration asks for one photo before each in-list ad
        FileUtil.saveObject(app, AbtestCenterHelper.cacheFileName, AbtestBean.fromJson(new JSONObject(
                "{\"success\":true,\"datas\":{\"infos_450\":{\"cfgs\":[{\"take_photo_count_for_un_lock_ad\":\"1\","
                        + "\"take_photo_count_for_float_window_ad\":\"1\"}]}}}")));
        // Both take-photo counters start from zero so earlier tests do not change when the ads are
        // loaded.
        FakeUnlockAdManager.getInstance().resetTakePhotoCount();
        FakeFloatWindowAdManager.getInstance().resetTakePhotoCount();
        DocumentBean document = savedDocument(1, PAGE);
        ActivityController<MainActivity> controller = home(1);
        controller.get().findViewById(R.id.camera).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The test waits until both managers hold an ad before going back to home.
                return FakeFloatWindowAdManager.getInstance().hasAd() && FakeUnlockAdManager.getInstance().hasAd();
            }
        });

        // back from the camera, the list ends with the ad; its close button hides it
        controller.pause().resume();
        RecyclerView documents = listed(controller.get(), R.id.document_list, 2);
        assertNotNull(item(documents, 0).findViewById(R.id.item_title));
        // The ad row is itself an AdLayout, placed after the single document row.
        AdLayout ad = (AdLayout) item(documents, 1);
        assertShowsEveryPart(ad);
        ad.findViewById(R.id.close_button).performClick();
        assertEquals(View.GONE, ad.getVisibility());
        // Closing hides the ad and also removes its item from the adapter.
        assertEquals(1, documents.getAdapter().getItemCount());

        Intent intent = new Intent(app, DocumentActivity.class).putExtra("documentId", document.id).putExtra("documentTitle", "Doc");
        // The document screen is built straight from an intent with both extras, without its start
        // helper.
        RecyclerView pages = listed(Robolectric.buildActivity(DocumentActivity.class, intent).setup().get(), R.id.image_list, 2);
        // There the ad comes first, as view type 0, and the page follows, numbered 1.
        assertEquals(0, pages.getAdapter().getItemViewType(0));
        assertShowsEveryPart(item(pages, 0));
        assertEquals("1", ((TextView) item(pages, 1).findViewById(R.id.page_count)).getText().toString());
        item(pages, 0).findViewById(R.id.close_button).performClick();
        assertEquals(1, pages.getAdapter().getItemCount());

        // leaving home drops the loaded ads
        controller.get().onBackPressed();
        // Pressing back on home releases both loaded ads.
        assertFalse(FakeUnlockAdManager.getInstance().hasAd() || FakeFloatWindowAdManager.getInstance().hasAd());
    }

    /**
     * Each view of the ad has room and lies inside the ad's bounds.
     */
    static void assertShowsEveryPart(View ad) {
        int[] outer = new int[2];
        int[] inner = new int[2];
        // Locations are in window coordinates, so parts nested at any depth compare directly with
        // the ad's corner.
        ad.getLocationInWindow(outer);
        for (int id : new int[]{R.id.ad_icon, R.id.ad_title, R.id.info_button, R.id.close_button, R.id.ad_banner, R.id.ad_desc, R.id.ad_button}) {
            View part = ad.findViewById(id);
            part.getLocationInWindow(inner);
            // A part passes with positive width and a rectangle inside the ad's: with the ad at
            // (0, 100) sized 360 by 300 and a part at (10, 110) sized 50 by 20, 60 <= 360 and 130
            // <= 400 hold; a zero height still passes.
            assertTrue(part.getWidth() > 0 && inner[0] >= outer[0] && inner[0] + part.getWidth() <= outer[0] + ad.getWidth()
                    && inner[1] >= outer[1] && inner[1] + part.getHeight() <= outer[1] + ad.getHeight());
        }
    }

    @Test
    public void splashShowsTheIconAndItsButtonOpensTheCamera() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash is built with no intent, and its crop image must already have a drawable.
        assertNotNull(((android.widget.ImageView) splash.findViewById(R.id.iv_crop)).getDrawable());
        splash.findViewById(R.id.button).performClick();
        // The button starts the camera screen directly, so it is the next started activity.
        assertEquals(CameraActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
