package com.dorrora.framework;

public abstract class Screen {
    protected final Game game;
    /** Whether the ad banner should show over this screen; the ad service itself is not part of the game. */
    public boolean showAd;

    public Screen(Game game) {
        this.game = game;
    }

    /**
     * Called on the GL thread each frame before present, with the seconds since the last frame.
     */
    public abstract void update(float deltaTime);

    public abstract void present(float deltaTime);

    public abstract void pause();

    public abstract void resume();

    public abstract void dispose();
}
