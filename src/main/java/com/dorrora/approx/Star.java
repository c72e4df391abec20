/*
 * Holds a star's size, which shrinks by 10 units per second of update.
 */
package com.dorrora.approx;

import com.dorrora.framework.GameObject;

public class Star extends GameObject{
	float dim;

	public Star(float x, float y,float fDim) {
		super(x, y, 10, 10);
		dim=fDim;
	}

	public void update(float deltaTime) {
		dim-=10*deltaTime;
	}
}
