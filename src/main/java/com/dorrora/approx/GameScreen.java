/*
 * Runs one level of the game: each frame, update advances a small state machine and present draws
 * the World and then an overlay for that state. While running, touches steer the World through its
 * touch point and scroll value, and the World's own state moves the screen to level end or game
 * over. The pause, level-end and game-over states read button taps that either rebuild World and
 * WorldRenderer for a replay or the next level, or start a fade that switches to MainMenuScreen.
 * Overlay colors change by flushing and restarting the sprite batch.
 */
package com.dorrora.approx;

import android.app.Activity;

import com.dorrora.framework.Game;
import com.dorrora.framework.Input.TouchEvent;
import com.dorrora.framework.gl.Camera2D;
import com.dorrora.framework.gl.SpriteBatcher;
import com.dorrora.framework.impl.GLScreen;
import com.dorrora.framework.math.OverlapTester;
import com.dorrora.framework.math.Rectangle;
import com.dorrora.framework.math.Vector2;

import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class GameScreen extends GLScreen {
	/**
	 * State codes held in state; update and present both switch on them, and GAME_READY does
	 * nothing in either.
	 */
	public static final int GAME_READY = 0;
	public static final int GAME_RUNNING = 1;
	public static final int GAME_PAUSED = 2;
	public static final int GAME_LEVEL_END = 3;
	public static final int GAME_OVER = 4;
	float designHeight = 320;
	/**
	 * Keeps a 320-unit height and scales the width by the screen's width-to-height ratio, so a
	 * ratio of 1.5 gives 480; every button is placed relative to designWidth / 2.
	 */
	float designWidth = designHeight * (AppHandler.width / AppHandler.height);
	static final Random rand = new Random();
	static Activity gameActivity;
	int state;
	Camera2D guiCam;
	Vector2 touchPoint;
	SpriteBatcher batcher;
	World world;
	WorldRenderer renderer;
	int chosenLevel;

	float fadeInAlpha;
	boolean outFade;
	/**
	 * Tap areas in guiCam coordinates; menu, replay and next move during the end-screen slide-in,
	 * and their sprites are drawn from lowerLeft.
	 */
	Rectangle play, menu, replay, next;
	float fadeOut, fadeOutAlpha;
	float downX;
	float blinkTime;
	float blinkPauseTime;
	float butAlpha;
	boolean fadeIn = true;
	private boolean showAd = true;
	/**
	 * Zero means the slide-in has not started; buttonIn sets it to 1 once it has placed the
	 * buttons off screen.
	 */
	float buttIn;

	public GameScreen(Game game, int chosenLevel) {
		super(game);
		gameActivity = (Activity) game;
		this.chosenLevel = chosenLevel;
		// Starts in GAME_RUNNING, so a level begins with no ready phase.
		state = GAME_RUNNING;
		guiCam = new Camera2D(glGraphics, designWidth, designHeight);
		touchPoint = new Vector2();
		batcher = new SpriteBatcher(glGraphics, 1200);
		world = new World(this.chosenLevel);
		renderer = new WorldRenderer(glGraphics, batcher, world);

		// All four are 60 by 60; play and replay are centered, while menu sits 140 units left of
		// center and next 140 units right, both at y 130.
		play = new Rectangle(designWidth / 2 - 30, 40, 60, 60);
		menu = new Rectangle(designWidth / 2 - 170, 130, 60, 60);
		replay = new Rectangle(designWidth / 2 - 30, 130, 60, 60);
		next = new Rectangle(designWidth / 2 + 110, 130, 60, 60);
	}

	public int getState() {
		return state;
	}

	@Override
	public void update(float deltaTime) {
		// Caps the frame time at 0.1 s so one long frame advances the world by at most that much;
		// present caps it the same way.
		if (deltaTime > 0.1f)
			deltaTime = 0.1f;

		switch (state) {
		case GAME_READY:
			break;
		case GAME_RUNNING:
			updateRunning(deltaTime);
			break;
		case GAME_PAUSED:
			updatePaused();
			break;
		case GAME_LEVEL_END:
			updateEnd();
			break;
		case GAME_OVER:
			updateGameOver();
			break;

		}
	}

	/**
	 * Values below -5 (set as -10) in world.touch.x and world.scrollX mean "not active". A press
	 * on the scroll bar starts scrolling, and a press anywhere else captures the touch and records
	 * the angle and distance from world.form. world.update runs only after all events are read.
	 */
	private void updateRunning(float deltaTime) {
		for (TouchEvent event : game.getInput().getTouchEvents()) {
			if (event.type == TouchEvent.TOUCH_DOWN) {
				touchPoint.set(event.x, event.y);
				guiCam.touchToWorld(touchPoint);

				// a negative x marks "no active touch"
				if (world.touch.x < -5) {
					if (OverlapTester.pointInRectangle(
							world.objects.scroll.bounds, touchPoint)) {

						// downX keeps the press point, and drags measure formAngleStep from it.
						world.scrollX = touchPoint.x;
						downX = touchPoint.x;

					} else {

						world.touch.set(touchPoint);

						world.formAngle = world.form.cpy().sub(world.touch)
								.angle();
						world.formDist = world.form.dist(world.touch);

						// Marks scrolling as inactive so the drag handler treats this pointer as
						// the captured touch.
						world.scrollX = -10;
						world.formAngleStep = 0;
					}
				}

			}
			if (event.type == TouchEvent.TOUCH_DRAGGED) {
				touchPoint.set(event.x, event.y);
				guiCam.touchToWorld(touchPoint);
				if (world.scrollX > -5) {

					// Uses scrollX from the previous event, so the step lags one event: a press at
					// 200 followed by drags to 230 and 250 gives steps of 0 and then -30.
					world.formAngleStep = downX - world.scrollX;
					world.scrollX = touchPoint.x;
					// Keeps the scroll value within 120 units of the screen center.
					if (world.scrollX > (designWidth / 2) + 120) {
						world.scrollX = (designWidth / 2) + 120;
					} else if (world.scrollX < (designWidth / 2) - 120) {
						world.scrollX = (designWidth / 2) - 120;
					}

				} else if (world.touch.x < -5) {

					world.touch.set(touchPoint);
					world.formAngle = world.form.cpy().sub(world.touch).angle();
					world.formDist = world.form.dist(world.touch);

				} else {
					// A drag that jumps 40 units or more drops the touch instead of moving it; the
					// next drag then recaptures it through the branch above.
					if (touchPoint.dist(world.touch) < 40) {
						world.touch.set(touchPoint);
					} else {
						world.touch.x = -10;
					}
				}
			}
			// Releasing clears scrolling, the angle step and the touch together.
			if (event.type == TouchEvent.TOUCH_UP) {
				world.scrollX = -10;
				world.formAngleStep = 0;
				world.touch.x = -10;
			}
		}

		world.update(deltaTime);

		// Resetting fadeOut restarts the end-screen fade from transparent.
		if (world.state == World.WORLD_STATE_NEXT_LEVEL) {
			state = GAME_LEVEL_END;
			fadeOut = 0.0f;
		}
		if (world.state == World.WORLD_STATE_GAME_OVER) {
			state = GAME_OVER;
			fadeOut = 0.0f;
		}

	}

	/**
	 * Readies the screen for a fresh level: the opening fade restarts, the buttons become
	 * invisible and return to their resting spots, and buttIn clears so the next end screen slides
	 * them in again.
	 */
	public void resetFadeIn() {
		reset();
		fadeIn = true;
		butAlpha = 0;
		menu.lowerLeft.x = designWidth / 2 - 170;
		replay.lowerLeft.y = 130;
		next.lowerLeft.x = designWidth / 2 + 110;
		buttIn = 0;

	}

	public void reset() {
		world.state = World.WORLD_STATE_RUNNING;
		blinkPauseTime = 0;
	}

	/**
	 * Taps are ignored while the fade to the menu runs. Each button returns at once, so any other
	 * events in this frame are dropped.
	 */
	private void updatePaused() {
		if (!outFade) {
			List<TouchEvent> events = game.getInput().getTouchEvents();
			for (TouchEvent event : events) {

				if (event.type == TouchEvent.TOUCH_UP) {
					touchPoint.set(event.x, event.y);
					guiCam.touchToWorld(touchPoint);

					if (OverlapTester.pointInRectangle(menu, touchPoint)) {
						Assets.playSound(Assets.clickSound);

						Settings.lastLevel = chosenLevel;
						Settings.save();

						outFade = true;
						return;

					}
					if (OverlapTester.pointInRectangle(replay, touchPoint)) {
						Assets.playSound(Assets.clickSound);
						state = GAME_RUNNING;
						resetFadeIn();
						// World and WorldRenderer are rebuilt together because the renderer is
						// constructed around the world.
						world = new World(this.chosenLevel);
						renderer = new WorldRenderer(glGraphics, batcher, world);
						return;
					}
					if (OverlapTester.pointInRectangle(play, touchPoint)) {
						Assets.playSound(Assets.clickSound);
						state = GAME_RUNNING;
						return;

					}
				}
			}
		}
	}

	/**
	 * Works like the pause handler, but offers next instead of play. Next works only when
	 * chosenLevel < Settings.openLevels, which presentLevelEnd raises on completion.
	 */
	private void updateEnd() {
		if (!outFade) {
			List<TouchEvent> events = game.getInput().getTouchEvents();
			for (TouchEvent event : events) {
				if (event.type == TouchEvent.TOUCH_UP) {
					touchPoint.set(event.x, event.y);
					guiCam.touchToWorld(touchPoint);

					if (OverlapTester.pointInRectangle(menu, touchPoint)) {
						Assets.playSound(Assets.clickSound);

						outFade = true;
						return;

					}
					if (OverlapTester.pointInRectangle(replay, touchPoint)) {
						Assets.playSound(Assets.clickSound);
						state = GAME_RUNNING;
						resetFadeIn();
						world = new World(this.chosenLevel);
						renderer = new WorldRenderer(glGraphics, batcher, world);
						return;
					}
					if (OverlapTester.pointInRectangle(next, touchPoint)) {
						// At maxLevel, openLevels is never raised past it, so tapping next does
						// nothing there.
						if (chosenLevel < Settings.openLevels) {
							Assets.playSound(Assets.clickSound);
							state = GAME_RUNNING;
							chosenLevel += 1;
							resetFadeIn();
							world = new World(this.chosenLevel);
							renderer = new WorldRenderer(glGraphics, batcher,
									world);
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Offers only menu and replay.
	 */
	private void updateGameOver() {
		if (!outFade) {
			List<TouchEvent> events = game.getInput().getTouchEvents();
			for (TouchEvent event : events) {
				if (event.type == TouchEvent.TOUCH_UP) {
					touchPoint.set(event.x, event.y);
					guiCam.touchToWorld(touchPoint);

					if (OverlapTester.pointInRectangle(menu, touchPoint)) {
						Assets.playSound(Assets.clickSound);

						outFade = true;
						return;

					}
					if (OverlapTester.pointInRectangle(replay, touchPoint)) {
						Assets.playSound(Assets.clickSound);
						state = GAME_RUNNING;
						resetFadeIn();
						world = new World(this.chosenLevel);
						renderer = new WorldRenderer(glGraphics, batcher, world);
						return;
					}
				}
			}
		}
	}

	/**
	 * The world is drawn first by its renderer, then guiCam is set for the overlay batch on
	 * Assets.items.
	 */
	@Override
	public void present(float deltaTime) {
		if (deltaTime > 0.1f)
			deltaTime = 0.1f;
		GL10 gl = glGraphics.getGL();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gl.glEnable(GL10.GL_TEXTURE_2D);

		renderer.render(deltaTime);

		guiCam.setViewportAndMatrices();
		gl.glEnable(GL10.GL_BLEND);
		// Standard alpha blending, so the alpha passed to glColor4f fades the sprites.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		batcher.beginBatch(Assets.items);

		switch (state) {
		case GAME_READY:
			break;
		case GAME_RUNNING:
			presentRunning(deltaTime, gl);
			break;
		case GAME_PAUSED:
			presentPaused(deltaTime, gl);
			break;
		case GAME_LEVEL_END:
			presentLevelEnd(deltaTime, gl);
			break;
		case GAME_OVER:
			presentGameOver(deltaTime, gl);
			break;

		}

		// Ends with the same Assets.none draw and endBatch used by setGl and resetGl, then turns
		// blending off again.
		batcher.drawSprite(0, 0, 2, 2, Assets.none);
		batcher.endBatch();
		gl.glDisable(GL10.GL_BLEND);

	}

	/**
	 * After a return from pause, butAlpha is still above zero, so the buttons are hidden and moved
	 * back to their resting spots.
	 */
	private void presentRunning(float deltaTime, GL10 gl) {
		if (showAd) {
			game.getCurrentScreen().showAd = false;
			showAd = false;
		}
		if (butAlpha > 0) {
			butAlpha = 0;
			menu.lowerLeft.x = designWidth / 2 - 170;
			replay.lowerLeft.y = 130;
			next.lowerLeft.x = designWidth / 2 + 110;
		}
		nums();
		fadeIn(gl, deltaTime);

	}

	private void presentPaused(float deltaTime, GL10 gl) {
		// The color is set without a flush because the batch was just begun in present and is
		// still empty; resetGl draws the dimming layer with it.
		gl.glColor4f(1, 1, 1, 0.2f);
		batcher.drawSprite(designWidth / 2, designHeight / 2, designWidth,
				designHeight, Assets.black);

		resetGl(gl);

		blinkPauseTime += deltaTime;

		// The play icon shows while blinkPauseTime is between 0.3 and 0.6 s and then the cycle
		// restarts, so it blinks with a 0.6 s period and stays hidden during the fade.
		if (blinkPauseTime > 0.3f && !outFade) {
			batcher.drawSprite(designWidth / 2, 70, 60, 60, Assets.playPaused);
			if (blinkPauseTime > 0.6f)
				blinkPauseTime = 0f;
		}

		nums();
		buttons(deltaTime, gl, false);

		if (outFade) {
			outFade(gl, deltaTime);
		}
	}

	private void presentLevelEnd(float deltaTime, GL10 gl) {
		world.updateEnd(deltaTime);
		// This runs every frame but unlocks only once: completing level 3 with openLevels 3 raises
		// it to 4, after which the two are no longer equal.
		if (chosenLevel == Settings.openLevels
				&& chosenLevel < Settings.maxLevel) {
			Settings.openLevels += 1;
		}

		// Slowing the time by 1.4 makes the background reach full opacity in 3.5 s, instead of the
		// 2.5 s used on game over.
		fadeOut(gl, deltaTime / 1.4f);
		renderStars(gl);
		save();
		nums();
		buttonIn(deltaTime);
		buttons(deltaTime, gl, true);

		if (outFade) {
			outFade(gl, deltaTime);
		}
	}

	private void presentGameOver(float deltaTime, GL10 gl) {
		// world.endMod chooses which break animation plays.
		if (world.endMod == 1) {
			world.updateBreakShape(deltaTime);
		} else {
			world.updateBreakForm(deltaTime);
		}
		fadeOut(gl, deltaTime);
		renderStars(gl);
		save();
		nums();
		buttonIn(deltaTime);
		buttons(deltaTime, gl, false);

		if (outFade) {
			outFade(gl, deltaTime);
		}
	}

	/**
	 * Covers the world with mainBack at alpha 1 minus the elapsed time, so it is 0.75 after 0.25
	 * s; after 1 s it stops.
	 */
	private void fadeIn(GL10 gl, float deltaTime) {
		if (fadeIn) {
			fadeInAlpha += deltaTime;
			float alpha = 1 - fadeInAlpha;
			if (fadeInAlpha > 1) {
				fadeInAlpha = 0;
				alpha = 0;
				fadeIn = false;
			}
			setGl(gl, 1, 1, 1, alpha);
			batcher.drawSprite(designWidth / 2, designHeight / 2, designWidth,
					designHeight, Assets.mainBack);
			resetGl(gl);

		}

	}

	private void fadeOut(GL10 gl, float deltaTime) {
		// Rises at 0.4 per scaled second and is capped at 1.
		fadeOut = fadeOut + (0.4f * deltaTime);
		if (fadeOut > 1)
			fadeOut = 1;

		gl.glColor4f(1, 1, 1, fadeOut);
		batcher.drawSprite(designWidth / 2, designHeight / 2, designWidth,
				designHeight, Assets.mainBack);
		resetGl(gl);
	}

	/**
	 * Alpha rises 4 per second, so the switch to MainMenuScreen happens after about 0.25 s; the
	 * fields are then cleared for the next use.
	 */
	private void outFade(GL10 gl, float deltaTime) {
		setGl(gl, 1, 1, 1, fadeOutAlpha);
		batcher.drawSprite(designWidth / 2, designHeight / 2, designWidth,
				designHeight, Assets.mainBack);
		resetGl(gl);
		fadeOutAlpha += 4f * deltaTime;
		if (fadeOutAlpha > 1) {
			game.setScreen(new MainMenuScreen(game));
			game.getCurrentScreen().showAd = true;
			fadeOutAlpha = 0;
			outFade = false;
		}
	}

	private void nums() {
		Assets.font.drawText(batcher, "" + chosenLevel, 14, 14);

	}

	private void buttons(float deltaTime, GL10 gl, boolean nextButt) {

		// Buttons fade in at 2 per second and are fully visible after 0.5 s.
		if (butAlpha < 1) {
			butAlpha += deltaTime * 2;
			if (butAlpha > 1)
				butAlpha = 1;
		}
		setGl(gl, 1, 1, 1, butAlpha);
		// Menu and next draw at a fixed y of 160 and follow only their rectangle's x, while replay
		// follows its y; the 38-unit icons are smaller than their 60-unit tap areas.
		batcher.drawSprite(menu.lowerLeft.x + 30, 160, 38, 38, Assets.menuBut);
		batcher.drawSprite(designWidth / 2, replay.lowerLeft.y + 30, 60, 60,
				Assets.levelButton);
		if (nextButt) {
			if (chosenLevel == Settings.maxLevel) {
				Assets.font.drawText(batcher, "That's all for now!",
						designWidth / 2 - 140, 100);
				Assets.font.drawText(batcher, "I hope you enjoyed!",
						designWidth / 2 - 140, 70);
				Assets.font.drawText(batcher, "BrightLeaf Games", designWidth / 2, 40);

			} else {
				batcher.drawSprite(next.lowerLeft.x + 30, 160, 38, 38,
						Assets.nextBut);
			}
		}
		resetGl(gl);
	}

	// slides the end-screen buttons in from off screen
	private void buttonIn(float deltaTime) {
		// The first call moves each button 360 units off its resting spot: menu to center-530,
		// replay to y 490, and next to center+470.
		if (buttIn == 0) {
			menu.lowerLeft.x = (designWidth / 2) - 530;
			replay.lowerLeft.y = 490;
			next.lowerLeft.x = (designWidth / 2) + 470;
			buttIn = 1;
		}

		if (menu.lowerLeft.x < designWidth / 2 - 170) {
			// All three move 120 units per second, so the slide takes 3 s.
			menu.lowerLeft.x += 120 * deltaTime;
			replay.lowerLeft.y -= 120 * deltaTime;
			next.lowerLeft.x -= 120 * deltaTime;
			// Since all three travel the same distance at the same speed, they are snapped into
			// place together when menu arrives.
			if (menu.lowerLeft.x > designWidth / 2 - 170) {
				menu.lowerLeft.x = designWidth / 2 - 170;
				replay.lowerLeft.y = 130;
				next.lowerLeft.x = designWidth / 2 + 110;
				if (!showAd) {
					game.getCurrentScreen().showAd = true;
					showAd = true;
				}
			}
		}

	}

	private void save() {
		Settings.lastLevel = chosenLevel;
		Settings.save();
	}

	private void renderStars(GL10 gl) {
		// Stars are drawn at 0.4 alpha over the faded background.
		setGl(gl, 1, 1, 1, 0.4f);
		for (Star star : world.objects.stars) {
			batcher.drawSprite(star.position.x, star.position.y, star.dim,
					star.dim, Assets.starTop);
		}
		resetGl(gl);
	}

	// flushes the current batch so the new color applies to what follows
	private void setGl(GL10 gl, float r, float g, float b, float alpha) {
		batcher.drawSprite(0, 0, 2, 2, Assets.none);
		batcher.endBatch();
		// Everything drawn after this uses the color until resetGl.
		gl.glColor4f(r, g, b, alpha);
		batcher.beginBatch(Assets.items);

	}

	private void setGl2(GL10 gl, float r, float g, float b, float alpha) {
		batcher.drawSprite(0, 0, 2, 2, Assets.none);
		batcher.endBatch();
		gl.glColor4f(r, g, b, alpha);
		// Works like setGl but restarts the batch on the Assets.items2 texture.
		batcher.beginBatch(Assets.items2);

	}

	private void resetGl(GL10 gl) {
		// Flushes sprites with the current color, then restores opaque white.
		batcher.drawSprite(0, 0, 2, 2, Assets.none);
		batcher.endBatch();
		gl.glColor4f(1, 1, 1, 1);
		batcher.beginBatch(Assets.items);
	}

	@Override
	public void pause() {
		// Only a running game pauses; the end screens keep their state.
		if (state == GAME_RUNNING)
			state = GAME_PAUSED;
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}

}
