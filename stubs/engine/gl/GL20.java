// Stand-in for the engine's GL20 interface, which the project also uses as its graphics service
// (Gdx.graphics): the screen size and the GL calls of a frame.
package gl;

public interface GL20 {

    int getWidth();

    int getHeight();

    int getBackBufferWidth();

    int getBackBufferHeight();

    void setWindowedMode(int width, int height);

    void glClearColor(float red, float green, float blue, float alpha);

    void glClear(int mask);

    void glEnable(int cap);

    void glDisable(int cap);

    void glBlendFunc(int sfactor, int dfactor);
}
