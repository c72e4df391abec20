/*
 * Gives screens the game's GLGraphics; the cast fails if the game is not a GLGame.
 */
package com.dorrora.framework.impl;

import com.dorrora.framework.Game;
import com.dorrora.framework.Screen;

public abstract class GLScreen extends Screen {
    protected final GLGraphics glGraphics;

    public GLScreen(Game game) {
        super(game);
        glGraphics = ((GLGame) game).getGLGraphics();
    }
}
