/*
 * Models a point of the level shape that turns about a center shared by all points, carrying its
 * line along with it. updateBreak instead drives the point outward while its line shrinks.
 * angleStep is shared, so every point turns at the same rate.
 */
package com.dorrora.approx;

import com.dorrora.framework.GameObject;
import com.dorrora.framework.math.Vector2;

public class ShapePoint extends GameObject {
	float angle;
	float formDistance;
	static float angleStep;
	static Vector2 center = new Vector2();
	Line line;
	float breakAngle;
	float endTime;
	
	public ShapePoint(float x, float y, float sAngle,float sDistance) {
		super(x, y, 30, 30);
		angle=sAngle;
		formDistance=sDistance;
	}

	/**
	 * line must be set before this runs. The point and its line advance by the same shared
	 * angleStep per second.
	 */
	protected void update(float deltaTime) {
		angle += angleStep*deltaTime;
		position.setPoss(angle,formDistance, center);
		line.angle += angleStep*deltaTime;
		line.formAngle += angleStep*deltaTime;
		line.position.setPoss(line.formAngle, line.formDistance, center);
		line.update();
	}

	protected void updateBreak(float deltaTime) {
		endTime+=deltaTime;
		// Motion stops once 4 s have elapsed.
		if(endTime<4){
		breakAngle += angleStep*deltaTime;
		position.addPoss(breakAngle,200*deltaTime);
		if(line.lenght>2){
			// Length is divided by 1 + 30 × dt each frame, so at dt 0.02 it shrinks by a factor of
			// 1.6. At 2 or less it is set to zero.
			line.lenght/=(1+30*deltaTime);
			line.angle+=(breakAngle-180)/20;
		}else
			line.lenght=0;
		}
		
	}
}
