/*
 * Sprites are written as four corner vertices into a float array between beginBatch and endBatch.
 * endBatch copies them to a direct buffer and draws them all with one indexed triangle call, using
 * an index list built once in the constructor. beginBatch binds the texture and resets the
 * counters, so each batch draws with that one texture and drawSprite calls belong between the two
 * calls. At most maxSprites sprites fit in one batch, as both arrays are sized for that count.
 */
package com.dorrora.framework.gl;

import com.dorrora.framework.impl.GLGraphics;
import com.dorrora.framework.math.Vector2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/** Gathers sprites of one texture and draws them in one call. */
public class SpriteBatcher {
    /** x, y, u, v for each of a sprite's four corners. */
    static final int VERTEX_SIZE = 4;
    final GLGraphics glGraphics;
    final float[] verticesBuffer;
    final FloatBuffer vertices;
    final ShortBuffer indices;
    /**
     * Count of floats written so far in this batch; it grows by VERTEX_SIZE per corner.
     */
    int bufferIndex;
    int numSprites;

    public SpriteBatcher(GLGraphics glGraphics, int maxSprites) {
        this.glGraphics = glGraphics;
        this.verticesBuffer = new float[maxSprites * 4 * VERTEX_SIZE];
        // A direct buffer in native byte order, four bytes a float, which the GL calls below read
        // from.
        this.vertices = ByteBuffer.allocateDirect(verticesBuffer.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Six indices a sprite make two triangles that share the corners 0 and 2; for sprite 1 (j
        // = 4) they are 4, 5, 6 and 6, 7, 4.
        short[] corners = new short[maxSprites * 6];
        for (int i = 0, j = 0; i < corners.length; i += 6, j += 4) {
            corners[i] = (short) j;
            corners[i + 1] = (short) (j + 1);
            corners[i + 2] = (short) (j + 2);
            corners[i + 3] = (short) (j + 2);
            corners[i + 4] = (short) (j + 3);
            corners[i + 5] = (short) j;
        }
        this.indices = ByteBuffer.allocateDirect(corners.length * 2)
                .order(ByteOrder.nativeOrder()).asShortBuffer();
        // flip sets the limit to the filled length and the position back to 0, so the indices are
        // ready to read.
        indices.put(corners).flip();
    }

    /**
     * Binds the texture and empties the batch; drawing without this call first would keep old
     * counts.
     */
    public void beginBatch(Texture texture) {
        texture.bind();
        numSprites = 0;
        bufferIndex = 0;
    }

    public void endBatch() {
        // An empty batch issues no draw call.
        if (numSprites == 0)
            return;
        GL10 gl = glGraphics.getGL();
        // clear then put and flip leave exactly bufferIndex floats readable, starting at 0.
        vertices.clear();
        vertices.put(verticesBuffer, 0, bufferIndex).flip();
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        // Both pointers read one buffer with a stride of 16 bytes (VERTEX_SIZE floats of 4 bytes).
        // GL takes each pointer's start from the buffer's position at the call, so position 0
        // starts the x, y pairs and position 2 starts the u, v pairs.
        vertices.position(0);
        gl.glVertexPointer(2, GL10.GL_FLOAT, VERTEX_SIZE * 4, vertices);
        vertices.position(2);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, VERTEX_SIZE * 4, vertices);
        indices.position(0);
        // numSprites * 6 indices, so only the sprites written in this batch are drawn.
        gl.glDrawElements(GL10.GL_TRIANGLES, numSprites * 6, GL10.GL_UNSIGNED_SHORT, indices);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    public void drawSprite(float x, float y, float width, float height, TextureRegion region) {
        drawSprite(x, y, width, height, 0, region);
    }

    /** A sprite centred on (x, y), turned by angle degrees about its centre. */
    public void drawSprite(float x, float y, float width, float height, float angle,
            TextureRegion region) {
        // Corners are given as offsets from the centre, then rotated by the angle's cos and sin.
        float halfWidth = width / 2;
        float halfHeight = height / 2;
        float rad = angle * Vector2.TO_RADIANS;
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        // Corners go counter-clockwise from the bottom left. The bottom corners take v2 because
        // region v grows downward in the texture, so the image stands upright when world y points
        // up.
        corner(x, y, -halfWidth, -halfHeight, cos, sin, region.u1, region.v2);
        corner(x, y, halfWidth, -halfHeight, cos, sin, region.u2, region.v2);
        corner(x, y, halfWidth, halfHeight, cos, sin, region.u2, region.v1);
        corner(x, y, -halfWidth, halfHeight, cos, sin, region.u1, region.v1);
        numSprites++;
    }

    private void corner(float x, float y, float dx, float dy, float cos, float sin, float u, float v) {
        // A 2D rotation of (dx, dy), then a move to (x, y). For example, angle 90 gives cos about
        // 0 and sin 1, so the offset (5, 0) lands at about (x, y + 5).
        verticesBuffer[bufferIndex++] = x + dx * cos - dy * sin;
        verticesBuffer[bufferIndex++] = y + dx * sin + dy * cos;
        verticesBuffer[bufferIndex++] = u;
        verticesBuffer[bufferIndex++] = v;
    }
}
