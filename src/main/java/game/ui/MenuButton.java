/*
 * Represents one on-screen button that can show a three-slice background, an icon, a frame from a
 * SpriteFrames strip and a centred label, and runs an Action when clicked. Which of these parts
 * are used, and the button's size, depend on the constructor chosen. loadImages fills the shared
 * three-slice pieces asynchronously, so they can be drawn only after its callbacks have run.
 * highlight and click change state only while the button is enabled, and draw reads that state to
 * offset the picture and text. Each click also steps the sprite frame index.
 */
package game.ui;

import app.core.GameImage;
import app.core.ImageWrapper;
import app.core.Painter;
import dialog.MenuItem;
import pack.Point;

public class MenuButton {
  public static ImageWrapper menuImage;
  public static ImageWrapper buttonImage;
  /**
   * Left cap, middle piece and right cap of the three-slice background; each slot stays null until
   * its loadImages callback runs.
   */
  private static ImageWrapper[] leftImages = new ImageWrapper[3];
  private static ImageWrapper[] middleImages = new ImageWrapper[3];
  private static ImageWrapper[] rightImages = new ImageWrapper[3];
  /**
   * These four are recomputed on every draw from position and state.
   */
  private int drawX;
  private int drawY;
  private int textX;
  private int textY;
  public int width = 62;
  public int height = 25;
  private Point position = new Point(0, 0);
  /**
   * 0 at start, 1 after highlight, 2 after click; only 1 changes where draw places the image and
   * text.
   */
  private int state = 0;
  private boolean enabled = true;
  private boolean repeating;
  private boolean usesImages;
  private ImageWrapper[] imageStrip;
  private boolean hasIcon;
  private ImageWrapper icon;
  private SpriteFrames listSource;
  private int listIndex;
  private boolean usesList;
  private String label;
  private Action action;

  public MenuButton(int type, int imageSlot, Point pos, int width) {
    // imageSlot 0 marks an icon button, 1 a three-slice button whose strip is picked by type 1 to
    // 3, and 2 a repeating one; other values set none of these.
    switch (imageSlot) {
      case 0:
        hasIcon = true;
        break;
      case 1:
        usesImages = true;
        switch (type) {
          case 1:
            imageStrip = leftImages;
            break;
          case 2:
            imageStrip = middleImages;
            break;
          case 3:
            imageStrip = rightImages;
        }
        break;
      case 2:
        repeating = true;
    }

    position = pos;
    this.width = width;
  }

  public MenuButton(ImageWrapper img, Point pos) {
    icon = img;
    position = pos;
    // Size is taken from the whole image, so img must be non-null.
    width = icon.getWidth();
    height = icon.getHeight();
    hasIcon = true;
  }

  /**
   * Width is given, but height keeps the default 25.
   */
  public MenuButton(ImageWrapper img, Point pos, int width) {
    icon = img;
    position = pos;
    this.width = width;
    hasIcon = true;
  }

  /**
   * Position stays at the default (0, 0) until setPosition is called.
   */
  public MenuButton(SpriteFrames frames, int frameIndex) {
    listSource = frames;
    listIndex = frameIndex;
    usesList = true;
  }

  /**
   * Takes label and action from the item and uses the three-slice background at the default 62 px
   * width.
   */
  public MenuButton(MenuItem item, Point pos) {
    label = item.getLabel();
    action = item.getAction();
    usesImages = true;
    imageStrip = leftImages;
    position = pos;
    width = 62;
  }

  public MenuButton(MenuItem item, Point pos, int width) {
    label = item.getLabel();
    action = item.getAction();
    usesImages = true;
    imageStrip = leftImages;
    position = pos;
    this.width = width;
  }

  public MenuButton(String labelText, ImageWrapper img, Point pos, Action act) {
    label = labelText;
    icon = img;
    position = pos;
    action = act;
    // Size comes from one frame of the image rather than the whole image.
    width = icon.getFrameWidth();
    height = icon.getFrameHeight();
    hasIcon = true;
  }

  public static void loadImages() {
    // Paths and crop rectangles scale with Painter.scale, so the pieces match the resolution being
    // loaded.
    String basePath = "res/x" + app.core.Painter.scale + "/gui/";
    ImageWrapper sheet = ImageWrapper.loadUnchecked(basePath + "x_3_slice_1.png");
    int scale = app.core.Painter.scale;
    // The three 20 x 25 pieces sit stacked at y 0, 25 and 50 in the sheet; each is cut
    // asynchronously and stored when its callback fires.
    ImageWrapper.extractRegionAsync(sheet, 0, 0 * scale, 20 * scale, 25 * scale, new Callback() {
      @Override
      public void onLoaded(Object result) {
        leftImages[0] = new ImageWrapper((GameImage) result);
      }
    });
    scale = app.core.Painter.scale;
    ImageWrapper.extractRegionAsync(sheet, 0, 25 * scale, 20 * scale, 25 * scale, new Callback() {
      @Override
      public void onLoaded(Object result) {
        leftImages[1] = new ImageWrapper((GameImage) result);
      }
    });
    scale = app.core.Painter.scale;
    ImageWrapper.extractRegionAsync(sheet, 0, 50 * scale, 20 * scale, 25 * scale, new Callback() {
      @Override
      public void onLoaded(Object result) {
        leftImages[2] = new ImageWrapper((GameImage) result);
      }
    });
    menuImage = ImageWrapper.loadUnchecked(basePath + "x_button_menu.png");
    buttonImage = ImageWrapper.loadUnchecked(basePath + "xx_button.png");
  }

  public Action getAction() {
    return action;
  }

  public String getLabel() {
    return label;
  }

  public Point getPosition() {
    return position;
  }

  public int getState() {
    return state;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public ImageWrapper getIcon() {
    return icon;
  }

  public void setEnabled(boolean val) {
    enabled = val;
  }

  public void highlight() {
    // Disabled buttons ignore both highlight and click.
    if (!enabled) return;
    setState(1);
  }

  public void click() {
    if (!enabled) return;
    setState(2);
    if (getAction() != null) getAction().run();
    // Each click steps the frame index and wraps to 0 at frameCount, so with 3 frames it goes 0,
    // 1, 2, 0.
    if (listSource != null) {
      listIndex++;
      if (listIndex >= listSource.frameCount) listIndex = 0;
    }
  }

  public void draw(Painter painter) {
    // The highlighted state shifts image and text 2 px right and down; the text x is the button's
    // horizontal centre.
    if (getState() == 1) {
      drawX = getPosition().getX() + 2;
      drawY = getPosition().getY() + 2;
      textX = getPosition().getX() + width / 2 + 2;
      textY = getPosition().getY() + 5 + 2;
    } else {
      drawX = getPosition().getX();
      drawY = getPosition().getY();
      textX = getPosition().getX() + width / 2;
      textY = getPosition().getY() + 5;
    }
    // The sprite frame uses the unshifted position, so it does not move when highlighted.
    if (usesList && listSource != null) {
      listSource.drawFrameAlpha(listIndex, getPosition().getX(), getPosition().getY(), 0, 0, painter, false, false);
    }

    // three-slice button: left cap, repeated middle piece, right cap
    if (usesImages) {
      // With no label the background is a fixed 60 px: caps at 0 and 40, middle at 20.
      if (MathUtil.isEmpty(label)) {
        painter.drawImageScaled(leftImages[0], drawX + 0, drawY, 0, false, false);
        painter.drawImageScaled(leftImages[1], drawX + 20, drawY, 0, false, false);
        painter.drawImageScaled(leftImages[2], drawX + 40, drawY, 0, false, false);
      } else {
        // The middle span between the 20 px caps is tiled with full pieces, and the last piece is
        // placed to end where the right cap begins; for width 62, midWidth 22 gives one piece at
        // 20 and a final one at 22.
        int midWidth = width - 40;
        int midSteps = midWidth / 20;
        int midHalfPixels = midWidth % 20;
        painter.drawImageScaled(leftImages[0], drawX + 0, drawY, 0, false, false);
        painter.drawImageScaled(leftImages[2], drawX + width - 20, drawY, 0, false, false);
        // Below 20 px of middle, the single piece is placed at 20 px, or at 10 px when there is no
        // middle at all.
        if (midSteps == 0) midHalfPixels = midWidth > 0 ? 20 : 10;

        for (int i = 0; i < midSteps + 1; i++) {
          ImageWrapper img = leftImages[1];
          int left;
          if (i == midSteps) {
            left = midHalfPixels;
            left = drawX + (i + 1) * 20 + left - 20;
          } else {
            left = drawX + (i + 1) * 20;
          }

          painter.drawImageScaled(img, left, drawY, 0, false, false);
        }
      }
    }

    // The icon is drawn after any background, at the shifted position.
    if (hasIcon && icon != null) {
      painter.drawImageScaled(icon, drawX, drawY, 0, false, false);
    }

    if (!MathUtil.isEmpty(getLabel())) {
      TextRenderer.font.drawTextFlags(painter, getLabel(), textX, textY, 2,
              Painter.flagSixteen | Painter.flagFour, false);
    }
  }

  public void setAction(Action action) {
    this.action = action;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setPosition(Point position) {
    this.position = position;
  }

  public void setState(int state) {
    this.state = state;
  }
}
