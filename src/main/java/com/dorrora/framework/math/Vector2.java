package com.dorrora.framework.math;

public class Vector2 {
    /**
     * Degrees times pi / 180.
     */
    public static final float TO_RADIANS = (1 / 180.0f) * (float) Math.PI;
    public float x, y;

    public Vector2() {
    }

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vector2 cpy() {
        return new Vector2(x, y);
    }

    public Vector2 set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public Vector2 set(Vector2 other) {
        return set(other.x, other.y);
    }

    public Vector2 sub(float x, float y) {
        this.x -= x;
        this.y -= y;
        return this;
    }

    public Vector2 sub(Vector2 other) {
        return sub(other.x, other.y);
    }

    /** The direction of this vector in degrees, 0 to 360. */
    public float angle() {
        // atan2 gives -180 to 180; (0, -1) gives -90, which becomes 270. A zero vector gives 0.
        float angle = (float) Math.toDegrees(Math.atan2(y, x));
        if (angle < 0)
            angle += 360;
        return angle;
    }

    public float dist(float x, float y) {
        float distX = this.x - x;
        float distY = this.y - y;
        return (float) Math.sqrt(distX * distX + distY * distY);
    }

    public float dist(Vector2 other) {
        return dist(other.x, other.y);
    }

    /** Becomes the point dist away from (x, y) at angle degrees. */
    public Vector2 setPoss(float angle, float dist, float x, float y) {
        float rad = angle * TO_RADIANS;
        return set(x + (float) Math.cos(rad) * dist, y + (float) Math.sin(rad) * dist);
    }

    /** Becomes the point dist away from centre at angle degrees; centre may be this vector. */
    public Vector2 setPoss(float angle, float dist, Vector2 centre) {
        return setPoss(angle, dist, centre.x, centre.y);
    }

    /** Moves dist along angle degrees. */
    public Vector2 addPoss(float angle, float dist) {
        // x and y are read before set overwrites them.
        return setPoss(angle, dist, x, y);
    }

    /** The signed smallest difference a - b, within -180..180. */
    public float diffAngles(float a, float b) {
        // Java's % keeps the sign of a - b, so the result lies within -360..360 before folding: a
        // 10, b 350 gives -340, folded to 20.
        float diff = (a - b) % 360;
        if (diff > 180)
            diff -= 360;
        else if (diff < -180)
            diff += 360;
        return diff;
    }

    /**
     * current turned toward target the shorter way, by a part of the gap that grows with speed *
     * deltaTime, never past target.
     */
    public float slowerRotation(float target, float current, float deltaTime, float speed) {
        // Capped at 1, so a long frame lands on target: speed 5 with deltaTime 0.1 closes half the
        // gap.
        float part = Math.min(1, speed * deltaTime);
        return current + diffAngles(target, current) * part;
    }
}
