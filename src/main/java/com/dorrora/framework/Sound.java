/*
 * Plays a loaded sound once, at the given volume.
 */
package com.dorrora.framework;

public interface Sound {
    public void play(float volume);
}
