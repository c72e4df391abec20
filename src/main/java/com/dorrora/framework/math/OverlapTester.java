package com.dorrora.framework.math;

public class OverlapTester {

    public static boolean pointInRectangle(Rectangle r, Vector2 p) {
        // Edges count as inside: a 10x10 box at (0, 0) holds (10, 5).
        return r.lowerLeft.x <= p.x && r.lowerLeft.x + r.width >= p.x
                && r.lowerLeft.y <= p.y && r.lowerLeft.y + r.height >= p.y;
    }

    /**
     * r is turned about its centre. angle is the point's direction from that centre less the
     * turn, so the point is laid at its distance from the centre along angle and tested against
     * r unturned.
     */
    public static boolean pointInRotatedRectangle(Rectangle r, float angle, Vector2 point) {
        float centerX = r.lowerLeft.x + r.width / 2;
        float centerY = r.lowerLeft.y + r.height / 2;
        // Same distance from the centre as point, at angle.
        Vector2 unturned = new Vector2().setPoss(angle, point.dist(centerX, centerY), centerX, centerY);
        return pointInRectangle(r, unturned);
    }
}
