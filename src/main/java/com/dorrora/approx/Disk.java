/*
 * A spinning disk: idle disks turn by a randomly signed step, while active ones (state above 0)
 * drift along their heading, steer toward targetAngle and keep their collision circle on position.
 */
package com.dorrora.approx;

import com.dorrora.framework.GameObject;

import java.util.Random;

public class Disk extends GameObject {

    float glowTime;

    float angle2;
    float angle3;
    float angle4;
    int state;

    static final Random rand = new Random();

    /**
     * Chosen once per disk, so an idle disk turns at 75 per second either way.
     */
    int step = (rand.nextInt(2)>0)? 25:-25;

    float angle = rand.nextInt(360);
    float targetAngle = angle;

    public Disk(float x, float y) {
        super(x, y, 40, 40);
    }

    protected void update(float deltaTime) {

        if(state>0) {
            // Speed is 100 * 0.06, so 6 units per second.
            position.addPoss(angle, 100 * 0.06f * deltaTime);
            circle.center.set(position);

            angle = position.slowerRotation(targetAngle, angle, deltaTime, 6.0f);
        }
        else{
            angle -= step*3 * deltaTime;
        }

        angle2 += step*2 * deltaTime;
        angle3 -= step * deltaTime;
        angle4 += step*4 * deltaTime;

        glow(deltaTime);
    }

    protected void glow(float deltaTime){
        if(glowTime>0) {
            // Fades 10 per second, clamped at 0.
            glowTime -= 10 * deltaTime;
            if (glowTime < 0) glowTime = 0;
        }
    }
}
