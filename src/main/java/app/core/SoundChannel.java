package app.core;

/**
 * A named sound channel with its volume. No sound files ship with the game, so play only counts.
 */
public class SoundChannel {

    public final String name;
    public final boolean music;
    public float volume = 1f;
    public int playCount;

    public SoundChannel(String name, boolean music) {
        this.name = name;
        this.music = music;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void play(int times) {
        playCount += times;
    }
}
