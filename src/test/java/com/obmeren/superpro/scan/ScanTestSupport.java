/*
 * Builds the fixtures of the scan tests: pictures of a light polygon on a dark ground, their JPEG
 * bytes, documents saved through HandleDocumentModel, and a loop that runs the Robolectric main
 * looper until a condition holds. setUp must run before each test: it registers a back camera and
 * nulls the static instance field of the app singletons, so none of them keeps an earlier test's
 * application. savedDocument, documentsWhenSaved and nextStarted all wait through waitFor, which
 * fails the test after about ten seconds. ShadowJpegCamera answers takePicture with the bytes held
 * in its static jpeg field.
 */
package com.obmeren.superpro.scan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Looper;

import com.obmeren.superpro.core.ImageFilterTools;
import com.obmeren.superpro.database.DataProvider;
import com.obmeren.superpro.helper.CameraDataHelper;
import com.obmeren.superpro.helper.CameraHelper;
import com.obmeren.superpro.helper.LocalImageDataHelper;
import com.obmeren.superpro.model.HandleDocumentModel;
import com.obmeren.superpro.model.bean.DataBean;
import com.obmeren.superpro.model.bean.DocumentBean;
import com.obmeren.superpro.utils.image.ImageLoaderManager;
import com.obmeren.superpro.utils.tools.ClickManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Shared by the scan-flow tests: pictures with a page on them, a camera that hands over a real
 * JPEG, and waiting for the app's worker threads.
 */
public class ScanTestSupport {
    /**
     * Fill colour of the page polygon, lighter than the ground so the page stands out from it.
     */
    static final int PAGE_COLOR = Color.rgb(250, 220, 120);

    /**
     * The device's part: the picture callback gets the JPEG a test set.
     */
    @Implements(Camera.class)
    public static class ShadowJpegCamera extends ShadowCamera {
        /**
         * Static, so a test sets it before a picture is taken; until then it is null, and null is
         * what the callback receives.
         */
        static byte[] jpeg;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback) {
            // Only the JPEG callback is called, at once and with a null Camera; the shutter and
            // raw callbacks are ignored.
            jpegCallback.onPictureTaken(jpeg, null);
        }
    }

    /**
     * A back camera, and app singletons that would carry over from an earlier test set afresh.
     */
    public static void setUp() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera id 0 is registered as facing back, so code that looks for a back camera finds
        // one.
        ShadowCamera.addCameraInfo(0, info);
        // singletons made by an earlier test still hold its application
        for (Class<?> type : new Class<?>[]{DataProvider.class, CameraHelper.class, CameraDataHelper.class,
                LocalImageDataHelper.class, ImageLoaderManager.class, ClickManager.class}) {
            // Every listed class needs a static field named instance; nulling it means the next
            // use makes a fresh one.
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        // made here, before app threads and the test's checks could both make one
        DataProvider.getInstance();
    }

    /**
     * A dark picture with a light page on it, the page's corners given as x, y pairs.
     */
    public static Bitmap pagePicture(int width, int height, int... corners) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(40, 40, 60));
        Path path = new Path();
        // corners must hold x, y pairs, at least one; an odd count makes corners[i + 1] run past
        // the end. For example, 20,20 280,20 280,180 20,180 on 300 x 200 gives a page inset 20 px
        // on each side.
        path.moveTo(corners[0], corners[1]);
        for (int i = 2; i < corners.length; i += 2) {
            path.lineTo(corners[i], corners[i + 1]);
        }
        // close joins the last corner back to the first, so the filled shape is the whole polygon.
        path.close();
        Paint paint = new Paint();
        paint.setColor(PAGE_COLOR);
        canvas.drawPath(path, paint);
        return bitmap;
    }

    static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 95; these bytes are what the camera callback and saveToDisk are given.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    static Point[] points(int... xy) {
        // Pairs are read in order and an odd trailing value is dropped by the integer division;
        // points(0, 0, 9, 0, 9, 9, 0, 9) gives the four corners of a 9 px square.
        Point[] points = new Point[xy.length / 2];
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point(xy[2 * i], xy[2 * i + 1]);
        }
        return points;
    }

    /**
     * Runs the main looper, moving the clock on, until the condition holds (10 s at most).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, not looper time; the condition is checked before any
        // idling, so one that already holds returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Each pass moves the looper clock 100 ms and sleeps 10 ms, so delayed main-thread
            // work and the app's worker threads both get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /**
     * A new document of pages of the picture, saved through the app's own model.
     */
    public static DocumentBean savedDocument(int pages, Bitmap picture) throws Exception {
        // Counting first lets the wait below end on exactly one more document than before.
        int before = DataProvider.getInstance().listDocuments().size();
        byte[] data = jpeg(picture);
        DataBean dataBean = DataBean.createWithTitle("Doc");
        for (int i = 0; i < pages; i++) {
            String dataPath = DataBean.newTempFilePath();
            String rawPath = DataBean.newTempFilePath();
            // The data and raw files get the same JPEG, so every page starts with identical
            // displayed and raw images.
            CameraDataHelper.saveToDisk(dataPath, true, data);
            CameraDataHelper.saveToDisk(rawPath, true, data);
            dataBean.addImage(dataPath, rawPath, null, ImageFilterTools.FilterType.AUTO);
        }
        HandleDocumentModel.createSaveDocument(dataBean).start();
        // The first listed document is returned as the new one.
        return documentsWhenSaved(before + 1).get(0);
    }

    public static List<DocumentBean> documentsWhenSaved(final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The test is ==, not >=, so if more than count documents appear the wait never
                // ends and fails.
                return DataProvider.getInstance().listDocuments().size() == count;
            }
        });
        return DataProvider.getInstance().listDocuments();
    }

    public static Intent nextStarted(Class<?> activity) throws Exception {
        final Intent[] intent = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so each call takes one
                // start, and an earlier unrelated start is taken first and then fails the class
                // check.
                intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return intent[0] != null;
            }
        });
        // The intent must name its component explicitly; an implicit intent fails as well.
        if (intent[0].getComponent() == null || !intent[0].getComponent().getClassName().equals(activity.getName())) {
            fail("started " + intent[0]);
        }
        return intent[0];
    }
}
