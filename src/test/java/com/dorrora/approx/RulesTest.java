/*
 * Checks the game rules through a fresh app on an 800x480 landscape screen: which rock placements
 * win or break the shape, when the disk breaks it, how rock sounds pick their pitch, what the last
 * level offers at its end, how touches map to menu units, and how the open-level count is saved.
 * World tests step a World directly with fixed frames; the others drive the whole app through the
 * jobs helper and its phone.
 */
package com.dorrora.approx;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dorrora.framework.gl.Camera2D;
import com.dorrora.framework.math.Vector2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class RulesTest {
    /**
     * The helper's phone opens the app; the world and screen reads below go through the same
     * helper.
     */
    final JobsTest jobs = new JobsTest();

    @Before
    public void open() {
        // Each test starts from a newly opened app with its surface made.
        jobs.phone.open();
    }

    /**
     * Each frame is a sixtieth of a second of game time, so 120 frames are two seconds.
     */
    static void run(World world, int frames) {
        for (int i = 0; i < frames; i++)
            world.update(1 / 60f);
    }

    @Test
    public void theWinNeedsTheRocksInTheShapesOrderFromAnyPoint() {
        World world = new World(2);
        // Rock i on point 3 - i: every rock sits on a point, but the wrong way round.
        JobsTest.placeRocks(world, 3, -1);
        run(world, 1);
        // State 0 means the shape is neither won nor broken.
        assertEquals(0, world.state);

        // Rock 0 on the last point: the walk wraps round to point 0.
        JobsTest.placeRocks(world, 3, 1);
        run(world, 1);
        assertEquals(1, world.state);
    }

    @Test
    public void aRockBreaksTheFormOnlyOnALineNotItsOwnNorANeighbours() {
        World world = new World(24);
        // Two seconds with nothing moved must leave the shape whole.
        run(world, 120);
        assertEquals(0, world.state);

        // Line 0 joins rock 0 and the last rock; rock 2 is neither.
        JobsTest.placeRock(world, world.objects.fPoints.get(2), world.objects.fPoints.get(0).line.position);
        run(world, 1);
        assertEquals(2, world.state);
        // End mode 2 marks a break by a rock; the disk test below expects 1.
        assertEquals(2, world.endMod);
    }

    @Test
    public void theDiskBreaksTheShapeOnALineButNotBesideIt() {
        World world = new World(1);
        Line line = world.objects.sPoints.get(0).line;
        Vector2 towardCentre = line.position.cpy();
        // Moves the point 25 units from the line toward the form's centre, off the line.
        towardCentre.addPoss(world.form.cpy().sub(line.position).angle(), 25);
        world.objects.disk.position.set(towardCentre);
        run(world, 1);
        assertEquals(0, world.state);

        world.objects.disk.position.set(line.position);
        run(world, 1);
        assertEquals(2, world.state);
        assertEquals(1, world.endMod);
    }

    @Test
    public void aRockSoundRisesAsTheRockNearsAHelper() {
        List<Integer> played = new ArrayList<Integer>();
        for (int i = 0; i < 8; i++) {
            int index = i;
            // Each of the eight rock sounds records its own index and ignores the volume.
            Assets.rocks[i] = volume -> played.add(index);
        }
        World world = new World(1);
        FormPoint rock = world.objects.fPoints.get(0);
        run(world, 5);
        rock.bounceSpeed = 100;
        run(world, 10);
        rock.position.set(world.objects.helpers.get(1).position);
        rock.bounceSpeed = 100;
        run(world, 1);
        // Only two sounds play: index 0 while the rock is away from the helpers, index 7 once it
        // sits on helper 1.
        assertEquals(List.of(0, 7), played);
    }

    @Test
    public void theLastLevelHasNoNextButReplays() {
        jobs.openWith(24, 24, true);
        jobs.play();
        // Start 0 and step 1 put each rock on its own point in order, which wins.
        JobsTest.placeRocks(jobs.world(), 0, 1);
        // Four seconds, 240 frames, to reach the level end.
        jobs.phone.run(4);
        assertEquals(GameScreen.GAME_LEVEL_END, jobs.game().state);
        assertEquals(24, Settings.openLevels);
        jobs.tap(JobsTest.NEXT);
        // With no next level the tap changes nothing.
        assertEquals(GameScreen.GAME_LEVEL_END, jobs.game().state);
        jobs.tap(JobsTest.REPLAY);
        assertEquals(GameScreen.GAME_RUNNING, jobs.game().state);
        assertEquals(24, jobs.game().chosenLevel);
    }

    @Test
    public void touchesTurnIntoWorldUnitsUpToTheViewsCorners() {
        Camera2D camera = jobs.menu().guiCam;
        Vector2 corner = new Vector2(0, 0);
        camera.touchToWorld(corner);
        assertEquals(0, corner.x, 0.001f);
        // The y axis is flipped, so the view's top left is the world's top.
        assertEquals(320, corner.y, 0.001f);
        corner.set(800, 480);
        camera.touchToWorld(corner);
        // The scale is 320 / 480, so 800 pixels become 533.333 units.
        assertEquals(533.333f, corner.x, 0.001f);
        assertEquals(0, corner.y, 0.001f);
    }

    @Test
    public void everyCountOfOpenLevelsIsSavedAsATokenAndReadBack() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Settings.load(activity);
        for (int open = 1; open <= Settings.maxLevel; open++) {
            Settings.openLevels = open;
            Settings.lastLevel = open;
            Settings.save();
            // Zeroed before loading, so the assertion fails unless the saved value is read back.
            Settings.openLevels = 0;
            Settings.load(activity);
            assertEquals(open, Settings.openLevels);
            assertEquals(open, Settings.lastLevel);
        }
    }
}
