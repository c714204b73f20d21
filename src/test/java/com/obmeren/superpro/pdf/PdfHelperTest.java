/*
 * Checks PdfHelper.generatePdf by reading its output back with iText's PdfReader. With page size
 * A5 and margin type "normal", a portrait JPEG and a landscape JPEG should become two pages, the
 * second one rotated, each image scaled inside the margins and centred. placement() finds where an
 * image was drawn by taking the last six-number "cm" transform in a page's content stream. A
 * second test expects an IOException when the output file name is too long to create.
 */
package com.obmeren.superpro.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import com.obmeren.superpro.common.ScannerSetting;
import com.obmeren.superpro.common.constant.LockerEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class PdfHelperTest {

    @Test
    public void writesOnePagePerImageWithPageSizeAndMargins() throws Exception {
        ScannerSetting.setSetting("settings_pdf_pagesize", "A5");
        ScannerSetting.setSetting("settings_pdf_margintype", "normal");
        String portrait = jpeg("portrait.jpg", 100, 200);
        String landscape = jpeg("landscape.jpg", 200, 100);

        PdfHelper.generatePdf(new String[]{portrait, landscape}, "doc.pdf", true);

        // generatePdf is given only a file name, and the output is read from
        // LockerEnv.Path.previewPath.
        PdfReader reader = new PdfReader(LockerEnv.Path.previewPath + "doc.pdf");
        assertEquals(2, reader.getNumberOfPages());
        Rectangle first = reader.getPageSize(1);
        // A5 is 148 by 210 mm, about 420 by 595 points; the tolerance is 1 point.
        assertEquals(420, first.getWidth(), 1);
        assertEquals(595, first.getHeight(), 1);
        // getPageSizeWithRotation swaps width and height on a rotated page, so 595 by 420 shows
        // that page 2 carries a rotation.
        Rectangle second = reader.getPageSizeWithRotation(2);
        assertEquals(595, second.getWidth(), 1);
        assertEquals(420, second.getHeight(), 1);

        // the portrait image fills the height inside 90pt top and bottom margins and is centred
        float[] place = placement(reader, 1);
        // In the matrix [a b c d e f], d is the drawn height and f the bottom offset: 595 − 2 × 90
        // = 415 tall, starting 90 up.
        assertEquals(595 - 180, place[3], 0.5);
        assertEquals(90, place[5], 0.5);
        // e is the left offset and a the drawn width; centring leaves (420 − a) / 2 on each side.
        assertEquals((420 - place[0]) / 2, place[4], 0.5);
        // on the rotated page the margins turn with it: the image fills the width inside 90pt
        place = placement(reader, 2);
        // On page 2 the drawn width a is 415 and the x offset e is 90.
        assertEquals(595 - 180, place[0], 0.5);
        assertEquals(90, place[4], 0.5);
    }

    @Test(expected = IOException.class)
    public void aFileThatCannotBeWrittenIsAFailure() throws Exception {
        // a title longer than a file name may be
        String title = new String(new char[300]).replace('\0', 'x');
        // A 300-character name makes the file impossible to create, and generatePdf is expected to
        // pass that failure on as an IOException.
        PdfHelper.generatePdf(new String[]{jpeg("page.jpg", 100, 200)}, title + ".pdf", false);
    }

    private static float[] placement(PdfReader reader, int page) throws Exception {
        // ISO-8859-1 maps each byte to exactly one char, so the numbers in the content stream read
        // back unchanged.
        String content = new String(reader.getPageContent(page), "ISO-8859-1");
        // Groups 1 to 6 capture a, b, c, d, e and f of each "cm" operator, and the numbers may be
        // negative or fractional.
        Matcher m = Pattern.compile("([-\\d.]+) ([-\\d.]+) ([-\\d.]+) ([-\\d.]+) ([-\\d.]+) ([-\\d.]+) cm").matcher(content);
        float[] values = null;
        while (m.find()) { // the image's own matrix is the last one
            values = new float[6];
            for (int i = 0; i < 6; i++) {
                values[i] = Float.parseFloat(m.group(i + 1));
            }
        }
        // If no transform is found, the failure message is the whole page content.
        assertTrue(content, values != null);
        return values;
    }

    private static String jpeg(String name, int width, int height) throws Exception {
        // The picture is written under LockerEnv.Path.cachePath, and its parent directories are
        // created first in case they do not exist yet.
        File file = new File(LockerEnv.Path.cachePath, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank bitmap is enough, because only the width and height affect page size and
            // placement.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }
}
