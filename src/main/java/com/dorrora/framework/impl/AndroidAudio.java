/*
 * Makes sounds from the assets. Each newSound loads its file into one shared SoundPool and returns
 * a lambda that plays that sound's id.
 */
package com.dorrora.framework.impl;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import com.dorrora.framework.Audio;
import com.dorrora.framework.Sound;

import java.io.IOException;

/** Short sounds from the assets, played through one SoundPool. */
public class AndroidAudio implements Audio {
    final AssetManager assets;
    final SoundPool soundPool;

    public AndroidAudio(Activity activity) {
        // While this activity is in front, the hardware volume keys change the media stream.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.assets = activity.getAssets();
        // Up to 20 sounds can play at the same time.
        this.soundPool = new SoundPool.Builder().setMaxStreams(20).build();
    }

    @Override
    public Sound newSound(String assetName) {
        try (AssetFileDescriptor descriptor = assets.openFd(assetName)) {
            // SoundPool loads in the background; the id it returns plays once loading has
            // finished.
            int soundId = soundPool.load(descriptor, 0);
            // The same volume on both channels, priority 0, no loop and normal rate.
            return volume -> soundPool.play(soundId, volume, volume, 0, 0, 1);
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load sound '" + assetName + "'", e);
        }
    }
}
