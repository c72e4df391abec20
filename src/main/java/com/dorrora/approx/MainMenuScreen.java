/*
 * Runs the main menu. It shows the selected level's shape slowly turning, with a randomly jittered
 * copy of it fading in and out on top. The player can step through unlocked levels with minus and
 * plus (holding repeats faster), toggle sound, open a store page and press play. update turns
 * touches into level and flag changes, and present draws the background, shape, model, buttons and
 * any fade. Pressing play sets fadeOut, which stops all input handling; the fade-out drawn in
 * present then switches to GameScreen with the chosen level.
 */
package com.dorrora.approx;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dorrora.framework.Game;
import com.dorrora.framework.Input;
import com.dorrora.framework.gl.Camera2D;
import com.dorrora.framework.gl.SpriteBatcher;
import com.dorrora.framework.impl.GLScreen;
import com.dorrora.framework.math.OverlapTester;
import com.dorrora.framework.math.Rectangle;
import com.dorrora.framework.math.Vector2;

import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class MainMenuScreen extends GLScreen {
	float changeTime;
	private boolean showAd;
	static final Random rand = new Random();
	private boolean fadeIn;
	float fadeInAlpha;
	private boolean fadeOut;
	float fadeOutAlpha;
	/**
	 * Grows by 0.2 on each repeated step while a button is held, which shortens the repeat
	 * interval.
	 */
	float levelCounter;
	private boolean upLevel;
	private boolean downLevel;
	/**
	 * Alpha of the jittered model. mAStep drives it up and down between 0 and 1.
	 */
	float modelAlpha;
	/**
	 * False right after a level change, so nothing is drawn until the first full fade cycle ends.
	 */
	private boolean model;
	protected static Activity myActivity;
	float fH = 320;
	/**
	 * The world width follows the screen's aspect ratio, scaled to the fixed height of 320.
	 */
	float fW = fH * (AppHandler.width / AppHandler.height);
	Camera2D guiCam;
	SpriteBatcher batcher;
	Rectangle soundBounds;
	Rectangle star;
	LevelCreator objects;
	/**
	 * The selected level. The buttons keep it within 1 to Settings.openLevels.
	 */
	int levelNum; 
	Rectangle play;
	Rectangle minus;
	Rectangle plus;
	Vector2 touchPoint;

	public MainMenuScreen(Game game) {
		super(game);
		objects = new LevelCreator();
		levelNum = Settings.lastLevel;
		fadeIn = true;
		myActivity = (Activity) game;
		guiCam = new Camera2D(glGraphics, fW, fH);
		batcher = new SpriteBatcher(glGraphics, 300);
		soundBounds = new Rectangle(20, 0, 60, 60);
		star = new Rectangle(fW - 80, 0, 60, 60);
		play = new Rectangle(fW / 2 - 30, 130, 60, 60);
		minus = new Rectangle(fW / 2 - 100, 0, 60, 60);
		plus = new Rectangle(fW / 2 + 40, 0, 60, 60);
		touchPoint = new Vector2();
		objects.createLevel(Settings.lastLevel);
		level(Settings.lastLevel);
		showAd = false;
	}

	@Override
	public void update(float deltaTime) {
		// Once play has been pressed, input, level stepping and the ad flag are all frozen until
		// the screen changes.
		if (!fadeOut) {
			// Caps the frame time so a long stall cannot jump the repeat timer.
			if (deltaTime > 0.1f)
				deltaTime = 0.1f;
			List<Input.TouchEvent> touchEvents = game.getInput().getTouchEvents();
			game.getInput().getKeyEvents();
			for (Input.TouchEvent event : touchEvents) {
				touchPoint.set(event.x, event.y);
				guiCam.touchToWorld(touchPoint);

				if (event.type == Input.TouchEvent.TOUCH_DOWN) {
					// Minus and plus react on touch-down, so that holding them can start the
					// auto-repeat below.
					if (OverlapTester.pointInRectangle(minus, touchPoint)
							&& levelNum > 1) {
						Assets.playSound(Assets.clickSound);
						levelNum--;
						level(levelNum);
						downLevel = true;
						modelAlpha = 0;
						mAStep = 1;
						model = false;
						// Returning skips the remaining events and the repeat step for this frame,
						// so one press never moves two levels.
						return;
					} else if (OverlapTester.pointInRectangle(plus, touchPoint)
							&& levelNum < Settings.openLevels) {
						Assets.playSound(Assets.clickSound);
						levelNum++;
						level(levelNum);
						upLevel = true;
						modelAlpha = 0;
						mAStep = 1;
						model = false;
						return;
					}
				}
				// Any release ends a hold and resets the repeat timing.
				if (event.type == Input.TouchEvent.TOUCH_UP) {
					touchPoint.set(event.x, event.y);
					guiCam.touchToWorld(touchPoint);
					upLevel = false;
					downLevel = false;
					changeTime = 0;
					levelCounter = 0;
					if (OverlapTester.pointInRectangle(play, touchPoint)) {
						Assets.playSound(Assets.clickSound);
						fadeOut = true;
					}
					if (OverlapTester.pointInRectangle(soundBounds, touchPoint)) {
						Assets.playSound(Assets.clickSound);
						Settings.soundEnabled = !Settings.soundEnabled;
						return;
					}
					// The star is active only when more than three levels are open, which matches
					// when titleButtons draws it.
					if (Settings.openLevels > 3
							&& OverlapTester.pointInRectangle(star, touchPoint)) {
						Assets.playSound(Assets.clickSound);
						String myUrl = "https://play.google.com/store/apps/details?id=com.dorrora.approx";
						// Opens the URL with ACTION_VIEW in whatever app handles it.
						myActivity.startActivity(new Intent(
								Intent.ACTION_VIEW, Uri.parse(myUrl)));
						return;
					}
				}
			}
			if (upLevel) {
				changeTime += deltaTime;
				// The interval is 0.3 / (levelCounter + 1), so steps come after 0.3 s, then 0.25
				// s, then about 0.214 s, and keep speeding up.
				if (changeTime > 0.3f / (levelCounter + 1)) {
					changeTime = 0;
					levelCounter += 0.2f;
					if (levelNum < Settings.openLevels) {
						Assets.playSound(Assets.clickSound);
						levelNum++;
						level(levelNum);
						modelAlpha = 0;
						mAStep = 1;
						model = false;
					}
				}
			} else if (downLevel) {
				changeTime += deltaTime;
				if (changeTime > 0.3f / (levelCounter + 1)) {
					changeTime = 0;
					levelCounter += 0.2f;
					if (levelNum > 1) {
						Assets.playSound(Assets.clickSound);
						levelNum--;
						level(levelNum);
						modelAlpha = 0;
						mAStep = 1;
						model = false;
					}
				}
			}
			// Raises the current screen's showAd flag only once for this screen instance.
			if (!showAd) {
				game.getCurrentScreen().showAd = true;
				showAd = true;
			}
		}

	}

	@Override
	public void present(float deltaTime) {
		if (deltaTime > 0.1f)
			deltaTime = 0.1f;

		GL10 gl = glGraphics.getGL();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		guiCam.setViewportAndMatrices();
		gl.glEnable(GL10.GL_TEXTURE_2D);
		// The background goes in its own batch, drawn before blending is enabled.
		batcher.beginBatch(Assets.items);
		batcher.drawSprite(fW / 2, fH / 2, fW, fH, Assets.mainBack);
		batcher.endBatch();
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		batcher.beginBatch(Assets.items2);
		shape(deltaTime);
		approcksModel(gl, deltaTime);
		titleButtons();
		batcher.drawSprite(0, 0, 2, 2, Assets.none);
		batcher.endBatch();
		// The fade overlays are drawn last, so they cover everything else on screen.
		if (fadeIn)
			fadeIn(gl, deltaTime);
		else if (fadeOut)
			fadeOut(gl, deltaTime);
		gl.glDisable(GL10.GL_BLEND);
	}

	private void shape(float deltaTime) {
		// The shape turns only when the shared step exceeds 1 in magnitude. Otherwise it stays
		// still.
		if (Math.abs(ShapePoint.angleStep) > 1.0f) {
			for (ShapePoint sP : objects.sPoints) {
				sP.update(deltaTime);
			}
		}
		// Lines are drawn before circles so that the circles sit on top of the line ends.
		for (ShapePoint sP : objects.sPoints) {
			batcher.drawSprite(sP.line.position.x, sP.line.position.y,
					sP.line.lenght, 4, sP.line.angle, Assets.line);
		}
		for (ShapePoint sP : objects.sPoints) {
			batcher.drawSprite(sP.position.x, sP.position.y, 30, 30,
					Assets.circle);
		}
	}

	/**
	 * The sign of the model fade: +1 fades the model in, -1 fades it out.
	 */
	float mAStep = 1;

	/**
	 * Alpha rises at 1 per second to 1, then falls. When it drops below 0 on the way down, aprocks
	 * re-jitters the points, the model becomes visible and alpha rises again. After a level change
	 * the first rise and fall (about 2 s) are therefore hidden.
	 */
	private void approcksModel(GL10 gl, float deltaTime) {
		modelAlpha += mAStep * deltaTime;
		if (modelAlpha > 1.0f) {
			modelAlpha = 1.0f;
			mAStep = -mAStep;
		} else if (modelAlpha < 0 && mAStep < 0) {
			modelAlpha = 0;
			aprocks();
			model = true;
			mAStep = -mAStep;
		}
		if (model) {
			// Flushes the sprites batched so far so that only the model gets this tint.
			setGl2(gl, 1, 1, 1, modelAlpha);
			for (FormPoint fP : objects.fPoints) {
				float ang = fP.line.angle;
				batcher.drawSprite(fP.line.position.x, fP.line.position.y,
						fP.line.lenght, 4, ang, Assets.line2);
				batcher.drawSprite(fP.pointLinePos.x, fP.pointLinePos.y, 16, 6,
						ang, Assets.holder);
				// The holder at the join end is turned 180 degrees so that it faces the opposite
				// way.
				batcher.drawSprite(fP.joinLinePos.x, fP.joinLinePos.y, 16, 6,
						ang+180, Assets.holder);
			}
			for (FormPoint fP : objects.fPoints) {
				batcher.drawSprite(fP.position.x, fP.position.y, 20, 20,
						fP.rockAngle, Assets.rock);
			}
		}
		// Flushes the model and restarts the batch on the items texture, so titleButtons draws
		// from items.
		resetGl(gl);
	}

	private void titleButtons() {
		batcher.drawSprite(fW / 2, 220, 328, 68, Assets.title);
		if (levelNum > 1)
			batcher.drawSprite(fW / 2 - 70, 30, 28, 28, Assets.minus);
		if (levelNum < Settings.openLevels)
			batcher.drawSprite(fW / 2 + 70, 30, 28, 28, Assets.plus);
		float dim = 48;
		batcher.drawSprite(50, 30, dim, dim, Settings.soundEnabled ? Assets.soundOn
				: Assets.soundOff);
		batcher.drawSprite(fW / 2, 160, 60, 60, Assets.levelButton);
		if (Settings.openLevels > 3) {
			batcher.drawSprite(fW - 50, 30, dim, dim, Assets.star1);
		}
		if (Settings.openLevels > 1) {
			float numX;
			// Shifts two-digit numbers 9 units left so they stay centred.
			if (levelNum < 10)
				numX = fW / 2;
			else
				numX = fW / 2 - 9;
			Assets.nums4.drawNums(batcher, "" + levelNum, numX, 30);
		}
	}

	/**
	 * Rebuilds the level's shape points, then makes one form point for each of them, offset by -11
	 * to 11 on each axis.
	 */
	private void level(int level) {
		objects.sPoints.clear();
		objects.startSPoints.clear();
		objects.helpers.clear();
		objects.createLevel(level);
		// Form points, stars and the disk are reset after createLevel, so the menu builds its
		// model only from the shape points.
		objects.fPoints.clear();
		objects.stars.clear();
		objects.disk = null;
		int size = objects.sPoints.size();
		for (int i = 0; i < size; i++) {
			ShapePoint sP = objects.sPoints.get(i);
			FormPoint fP = new FormPoint(sP.position.x + rand.nextInt(23) - 11,
					sP.position.y + rand.nextInt(23) - 11);
			// The last point also links back to the first, which closes the outline into a loop.
			if (i == size - 1) {
				objects.fLine(objects.fPoints.get(i - 1), fP.position);
				objects.fLine(fP, objects.fPoints.get(0).position);
			} else if (i > 0) {
				objects.fLine(objects.fPoints.get(i - 1), fP.position);
			}
			objects.fPoints.add(fP);
		}
	}

	/**
	 * Moves each existing form point to a new random spot within 11 units of its start position,
	 * relinks the lines and gives each rock a random angle from 0 to 359. It indexes fPoints by
	 * startSPoints, so fPoints needs at least as many entries.
	 */
	private void aprocks() {
		int size = objects.startSPoints.size();
		for (int i = 0; i < size; i++) {
			Vector2 sP = objects.startSPoints.get(i);
			FormPoint fP = objects.fPoints.get(i);
			fP.position.set(sP.x + rand.nextInt(23) - 11, sP.y + rand.nextInt(23) - 11);
			if (i == size - 1) {
				objects.fLine(objects.fPoints.get(i - 1), fP.position);
				objects.fLine(fP, objects.fPoints.get(0).position);
			} else if (i > 0) {
				objects.fLine(objects.fPoints.get(i - 1), fP.position);
			}
			fP.rockAngle=rand.nextInt(360);
		}
	}

	/**
	 * Draws the background over the scene with alpha 1 minus the elapsed time, so the screen
	 * clears after about 1 s and the fade-in then stops.
	 */
	private void fadeIn(GL10 gl, float deltaTime) {
		fadeInAlpha += deltaTime;
		float alpha = 1 - fadeInAlpha;
		if (fadeInAlpha > 1) {
			fadeInAlpha = 0;
			alpha = 0;
			fadeIn = false;
		}
		setGl(gl, 1, 1, 1, alpha);
		batcher.drawSprite(fW / 2, fH / 2, fW, fH, Assets.mainBack);
		resetGl(gl);
	}

	/**
	 * Alpha grows 4 per second, so after about 0.25 s the screen switches to GameScreen with
	 * levelNum.
	 */
	private void fadeOut(GL10 gl, float deltaTime) {
		setGl(gl, 1, 1, 1, fadeOutAlpha);
		batcher.drawSprite(fW / 2, fH / 2, fW, fH, Assets.mainBack);
		resetGl(gl);
		fadeOutAlpha += deltaTime * 4;
		if (fadeOutAlpha > 1) {
			game.setScreen(new GameScreen(game, levelNum));

		}
	}

	/**
	 * Same as setGl, except that the batch restarts on items2 so the model sprites can follow.
	 */
	private void setGl2(GL10 gl, float r, float g, float b, float alpha) {
		batcher.drawSprite(0, 0, 2, 2, Assets.none);
		batcher.endBatch();
		gl.glColor4f(r, g, b, alpha);
		batcher.beginBatch(Assets.items2);
	}

	private void setGl(GL10 gl, float r, float g, float b, float alpha) {
		batcher.drawSprite(0, 0, 2, 2, Assets.none);
		batcher.endBatch();
		gl.glColor4f(r, g, b, alpha);
		batcher.beginBatch(Assets.items);
	}

	/**
	 * Restores an opaque white tint so that later sprites are drawn unchanged.
	 */
	private void resetGl(GL10 gl) {
		batcher.endBatch();
		gl.glColor4f(1, 1, 1, 1);
		batcher.beginBatch(Assets.items);
	}

	@Override
	public void pause() {
		Settings.save();
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}
}
