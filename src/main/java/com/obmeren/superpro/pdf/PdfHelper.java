/*
 * Builds a PDF with iText from a list of image files, one image per page, using the page size and
 * margin settings read from ScannerSetting. generatePdf picks the output folder and opens a
 * writer. For each path, createImage scales the image into the content area and centers it, and
 * the page turns to landscape for images wider than tall. getPageSize, getMargins and
 * getContentRectangle turn the setting strings into iText rectangles and margins in points.
 */
package com.obmeren.superpro.pdf;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;
import com.obmeren.superpro.common.ScannerSetting;
import com.obmeren.superpro.common.constant.LockerEnv;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PdfHelper {
    public static void generatePdf(String[] imagePaths, String fileName, boolean keepPrivate) throws IOException {
        Document document = new Document();

        Rectangle pageSize = getPageSize(ScannerSetting.pdfPageSize);
        document.setPageSize(pageSize);
        float[] margins = getMargins(ScannerSetting.pdfMarginType);
        // iText takes the margins in the order left, right, top, bottom, matching how
        // getContentRectangle subtracts them.
        document.setMargins(margins[0], margins[1], margins[2], margins[3]);

        File file;
        if (keepPrivate) {
            file = new File(LockerEnv.Path.previewPath, fileName);
        } else {
            file = new File(LockerEnv.Path.pdfPath, fileName);
        }

        // FileOutputStream cannot create missing folders, so the parent chain is created first.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        try {
            // Strict image sequence makes iText place each image in the order it is added instead
            // of deferring one that does not fit.
            PdfWriter.getInstance(document, new FileOutputStream(file)).setStrictImageSequence(true);
            document.open();

            for (int i = 0; i < imagePaths.length; i++) {
                Image image = createImage(imagePaths[i], ScannerSetting.pdfPageSize, ScannerSetting.pdfMarginType);
                // createImage returns null for files it could not read, so those paths produce no
                // page at all.
                if (image != null) {
                    // The page size must be set before newPage, because the new page takes the
                    // size in effect when it is opened.
                    if (image.getWidth() > image.getHeight()) {
                        // 横向排列
                        document.setPageSize(pageSize.rotate());
                        document.newPage();
                    } else {
                        document.setPageSize(pageSize);
                        document.newPage();
                    }
                    document.add(image);
                }
            }

            document.close();
        } catch (DocumentException e) {
            // DocumentException is wrapped so that callers only have to handle IOException.
            throw new IOException(e);
        } catch (FileNotFoundException e) {
            throw e;
        }
    }

    private static Image createImage(String imagePath, String pageSizeString, String marginType) {
        Image image = null;
        try {
            image = Image.getInstance(imagePath);
            Rectangle contentRect = getContentRectangle(pageSizeString, marginType);
            int scaleWay = 0;
            // Wide images are fitted into the content area with width and height swapped. For A4
            // with small margins, 595 by 842 points minus 36 on each side gives 523 by 770, and a
            // wide image fits into 770 by 523.
            if (image.getWidth() > image.getHeight()) {
                scaleWay = 1;
                image.scaleToFit(contentRect.rotate());
            } else {
                scaleWay = 0;
                image.scaleToFit(contentRect);
            }

            if (scaleWay == 0) {
                Rectangle pageSize = getPageSize(pageSizeString);
                // The image is centered on the whole page rather than inside the margins. Because
                // each pair of opposite margins is equal, this also centers it in the content
                // area. For example, an image scaled to 523 wide on A4 gets x equal to (595 - 523)
                // / 2, which is 36.
                image.setAbsolutePosition((pageSize.getWidth() - image.getScaledWidth()) / 2, (pageSize.getHeight() - image.getScaledHeight()) / 2);
            } else {
                Rectangle pageSize = getPageSize(pageSizeString).rotate();
                image.setAbsolutePosition((pageSize.getWidth() - image.getScaledWidth()) / 2, (pageSize.getHeight() - image.getScaledHeight()) / 2);
            }

        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }

    /**
     * Unrecognised or unmatched size strings fall back to A4.
     */
    private static Rectangle getPageSize(String pageSizeString) {
        Rectangle pageSize = null;
        switch (pageSizeString) {
            case "A3":
                pageSize = PageSize.A3;
                break;
            case "A4":
                pageSize = PageSize.A4;
                break;
            case "A5":
                pageSize = PageSize.A5;
                break;
            case "B5":
                pageSize = PageSize.B5;
                break;
            case "Executive":
                pageSize = PageSize.EXECUTIVE;
                break;
            case "Legal":
                pageSize = PageSize.LEGAL;
                break;
            case "Letter":
                pageSize = PageSize.LETTER;
                break;
            default:
                pageSize = PageSize.A4;
                break;
        }
        return pageSize;
    }

    /**
     * Values are in points at 72 per inch: small gives 0.5 inch on every side, and normal gives 1
     * inch left and right and 1.25 inches top and bottom. Any other string leaves all four at
     * zero, the same as none.
     */
    private static float[] getMargins(String marginType) {
        float[] margins = new float[4];
        switch (marginType) {
            case "none":
                margins[0] = 0;
                margins[1] = 0;
                margins[2] = 0;
                margins[3] = 0;
                break;
            case "small":
                margins[0] = 72 * 0.5f;
                margins[1] = 72 * 0.5f;
                margins[2] = 72 * 0.5f;
                margins[3] = 72 * 0.5f;
                break;
            case "normal":
                margins[0] = 72;
                margins[1] = 72;
                margins[2] = 72f * 1.25f;
                margins[3] = 72f * 1.25f;
                break;
        }
        return margins;
    }

    /**
     * Returns the area left for the image: page width minus the left and right margins, and page
     * height minus the top and bottom margins.
     */
    private static Rectangle getContentRectangle(String pageSizeString, String marginType) {
        Rectangle pageSize = getPageSize(pageSizeString);
        float[] margins = getMargins(marginType);
        return new Rectangle(
                pageSize.getWidth() - margins[0] - margins[1],
                pageSize.getHeight() - margins[2] - margins[3]);
    }
}
