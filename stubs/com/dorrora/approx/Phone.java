/*
 * Stand-in for the phone itself. Robolectric hosts the app but makes no GL surface and has no
 * touch panel, so this opens AppHandler on an 800x480 landscape display, makes its surface with
 * the GL10 stand-in, gives it frames at 60 a second of game time and sends it touches. The tests
 * drive the game through it. Run alone it plays a touch script, one step a line, and prints what
 * the screen shows after each:
 *   mvn -q test -Dtest=Phone -Dtouches=FILE
 * Steps: down X Y, drag X Y, up X Y (view pixels); wait SECONDS; pause; resume; restart.
 * With no script it runs one second and prints the screen.
 */
package com.dorrora.approx;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dorrora.framework.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class Phone {
    static final String[] STATES = {"ready", "running", "paused", "level end", "game over"};
    final GL10 gl = StandInGL.create();
    ActivityController<AppHandler> controller;
    AppHandler app;

    /** The app opened from the launcher, its surface made. */
    void open() {
        controller = Robolectric.buildActivity(AppHandler.class).setup();
        app = controller.get();
        makeSurface();
    }

    void makeSurface() {
        // A null config here, where a real GLSurfaceView passes the EGLConfig it chose.
        app.onSurfaceCreated(gl, null);
        app.onSurfaceChanged(gl, app.getGLGraphics().getWidth(), app.getGLGraphics().getHeight());
    }

    void pause() {
        controller.pause();
    }

    /** As on a phone, the surface is made again when the app comes back. */
    void resume() {
        controller.resume();
        makeSurface();
    }

    void close() {
        app.finish();
        controller.pause().stop().destroy();
    }

    /** The app closed and opened again. */
    void restart() {
        close();
        open();
    }

    void frame() {
        // Each frame advances the clock by exactly a sixtieth of a second, unlike a device, whose
        // frame gaps vary.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(1_000_000_000L / 60));
        app.onDrawFrame(gl);
    }

    void run(float seconds) {
        for (int i = 0; i < Math.round(seconds * 60); i++)
            frame();
    }

    /** A touch on the screen at (x, y) view pixels, then the frame that takes it. */
    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        app.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
        frame();
    }

    Screen screen() {
        return app.getCurrentScreen();
    }

    /** What the screen shows, read from the running game. */
    String show() {
        String line;
        if (screen() instanceof MainMenuScreen) {
            line = "menu: level " + ((MainMenuScreen) screen()).levelNum + ", open levels "
                    + Settings.openLevels + ", sound " + (Settings.soundEnabled ? "on" : "off")
                    + (Settings.openLevels > 3 ? ", rate star" : "");
        } else {
            GameScreen game = (GameScreen) screen();
            World world = game.world;
            line = String.format("level %d: %s, world state %d, end mode %d, form (%.1f, %.1f), disk (%.1f, %.1f)",
                    game.chosenLevel, STATES[game.state], world.state, world.endMod, world.form.x,
                    world.form.y, world.objects.disk.position.x, world.objects.disk.position.y);
        }
        Intent page = shadowOf(app).getNextStartedActivity();
        return page == null ? line : line + ", opened " + page.getData();
    }

    @Test
    public void play() throws Exception {
        open();
        String script = System.getProperty("touches");
        if (script == null) {
            run(1);
            System.out.println(show());
            return;
        }
        for (String step : Files.readAllLines(Paths.get(script))) {
            String[] word = step.trim().split("\\s+");
            switch (word[0]) {
            case "down":
                touch(MotionEvent.ACTION_DOWN, Float.parseFloat(word[1]), Float.parseFloat(word[2]));
                break;
            case "drag":
                touch(MotionEvent.ACTION_MOVE, Float.parseFloat(word[1]), Float.parseFloat(word[2]));
                break;
            case "up":
                touch(MotionEvent.ACTION_UP, Float.parseFloat(word[1]), Float.parseFloat(word[2]));
                break;
            case "wait":
                run(Float.parseFloat(word[1]));
                break;
            case "pause":
                pause();
                break;
            case "resume":
                resume();
                break;
            case "restart":
                restart();
                break;
            case "":
                continue;
            default:
                throw new IllegalArgumentException("Unknown step: " + step);
            }
            System.out.println(step.trim() + "  ->  " + show());
        }
    }
}
