/*
 * Exercises document storage through the same observable models the screens start.
 * HandleDocumentModel saves, renames and deletes documents, QueryModel lists them, and run()
 * starts a model and waits for the value it hands to onCancel. newPages writes one small JPEG
 * twice per page, as data and as raw, and adds it to a DataBean with four corner points and the
 * GRAY filter. The first test covers save order, appending pages, renaming and deleting. The
 * second checks that a thumbnail decoded late does not overwrite a view that has since been bound
 * to another image.
 */
package com.obmeren.superpro.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.obmeren.superpro.Waits;
import com.obmeren.superpro.core.ImageFilterTools;
import com.obmeren.superpro.database.DataProvider;
import com.obmeren.superpro.helper.CameraDataHelper;
import com.obmeren.superpro.model.bean.DataBean;
import com.obmeren.superpro.model.bean.DocumentBean;
import com.obmeren.superpro.model.bean.ImageBean;
import com.obmeren.superpro.utils.common.Observable;
import com.obmeren.superpro.utils.common.ObserverAdapter;
import com.obmeren.superpro.utils.image.ImageLoaderManager;
import com.obmeren.superpro.utils.tools.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DocumentStoreTest {

    @Test
    public void documentsAreSavedListedRenamedAndDeleted() throws Exception {
        // a fresh database in this test's application, not one an earlier test opened
        ReflectionHelpers.setStaticField(DataProvider.class, "instance", null);
        // setStaticField looks the field up by its name, so it throws if DataProvider has no
        // static field called "instance".
        save(newPages(DataBean.createWithTitle("First"), 2));
        // A short pause separates the two saves; the query below is expected to list the later
        // save first.
        Thread.sleep(5);
        save(newPages(DataBean.createWithTitle("Second"), 1));

        List<DocumentBean> documents = queryAll();
        assertEquals("Second", documents.get(0).title);
        DocumentBean first = documents.get(1);
        assertEquals("First", first.title);

        // a page added to an existing document goes after its last page
        save(newPages(DataBean.createForDocument(first.id), 1));
        // Pages are expected in page order: the two original pages are numbered 0 and 1, and the
        // appended page gets 2.
        List<ImageBean> pages = DataProvider.getInstance().listImages(first.id);
        assertEquals(3, pages.size());
        for (int i = 0; i < pages.size(); i++) {
            assertEquals(i, pages.get(i).pageNum);
            assertTrue(FileUtil.exists(pages.get(i).dataPath));
        }
        // points[2] was set to (4, 4) in newPages, so this checks that the corners survive the
        // round trip through the database.
        assertEquals(4, pages.get(0).points[2].x);

        run(HandleDocumentModel.createUpdateTitle(first.id, "It's renamed"));
        // The renamed document does not move ahead of "Second": index 0 is still the later save.
        DocumentBean second = queryAll().get(0);
        run(HandleDocumentModel.createDeleteDocuments(second));
        documents = queryAll();
        assertEquals(1, documents.size());
        assertEquals("It's renamed", documents.get(0).title);
        assertFalse(FileUtil.exists(second.images.get(0).dataPath));

        // Only the first page is deleted; the page beans were read earlier, so their paths can
        // still be checked after the rows are gone.
        run(HandleDocumentModel.createDeleteImages(pages.subList(0, 1)));
        assertEquals(2, DataProvider.getInstance().listImages(first.id).size());
        assertFalse(FileUtil.exists(pages.get(0).rawPath));
    }

    @Test
    public void aLateThumbnailDoesNotReplaceTheImageTheViewNowShows() throws Exception {
        // The first thumbnail exists only on disk and must be decoded in the background, while the
        // second is put straight into the memory cache.
        final ImageBean first = new ImageBean();
        ImageBean second = new ImageBean();
        first.thumbPath = DataBean.newTempFilePath();
        second.thumbPath = DataBean.newTempFilePath();
        FileUtil.saveBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), first.thumbPath, Bitmap.CompressFormat.JPEG);
        Bitmap shown = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ImageLoaderManager.getInstance().putBitmap(second.thumbPath, shown);

        // the view is rebound to the second image while the first one still loads
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // The first call starts a background decode; the second rebinds the same view at once from
        // the cache.
        first.loadThumbnail(view, 0, false);
        second.loadThumbnail(view, 0, false);
        // Waiting until the first bitmap reaches the cache shows its decode has finished, and the
        // sleep gives it time to post its delivery.
        Waits.until(() -> ImageLoaderManager.getInstance().getBitmap(first.thumbPath) != null);
        Thread.sleep(100);
        // Running the main looper's queued work delivers any late result, after which the view
        // must still show the second image's bitmap.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(shown, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    /**
     * The same JPEG bytes are written to a new data path and a new raw path for each page, and the
     * raw path gets a ".raw" suffix. The given bean is filled and returned.
     */
    private static DataBean newPages(DataBean bean, int count) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        for (int i = 0; i < count; i++) {
            String data = DataBean.newTempFilePath();
            String raw = DataBean.newTempFilePath() + ".raw";
            CameraDataHelper.saveToDisk(data, true, jpeg.toByteArray());
            CameraDataHelper.saveToDisk(raw, true, jpeg.toByteArray());
            // The corners of a 4 by 4 square, starting top-left and going clockwise.
            Point[] points = {new Point(0, 0), new Point(4, 0), new Point(4, 4), new Point(0, 4)};
            bean.addImage(data, raw, points, ImageFilterTools.FilterType.GRAY);
        }
        return bean;
    }

    private static void save(DataBean bean) {
        run(HandleDocumentModel.createSaveDocument(bean));
    }

    private static List<DocumentBean> queryAll() {
        // The cast assumes the query model hands a List<DocumentBean> to onCancel.
        return (List<DocumentBean>) run(QueryModel.createQueryAll());
    }

    /** Starts the model as the screens do and returns what it hands to onCancel. */
    private static Object run(Observable model) {
        // An AtomicReference carries the result, so a value set on a worker thread is seen by the
        // waiting test thread.
        final AtomicReference<Object> result = new AtomicReference<>();
        model.addObserver(new ObserverAdapter() {
            @Override
            public void onCancel(Object cancelValue) {
                result.set(cancelValue);
            }
        }).start();
        // The wait ends only on a non-null value, so every model run here must report something
        // other than null, or Waits.until never succeeds.
        Waits.until(() -> result.get() != null);
        return result.get();
    }
}
