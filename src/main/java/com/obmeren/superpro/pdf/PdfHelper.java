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
    public static void generatePdf(String[] imagePaths, String fileName, boolean keepPrivate) {
        Document document = new Document();

        Rectangle pageSize = getPageSize(ScannerSetting.pdfPageSize);
        document.setPageSize(pageSize);
        float[] margins = getMargins(ScannerSetting.pdfMarginType);
        document.setMargins(margins[0], margins[1], margins[2], margins[3]);

        File file;
        if (keepPrivate) {
            file = new File(LockerEnv.Path.previewPath, fileName);
        } else {
            file = new File(LockerEnv.Path.pdfPath, fileName);
        }

        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        try {
            PdfWriter.getInstance(document, new FileOutputStream(file)).b(true);
            document.a();

            for (int i = 0; i < imagePaths.length; i++) {
                Image image = createImage(imagePaths[i], ScannerSetting.pdfPageSize, ScannerSetting.pdfMarginType);
                if (image != null) {
                    if (image.ac() > image.af()) {
                        // 横向排列
                        document.setPageSize(pageSize.ai());
                        document.c();
                    } else {
                        document.setPageSize(pageSize);
                        document.c();
                    }
                    document.add(image);
                }
            }

            document.b();
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static Image createImage(String imagePath, String pageSizeString, String marginType) {
        Image image = null;
        try {
            image = Image.getInstance(imagePath);
            Rectangle contentRect = getContentRectangle(pageSizeString, marginType);
            int scaleWay = 0;
            if (image.ac() > image.af()) {
                scaleWay = 1;
                image.a(contentRect.ai());
            } else {
                scaleWay = 0;
                image.a(contentRect);
            }

            if (scaleWay == 0) {
                Rectangle pageSize = getPageSize(pageSizeString);
                image.a((pageSize.ac() - image.u()) / 2, (pageSize.af() - image.v()) / 2);
            } else {
                Rectangle pageSize = getPageSize(pageSizeString).ai();
                image.a((pageSize.ac() - image.u()) / 2, (pageSize.af() - image.v()) / 2);
            }

        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }

    private static Rectangle getPageSize(String pageSizeString) {
        Rectangle pageSize = null;
        switch (pageSizeString) {
            case "A3":
                pageSize = PageSize.j;
                break;
            case "A4":
                pageSize = PageSize.k;
                break;
            case "A5":
                pageSize = PageSize.l;
                break;
            case "B5":
                pageSize = PageSize.w;
                break;
            case "Executive":
                pageSize = PageSize.e;
                break;
            case "Legal":
                pageSize = PageSize.c;
                break;
            case "Letter":
                pageSize = PageSize.a;
                break;
            default:
                pageSize = PageSize.k;
                break;
        }
        return pageSize;
    }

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

    private static Rectangle getContentRectangle(String pageSizeString, String marginType) {
        Rectangle contentRect = null;
        Rectangle pageSize = getPageSize(pageSizeString);
        float[] margins = getMargins(marginType);
        contentRect = new Rectangle(
                pageSize.ac() - margins[0] - margins[1],
                pageSize.af() - margins[2] - margins[3]);
        return contentRect;
    }
}
