package com.dorrora.framework.impl;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.opengl.GLSurfaceView.Renderer;
import android.os.Bundle;
import android.os.SystemClock;

import com.dorrora.framework.Audio;
import com.dorrora.framework.Game;
import com.dorrora.framework.Input;
import com.dorrora.framework.Screen;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * An activity that is the game: a full-screen GL view whose renderer runs the current screen.
 * The screens live on the GL thread; the UI thread only hands them touches and pauses them.
 */
public abstract class GLGame extends Activity implements Game, Renderer {
    GLSurfaceView glView;
    GLGraphics glGraphics;
    Audio audio;
    Input input;
    Screen screen;
    long lastFrameTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The renderer is set before the view is shown, and input is bound to that same view.
        glView = new GLSurfaceView(this);
        glView.setRenderer(this);
        setContentView(glView);
        glGraphics = new GLGraphics(glView);
        audio = new AndroidAudio(this);
        input = new AndroidInput(glView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the GL thread run again; a new surface then calls onSurfaceCreated.
        glView.onResume();
    }

    /** The first time the start screen is made; after a pause the current one resumes. */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Each surface brings a new GL, so GLGraphics always holds the latest one.
        glGraphics.setGL(gl);
        // The screen is kept across pauses.
        if (screen == null)
            screen = getStartScreen();
        screen.resume();
        // Restarted so the time spent paused does not arrive as one long first frame.
        lastFrameTime = SystemClock.uptimeMillis();
    }

    /**
     * Nothing to do here: Camera2D reads the view's size each time it sets the viewport.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        long now = SystemClock.uptimeMillis();
        // 16 ms between frames gives 0.016.
        float deltaTime = (now - lastFrameTime) / 1000.0f;
        lastFrameTime = now;
        screen.update(deltaTime);
        screen.present(deltaTime);
    }

    /** The GL thread is held still by glView.onPause() before the screen is paused. */
    @Override
    public void onPause() {
        glView.onPause();
        if (screen != null) {
            screen.pause();
            // Disposed only when the activity is closing for good.
            if (isFinishing())
                screen.dispose();
        }
        super.onPause();
    }

    @Override
    public Input getInput() {
        return input;
    }

    @Override
    public Audio getAudio() {
        return audio;
    }

    public GLGraphics getGLGraphics() {
        return glGraphics;
    }

    @Override
    public void setScreen(Screen newScreen) {
        // The current screen must exist and newScreen must not be null; the old one is done with
        // before the new one starts.
        screen.pause();
        screen.dispose();
        newScreen.resume();
        screen = newScreen;
    }

    @Override
    public Screen getCurrentScreen() {
        return screen;
    }
}
