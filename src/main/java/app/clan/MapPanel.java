/*
 * Base for menu-style screens: it holds shared static images, screen and soft-key sizes, and each
 * screen's soft-key slots and free-standing buttons. open or openFrom clears input and makes the
 * panel GameCanvas.currentScene. They also set labelHeight and buttonWidth from the label font,
 * and the three bottom soft-key hit tests depend on buttonWidth. On the press side,
 * checkHoverInput, checkHover and processItems set pressed flags or button state 1; updateSlots
 * then fires the actions under the pointer and resets state, and paint draws slots and enabled
 * items from that state. The tab images are loaded by both the static block and loadImages, which
 * also loads the remaining shared images.
 */
package app.clan;

import app.core.ImageWrapper;
import app.core.Painter;
import app.frame.Overlay;
import app.ui.GameCanvas;
import dialog.MenuItem;
import game.Debug;
import game.ui.MathUtil;
import game.ui.MenuButton;
import game.ui.TextRenderer;
import java.util.Iterator;
import java.util.Vector;
import pack.PackConfig;
import pack.Rect;

public abstract class MapPanel {

   /**
    * Screen size in pixels, used by the soft-key hit tests, drawPanel and the clip in paint.
    */
   public static int screenWidth;
   public static int screenHeight;
   /**
    * Holds the most recently constructed panel; the constructor assigns it.
    */
   public static MapPanel instance;
   /**
    * Label font height plus 6, recomputed by open and openFrom.
    */
   public static int labelHeight;
   /**
    * When true, paint limits drawing to the screen rectangle.
    */
   public static boolean clipToScreen = true;
   /**
    * Width of each soft-key hit area. It stays 0 until open or openFrom sets it to the label
    * font's width of a fixed sample string, so it follows the font size.
    */
   public static int buttonWidth;
   /**
    * Height of the strip along the bottom edge that holds all three soft-key areas.
    */
   public static int buttonHeight = 50;
   public static ImageWrapper cupImage;
   public static ImageWrapper coinIcon;
   public static ImageWrapper borderImage;
   /**
    * 31x31 frames cut from borderImage by loadImages.
    */
   public static ImageWrapper[] borderFrames;
   public static ImageWrapper menuIcon;
   public static ImageWrapper cameraIcon;
   public static ImageWrapper closeImage;
   public static ImageWrapper errorImage;
   public static ImageWrapper tickOnImage;
   public static ImageWrapper tickOffImage;
   public static ImageWrapper skipImage;
   public static ImageWrapper mapFrameImage;
   public static ImageWrapper mapFrameLargeImage;
   public static ImageWrapper appIcon;
   public static ImageWrapper notificationIcon;
   public static ImageWrapper guiIcon;
   public static ImageWrapper itemImage;
   public static ImageWrapper rankImage;
   public static ImageWrapper fighterImage;
   public static ImageWrapper ageRatingImage;
   /**
    * Panel passed to the latest openFrom call.
    */
   public static MapPanel previousPanel;
   /**
    * updateOffset declares a local of the same name, so easing never changes this field.
    */
   static int step = 1;
   /**
    * Pointer phase flags; resetInput clears all four.
    */
   public static boolean pointerDown;
   public static boolean pointerDragged;
   public static boolean pointerUp;
   public static boolean pointerHold;
   // Touch stand-ins for the arrow keys 2, 8, 4 and 6; a reader clears the flag it uses.
   public static boolean upPressed;
   public static boolean downPressed;
   public static boolean prevPressed;
   public static boolean nextPressed;
   // Set by the screens around a match; nothing reads it.
   public static boolean drawBorder;
   /**
    * Copied from PanelAssets when this class is initialised.
    */
   public static ImageWrapper defaultImage = PanelAssets.defaultImage;
   public static ImageWrapper tabLeft;
   public static ImageWrapper tabMiddle;
   public static ImageWrapper tabRight;
   public static ImageWrapper tabBottomLeft;
   public static ImageWrapper tabBottomRight;
   /**
    * Five sets of eight popup frames filled by the static block. Each set is loaded in a fixed
    * order that is not sequential, so an array index and its file number differ.
    */
   public static ImageWrapper[] popupFramesFirst;
   public static ImageWrapper[] popupFramesSecond;
   public static ImageWrapper[] popupFramesThird;
   public static ImageWrapper[] popupFramesFourth;
   public static ImageWrapper[] popupFramesFifth;
   public static ImageWrapper cornerImage;
   public static ImageWrapper arrowImage;
   public static ImageWrapper leverUpImage;
   public static ImageWrapper xMarkImage;
   public static ImageWrapper vMarkImage;
   public String label;
   /**
    * Soft-key items for the bottom-left, centre and bottom-right areas. The input methods test
    * them with isHit sides 0, 2 and 1 and key codes 12, 5 and 13.
    */
   public MenuItem leftSlot;
   public MenuItem topSlot;
   public MenuItem rightSlot;
   public boolean dirty = false;

   public int rowHeight = 32;
   /**
    * Pressed flags set by the press-side methods and cleared by updateSlots.
    */
   private boolean leftPressed;
   private boolean rightPressed;
   private boolean topPressed;
   /**
    * Horizontal easing state for updateOffset: offsetX moves toward targetX, remainder carries the
    * low three bits of each step, and delta keeps the last scaled distance.
    */
   public int targetX;
   public int offsetX;
   public int remainder;
   public int delta;
   protected int startX;
   protected int startY;
   protected int endX;
   protected int endY;
   protected int span;
   /**
    * Slot items whose MenuButton extras are hit-tested against the icon size and drawn by paint;
    * null items and items without an extra are skipped everywhere.
    */
   protected MenuItem[] slots;
   protected int slotCount;
   public Rect leftScroll;
   public Rect topScroll;
   public Rect rightScroll;
   /**
    * Free-standing buttons, hit-tested against their own width and height; paint draws only the
    * enabled ones.
    */
   public Vector<MenuButton> items = new Vector<>();
   /**
    * Three-entry anchor arrays allocated by the constructor.
    */
   public int[] anchorX;
   public int[] anchorY;

   static {
      // Loading stops at the first exception, which is printed; every image after that point stays
      // null.
      try {
         // Tab pieces come from the folder for the current Painter.scale; the popup, corner, arrow
         // and mark images use root-relative paths.
         tabLeft = ImageWrapper.loadUnchecked("res/x" + Painter.scale + "/border/tab_1.png");
         tabMiddle = ImageWrapper.loadUnchecked("res/x" + Painter.scale + "/border/tab_2.png");
         tabRight = ImageWrapper.loadUnchecked("res/x" + Painter.scale + "/border/tab_3.png");
         tabBottomLeft = ImageWrapper.loadUnchecked("res/x" + Painter.scale + "/border/tab_4.png");
         tabBottomRight = ImageWrapper.loadUnchecked("res/x" + Painter.scale + "/border/tab_5.png");
         popupFramesFirst = new ImageWrapper[8];
         popupFramesFirst[0] = ImageWrapper.load("/map/popup" + 0 + ".png");
         popupFramesFirst[1] = ImageWrapper.load("/map/popup" + 2 + ".png");
         popupFramesFirst[2] = ImageWrapper.load("/map/popup" + 7 + ".png");
         popupFramesFirst[3] = ImageWrapper.load("/map/popup" + 5 + ".png");
         popupFramesFirst[4] = ImageWrapper.load("/map/popup" + 1 + ".png");
         popupFramesFirst[5] = ImageWrapper.load("/map/popup" + 6 + ".png");
         popupFramesFirst[6] = ImageWrapper.load("/map/popup" + 3 + ".png");
         popupFramesFirst[7] = ImageWrapper.load("/map/popup" + 4 + ".png");
         popupFramesSecond = new ImageWrapper[8];
         popupFramesSecond[0] = ImageWrapper.load("/map/popup" + 10 + ".png");
         popupFramesSecond[1] = ImageWrapper.load("/map/popup" + 12 + ".png");
         popupFramesSecond[2] = ImageWrapper.load("/map/popup" + 17 + ".png");
         popupFramesSecond[3] = ImageWrapper.load("/map/popup" + 15 + ".png");
         popupFramesSecond[4] = ImageWrapper.load("/map/popup" + 11 + ".png");
         popupFramesSecond[5] = ImageWrapper.load("/map/popup" + 16 + ".png");
         popupFramesSecond[6] = ImageWrapper.load("/map/popup" + 13 + ".png");
         popupFramesSecond[7] = ImageWrapper.load("/map/popup" + 14 + ".png");
         popupFramesThird = new ImageWrapper[8];
         popupFramesThird[0] = ImageWrapper.load("/map/popup" + 18 + ".png");
         popupFramesThird[1] = ImageWrapper.load("/map/popup" + 20 + ".png");
         popupFramesThird[2] = ImageWrapper.load("/map/popup" + 25 + ".png");
         popupFramesThird[3] = ImageWrapper.load("/map/popup" + 23 + ".png");
         popupFramesThird[4] = ImageWrapper.load("/map/popup" + 19 + ".png");
         popupFramesThird[5] = ImageWrapper.load("/map/popup" + 24 + ".png");
         popupFramesThird[6] = ImageWrapper.load("/map/popup" + 21 + ".png");
         popupFramesThird[7] = ImageWrapper.load("/map/popup" + 22 + ".png");
         popupFramesFourth = new ImageWrapper[8];
         popupFramesFourth[0] = ImageWrapper.load("/map/popup" + 26 + ".png");
         popupFramesFourth[1] = ImageWrapper.load("/map/popup" + 28 + ".png");
         popupFramesFourth[2] = ImageWrapper.load("/map/popup" + 33 + ".png");
         popupFramesFourth[3] = ImageWrapper.load("/map/popup" + 31 + ".png");
         popupFramesFourth[4] = ImageWrapper.load("/map/popup" + 27 + ".png");
         popupFramesFourth[5] = ImageWrapper.load("/map/popup" + 32 + ".png");
         popupFramesFourth[6] = ImageWrapper.load("/map/popup" + 29 + ".png");
         popupFramesFourth[7] = ImageWrapper.load("/map/popup" + 30 + ".png");
         popupFramesFifth = new ImageWrapper[8];
         popupFramesFifth[0] = ImageWrapper.load("/map/popup" + 34 + ".png");
         popupFramesFifth[1] = ImageWrapper.load("/map/popup" + 36 + ".png");
         popupFramesFifth[2] = ImageWrapper.load("/map/popup" + 41 + ".png");
         popupFramesFifth[3] = ImageWrapper.load("/map/popup" + 39 + ".png");
         popupFramesFifth[4] = ImageWrapper.load("/map/popup" + 35 + ".png");
         popupFramesFifth[5] = ImageWrapper.load("/map/popup" + 40 + ".png");
         popupFramesFifth[6] = ImageWrapper.load("/map/popup" + 37 + ".png");
         popupFramesFifth[7] = ImageWrapper.load("/map/popup" + 38 + ".png");
         cornerImage = ImageWrapper.load("/map/corner.png");
         arrowImage = ImageWrapper.load("/map/arrow.png");
         leverUpImage = ImageWrapper.load("/lever-up.png");
         xMarkImage = ImageWrapper.load("/x.png");
         vMarkImage = ImageWrapper.load("/v.png");
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public MapPanel() {
      // Each new panel replaces the shared instance reference.
      instance = this;
      this.anchorX = new int[3];
      this.anchorY = new int[3];
   }

   /**
    * The lower bound is applied first and the upper bound last, so when min exceeds max the result
    * is max. For example, clamp(15, 0, 10) gives 10, clamp(-3, 0, 10) gives 0, and clamp(5, 10, 0)
    * gives 0.
    */
   public static int clamp(int value, int min, int max) {
      if(value < min) {
         value = min;
      }

      if(value > max) {
         value = max;
      }

      return value;
   }

   /**
    * Clears the held and pressed key flags, every active-pointer flag and the four pointer phase
    * flags, so that a newly opened screen sees no pending input. The key loop runs to
    * keyPressed.length and clears keyHeld at the same indices.
    */
   public static void resetInput() {
      for(int index = 0; index < GameCanvas.keyPressed.length; ++index) {
         GameCanvas.keyHeld[index] = false;
         GameCanvas.keyPressed[index] = false;
      }

      for(int index = 0; index < GameCanvas.pointerActive.length; ++index) {
         GameCanvas.pointerActive[index] = false;
      }

      pointerDown = false;
      pointerDragged = false;
      pointerUp = false;
      pointerHold = false;
   }

   // side: 0 = left button, 1 = right button, anything else = centre button
   public static boolean isHit(byte side, int pointer) {
      if(GameCanvas.gameOverlay.shown) {
         return false;
      } else if(GameCanvas.activeDialog != null) {
         return false;
      } else if(side == 0) {
         if(GameCanvas.isPointerInRect(0, screenHeight - buttonHeight, buttonWidth, buttonHeight, pointer)) {
            return true;
         }
      } else {
         if(side == 1) {
            if(GameCanvas.isPointerInRect(screenWidth - buttonWidth, screenHeight - buttonHeight, buttonWidth, buttonHeight, pointer)) {
               return true;
            }

            return false;
         }

         // Subtraction binds tighter than the shift, so the centre area starts at (screenWidth -
         // buttonWidth) / 2; a width of 320 and a buttonWidth of 80 give x = 120.
         if(GameCanvas.isPointerInRect(screenWidth - buttonWidth >> 1, screenHeight - buttonHeight, buttonWidth, buttonHeight, pointer)) {
            return true;
         }
      }

      return false;
   }

   /**
    * Uses the same three areas as isHit. When ignoreOverlay is true the overlay and dialog checks
    * are skipped. A hit counts only while pointerActive[pointer] is set; a pointer index outside
    * that array throws.
    */
   public static boolean isHitChecked(byte side, int pointer, boolean ignoreOverlay) {
      if(!ignoreOverlay) {
         if(GameCanvas.gameOverlay.shown) {
            return false;
         }

         if(GameCanvas.activeDialog != null) {
            return false;
         }
      }

      if(GameCanvas.pointerActive[pointer]) {
         if(side == 0) {
            if(GameCanvas.isPointerInRect(0, screenHeight - buttonHeight, buttonWidth, buttonHeight, pointer)) {
               return true;
            }
         } else {
            if(side == 1) {
               if(GameCanvas.isPointerInRect(screenWidth - buttonWidth, screenHeight - buttonHeight, buttonWidth, buttonHeight, pointer)) {
                  return true;
               }

               return false;
            }

            if(GameCanvas.isPointerInRect(screenWidth - buttonWidth >> 1, screenHeight - buttonHeight, buttonWidth, buttonHeight, pointer)) {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Release side of the soft keys. A key code (5, 12, 13) or a hit on the centre, left or right
    * area consumes that key flag. Only the right slot's action is performed here; for the top and
    * left slots, having an action only clears their pressed flag.
    */
   private void updateHoverState(int x, int y, int pointer) {
      if(GameCanvas.keyPressed[5] || isHit((byte)2, pointer)) {
         GameCanvas.keyPressed[5] = false;
         if(this.topSlot != null && this.topSlot.getAction() != null) {
            this.topPressed = false;
         }
      }

      if(GameCanvas.keyPressed[12] || isHit((byte)0, pointer)) {
         GameCanvas.keyPressed[12] = false;
         if(this.leftSlot != null && this.leftSlot.getAction() != null) {
            this.leftPressed = false;
         }
      }

      if(GameCanvas.keyPressed[13] || isHit((byte)1, pointer)) {
         GameCanvas.keyPressed[13] = false;
         if(this.rightSlot != null && this.rightSlot.getAction() != null) {
            this.rightSlot.getAction().perform();
            this.rightPressed = false;
         }
      }

   }

   public static void loadImages() {
      // Reloads the tab pieces that the static block already loads.
      tabLeft = ImageWrapper.loadUnchecked("res/x" + Painter.scale + "/border/tab_1.png");
      tabMiddle = ImageWrapper.loadUnchecked("res/x" + Painter.scale + "/border/tab_2.png");
      tabRight = ImageWrapper.loadUnchecked("res/x" + Painter.scale + "/border/tab_3.png");
      tabBottomLeft = ImageWrapper.loadUnchecked("res/x" + Painter.scale + "/border/tab_4.png");
      tabBottomRight = ImageWrapper.loadUnchecked("res/x" + Painter.scale + "/border/tab_5.png");
      // borderImage always comes from the x1 folder, whatever Painter.scale is.
      borderImage = ImageWrapper.loadUnchecked("res/x" + 1 + "/border/border2.png");
      // Requires borderImage to be loaded just above, because it is cut into 31x31 frames.
      borderFrames = ImageWrapper.splitFrames(borderImage, 31, 31);
      menuIcon = ImageWrapper.loadUnchecked("res/x" + Painter.scale + "/gui/iconmenu.png");
      cameraIcon = ImageWrapper.loadUnchecked("res/x" + Painter.scale + "/gui/iconcam.png");
      closeImage = ImageWrapper.load("/x.png");
      errorImage = ImageWrapper.load("/er.png");
      tickOnImage = ImageWrapper.load("/tick1.png");
      tickOffImage = ImageWrapper.load("/tick0.png");
      appIcon = ImageWrapper.load("/icon.png");
      // The folder for skipImage is chosen by PackConfig.defaultVersion instead of Painter.scale.
      skipImage = ImageWrapper.loadUnchecked("res/x" + PackConfig.defaultVersion + "/gui/skip.png");
      mapFrameImage = ImageWrapper.load("/gui/khungmap_x1.png");
      mapFrameLargeImage = ImageWrapper.load("/gui/khungmap_x2.png");
      notificationIcon = ImageWrapper.loadUnchecked("res/x" + Painter.scale + "/gui/i_noti.png");
      guiIcon = ImageWrapper.loadUnchecked("res/x" + Painter.scale + "/gui/icon.png");
      itemImage = ImageWrapper.loadUnchecked("res/x" + Painter.scale + "/gui/item.png");
      rankImage = ImageWrapper.loadUnchecked("res/x" + Painter.scale + "/gui/quanham.png");
      fighterImage = ImageWrapper.loadUnchecked("res/x" + Painter.scale + "/gui/fighter.png");
      ageRatingImage = ImageWrapper.loadUnchecked("res/x" + Painter.scale + "/gui/18.png");
      cupImage = ImageWrapper.loadUnchecked("res/x" + Painter.scale + "/gui/cup.png");
      coinIcon = ImageWrapper.loadUnchecked("res/x" + Painter.scale + "/gui/coin.png");
   }

   // Draws a tabbed frame centred on the screen, with an optional title box at the top.
   public static void drawTabFrame(Painter painter, int y, int tabCount, int height, String title) {
      // Each tab takes 32 pixels, plus 56 for the ends. For example, tabCount 3 gives a width of
      // 152 and a halfWidth of 76, so on a 320-wide screen the frame starts at x = 84. Centring
      // uses GameCanvas.screenWidth, not this class's screenWidth.
      int width = tabCount * 32 + 56;
      int centerX = GameCanvas.screenWidth / 2;
      int halfWidth = width / 2;
      painter.setColor(12965614);
      // The body fill starts 20 pixels below y and its outline 10 pixels below y. Both end at y +
      // height - 5, where the 5-pixel bottom strip begins.
      painter.drawTexture(centerX - halfWidth, y + 20, width - 1, height - 25, false);
      painter.setColor(3158064);
      painter.drawRectOutline(centerX - halfWidth, y + 10, width - 1, height - 15, false);
      painter.drawImageScaled(tabLeft, centerX - halfWidth, y, 0, false, false);

      // Middle tiles follow the 23-pixel left piece at 32-pixel steps; with 3 tabs the right piece
      // lands at left + 23 + 96.
      for(int index = 0; index < tabCount; ++index) {
         painter.drawImageScaled(tabMiddle, 23 + (centerX - halfWidth) + index * 32, y, 0, false, false);
      }

      painter.drawImageScaled(tabRight, centerX - halfWidth + 23 + tabCount * 32, y, 0, false, false);
      // The bottom corners are placed using their own frame sizes, so they sit flush with the
      // frame's lower corners.
      painter.drawImageScaled(tabBottomLeft, centerX - halfWidth, y + height - tabBottomLeft.getFrameHeight(), 0, false, false);
      painter.drawImageScaled(tabBottomRight, centerX - halfWidth + width - tabBottomRight.getFrameWidth(), y + height - tabBottomRight.getFrameHeight(), 0, false, false);
      painter.setColor(12965614);
      // The bottom strip runs between the corners, 23 pixels in from each side. It is edged by a
      // light and a dark line, and the pair is drawn again 4 pixels to the right.
      painter.drawTexture(centerX - halfWidth + 23, y + height - 5, width - 46, 5, false);
      painter.setColor(3158064);
      painter.drawLine(centerX - halfWidth + 23, y + height - 1, centerX - halfWidth + 23 + width - 46, y + height - 1, false);
      painter.setColor(8620444);
      painter.drawLine(centerX - halfWidth + 23, y + height - 2, centerX - halfWidth + 23 + width - 46, y + height - 2, false);
      painter.setColor(8620444);
      painter.drawLine(centerX - halfWidth + 23 + 4, y + height - 2, centerX - halfWidth + 23 + width - 46 + 4, y + height - 2, false);
      painter.setColor(3158064);
      painter.drawLine(centerX - halfWidth + 23 + 4, y + height - 1, centerX - halfWidth + 23 + width - 46 + 4, y + height - 1, false);
      painter.setColor(8620444);
      // The side edges are each a light and dark line pair running from y + 20 to y + height - 5,
      // matching the body fill.
      painter.drawLine(centerX - halfWidth + 2, y + 20, centerX - halfWidth + 2, y + height - 5, false);
      painter.setColor(3158064);
      painter.drawLine(centerX - halfWidth + 1, y + 20, centerX - halfWidth + 1, y + height - 5, false);
      painter.setColor(8620444);
      painter.drawLine(centerX - halfWidth + width - 1, y + 20, centerX - halfWidth + width - 1, y + height - 5, false);
      painter.setColor(3158064);
      painter.drawLine(centerX - halfWidth + width + 0, y + 20, centerX - halfWidth + width + 0, y + height - 5, false);
      // The title box is the text width plus 5 pixels on each side, centred on the frame. The
      // string is drawn at the frame's centre x with alignment argument 2.
      if(!MathUtil.isEmpty(title)) {
         painter.setColor(12965614);
         int textWidth = TextRenderer.titleFont.getWidth(title);
         painter.drawTexture(centerX - halfWidth + width / 2 - textWidth / 2 - 5, y + 1, textWidth + 10, 18, false);
         painter.setColor(6985149);
         painter.drawRectOutline(centerX - halfWidth + width / 2 - textWidth / 2 - 5, y + 1, textWidth + 10, 17, false);
         TextRenderer.titleFont.drawString(painter, title, centerX - halfWidth + width / 2, y + 3, 2, false);
      }

   }

   // The menu screens' background: the sky colour over the whole screen.
   public static void drawPanel(Painter painter) {
      painter.setColor(0x77d2ff);
      painter.drawTexture(0, 0, screenWidth, screenHeight, false);
   }

   public static void paintOverlay(Painter painter) {
      Overlay.draw(painter);
   }

   /**
    * Draws a bordered box: a fill inset by 5 pixels, an outline inset by 6, the corner image at
    * each corner, and 4-pixel edge bars that start 14 pixels in from each end, so they run between
    * the corners. Bounds are first reset to 0, 0, 1000, 1000 before drawing.
    */
   public static void drawFrame(int x, int y, int width, int height, Painter painter) {
      painter.setBounds(0, 0, 1000, 1000);
      painter.setColor(12965614);
      painter.drawTexture(x + 5, y + 5, width - 10, height - 10, false);
      painter.setColor(6457531);
      painter.drawRectOutline(x + 6, y + 6, width - 13, height - 13, false);
      painter.drawImage(cornerImage, x, y, 0, false);
      // The other three corners reuse the same 14x14 region of cornerImage. Each is drawn with its
      // own transform and anchor arguments at the top-right, bottom-right and bottom-left points.
      painter.drawTile(cornerImage, 0, 0, 14, 14, 5, x + width, y, 24, false);
      painter.drawTile(cornerImage, 0, 0, 14, 14, 3, x + width, y + height, 40, false);
      painter.drawTile(cornerImage, 0, 0, 14, 14, 6, x, y + height, 36, false);
      painter.setColor(6457531);
      painter.drawTexture(x + 14, y + 1, width - 28, 4, false);
      painter.drawTexture(x + 14, y + height - 6, width - 28, 4, false);
      painter.drawTexture(x + 1, y + 14, 4, height - 28, false);
      painter.drawTexture(x + width - 6, y + 14, 4, height - 28, false);
      painter.setColor(4678279);
      painter.drawRectOutline(x + 14, y + 1, width - 28, 4, false);
      painter.drawRectOutline(x + 14, y + height - 6, width - 28, 4, false);
      painter.drawRectOutline(x + 1, y + 14, 4, height - 28, false);
      painter.drawRectOutline(x + width - 6, y + 14, 4, height - 28, false);
   }

   public boolean isActive() {
      // True only while this panel is GameCanvas.currentScene, which open and openFrom set.
      return GameCanvas.currentScene == this;
   }

   // Runs every frame from GameCanvas.updateLogic, while this is the current screen.
   public void updateLogic() {
   }

   // Eases offsetX towards targetX, carrying the fractional part in remainder.
   public void updateOffset() {
      if(this.offsetX != this.targetX) {
         // Scales the distance by 4 and adds the carried remainder; the shift right by 3 then
         // moves about half the distance per call. For example, going from 0 to 100 gives 50, then
         // 75, then 87 with remainder 4 carried.
         this.delta = this.targetX - this.offsetX << 2;
         int step = this.delta + this.remainder;
         // When one pixel remains, step is 4 and there is no move, but remainder 4 makes the next
         // step 8, which moves 1. The arithmetic shift rounds down, so a distance of -1 moves at
         // once and leaves remainder 4.
         this.offsetX += step >> 3;
         this.remainder = step & 7;
      }
   }

   /**
    * Press side: a key code (5, 12, 13) or a pointer hit on the centre, left or right area sets
    * the matching pressed flag. Key flags are left set for updateHoverState to consume.
    */
   public void checkHoverInput(int x, int y, int pointer) {
      if(GameCanvas.keyPressed[5] || isHit((byte)2, pointer)) {
         this.topPressed = true;
      }

      if(GameCanvas.keyPressed[12] || isHit((byte)0, pointer)) {
         this.leftPressed = true;
      }

      if(GameCanvas.keyPressed[13] || isHit((byte)1, pointer)) {
         this.rightPressed = true;
      }

   }

   /**
    * Pointer-only form of checkHoverInput; key flags are ignored.
    */
   public void checkHover(int x, int y, int pointer) {
      if(isHit((byte)2, pointer)) {
         this.topPressed = true;
      }

      if(isHit((byte)0, pointer)) {
         this.leftPressed = true;
      }

      if(isHit((byte)1, pointer)) {
         this.rightPressed = true;
      }

   }

   /**
    * Does what checkHoverInput does, and also marks whatever is under the pointer: slot buttons
    * get state 1 and free-standing buttons are highlighted. Nothing is cleared here, so slot
    * states stay at 1 until updateSlots sets them to 2.
    */
   public void processItems(int x, int y, int pointer) {
      if(GameCanvas.keyPressed[5] || isHit((byte)2, pointer)) {
         this.topPressed = true;
      }

      if(GameCanvas.keyPressed[12] || isHit((byte)0, pointer)) {
         this.leftPressed = true;
      }

      if(GameCanvas.keyPressed[13] || isHit((byte)1, pointer)) {
         this.rightPressed = true;
      }

      if(this.slots != null) {
         int count = this.slots.length;

         for(int index = 0; index < count; ++index) {
            MenuItem item = this.slots[index];
            if(item != null && item.getExtra() != null) {
               MenuButton button = item.getExtra();
               // Slot hit areas use the icon image size, while the items loop below uses each
               // button's own width and height.
               int iconWidth = button.getIcon().image.width;
               int iconHeight = button.getIcon().image.height;
               if(GameCanvas.isPointerInRect(button.getPosition().getX(), button.getPosition().getY(), iconWidth, iconHeight, pointer)) {
                  button.setState(1);
               }
            }
         }
      }

      if(this.items != null) {
         Iterator<MenuButton> iterator = this.items.iterator();

         while(iterator.hasNext()) {
            MenuButton button = iterator.next();
            if(button != null) {
               int buttonWidth = button.width;
               int buttonHeight = button.height;
               if(GameCanvas.isPointerInRect(button.getPosition().getX(), button.getPosition().getY(), buttonWidth, buttonHeight, pointer)) {
                  button.highlight();
               }
            }
         }
      }

   }

   /**
    * Release-side counterpart of processItems. It consumes the soft-key codes through
    * updateHoverState, clears all three pressed flags, resets every slot button to state 2 and
    * performs the action of each slot under the pointer. It then clicks each item under the
    * pointer, so overlapping slots or items all fire.
    */
   public void updateSlots(int x, int y, int pointer) {
      this.updateHoverState(x, y, pointer);
      this.topPressed = false;
      this.leftPressed = false;
      this.rightPressed = false;
      if(this.slots != null) {
         MenuItem[] slotArray = this.slots;
         int count = slotArray.length;

         for(int index = 0; index < count; ++index) {
            MenuItem item = slotArray[index];
            if(item != null && item.getExtra() != null) {
               MenuButton button = item.getExtra();
               button.setState(2);
               int iconWidth = button.getIcon().image.width;
               int iconHeight = button.getIcon().image.height;
               if(GameCanvas.isPointerInRect(button.getPosition().getX(), button.getPosition().getY(), iconWidth, iconHeight, pointer) && item.getAction() != null) {
                  item.getAction().perform();
               }
            }
         }
      }

      if(this.items != null) {
         // The size is re-read on each pass, so items added or removed by click do not throw,
         // unlike the fail-fast Vector iterator used in processItems and paint.
         for(int index = 0; index < this.items.size(); ++index) {
            MenuButton button = this.items.elementAt(index);
            if(button != null) {
               int buttonWidth = button.width;
               int buttonHeight = button.height;
               if(GameCanvas.isPointerInRect(button.getPosition().getX(), button.getPosition().getY(), buttonWidth, buttonHeight, pointer)) {
                  button.click();
               }
            }
         }
      }

   }

   public void paint(Painter painter) {
      // Undoes any translation left on the painter, so slot and item positions are read as screen
      // coordinates.
      painter.translate(-painter.getOffsetX(), -painter.getOffsetY());
      if(clipToScreen) {
         painter.setBounds(0, 0, screenWidth, screenHeight);
      }

      if(this.slots != null) {
         MenuItem[] buttons = this.slots;
         int count = buttons.length;

         for(int i = 0; i < count; ++i) {
            MenuItem item = buttons[i];
            if(item != null) {
               MenuButton button = item.getExtra();
               if(button != null) {
                  int state = button.getState();
                  ImageWrapper icon = button.getIcon();
                  int x;
                  int y;
                  // State 1, which processItems sets under the pointer, moves the icon 2 pixels
                  // right and down; the label below moves the same way.
                  if(state == 1) {
                     x = button.getPosition().getX() + 2;
                     y = button.getPosition().getY() + 2;
                  } else {
                     x = button.getPosition().getX();
                     y = button.getPosition().getY();
                  }

                  painter.drawImage(icon, x, y, Painter.flagSixteen | Painter.flagFour, false);
                  // The label is drawn at half the button width, 2 pixels below the button's top,
                  // or offset by 2 more in each direction in state 1, with the same anchor flags
                  // as the icon.
                  if(!MathUtil.isEmpty(item.getLabel())) {
                     if(button.getState() == 1) {
                        TextRenderer.labelFont.drawStringAnchored(painter, item.getLabel(), button.getPosition().getX() + button.width / 2 + 2, button.getPosition().getY() + 2 + 2, 2, Painter.flagSixteen | Painter.flagFour, false);
                     } else {
                        TextRenderer.labelFont.drawStringAnchored(painter, item.getLabel(), button.width / 2 + button.getPosition().getX(), button.getPosition().getY() + 2, 2, Painter.flagSixteen | Painter.flagFour, false);
                     }
                  }
               }
            }
         }
      }

      if(this.items != null) {
         Iterator<MenuButton> iterator = this.items.iterator();

         while(iterator.hasNext()) {
            MenuButton button = iterator.next();
            if(button != null && button.isEnabled()) {
               button.draw(painter);
            }
         }
      }

      // Runs after all slots and items have been drawn.
      Debug.update();
   }

   /**
    * Empty hook for subclasses to override.
    */
   protected void onLayout() {
   }

   /**
    * Clears input before switching scenes, so a press left over from the previous screen does not
    * carry over. It then recomputes labelHeight and buttonWidth from the current label font.
    */
   public void open() {
      resetInput();
      GameCanvas.currentScene = this;
      labelHeight = TextRenderer.labelFont.getHeight() + 6;
      buttonWidth = TextRenderer.labelFont.getWidth("ABCDEFGHJKL");
   }

   /**
    * Same as open, but first records the panel being left in previousPanel; a null argument clears
    * it.
    */
   public void openFrom(MapPanel previous) {
      previousPanel = previous;
      resetInput();
      GameCanvas.currentScene = this;
      labelHeight = TextRenderer.labelFont.getHeight() + 6;
      buttonWidth = TextRenderer.labelFont.getWidth("ABCDEFGHJKL");
   }

   // Runs every frame from GameCanvas.updateFrame, while this is the current screen.
   public void update() {
   }

}
