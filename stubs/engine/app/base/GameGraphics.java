// Stand-in for the engine's graphics service (Gdx.graphics, Gdx.gl20): the screen size, and GL
// calls that do nothing because the batch draws in software.
package app.base;

import gl.GL20;

class GameGraphics implements GL20 {

    private int width = 960;
    private int height = 667;

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getBackBufferWidth() {
        return width;
    }

    @Override
    public int getBackBufferHeight() {
        return height;
    }

    @Override
    public void setWindowedMode(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void glClearColor(float red, float green, float blue, float alpha) {
    }

    @Override
    public void glClear(int mask) {
    }

    @Override
    public void glEnable(int cap) {
    }

    @Override
    public void glDisable(int cap) {
    }

    @Override
    public void glBlendFunc(int sfactor, int dfactor) {
    }
}
