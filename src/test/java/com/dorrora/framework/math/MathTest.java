/*
 * Checks the Vector2 angle helpers and OverlapTester's point tests with worked numbers: placing a
 * point at an angle and distance, comparing angles across zero, easing one angle toward another,
 * and testing a point against a turned rectangle.
 */
package com.dorrora.framework.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MathTest {

    @Test
    public void setPossAroundTheVectorItselfUsesItsOldPosition() {
        Vector2 v = new Vector2(10, 20);
        // 10 + 10 cos 45 = 17.071 and 20 + 10 sin 45 = 27.071, both from v's position before the
        // call.
        v.setPoss(45, 10, v);
        assertEquals(17.071f, v.x, 0.001f);
        assertEquals(27.071f, v.y, 0.001f);
        // Moving 7.071 at 180 degrees takes x back to 10.
        v.addPoss(180, 7.071f);
        assertEquals(10, v.x, 0.001f);
        assertEquals(270, new Vector2(0, -1).angle(), 0.001f);
    }

    @Test
    public void anglesAreComparedTheShortWayAcrossZero() {
        Vector2 v = new Vector2();
        // First angle minus second, wrapped by 360: 10 - 350 = -340, plus 360 is 20.
        assertEquals(20, v.diffAngles(10, 350), 0.001f);
        assertEquals(-20, v.diffAngles(350, 10), 0.001f);
        assertEquals(-90, v.diffAngles(-450, 0), 0.001f);
        // A tenth of the gap at speed 6 over a sixtieth of a second, the short way round.
        assertEquals(352, v.slowerRotation(10, 350, 1 / 60f, 6), 0.001f);
        // A whole second reaches the target, which may come out as 370, hence the modulo.
        assertEquals(10, v.slowerRotation(10, 350, 1, 6) % 360, 0.001f);
    }

    @Test
    public void aPointIsTestedAgainstALineTurnedAboutItsCentre() {
        // The bounds of a line from (0, 0) to (100, 100), 20 thick, turned 45 degrees.
        float length = (float) Math.sqrt(2) * 100;
        // The box is centred on (50, 50), the middle of the line, 40 to 60 in y.
        Rectangle bounds = new Rectangle(50 - length / 2, 40, length, 20);
        Vector2 onLine = new Vector2(80, 80);
        Vector2 beside = new Vector2(80, 20);
        // (80, 80) lies at angle 0 from the centre once the line's 45 degrees are taken off.
        assertTrue(OverlapTester.pointInRotatedRectangle(bounds,
                onLine.cpy().sub(50, 50).angle() - 45, onLine));
        assertFalse(OverlapTester.pointInRectangle(bounds, onLine));
        // (80, 20) lies at 315 degrees, 270 once turned, 42.4 units below the centre and past the
        // half thickness of 10.
        assertFalse(OverlapTester.pointInRotatedRectangle(bounds,
                beside.cpy().sub(50, 50).angle() - 45, beside));
    }
}
