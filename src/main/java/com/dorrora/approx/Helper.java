/*
 * A 20-by-20 object that records its angle and distance from (designWidth/2, 160) when created;
 * update passes these and form to position.setPoss.
 */
package com.dorrora.approx;

import com.dorrora.framework.GameObject;
import com.dorrora.framework.math.Vector2;

public class Helper extends GameObject {
	float formAngle, formDist;
	
	public Helper(float x, float y, float designWidth) {
		super(x, y, 20, 20);
		formAngle = position.cpy().sub(designWidth/2, 160).angle();
		formDist = position.dist(designWidth/2, 160);
	}
	
	protected void update(Vector2 form) {
		position.setPoss(formAngle, formDist, form);
	}

}
