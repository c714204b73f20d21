/*
 * End-to-end Robolectric tests of the scanning flow. A shadow camera returns a fixed JPEG of a
 * page lying on a table. The flow goes through CameraActivity, the crop (tailor) screen, the
 * filter (palette) screen and finally the saved document. Each screen is built from the intent the
 * previous one started, which nextStarted returns, and background work is awaited with waitFor or
 * by advancing the main looper's clock. The tests cover a single shot, appending a shot to an
 * existing document, burst mode through the editor, speed mode without it, leaving burst mode, and
 * camera parameters that lack the expected sizes. setUp fixes the static settings the flow reads,
 * because they carry over between tests.
 */
package com.obmeren.superpro.scan;

import static com.obmeren.superpro.scan.ScanTestSupport.documentsWhenSaved;
import static com.obmeren.superpro.scan.ScanTestSupport.nextStarted;
import static com.obmeren.superpro.scan.ScanTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmeren.superpro.R;
import com.obmeren.superpro.common.ScannerSetting;
import com.obmeren.superpro.core.ImageFilterTools.FilterType;
import com.obmeren.superpro.helper.CameraDataHelper;
import com.obmeren.superpro.helper.CameraHelper;
import com.obmeren.superpro.helper.ImageGenerateHelper;
import com.obmeren.superpro.database.DataProvider;
import com.obmeren.superpro.model.bean.DocumentBean;
import com.obmeren.superpro.model.bean.ImageBean;
import com.obmeren.superpro.ui.activity.CameraActivity;
import com.obmeren.superpro.ui.activity.DocumentCameraActivity;
import com.obmeren.superpro.ui.activity.PhotoEditForNewPhotosActivity;
import com.obmeren.superpro.ui.activity.SingleModePhotoPaletteActivity;
import com.obmeren.superpro.ui.activity.SingleModePhotoTailorActivity;
import com.obmeren.superpro.utils.image.ImageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScanTestSupport.ShadowJpegCamera.class)
public class CameraFlowTest {
    /**
     * The screen that shoot() and selectMode() click on; the document camera test replaces it with
     * a DocumentCameraActivity.
     */
    private CameraActivity camera;

    @Before
    public void setUp() throws Exception {
        ScanTestSupport.setUp();
        // the sensor's landscape picture, a page on a table
        ScanTestSupport.ShadowJpegCamera.jpeg = ScanTestSupport.jpeg(
                ScanTestSupport.pagePicture(400, 300, 60, 50, 340, 40, 350, 260, 50, 250));
        // The picture is 400 by 300 with page corners at (60,50), (340,40), (350,260) and
        // (50,250), and auto crop and palette type 1 are set directly on the static fields.
        ScannerSetting.cameraAutoCrop = true;
        ScannerSetting.cameraPaletteType = 1;
        camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
    }

    private void shoot(int times) {
        for (int i = 0; i < times; i++) {
            // taps closer than 800 ms are dropped
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
            // The clock moves forward 900 ms before every tap, including the first, so three shots
            // take 2.7 s of simulated time.
            camera.findViewById(R.id.take_photo).performClick();
        }
    }

    /**
     * mode counts from 1 and maps to the selector's child mode − 1; the tests use 1 for single
     * shots, 2 for burst and 3 for speed.
     */
    private void selectMode(int mode) {
        ((ViewGroup) camera.findViewById(R.id.mode_selector)).getChildAt(mode - 1).performClick();
    }

    private static <T extends Activity> T open(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /**
     * Polls until the activity has called finish.
     */
    private static void waitUntilFinished(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    @Test
    public void singleShotIsCroppedFilteredAndSaved() throws Exception {
        shoot(1);
        SingleModePhotoTailorActivity tailor = open(SingleModePhotoTailorActivity.class, nextStarted(SingleModePhotoTailorActivity.class));
        // turned a quarter: the upright page (about 210 x 300) lies on its side again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The main looper first runs 600 ms of the tailor screen's delayed work; after the rotate
        // tap, 500 ms more pass before confirming.
        tailor.findViewById(R.id.photo_rotate).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Confirming the crop starts the palette screen, which is opened next from its intent.
        tailor.findViewById(R.id.tool_bar).findViewById(R.id.action_confirm).performClick();

        final SingleModePhotoPaletteActivity palette = open(SingleModePhotoPaletteActivity.class, nextStarted(SingleModePhotoPaletteActivity.class));
        final RecyclerView filters = (RecyclerView) palette.findViewById(R.id.filter_list);
        // Filter previews are laid out asynchronously and their adapter position equals the
        // FilterType ordinal, so the test waits for GRAY's holder before clicking it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return filters.findViewHolderForAdapterPosition(FilterType.GRAY.ordinal()) != null;
            }
        });
        filters.findViewHolderForAdapterPosition(FilterType.GRAY.ordinal()).itemView.findViewById(R.id.filter_preview).performClick();
        palette.findViewById(R.id.tool_bar).findViewById(R.id.action_confirm).performClick();

        // The document is taken from ScanTestSupport.documentsWhenSaved(1) after the palette
        // confirm.
        DocumentBean document = documentsWhenSaved(1).get(0);
        waitUntilFinished(palette);
        // A saved single shot closes the camera and crop screens as well as the palette screen.
        assertTrue(camera.isFinishing() && tailor.isFinishing());
        assertEquals(1, document.images.size());
        assertEquals(FilterType.GRAY, document.images.get(0).filterType);
        // moved into the document's folder
        assertTrue(document.images.get(0).rawPath.contains("/raw/image_"));
        // The detected page is about 300 tall and 210 wide; after the quarter turn the width is
        // about 300 and the height about 215, within 12 pixels.
        Bitmap page = CameraDataHelper.loadBitmapFromFile(document.images.get(0).rawPath);
        assertEquals(300, page.getWidth(), 12);
        assertEquals(215, page.getHeight(), 12);
        // The centre pixel is expected to belong to the page, tested by a blue channel below 160.
        assertTrue(Color.blue(page.getPixel(page.getWidth() / 2, page.getHeight() / 2)) < 160);

        // what is shared is the page in gray
        String[] shared = ImageGenerateHelper.generateImages(document, "high_resolution");
        // The shared image is the page with the GRAY filter applied, so its red and blue channels
        // agree to within 3.
        int p = ImageUtils.decodeBitmap(shared[0]).getPixel(page.getWidth() / 2, page.getHeight() / 2);
        assertEquals(Color.red(p), Color.blue(p), 3);
    }

    @Test
    public void cameraMissingTheSavedSizeOrAFourByThreePreviewIsStillSetUp() {
        // The shadow camera's preview sizes are replaced with 1280x720 alone, a 16:9 size, so no
        // 4:3 preview is on offer.
        Camera device = Camera.open(0);
        Camera.Parameters parameters = device.getParameters();
        parameters.set("preview-size-values", "1280x720");
        device.setParameters(parameters);
        // an index saved for a camera with more than this one's three picture sizes
        ScannerSetting.cameraResolutionIndex = 5;
        try {
            // Index 5 is past the three picture sizes, and configureCamera is still expected to
            // set a picture 800 wide.
            assertEquals(800, CameraHelper.configureCamera(device).getParameters().getPictureSize().width);
        } finally {
            // Reset in finally, because the static index would otherwise carry over to later tests
            // even after a failure.
            ScannerSetting.cameraResolutionIndex = -1;
        }
    }

    @Test
    public void documentCameraAppendsTheShotToItsDocument() throws Exception {
        // A saved document of one landscape page, from a 300 by 200 picture.
        DocumentBean document = ScanTestSupport.savedDocument(1, ScanTestSupport.pagePicture(300, 200, 20, 20, 280, 20, 280, 180, 20, 180));
        DocumentCameraActivity.start(document.images, document.title);
        // The document camera is assigned to the field so that shoot() taps its shutter.
        camera = open(DocumentCameraActivity.class, nextStarted(DocumentCameraActivity.class));
        shoot(1);
        open(SingleModePhotoTailorActivity.class, nextStarted(SingleModePhotoTailorActivity.class))
                .findViewById(R.id.tool_bar).findViewById(R.id.action_confirm).performClick();
        SingleModePhotoPaletteActivity palette = open(SingleModePhotoPaletteActivity.class, nextStarted(SingleModePhotoPaletteActivity.class));
        // tapped twice: saved once
        palette.findViewById(R.id.tool_bar).findViewById(R.id.action_confirm).performClick();
        // The second tap on confirm must not save the shot again.
        palette.findViewById(R.id.tool_bar).findViewById(R.id.action_confirm).performClick();
        waitUntilFinished(palette);
        // A further second of looper time lets any delayed save run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        List<ImageBean> pages = DataProvider.getInstance().listImages(document.id);
        assertEquals(2, pages.size());
        // Pages are numbered from 0, so the existing page is 0 and the appended shot is 1.
        assertEquals(1, DataProvider.getInstance().getMaxImagePageNum(document.id));
        // the upright shot comes after the document's landscape page
        Bitmap shot = CameraDataHelper.loadBitmapFromFile(pages.get(1).rawPath);
        // The shot is taller than it is wide, which tells it apart from the document's landscape
        // page at index 0.
        assertTrue(shot.getHeight() > shot.getWidth());
        // The shot was added to the existing document; no new document was created.
        assertEquals(1, ScanTestSupport.documentsWhenSaved(1).size());
    }

    @Test
    public void burstPhotosAreEditedIntoOneDocument() throws Exception {
        // With auto crop off, burst photos are kept whole.
        ScannerSetting.cameraAutoCrop = false;
        selectMode(2);
        shoot(3);
        // The counter on the camera screen shows how many burst photos have been taken.
        assertEquals("3", ((TextView) camera.findViewById(R.id.photo_count)).getText().toString());
        // The thumbnail opens the editor for the burst photos, and confirming there saves them as
        // one document.
        camera.findViewById(R.id.photo_thumb).performClick();

        PhotoEditForNewPhotosActivity editor = open(PhotoEditForNewPhotosActivity.class, nextStarted(PhotoEditForNewPhotosActivity.class));
        editor.findViewById(R.id.tool_bar).findViewById(R.id.action_confirm).performClick();

        assertEquals(3, documentsWhenSaved(1).get(0).images.size());
        waitUntilFinished(camera);
    }

    @Test
    public void speedPhotosAreSavedWithoutTheEditor() throws Exception {
        selectMode(3);
        shoot(2);
        // In speed mode, closing the camera saves the photos directly.
        camera.findViewById(R.id.camera_close).performClick();

        assertEquals(2, documentsWhenSaved(1).get(0).images.size());
        // No activity was started, so the editor was skipped.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void leavingBurstModeKeepsItsPhotos() throws Exception {
        selectMode(2);
        shoot(2);
        // Switching from burst to single mode saves the two burst photos as a document.
        selectMode(1);

        assertEquals(2, documentsWhenSaved(1).get(0).images.size());
        // now single shots: the next photo goes to cropping
        shoot(1);
        // After the switch, the next shot is expected to start the tailor screen.
        nextStarted(SingleModePhotoTailorActivity.class);
    }
}
