/*
 * Holds the game's shared textures, regions, fonts and sounds in static fields. load builds the
 * two atlas textures, cuts named regions, a digit array and two fonts from them, and opens the
 * click, elastic, stone and tumb sounds. Until load runs with a live GLGame, these fields and
 * array slots are null, so it must come before any drawing or playSound call. reload refreshes the
 * same two Texture objects in place, and the playSound overloads play nothing while
 * Settings.soundEnabled is false.
 */
package com.dorrora.approx;

import com.dorrora.framework.Sound;
import com.dorrora.framework.gl.Font;
import com.dorrora.framework.gl.Texture;
import com.dorrora.framework.gl.TextureRegion;
import com.dorrora.framework.impl.GLGame;

public class Assets {

    /**
     * Reference height of the view; fW scales it by the AppHandler width-to-height quotient, read
     * once when Assets is first initialized, so a quotient of 1.5 gives fW = 480.
     */
    static float fH = 320;
    static float fW = fH*(AppHandler.width/AppHandler.height);

    /**
     * Every region below keeps a reference to one of these two textures, so both are created first
     * in load.
     */
    public static Texture items;
    public static Texture items2;

    public static TextureRegion playPaused;
    public static TextureRegion star1;
    public static TextureRegion star;
    public static TextureRegion starTop;
    public static TextureRegion soundOff;
    public static TextureRegion soundOn;
    public static TextureRegion scrollBoard;
    public static TextureRegion scrollPoint;

    public static TextureRegion levelButton;
    public static TextureRegion minus;
    public static TextureRegion plus;
    public static TextureRegion menuBut;
    public static TextureRegion nextBut;
    public static TextureRegion mainBack;
    public static TextureRegion title;
    public static TextureRegion modelLine;
    public static TextureRegion none;
    public static TextureRegion black;
    public static TextureRegion floor;
    public static TextureRegion rock;
    public static TextureRegion glowRock;
    public static TextureRegion line;
    public static TextureRegion line2;
    public static TextureRegion line3;
    public static TextureRegion holder;
    public static TextureRegion circle;
    public static TextureRegion disk1;
    public static TextureRegion disk2;
    public static TextureRegion disk3;
    public static TextureRegion disk4;
    public static TextureRegion disk5;

    /**
     * Eleven cells taken from one row of items: digit 0 sits to the right of 9 rather than before
     * 1, and index 10 is a wider 36-pixel cell.
     */
    public static TextureRegion[] numbers= new TextureRegion[11];
    public static Font nums4;
    public static Font font;

    // Sounds
    public static Sound clickSound;
    public static Sound elasticSound;
    /**
     * FormPoint picks a tumbs entry by an index from 0 to 7, so this array must keep at least
     * eight slots.
     */
    public static Sound[] rocks = new Sound[8];
    public static Sound[] tumbs = new Sound[8];

    /**
     * Needs a live GLGame, since both textures and all sounds are created through it; calling it
     * again replaces every field with new objects.
     */
    public static void load(GLGame game){

        items = new Texture(game, "items.png");
        items2 = new Texture(game, "items2.png");

        playPaused = new TextureRegion(items, 1, 870, 50, 50);

        numbers[0]= new TextureRegion(items, 271, 980, 28, 40);
        numbers[1]= new TextureRegion(items, 1, 980, 28, 40);
        numbers[2]= new TextureRegion(items, 31, 980, 28, 40);
        numbers[3]= new TextureRegion(items, 61, 980, 28, 40);
        numbers[4]= new TextureRegion(items, 91, 980, 28, 40);
        numbers[5]= new TextureRegion(items, 121, 980, 28, 40);
        numbers[6]= new TextureRegion(items, 151, 980, 28, 40);
        numbers[7]= new TextureRegion(items, 181, 980, 28, 40);
        numbers[8]= new TextureRegion(items, 211, 980, 28, 40);
        numbers[9]= new TextureRegion(items, 241, 980, 28, 40);
        numbers[10]= new TextureRegion(items, 330, 980, 36, 40);

        font = new Font(items, 226, 1, 16, 16, 20);
        nums4 = new Font(items, 819, 24, 18);

        star1 = new TextureRegion(items, 121, 210, 52, 52);
        soundOff = new TextureRegion(items, 61, 210, 50, 50);
        soundOn = new TextureRegion(items, 1, 210, 50, 50);
        levelButton = new TextureRegion(items, 1, 590, 62, 62);
        black = new TextureRegion(items, 900, 90, 100, 100);
        menuBut = new TextureRegion(items, 1, 535, 50, 50);
        nextBut = new TextureRegion(items, 1, 480, 50, 50);
        mainBack = new TextureRegion(items, 540, 700, 480, 320);
        starTop = new TextureRegion(items, 500, 1, 64, 64);
        modelLine = new TextureRegion(items2, 600, 1, 100, 8);

        minus = new TextureRegion(items, 1, 140, 28, 28);
        plus = new TextureRegion(items, 1, 170, 28, 28);
        title = new TextureRegion(items, 660, 260, 328, 68);

        none = new TextureRegion(items2, 0, 0, 1, 1);
        floor = new TextureRegion(items2, 540, 700, 480, 320);
        rock = new TextureRegion(items2, 120, 1, 124, 124);
        glowRock = new TextureRegion(items2, 220, 140, 124, 124);
        line = new TextureRegion(items2, 260, 1, 100, 8);
        line2 = new TextureRegion(items2, 260, 11, 100, 8);
        line3 = new TextureRegion(items2, 260, 31, 100, 8);
        holder = new TextureRegion(items2, 260, 21, 12, 4);
        circle = new TextureRegion(items2, 1, 120, 50, 50);
        disk1 = new TextureRegion(items2, 1, 200, 120, 120);
        disk2 = new TextureRegion(items2, 1, 320, 120, 120);
        disk3 = new TextureRegion(items2, 1, 440, 120, 120);
        disk4 = new TextureRegion(items2, 1, 560, 120, 120);
        disk5 = new TextureRegion(items2, 1, 680, 120, 120);
        star = new TextureRegion(items2, 380, 1, 64, 64);
        scrollBoard = new TextureRegion(items2, 500, 1, 292, 24);
        scrollPoint = new TextureRegion(items2, 500, 45, 42, 18);

        clickSound = game.getAudio().newSound("click.ogg");
        elasticSound = game.getAudio().newSound("elastic0.ogg");

        rocks[0] = game.getAudio().newSound("stone0.ogg");
        rocks[1] = game.getAudio().newSound("stone1.ogg");
        rocks[2] = game.getAudio().newSound("stone2.ogg");
        rocks[3] = game.getAudio().newSound("stone3.ogg");
        rocks[4] = game.getAudio().newSound("stone4.ogg");
        rocks[5] = game.getAudio().newSound("stone5.ogg");
        rocks[6] = game.getAudio().newSound("stone6.ogg");
        rocks[7] = game.getAudio().newSound("stone7.ogg");
        tumbs[0] = game.getAudio().newSound("tumb0.ogg");
        tumbs[1] = game.getAudio().newSound("tumb1.ogg");
        tumbs[2] = game.getAudio().newSound("tumb2.ogg");
        tumbs[3] = game.getAudio().newSound("tumb3.ogg");
        tumbs[4] = game.getAudio().newSound("tumb4.ogg");
        tumbs[5] = game.getAudio().newSound("tumb5.ogg");
        tumbs[6] = game.getAudio().newSound("tumb6.ogg");
        tumbs[7] = game.getAudio().newSound("tumb7.ogg");
    }

    /**
     * Only the two Texture objects are reloaded; the regions and fonts still point at those same
     * objects, so they need not be rebuilt.
     */
    public static void reload(){
        items.reload();
        items2.reload();
    }
    /**
     * Plays at full volume 1 when sound is enabled; otherwise the call does nothing.
     */
    public static void playSound(Sound sound) {
        if (Settings.soundEnabled)
            sound.play(1);
    }
    /**
     * Same gate as above, with a caller-chosen volume such as FormPoint's 1 - index * 0.1.
     */
    public static void playSound(Sound sound, float volume) {
        if (Settings.soundEnabled)
            sound.play(volume);
    }
}
