/*
 * Runs the room lobby that players sit in before a match. It keeps the seat list, the host's turn,
 * the entry fee and an item loadout (slots2, eight entries when created), draws them each frame,
 * and turns taps and menu picks into requests on the Client singleton. open() must run before
 * update() does anything: it rebuilds chatInput, sets screenReady, and calls onLayout() before
 * rebuildMenus() because the menus hold the MenuItem objects onLayout() creates. Setters such as
 * setRoomData, setHost, setReady and removePlayer edit the players vector in place, and update()
 * re-derives the right soft key from it every frame. The static loaders fill map thumbnails and
 * shared images for all instances.
 */
package app.clan;

import app.core.ImageWrapper;
import app.core.Painter;
import app.core.RecordStore;
import app.frame.GameConfig;
import app.shoot.Bullet;
import app.shoot.ScrollList;
import app.shoot.SpriteCell;
import app.shop.TradeScreen;
import app.snow.Hud;
import app.ui.GameCanvas;
import app.ui.Prefs;
import dialog.Client;
import dialog.MenuItem;
import game.Debug;
import game.ScreenLayout;
import game.enemy.Player;
import game.ui.Action;
import game.ui.MathUtil;
import game.ui.MenuButton;
import game.ui.PlayerEquipment;
import game.ui.ResourceArchive;
import game.ui.Strings;
import game.ui.TextField;
import game.ui.TextRenderer;
import game.ui.Tooltip;
import pack.Point;

import java.util.Vector;

/**
 * Fields and methods used here without a declaration, such as items, rightSlot, leftSlot, topSlot,
 * label, buttonHeight, labelHeight and paint(), are inherited from MapPanel or its ancestors.
 */
public class RoomScreen extends MapPanel {
   /**
    * Sized by loadMapImages to the number of boss-map entries; drawPlayers indexes it with a
    * sprite index derived from selectedMap.
    */
   public static byte[] spriteBytes;
   /**
    * Raw archive bytes that loadMapImages wraps in a ResourceArchive; any exception while building
    * or reading the archive is swallowed there.
    */
   public static byte[] archiveBytes;
   public static byte[] arrowBytes;
   /**
    * Item-picker list shown as a popup while dialogOpen is true. Its selectedIndex chooses the
    * TradeScreen item, and open() attaches handleSelectAction as its listener, so it must exist
    * before open() runs.
    */
   public static ScrollList dialogPanel;
   /**
    * Replaced by a fresh field on every open(), so text typed before reopening the screen is
    * dropped; sendChat polls it each frame.
    */
   public static TextField chatInput;
   public static ImageWrapper[] thumbnails;
   public static ImageWrapper panelImage;
   public static ImageWrapper slotImage;
   public static ImageWrapper cursorImage;
   public static ImageWrapper frameImage;
   public static ImageWrapper highlightImage;
   public static ImageWrapper arrowImage2;
   public static ImageWrapper randomMapImage;
   public static ImageWrapper[] imageSlots;
   /**
    * Index of the shown map in the MapSelectScreen icon arrays and GameConfig.mapNames; the Left
    * and next menu items cycle it through 0 to maxCharacters - 1.
    */
   public static byte selectedMap;
   /**
    * Length of each slots2 array made here; the static block sets it to 8 before any constructor
    * runs.
    */
   public static byte slotCount2;
   public static byte columnCount;
   public static ResourceArchive resourceArchive;
   /**
    * False from construction until open(); update() and updateLogic() do nothing while it is
    * false.
    */
   public static boolean screenReady;
   public static short frameCounter;
   /**
    * First part of the room number typed in joinByNumber; it is combined with joinRoomLow as high
    * * 1000 + low.
    */
   static int joinRoomHigh;
   static int joinRoomLow;
   /**
    * One menu shared by all instances; rebuildMenus clears and refills it, and the Menu button
    * opens it.
    */
   public static Vector<MenuItem> roomMenu;
   public static ImageWrapper lineImage;
   public static ImageWrapper iconImage2;
   public static ImageWrapper logoImage;
   public static ImageWrapper messageImage;
   public static ImageWrapper themeImage;
   public static final String[] characterNames;
   /**
    * Snapshot of GameConfig.mapCount taken when this class is initialised, so a later change to
    * mapCount is not reflected here.
    */
   private static final int mapTotal;
   /**
    * Length of slotX and slotY; initSlotPositions writes eight positions, so it must be at least
    * 8.
    */
   public static byte positionCount;
   public static String roomName;
   public static byte roomLevel;
   /**
    * Mode 7 makes the right soft key Start for non-hosts and draws every entry at seat 0; mode 5
    * turns on the alternate map list.
    */
   public static byte gameMode;
   /**
    * Gold a player must hold to ready up or to start; toggleReady and startGame compare it with
    * Prefs.currentScene.gold.
    */
   int entryFee;
   /**
    * Turn of the host. Comparing it with Prefs.currentScene.turn decides the host-only menu
    * entries, the Start key and whether a map tap opens the map screen.
    */
   int hostId;
   /**
    * Index into slots2 picked by tapping the slot grid; handleSelectAction returns early when it
    * is past the end.
    */
   private int selectedSlot;
   /**
    * Action code sent by handleSelectAction in stage 1; with the value 3 the send is skipped while
    * TradeScreen item 11 has level 0.
    */
   private int pendingAction;
   MenuItem leaveItem;
   MenuItem startItem;
   MenuItem readyItem;
   MenuItem exitItem;
   MenuItem inviteItem;
   MenuItem confirmItem;
   MenuItem leftItem;
   MenuItem nextItem;
   MenuItem cancelItem;
   MenuItem logoutItem;
   MenuItem settingsItem;
   MenuItem modeItem;
   MenuItem autoJoinItem;
   MenuItem quickMatchItem;
   /**
    * Frames left before toggleReady may run again; set to 30 only when readying and counted down
    * in update().
    */
   public int toggleCooldown;
   /**
    * Screen x of each seat, filled by initSlotPositions; entry i of players is drawn at slotX[i],
    * slotY[i].
    */
   private int[] slotX;
   private int[] slotY;
   /**
    * One entry per seat. An empty seat keeps its PlayerEquipment with turn -1, and isAlive holds
    * the player's ready flag.
    */
   public Vector<PlayerEquipment> players = new Vector();
   public Vector spectators = new Vector();
   int cellWidth;
   int cellHeight;
   int marginTop;
   /**
    * Index of the local player in players, -1 until setRoomData finds the local turn; toggleReady
    * and the leave item read players at this index without checking it.
    */
   int selectedPlayer;
   int rowHeight5;
   int sideMargin;
   int innerMargin;
   /**
    * Upper bound for selectedMap cycling by the Left and next items; with 3 the map index runs 0,
    * 1, 2.
    */
   private byte maxCharacters;
   /**
    * Item loadout sent with ready and start. handleSelectAction treats -1 as a locked slot,
    * resetSlots fills unused entries with -2, and the last four entries pair with TradeScreen
    * items 12 to 15.
    */
   public int[] slots2;
   /**
    * True while the item picker is shown: the right soft key becomes Cancel, clicks and drags go
    * to dialogPanel, and paint draws the popup.
    */
   private boolean dialogOpen;
   /**
    * Second-tap state for stage 1 of handleSelectAction: the first tap sets it, the next sends the
    * pending action.
    */
   private boolean selectionOpen;
   /**
    * Chooses the branch of handleSelectAction: 0 places items into slots, 1 confirms a pending
    * action.
    */
   private int actionStage;
   /**
    * Top-left corner of the slot grid, set in the constructor and again in open(); used for
    * drawing, hit tests and the cup icon position.
    */
   int panelX;
   int panelY;
   int centerY;
   int centerX;
   public Tooltip floatingText;
   /**
    * Frames left before sendChat may send again; 30 after each message.
    */
   public int chatCooldown;
   /**
    * Centre of the map box as last drawn by drawMapInfo, starting at GameCanvas.screenOrientation;
    * updateSlots builds the map tap area from it and the tall layout centres its text on it.
    */
   int mapBoxX;
   int mapBoxY;
   /**
    * Picks how updateSlots offsets the map tap area from mapBoxX and mapBoxY.
    */
   int layoutMode;

   /**
    * The starting values below are overridden by the switch for screen widths 176, 240 and 320;
    * any other width keeps them.
    */
   public RoomScreen() {
      this.cellWidth = 30;
      this.cellHeight = 60;
      this.marginTop = 0;
      this.selectedPlayer = -1;
      this.rowHeight5 = 30;
      this.sideMargin = 0;
      this.innerMargin = 0;
      this.maxCharacters = 3;
      // slotCount2 is already 8 here because the static block runs before any instance is made.
      this.slots2 = new int[slotCount2];
      this.dialogOpen = false;
      this.selectionOpen = false;
      this.actionStage = 0;
      this.panelX = 0;
      this.panelY = 0;
      this.centerY = 0;
      this.centerX = 0;
      this.floatingText = new Tooltip();
      this.chatCooldown = 0;
      this.mapBoxX = GameCanvas.screenOrientation;
      this.mapBoxY = 36;
      this.layoutMode = 3;
      this.label = this.getClass().getName();
      // Both calls need arrays that already exist or are made from statics: initSlotPositions
      // allocates slotX and slotY from positionCount, and resetSlots writes into the slots2 array
      // allocated above.
      this.initSlotPositions();
      this.resetSlots();
      boolean initialized = GameCanvas.initialized;
      // Places the grid so it ends 5 px from the right edge: each column is 18 px, so with 4
      // columns on a 240-wide screen panelX is 240 - 77 = 163.
      this.panelX = GameCanvas.screenWidth - (18 * SpriteCell.columns + 5);
      this.panelY = GameCanvas.screenHeight - (buttonHeight + 42) + 5;
      // centerX ends up 68 px left of the screen centre, for example 52 on a 240-wide screen.
      this.centerX = GameCanvas.screenWidth / 2 - 80;
      this.centerX += 12;
      this.centerY = GameCanvas.screenHeight / 2 - 40;
      int width = GameCanvas.screenWidth;
      switch(width) {
      case 176:
         this.cellWidth = 10;
         this.cellHeight = 40;
         this.rowHeight5 = 30;
         this.sideMargin = 15;
         this.innerMargin = 3;
         this.marginTop = 2;
         break;
      case 240:
         this.cellWidth = 30;
         this.cellHeight = 60;
         this.rowHeight5 = 45;
         this.sideMargin = 20;
         this.innerMargin = 10;
         this.marginTop = 8;
         break;
      case 320:
         this.cellWidth = 30;
         this.cellHeight = 40;
         this.rowHeight5 = 33;
         this.sideMargin = 20;
         this.innerMargin = 10;
         this.marginTop = 2;
      }

      // The screen stays inactive until open() runs.
      screenReady = false;
   }

   private void showPopupAt(int x, int y) {
   }

   private void hidePopup() {
   }

   /**
    * Stage 0 fills the selected loadout slot from the item picker in two taps: the first tap (or a
    * special item) opens the picker, a later tap places the item if it is in stock and under its
    * size limit, and otherwise a message explains why. Stage 1 is a two-tap confirm that sends
    * pendingAction.
    */
   private void handleSelectAction() {
      if (this.actionStage == 0) {
         if (this.selectedSlot >= this.slots2.length) {
            return;
         }

         String message;
         // -1 marks a locked slot, which cannot take an item.
         if (this.slots2[this.selectedSlot] == -1) {
            message = Strings.lockedSlotText();
         } else {
            // The current loadout goes to TradeScreen before the picked item is read, and the
            // slotsUsed check below uses that item.
            TradeScreen.setCounts(this.slots2);
            SpriteCell item = TradeScreen.getItem(dialogPanel.selectedIndex);
            // A tap while the picker is closed only opens it, so the first tap never places an
            // item; a special item also just keeps the picker open.
            if (!this.dialogOpen || item.special) {
               this.dialogOpen = true;
               return;
            }

            // An item with level 0 or below is out of stock unless its flagged field is set.
            if (item.level <= 0 && !item.flagged) {
               message = Strings.outOfStockText();
            } else {
               // The item fits while fewer than size copies are used, for example slotsUsed 1 with
               // size 2; placing it also closes the picker.
               if (item.slotsUsed < item.size) {
                  this.slots2[this.selectedSlot] = item.type;
                  this.dialogOpen = false;
                  this.hidePopup();
                  return;
               }

               // Every allowed copy is already placed; the message shows the limit, with size cast
               // to int.
               message = Strings.levelPrefixText() + (int)item.size + Strings.levelSuffixText();
            }
         }

         GameCanvas.showMessage(message);
      } else if (this.actionStage == 1) {
         if (this.selectionOpen) {
            // The wait notice and the reset of selectionOpen happen before the check below, so an
            // early return still shows the notice and a fresh pair of taps is needed.
            GameCanvas.showRequestTimeout(Strings.waitMessage());
            this.selectionOpen = false;
            if (this.pendingAction == 3 && TradeScreen.getItem(11).level == 0) {
               return;
            }

            Client.getInstance().sendAction((byte)this.pendingAction);
         } else {
            // The first tap only arms the confirm and shows the popup beside the slot grid.
            this.selectionOpen = true;
            this.showPopupAt(this.panelX - 45, this.panelY - 22);
         }
      }

   }

   /**
    * Asks for a room number in two prompts chained through Action callbacks; the second prompt
    * opens only after the first gets numeric text, and a blank or non-numeric answer in either
    * closes the dialog.
    */
   private void joinByNumber() {
      GameCanvas.cursorPanel.showMessage(Strings.enterRoomNumberPrompt(), new Action() {
         @Override
         public void run() {
            if (MathUtil.isBlank(GameCanvas.cursorPanel.input.getText())) {
               GameCanvas.closeDialog();
            } else if (!GameCanvas.cursorPanel.input.isNumeric()) {
               GameCanvas.closeDialog();
            } else {
               RoomScreen.joinRoomHigh = Integer.parseInt(GameCanvas.cursorPanel.input.getText());
               GameCanvas.cursorPanel.showMessage(Strings.enterRoomSuffixPrompt(), new Action() {
                  @Override
                  public void run() {
                     if (GameCanvas.cursorPanel.input.getText() != null && !GameCanvas.cursorPanel.input.getText().equals("") && GameCanvas.cursorPanel.input.isNumeric()) {
                        RoomScreen.joinRoomLow = Integer.parseInt(GameCanvas.cursorPanel.input.getText());
                        // The two parts are combined arithmetically and sent as text: 12 and 345
                        // give "12345", while a second part of 1000 or more carries into the
                        // first, so 12 and 1234 give "13234".
                        Client.getInstance().requestRoom((byte)2, (byte)-1, "" + (RoomScreen.joinRoomHigh * 1000 + RoomScreen.joinRoomLow));
                        GameCanvas.closeDialog();
                        GameCanvas.showMessage(Strings.waitMessage());
                     } else {
                        GameCanvas.closeDialog();
                     }
                  }
               }, new Action() {
                  @Override
                  public void run() {
                     GameCanvas.closeDialog();
                  }
               }, 1);
            }
         }
      }, new Action() {
         @Override
         public void run() {
            GameCanvas.closeDialog();
         }
      }, 1);
      // The prompt is set up first and then activated so it takes input.
      GameCanvas.cursorPanel.activate();
   }

   private void createRoom() {
      Client.getInstance().openRoom(true, -1);
      GameCanvas.showMessage(Strings.waitMessage());
   }

   /**
    * Sends the opposite of the local player's current ready flag; the flag itself is not changed
    * here. Readying needs the entry fee, starts a 30-frame cooldown and sends the loadout first;
    * unreadying sends only the flag. setRoomData must have found the local player, since players
    * is read at selectedPlayer.
    */
   private void toggleReady() {
      // While the cooldown runs the whole call does nothing, so repeated taps send nothing more.
      if (this.toggleCooldown == 0) {
         boolean ready = !this.players.elementAt(this.selectedPlayer).isAlive;
         if (ready) {
            if (Prefs.currentScene.gold < this.entryFee) {
               GameCanvas.showMessage(Strings.insufficientFundsText());
               return;
            }

            // Only readying starts the cooldown; an unready request can be sent at any time.
            this.toggleCooldown = 30;
         }

         GameCanvas.showRequestTimeout(Strings.readyRequestText());
         if (ready) {
            if (this.slots2 != null && this.slots2.length > 0) {
               // the last four slots are cleared when the matching item is used up
               for(int i = 0; i < this.slots2.length; ++i) {
                  if (i == this.slots2.length - 1 && TradeScreen.getItem(15).level <= 0) {
                     this.slots2[i] = -1;
                  }

                  if (i == this.slots2.length - 2 && TradeScreen.getItem(14).level <= 0) {
                     this.slots2[i] = -1;
                  }

                  if (i == this.slots2.length - 3 && TradeScreen.getItem(13).level <= 0) {
                     this.slots2[i] = -1;
                  }

                  if (i == this.slots2.length - 4 && TradeScreen.getItem(12).level <= 0) {
                     this.slots2[i] = -1;
                  }
               }
            }

            // The loadout goes out before the ready flag.
            Client.getInstance().sendSlots(this.slots2);
         }

         Client.getInstance().sendReady(ready);
         // After sending, slots2 is replaced by the array TradeScreen.applyUnlockFlags returns.
         this.refreshSlotData();
      }
   }

   /**
    * Only exactly empty text is rejected, so a name made of spaces is sent; the new name is stored
    * in roomName at once, without waiting for a reply.
    */
   private void renameRoom() {
      GameCanvas.cursorPanel.showMessage(Strings.renameLabel(), new Action() {
         @Override
         public void run() {
            if (GameCanvas.cursorPanel.input.getText().equals("")) {
               GameCanvas.closeDialog();
            } else {
               String name = GameCanvas.cursorPanel.input.getText();
               Client.getInstance().sendRoomName(name);
               RoomScreen.roomName = name;
               GameCanvas.showMessage(Strings.renamedText());
            }
         }
      }, new Action() {
         @Override
         public void run() {
            GameCanvas.closeDialog();
         }
      }, 0);
      GameCanvas.cursorPanel.activate();
   }

   /**
    * Text that MathUtil.isBlank accepts as blank closes the dialog without sending.
    */
   private void setRoomPassword() {
      GameCanvas.cursorPanel.showMessage(Strings.passwordLabel(), new Action() {
         @Override
         public void run() {
            if (MathUtil.isBlank(GameCanvas.cursorPanel.input.getText())) {
               GameCanvas.closeDialog();
            } else {
               Client.getInstance().sendRoomPassword(GameCanvas.cursorPanel.input.getText());
               GameCanvas.showMessage(Strings.passwordSetText());
            }
         }
      }, new Action() {
         @Override
         public void run() {
            GameCanvas.closeDialog();
         }
      }, 3);
      GameCanvas.cursorPanel.activate();
   }

   private void disconnect() {
      Client.getInstance().closeConnection();
      GameCanvas.showRequestTimeout(Strings.waitMessage());
   }

   private void openSettings() {
      GameCanvas.chatPanel.openFrom(this);
   }

   /**
    * Java zero-fills new int arrays, so all slotCount2 entries are 0, including those past index
    * 5; the writes need slotCount2 of at least 6.
    */
   public static int[] createEmptySlots() {
      int[] slots = new int[slotCount2];
      slots[0] = 0;
      slots[1] = 0;
      slots[2] = 0;
      slots[3] = 0;
      slots[4] = 0;
      slots[5] = 0;
      return slots;
   }

   /**
    * Builds map thumbnails in two passes: icons from the resource archive when Debug.serverType is
    * 1, then cached records named mini_map_<id>, which override the archive images. With
    * serverType 2 a map that has no cached record is requested from the server instead. mapIcons
    * holds the small version and mapIconsAlt the full one, both indexed by mapId.
    */
   public static void loadMapImages() {
      // toggleMode later opens GameCanvas.shopPanel, so this must run before the map box can be
      // tapped.
      GameCanvas.shopPanel = new MapSelectScreen();
      // One entry per alternate-mode map, the entries readGameData marks as boss maps.
      int altMaps = 0;
      for(int i = 0; i < GameConfig.mapEntries.size(); ++i) {
         altMaps += GameConfig.mapEntries.elementAt(i).bossMap ? 1 : 0;
      }
      // Sized for the boss-map count; drawPlayers skips the arrow when its index is at or past
      // this length.
      spriteBytes = new byte[altMaps];
      try {
         resourceArchive = new ResourceArchive(archiveBytes);
         // The archive loop indexes mapTags and mapEntries by the same i up to mapCount; any
         // exception ends the loop quietly and keeps whatever was loaded so far.
         for(int i = 0; i < GameConfig.mapCount; ++i) {
            if (Debug.serverType == 1) {
               MapSelectScreen.mapIcons[GameConfig.mapEntries.elementAt(i).mapId] = resourceArchive.loadImage(GameConfig.mapTags[i] + ".png");
               MapSelectScreen.mapIconsAlt[GameConfig.mapEntries.elementAt(i).mapId] = resourceArchive.loadImage(GameConfig.mapTags[i] + ".png");
            }
         }
      } catch (Exception e) {
      }

      MathUtil.trace("load 1");

      for(int i = 0; i < GameConfig.mapEntries.size(); ++i) {
         int mapId = GameConfig.mapEntries.elementAt(i).mapId;
         // For example, mapId 7 reads the record mini_map_7.
         String recordName = "mini_map_" + mapId;
         byte[] data = RecordStore.readRecord(recordName);
         if (data != null) {
            ImageWrapper image = ImageWrapper.fromBytes(data, 0, data.length);
            MapSelectScreen.mapIconsAlt[mapId] = image;
            // Thumbnails larger than 80 x 50 get a resized copy for mapIcons. The check below
            // is the exact complement, so exactly one of the two branches sets it.
            if (image.getHeight() > 50 || image.getWidth() > 80) {
               MapSelectScreen.mapIcons[mapId] = ImageWrapper.fromBytesResized(data, 0, data.length, 0, 0, 80, 50);
            }

            if (image.getHeight() <= 50 && image.getWidth() <= 80) {
               MapSelectScreen.mapIcons[mapId] = image;
            }
         } else if (Debug.serverType == 2) {
            Client.getInstance().requestMap(GameConfig.mapEntries.elementAt(i).mapId);
         }
      }

      MathUtil.trace("load 2");
      // The archive is dropped after use.
      resourceArchive = null;
   }

   /**
    * All loads share one try, so an exception stops at the failing load and leaves the later
    * images as they were; the stack trace is printed.
    */
   public static void loadGameImages() {
      try {
         logoImage = GameScreen.imgLogo;
         iconImage2 = GameScreen.imgIcon;
         themeImage = Bullet.bulletImage;
         randomMapImage = ImageWrapper.load("/randomMap.png");
         // The sky scenery that Hud draws on the menu screens.
         thumbnails = new ImageWrapper[] {ImageWrapper.load("/hud0.png"), ImageWrapper.load("/hud1.png"), ImageWrapper.load("/hud2.png")};
         arrowImage2 = ImageWrapper.load("/hud3.png");
         // The path includes the painter scale, for example res/x2/border/line.png when
         // Painter.scale is 2.
         lineImage = ImageWrapper.loadUnchecked("res/x" + Painter.scale + "/border/line.png");
         messageImage = ImageWrapper.loadUnchecked("res/x" + Painter.scale + "/gui/msg.png");
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Chooses one of three layouts: short, narrow screens get three text lines only; short, wide
    * screens get the map box left of centre with text at GameCanvas.screenOrientation; screens 300
    * px or taller get a centred box with the text centred under it. The two box layouts record the
    * box position for updateSlots.
    */
   private void drawMapInfo(Painter painter) {
      if (GameCanvas.screenHeight < 300) {
         if (GameCanvas.screenWidth <= 300) {
            TextRenderer.mainRenderer.draw(painter, Strings.levelLabel() + ": " + roomLevel, GameCanvas.screenOrientation, 10, 2);
            TextRenderer.mainRenderer.draw(painter, roomName, GameCanvas.screenOrientation, 25, 2);
            // selectedMap + 1 is added before the string joins, so map 0 is shown as "1. "
            // followed by its name.
            TextRenderer.mainRenderer.draw(painter, selectedMap + 1 + ". " + GameConfig.mapNames[selectedMap], GameCanvas.screenOrientation, 40, 2);
         } else {
            // Checking the small image is enough here because loadMapImages always sets
            // mapIconsAlt wherever it sets mapIcons.
            if (MapSelectScreen.mapIcons[selectedMap] != null) {
               int middle = ScreenLayout.scaledWidth / 2;
               int boxWidth = 80;
               int boxHeight = 50;
               // The box grows to the image size plus 20 once the image is wider than 60 or taller
               // than 30; a 100 x 40 image gives a 120 x 60 box, and smaller images keep 80 x 50.
               if (MapSelectScreen.mapIconsAlt[selectedMap].getWidth() > boxWidth - 20) {
                  boxWidth = MapSelectScreen.mapIconsAlt[selectedMap].getWidth() + 20;
               }

               if (MapSelectScreen.mapIconsAlt[selectedMap].getHeight() > boxHeight - 20) {
                  boxHeight = MapSelectScreen.mapIconsAlt[selectedMap].getHeight() + 20;
               }

               // The box spans middle - boxWidth - 10 to middle - 10, and the image below is
               // centred in it. mapBoxX is kept 10 px right of that centre.
               painter.drawNinePatchH(borderFrames, middle - boxWidth - 10, 36 - boxHeight / 2, boxWidth, boxHeight, 31, 16777215, true);
               painter.drawImage(MapSelectScreen.mapIconsAlt[selectedMap], middle - boxWidth / 2 - 10, 36, Painter.flagTwo | Painter.flagOne, true);
               this.mapBoxX = middle - boxWidth / 2;
               this.mapBoxY = 36;
            }

            TextRenderer.mainRenderer.draw(painter, Strings.levelLabel() + ": " + roomLevel, GameCanvas.screenOrientation, 12, 0);
            TextRenderer.mainRenderer.draw(painter, roomName, GameCanvas.screenOrientation, 27, 0);
            TextRenderer.mainRenderer.draw(painter, GameConfig.mapTitleAt(selectedMap), GameCanvas.screenOrientation, 42, 0);
            this.layoutMode = 3;
            // The fee line is drawn only when a fee is set.
            if (this.entryFee != 0) {
               TextRenderer.mainRenderer.draw(painter, this.entryFee + Strings.goldSuffix(), GameCanvas.screenWidth / 2, 65, 3);
            }
         }
      } else {
         // If the icon is missing, mapBoxX keeps its previous value, so the text lines below still
         // centre on the last drawn box or on the constructor's starting value.
         if (MapSelectScreen.mapIcons[selectedMap] != null) {
            int middle = ScreenLayout.scaledWidth / 2;
            int boxWidth = 80;
            int boxHeight = 50;
            if (MapSelectScreen.mapIconsAlt[selectedMap].getWidth() > boxWidth - 20) {
               boxWidth = MapSelectScreen.mapIconsAlt[selectedMap].getWidth() + 20;
            }

            if (MapSelectScreen.mapIconsAlt[selectedMap].getHeight() > boxHeight - 20) {
               boxHeight = MapSelectScreen.mapIconsAlt[selectedMap].getHeight() + 20;
            }

            // Here the box and the image are both centred on the screen middle.
            painter.drawNinePatchH(borderFrames, middle - boxWidth / 2, 36 - boxHeight / 2, boxWidth, boxHeight, 31, 16777215, true);
            painter.drawImage(MapSelectScreen.mapIconsAlt[selectedMap], middle, 36, Painter.flagTwo | Painter.flagOne, true);
            this.mapBoxX = middle;
            this.mapBoxY = 36;
         }

         TextRenderer.mainRenderer.drawAligned(painter, GameConfig.mapTitleAt(selectedMap), this.mapBoxX, 70, 2, true);
         TextRenderer.mainRenderer.drawAligned(painter, Strings.levelLabel() + ": " + roomLevel, this.mapBoxX, 85, 2, true);
         TextRenderer.mainRenderer.drawAligned(painter, roomName, this.mapBoxX, 100, 2, true);
         if (this.entryFee != 0) {
            TextRenderer.mainRenderer.draw(painter, this.entryFee + Strings.goldSuffix(), GameCanvas.screenWidth / 2, 120, 3);
         }
      }

      this.drawLevelInfo(painter);
   }

   /**
    * Paints the lower scenery bands, the two corner boxes and their borders with the line sprite,
    * then undoes the whole vertical translation so later drawing starts at offset 0.
    */
   private void drawBackground(Painter painter) {
      // With GameCanvas.initialized the whole background is shifted up 20 px.
      if (GameCanvas.initialized) {
         painter.translate(0, -15);
         painter.translate(0, -5);
      }
      painter.setColor(12965614);
      painter.drawTexture(0, GameCanvas.screenHeight - 96, GameCanvas.screenWidth, 90, false);
      int tile = 0;

      // tile is incremented before drawing, so tiles start at x 33 rather than 0; the count is the
      // screen width over the sprite frame width.
      while(tile < GameCanvas.screenWidth / lineImage.getFrameWidth()) {
         ++tile;
         painter.drawTileFlipped(lineImage, 0, Painter.scale * 16, Painter.scale * 33, Painter.scale * 8, 0, tile * 33, GameCanvas.screenHeight - 96, 0, false, false);
      }

      painter.drawTexture(0, GameCanvas.screenHeight - 68, GameCanvas.screenWidth, 136, false);
      painter.drawTexture(ScreenLayout.offsetX + 0, GameCanvas.screenHeight - 96 - 12, 75 + MathUtil.widthOf(ScreenLayout.offsetX), 90, false);
      painter.drawTexture(ScreenLayout.offsetY + (GameCanvas.screenWidth - 75), GameCanvas.screenHeight - 96 - 12, 75 + MathUtil.widthOf(ScreenLayout.offsetY), 90, false);
      painter.setColor(6985149);
      painter.drawRectOutline(ScreenLayout.offsetX - 1, GameCanvas.screenHeight - 96 - 12, 76 + MathUtil.widthOf(ScreenLayout.offsetX), 45, false);
      painter.drawRectOutline(ScreenLayout.offsetY + (GameCanvas.screenWidth - 76), GameCanvas.screenHeight - 96 - 12, 76 + MathUtil.widthOf(ScreenLayout.offsetY), 45, false);
      painter.setColor(9289);
      painter.drawLine(ScreenLayout.offsetX + 76, GameCanvas.screenHeight - 96 - 12, ScreenLayout.offsetX + 76, GameCanvas.screenHeight - 96 + 33, false);
      painter.drawLine(ScreenLayout.offsetY + (GameCanvas.screenWidth - 75), GameCanvas.screenHeight - 96 - 12, ScreenLayout.offsetY + (GameCanvas.screenWidth - 75), GameCanvas.screenHeight - 96 + 33, false);

      // Runs screenWidth times, placing the sprite every 33 px from x 0.
      for(int i = 0; i < GameCanvas.screenWidth; ++i) {
         painter.drawTileFlipped(lineImage, 0, Painter.scale * 16, Painter.scale * 33, Painter.scale * 8, 0, i * 33, GameCanvas.screenHeight - 68, 0, false, false);
      }

      painter.setColor(6985149);
      painter.drawLine(0, GameCanvas.screenHeight - 60, GameCanvas.screenWidth, GameCanvas.screenHeight - 60, false);

      // Two pieces on each side, 33 px apart, inward from each edge; the right side counts back
      // from the screen width.
      for(int i = 0; i < 2; ++i) {
         int offset = i * 33;
         painter.drawTileFlipped(lineImage, 0, Painter.scale * 16, Painter.scale * 33, Painter.scale * 8, 0, offset + ScreenLayout.offsetX, GameCanvas.screenHeight - 96 - 20, 0, false, false);
         painter.drawTileFlipped(lineImage, 0, Painter.scale * 16, Painter.scale * 33, Painter.scale * 8, 0, ScreenLayout.offsetY + (GameCanvas.screenWidth - offset), GameCanvas.screenHeight - 96 - 20, 24, false, false);
      }

      painter.drawTileFlipped(lineImage, 0, 0, Painter.scale * 33, Painter.scale * 8, 0, ScreenLayout.offsetX + 66, GameCanvas.screenHeight - 96 - 20, 0, false, false);
      painter.drawTileFlipped(lineImage, 0, Painter.scale * 8, Painter.scale * 33, Painter.scale * 8, 0, ScreenLayout.offsetY + (GameCanvas.screenWidth - 66), GameCanvas.screenHeight - 96 - 20, 24, false, false);
      // Screens 300 px or taller also get a small centred 60 x 20 box on the lower band.
      if (GameCanvas.screenHeight >= 300) {
         painter.setColor(12965614);
         painter.drawTexture(GameCanvas.screenWidth / 2 - 30, GameCanvas.screenHeight - 96 + 8, 60, 20, false);
         painter.setColor(6985149);
         painter.drawRectOutline(GameCanvas.screenWidth / 2 - 29, GameCanvas.screenHeight - 96 + 7, 58, 21, false);
         painter.setColor(9289);
         painter.drawRectOutline(GameCanvas.screenWidth / 2 - 30, GameCanvas.screenHeight - 96 + 7, 60, 21, false);
      }

      painter.translate(0, -painter.getOffsetY());
   }

   /**
    * Cuts the rank-th 12 x 12 cell, scaled by Painter.scale, out of rankImage: rank 3 at scale 2
    * reads a 24 px cell from source x 72. Any exception, for example from a missing image, is
    * swallowed and nothing is drawn.
    */
   public static void drawCharacterIcon(int rank, int x, int y, int anchor, Painter painter) {
      try {
         painter.drawTileFlipped(rankImage, 0, rank * 12 * Painter.scale, Painter.scale * 12, Painter.scale * 12, 0, x, y, anchor, false, false);
      } catch (Exception e) {
      }

   }

   /**
    * Draws the local player's level, score and experience bar and, on screens wider than 200 px,
    * the cup count, all placed relative to the bottom button row.
    */
   private void drawLevelInfo(Painter painter) {
      PlayerEquipment me = Prefs.currentScene;
      // Screens 200 px and wider use getScoreText, narrower ones getScoreLabel; exactly 200 gets
      // the long text but no cup, since the cup needs more than 200.
      String scoreText = GameCanvas.screenWidth >= 200 ? me.getScoreText() : me.getScoreLabel();
      TextRenderer.smallRenderer.drawAligned(painter, "Lvl " + me.experience + "  " + scoreText, 6, GameCanvas.screenHeight - buttonHeight - 35, 0, false);
      TextRenderer.smallRenderer.drawAligned(painter, "Exp ", 6, GameCanvas.screenHeight - buttonHeight - 19, 0, false);
      HudDrawer.drawExpBar(painter, 5, GameCanvas.screenHeight - buttonHeight - 20);
      if (GameCanvas.screenWidth > 200) {
         // The cup is centred between x 105 and panelX, for example 134 when panelX is 163.
         int cupX = (this.panelX - 105) / 2 + 105;
         painter.drawImageScaled(cupImage, cupX, GameCanvas.screenHeight - buttonHeight - 26, 3, false, false);
         String cups = "" + me.cups;
         // A negative cup count is shown as 0.
         if (me.cups < 0) {
            cups = "0";
         }

         TextRenderer.mainRenderer.draw(painter, cups, cupX, GameCanvas.screenHeight - buttonHeight - 17, 3);
      }
   }

   /**
    * slots2 becomes the array TradeScreen.applyUnlockFlags returns, so its length is whatever that
    * call gives.
    */
   private void refreshSlotData() {
      this.slots2 = TradeScreen.applyUnlockFlags(this.slots2);
   }

   /**
    * Marks the host's seat as ready, leaves other flags untouched, and rebuilds the menus because
    * several entries are host-only.
    */
   public void setHost(int turn) {
      this.hostId = turn;

      for(int i = 0; i < this.players.size(); ++i) {
         PlayerEquipment player = (PlayerEquipment)this.players.elementAt(i);
         if (player.turn == this.hostId) {
            player.isAlive = true;
         }
      }

      this.rebuildMenus();
   }

   /**
    * Vector.clone is shallow, so the PlayerEquipment objects are shared with the caller's list. If
    * the local turn is not in the list, selectedPlayer keeps its old value. setHost runs last, so
    * the rebuilt menus see the new list.
    */
   public void setRoomData(int host, int fee, Vector list) {
      this.entryFee = fee;
      this.players = (Vector)list.clone();

      for(int i = 0; i < list.size(); ++i) {
         PlayerEquipment player = (PlayerEquipment)list.elementAt(i);
         if (player.turn == Prefs.currentScene.turn) {
            this.selectedPlayer = i;
            break;
         }
      }

      this.setHost(host);
   }

   /**
    * Updates the flag only; the right soft key follows on the next update() through
    * updateMenuItems, but the room menu is not rebuilt.
    */
   public void setReady(int turn, boolean ready) {
      for(int i = 0; i < this.players.size(); ++i) {
         PlayerEquipment player = (PlayerEquipment)this.players.elementAt(i);
         if (player.turn == turn) {
            player.isAlive = ready;
         }
      }

   }

   /**
    * The tooltip floats 30 px above the player's seat and is ticked through GameCanvas.updatables.
    * The turn must be seated at an index below 8, because indexOfPlayer gives -1 for an unknown
    * turn and slotX has eight entries.
    */
   public void showFloatingText(int turn, String text, int duration) {
      int index = this.indexOfPlayer(turn);
      Tooltip tooltip = new Tooltip();
      tooltip.show(duration, this.slotX[index], this.slotY[index] - 30, text);
      GameCanvas.updatables.addElement(tooltip);
   }

   /**
    * Runs every frame from update() and picks the right soft key: Cancel while the picker is open,
    * Start for the host, otherwise Ready (Start in mode 7) replaced by Unready once the local
    * player is ready. The choice is copied into button 1, the Start button that rebuildMenus adds
    * second.
    */
   public void updateMenuItems() {
      if (!this.dialogOpen) {
         this.rightSlot = this.leaveItem;
         if (this.hostId != Prefs.currentScene.turn) {
            this.rightSlot = gameMode != 7 ? this.readyItem : this.startItem;
            this.readyItem.setLabel(Strings.readyLabel());

            for(int i = 0; i < this.players.size(); ++i) {
               PlayerEquipment player = (PlayerEquipment)this.players.elementAt(i);
               if (player.turn == Prefs.currentScene.turn && player.isAlive) {
                  this.rightSlot = new MenuItem(Strings.unreadyLabel(), new Action() {
                     @Override
                     public void run() {
                        RoomScreen.this.toggleReady();
                     }
                  });
               }
            }
         } else {
            this.rightSlot = new MenuItem(Strings.startLabel(), this.startItem.getAction());
         }
      } else {
         this.rightSlot = this.cancelItem;
      }

      // Guarded so nothing happens before rebuildMenus has added the buttons.
      if (this.items != null && this.items.size() > 1) {
         ((MenuButton)this.items.elementAt(1)).setLabel(this.rightSlot.getLabel());
         ((MenuButton)this.items.elementAt(1)).setAction(this.rightSlot.getAction());
      }

   }

   /**
    * Returns an independent copy, so the caller may change it without touching slots2.
    */
   public int[] copySlots() {
      int length = this.slots2.length;
      int[] copy = new int[length];

      for(int i = 0; i < length; ++i) {
         copy[i] = this.slots2[i];
      }

      return copy;
   }

   /**
    * Lists every other occupied seat; each entry captures its PlayerEquipment and reads
    * player.turn when tapped.
    */
   protected void buildInviteMenu() {
      Vector list = new Vector();

      for(int i = 0; i < this.players.size(); ++i) {
         final PlayerEquipment player = (PlayerEquipment)this.players.elementAt(i);
         int turn = player.turn;
         if (turn != Prefs.currentScene.turn && turn != -1) {
            list.addElement(new MenuItem(player.name, new Action() {
               @Override
               public void run() {
                  Client.getInstance().invite(player.turn);
                  GameCanvas.showRequestTimeout(Strings.inviteText() + " " + player.name);
               }
            }));
         }
      }

      GameCanvas.gameOverlay.open(list, 0);
   }

   protected void exitRoom() {
      Client.getInstance().exitRoom();
      GameCanvas.showRequestTimeout(Strings.waitMessage());
   }

   /**
    * Polled every frame by update(): a non-blank field is cleared, sent, shown above the local
    * seat for 90 frames, and followed by a 30-frame cooldown. Text typed during the cooldown stays
    * in the field and goes out on the first frame after it ends.
    */
   protected void sendChat() {
      if (this.chatCooldown == 0) {
         String text = chatInput.getText();
         if (!text.trim().equals("")) {
            chatInput.setText("");
            Client.getInstance().sendChat(text);
            this.showFloatingText(Prefs.currentScene.turn, text, 90);
            this.chatCooldown = 30;
         }
      }

   }

   /**
    * Ready players cannot be kicked; a kick clears the seat locally at once, setting turn -1 and
    * an empty name, without waiting for a reply.
    */
   protected void buildKickMenu() {
      Vector list = new Vector();

      for(int i = 0; i < this.players.size(); ++i) {
         final PlayerEquipment player = (PlayerEquipment)this.players.elementAt(i);
         int turn = player.turn;
         if (turn != Prefs.currentScene.turn && turn != -1) {
            list.addElement(new MenuItem(player.name, new Action() {
               @Override
               public void run() {
                  if (player.isAlive) {
                     GameCanvas.showMessage(Strings.cannotKickText());
                  } else {
                     Client.getInstance().kickPlayer(player.turn);
                     player.turn = -1;
                     player.name = "";
                  }
               }
            }));
         }
      }

      GameCanvas.gameOverlay.open(list, 0);
   }

   /**
    * Sends the leave request and switches to hudPanel without waiting for a reply.
    */
   protected void leaveRoom() {
      Client.getInstance().leaveRoom();
      int frame = GameCanvas.frameCounter;
      if (ResourceHolder.pendingList != null) {
      }

      GameCanvas.hudPanel.open();
   }

   /**
    * Sets useAltMaps from the mode, true only for mode 5, then opens GameCanvas.shopPanel, which
    * loadMapImages set to a MapSelectScreen.
    */
   protected void toggleMode() {
      MapSelectScreen.useAltMaps = gameMode == 5;
      GameCanvas.shopPanel.open();
   }

   /**
    * Team sizes are sent as total players, so 4 vs 4 sends 8 and 1 vs 1 sends 2.
    */
   protected void buildTeamMenu() {
      Vector list = new Vector();
      list.addElement(new MenuItem("4 vs 4", new Action() {
         @Override
         public void run() {
            Client.getInstance().setTeamSize(8);
         }
      }));
      list.addElement(new MenuItem("3 vs 3", new Action() {
         @Override
         public void run() {
            Client.getInstance().setTeamSize(6);
         }
      }));
      list.addElement(new MenuItem("2 vs 2", new Action() {
         @Override
         public void run() {
            Client.getInstance().setTeamSize(4);
         }
      }));
      list.addElement(new MenuItem("1 vs 1", new Action() {
         @Override
         public void run() {
            Client.getInstance().setTeamSize(2);
         }
      }));
      GameCanvas.gameOverlay.open(list, 0);
   }

   /**
    * Host prompt for the entry fee. Blank or negative input closes the dialog; text that
    * Integer.parseInt rejects throws inside the try and is swallowed, so the dialog stays open. A
    * fee above the host's own gold is refused with a message, for example 600 while holding 500.
    */
   protected void promptEntryFee() {
      GameCanvas.cursorPanel.showMessage(Strings.entryFeePrompt(), new Action() {
         @Override
         public void run() {
            try {
               if (MathUtil.isBlank(GameCanvas.cursorPanel.input.getText())) {
                  GameCanvas.closeDialog();
                  return;
               }

               int fee = Integer.parseInt(GameCanvas.cursorPanel.input.getText());
               if (fee < 0) {
                  GameCanvas.closeDialog();
                  return;
               }

               GameCanvas.closeDialog();
               if (fee > Prefs.currentScene.gold) {
                  GameCanvas.showMessage(Strings.insufficientGoldPrefix() + Prefs.currentScene.gold);
                  return;
               }

               // After a fee change every seat, the host's too, is marked not ready locally.
               Client.getInstance().setEntryFee(fee);

               for(int i = 0; i < RoomScreen.this.players.size(); ++i) {
                  PlayerEquipment player = (PlayerEquipment)RoomScreen.this.players.elementAt(i);
                  player.isAlive = false;
               }
            } catch (Exception e) {
            }

         }
      }, new Action() {
         @Override
         public void run() {
            GameCanvas.closeDialog();
         }
      }, 1);
      GameCanvas.cursorPanel.activate();
   }

   /**
    * Refills the shared room menu in a fixed order, adding the host-only entries (room manager,
    * mode, create room, kick, make host) only when the local turn is the host, then replaces the
    * three on-screen buttons.
    */
   public void rebuildMenus() {
      roomMenu.clear();
      MenuItem managerItem = new MenuItem(Strings.managerLabel(), new Action() {
         @Override
         public void run() {
            Vector list = new Vector();
            list.addElement(new MenuItem(Strings.entryFeeLabel(), new Action() {
               @Override
               public void run() {
                  RoomScreen.this.promptEntryFee();
               }
            }));
            list.addElement(new MenuItem(Strings.passwordLabel(), new Action() {
               @Override
               public void run() {
                  RoomScreen.this.setRoomPassword();
               }
            }));
            list.addElement(new MenuItem(Strings.teamLabel(), new Action() {
               @Override
               public void run() {
                  RoomScreen.this.buildTeamMenu();
               }
            }));
            list.addElement(new MenuItem(Strings.renameLabel(), new Action() {
               @Override
               public void run() {
                  RoomScreen.this.renameRoom();
               }
            }));
            GameCanvas.gameOverlay.open(list, 0);
         }
      });
      MenuItem kickItem = new MenuItem("Kick..", new Action() {
         @Override
         public void run() {
            RoomScreen.this.buildKickMenu();
         }
      });
      int playerIndex = this.selectedPlayer;
      if (this.hostId == Prefs.currentScene.turn) {
         roomMenu.addElement(managerItem);
      }

      roomMenu.addElement(this.quickMatchItem);
      if (this.hostId == Prefs.currentScene.turn) {
         roomMenu.addElement(this.modeItem);
         roomMenu.addElement(this.autoJoinItem);
      }

      // Exit Room is offered when the local player is not ready or is the host.
      if (playerIndex != -1 && (!((PlayerEquipment)this.players.elementAt(playerIndex)).isAlive || this.hostId == Prefs.currentScene.turn)) {
         roomMenu.addElement(this.exitItem);
      }

      // hasOthers becomes true when any seat holds a turn other than the local one and -1.
      boolean hasOthers = false;

      for(int i = 0; i < this.players.size(); ++i) {
         int turn = ((PlayerEquipment)this.players.elementAt(i)).turn;
         if (turn != Prefs.currentScene.turn && turn != -1) {
            hasOthers = true;
            break;
         }
      }

      if (hasOthers) {
         roomMenu.addElement(this.inviteItem);
      }

      if (hasOthers && this.hostId == Prefs.currentScene.turn) {
         roomMenu.addElement(kickItem);
      }

      if (hasOthers && this.hostId == Prefs.currentScene.turn) {
         // This entry opens buildBanMenu, whose entries transfer the host role.
         MenuItem banItem = new MenuItem(Strings.makeHostLabel(), new Action() {
            @Override
            public void run() {
               RoomScreen.this.buildBanMenu();
            }
         });
         roomMenu.addElement(banItem);
      }

      roomMenu.addElement(this.logoutItem);
      roomMenu.addElement(this.settingsItem);
      roomMenu.addElement(this.leaveItem);
      // Add order matters: updateMenuItems rewrites the button at index 1, which must be the Start
      // button.
      this.items.clear();
      // Buttons sit 5 px above the bottom edge; on a 240-wide screen the Start button's x is 240 -
      // 67 = 173.
      Point menuPosition = new Point(5, GameCanvas.screenHeight - 25 - 5);
      MenuButton menuButton = new MenuButton("Menu", MenuButton.buttonImage, menuPosition, new Action() {
         @Override
         public void run() {
            GameCanvas.gameOverlay.open(RoomScreen.roomMenu, 0);
         }
      });
      Point startPosition = new Point(GameCanvas.screenWidth - 62 - 5, GameCanvas.screenHeight - 25 - 5);
      MenuButton startButton = new MenuButton(Strings.startLabel(), MenuButton.buttonImage, startPosition, (Action)null);
      startButton.setAction(new Action() {
         @Override
         public void run() {
            RoomScreen.this.startGame();
         }
      });
      Point chatPosition = new Point(5, 10);
      MenuButton chatButton = new MenuButton(messageImage, chatPosition, 30);
      chatButton.setAction(new Action() {
         @Override
         public void run() {
            RoomScreen.chatInput.openEditor();
         }
      });
      this.items.add(menuButton);
      this.items.add(startButton);
      this.items.add(chatButton);
   }

   /**
    * Checks the local gold against the fee, shows a waiting notice with a 10000 ms timeout whose
    * action reports that the game could not be entered, clears used-up item slots, then sends the
    * loadout before the start request.
    */
   protected void startGame() {
      MathUtil.trace("=====> DO START GAME!!!!");

      for(int i = 0; i < this.players.size(); ++i) {
         int turn = ((PlayerEquipment)this.players.elementAt(i)).turn;
         int myTurn = Prefs.currentScene.turn;
         if (turn != -1) {
            int team = i % 2;
         }
      }

      if (this.entryFee > Prefs.currentScene.gold) {
         GameCanvas.showMessage(Strings.cannotStartText());
         return;
      }

      GameCanvas.showTimedMessage(Strings.waitingForServerText(), 10000L, new Action() {
         @Override
         public void run() {
            GameCanvas.showMessage("Không vào được game!");
         }
      });
      // Same rule as in toggleReady: with eight slots, indices 7 to 4 are cleared when items 15 to
      // 12 have level 0 or below.
      if (this.slots2 != null && this.slots2.length > 0) {
         // the last four slots are cleared when the matching item is used up
         for(int i = 0; i < this.slots2.length; ++i) {
            if (i == this.slots2.length - 1 && TradeScreen.getItem(15).level <= 0) {
               this.slots2[i] = -1;
            }

            if (i == this.slots2.length - 2 && TradeScreen.getItem(14).level <= 0) {
               this.slots2[i] = -1;
            }

            if (i == this.slots2.length - 3 && TradeScreen.getItem(13).level <= 0) {
               this.slots2[i] = -1;
            }

            if (i == this.slots2.length - 4 && TradeScreen.getItem(12).level <= 0) {
               this.slots2[i] = -1;
            }
         }
      }

      Client.getInstance().sendSlots(this.slots2);
      Client.getInstance().startMatch();
   }

   /**
    * Each entry transfers the host role to that player and shows a wait notice.
    */
   public void buildBanMenu() {
      Vector list = new Vector();

      for(int i = 0; i < this.players.size(); ++i) {
         final PlayerEquipment player = (PlayerEquipment)this.players.elementAt(i);
         int turn = player.turn;
         if (turn != Prefs.currentScene.turn && turn != -1) {
            list.addElement(new MenuItem(player.name, new Action() {
               @Override
               public void run() {
                  Client.getInstance().transferHost(player.turn);
                  GameCanvas.showRequestTimeout(Strings.waitMessage());
               }
            }));
         }
      }

      GameCanvas.gameOverlay.open(list, 0);
   }

   /**
    * Sends the avatarId of every entry, empty seats included, one request each.
    */
   public void syncPlayers() {
      for(int i = 0; i < this.players.size(); ++i) {
         PlayerEquipment player = (PlayerEquipment)this.players.elementAt(i);
         Client.getInstance().sendAvatar(player.avatarId);
      }

   }

   /**
    * Returns the first match or -1; since empty seats hold turn -1, asking for -1 returns the
    * first empty seat.
    */
   public int indexOfPlayer(int turn) {
      for(int i = 0; i < this.players.size(); ++i) {
         if (((PlayerEquipment)this.players.elementAt(i)).turn == turn) {
            return i;
         }
      }

      return -1;
   }

   /**
    * Every seat with that avatarId gets the image, so duplicates share it.
    */
   public void setPlayerImage(short avatarId, ImageWrapper image) {
      for(int i = 0; i < this.players.size(); ++i) {
         PlayerEquipment player = (PlayerEquipment)this.players.elementAt(i);
         if (player.avatarId == avatarId) {
            player.portrait = image;
         }
      }

   }

   /**
    * Returns an empty string when the turn is not seated.
    */
   public String nameOfPlayer(int turn) {
      for(int i = 0; i < this.players.size(); ++i) {
         PlayerEquipment player = (PlayerEquipment)this.players.elementAt(i);
         if (player.turn == turn) {
            return player.name;
         }
      }

      return "";
   }

   /**
    * Scrolls the picker only while the screen is open and the picker is showing.
    */
   @Override
   public void updateLogic() {
      super.updateLogic();
      if (screenReady) {
         if (this.dialogOpen) {
            dialogPanel.tickScroll();
         }

      }
   }

   /**
    * With eight slots the result is 0, 0, 1, 1, -2, -2, -2, -2; it needs at least four slots.
    */
   public void resetSlots() {
      for(int i = 0; i < this.slots2.length; ++i) {
         this.slots2[i] = -2;
      }

      this.slots2[0] = 0;
      this.slots2[1] = 0;
      this.slots2[2] = 1;
      this.slots2[3] = 1;
   }

   /**
    * Drag starts reach dialogPanel only while the picker is open.
    */
   @Override
   public void checkHoverInput(int x, int y, int pointer) {
      super.checkHoverInput(x, y, pointer);
      if (this.dialogOpen) {
         dialogPanel.onDragStart(x, y, pointer);
      }

   }

   /**
    * Even seats sit on the left (x 24 or 62) and odd seats mirror them on the right, in rows at
    * screenHeight - 128 and - 80; drawPlayers relies on this parity. On a 240 x 320 screen seat 1
    * is at (216, 192).
    */
   public void initSlotPositions() {
      this.slotX = new int[positionCount];
      this.slotY = new int[positionCount];
      this.slotX[0] = 24;
      this.slotY[0] = GameCanvas.screenHeight - 128;
      this.slotX[1] = GameCanvas.screenWidth - 24;
      this.slotY[1] = GameCanvas.screenHeight - 128;
      this.slotX[2] = 62;
      this.slotY[2] = GameCanvas.screenHeight - 80;
      this.slotX[3] = GameCanvas.screenWidth - 62;
      this.slotY[3] = GameCanvas.screenHeight - 80;
      this.slotX[4] = 62;
      this.slotY[4] = GameCanvas.screenHeight - 128;
      this.slotX[5] = GameCanvas.screenWidth - 62;
      this.slotY[5] = GameCanvas.screenHeight - 128;
      this.slotX[6] = 24;
      this.slotY[6] = GameCanvas.screenHeight - 80;
      this.slotX[7] = GameCanvas.screenWidth - 24;
      this.slotY[7] = GameCanvas.screenHeight - 80;
   }

   @Override
   public void processItems(int x, int y, int pointer) {
      super.processItems(x, y, pointer);
   }

   /**
    * Moves the player's object to index slot and puts a new PlayerEquipment at the old index; the
    * turn must be seated, since index -1 makes elementAt throw. selectedPlayer follows when the
    * local player moves.
    */
   public void moveToSlot(int turn, byte slot) {
      int index = this.indexOfPlayer(turn);
      this.players.setElementAt(this.players.elementAt(index), slot);
      this.players.setElementAt(new PlayerEquipment(), index);
      if (turn == Prefs.currentScene.turn) {
         this.selectedPlayer = slot;
      }

   }

   /**
    * With the picker open every tap goes to dialogPanel. Otherwise a tap in the map box lets the
    * host open the map screen, and a tap on the slot grid picks a slot; a double tap there also
    * opens the picker.
    */
   @Override
   public void updateSlots(int x, int y, int pointer) {
      super.updateSlots(x, y, pointer);
      MathUtil.trace("nghi ngo 1");
      if (this.dialogOpen) {
         dialogPanel.onClick(x, y, pointer);
      } else {
         MathUtil.trace("nghi ngo 2");
         int mapX = this.mapBoxX;
         int mapY = this.mapBoxY;
         int mapWidthArea = 76;
         int mapHeightArea = 46;
         // layoutMode is only ever set to 3, so the 76 x 46 hit area is centred on
         // mapBoxX/mapBoxY. Those values are the map-box position recorded by the last drawMapInfo
         // call.
         if (this.layoutMode == 3) {
            mapX -= 38;
            mapY -= 23;
         }

         // Only the host reacts to a map tap; other players' taps fall through to nothing here.
         if (GameCanvas.isPointerInRect(mapX, mapY, mapWidthArea, mapHeightArea, pointer)) {
            if (Prefs.currentScene.turn == this.hostId) {
               this.toggleMode();
            }

            MathUtil.trace("nghi ngo 3");
         } else if (GameCanvas.isPointerInRect(this.panelX - 10, this.panelY - 10, 300, 50, pointer)) {
            byte columns = 4;
            if (GameCanvas.doubleTapPending) {
               this.dialogOpen = true;
               this.topSlot = null;
               this.leftSlot = null;
            }

            if (GameCanvas.isPointerInRect(this.panelX, this.panelY, 300, 50, pointer)) {
               // slot grid cells are 18 px wide and high, as drawSlots draws them
               int slot = (y - this.panelY) / 18 * columns + (x - this.panelX) / 18;
               if (this.selectedSlot != slot) {
                  this.selectedSlot = slot;
               }
            }

            MathUtil.trace("nghi ngo 4");
         }
      }

   }

   public void reloadSlots() {
      this.refreshSlotData();
   }

   /**
    * While GameScreen.isFrozen only the panel and HUD icons are drawn. Otherwise drawMapInfo
    * records mapBoxX and mapBoxY for the next updateSlots, and super.paint draws the buttons last,
    * after the translation is reset, so they sit on top and unshifted.
    */
   @Override
   public void paint(Painter painter) {
      drawPanel(painter);
      Hud.drawIcons(painter);
      if (!GameScreen.isFrozen) {
         this.drawBackground(painter);
         this.drawPlayers(painter);
         this.drawMapInfo(painter);
         this.drawSlots(painter, this.panelX, this.panelY);
         if (this.dialogOpen) {
            // The shift binds after the subtraction, so x is (screenWidth - dialogPanel.width) / 2,
            // which centres the panel horizontally. For example, 240 and 160 give 40.
            this.drawPopup(screenWidth - dialogPanel.width >> 1, this.panelY - 102, painter);
         }

         painter.translate(-painter.getOffsetX(), -painter.getOffsetY());
         super.paint(painter);
      }
   }

   /**
    * The popup's top comes from the screen height, not from y; GameCanvas.initialized makes it
    * taller (138 vs 118 px, 4 vs 3 columns) and moves the item label from top + 95 to top + 115.
    */
   public void drawPopup(int x, int y, Painter painter) {
      int top = (GameCanvas.screenHeight - buttonHeight) / 2 - 80;
      int columns = GameCanvas.initialized ? 4 : 3;
      int height = GameCanvas.initialized ? 138 : 118;
      drawTabFrame(painter, top, columns, height, Strings.dialogTitle());
      dialogPanel.render(x, top + 25, painter, true, TradeScreen.getCounts());
      dialogPanel.setLabelPosition(GameCanvas.screenWidth / 2, top + 3);
      TextRenderer.smallRenderer.draw(painter, TradeScreen.getItem(dialogPanel.selectedIndex).label, GameCanvas.screenWidth / 2, top + (GameCanvas.initialized ? 115 : 95), 3);
   }

   /**
    * Draws the grid, then the levels of TradeScreen items 15 to 12 below the last four cells, at x
    * + 63, + 45, + 27 and + 9, the centres of the first four 18 px columns.
    */
   public void drawSlots(Painter painter, int x, int y) {
      SpriteCell.drawGrid(painter, this.slots2, this.selectedSlot, x, y, false, null);

      for(int i = 0; i < this.slots2.length; ++i) {
         if (i == this.slots2.length - 1) {
            this.drawSlotLevel(TradeScreen.getItem(15).level, x + 54 + 9, y + 28, painter);
         }

         if (i == this.slots2.length - 2) {
            this.drawSlotLevel(TradeScreen.getItem(14).level, x + 36 + 9, y + 28, painter);
         }

         if (i == this.slots2.length - 3) {
            this.drawSlotLevel(TradeScreen.getItem(13).level, x + 18 + 9, y + 28, painter);
         }

         if (i == this.slots2.length - 4) {
            this.drawSlotLevel(TradeScreen.getItem(12).level, x + 9, y + 28, painter);
         }
      }

   }

   public void drawSlotLevel(int level, int x, int y, Painter painter) {
      TextRenderer.rightRenderer.draw(painter, level + "", x, y, 0);
   }

   /**
    * Creates every MenuItem field; open() calls this before rebuildMenus, which adds these objects
    * to roomMenu, and updateMenuItems reads readyItem, startItem, leaveItem and cancelItem.
    */
   @Override
   public void onLayout() {
      this.exitItem = new MenuItem(Strings.exitRoomLabel(), new Action() {
         @Override
         public void run() {
            RoomScreen.this.exitRoom();
         }
      });
      this.inviteItem = new MenuItem(Strings.inviteLabel(), new Action() {
         @Override
         public void run() {
            RoomScreen.this.buildInviteMenu();
         }
      });
      this.quickMatchItem = new MenuItem(Strings.joinByNumberLabel(), new Action() {
         @Override
         public void run() {
            RoomScreen.this.joinByNumber();
         }
      });
      this.modeItem = new MenuItem(Strings.modeLabel(), new Action() {
         @Override
         public void run() {
            RoomScreen.this.toggleMode();
         }
      });
      this.autoJoinItem = new MenuItem(Strings.createRoomLabel(), new Action() {
         @Override
         public void run() {
            RoomScreen.this.createRoom();
         }
      });
      this.readyItem = new MenuItem(Strings.readyLabel(), new Action() {
         @Override
         public void run() {
            RoomScreen.this.toggleReady();
         }
      });
      this.startItem = new MenuItem(Strings.startLabel(), new Action() {
         @Override
         public void run() {
            RoomScreen.this.startGame();
         }
      });
      this.leaveItem = new MenuItem(Strings.leaveLabel(), new Action() {
         @Override
         public void run() {
            PlayerEquipment player = (PlayerEquipment)RoomScreen.this.players.elementAt(RoomScreen.this.selectedPlayer);
            // A ready player who is not the host must unready before leaving.
            if (player.isAlive && player.turn != RoomScreen.this.hostId) {
               GameCanvas.showMessage(Strings.cannotLeaveText());
            } else {
               RoomScreen.this.leaveRoom();
            }

         }
      });
      this.cancelItem = new MenuItem(Strings.cancelLabel(), new Action() {
         @Override
         public void run() {
            RoomScreen.this.dialogOpen = false;
         }
      });
      this.logoutItem = new MenuItem(Strings.logoutLabel(), new Action() {
         @Override
         public void run() {
            RoomScreen.this.disconnect();
         }
      });
      this.settingsItem = new MenuItem(Strings.settingsLabel(), new Action() {
         @Override
         public void run() {
            RoomScreen.this.openSettings();
         }
      });
      this.confirmItem = new MenuItem(Strings.confirmLabel(), new Action() {
         @Override
         public void run() {
            RoomScreen.this.handleSelectAction();
         }
      });
      this.leftItem = new MenuItem("Left", new Action() {
         @Override
         public void run() {
            byte map = RoomScreen.selectedMap;
            // Steps selectedMap down, wrapping from 0 to maxCharacters - 1, for example 0 to 2.
            if (map <= 0) {
               map = RoomScreen.this.maxCharacters;
            }

            RoomScreen.selectedMap = (byte)(map - 1);
         }
      });
      // Labelled as cancel: it first closes the picker, then the confirm, and only when neither is
      // open advances selectedMap, wrapping 2 back to 0.
      this.nextItem = new MenuItem(Strings.cancelLabel(), new Action() {
         @Override
         public void run() {
            if (RoomScreen.this.dialogOpen) {
               RoomScreen.this.dialogOpen = false;
            } else if (RoomScreen.this.selectionOpen) {
               RoomScreen.this.selectionOpen = false;
            } else if (RoomScreen.selectedMap < RoomScreen.this.maxCharacters - 1) {
               ++RoomScreen.selectedMap;
            } else {
               RoomScreen.selectedMap = 0;
            }

         }
      });
   }

   /**
    * Draws each occupied seat with its character preview, portrait, rank icon, name and an ok or
    * host tag, all shifted up 15 px. The early returns leave that shift in place; paint resets the
    * translation afterwards.
    */
   public void drawPlayers(Painter painter) {
      painter.translate(0, -15);
      if (this.players == null) {
         return;
      }

      if (GameScreen.isFrozen) {
         return;
      }

      // In mode 7 every entry, empty seats included, is drawn at seat 0's position.
      if (gameMode == 7) {
         for(int i = 0; i < this.players.size(); ++i) {
            PlayerEquipment player = (PlayerEquipment)this.players.elementAt(i);
            int side = i % 2 == 0 ? 0 : 1;
            byte gunIndex = player.gunIndex;
            int x = this.slotX[0] + (side == 0 ? 2 : -2);
            int y = this.slotY[0] + (GameCanvas.initialized ? 8 : 13);
            int direction = side == 0 ? 2 : 0;
            Player.drawPreview(gunIndex, 5, x, y, direction, player.equipment, painter);
            if (player.portrait != null) {
               painter.drawImage(player.portrait, this.slotX[0] - 18, this.slotY[0] - (buttonHeight - 4), 0, false);
            }

            drawCharacterIcon(player.level, this.slotX[0], this.slotY[0] - 15, Painter.flagTwo | Painter.flagOne, painter);
            if (i % 2 == 0) {
               TextRenderer.leftRenderer.draw(painter, player.name.toUpperCase(), this.slotX[0] + 5, this.slotY[0] + 15, 2);
            } else {
               TextRenderer.rightRenderer.draw(painter, player.name.toUpperCase(), this.slotX[0] + 5, this.slotY[0] + 15, 2);
            }

            if (player.isAlive && player.turn != this.hostId) {
               TextRenderer.mainRenderer.draw(painter, "ok", this.slotX[0], this.slotY[0] - 32, 2);
            }

            if (player.turn == this.hostId) {
               TextRenderer.mainRenderer.draw(painter, Strings.hostLabel(), this.slotX[0], this.slotY[0] - 32, 2);
            }
         }
      } else {
         for(int i = 0; i < this.players.size(); ++i) {
            PlayerEquipment player = (PlayerEquipment)this.players.elementAt(i);
            if (player.turn != -1) {
               // Even seats face direction 2 and use ScreenLayout.offsetX; odd seats face 0 and
               // use offsetY as their horizontal offset.
               int side = i % 2 == 0 ? 0 : 1;
               int offset = i % 2 == 0 ? ScreenLayout.offsetX : ScreenLayout.offsetY;
               byte gunIndex = player.gunIndex;
               int x = this.slotX[i] + (side == 0 ? 2 : -2) + offset;
               int y = this.slotY[i] + (GameCanvas.initialized ? 8 : 13);
               int direction = side == 0 ? 2 : 0;
               Player.drawPreview(gunIndex, 5, x, y, direction, player.equipment, painter);
               if (player.portrait != null) {
                  painter.drawImage(player.portrait, this.slotX[i] - 18 + offset, this.slotY[i] - (buttonHeight - 4), 0, false);
               }

               drawCharacterIcon(player.level, this.slotX[i] + offset, this.slotY[i] - 15, Painter.flagTwo | Painter.flagOne, painter);
               if (i % 2 == 0) {
                  TextRenderer.leftRenderer.draw(painter, player.name.toUpperCase(), this.slotX[i] + offset + 8, this.slotY[i] + 15, 2);
               } else {
                  TextRenderer.rightRenderer.draw(painter, player.name.toUpperCase(), this.slotX[i] + 5 + offset + 8, this.slotY[i] + 15, 2);
               }

               // Ready non-hosts get an ok tag; the host gets the host label in the same place
               // instead.
               if (player.isAlive && player.turn != this.hostId) {
                  TextRenderer.mainRenderer.draw(painter, "ok", this.slotX[i] + offset, this.slotY[i] - 32, 2);
               }

               if (player.turn == this.hostId) {
                  TextRenderer.mainRenderer.draw(painter, Strings.hostLabel(), this.slotX[i] + offset, this.slotY[i] - 32, 2);
               }
            }
         }
      }

      // The arrow appears only on screens taller than 220 px, and only for the alternate map list
      // or mode 5.
      if (GameCanvas.screenHeight > 220 && (MapSelectScreen.useAltMaps || gameMode == 5)) {
         // The arrow sprite index is selectedMap - 30, or selectedMap - 100 when Debug.serverType is 2.
         // For example, selectedMap 35 gives index 5. A negative index is drawn as entry 0, and an
         // index at or past spriteBytes.length draws nothing.
         int arrowIndex = selectedMap - 30;
         if (Debug.serverType == 2) {
            arrowIndex = selectedMap - 100;
         }

         // Counter values 6 to 9 show frame 0 and 0 to 5 show frame 1 in every 10-frame cycle.
         int frame = GameCanvas.frameCounter % 10 > 5 ? 0 : 1;
         if (arrowIndex < spriteBytes.length) {
            Player.drawPreview(spriteBytes[arrowIndex < 0 ? 0 : arrowIndex], frame, GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 95 - (!GameCanvas.initialized ? 0 : 4), 2, null, painter);
         }
      }

      painter.translate(0, -painter.getOffsetY());
   }

   /**
    * Each open re-derives the panel positions from the current screen size and rebuilds chatInput;
    * onLayout() must precede rebuildMenus() because the latter adds the MenuItems the former
    * creates.
    */
   @Override
   public void open() {
      super.open();
      // Turns off Player drawing and releases the playerSession, if there is one, before the lobby
      // is shown.
      Player.drawAllowed = false;
      if (GameCanvas.playerSession != null) {
         GameCanvas.playerSession.releaseResources();
         GameCanvas.playerSession = null;
      }

      this.panelX = GameCanvas.screenWidth - (18 * SpriteCell.columns + 5);
      this.panelY = GameCanvas.screenHeight - (buttonHeight + 42) + 5;
      this.centerX = GameCanvas.screenWidth / 2 - 80;
      this.centerX += 12;
      this.centerY = GameCanvas.screenHeight / 2 - 40;
      dialogPanel.setListener(new Action() {
         @Override
         public void run() {
            RoomScreen.this.handleSelectAction();
         }
      });
      this.refreshSlotData();
      dialogPanel.hint = Strings.dialogTitle();
      chatInput = new TextField();
      chatInput.left = 2;
      chatInput.top = GameCanvas.screenHeight - labelHeight - 25;
      if (GameCanvas.initialized) {
         chatInput.top = GameCanvas.screenHeight - buttonHeight - labelHeight;
      }

      chatInput.width = GameCanvas.screenWidth - 4;
      chatInput.height = labelHeight + 2;
      chatInput.setFocused(true);
      // screenReady becomes true only after chatInput exists, because update() ticks chatInput.
      screenReady = true;
      this.onLayout();
      this.rebuildMenus();
   }

   /**
    * Each frame while open: count down both cooldowns, refresh the right soft key, try to send
    * pending chat, then tick the chat field.
    */
   @Override
   public void update() {
      if (screenReady) {
         Hud.updateLanes();
         // update runs once per frame while screenReady is true, so each cooldown set to 30
         // lasts 30 calls.
         if (this.toggleCooldown > 0) {
            --this.toggleCooldown;
         }

         if (this.chatCooldown > 0) {
            --this.chatCooldown;
         }

         this.updateMenuItems();
         this.sendChat();
         chatInput.tick();
         Hud.updateLanes();
      }
   }

   /**
    * Empties the seat in place instead of removing it, so the other players keep their indices and
    * seat positions.
    */
   public void removePlayer(int turn) {
      for(int i = 0; i < this.players.size(); ++i) {
         PlayerEquipment player = (PlayerEquipment)this.players.elementAt(i);
         if (player.turn == turn) {
            player.turn = -1;
            player.name = "";
            player.isAlive = false;
         }
      }

   }

   /**
    * Resets the ready flags so only the host counts as ready.
    */
   public void updateReadyFlags() {
      for(int i = 0; i < this.players.size(); ++i) {
         PlayerEquipment player = (PlayerEquipment)this.players.elementAt(i);
         if (player.turn == this.hostId) {
            player.isAlive = true;
         } else {
            player.isAlive = false;
         }
      }

   }

   /**
    * Replaces the seat and rebuilds the menus, since invite, kick and make-host depend on who is
    * seated.
    */
   public void setPlayerAt(int index, PlayerEquipment player) {
      this.players.setElementAt(player, index);
      this.rebuildMenus();
   }

   /**
    * Unlike updateReadyFlags, this clears the host's flag too.
    */
   public void resetReadyStates(int fee) {
      this.entryFee = fee;

      for(int i = 0; i < this.players.size(); ++i) {
         PlayerEquipment player = (PlayerEquipment)this.players.elementAt(i);
         player.isAlive = false;
      }

   }

   static {
      // These values are in place before any constructor runs: slotCount2 sizes slots2 and must be
      // at least 6 for createEmptySlots, and positionCount must be at least 8 for
      // initSlotPositions.
      imageSlots = new ImageWrapper[10000];
      selectedMap = 0;
      slotCount2 = 8;
      columnCount = 4;
      frameCounter = 0;
      joinRoomHigh = -1;
      joinRoomLow = -1;
      roomMenu = new Vector();
      characterNames = new String[]{"GUNNER", "MISS 6", "ELECTICIAN", "KING KONG", "ROCKETER", "GRANOS", "CHICKY", "TARZAN", "APACHE", "MAGENTA", "LASER GIRL", "COW GIRL"};
      // Read once when this class initialises, so GameConfig.mapCount must already be set by then.
      mapTotal = GameConfig.mapCount;
      positionCount = 8;
   }
}
