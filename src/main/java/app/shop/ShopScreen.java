/*
 * Shows a vertical list of ActorDef shop entries, one itemHeight row each, and lets the player
 * scroll, select and buy. Dragging sets targetScrollY within [0, maxScrollY], and updateLogic
 * eases scrollY toward it each tick. Releasing a tap selects the row under the pointer; a second
 * tap on the same row, with a double tap pending, runs the first buy slot's action. rebuildButtons
 * places coin, gem and close buttons next to the selected row, and each buy asks for confirmation
 * before sending a shop request through Client. setItems must run before open, paint or any tap,
 * because those paths read shopItems and getSelectedItem calls its size().
 */
package app.shop;

import app.clan.GameScreen;
import app.clan.MapPanel;
import app.snow.Hud;
import app.ui.GameCanvas;
import app.core.Painter;
import dialog.Client;
import dialog.MenuItem;
import game.ScreenLayout;
import game.ui.Action;
import game.ui.ActorDef;
import game.ui.MenuButton;
import game.ui.Strings;
import game.ui.TextRenderer;
import pack.Point;

import java.util.Vector;

public class ShopScreen extends MapPanel {

   /**
    * Index into shopItems. updateSlots clamps it to [0, size-1], which is -1 on an empty list, and
    * getSelectedItem then returns null.
    */
   int selectedIndex;
   /**
    * Where the drag wants the list to be. checkHoverInput keeps it within [0, maxScrollY].
    */
   public int targetScrollY;
   public int scrollDelta;
   /**
    * Scroll position actually used for drawing and button placement; it trails targetScrollY
    * through updateOffset.
    */
   public int scrollY;
   /**
    * Set by setItems and never left below 0.
    */
   public int maxScrollY;
   /**
    * Height of a list row: taps, drawing, the scroll limit and the buy buttons' y all step by it.
    */
   int itemHeight = 50;
   /**
    * scrollY captured at the first move of a drag; each move adds the finger's travel to it.
    */
   int dragStartY = 0;
   /**
    * True from the first move of a drag until the release in updateSlots.
    */
   boolean dragStarted = false;
   public Vector shopItems;


   @Override
   public void updateLogic() {
      super.updateLogic();
      // Scroll easing runs after the panel's own logic, once per logic tick.
      this.updateOffset();
   }

   @Override
   public void updateOffset() {
      if (scrollY != targetScrollY) {
         // Moves a quarter of the remaining gap per tick; from 0 toward 100 the steps are 25, 18,
         // 14, 10 and so on. Upward, the shift rounds the step down to 0 once the gap is under 4,
         // so scrollY settles within 3 of the target. Downward, gaps of -1 to -3 shift to -1, so
         // it reaches the target.
         this.scrollDelta = targetScrollY - scrollY >> 2;
         scrollY += this.scrollDelta;
      }
   }

   @Override
   public void checkHoverInput(int x, int y, int pointer) {
      super.checkHoverInput(x, y, pointer);
      // The first move of a drag records where the list was, so later moves are measured from that
      // point rather than from the eased position.
      if (!this.dragStarted) {
         this.dragStartY = this.scrollY;
         this.dragStarted = true;
      }

      // touchDownY holds where this pointer went down. Moving the finger up increases
      // targetScrollY. Example: dragStartY 40, down at 200 and now at 150 gives 40 + 50 = 90.
      int touchStartY = GameCanvas.touchDownY[pointer];
      this.targetScrollY = this.dragStartY + (touchStartY - y);
      if (this.targetScrollY > this.maxScrollY) {
         this.targetScrollY = this.maxScrollY;
      }

      // Clamping to maxScrollY first and 0 second still leaves a value in range, because setItems
      // never leaves maxScrollY negative.
      if (this.targetScrollY < 0) {
         this.targetScrollY = 0;
      }

   }

   @Override
   public void processItems(int x, int y, int pointer) {
      super.processItems(x, y, pointer);
   }

   @Override
   public void updateSlots(int x, int y, int pointer) {
      super.updateSlots(x, y, pointer);
      // The release ends the drag, so the next move starts a new one from the current scrollY.
      this.dragStarted = false;

      // Only releases above the bottom button bar change the selection.
      if(GameCanvas.isPointerInRect(0, 0, screenWidth, GameCanvas.screenHeight - buttonHeight, pointer)) {
         // Turns the tap into a row of content: y plus targetScrollY, minus the label height,
         // divided by itemHeight. Example: y 130, targetScrollY 60 and labelHeight 30 give 160 /
         // 50 = row 3.
         int row =  (y + this.targetScrollY - this.labelHeight) / this.itemHeight;
         // a second tap on the selected row triggers its buy button
         if(row == this.selectedIndex) {
            // topSlot is tried before leftSlot, so at most one action runs per tap, and none runs
            // unless doubleTapPending is set.
            if(this.topSlot != null) {
               if(GameCanvas.doubleTapPending) {
                  this.topSlot.action.run();
               }
            }
            else if(this.leftSlot != null) {
               if(GameCanvas.doubleTapPending) {
                  this.leftSlot.action.run();
               }
            }
         }
         // The check above compares against the old selection, so it has to come before this
         // overwrite.
         this.selectedIndex = row;
         if(this.selectedIndex < 0) {
            this.selectedIndex = 0;
         }
         // On an empty list this leaves -1.
         if(this.selectedIndex >= shopItems.size())  selectedIndex = this.shopItems.size()-1;
         // Buttons are rebuilt because their y depends on selectedIndex and scrollY.
         this.rebuildButtons();
      }
   }



   @Override
   public void paint(Painter g) {
      // Full-screen clip for the panel, icons and title. drawItems then narrows the clip, and
      // super.paint draws last, on top of the list.
      g.setBounds(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      this.drawPanel(g);
      Hud.drawIcons(g);
      TextRenderer.titleFont.drawString(g, Strings.Shop_Title(), 10, 3, 0);
      drawItems(g);
      super.paint(g);
   }

   @Override
   public void open() {
      this.label = " ShopBietDoi screen!";
      super.open();
      // Builds the buttons for the current selection before the open dialog is closed.
      rebuildButtons();
      GameCanvas.closeDialog();
   }

   @Override
   public void update() {
      Hud.updateLanes();
   }

   /**
    * Callers treat a null result as nothing selected: both buy actions and rebuildButtons check
    * for it.
    */
   public ActorDef getSelectedItem() {
      // An empty list leaves no row selected.
      if (this.selectedIndex < 0 || this.selectedIndex >= this.shopItems.size()) {
         return null;
      }
      return (ActorDef) this.shopItems.elementAt(this.selectedIndex);
   }

   public void rebuildButtons() {
      // Coin purchase: the confirm text shows minValue, and confirming sends a shop request with
      // second byte 0 and the item's kind. The item is looked up again when the confirm runs, so
      // it uses the row selected at that moment.
      MenuItem buyCoinItem = new MenuItem(Strings.buyWithGoldLabel(), new Action() {
         @Override
         public void run() {
            if (getSelectedItem() != null) {
               GameCanvas.showConfirmDialog(
                       Strings.Confirm_Purchase()
                               + getSelectedItem().minValue
                               + Strings.Coin_Unit(),
                       new Action() {
                          @Override
                          public void run() {
                             Client.getInstance().sendShopRequest((byte) 1, (byte) 0, getSelectedItem().kind);
                          }
                       });
            }

         }
      });
      // Gem purchase follows the same flow, priced by maxValue and sent with second byte 1.
      MenuItem buyGemItem = new MenuItem(Strings.buyWithGemsLabel(), new Action() {
         @Override
         public void run() {
            if (getSelectedItem() != null) {
               GameCanvas.showConfirmDialog(
                       Strings.Confirm_Purchase()
                               + getSelectedItem().maxValue
                               + Strings.Gem_Unit(),
                       new Action() {
                          @Override
                          public void run() {
                             if (getSelectedItem() != null) {
                                Client.getInstance()
                                        .sendShopRequest(
                                                (byte) 1,
                                                (byte) 1,
                                                getSelectedItem().kind);

                             }
                          }
                       });
            }
         }
      });
      // Close leaves the shop by opening the HUD panel.
      MenuItem closeItem = new MenuItem(Strings.Close(), new Action() {
         @Override
         public void run() {
            GameCanvas.hudPanel.open();
         }
      });

      // Always three entries. In the single-currency branch slots[2] stays null, and with both
      // prices at -1, or no item, all three stay null.
      slots = new MenuItem[3];
      // x of the first buy button. Example: scaledWidth 480 gives 240 - 124 - 10 = 106.
      int posx = ScreenLayout.scaledWidth /2- 62*2-10;
      // Buy buttons sit at itemHeight * (selectedIndex + 1) - scrollY. Example: selectedIndex 2
      // and scrollY 40 give 150 - 40 = 110.
      int posy = itemHeight;//  slot height
      int posBot = ScreenLayout.scaledHeight - 22 -5;
      // Taken when there is no item or one price is -1. With an item here, at most one of the two
      // inner ifs can run, and with both prices -1 no buttons are made.
      if (getSelectedItem() == null || getSelectedItem().minValue == -1 || getSelectedItem().maxValue == -1) {
         if (getSelectedItem() != null && getSelectedItem().minValue != -1) {
            slots[0] = new MenuItem(getSelectedItem().minValue+ Strings.Coin_Unit(), buyCoinItem.getAction());
            slots[1] = new MenuItem(closeItem.getLabel(), closeItem.getAction());
            slots[0].setExtra(
                    new MenuButton(GameScreen.buttonImages[10], new Point(posx, posy*(this.selectedIndex+1)-this.scrollY)));
            slots[1].setExtra(
                    new MenuButton(GameScreen.buttonImages[10], new Point(ScreenLayout.scaledWidth-62-10, posBot)));
         }
         if (getSelectedItem() != null && getSelectedItem().maxValue != -1) {
            slots[0] = new MenuItem(getSelectedItem().maxValue+ Strings.Gem_Unit(), buyGemItem.getAction());
            slots[1] = new MenuItem(closeItem.getLabel(), closeItem.getAction());
            slots[0].setExtra(
                    new MenuButton(GameScreen.buttonImages[10], new Point(posx, posy*(this.selectedIndex+1)-this.scrollY)));

            slots[1].setExtra(
                    new MenuButton(GameScreen.buttonImages[10], new Point(ScreenLayout.scaledWidth-62-10, posBot)));
         }
      } else {
         // Both prices set: coin at posx and gem at mid-width, both on the selected row's y, with
         // close at the bottom right.
         slots[0] = new MenuItem(getSelectedItem().minValue+Strings.Coin_Unit(), buyCoinItem.getAction());
         slots[1] = new MenuItem(getSelectedItem().maxValue+Strings.Gem_Unit(), buyGemItem.getAction());
         slots[2] = new MenuItem(closeItem.getLabel(), closeItem.getAction());
         slots[0].setExtra(
                 new MenuButton(GameScreen.buttonImages[10], new Point(posx, posy*(this.selectedIndex+1)-this.scrollY)));
         slots[1].setExtra(
                 new MenuButton(GameScreen.buttonImages[10], new Point(ScreenLayout.scaledWidth/2, posy*(this.selectedIndex+1)-this.scrollY)));
         slots[2].setExtra(
                 new MenuButton(GameScreen.buttonImages[10], new Point(ScreenLayout.scaledWidth-62-10, posBot)));
      }

   }

   public void drawItems(Painter g) {
      // Moves below the 30-pixel title, clips to the area above the button bar, then shifts the
      // content up by scrollY.
      g.translate(0,30);
      g.setBounds(0, 1, GameCanvas.screenWidth, GameCanvas.screenHeight - buttonHeight);
      g.translate(0, -this.scrollY);
      int y = 0;

      for (int i = 0; i < this.shopItems.size(); ++i) {
         if (i == this.selectedIndex) {
            g.setColor(16765440);
            // The highlight is 49 high, one less than itemHeight, so adjacent rows stay visually
            // separate.
            g.drawTexture(0, y, GameCanvas.screenWidth, 49, true);
         }

         int itemDrawY = i * itemHeight;
         // Rows outside the screenHeight-tall window that starts at -getOffsetY() are skipped, but y
         // still advances for them.
         if (itemDrawY > -g.getOffsetY()
                 && itemDrawY < -g.getOffsetY() + screenHeight) {
            ActorDef def = (ActorDef) this.shopItems.elementAt(i);
            String itemStr = def.label;


            // The first line shows flags after "Level:" and then the item's label.
            TextRenderer.nameFont.drawString(g, "Level: " + def.flags + ": " + itemStr, 5,
                    y, 0);

            String costStr = Strings.Cost_Unit() + ": ";
            // Lists each price that is not -1. Example: minValue 100 and maxValue 5 show both,
            // joined by " - ".
            if (def.minValue != -1 && def.maxValue != -1) {
               costStr = costStr + def.minValue + Strings.Coin_Unit() + " - " + def.maxValue + " " + Strings.Gem_Unit();
            } else {
               if (def.minValue != -1) {
                  costStr = costStr + def.minValue + Strings.Coin_Unit();
               }
               if (def.maxValue != -1) {
                  costStr = costStr + def.maxValue + Strings.Gem_Unit();
               }
            }

            // Offsets 18 and 34 keep the three text lines inside one 50-pixel row.
            TextRenderer.detailFont.drawString(g, costStr, 5, y + 18, 0);
            TextRenderer.detailFont.drawString(g, Strings.Duration_Unit() + ": " + def.tier + " " + Strings.Time_Unit(), 5,
                    y + 34, 0);
         }

         y += itemHeight;
      }

   }

   /**
    * Replaces the list and recomputes the scroll limit. It leaves selectedIndex and scroll
    * position unchanged.
    */
   public void setItems(Vector itemsX) {
      this.shopItems = itemsX;
      // Example: 10 items, screenHeight 320, labelHeight 30, buttonHeight 40 gives 500 - 250 + 10 =
      // 260.
      this.maxScrollY = this.shopItems.size() * this.itemHeight
              - (GameCanvas.screenHeight - (this.labelHeight + buttonHeight))
              + 10;
      // When all rows fit in the visible area the formula goes negative, so it is clamped and the
      // list cannot scroll.
      if (this.maxScrollY < 0) {
         this.maxScrollY = 0;
      }



   }
}
