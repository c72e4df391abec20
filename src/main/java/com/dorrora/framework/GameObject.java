/*
 * Places an object by its centre: the box is laid so its middle sits at (x, y), and the circle
 * takes half the width as its radius. The height plays no part in the circle.
 */
package com.dorrora.framework;

import com.dorrora.framework.math.Circle;
import com.dorrora.framework.math.Rectangle;
import com.dorrora.framework.math.Vector2;

public class GameObject {
    public final Vector2 position;
    public final Rectangle bounds;
    public final Circle circle;

    public GameObject(float x, float y, float width, float height) {
        this.position = new Vector2(x, y);
        this.bounds = new Rectangle(x - width / 2, y - height / 2, width, height);
        this.circle = new Circle(x, y, width / 2);
    }

    public void update() {
    }
}
