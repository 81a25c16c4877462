package pack;

import app.core.ImageWrapper;

/** One frame of a FilePack group: its region in the group image and its draw offset. */
public class PackEntry {
    public short id;
    public int x;
    public int y;
    public int width;
    public int height;
    public int offsetX;
    public int offsetY;
    public ImageWrapper image;
}
