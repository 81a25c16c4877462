/*
 * Lays out map icons in a scrollable grid and sends a join request for the one chosen. useAltMaps
 * picks which entries of GameConfig.mapEntries appear: those marked bossMap in alt mode, the
 * others otherwise, numbered in list order as grid cells. open runs initMaps, which sizes the
 * grid, sets the scroll limit, adds a Close button and centres the selected row; updateLogic then
 * eases scrollOffset toward targetScroll. Releasing a pointer selects a cell, and a second tap on
 * the selected cell calls selectMap. selectedMap and selectedDrawIndex are static, so every
 * instance shares them.
 */
package app.clan;

import app.core.ImageWrapper;
import app.core.Painter;
import app.frame.GameConfig;
import app.ui.GameCanvas;
import dialog.Client;
import game.Debug;
import game.ScreenLayout;
import game.ui.Action;
import game.ui.MathUtil;
import game.ui.MenuButton;
import game.ui.Strings;
import game.ui.TextRenderer;
import pack.Point;

public class MapSelectScreen extends MapPanel {
    public static boolean useAltMaps;
    /**
     * Icons indexed by map id; a null slot leaves its cell without an icon.
     */
    public static ImageWrapper[] mapIcons = new ImageWrapper[10000];
    public static ImageWrapper[] mapIconsAlt = new ImageWrapper[10000];
    public static ImageWrapper leftTabIcon = GameScreen.imgPlaceholder;
    public static ImageWrapper rightTabIcon = GameScreen.imgCurMapPos;
    public static ImageWrapper midTabIcon = GameScreen.imgMainLogo;
    public static ImageWrapper bgIcon = GameScreen.imgArrowRed;
    static int screenCenterX;
    static int mapCount = GameConfig.mapCount;
    static int[] tabIconIndex;
    static int[] tabX;
    static int[] tabY;
    /**
     * Grid cell index among the shown maps, not an index into mapEntries; selectedDrawIndex holds
     * that one.
     */
    static int selectedMap = 0;
    public static int selectedDrawIndex = 0;
    static int[] columnX = new int[mapCount];
    static int columnSpacing = 100;
    static int cellWidth = 80;
    static int cellHeight = 50;
    int gridStartX;
    static boolean layoutReady = false;
    static int mapLoadState = 0;
    static int mapLoadCount = 0;
    static int mapLoadTimer = 0;

    static int mapScrollLimit = 80;

    public int maxScroll;

    int columnCount;
    int gridOriginX;
    int rowCount;

    public int visibleMapCount;

    public int targetScroll;
    public int scrollOffset;
    public int scrollRemainder;
    public int scrollSpeed;

    int dragStartOffset = 0;
    boolean dragStarted = false;

    public MapSelectScreen() {
        this.label = getClass().getName();
    }

    private void drawMaps(Painter painter) {
        painter.translate(0, -scrollOffset);
        // In alt mode, names are looked up past the other mode's maps: mapCount 40 with 10 sprite
        // entries gives an offset of 30.
        int mapOffset=  useAltMaps ? GameConfig.mapCount - RoomScreen.spriteBytes.length : 0;
        if(useAltMaps) {
            int curIndex=0;
            for(int i = 0; i < GameConfig.mapEntries.size(); ++i) {
                byte mapId = GameConfig.mapEntries.elementAt(i).mapId;
                if(GameConfig.mapEntries.elementAt(i).bossMap) {
                    // curIndex counts only shown maps; with 5 columns, curIndex 7 is column 2, row
                    // 1, centred at gridOriginX + 180 and y 120.
                    final int cellX = (curIndex % columnCount) * 90 + gridOriginX;
                    final int cellY = (curIndex / columnCount) * 60 + 60;
                    if(curIndex == selectedMap) {
                        painter.setColor(16767817);
                        painter.drawTexture(cellX - (2 + cellWidth) / 2 - 5, cellY - (2 + cellHeight) / 2 - 5, cellWidth + 2 + 10, cellHeight + 2 + 10, false);
                        // Records the mapEntries index of the selected cell while drawing.
                        selectedDrawIndex = i;
                    }

                    painter.setColor(16767817);
                    // Alt mode also fills each cell before its border and icon.
                    painter.drawTexture(cellX - cellWidth / 2 + 1, cellY - cellHeight / 2 + 1, cellWidth - 2, cellHeight - 2, true);
                    painter.drawNinePatchH(borderFrames, cellX - (7 + cellWidth) / 2, cellY - (7 + cellHeight) / 2, cellWidth + 7, cellHeight + 7, 31, 16777215, true);
                    if(mapIcons[mapId] != null) {
                        painter.drawImage(mapIcons[mapId], cellX, cellY, 3, true);
                    }
                    curIndex++;
                }
            }
        } else {
            int curIndex=0;
            for(int i = 0; i < GameConfig.mapEntries.size(); ++i) {
                byte mapId = GameConfig.mapEntries.elementAt(i).mapId;
                if(!GameConfig.mapEntries.elementAt(i).bossMap) {
                    int cellIndex = curIndex;
                    int cellY = (cellIndex / columnCount) * 60 + 60;
                    int cellX = (cellIndex % columnCount) * 90 + gridOriginX;
                    if(cellIndex == selectedMap) {
                        painter.setColor(16767817);
                        painter.drawTexture(cellX - (2 + cellWidth) / 2 - 5, cellY - (2 + cellHeight) / 2 - 5, cellWidth + 2 + 10, cellHeight + 2 + 10, false);
                        selectedDrawIndex = i;
                    }
                    painter.drawNinePatchH(borderFrames, cellX - (7 + cellWidth) / 2, cellY - (7 + cellHeight) / 2, cellWidth + 7, cellHeight + 7, 31, 16777215, true);
                    if(mapIcons[mapId] != null) {
                        painter.drawImage(mapIcons[mapId], cellX, cellY, 3, true);
                    }
                    curIndex ++;
                }
            }
        }
        // Undoes every translation so the top bar stays fixed while the grid scrolls.
        painter.translate(-painter.getOffsetX(), -painter.getOffsetY());
        painter.setColor(1133755);
        painter.drawTexture(0, 0, GameCanvas.screenWidth, 20, true);
        // selected map name bar (top), empty when the mode has no maps
        if(this.visibleMapCount > 0) {
            // Numbering starts at 1: selectedMap 2 in alt mode with offset 30 shows "3. " followed
            // by mapNames[32].
            TextRenderer.bodyFont.drawTextAligned(painter, selectedMap +1 +". " +GameConfig.mapNames[selectedMap + mapOffset], screenWidth >> 1, 2, 2, false);
        }
    }

    @Override
    public void updateLogic() {
        super.updateLogic();
        // update is empty, so scrolling is eased here, once per logic tick.
        updateOffset();
    }

    @Override
    public void updateOffset() {
        if(this.scrollOffset != this.targetScroll) {
            // Same easing as the mail list: a quarter of the remaining distance per tick, with
            // sixteenths kept in scrollRemainder.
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
            this.dragStartOffset = this.scrollOffset;
            this.dragStarted = true;
        }

        this.targetScroll = this.dragStartOffset + (GameCanvas.touchDownY[pointerID] - y);
        // initMaps keeps maxScroll at 0 or more, so the order of the two clamps does not change
        // the result.
        if(this.targetScroll < 0) {
            this.targetScroll = 0;
        }

        if(this.targetScroll > this.maxScroll) {
            this.targetScroll = this.maxScroll;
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
        int gridTop = labelHeight + 5;
        // Row from (targetScroll + y - gridTop) / 60, column from (x - 10) / 90: labelHeight 20,
        // targetScroll 0, y 145, x 200 and 5 columns give row 2, column 2, cell 12.
        int cell = (this.targetScroll + y - gridTop) / 60 * this.columnCount + (x - 10) / 90;
        MathUtil.log(cell + "  "+ selectedMap);
        // Compared before clamping, so only a second tap on the same cell joins.
        if(cell == selectedMap && GameCanvas.doubleTapPending) {
            this.selectMap();
        }

        selectedMap = cell;
        if(selectedMap < 0) {
            selectedMap = 0;
        }

        // Any release position updates the selection; with no maps selectedMap ends at -1.
        if(selectedMap >= this.visibleMapCount) {
            selectedMap = this.visibleMapCount - 1;
        }

    }

    @Override
    public void paint(Painter painter) {
        drawPanel(painter);
        drawMaps(painter);
        super.paint(painter);
    }

    @Override
    public void open() {
        // initMaps reads useAltMaps, so a mode change takes effect on the next open.
        super.open();
        initMaps();
    }

    @Override
    public void update() {
    }

    protected void selectMap() {
        GameCanvas.showRequestTimeout(Strings.getJoiningMapText());
        int offset =0;

        if(useAltMaps) {
            // Alt-mode ids start at 100 when Debug.serverType is 2, otherwise at 30.
            offset =  Debug.serverType == 2 ? 100 : 30;
        }

        byte selectedId;
        if(selectedMap < this.visibleMapCount) {
            // Ids follow grid position plus the offset: alt mode with serverType 2 turns cell 5
            // into id 105.
            selectedId = (byte) (selectedMap + offset);
            MathUtil.log("====> MapID curMapIndex = " + selectedMap);
            MathUtil.log("====> MapID sellected = " + selectedId);

            if(!useAltMaps) {
                MathUtil.log("===> GameID = " + selectedId);
                // Outside alt mode, positions from 30 on skip 21 ids, so cell 30 becomes id 51
                // while cell 29 stays 29.
                if(selectedId > 29) {
                    selectedId = (byte) (selectedId + 21);
                }
            }
            // With no maps outside alt mode selectedMap is -1, which gives id -1 and no request.
            if(selectedId != -1) {
                Client.getInstance().joinMap(selectedId);
                return;
            }
        }

    }
    
    public void initMaps() {
        this.label = this.getClass().getName();
        if(!useAltMaps) {
            // Alt mode shows as many maps as RoomScreen.spriteBytes has entries; the other mode
            // shows the rest of GameConfig.mapCount.
            this.visibleMapCount = GameConfig.mapCount - RoomScreen.spriteBytes.length;
        } else {
            this.visibleMapCount = RoomScreen.spriteBytes.length;
        }

        // The static mapCount is overwritten with the shown count.
        mapCount = this.visibleMapCount;
        this.columnCount = GameCanvas.screenWidth / 90;
        // Centres the grid: width 480 gives 5 columns, (480 - 450) >> 1 = 15, and adding 40 puts
        // the first cell centre at 55.
        this.gridOriginX = (GameCanvas.screenWidth - this.columnCount * 90 >> 1) + 40;
        columnX = new int[mapCount];
        if(mapCount >= 0) {
            for(int i = 0; i < mapCount; ++i) {
                columnX[i] = columnSpacing * i;
            }

            screenCenterX = screenWidth >> 1;
            // Selection starts at the middle map, e.g. cell 11 of 23.
            selectedMap = mapCount / 2;
            if(mapCount > 0) {
                gridStartX = (screenCenterX - columnX[selectedMap]) / 2;
            }
            layoutReady = true;
            // Tab positions are set once and then shared by every instance.
            if(tabX == null) {
                tabIconIndex = new int[]{0, 1, 1};
                tabX = new int[]{-50, 100, 190};
                tabY = new int[]{-20, 0, 130};
            }

            // Clearing first keeps the Close button from doubling on each open.
            this.items.clear();
            Point buttonPos =new Point(ScreenLayout.scaledWidth - 62, ScreenLayout.scaledHeight - 22 - 5);
            items.add(new MenuButton(Strings.getCloseLabel(), MenuButton.buttonImage, buttonPos, new Action() {
                public void run() {
                    GameCanvas.iconCache.open();
                }
            }));
            // gridStartX now holds the visible grid height below the label, replacing the value
            // set above.
            gridStartX = GameCanvas.screenHeight - (labelHeight + 5);
            // Rows round up: 23 maps in 5 columns need 5 rows.
            this.rowCount = this.visibleMapCount / this.columnCount;
            if(this.visibleMapCount % this.columnCount != 0) {
                ++this.rowCount;
            }

            // Rows count as 57 units here plus a 40 margin: 5 rows with screenHeight 320 and
            // labelHeight 20 give 285 + 40 - 295 = 30.
            this.maxScroll = this.rowCount * 57 + 40 - gridStartX;
            if(this.maxScroll < 0) {
                this.maxScroll = 0;
            }

            this.clampScroll();
        }
    }
    
    public void clampScroll() {
        // Puts the selected row near mid-screen: cell 11 with 5 columns is row 2, so 60 + 114 -
        // (160 - 20) = 34, then limited to maxScroll.
        this.targetScroll = 60 + (selectedMap / this.columnCount) * 57 - (GameCanvas.screenHeight / 2 - labelHeight);
        if(this.targetScroll > this.maxScroll) {
            this.targetScroll = this.maxScroll;
        }

        if(this.targetScroll < 0) {
            this.targetScroll = 0;
        }

        // The first and last cell jump straight to the target; other cells reach it through
        // updateOffset.
        if(selectedMap == this.visibleMapCount - 1 || selectedMap == 0) {
            this.scrollOffset = this.targetScroll;
        }

    }
}
