/*
 * Gives screens the game's input and audio, and lets them switch which screen runs.
 */
package com.dorrora.framework;

public interface Game {
    public Input getInput();

    public Audio getAudio();

    public void setScreen(Screen screen);

    public Screen getCurrentScreen();

    public Screen getStartScreen();
}
