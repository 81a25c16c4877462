/*
 * Holds a scrollable mailbox of ListEntry messages, drawn as a box over the screen it was opened
 * from. openFrom must come first: it stores parentScreen, which paint draws underneath and goBack
 * reopens, and builds the Menu and Back buttons. Dragging sets targetScroll, clamped to
 * 0..maxScroll, and update eases scrollOffset toward it each tick. Releasing selects a 40-unit
 * row, and a second tap on the same row opens that message with Reply and Close. The Menu button
 * offers remove, remove all, info and join-room actions, each except info working on
 * selectedIndex.
 */
package app.clan;

import app.core.Painter;
import app.ui.GameCanvas;
import app.ui.Prefs;
import dialog.Client;
import dialog.MenuItem;
import game.ScreenLayout;
import game.ui.Action;
import game.ui.CounterPanel;
import game.ui.ListEntry;
import game.ui.MathUtil;
import game.ui.MenuButton;
import game.ui.Strings;
import game.ui.TextRenderer;
import pack.Point;
import pack.Rect;

import java.util.Vector;

public class MailScreen extends MapPanel {
    /**
     * Fractional scroll progress in sixteenths, carried between updateOffset calls.
     */
    public int scrollRemainder;
    public int scrollSpeed;
    public int maxScroll;
    /**
     * Horizontal shift added to the whole box in paint; update halves it toward 0 each tick.
     */
    public int flingVelocity;
    public MapPanel parentScreen;
    private MenuItem backButton;
    /**
     * Row under selection; it can be -1 on an empty list, so each action that uses it checks the
     * range first.
     */
    int selectedIndex;
    public int targetScroll;
    public int scrollOffset;
    /**
     * Newest message is at index 0, since addMessage inserts at the front.
     */
    public Vector messages = new Vector();
    /**
     * Offset captured at the first move of a drag; updateSlots clears dragStarted on release.
     */
    int dragStartOffset = 0;
    boolean dragStarted = false;
    
    public MailScreen() {
        // Also run by a double tap on the already selected row in updateSlots.
        topSlot = new MenuItem(Strings.getItemLabel(), new Action() {
            public void run() {
                MailScreen.this.showMessageMenu();
            }
        });
        startX = 10;
        startY = 20;
        endX = GameCanvas.screenWidth - 20;
        endY = GameCanvas.screenHeight - 60;

        leftScroll = new Rect(10, 20, endX, 25);
        topScroll = new Rect(startX, startY + leftScroll.getHeight(), endX, endY - leftScroll.getHeight());
        rightScroll = new Rect(startX, topScroll.getHeight() + topScroll.getY(), endX, 27);
        // endY is replaced by the summed heights of the three rects.
        endY = leftScroll.height + topScroll.height + rightScroll.height;
    }
    
    private void drawItems(Painter painter) {
        // Moves below the title and the header bar, then clips so rows scroll under them.
        painter.translate(0, labelHeight + 25);
        painter.setBounds(0, 0, GameCanvas.screenWidth - 20, GameCanvas.screenHeight - 25 - 21 - 40 - labelHeight - 25);
        // Shifting by -scrollOffset puts row i at 40*i - scrollOffset; the 40-unit pitch matches
        // the division in updateSlots and the multiplier in maxScroll.
        painter.translate(0, (-scrollOffset));
        int rowY = 0;

        for(int i = 0; i < messages.size(); ++i) {
            if(i == selectedIndex) {
                painter.setColor(16765440);
                painter.drawTexture(2, rowY, GameCanvas.screenWidth - 21 - 2, 38, true);
            }

            ListEntry entry = (ListEntry)messages.elementAt(i);
            painter.drawImage(CounterPanel.images[entry.selected ? 1 : 0], 10, rowY + 4, 0, true);
            TextRenderer.bodyFont.drawText(painter, entry.title, 30, rowY + 3, 0);
            // Only the first wrapped line of the description is shown, with an ellipsis; the full
            // text appears in the showMessageMenu popup.
            String[] lines = TextRenderer.bodyFont.wrapText(entry.description, GameCanvas.screenWidth - 180);
            TextRenderer.bodyFont.drawText(painter, lines[0] + "...", 10, rowY + labelHeight, 0);
            rowY += 40;
        }
    }
    
    protected void showMessageMenu() {
        // Does nothing when selectedIndex is out of range, e.g. -1 on an empty list.
        int index = this.selectedIndex;
        if (index >= 0 && index < this.messages.size()) {
            ListEntry entry = (ListEntry) this.messages.elementAt(this.selectedIndex);
            Action replyAction = new Action() {
                public void run() {
                    reply();
                }
            };
            GameCanvas.popupManager.showPersistent(entry.description, new MenuItem(Strings.getReplyLabel(), replyAction), null, new MenuItem(Strings.getCloseLabel(), new Action() {
                public void run() {
                    GameCanvas.closeDialog();
                }
            }));
            GameCanvas.popupManager.setActiveMessage();
        }
    }
    
    protected void reply() {
        if (this.messages.size() <= 0) {
            return;
        }
        int index = this.selectedIndex;
        if (index >= 0 && index < this.messages.size()) {
            // While shakeFrames is positive, only a message is shown. A reply sets it to 100, so
            // the next reply waits until it is no longer positive.
            if (GameCanvas.shakeFrames > 0) {
                GameCanvas.showMessage(Strings.getFullMessage());
            } else {
                ListEntry entry = (ListEntry) this.messages.elementAt(this.selectedIndex);
                GameCanvas.cursorPanel.showMessage(Strings.getReplyPrompt() + entry.title + ":", new Action() {
                    public void run() {
                        // selectedIndex is read again when the reply is confirmed, so it goes to
                        // whichever row is selected at that moment.
                        ListEntry selected = (ListEntry) messages.elementAt(selectedIndex);
                        String name = GameCanvas.cursorPanel.input.getText();
                        // Blank input only closes the dialog; nothing is sent and shakeFrames is
                        // left unchanged.
                        if (MathUtil.isBlank(name)) {
                            GameCanvas.closeDialog();
                            return;
                        } else {
                            int entryIndex = selected.index;
                            // The reply is addressed by the entry's index field, not by its
                            // position in the list.
                            Client.getInstance().sendMessage(entryIndex, name);
                            selected.enabled = true;
                            GameCanvas.showMessage(Strings.getReplySentText());
                            GameCanvas.shakeFrames = 100;
                        }
                    }
                }, new Action() {
                    public void run() {
                        GameCanvas.closeDialog();
                    }
                }, 0);
                GameCanvas.cursorPanel.activate();
            }
        }
    }

    
    public void buildButtons() {
        Action menuAction = new Action() {
            public void run() {
                Vector entries = new Vector();
                entries.addElement(new MenuItem(Strings.getRemoveLabel(), new Action() {
                    public void run() {
                        removeSelectedItem();
                    }
                }));
                entries.addElement(new MenuItem(Strings.getRemoveAllLabel(), new Action() {
                    public void run() {
                        clearItems();
                    }
                }));
                entries.addElement(new MenuItem(Strings.getInfoLabel(), new Action() {
                    public void run() {
                        GameCanvas.showMessage(Strings.getInfoMessage());
                    }
                }));
                entries.addElement(new MenuItem(Strings.getJoinRoomLabel(), new Action() {
                    public void run() {
                        joinRoom();
                    }
                }));
                GameCanvas.gameOverlay.open(entries, 0);
            }
        };
        MenuItem menuItem = new MenuItem("Menu", menuAction);
        Action backAction = new Action() {
            public void run() {
                goBack();
            }
        };
        this.backButton = new MenuItem(Strings.getBackLabel(), backAction);
        // Clearing before adding keeps the two buttons from doubling when openFrom runs again.
        this.items.clear();
        MenuButton menuButton = new MenuButton(menuItem, new Point(10, ScreenLayout.scaledHeight - 22 - 5));
        MenuButton backMenuButton = new MenuButton(this.backButton, new Point(ScreenLayout.scaledWidth - 62 - 5, ScreenLayout.scaledHeight - 22 - 5));
        this.items.add(menuButton);
        this.items.add(backMenuButton);
    }
    
    @Override
    public void updateOffset() {
        if(this.scrollOffset != this.targetScroll) {
            // Moves a quarter of the remaining distance per tick in 1/16 steps: target 100 from 0
            // gives speed 400, offset +25, remainder 0; then a gap of 75 gives 300, offset +18 to
            // 43, with remainder 12 kept for later.
            this.scrollSpeed = this.targetScroll - this.scrollOffset << 2;
            this.scrollRemainder += this.scrollSpeed;
            this.scrollOffset += this.scrollRemainder >> 4;
            this.scrollRemainder &= 15;
        }
    }
    
    @Override
    public void checkHoverInput(int x, int y, int pointerID) {
        super.checkHoverInput(x, y, pointerID);
        if(!this.dragStarted) {
            // Recording the start offset once per drag makes the target relative to where
            // scrolling began, not to the previous event.
            this.dragStartOffset = this.scrollOffset;
            this.dragStarted = true;
        }

        // Dragging upward raises the offset: start 40, touch-down at y 200, pointer now at 150
        // gives 90.
        this.targetScroll = this.dragStartOffset + (GameCanvas.touchDownY[pointerID] - y);
        if(this.targetScroll > this.maxScroll) {
            this.targetScroll = this.maxScroll;
        }

        // Checked after the upper clamp, so a negative maxScroll (few messages) still ends at 0.
        if(this.targetScroll < 0) {
            this.targetScroll = 0;
        }
    }
    
    @Override
    public void processItems(int x, int y, int pointerID) {
        super.processItems(x, y, pointerID);
    }
    
    @Override
    public void updateSlots(int x, int y, int pointerID) {
        super.updateSlots(x, y, pointerID);
        this.dragStarted = false;
        if(GameCanvas.isPointerInRect(0, 20, screenWidth, GameCanvas.screenHeight - 60, pointerID)) {
            int listTop = labelHeight * 2 + 10 + 10;
            // With labelHeight 20 the list starts at 60; y 150 at targetScroll 0 gives row 2, and
            // integer division turns small negative values into row 0.
            int row = (this.targetScroll + y - listTop) / 40;
            // The unclamped row is compared, so a double tap opens the message only on the row
            // already selected.
            if(row == this.selectedIndex && this.topSlot != null && GameCanvas.doubleTapPending) {
                this.topSlot.action.run();
            }

            this.selectedIndex = row;
            if(this.selectedIndex < 0) {
                this.selectedIndex = 0;
            }

            // On an empty list this leaves selectedIndex at -1.
            if(this.selectedIndex >= this.messages.size()) {
                this.selectedIndex = this.messages.size() - 1;
            }
        }

    }
    
    @Override
    public void paint(Painter painter) {
        if(this.parentScreen != null) {
            // Drawn first so the mail box overlays the previous screen.
            this.parentScreen.paint(painter);
        }

        painter.setBounds(10, 20, ScreenLayout.scaledWidth - 19, ScreenLayout.scaledHeight - 59);
        painter.setColor(13302783);
        painter.drawTexture(10, 20, ScreenLayout.scaledWidth - 20, ScreenLayout.scaledHeight - 60, false);
        painter.setColor(5215093);
        painter.drawRectOutline(10, 20, ScreenLayout.scaledWidth - 20, ScreenLayout.scaledHeight - 60, false);
        painter.translate(10, 20);
        // From here on all drawing moves with flingVelocity.
        painter.translate(this.flingVelocity, 0);
        TextRenderer.titleFont.drawText(painter, Strings.getMailTitle(), 10, 3, 0);
        painter.setColor(1407674);
        painter.drawTexture(1, 25, GameCanvas.screenWidth - 21, labelHeight, false);
        TextRenderer.headerFont.drawText(painter, Strings.getLeftHeader(), 10, 28, 0);
        TextRenderer.headerFont.drawText(painter, Strings.getReplyLabel(), GameCanvas.screenWidth - 45, 28, 2);
        if(this.messages.size() == 0) {
            TextRenderer.bodyFont.drawTextAligned(painter, Strings.getEmptyLine1(), GameCanvas.screenOrientation - 10, 50, 2, false);
            TextRenderer.bodyFont.drawTextAligned(painter, Strings.getEmptyLine2(), GameCanvas.screenOrientation - 10, 75, 2, false);
            TextRenderer.bodyFont.drawTextAligned(painter, Strings.getEmptyLine3(), GameCanvas.screenOrientation - 10, 90, 2, false);
        }

        drawItems(painter);
        // super.paint draws the Menu and Back buttons last, above the list.
        super.paint(painter);
    }
    
    @Override
    public void openFrom(MapPanel parent) {
        this.label = this.getClass().getName();
        this.parentScreen = parent;
        // Resets GameCanvas.updatables and pendingScreen.count before the buttons are rebuilt and
        // the panel opens.
        GameCanvas.updatables.removeAllElements();
        GameCanvas.pendingScreen.count = 0;
        this.buildButtons();
        super.open();
    }
    
    @Override
    public void update() {
        if(this.flingVelocity != 0) {
            // Halves toward 0: 8 goes 4, 2, 1, 0. A negative value stalls, since -8 goes -4, -2,
            // -1 and then -1 + (1 >> 1) stays -1, which the next check sets to 0.
            this.flingVelocity += -this.flingVelocity >> 1;
        }

        if(this.flingVelocity == -1) {
            this.flingVelocity = 0;
        }

        this.updateOffset();
    }
    
    public void addMessage(ListEntry entry) {
        this.messages.insertElementAt(entry, 0);
        // Content height minus visible height: 12 messages on a 480-high screen give 480 - 380 =
        // 100; shorter lists give a negative value that drag clamping turns into 0. selectedIndex
        // is not shifted, so it keeps its row number.
        this.maxScroll = this.messages.size() * 40 - (GameCanvas.screenHeight - 100);
    }
    
    protected void joinRoom() {
        int index = this.selectedIndex;
        if (index >= 0 && index < this.messages.size()) {
            ListEntry entry = (ListEntry) this.messages.elementAt(this.selectedIndex);

            // Check if it's in the current scene
            int eIndex = entry.index;
            // A join is requested only when the entry's index differs from the current scene's
            // turn value; otherwise nothing happens.
            int cSceneId = Prefs.currentScene.turn;
            if (eIndex != cSceneId) {
                Client  client = Client.getInstance();
                client.joinItem(entry.index);
                GameCanvas.showRequestTimeout(Strings.getJoiningText() + "...");
            }
        }
    }
    protected void goBack() {
        // Needs parentScreen, which only openFrom sets.
        this.parentScreen.open();
    }
    
    protected void removeSelectedItem() {
        int index = this.selectedIndex;
        if (index >= 0 && index < this.messages.size()) {
            // selectedIndex is left as is; removing the last row leaves it equal to the size,
            // which the range checks treat as no selection.
            this.messages.removeElementAt(this.selectedIndex);
        }

        this.maxScroll = this.messages.size() * 40 - (GameCanvas.screenHeight - 100);
    }
    
    protected void clearItems() {
        // With the list empty, the range checks make every selection-based action do nothing.
        this.messages.removeAllElements();
    }
}
