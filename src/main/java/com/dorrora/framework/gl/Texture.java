/*
 * Decodes an asset image, uploads it into a new GL texture id and records its pixel size. The
 * constructor uploads at once, and reload repeats the whole upload into a fresh id. TextureRegion
 * divides by width and height, so regions can only be cut once a texture is loaded. bind makes the
 * current id the one drawn with.
 */
package com.dorrora.framework.gl;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.dorrora.framework.impl.GLGame;
import com.dorrora.framework.impl.GLGraphics;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/** An image from the assets, uploaded as a GL texture. */
public class Texture {
    final GLGraphics glGraphics;
    final AssetManager assets;
    final String assetName;
    /**
     * Replaced on each reload; bind always uses the latest id.
     */
    int textureId;
    public int width, height;

    public Texture(GLGame game, String assetName) {
        this.glGraphics = game.getGLGraphics();
        this.assets = game.getAssets();
        this.assetName = assetName;
        reload();
    }

    /** Uploads the image again, as the GL context that held it is lost on pause. */
    public void reload() {
        GL10 gl = glGraphics.getGL();
        int[] ids = new int[1];
        // A fresh id on every call, including reloads.
        gl.glGenTextures(1, ids, 0);
        textureId = ids[0];
        try (InputStream in = assets.open(assetName)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
            // Uploads level 0 only, in the bitmap's own format; the linear filters need no
            // mipmaps.
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            // Unbinds, so that later texture calls leave this one alone.
            gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
            // The pixels now live in GL, so the bitmap's memory is released.
            bitmap.recycle();
        } catch (IOException e) {
            // A missing or unreadable asset stops the load with an unchecked exception that names
            // the asset.
            throw new RuntimeException("Couldn't load texture '" + assetName + "'", e);
        }
    }

    void bind() {
        glGraphics.getGL().glBindTexture(GL10.GL_TEXTURE_2D, textureId);
    }
}
