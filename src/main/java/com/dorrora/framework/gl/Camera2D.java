package com.dorrora.framework.gl;

import com.dorrora.framework.impl.GLGraphics;
import com.dorrora.framework.math.Vector2;

import javax.microedition.khronos.opengles.GL10;

/** Shows frustumWidth x frustumHeight world units over the whole view, y up. */
public class Camera2D {
    public final float frustumWidth;
    public final float frustumHeight;
    final GLGraphics glGraphics;

    public Camera2D(GLGraphics glGraphics, float frustumWidth, float frustumHeight) {
        this.glGraphics = glGraphics;
        this.frustumWidth = frustumWidth;
        this.frustumHeight = frustumHeight;
    }

    public void setViewportAndMatrices() {
        GL10 gl = glGraphics.getGL();
        gl.glViewport(0, 0, glGraphics.getWidth(), glGraphics.getHeight());
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Origin at the view's lower left; the frustum is stretched over the whole view, so a
        // frustum whose aspect differs from the view's is drawn distorted.
        gl.glOrthof(0, frustumWidth, 0, frustumHeight, 1, -1);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    /** Turns view pixels (y down) into world units (y up), in place. */
    public void touchToWorld(Vector2 touch) {
        touch.x = touch.x / glGraphics.getWidth() * frustumWidth;
        // A view of 800x480 and a frustum of 480x320 turn the touch (400, 120) into (240, 240).
        touch.y = (1 - touch.y / glGraphics.getHeight()) * frustumHeight;
    }
}
