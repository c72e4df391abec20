/*
 * Runs the whole app under Robolectric on an 800x480 landscape display and checks each feature
 * through taps, drags, pauses and restarts. Phone opens, restarts, pauses and closes the activity,
 * feeds motion events, advances frames and reports the current Screen. Settings keeps its values
 * in static fields, so tests set progress through openWith, which saves it and restarts. When a
 * test needs an exact layout, it places rocks directly by their angle and distance from the form.
 */
package com.dorrora.approx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import com.dorrora.framework.math.Vector2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** One test a job of shared/JOBS.md, each driven through the phone stand-in as a player would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class JobsTest {
    // Where to touch, in view pixels of the 800x480 display.
    static final float[] PLAY = {400, 240}, MINUS = {295, 435}, PLUS = {505, 435},
            SOUND = {75, 435}, STAR = {725, 435};
    /**
     * The buttons of the pause and end panels, in the same view pixels.
     */
    static final float[] PAUSED_PLAY = {400, 375}, MENU = {190, 240}, REPLAY = {400, 240},
            NEXT = {610, 240};

    /**
     * JUnit makes a new instance for each test method, so each test gets its own Phone.
     */
    final Phone phone = new Phone();

    /**
     * Press and lift at one point; the tests read the outcome right after, without running extra
     * frames.
     */
    void tap(float[] at) {
        phone.touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
        phone.touch(MotionEvent.ACTION_UP, at[0], at[1]);
    }

    MainMenuScreen menu() {
        return (MainMenuScreen) phone.screen();
    }

    /**
     * The cast fails the test if the menu is still the current screen.
     */
    GameScreen game() {
        return (GameScreen) phone.screen();
    }

    World world() {
        return game().world;
    }

    /**
     * The preferences file Settings writes to, read back to check what was stored.
     */
    SharedPreferences prefs() {
        return phone.app.getSharedPreferences(Settings.PREFS_NAME, 0);
    }

    /** Progress saved the way the game saves it, then the app opened again on it. */
    void openWith(int openLevels, int lastLevel, boolean sound) {
        // Opens first so Settings can be set and saved, then restarts so the app reads them as a
        // fresh start would.
        phone.open();
        Settings.openLevels = openLevels;
        Settings.lastLevel = lastLevel;
        Settings.soundEnabled = sound;
        Settings.save();
        phone.restart();
    }

    /** From the menu into the chosen level, once the menu has faded out. */
    void play() {
        tap(PLAY);
        // 1.5 s covers the menu's fade-out, so the GameScreen is current afterwards.
        phone.run(1.5f);
    }

    /** Puts rock i of the form on point shift + step * i of the shape, as a player would steer them. */
    static void placeRocks(World world, int shift, int step) {
        for (int i = 0; i < world.size; i++) {
            // floorMod keeps the index within 0..size-1 even for a negative shift. For example,
            // size 3, shift 1 and step 1 put rocks 0, 1 and 2 on points 1, 2 and 0.
            Vector2 point = world.objects.sPoints.get(Math.floorMod(shift + step * i, world.size)).position;
            placeRock(world, world.objects.fPoints.get(i), point);
        }
    }

    /** Pins the rock to the form at the given point. */
    static void placeRock(World world, FormPoint rock, Vector2 point) {
        // The angle and distance of the point as seen from the form's centre; cpy keeps sub from
        // moving the shape point itself.
        rock.formAngle = point.cpy().sub(world.form).angle();
        rock.formDist = point.dist(world.form);
    }

    @Test
    public void startShowsTheMenuWithTheArtLoaded() {
        phone.open();
        phone.run(1);
        // A first start shows level 1 with three shape points; an items width of 1024 shows the
        // texture was decoded.
        assertEquals(1, menu().levelNum);
        assertEquals(3, menu().objects.sPoints.size());
        assertEquals(1, Settings.openLevels);
        assertTrue(Settings.soundEnabled);
        assertEquals(1024, Assets.items.width);
        assertNotNull(Assets.tumbs[7]);
    }

    @Test
    public void minusAndPlusStepWithinTheOpenLevelsAndRepeatFasterWhenHeld() {
        openWith(3, 1, true);
        tap(PLUS);
        tap(PLUS);
        tap(PLUS);
        // The third PLUS is already at the top open level, 3, and changes nothing; likewise the
        // third MINUS stays at 1.
        assertEquals(3, menu().levelNum);
        // Level n shows n + 2 shape points: 3 at level 1, 4 at level 2, 5 here.
        assertEquals(5, menu().objects.sPoints.size());
        tap(MINUS);
        tap(MINUS);
        tap(MINUS);
        assertEquals(1, menu().levelNum);

        openWith(24, 1, true);
        phone.touch(MotionEvent.ACTION_DOWN, PLUS[0], PLUS[1]);
        phone.run(1.4f);
        phone.touch(MotionEvent.ACTION_UP, PLUS[0], PLUS[1]);
        // At a steady 0.3 s a step, 1.4 s of holding would reach level 6.
        assertEquals(8, menu().levelNum);
        // Once released, no further steps come, however long frames run.
        phone.run(1);
        assertEquals(8, menu().levelNum);
    }

    @Test
    public void soundOffSilencesEverySoundAndIsSavedOnPause() {
        openWith(3, 1, true);
        int[] clicks = {0};
        // Swaps in a counting sound, which the one-method Sound interface allows as a lambda.
        Assets.clickSound = volume -> clicks[0]++;
        tap(PLUS);
        assertEquals(1, clicks[0]);
        tap(SOUND);
        assertFalse(Settings.soundEnabled);
        tap(PLUS);
        assertEquals(3, menu().levelNum);
        // The count of 2 is the first PLUS and the sound button itself; the PLUS tapped with sound
        // off adds none.
        assertEquals(2, clicks[0]);
        phone.pause();
        // The read defaults to true, so false shows the pause stored the setting.
        assertFalse(prefs().getBoolean("soundEnabled", true));
    }

    @Test
    public void theStarOpensTheStorePageOnlyWithMoreThanThreeLevelsOpen() {
        openWith(3, 1, true);
        tap(STAR);
        // With three open levels, no activity is started.
        assertNull(shadowOf(phone.app).getNextStartedActivity());

        openWith(4, 1, true);
        tap(STAR);
        Intent page = shadowOf(phone.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The store link carries the package as its id query parameter.
        assertEquals("com.dorrora.approx", page.getData().getQueryParameter("id"));
    }

    @Test
    public void playOpensTheChosenLevel() {
        openWith(3, 1, true);
        tap(PLUS);
        play();
        // One PLUS from level 1 picks level 2.
        assertEquals(2, game().chosenLevel);
        assertEquals(GameScreen.GAME_RUNNING, game().state);
        assertEquals(4, world().objects.sPoints.size());
    }

    @Test
    public void theFormFollowsADragLetsGoOfALongOneTurnsOnTheScrollBarAndDriftsBack() {
        phone.open();
        play();
        Vector2 form = world().form;
        phone.touch(MotionEvent.ACTION_DOWN, 400, 240);
        phone.touch(MotionEvent.ACTION_MOVE, 430, 240);
        // 30 px is 20 world units (2/3 of a unit a pixel), so the form moves from its centre x of
        // 800/3, about 266.7, to 286.7.
        assertEquals(286.7f, form.x, 0.1f);
        // 70 px is 46.7 world units: the finger slips off and the form starts back to the centre.
        phone.touch(MotionEvent.ACTION_MOVE, 500, 240);
        assertEquals(286, form.x, 0.1f);
        phone.touch(MotionEvent.ACTION_UP, 500, 240);

        FormPoint rock = world().objects.fPoints.get(0);
        float angle = rock.formAngle;
        // y 460 is near the bottom of the 480 px display, where the scroll bar is pressed.
        phone.touch(MotionEvent.ACTION_DOWN, 400, 460);
        phone.touch(MotionEvent.ACTION_MOVE, 350, 460);
        phone.touch(MotionEvent.ACTION_MOVE, 300, 460);
        phone.run(1);
        phone.touch(MotionEvent.ACTION_UP, 300, 460);
        // Held 33 units left of where it was pressed, it turns the form about 33 degrees a second.
        assertEquals(angle + 33, rock.formAngle, 2);
        phone.run(2);
        // (800/3, 160) is where the form rests; two seconds bring it back within 1 unit of it.
        assertEquals(0, form.dist(800 / 3f, 160), 1);
    }

    @Test
    public void aRockThatTouchesTheDiskBouncesAndTheDiskDriftsAndGlows() {
        phone.open();
        play();
        int[] rockSounds = {0};
        for (int i = 0; i < 8; i++)
            Assets.rocks[i] = volume -> rockSounds[0]++;
        Disk disk = world().objects.disk;
        Vector2 diskAt = disk.position.cpy();
        // The rock above left of the centre meets the disk when the form moves 20 to the right.
        phone.touch(MotionEvent.ACTION_DOWN, 400, 240);
        phone.touch(MotionEvent.ACTION_MOVE, 430, 240);
        FormPoint rock = world().objects.fPoints.get(2);
        // At 30 units between centres, the rock and the disk are touching.
        assertEquals(30, rock.position.dist(disk.position), 0.01f);
        assertEquals(1, disk.state);
        assertTrue(disk.glowTime > 0);
        assertTrue(world().showHelper);
        assertEquals(0.95f, world().maxHelpAlpha, 1e-6f);
        phone.run(0.5f);
        assertEquals(1, rockSounds[0]);
        assertTrue(disk.position.dist(diskAt) > 1);
        assertTrue(rock.formDist > 40);
    }

    @Test
    public void puttingEveryRockOnTheShapeWinsOpensTheNextLevelAndNextPlaysIt() {
        phone.open();
        play();
        // Shift 1 and step 1 put rock i on shape point i + 1; the check below confirms rock 0 on
        // point 1.
        placeRocks(world(), 1, 1);
        // A single frame is enough for the win to register.
        phone.frame();
        assertEquals(GameScreen.GAME_LEVEL_END, game().state);
        // 3.5 s lets the end sequence finish before any button is tapped.
        phone.run(3.5f);
        assertEquals(2, Settings.openLevels);
        FormPoint rock = world().objects.fPoints.get(0);
        assertEquals(0, rock.position.dist(world().objects.sPoints.get(1).position), 0.01f);
        tap(NEXT);
        assertEquals(2, game().chosenLevel);
        assertEquals(GameScreen.GAME_RUNNING, game().state);
        // The restart shows that the newly opened level was saved, not just held in memory.
        phone.restart();
        assertEquals(2, Settings.openLevels);
    }

    @Test
    public void theDiskOnTheShapeOrARockOnTheFormEndsTheGameWithReplayAndMenu() {
        // Level 2 is both open and last, so play starts level 2.
        openWith(2, 2, true);
        play();
        // Rock 0 onto the middle of the line that joins rocks 1 and 2.
        placeRock(world(), world().objects.fPoints.get(0), world().objects.fPoints.get(2).line.position);
        phone.frame();
        assertEquals(GameScreen.GAME_OVER, game().state);
        // endMod 2 marks the rock-on-form ending; the disk-on-shape ending below gives 1.
        assertEquals(2, world().endMod);
        phone.run(3.5f);
        tap(REPLAY);
        assertEquals(GameScreen.GAME_RUNNING, game().state);
        assertEquals(0, world().state);

        // Moving the disk straight onto a shape point triggers the other ending.
        world().objects.disk.position.set(world().objects.sPoints.get(0).position);
        phone.frame();
        assertEquals(GameScreen.GAME_OVER, game().state);
        assertEquals(1, world().endMod);
        phone.run(3.5f);
        tap(MENU);
        phone.run(0.5f);
        // The menu comes back on the level just played.
        assertEquals(2, menu().levelNum);
    }

    @Test
    public void leavingMidLevelPausesAndThePausedScreenResumesReplaysOrGoesToTheMenu() {
        openWith(3, 3, true);
        play();
        phone.pause();
        // Read before resuming, so the count of new uploads can be compared.
        int textureIds = StandInGL.textureIds;
        Object items = Assets.items;
        phone.resume();
        // The same two textures, uploaded again into the new GL context.
        assertEquals(textureIds + 2, StandInGL.textureIds);
        assertSame(items, Assets.items);
        phone.run(1);
        // After resuming and a second of frames, the game waits in the paused state rather than
        // running.
        assertEquals(GameScreen.GAME_PAUSED, game().state);
        tap(PAUSED_PLAY);
        assertEquals(GameScreen.GAME_RUNNING, game().state);

        World world = world();
        phone.pause();
        phone.resume();
        tap(REPLAY);
        assertEquals(GameScreen.GAME_RUNNING, game().state);
        // Replay builds a new World rather than resetting the old one.
        assertNotEquals(world, world());

        phone.pause();
        phone.resume();
        Settings.lastLevel = 1;
        tap(MENU);
        phone.run(0.5f);
        assertSame(MainMenuScreen.class, phone.screen().getClass());
        assertEquals(3, prefs().getInt("lastLevel", 0));
    }

    @Test
    public void progressSurvivesARestartAndAMissingOrUnknownTokenStartsAgain() {
        openWith(7, 5, false);
        assertEquals(5, menu().levelNum);
        assertEquals(7, Settings.openLevels);
        assertFalse(Settings.soundEnabled);

        phone.close();
        // Without the tomije entry, the saved progress is not loaded and play starts again at
        // level 1.
        prefs().edit().remove("tomije").commit();
        phone.open();
        assertEquals(1, Settings.openLevels);
        assertEquals(1, menu().levelNum);

        openWith(7, 5, false);
        phone.close();
        // An unknown tomije value is treated the same as a missing one.
        prefs().edit().putString("tomije", "unknown").commit();
        phone.open();
        assertEquals(1, Settings.openLevels);
        assertEquals(1, menu().levelNum);
    }
}
