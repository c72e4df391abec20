package com.dorrora.approx;

import android.os.Bundle;
import android.util.DisplayMetrics;

import com.dorrora.framework.Screen;
import com.dorrora.framework.impl.GLGame;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** The launcher activity: starts on the main menu. */
public class AppHandler extends GLGame {
	/** The display's size in pixels; floats, so that width / height keeps its fraction. */
	static float width, height;
	boolean firstTimeCreate = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Size and settings are read before super.onCreate, which builds the GL view whose surface
		// later makes the start screen.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		Settings.load(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public Screen getStartScreen() {
		return new MainMenuScreen(this);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		// The first surface loads the assets; each later surface brings a new GL context, so they
		// are reloaded into it.
		if (firstTimeCreate) {
			Assets.load(this);
			firstTimeCreate = false;
		} else {
			Assets.reload();
		}
	}
}
