/*
 * Drives the document page editor end to end under Robolectric. A three-page document is saved
 * through the app's model, and the editor is built from the intent that start records. The test
 * then rotates, filters through the palette screen, deletes and renames, and checks what the
 * database and the files hold afterwards. Loading, filtering and saving run off the main thread,
 * so every step waits through ScanTestSupport.waitFor, which runs the main looper until the result
 * shows. Two smaller tests cover the page item's progress spinner and the rotation flag of
 * PhotoEditHelper.saveBitmap.
 */
package com.obmeren.superpro.scan;

import static com.obmeren.superpro.scan.ScanTestSupport.nextStarted;
import static com.obmeren.superpro.scan.ScanTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.obmeren.superpro.R;
import com.obmeren.superpro.core.ImageFilterTools.FilterType;
import com.obmeren.superpro.database.DataProvider;
import com.obmeren.superpro.helper.CameraDataHelper;
import com.obmeren.superpro.helper.PhotoEditHelper;
import com.obmeren.superpro.model.bean.DataBean;
import com.obmeren.superpro.model.bean.DocumentBean;
import com.obmeren.superpro.model.bean.ImageBean;
import com.obmeren.superpro.ui.activity.PhotoEditForDocumentPhotosActivity;
import com.obmeren.superpro.ui.activity.PhotoPaletteActivity;
import com.obmeren.superpro.ui.adapter.PhotoEditAdapter;
import com.obmeren.superpro.ui.bean.ImageItemBean;
import com.obmeren.superpro.ui.widget.PhotoEditViewPagerItem;
import com.obmeren.superpro.ui.widget.SweepGradientCircleProgressBar;
import com.obmeren.superpro.utils.tools.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PageEditorTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts with a back camera and with no app singleton
        // left over from an earlier test.
        ScanTestSupport.setUp();
    }

    @Test
    public void editorRotatesFiltersDeletesRenamesAndSaves() throws Exception {
        // a document of three 300 x 200 pages
        List<ImageBean> pages = ScanTestSupport.savedDocument(3,
                ScanTestSupport.pagePicture(300, 200, 20, 20, 280, 20, 280, 180, 20, 180)).images;

        // Under Robolectric, start only records the intent; nextStarted takes it from the shadow
        // application and checks its class, and the editor is built from it, so it sees whatever
        // extras start put in.
        PhotoEditForDocumentPhotosActivity.start(pages, "Doc", 0);
        final PhotoEditForDocumentPhotosActivity editor = Robolectric.buildActivity(PhotoEditForDocumentPhotosActivity.class,
                nextStarted(PhotoEditForDocumentPhotosActivity.class)).setup().get();
        final ViewPager pager = (ViewPager) editor.findViewById(R.id.photo_display);
        // Waits until the page view tagged 0 exists and its image view holds a drawable, that is,
        // until the first picture has loaded; the null check guards the second findViewWithTag
        // call.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.findViewWithTag(0) != null
                        && ((ImageView) pager.findViewWithTag(0).findViewById(R.id.photo_display)).getDrawable() != null;
            }
        });

        // only the confirm button on the right; another app's broadcast changes nothing
        assertEquals(View.GONE, editor.findViewById(R.id.action_right_second).getVisibility());
        // Idling the main looper delivers this broadcast, with a filter value of 99, to any
        // receiver the editor registered before the next click.
        editor.sendBroadcast(new Intent("action_palette_photo_update").putExtra("intent_extra_data_filter_type", 99));
        shadowOf(Looper.getMainLooper()).idle();

        // Rotates the current page, page 0; its raw file is later expected to be 200 wide and 300
        // high, the 300 x 200 picture turned a quarter.
        editor.findViewById(R.id.photo_rotation_layout).performClick();

        // The palette screen is also only recorded when started, so it is built from its recorded
        // intent the same way as the editor.
        editor.findViewById(R.id.photo_palette_layout).performClick();
        PhotoPaletteActivity palette = Robolectric.buildActivity(PhotoPaletteActivity.class, nextStarted(PhotoPaletteActivity.class)).setup().get();
        final RecyclerView filters = (RecyclerView) palette.findViewById(R.id.filter_list);
        // The row for a filter sits at the adapter position of its ordinal, so
        // BLACK_WHITE.ordinal() finds its row; the holder stays null until the RecyclerView has
        // bound it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return filters.findViewHolderForAdapterPosition(FilterType.BLACK_WHITE.ordinal()) != null;
            }
        });
        filters.findViewHolderForAdapterPosition(FilterType.BLACK_WHITE.ordinal()).itemView.findViewById(R.id.filter_preview).performClick();
        // The palette's choice reaches the editor asynchronously, so the test waits on the adapter
        // item's filterType instead of checking at once.
        palette.findViewById(R.id.tool_bar).findViewById(R.id.action_confirm).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((PhotoEditAdapter) pager.getAdapter()).getItem(0).filterType == FilterType.BLACK_WHITE;
            }
        });

        // Moves to the second page so that the delete acts on pages.get(1), whose raw file must be
        // gone by the end.
        pager.setCurrentItem(1);
        // Lets the pager settle on item 1 before delete reads the current item.
        shadowOf(Looper.getMainLooper()).idle();
        // Delete asks first; the positive button of the latest dialog confirms it.
        editor.findViewById(R.id.photo_delete_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The edit action makes the title editable, and confirm saves the document and finishes
        // the editor, which the wait sees through isFinishing.
        editor.findViewById(R.id.tool_bar).findViewById(R.id.action_edit).performClick();
        ((EditText) editor.findViewById(R.id.action_title)).setText("Receipts");
        editor.findViewById(R.id.tool_bar).findViewById(R.id.action_confirm).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return editor.isFinishing();
            }
        });
        // One more second of looper time lets work posted around finish run before the database is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        DocumentBean document = DataProvider.getInstance().listDocuments().get(0);
        assertEquals("Receipts", document.title);
        // Three pages less the deleted one leaves two, and the first is still page 0, rotated and
        // filtered.
        assertEquals(2, document.images.size());
        ImageBean first = document.images.get(0);
        assertEquals(FilterType.BLACK_WHITE, first.filterType);
        Bitmap turned = CameraDataHelper.loadBitmapFromFile(first.rawPath);
        // The rotation swaps the sides: the 300 x 200 picture reads back 200 wide and 300 high.
        assertEquals(200, turned.getWidth());
        assertEquals(300, turned.getHeight());
        assertFalse(FileUtil.exists(pages.get(1).rawPath));
    }

    @Test
    public void spinnerEndsOnAPageThatCannotBeReadAndStopsWhenHiddenOrRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhotoEditViewPagerItem page = (PhotoEditViewPagerItem) LayoutInflater.from(app).inflate(R.layout.photo_edit_view_pager_item, null);
        // No file is ever written at this path, so the page cannot be decoded.
        String gone = app.getCacheDir() + "/gone.jpg";
        page.displayFiltered(new ImageItemBean(gone, gone, 0, FilterType.AUTO, true,
                ScanTestSupport.points(0, 0, 9, 0, 9, 9, 0, 9), false));
        final View spinner = page.findViewById(R.id.progress);
        // This ends only if the spinner stops being visible; if a failed read left it showing,
        // waitFor would fail after about ten seconds.
        waitFor(() -> spinner.getVisibility() != View.VISIBLE);

        // A one-element array lets the anonymous subclass below change the count.
        final int[] draws = new int[1];
        // Overriding invalidate counts every redraw request, which is the only sign of a running
        // animation the test can see.
        SweepGradientCircleProgressBar bar = new SweepGradientCircleProgressBar(app, null) {
            @Override
            public void invalidate() {
                draws[0]++;
            }
        };
        // shown twice then hidden, shown then removed: nothing draws it any more
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Two VISIBLE calls in a row, then GONE, all while the bar is not yet attached to a
        // window.
        bar.setVisibility(View.VISIBLE);
        bar.setVisibility(View.VISIBLE);
        bar.setVisibility(View.GONE);
        // Attached to the activity and made visible again, the bar is then taken out of its parent
        // while showing.
        activity.setContentView(bar);
        bar.setVisibility(View.VISIBLE);
        ((ViewGroup) bar.getParent()).removeView(bar);
        // The count restarts here, so only redraws requested after removal are counted; a
        // repeating animation would post several during the second of looper time.
        draws[0] = 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, draws[0]);
    }

    @Test
    public void savedBitmapIsTurnedOnlyWhenAsked() {
        String path = DataBean.newTempFilePath();
        Bitmap wide = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        // With the flag true, the 30 x 20 bitmap is saved turned, so its height reads back as 30;
        // with false it keeps its height of 20.
        PhotoEditHelper.saveBitmap(wide, path, true, 90);
        assertEquals(30, BitmapFactory.decodeFile(path).getHeight());
        PhotoEditHelper.saveBitmap(wide, path, false, 90);
        assertEquals(20, BitmapFactory.decodeFile(path).getHeight());
    }
}
