package com.dorrora.framework.math;

public class OverlapTester {

    public static boolean pointInRectangle(Rectangle r, Vector2 p) {
        return pointInRectangle(r, p.x, p.y);
    }

    /**
     * r is turned about its centre. angle is the point's direction from that centre less the
     * turn, so the point is laid at its distance from the centre along angle and tested against
     * r unturned.
     */
    public static boolean pointInRotatedRectangle(Rectangle r, float angle, Vector2 point) {
        float centerX = r.lowerLeft.x + r.width / 2;
        float centerY = r.lowerLeft.y + r.height / 2;
        float dist = point.dist(centerX, centerY);
        float rad = angle * Vector2.TO_RADIANS;
        return pointInRectangle(r, centerX + (float) Math.cos(rad) * dist,
                centerY + (float) Math.sin(rad) * dist);
    }

    private static boolean pointInRectangle(Rectangle r, float x, float y) {
        return r.lowerLeft.x <= x && r.lowerLeft.x + r.width >= x
                && r.lowerLeft.y <= y && r.lowerLeft.y + r.height >= y;
    }
}
