package app.clan;

import app.core.ImageWrapper;

/** Images shared by the panels. No panel sets a default image, so defaultImage stays null. */
public class PanelAssets {

    public static ImageWrapper defaultImage;
}
