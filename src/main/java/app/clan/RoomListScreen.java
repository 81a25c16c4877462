/*
 * Shows a scrollable list of rooms received through setRooms and lets the player join the selected
 * room, leave, or join by number. Rows whose strength is -1 are drawn as section headers; the
 * others are entries. Drags set scrollOffset, and updateLogic eases scrollPos toward it each tick;
 * drawRooms uses scrollPos as the vertical shift. A release selects the row under the pointer, and
 * a double tap on the row already selected runs topSlot, which joins it. open calls buildButtons,
 * which creates topSlot and the static joinButton that the menu action reads.
 */
package app.clan;

import app.core.ImageWrapper;
import app.core.Painter;
import app.snow.Hud;
import app.ui.GameCanvas;
import dialog.Client;
import dialog.MenuItem;
import game.ScreenLayout;
import game.ui.Action;
import game.ui.CharacterData;
import game.ui.MathUtil;
import game.ui.MenuButton;
import game.ui.Strings;
import game.ui.TextRenderer;
import pack.Point;

import java.util.Vector;

public class RoomListScreen extends MapPanel {
    public static String[] roomNames;
    public static MenuItem joinButton;
    /**
     * These three images are read from GameScreen's static fields when this class is initialised,
     * so they hold whatever those fields contain at that moment.
     */
    public static ImageWrapper roomIcon = GameScreen.imgStat;
    public static ImageWrapper headerTile = GameScreen.imgTrs;
    public static ImageWrapper selectedTile = GameScreen.imgIcon;
    /**
     * Largest scrollOffset allowed, in pixels. updateScrollLimits sets it and never leaves it
     * below 0.
     */
    public int maxScroll;
    /**
     * Index into rooms of the highlighted row. It is -1 after setRooms with an empty list.
     */
    public int selectedIndex;
    public boolean needsRedraw;
    /**
     * scrollOffset is the target set by dragging, and scrollPos is the drawn position that
     * updateOffset moves toward it. scrollFraction keeps the sub-pixel remainder in sixteenths.
     */
    public int scrollOffset;
    public int scrollPos;
    public int scrollFraction;
    public int scrollVelocity;
    /**
     * Extra height taken off the visible area in updateScrollLimits; it stays 0 in this class.
     */
    int bottomPadding = 0;

    public String title = "Room";
    public Vector<CharacterData> rooms = new Vector<CharacterData>();
    /**
     * dragStartOffset holds scrollPos at the first move of a drag. dragging marks that a drag has
     * begun and is cleared on release in updateSlots.
     */
    int dragStartOffset = 0;
    boolean dragging = false;

    public RoomListScreen() {
        label = getClass().getName();
    }

    /**
     * Draws each row from the top, shifted up by scrollPos. yOffset adds up row heights: in the
     * initialized layout headers take 43 px and entries 40 px, otherwise labelHeight + 3 and
     * labelHeight.
     */
    private void drawRooms(Painter painter) {
        if (GameCanvas.initialized){
            painter.translate(0, 6);
        }
        painter.translate(0, -this.scrollPos);
        int yOffset = 0;
        int padding;
        // In the initialized layout, padding widens the highlight bar by 10 px above and below the
        // row.
        if (GameCanvas.initialized){
            padding = 10;
        } else {
            padding = 0;
        }

        for (int i = 0; i < this.rooms.size(); i++) {
            CharacterData room = this.rooms.elementAt(i);

            // Header rows are never highlighted, even when selectedIndex points at one.
            if (i == this.selectedIndex && room.strength != -1) {
                painter.setColor(0xffdb49);
                painter.drawTexture(1, yOffset + 3 - padding, GameCanvas.screenWidth - 2, labelHeight + 2 * padding, false);
            }

            if (room.strength == -1) {
                if (!GameCanvas.initialized){
                    // Tiles the header image across the screen width, stepping by its frame
                    // height. The <= bound adds one more tile to cover a partial remainder.
                    for (int j = 0; j <= GameCanvas.screenWidth / headerTile.getFrameHeight(); j++) {
                        painter.drawImage(headerTile, j * headerTile.getFrameHeight(), yOffset + 2, 0, false);
                    }
                }

                TextRenderer.smallFont.drawText(painter, room.name.toUpperCase(), 10,  (yOffset + 3), 0);
                yOffset += (GameCanvas.initialized) ? 43 : labelHeight + 3;
            } else {
                // Picks the icon frame from luck, with frames 14 px tall. For example, a 140 px
                // image has 10 frames: luck 5 gives frame 5 at offset 70, while luck 2 gives 8,
                // which is not below 7, so the frame at offset 0 is drawn.
                int maxFrame = roomIcon.getFrameHeight() / 14;
                int frameNumber = maxFrame - room.luck;
                if(frameNumber < 7){
                    painter.drawTileFlipped(roomIcon, 0, frameNumber * 14 * Painter.scale, 12* Painter.scale, 14* Painter.scale , 0, 10,  (yOffset + 6), 0, false, true);
                }else{
                    frameNumber = room.luck;
                    painter.drawTileFlipped(roomIcon, 0,frameNumber * 0, 12* Painter.scale , 14 * Painter.scale, 0, 10,  (yOffset + 6), 0, false, true);
                }

                // A numeric name is shown as the level label followed by strength.
                if (MathUtil.isNumeric(room.name)){
                    TextRenderer.mainFont.drawText(painter, Strings.levelLabel() + " " + room.strength, 30,  (yOffset + 5), 0);
                } else {
                    TextRenderer.mainFont.drawText(painter, room.name, 30,  (yOffset + 5), 0);
                }
                // Only entries whose intellect is not -1 show their title, right-aligned at the
                // screen edge.
                if (room.intellect != -1) {
                    TextRenderer.mainFont.drawText(painter, room.title, GameCanvas.screenWidth - 5,  (yOffset + 5), 1);
                }

                // A nonzero level is shown with the unit label, right-aligned 35 px in from the
                // edge.
                if (room.level != 0){
                    TextRenderer.mainFont.drawText(painter, room.level + " " + Strings.unitLabel(), GameCanvas.screenWidth - 35 ,  (yOffset + 5), 1);
                }
                yOffset += (GameCanvas.initialized) ? 40 : labelHeight;
            }
        }

    }

    /**
     * Resets scrolling to the top and sets the selection to index 1, or to the last row of a
     * shorter list (-1 when it is empty).
     */
    private void updateScrollLimits() {
        this.scrollOffset = 0;
        this.scrollPos = 0;
        this.selectedIndex = Math.min(1, this.rooms.size() - 1);
        // The row height must match drawRooms and updateSlots. Example: 10 rooms at 40 px on a 320
        // px screen give 400 - 250 = 150 as maxScroll.
        int entryHeight = (GameCanvas.initialized) ? 40 : labelHeight;
        int visibleHeight = GameCanvas.screenHeight - 70 - this.bottomPadding;
        int totalHeight = this.rooms.size() * entryHeight;
        this.maxScroll = totalHeight - visibleHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
    }

    private void leaveRoom() {
        // Request type 0 carries no room data. It is followed by a wait message with a request
        // timeout.
        Client.getInstance().requestRoom((byte) 0, (byte) -1, null);
        GameCanvas.showRequestTimeout(Strings.waitMessage());
    }

    /**
     * Rebuilt on each open. topSlot joins the selected row when a double tap in updateSlots
     * triggers it. joinButton is static so the Menu action can reach it. Only two buttons go into
     * items: Back at bottom-right, which opens the HUD panel, and Menu at bottom-left, which opens
     * an overlay holding join and leave.
     */
    private void buildButtons() {
        this.topSlot = new MenuItem(Strings.enterRoomLabel(), new Action() {
            @Override
            public void run() {
                joinSelectedRoom();
            }
        });
        joinButton = new MenuItem(Strings.joinLabel(), new JoinRoomAction(this));
        MenuItem leaveItem = new MenuItem(Strings.leaveLabel(), new Action() {
            @Override
            public void run() {
                leaveRoom();
            }
        });
        MenuItem backAction = new MenuItem(Strings.backLabel(), new Action() {
            @Override
            public void run() {
                GameCanvas.hudPanel.open();
            }
        });
        MenuItem menuAction = new MenuItem( "Menu", new Action() {
            @Override
            public void run() {
                Vector items = new Vector();
                items.add(RoomListScreen.joinButton);
                items.add(new MenuItem(Strings.leaveLabel(), new Action() {
                    @Override
                    public void run() {
                        RoomListScreen.this.leaveRoom();
                    }
                }));
                GameCanvas.gameOverlay.open(items, 0);
            }
        });
        // Cleared first so reopening the screen does not stack duplicate buttons.
        this.items.clear();


        this.items.add(new MenuButton(backAction, new Point(ScreenLayout.scaledWidth - 62 - 5, ScreenLayout.scaledHeight - 22- 5)));
        this.items.add(new MenuButton(menuAction, new Point(5, ScreenLayout.scaledHeight - 22 - 5)));
    }

    /**
     * Copies the given elements, which are read as CharacterData, then resets scroll and
     * selection.
     */
    public void setRooms(Vector roomList) {
        this.rooms.clear();
        this.rooms.addAll(roomList);
        updateScrollLimits();
    }

    @Override
    public void updateLogic() {
        super.updateLogic();
        updateOffset();
    }

    @Override
    public void updateOffset() {
        if (this.scrollPos != this.scrollOffset) {
            // Moves a quarter of the remaining distance per tick. For example, target 100 and
            // position 0 give velocity 400 and a step of 400 >> 4 = 25, with remainder 400 & 15 =
            // 0.
            this.scrollVelocity = this.scrollOffset - this.scrollPos << 2;
            this.scrollFraction += this.scrollVelocity;
            this.scrollPos += this.scrollFraction >> 4;
            this.scrollFraction &= 0xf;
        }

        // Once the eased position nears the target, a position past either end pulls the target
        // back to that edge.
        if (Math.abs(this.scrollOffset - this.scrollPos) < 15 && this.scrollPos < 0) {
            this.scrollOffset = 0;
        }

        if (Math.abs(this.scrollOffset - this.scrollPos) < 10
                && this.scrollPos > this.maxScroll) {
            this.scrollOffset = maxScroll;
        }
    }

    @Override
    public void checkHoverInput(int x, int y, int pointer) {
        super.checkHoverInput(x, y,  pointer);

        if (!dragging) {
            this.dragStartOffset = this.scrollPos;
            dragging = true;
        }

        // Raising the finger 30 px above where it touched down raises the target by 30. The result
        // is clamped to 0..maxScroll.
        this.scrollOffset = this.dragStartOffset + (GameCanvas.touchDownY[pointer] - y);

        if (this.scrollOffset < 0) {
            this.scrollOffset = 0;
        }

        if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.maxScroll;
        }
    }

    @Override
    public void processItems(int mouseX, int mouseY, int pointer) {
        super.processItems(mouseX, mouseY,  pointer);
    }


    @Override
    public void updateSlots(int mouseX, int mouseY, int pointer) {
        super.updateSlots(mouseX, mouseY,  pointer);
        // Release ends the drag, so the next move records a fresh start offset.
        dragging = false;
        int entryHeight = (GameCanvas.initialized) ? 40 : labelHeight;
        // Example: offset 0, tap at y 85, rows 40 px give row (0 + 85 - 5) / 40 = 2.
        int itemIndex = (this.scrollOffset + mouseY - 5) / entryHeight;

        // Only taps above the bottom 44 px band, where the buttons sit, affect the rows.
        if (GameCanvas.isPointerInRect(0, 0, MapPanel.screenWidth, GameCanvas.screenHeight - 44, pointer)) {
            // This check runs before the selection updates, so the double tap must land on the row
            // that was already selected.
            if (itemIndex == this.selectedIndex && topSlot != null && GameCanvas.doubleTapPending) {
                topSlot.action.run();
            }

            // Taps outside the row range keep the current selection.
            if (itemIndex< 0 || itemIndex>= this.rooms.size()){
            } else {
                this.selectedIndex = itemIndex;
            }

            if (rooms != null && rooms.size() > 0){

                CharacterData room = this.rooms.elementAt(this.selectedIndex);
                MathUtil.log("roomList = "  + room.strength + " " + room.intellect + " " + room.charisma);
            }
        }
    }

    @Override
    public void paint(Painter painter) {
        // Rows are drawn after the panel and HUD icons, and super.paint draws the buttons last, on
        // top.
        drawPanel(painter);
        Hud.drawIcons(painter);
        drawRooms(painter);
        super.paint(painter);
    }

    @Override
    public void open() {
        super.open();
        buildButtons();
    }

    @Override
    public void update() {
        super.update();
        Hud.updateLanes();
    }

    /**
     * index must lie within rooms, or elementAt throws ArrayIndexOutOfBoundsException.
     */
    public void setRoomName(int index, String name) {
        ((CharacterData)this.rooms.elementAt(index)).name = name;
    }

    protected void joinSelectedRoom() {
        MathUtil.log("==================> 1 do select room");
        int selectedRoom = this.selectedIndex;
        // -1 means the list was empty when it was last set.
        if (selectedRoom == -1) {
            return;
        }

        CharacterData room = this.rooms.elementAt(selectedRoom);
        String log;
        // intellect -1 sends request type 1 with luck. Otherwise the room name and level are stored
        // in RoomScreen before joinGame.
        if (room.intellect == -1) {
            Client.getInstance().requestRoom((byte) 1, room.luck, "");
            log = "==================>  do joinBoard 1 ";
        } else {
            RoomScreen.roomName = Strings.roomLabel() + " " + room.intellect;
            RoomScreen.roomLevel = room.strength;
            Client.getInstance().joinGame(room.strength, room.intellect, "");
            log = "==================>  do joinBoard 2 ";

        }
        MathUtil.log(log);
        // The timed action replaces the wait message with the no-answer text if no reply closes it
        // within 10000L.
        GameCanvas.showTimedMessage(Strings.waitMessage(), 10000L, new Action() {
            @Override
            public void run() {
                GameCanvas.showMessage( Strings.roomNoAnswerText());
            }
        });
    }
}
