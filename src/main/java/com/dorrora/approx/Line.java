/*
 * Segment object centred on its position, with the polar placement fields filled in by
 * LevelCreator.
 */
package com.dorrora.approx;

import com.dorrora.framework.GameObject;

public class Line  extends GameObject {

	float lenght, collisionSize, angle;
	float formDistance, formAngle;
	public Line(float x, float y, float lLenght, float lCollisionSize, float lAngle) {
		super(x, y, lLenght, lCollisionSize);
		this.lenght = lLenght;
		this.collisionSize = lCollisionSize;
		this.angle = lAngle;
	}
	
	@Override
	public void update() {
		// The bounds stay axis-aligned around position, lenght wide, whatever the angle.
		bounds.lowerLeft.set(position).sub(lenght / 2, collisionSize / 2);
		bounds.width = lenght;
	}


}
