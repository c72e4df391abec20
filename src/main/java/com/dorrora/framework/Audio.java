/*
 * Declares how the game turns an asset name into a playable sound.
 */
package com.dorrora.framework;

public interface Audio {
    public Sound newSound(String assetName);
}
