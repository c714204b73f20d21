/*
 * Tests importing pictures from the device gallery. MediaProvider is an in-memory SQLite content
 * provider registered under the "media" authority, so the app's image queries are answered from a
 * table the test fills. The first test goes from the camera's gallery button through the picker
 * and the editor to a saved document of two pages. The second blocks PhotoEditHelper's workers
 * behind a latch, so images decode only after the tap. It then checks that the preview keeps
 * showing the last image tapped, even though an earlier one finishes decoding later.
 */
package com.obmeren.superpro.scan;

import static com.obmeren.superpro.scan.ScanTestSupport.nextStarted;
import static com.obmeren.superpro.scan.ScanTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.obmeren.superpro.R;
import com.obmeren.superpro.helper.LocalImageDataHelper;
import com.obmeren.superpro.helper.PhotoEditHelper;
import com.obmeren.superpro.model.bean.LocalImageBean;
import com.obmeren.superpro.ui.activity.CameraActivity;
import com.obmeren.superpro.ui.activity.LocalImageActivity;
import com.obmeren.superpro.ui.activity.LocalImagePreviewActivity;
import com.obmeren.superpro.ui.activity.PhotoEditForLocalImageActivity;
import com.obmeren.superpro.utils.image.ImageLoaderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class GalleryImportTest {

    /**
     * The device's image store: one table, the selection wrapped in brackets as MediaStore does.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * onCreate sets this field and addImage writes into it, so the provider must be set up
         * before any image is added.
         */
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table images (_id integer primary key, bucket_id integer, bucket_display_name text,"
                    + " width integer, height integer, datetaken integer, mime_type text, title text, _data text, orientation integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The selection is wrapped in brackets and its ? placeholders are bound from args. The
            // projection is ignored, so every column is returned, and the rows come back in
            // sortOrder.
            return db.rawQuery("select * from images where (" + selection + ") order by " + sortOrder, args);
        }

        @Override
        public String getType(Uri uri) {
            // The other ContentProvider operations change nothing and return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Writes a 300 by 400 portrait page JPEG to the file and adds a matching row. The width,
     * height and datetaken columns are left empty.
     */
    private static void addImage(long bucket, String folder, String title, File file) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(ScanTestSupport.jpeg(ScanTestSupport.pagePicture(300, 400, 30, 40, 270, 30, 280, 370, 20, 360)));
        out.close();
        ContentValues row = new ContentValues();
        row.put("bucket_id", bucket);
        row.put("bucket_display_name", folder);
        row.put("title", title);
        row.put("mime_type", "image/jpeg");
        row.put("_data", file.getAbsolutePath());
        row.put("orientation", 0);
        MediaProvider.db.insert("images", null, row);
    }

    @Test
    public void twoPickedImagesBecomeADocumentOfTwoPages() throws Exception {
        ScanTestSupport.setUp();
        // This registers the provider, which runs onCreate and creates the table, before the
        // images are added below.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // Bucket 1, "Download", holds one image, and bucket 2, "Camera", holds two.
        addImage(1, "Download", "other", new File(dir, "other.jpg"));
        addImage(2, "Camera", "a", new File(dir, "a.jpg"));
        addImage(2, "Camera", "b", new File(dir, "b.jpg"));

        // the camera screen's gallery button opens the picker
        Robolectric.buildActivity(CameraActivity.class).setup().get().findViewById(R.id.camera_gallery).performClick();
        // The picker is built from the intent the gallery button started.
        final LocalImageActivity picker = Robolectric.buildActivity(LocalImageActivity.class,
                nextStarted(LocalImageActivity.class)).setup().get();
        final RecyclerView grid = (RecyclerView) picker.findViewById(R.id.photo_list);
        // the Camera folder opens first
        waitFor(new Callable<Boolean>() {
            // The folder loads in the background, so the test waits until the adapter is set and
            // the second item is laid out.
            @Override
            public Boolean call() {
                return grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(1) != null;
            }
        });
        // Two items: only the Camera folder's images are shown, not the one in Download.
        assertEquals(2, grid.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            // Each tap selects an image, and idling the looper runs any work the tap posted before
            // the next one.
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        picker.findViewById(R.id.confirm).performClick();

        final PhotoEditForLocalImageActivity editor = Robolectric.buildActivity(PhotoEditForLocalImageActivity.class,
                nextStarted(PhotoEditForLocalImageActivity.class)).setup().get();
        assertTrue(picker.isFinishing());
        editor.findViewById(R.id.tool_bar).findViewById(R.id.action_confirm).performClick();

        assertEquals(2, ScanTestSupport.documentsWhenSaved(1).get(0).images.size());
    }

    @Test
    public void previewShowsTheImageTappedLastThoughAnEarlierOneIsDecodedLater() throws Exception {
        ScanTestSupport.setUp();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // Both images are written to files and added to LocalImageDataHelper before the preview
        // screen is built.
        LocalImageBean[] images = new LocalImageBean[2];
        for (int i = 0; i < 2; i++) {
            images[i] = new LocalImageBean();
            images[i].path = new File(dir, "preview" + i + ".jpg").getAbsolutePath();
            FileOutputStream out = new FileOutputStream(images[i].path);
            out.write(ScanTestSupport.jpeg(ScanTestSupport.pagePicture(30, 40, 3, 4, 27, 3, 28, 37, 2, 36)));
            out.close();
            LocalImageDataHelper.getInstance().addImage(images[i]);
        }
        Bitmap cached = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The second image's bitmap is already in the cache, while the first can only be shown
        // after decoding its file.
        ImageLoaderManager.getInstance().putBitmap(images[1].path, cached);
        // the decoders wait until the second image has been tapped
        final CountDownLatch tapped = new CountDownLatch(1);
        // Three tasks that block on the latch are queued on PhotoEditHelper ahead of the preview's
        // own work, so no decode runs before the tap.
        for (int i = 0; i < 3; i++) {
            PhotoEditHelper.getInstance().execute(() -> {
                try {
                    tapped.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            });
        }
        LocalImagePreviewActivity preview = Robolectric.buildActivity(LocalImagePreviewActivity.class).setup().get();
        ((RecyclerView) preview.findViewById(R.id.local_images)).findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.filter_preview).performClick();
        // Releasing the latch lets the decodes run. The test then waits until the first image's
        // bitmap is cached and idles the looper to deliver any late result. The display must still
        // show the cached bitmap of the image tapped last.
        tapped.countDown();
        waitFor(() -> ImageLoaderManager.getInstance().getBitmap(images[0].path) != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(cached, ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.photo_display)).getDrawable()).getBitmap());
    }
}
