/*
 * Checks the cropping and filter code on synthetic bitmaps built by ScanTestSupport.pagePicture,
 * which takes a picture size followed by four page corners. CropImageView is given corner points,
 * and its crop() output is measured for size, content and rotation.
 * BitmapIdentificationHelper.detectCorners is compared against known corners, an inverted picture,
 * a blank picture and null. resetCropArea is checked with auto crop off and on. ImageFilterTools
 * filters are checked pixel by pixel on a two-pixel bitmap.
 */
package com.obmeren.superpro.scan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.obmeren.superpro.common.ScannerSetting;
import com.obmeren.superpro.common.smartCrop.CropImageView;
import com.obmeren.superpro.common.smartCrop.CropUtils;
import com.obmeren.superpro.core.BitmapIdentificationHelper;
import com.obmeren.superpro.core.ImageFilterTools;
import com.obmeren.superpro.core.ImageFilterTools.FilterType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropAndFilterTest {

    @Test
    public void cropViewMapsTheQuadrilateralOntoARectangle() {
        // The page corners are (60,40), (240,20), (260,180) and (40,160), clockwise from the top
        // left.
        Bitmap source = ScanTestSupport.pagePicture(300, 200, 60, 40, 240, 20, 260, 180, 40, 160);
        Paint green = new Paint();
        green.setColor(Color.GREEN);
        // A green mark of radius 8 at (75, 55) sits just inside the top-left corner, so it shows
        // whether the crop keeps the page's orientation.
        new Canvas(source).drawCircle(75, 55, 8, green);
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(source);

        // corners that cross
        view.setCropPoints(ScanTestSupport.points(60, 40, 260, 180, 240, 20, 40, 160));
        // Swapping the second and third corners makes the sides cross, so cropping is refused and
        // crop() returns null.
        assertFalse(view.canRightCrop());
        assertNull(view.crop());

        view.setCropPoints(ScanTestSupport.points(60, 40, 240, 20, 260, 180, 40, 160));
        Bitmap page = view.crop();
        // the longer of each pair of opposite sides
        assertEquals(Math.round(Math.hypot(220, 20)), page.getWidth());
        assertEquals(Math.round(Math.hypot(20, 160)), page.getHeight());
        int w = page.getWidth();
        int h = page.getHeight();
        int greenCount = 0;
        // A 3-pixel border is skipped, where edge pixels can blend with the background.
        for (int y = 3; y < h - 3; y++) {
            for (int x = 3; x < w - 3; x++) {
                int p = page.getPixel(x, y);
                boolean isGreen = Color.green(p) > 200 && Color.red(p) < 60;
                // nothing of the background, and the mark near the left-top corner stays there
                assertTrue(Color.blue(p) < 150);
                // Green may appear only in the top-left third of the result.
                assertTrue(!isGreen || (x < w / 3 && y < h / 3));
                greenCount += isGreen ? 1 : 0;
            }
        }
        // The source mark covers about π × 8², roughly 201 pixels, so more than 100 green pixels
        // means most of it survived the warp.
        assertTrue(greenCount > 100);

        // turned with the view
        view.setRotation(90);
        // After a 90° turn the output's height equals the earlier width, because the sides swap.
        assertEquals(w, view.crop().getHeight());
    }

    @Test
    public void detectedCornersAreThePages() {
        int[] corners = {80, 60, 320, 40, 340, 250, 60, 270};
        Point[] found = BitmapIdentificationHelper.detectCorners(null, ScanTestSupport.pagePicture(400, 300, corners));
        for (int i = 0; i < 4; i++) {
            // Each detected corner must lie within 6 pixels of the drawn one, in the same order
            // starting at the top left.
            assertEquals(corners[2 * i], found[i].x, 6);
            assertEquals(corners[2 * i + 1], found[i].y, 6);
        }

        // a dark page on a light table
        Bitmap inverted = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // A new Paint fills in black, so the page is a black 200 by 200 square on white.
        Canvas canvas = new Canvas(inverted);
        canvas.drawColor(Color.WHITE);
        canvas.drawRect(100, 50, 300, 250, new Paint());
        found = BitmapIdentificationHelper.detectCorners(null, inverted);
        // found[0] is the top-left corner and found[2] the bottom-right one.
        assertEquals(100, found[0].x, 4);
        assertEquals(250, found[2].y, 4);

        // nothing stands out: the whole picture
        Bitmap blank = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.GRAY);
        // A uniform gray picture yields its own four corners. A null bitmap yields points that are
        // not a convex quad, so no crop can be made from them.
        assertArrayEquals(ScanTestSupport.points(0, 0, 400, 0, 400, 300, 0, 300), BitmapIdentificationHelper.detectCorners(null, blank));
        // no picture: no crop
        assertFalse(CropUtils.isConvexQuad(BitmapIdentificationHelper.detectCorners(null, null)));
    }

    @Test
    public void cropViewStartsFromTheDetectedPageWhenSmartCropIsOn() {
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(ScanTestSupport.pagePicture(400, 300, 80, 60, 320, 40, 340, 250, 60, 270));

        ScannerSetting.cameraAutoCrop = false;
        // With auto crop off, the crop area resets to the whole picture; with it on, it resets to
        // the detected corners.
        view.resetCropArea();
        assertArrayEquals(ScanTestSupport.points(0, 0, 400, 0, 400, 300, 0, 300), view.getCropPoints());
        ScannerSetting.cameraAutoCrop = true;
        view.resetCropArea();
        assertEquals(80, view.getCropPoints()[0].x, 6);

        // whole picture and back
        view.saveCropPoints();
        // The saved points come back after the full-picture crop replaced them.
        view.setFullImgCrop();
        view.restoreCropPoints();
        assertEquals(80, view.getCropPoints()[0].x, 6);
    }

    @Test
    public void filtersWorkOnThePixels() {
        // One light pixel (200,120,60) and one dark pixel (40,60,90).
        Bitmap bitmap = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.rgb(200, 120, 60));
        bitmap.setPixel(1, 0, Color.rgb(40, 60, 90));

        // PRIMARY hands back the same bitmap instance rather than a filtered copy.
        assertSame(bitmap, ImageFilterTools.applyFilter(bitmap, FilterType.PRIMARY));

        Bitmap gray = ImageFilterTools.applyFilter(bitmap, FilterType.GRAY);
        int g = gray.getPixel(0, 0);
        assertTrue(Color.red(g) == Color.green(g) && Color.green(g) == Color.blue(g));

        Bitmap bw = ImageFilterTools.applyFilter(bitmap, FilterType.BLACK_WHITE);
        // BLACK_WHITE turns the light pixel white and the dark one black.
        assertEquals(Color.WHITE, bw.getPixel(0, 0));
        assertEquals(Color.BLACK, bw.getPixel(1, 0));

        Bitmap lighter = ImageFilterTools.applyFilter(bitmap, FilterType.BRIGHTNESS);
        // The blue channel of 60 rises to about 100, within 2, so brightness adds about 40 here.
        assertEquals(100, Color.blue(lighter.getPixel(0, 0)), 2);

        // more contrast: light gets lighter, dark gets darker
        for (FilterType type : new FilterType[]{FilterType.AUTO, FilterType.ENHANCE}) {
            // Both filters must push the red of 200 above 200 and the red of 40 below 40.
            Bitmap result = ImageFilterTools.applyFilter(bitmap, type);
            assertTrue(Color.red(result.getPixel(0, 0)) > 200);
            assertTrue(Color.red(result.getPixel(1, 0)) < 40);
        }

        ScannerSetting.cameraPaletteType = 3;
        // Palette type 3 gives GRAY, the type-9 check below gives AUTO, and the name at index 4 is
        // "B&W".
        assertEquals(FilterType.GRAY, ImageFilterTools.getDefaultFilterType());
        ScannerSetting.cameraPaletteType = 9;
        assertEquals(FilterType.AUTO, ImageFilterTools.getDefaultFilterType());
        assertEquals("B&W", ImageFilterTools.getFilterNames()[4]);
    }
}
