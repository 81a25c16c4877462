// Stand-in for the engine's GL30 interface (the type of Gdx.gl30; nothing calls it).
package gl;

public interface GL30 {
}
