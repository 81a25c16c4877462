package app.ui;

import app.core.Painter;

public class Assets {

    /** The scaled folder under res/ that holds the archives, for example "x2/". */
    public static String archiveRoot = "x" + Painter.scale + "/";
}
