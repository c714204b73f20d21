/*
 * Checks whether four corner points form a convex quadrilateral, using cross products to test
 * which side of each diagonal the other corners fall on.
 */
package com.obmeren.superpro.common.smartCrop;

import android.graphics.Point;

public class CropUtils {

    /**
     * 是否是凸四边形
     *
     * @param Points 角点坐标
     */
    public static boolean isConvexQuad(Point[] Points) {
        Point P1 = Points[0];
        Point P2 = Points[1];
        Point P3 = Points[2];
        Point P4 = Points[3];
        if (P1 == null || P2 == null || P3 == null || P4 == null)
            return false;
        // Each diagonal must strictly separate the other two corners; a collinear corner gives
        // zero and fails.
        return crossProduct(P1, P3, P4) * crossProduct(P1, P3, P2) < 0 && crossProduct(P4, P2, P1) * crossProduct(P4, P2, P3) < 0;
    }

    public static long crossProduct(Point O, Point A, Point B) {
        // Long casts keep the products from overflowing int.
        return (A.y - (long) O.y) * (B.x - (long) O.x) - (A.x - (long) O.x) * (B.y - (long) O.y);
    }
}
