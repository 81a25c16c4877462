/*
 * Keeps global sound state in static fields. init builds soundCount music channels and effectCount
 * effect channels, named by index and separated by a true or false flag. Before init the arrays
 * are null, and play and setEffectVolume do nothing. setVolume saves a 0..100 setting and keeps
 * volume as a 0..1 fraction.
 */
package app.core;

import game.ui.MathUtil;

public class SoundManager {

    public static boolean enabled = true;
    public static SoundChannel[] sounds;
    public static SoundChannel[] effects;
    public static int soundCount = 1;
    public static int effectCount = 3;
    public static float volume = 0;
    /** The effect channel of item pick-ups. */
    public static int itemSound = 2;

    public static void init() {

        sounds = new SoundChannel[soundCount];
        for (int i = 0; i < sounds.length; i++) {
            sounds[i] = new SoundChannel("" + i, true);
        }
        effects = new SoundChannel[effectCount];
        for (int i = 0; i < effects.length; i++) {
            effects[i] = new SoundChannel("" + i, false);
        }

        System.gc();
    }

    public static void setEffectVolume(int id, float volume, int pan) {

        if (!enabled) {
            return;
        }

        // id is not range-checked, so an id of effectCount or more throws
        // ArrayIndexOutOfBoundsException.
        if (effects != null && effects[id] != null) {
            try {
                effects[id].setVolume(volume);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plays channel id of the music (kind 0) or effect (kind 1) channels the given number of times.
     */
    public static void play(int kind, int id, int times) {
        SoundChannel[] channels = kind == 0 ? sounds : effects;
        // Only the upper bound is checked, so a negative id throws ArrayIndexOutOfBoundsException.
        if (enabled && channels != null && id < channels.length) {
            channels[id].play(times);
        }
    }

    public static void setVolume(int volume) {
        MathUtil.saveSetting("sound", volume);
        // A setting of 75 gives 0.75. This only stores the value and does not change the existing
        // channels.
        SoundManager.volume = (float) volume / 100;
    }
}
