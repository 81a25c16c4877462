package app.ui;

import app.core.Painter;

public class AssetConfig {

    /** The scaled image folder under res/, for example "x2/". */
    public static String imageFolder = "x" + Painter.scale + "/";
}
