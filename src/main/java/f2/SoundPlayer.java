/*
 * One shared instance: withSound stores the resource and play uses whatever was stored last, so
 * withSound(...).play(...) belong together.
 */
package f2;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays a raw sound once.
 */
public final class SoundPlayer {
    private static final SoundPlayer INSTANCE = new SoundPlayer();
    private int sound;

    private SoundPlayer() {
    }

    public static SoundPlayer getInstance() {
        return INSTANCE;
    }

    public SoundPlayer withSound(int rawRes) {
        sound = rawRes;
        return this;
    }

    /**
     * Does nothing when the device cannot play the sound.
     */
    public void play(Context context) {
        MediaPlayer player = MediaPlayer.create(context, sound);
        if (player != null) {
            // Each play gets its own MediaPlayer, released when playback completes.
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }
}
