/*
 * Locates a document's four corners in a bitmap and straightens it, all in Java rather than
 * through a native core. scan works on a grey copy no longer than 256 pixels on a side. It returns
 * corners scaled back to the source's pixels, in the order crop reads them, so its result can go
 * to crop unchanged. otsuThreshold is called only from scan, to split that copy into dark and
 * light.
 */
package me.pqpo.smartcropperlib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

/**
 * Stand-in for the SmartCropper library (served only from a repository this machine can't reach,
 * with a native core). Corners run left-top, right-top, right-bottom, left-bottom, in pixels of the
 * bitmap.
 */
public class SmartCropper {
    /**
     * Longest side of the copy the corners are searched on.
     */
    private static final int SCAN_SIZE = 256;

    /**
     * Finds the document: the largest connected region on the other side of an Otsu threshold than
     * most of the image border. Its corners are the region's extreme points along the two
     * diagonals. A region under a twentieth of the image gives the image's own corners.
     */
    public static Point[] scan(Bitmap srcBmp) {
        int width = srcBmp.getWidth();
        int height = srcBmp.getHeight();
        float scale = Math.min(1f, (float) SCAN_SIZE / Math.max(width, height));
        int w = Math.max(1, Math.round(width * scale));
        int h = Math.max(1, Math.round(height * scale));
        int[] pixels = new int[w * h];
        Bitmap.createScaledBitmap(srcBmp, w, h, true).getPixels(pixels, 0, w, 0, 0, w, h);

        int[] histogram = new int[256];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000;
            histogram[pixels[i]]++;
        }
        int threshold = otsuThreshold(histogram, pixels.length);

        int borderBright = 0;
        for (int x = 0; x < w; x++) {
            borderBright += (pixels[x] > threshold ? 1 : 0) + (pixels[(h - 1) * w + x] > threshold ? 1 : 0);
        }
        for (int y = 0; y < h; y++) {
            borderBright += (pixels[y * w] > threshold ? 1 : 0) + (pixels[y * w + w - 1] > threshold ? 1 : 0);
        }
        boolean documentBright = borderBright < w + h;

        // largest 4-connected region of document pixels
        int[] label = new int[w * h];
        int[] queue = new int[w * h];
        int bestLabel = 0;
        int bestSize = 0;
        int next = 0;
        for (int start = 0; start < label.length; start++) {
            if (label[start] != 0 || (pixels[start] > threshold) != documentBright) {
                continue;
            }
            next++;
            int head = 0;
            int tail = 0;
            queue[tail++] = start;
            label[start] = next;
            while (head < tail) {
                int i = queue[head++];
                int x = i % w;
                int[] neighbours = {x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, i - w, i + w};
                for (int n : neighbours) {
                    if (n >= 0 && n < label.length && label[n] == 0 && (pixels[n] > threshold) == documentBright) {
                        label[n] = next;
                        queue[tail++] = n;
                    }
                }
            }
            if (tail > bestSize) {
                bestSize = tail;
                bestLabel = next;
            }
        }
        if (bestSize < w * h / 20) {
            return new Point[]{new Point(0, 0), new Point(width, 0), new Point(width, height), new Point(0, height)};
        }

        int[] corners = new int[4];
        // left-top has the least x + y, right-top the most x - y, and so on round
        int[] values = {Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};
        for (int i = 0; i < label.length; i++) {
            if (label[i] == bestLabel) {
                int x = i % w;
                int y = i / w;
                int sum = x + y;
                int diff = x - y;
                int[] keys = {-sum, diff, sum, -diff};
                for (int k = 0; k < 4; k++) {
                    if (keys[k] > values[k]) {
                        values[k] = keys[k];
                        corners[k] = i;
                    }
                }
            }
        }
        Point[] points = new Point[4];
        for (int i = 0; i < 4; i++) {
            int x = corners[i] % w;
            int y = corners[i] / w;
            // the outer edge of the corner pixel, in the source's pixels
            points[i] = new Point(Math.round((x + (i == 1 || i == 2 ? 1 : 0)) / scale),
                    Math.round((y + (i >= 2 ? 1 : 0)) / scale));
        }
        return points;
    }

    /**
     * Maps the quadrilateral onto an upright rectangle as wide as its longer horizontal side and as
     * tall as its longer vertical side (a perspective transform).
     */
    public static Bitmap crop(Bitmap srcBmp, Point[] cropPoints) {
        Point lt = cropPoints[0];
        Point rt = cropPoints[1];
        Point rb = cropPoints[2];
        Point lb = cropPoints[3];
        int width = (int) Math.round(Math.max(Math.hypot(rt.x - lt.x, rt.y - lt.y), Math.hypot(rb.x - lb.x, rb.y - lb.y)));
        int height = (int) Math.round(Math.max(Math.hypot(lb.x - lt.x, lb.y - lt.y), Math.hypot(rb.x - rt.x, rb.y - rt.y)));
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(new float[]{lt.x, lt.y, rt.x, rt.y, rb.x, rb.y, lb.x, lb.y}, 0,
                new float[]{0, 0, width, 0, width, height, 0, height}, 0, 4);
        Bitmap result = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(srcBmp, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    private static int otsuThreshold(int[] histogram, int total) {
        long sum = 0;
        for (int i = 0; i < 256; i++) {
            sum += (long) i * histogram[i];
        }
        long sumBelow = 0;
        int countBelow = 0;
        double best = -1;
        int threshold = 127;
        for (int t = 0; t < 256; t++) {
            countBelow += histogram[t];
            if (countBelow == 0 || countBelow == total) {
                continue;
            }
            sumBelow += (long) t * histogram[t];
            double meanBelow = (double) sumBelow / countBelow;
            double meanAbove = (double) (sum - sumBelow) / (total - countBelow);
            double between = (double) countBelow * (total - countBelow) * (meanBelow - meanAbove) * (meanBelow - meanAbove);
            if (between > best) {
                best = between;
                threshold = t;
            }
        }
        return threshold;
    }
}
