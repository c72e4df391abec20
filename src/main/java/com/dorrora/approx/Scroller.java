/*
 * Moves a marker's x position toward a target, easing at a speed proportional to the remaining
 * distance, and fades its alpha between 0.5 and 1. The marker follows the given x while that x is
 * above -5. Otherwise, and in updateEnd, it eases back to its starting centre and dims.
 */
package com.dorrora.approx;

import android.util.FloatMath;

import com.dorrora.framework.GameObject;
import com.dorrora.framework.math.Vector2;

public class Scroller extends GameObject {
	float alpha = .5f;
	float fWCenter;
	float pointX;

	public Scroller(float x, float y) {
		super(x, y, 242, 40);
		fWCenter=x;
		pointX=x;
	}

	public void update(float deltaTime, float sX) {
		float angle;
		if (sX > pointX)
			angle = 0;
		else
			angle = 180;
		// Each frame it moves dist × 10 × deltaTime, so a gap of 20 at 0.016 s shrinks by 3.2. cos
		// of 0 or 180 gives the sign.
		float dist = Math.abs(sX - pointX);
		float speed = 10;
		// A target at -5 or below counts as no target, and the marker returns to the centre.
		if (sX > -5) {
			if (dist > 1) {
				float x = FloatMath.cos(Vector2.TO_RADIANS * angle) * dist
						* speed * deltaTime;
				pointX += x;
			}
			alpha += deltaTime * 2;
			if (alpha > 1)
				alpha = 1;
		} else {
			if(fWCenter>pointX)
				angle = 0;
			else
				angle = 180;
			dist = Math.abs(fWCenter - pointX);
			if (dist > 1) {
				float x = FloatMath.cos(Vector2.TO_RADIANS * angle) * dist
						* speed * deltaTime;
				pointX += x;
			}else{
				pointX=fWCenter;
			}
			alpha -= deltaTime * 2;
			if (alpha < .5f)
				alpha = .5f;
		}

	}

	protected void updateEnd(float deltaTime) {
		alpha -= deltaTime * 2;
		if (alpha < .5f)
			alpha = .5f;
		float ang;
		if(fWCenter>pointX)
			ang = 0;
		else
			ang = 180;
		float distCener = Math.abs(fWCenter - pointX);
		if (distCener > 1) {
			float x = FloatMath.cos(Vector2.TO_RADIANS * ang) * distCener
					* 10 * deltaTime;
			pointX += x;
		}else{
			pointX=fWCenter;
		}
		
	}
}
