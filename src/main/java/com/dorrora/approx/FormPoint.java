/*
 * A point fixed to a shape by polar coordinates (formAngle, formDist) around a moving centre.
 * update either keeps it on that orbit or lets a bounce push it off and re-derives the orbit.
 * updateBreak flies it outward while shrinking its line, and updateEnd hops it toward a ShapePoint
 * with smaller and smaller jumps. lineUpdate stretches the shared Line between this point and
 * another, shifting each end sideways by its twist. glowAlpha and twistAngle decay each frame in
 * glow and twist.
 */
package com.dorrora.approx;

import com.dorrora.framework.GameObject;
import com.dorrora.framework.math.Vector2;

import java.util.Random;

public class FormPoint extends GameObject {

    float formAngle;
    float formDist;

    float breakAngle;
    float glowAlpha;
    float dimStep;
    float endTime;

    boolean merge;
    float jumpDist;
    float jumpAngle;
    float jumpDistance;
    float jumpPause;
    float jumpSpeed = 180;

    float bounceAngle;
    float bounceSpeed;

    float twistAngle;
    float twistStep;

    Line line;

    Vector2 pointLinePos = new Vector2();
    Vector2 joinLinePos = new Vector2();
    Vector2 pointPos = new Vector2();
    Vector2 joinPos = new Vector2();

    static final Random rand = new Random();

    int sound;

    float dim = 20;
    float rockAngle = rand.nextInt(360);

    public FormPoint(float x, float y) {
        super(x, y, 20, 20);
    }

    public void update(float deltaTime, Vector2 form) {

        // bounceSpeed is not reduced here. The polar coordinates are recomputed so the point stays
        // where the bounce left it once bouncing stops.
        if(bounceSpeed>0){
            position.addPoss(bounceAngle, bounceSpeed * deltaTime);
            formAngle = position.cpy().sub(form).angle();
            formDist = position.dist(form);

            // Glow follows speed, capped at 1: a bounceSpeed of 25 gives 0.5.
            glowAlpha = (bounceSpeed/50>1)? 1:bounceSpeed/50;

        }
        else {
            position.setPoss(formAngle, formDist, form);
        }

        glow(deltaTime);
        twist(deltaTime);
    }

    protected void updateBreak(float deltaTime) {

        endTime += deltaTime;

        // Runs for four seconds of accumulated time. A dimStep of -10 gives a speed of (50 - 10) *
        // 4 = 160.
        if(endTime<4) {
            position.addPoss(breakAngle, (50 - Math.abs(dimStep)) * 4* deltaTime);

            if (line.lenght > 2) {
                // At 60 frames per second each frame divides the length by 1.5, so it quickly
                // falls below 2 and is set to 0.
                line.lenght /= 1 + deltaTime * 30;
                line.angle += (breakAngle - 180) / 20;
            }
            else line.lenght = 0;

            if (dim > 1) {
                dim += dimStep * deltaTime;
                // Setting dim to 0 stops it, because the outer check needs dim above 1.
                if (dim < 1) dim = 0;
            }
        }
        glow(deltaTime);
    }
    protected void updateEnd(float deltaTime, ShapePoint shapePoint){
        if(!merge) {
            // Each hop covers jumpDistance at jumpSpeed. A pause of 0.06 seconds follows, then a
            // new hop aimed within 30 of the direction to shapePoint, each hop 1.2 times shorter.
            if (jumpDist < jumpDistance) {

                position.addPoss(jumpAngle, jumpSpeed * deltaTime);
                jumpDist += jumpSpeed * deltaTime;
            } else {
                jumpPause -= deltaTime;
                if (jumpPause < 0) {
                    jumpPause = 0.06f;
                    jumpAngle = shapePoint.position.cpy().sub(position).angle() + rand.nextInt(61) - 30;
                    jumpDist = 0;
                    jumpDistance /= 1.2f;

                    // Once a hop would be shorter than 3, the point stops hopping and creeps into
                    // place instead.
                    if (jumpDistance < 3) merge = true;

                    // Shorter hops pick a higher index and so a quieter sound: 30 / 1.2 = 25 gives
                    // index 2 at volume 0.8. Distances of 9 or less keep the previous index.
                    if (jumpDistance > 34) sound = 0;
                    else if (jumpDistance > 28) sound = 1;
                    else if (jumpDistance > 23) sound = 2;
                    else if (jumpDistance > 19) sound = 3;
                    else if (jumpDistance > 16) sound = 4;
                    else if (jumpDistance > 13) sound = 5;
                    else if (jumpDistance > 11) sound = 6;
                    else if (jumpDistance > 9) sound = 7;

                    Assets.playSound(Assets.tumbs[sound], 1 - sound * 0.1f);
                }
            }
        }
        else {
            // Creeps at 20 per second and snaps once within one step, so it never overshoots.
            if(position.dist(shapePoint.position)>20*deltaTime)
                position.addPoss(shapePoint.position.cpy().sub(position).angle(), 20*deltaTime);
            else position.set(shapePoint.position);
        }

        if(Math.abs(twistAngle)>0.2f) twistAngle/=1+ deltaTime*5;

        glow(deltaTime);
    }

    /**
     * Advances along the orbit around formCenter; formDist is unchanged.
     */
    protected void rotate(float deltaTime, float step, Vector2 formCenter) {
        formAngle += step * deltaTime;
        position.setPoss(formAngle, formDist, formCenter);
    }

    /**
     * Requires line to be set. Each end is pushed sideways from the previous line.angle by
     * |twistAngle| / 16 when the twist exceeds 1, with opposite sign rules for this point and the
     * other point. The line is then centred between the shifted ends with their distance as its
     * length.
     */
    protected void lineUpdate(FormPoint point) {

        float off = 0;

        if(Math.abs(point.twistAngle)>1){
            if(point.twistAngle>0) off = -90;
            else off = 90;
        }

        joinPos.setPoss(line.angle + off, Math.abs(point.twistAngle / 16), point.position);

        off = 0;

        if(Math.abs(twistAngle)>1){
            if(twistAngle>0) off = 90;
            else off = -90;
        }

        pointPos.setPoss(line.angle + off, Math.abs(twistAngle / 16), position);

        float ang = joinPos.cpy().sub(pointPos).angle();
        float dist = pointPos.dist(joinPos);
        line.position.setPoss(ang, dist / 2, pointPos);
        line.lenght = dist;
        line.angle = ang;

        // Marks spots 6 units in from each end of the new line.
        pointLinePos.setPoss(ang, 6, pointPos);
        joinLinePos.setPoss(180 + ang, 6, joinPos);

        line.update();
    }

    /**
     * Damped swing: twistAngle runs toward twistStep at 14 * twistStep per second. On reaching it,
     * the step flips sign and shrinks by 1 + 5 * dt until its size drops below 1.1, and then both
     * are zeroed. With a step of 10 and dt 0.02, the new step is about -9.09.
     */
    private void twist(float deltaTime) {

        if(Math.abs(twistStep)>0.2f) {
            twistAngle += twistStep * 14* deltaTime;

            if (twistStep > 0 && twistAngle > twistStep) {
                twistAngle = twistStep;
                twistStep = -twistStep;
                twistStep /= 1 + deltaTime * 5;
                if (twistStep > -1.1f) twistStep = twistAngle = 0;
            } else if (twistStep < 0 && twistAngle < twistStep) {
                twistAngle = twistStep;
                twistStep = -twistStep;
                twistStep /= 1 + deltaTime * 5;
                if (twistStep < 1.1f) twistStep = twistAngle = 0;
            }
        }
    }

    private void glow(float deltaTime) {

        if(glowAlpha>0){
            // A full glow of 1 fades out in about a sixth of a second.
            glowAlpha -= 6* deltaTime;
            if(glowAlpha<0) glowAlpha = 0;
        }
    }
}
