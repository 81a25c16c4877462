/*
 * Runs a prize wheel of ten 36-degree segments, each showing one RewardItem. Holding key 5, or
 * pressing above the buttons, charges power up to 200; on release, power above 20 sends a gold or
 * gem purchase and marks the screen busy. setItems then supplies the rewards and the winning index
 * and arms the spin. Across update calls, beginSpin waits 20 frames, spin raises the per-frame
 * step to 19 and holds it while power drains, and decelerate slows the wheel into the target
 * segment before awardItem shows the prize. While the wheel moves, paint flags segment boundaries
 * crossing the centre line; boostSlide then swings the frame sprite out and settleSlides eases it
 * back.
 */
package app.clan;

import app.core.GameImage;
import app.core.ImageWrapper;
import app.core.Painter;
import app.core.ResourcePaths;
import app.shoot.SpriteCell;
import app.snow.Hud;
import app.ui.GameCanvas;
import app.ui.Prefs;
import dialog.Client;
import dialog.MenuItem;
import dialog.ServerConnection;
import game.ScreenLayout;
import game.ui.Action;
import game.ui.Callback;
import game.ui.MathUtil;
import game.ui.MenuButton;
import game.ui.SpriteFrames;
import game.ui.Strings;
import game.ui.TextRenderer;
import java.util.Vector;
import pack.Point;

public class LuckyWheelScreen
  extends MapPanel
{
  /**
   * Wheel rotation in degrees; the paint loops wrap it back by 360 once it passes 360.
   */
  int angle;
  int stopAngle;
  /**
   * Shared frame count: beginSpin uses it for the 20-frame delay, and decelerate reuses it for the
   * 30-step creep.
   */
  int frameCounter;
  int selectedIndex;
  public int gold;
  boolean spinRequested;
  boolean spinning;
  boolean decelerating;
  boolean hitSlot;
  /**
   * Charge meter from 0 to 200, clamped each update; during the top-speed phase spin reuses it as
   * a countdown.
   */
  int power;
  /**
   * Degree range the wheel must stop in, set by setSegment from the winning index.
   */
  int segmentStart;
  int segmentEnd;
  boolean pressed;
  boolean busy;
  int stopFrame;
  int wheelX;
  int wheelY;
  int wheelSize;
  int wheelHeight;
  int radius;
  int tickCounter;
  /**
   * Degrees added to angle per frame: it rises by one each frame up to 19 in spin, then falls by
   * one every 15 frames in decelerate.
   */
  int stage;
  /**
   * Degrees travelled while decelerating; 2850 marks the end of the slowdown.
   */
  int elapsed;
  public Vector rewards;
  int[] segmentAngles;
  int[] segmentColors;
  final int[] prizeValues;
  int goldCost;
  int gemCost;
  static ImageWrapper segmentSprite;
  static ImageWrapper frameSprite;
  static ImageWrapper ringSprite;
  /**
   * Angles fed to MathUtil cos and sin in paint; sideOffset sets where the frame sprite sits, and
   * boostSlide and settleSlides swing them between their rest and peak values.
   */
  int sideOffset;
  int topOffset;
  int bottomOffset;
  public int selectedCost;
  MenuItem noopButton;
  MenuItem costButton;
  MenuItem backButton;
  private MenuItem goldButton;
  private MenuItem gemButton;
  static SpriteFrames moveBar;
  
  /**
   * Starts loading three sprites asynchronously when the class loads; until each callback fires,
   * that sprite field stays null when paint uses it.
   */
  static
  {
    try
    {
      ImageWrapper.loadAsync(ResourcePaths.root + "/vong.png", new Callback()
      {
        @Override
        public void onLoaded(Object o)
        {
          segmentSprite = new ImageWrapper((GameImage)o);
        }
      });
      ImageWrapper.loadAsync(ResourcePaths.root + "/kim.png", new Callback()
      {
        @Override
        public void onLoaded(Object o)
        {
          frameSprite = new ImageWrapper((GameImage)o);
        }
      });
      ImageWrapper.loadAsync(ResourcePaths.root + "/vong_tron.png", new Callback()
      {
        @Override
        public void onLoaded(Object o)
        {
          ringSprite = new ImageWrapper((GameImage)o);
        }
      });
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public LuckyWheelScreen()
  {
    // Centres a 170-pixel wheel, moved to y 5 below if it would overlap the button row.
    wheelX = GameCanvas.screenWidth / 2 - 85;
    wheelY = GameCanvas.screenHeight / 2 - 85;
    wheelSize = 170;
    wheelHeight = 170;
    radius = 170 / 2;
    tickCounter = 0;
    stage = 0;
    elapsed = 0;
    rewards = new Vector();
    // Start angle of each segment's stop range, by reward index; index 7 is 0 and is handled by
    // isOnTarget's wrap-around.
    segmentAngles = new int[] { 239, 203, 167, 131, 95, 59, 23, 0, 311, 275 };
    segmentColors = new int[] { 16315529, 9621318, 
      504643, 701933, 27571, 16315529, 
      9621318, 504643, 701933, 27571 };
    prizeValues = new int[] { 200, 500, 1000, 1500, 2000 };
    goldCost = 1000;
    gemCost = 1;
    sideOffset = 250;
    topOffset = 290;
    bottomOffset = 270;
    
    label = getClass().getName();
    
    selectedCost = goldCost;
    noopButton = new MenuItem(Strings.getNoopLabel(), new Action()
    {
      @Override
      public void run() {}
    });
    // Opens an overlay with two options that only switch selectedCost between goldCost and
    // gemCost, without buying.
    costButton = new MenuItem(Strings.getCostLabel(), new Action()
    {
      @Override
      public void run()
      {
        final Vector options = new Vector();
        
        MenuItem goldOption = new MenuItem(1000 + " " + Strings.getGoldName(), new Action()
        {
          @Override
          public void run()
          {
            selectedCost = goldCost;
          }
        });
        MenuItem gemOption = new MenuItem(1 + " " + Strings.getGemName(), new Action()
        {
          @Override
          public void run()
          {
            selectedCost = gemCost;
          }
        });
        options.addElement(goldOption);
        options.addElement(gemOption);
        
        GameCanvas.gameOverlay.open(options, 0);
      }
    });
    // Ignored while busy, so the player cannot leave mid-purchase or mid-spin.
    backButton = new MenuItem(Strings.getBackLabel(), new Action()
    {
      @Override
      public void run()
      {
        if (!busy) {
          GameCanvas.hudPanel.open();
        }
      }
    });
    goldButton = new MenuItem(1000 + " " + Strings.getGoldName(), new Action()
    {
      @Override
      public void run()
      {
        confirmPurchase(selectedCost = goldCost);
      }
    });
    gemButton = new MenuItem(1 + " " + Strings.getGemName(), new Action()
    {
      @Override
      public void run()
      {
        confirmPurchase(selectedCost = gemCost);
      }
    });
    if (wheelY + wheelSize > GameCanvas.screenHeight - buttonHeight) {
      wheelY = 5;
    }
    items.clear();
    
    items.add(new MenuButton(costButton, new Point(5, ScreenLayout.scaledHeight - 22 - 5)));
    items.add(new MenuButton(backButton, new Point(ScreenLayout.scaledWidth - 62 - 5, ScreenLayout.scaledHeight - 22 - 5)));
    if (wheelY + wheelSize > GameCanvas.screenHeight - buttonHeight) {
      wheelY = 5;
    }
  }
  
  /**
   * Called from update after paint flagged a boundary crossing; it always clears the flag and
   * then, unless the slowdown has ended, jumps each offset to its peak.
   */
  public void boostSlide()
  {
    hitSlot = false;
    if (elapsed >= 2850) {
      return;
    }
    // Adding 100 to the rest value always passes the cap, so each offset lands exactly on 260, 300
    // or 280, and settleSlides brings it back in 10 updates.
    if ((sideOffset += 100) > 260) {
      sideOffset = 260;
    }
    if ((topOffset += 100) >= 300) {
      topOffset = 300;
    }
    if ((bottomOffset += 100) >= 280) {
      bottomOffset = 280;
    }
  }
  
  /**
   * Only index 7 uses this; its 13-degree range 0 to 13 is joined by 347 to 360, giving a window
   * that straddles the 0/360 seam.
   */
  public boolean isOnTarget()
  {
    if (selectedIndex == 7) {
      if (((angle >= segmentStart) && (angle <= segmentEnd)) || ((angle >= 347) && (angle <= 360))) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Counts updates after setItems; on the 20th it starts spinning, fixes the target range and
   * picks stopFrame from MathUtil.randomBetween(15, 18).
   */
  public void beginSpin()
  {
    if (++frameCounter == 20)
    {
      spinning = true;
      spinRequested = false;
      frameCounter = 0;
      setSegment(selectedIndex);
      stopFrame = MathUtil.randomBetween(15, 18);
    }
  }
  
  /**
   * Handles the release of a charge: power over 20 sends purchase 0 for gold or 1 for gem,
   * whichever matches selectedCost, and sets busy.
   */
  public void updateSelection()
  {
    boolean released = pressed;
    if (pressed)
    {
      pressed = false;
      // A release with power 20 or less, which is four or fewer 5-point steps, sends nothing.
      if (power > 20)
      {
        if (goldCost == selectedCost)
        {
          Client.getInstance().sendPurchase((byte)0);
          busy = true;
        }
        if (gemCost == selectedCost)
        {
          busy = true;
          Client.getInstance().sendPurchase((byte)1);
        }
      }
    }
    // When the chosen currency is short (under 1000 gold or under 1 gem), the charge and busy are
    // cleared so the player can try again.
    if ((released) && (selectedCost == goldCost) && (Prefs.currentScene.gold < 1000))
    {
      pressed = false;
      power = 0;
      busy = false;
    }
    if ((released) && (selectedCost == gemCost) && (Prefs.currentScene.gems < 1))
    {
      pressed = false;
      power = 0;
      busy = false;
    }
  }
  
  /**
   * Called each update while spinning: below 19 it adds the current step to angle and then raises
   * the step.
   */
  public void spin()
  {
    if (stage == 19)
    {
      // At top speed, power drops by 2 per frame, so the full 200 set by setItems gives 100 frames
      // before stopping is allowed.
      if ((power -= 2) <= 0) {
        if (((angle >= segmentStart) && (angle <= segmentEnd)) || (isOnTarget()))
        {
          stage = 19;
          stopAngle = angle;
          elapsed = 0;
          spinning = false;
          decelerating = true;
          power = 0;
          return;
        }
      }
      angle += stage;
    }
    else
    {
      angle += stage;
      if ((stage != stopFrame) || (GameCanvas.frameCounter % 1 == 0)) {
        stage += 1;
      }
    }
  }
  
  /**
   * Example: from stage 19 with tickCounter at 0, elapsed gains 15 × 19 + 15 × 18 + … + 15 × 1 =
   * 2850, reaching the limit exactly when stage hits 0.
   */
  public void decelerate()
  {
    if (elapsed < 2850)
    {
      elapsed += stage;
      angle += stage;
      if ((tickCounter += 1) == 15)
      {
        tickCounter = 0;
        stage -= 1;
      }
    }
    else
    {
      // After the slowdown, the wheel creeps 1 degree per step, a step every 2 frames for the
      // first 15 steps and every 4 frames after, for 30 degrees in all.
      int divisor = frameCounter < 15 ? 2 : 4;
      if (GameCanvas.frameCounter % divisor == 0)
      {
        frameCounter += 1;
        angle += 1;
      }
      if (frameCounter == 30)
      {
        frameCounter = 0;
        elapsed = 0;
        stage = 0;
        decelerating = false;
        // Resets the spin state before awarding, so a later setItems starts from stage 0.
        awardItem();
        ServerConnection.sendDelay = 0;
      }
    }
  }
  
  @Override
  public void checkHoverInput(int hit, int hit2, int hit3)
  {
    super.checkHoverInput(hit, hit2, hit3);
  }
  
  /**
   * Key mode (not GameCanvas.initialized): holding key 5 adds 5 power per call up to 200, and
   * letting go processes the release.
   */
  @Override
  public void checkHover(int i, int hit, int hit2)
  {
    super.checkHover(i, hit, hit2);
    if (!GameCanvas.initialized)
    {
      if (!busy) {
        if (GameCanvas.keyHeld[5] != false)
        {
          pressed = true;
          if ((power += 5) > 200) {
            power = 200;
          }
        }
      }
      if (GameCanvas.keyHeld[5] == false) {
        updateSelection();
      }
    }
    // Pointer mode only charges while the press is inside the area above the button row; the
    // release is handled in updateSlots.
    if (GameCanvas.initialized)
    {
      if ((!busy) && 
        (GameCanvas.isPointerInRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight - buttonHeight, hit2)))
      {
        pressed = true;
        if ((power += 5) > 200) {
          power = 200;
        }
      }
    }
  }
  
  @Override
  public void processItems(int i, int hit, int hit2)
  {
    super.processItems(i, hit, hit2);
  }
  
  /**
   * Processes any pending pointer release after the base slot handling.
   */
  @Override
  public void updateSlots(int i, int hit, int hit2)
  {
    super.updateSlots(i, hit, hit2);
    updateSelection();
  }
  
  /**
   * One wheel segment's prize; the description is built once from kind and is shown by awardItem.
   */
  public static class RewardItem
  {
    byte kind;
    byte itemId;
    int amount;
    public String description;
    
    public RewardItem(byte kind, byte itemId, int amount)
    {
      this.kind = kind;
      this.itemId = itemId;
      this.amount = amount;
      // Kind 0 is an item named from SpriteCell.names, 1 gold, 2 XP and 3 no prize; any other kind
      // leaves description null.
      if (kind == 0) {
        description = (Strings.getWonPrefix() + amount + " item " + SpriteCell.names[itemId] + ".");
      }
      if (kind == 1) {
        description = (Strings.getWonPrefix() + amount + Strings.getGoldName() + ".");
      }
      if (kind == 2) {
        description = (Strings.getWonPrefix() + amount + "XP.");
      }
      if (kind == 3) {
        description = (Strings.getNoPrizeText());
      }
    }
    
    public void draw(Painter painter, int x, int y)
    {
      // An itemId of -1 skips the icon; kind 3 draws no text.
      if (itemId != -1) {
        SpriteCell.drawIcon(painter, itemId, x, y + 10);
      }
      if (kind == 0) {
        TextRenderer.smallFont.drawText(painter, "" + amount, x, y + 10, 3);
      }
      if (kind == 1) {
        TextRenderer.smallFont.drawText(painter, amount + Strings.getGoldName(), x, y, 3);
      }
      if (kind == 2) {
        TextRenderer.smallFont.drawText(painter, amount + "XP", x, y, 3);
      }
    }
  }
  
  @Override
  public void paint(Painter painter)
  {
    drawPanel(painter);
    
    Hud.drawHud(painter);
    
    // Each offset angle is turned into an x/y displacement, with >> 10 scaling the MathUtil
    // product back to pixels.
    int uptoX = (radius * 2 / 8 - 5) * MathUtil.cos(MathUtil.normalizeAngle(sideOffset)) >> 10;
    int uptoY = -((radius * 2 / 8 - 5) * MathUtil.sin(MathUtil.normalizeAngle(sideOffset))) >> 10;
    int topBottomX = radius * 2 / 8 * MathUtil.cos(MathUtil.normalizeAngle(topOffset)) >> 10;
    int topBottomY = radius * 2 / 8 * MathUtil.sin(MathUtil.normalizeAngle(topOffset)) >> 10;
    int bottomUpX = radius * 3 / 5 * MathUtil.cos(MathUtil.normalizeAngle(bottomOffset)) >> 10;
    int bottomUpY = radius * 3 / 5 * MathUtil.sin(MathUtil.normalizeAngle(bottomOffset)) >> 10;
    int frameX = wheelX + wheelSize / 2 + uptoX + 7;
    int frameY = wheelY + wheelSize / 2 + uptoY - 15;
    int frameTx = wheelSize / 2 - topBottomX;
    int frameTy = wheelSize / 2 - topBottomY;
    int frameBx = wheelSize / 2 - bottomUpX;
    int frameBy = wheelSize / 2 - bottomUpY;
    
    painter.drawImage(ringSprite, wheelX + wheelSize / 2 + 5, wheelY + wheelSize / 2 + 5, 3, true);
    
    int seg;
    for (seg = 0; seg < 10; seg++)
    {
      if (angle > 360) {
        angle -= 360;
      }
      int highlightAngle = angle + seg * 36 + 18;
      int highlightX = radius * 4 / 5 * MathUtil.cos(MathUtil.normalizeAngle(highlightAngle)) >> 10;
      int highlightY = -(radius * 4 / 5 * MathUtil.sin(MathUtil.normalizeAngle(highlightAngle))) >> 10;
      int x = wheelX + wheelSize / 2;
      int y = wheelY + wheelSize / 2;
      int fontOffset = TextRenderer.font.getLineHeight() / 2;
      // Horizontal offset of this segment's leading boundary from the wheel centre, at 4/5 of the
      // radius.
      int edgeX = radius * 4 / 5 * MathUtil.cos(MathUtil.normalizeAngle(angle + seg * 36)) >> 10;
      int studX = wheelX + 0;
      int studY = wheelY + 0;
      painter.drawTile(segmentSprite, 0, 0, 90, 90, 0, 
        studX - 5, studY - 5, 0, true);
      studX = wheelX + 90;
      studY = wheelY + 0;
      painter.drawTile(segmentSprite, 0, 0, 90, 90, 2, 
        studX - 5, studY - 5, 0, true);
      studX = wheelX + 0;
      studY = wheelY + 90;
      painter.drawTile(segmentSprite, 0, 0, 90, 90, 1, 
        studX - 5, studY - 5, 0, true);
      studX = wheelX + 90;
      studY = wheelY + 90;
      painter.drawTile(segmentSprite, 0, 0, 90, 90, 7, 
        studX - 5, studY - 5, 0, true);
      if ((spinning) || (decelerating))
      {
        // a segment edge passed the pointer during this frame's step
        int feather = stage >= 10 ? 15 : stage + 1;
        // A boundary counts as crossing when it lies 0 to feather pixels left of centre; at stage
        // 5 the feather is 6, and from stage 10 it is 15, so fast steps do not skip the window.
        if ((edgeX <= 0) && (edgeX + feather >= 0)) {
          hitSlot = true;
        }
      }
    }
    for (seg = 0; seg < 10; seg++)
    {
      if (angle > 360) {
        angle -= 360;
      }
      int ang = angle + seg * 36 + 18;
      int anglex = radius * 4 / 5 * MathUtil.cos(MathUtil.normalizeAngle(ang)) >> 10;
      int angly = -(radius * 4 / 5 * MathUtil.sin(MathUtil.normalizeAngle(ang))) >> 10;
      // Each reward sits at the middle of its segment (seg * 36 + 18 degrees), raised by half a
      // line so the text is centred.
      int itemX = wheelX + wheelSize / 2 + anglex;
      int itemY = wheelY + wheelSize / 2 + angly - 
        TextRenderer.font.getLineHeight() / 2;
      // Rewards, when there are any, must be at least ten RewardItems, one per segment.
      if ((rewards != null) && (rewards.size() != 0)) {
        ((RewardItem)rewards.elementAt(seg)).draw(painter, itemX, itemY);
      }
    }
    painter.drawImage(frameSprite, frameX, frameY, 3, true);
    
    if (ScreenLayout.scaledHeight >= 200)
    {
      TextRenderer.font.drawText(painter, Prefs.currentScene.gold + " " + Strings.getGoldName(), 5, ScreenLayout.scaledHeight - buttonHeight - 40, 0);
      TextRenderer.font.drawText(painter, Prefs.currentScene.gems + " " + Strings.getGemName(), 5, ScreenLayout.scaledHeight - buttonHeight - 20, 0);
    }
    int width = ScreenLayout.scaledWidth / 2;
    if (moveBar != null)
    {
      int barX = wheelX + wheelSize / 2 + 5 - moveBar.image.getFrameWidth() / 2;
      int barY = ScreenLayout.scaledHeight - 22 - 5;
      moveBar.drawFrameAlpha(3, barX, barY, 0, Painter.flagSixteen | Painter.flagFour, painter, false, false);
      // The fill is a percentage of full charge, e.g. power 150 gives 150 * 100 / 200 = 75.
      moveBar.drawScaled(2, barX, barY, power * 100 / 200, 0, Painter.flagSixteen | Painter.flagFour, painter, false, false);
    }
    super.paint(painter);
  }
  
  @Override
  public void openFrom(MapPanel lastPanel)
  {
    // Remembers the calling panel, which update keeps updating behind this screen, and reloads the
    // bar sprite at the current Painter.scale.
    MapPanel.previousPanel = lastPanel;
    selectedCost = goldCost;
    gold = Prefs.currentScene.gold;
    ImageWrapper.loadAsync(ResourcePaths.xRoot + Painter.scale + "/gui/barMove.png", new Callback()
    {
      @Override
      public void onLoaded(Object o)
      {
        moveBar = new SpriteFrames((GameImage)o, 53, 12);
      }
    });
    super.open();
  }
  
  @Override
  public void update()
  {
    super.update();
    
    Hud.updateLanes();
    Hud.updateClouds();
    if (spinRequested) {
      beginSpin();
    }
    if (spinning) {
      spin();
    }
    if (decelerating) {
      decelerate();
    }
    if (hitSlot) {
      boostSlide();
    }
    // Keeps power within 0 to 200, since spin can drive it below zero.
    if (power < 0) {
      power = 0;
    }
    if (power > 200) {
      power = 200;
    }
    settleSlides();
    if (MapPanel.previousPanel != null) {
      MapPanel.previousPanel.update();
    }
  }
  
  /**
   * Moves each offset one unit per update back toward its rest value, never below it.
   */
  public void settleSlides()
  {
    if (sideOffset != 250) {
      sideOffset -= 1;
    }
    if (sideOffset < 250) {
      sideOffset = 250;
    }
    if (topOffset != 290) {
      topOffset -= 1;
    }
    if (topOffset < 290) {
      topOffset = 290;
    }
    if (bottomOffset != 270) {
      bottomOffset -= 1;
    }
    if (bottomOffset < 270) {
      bottomOffset = 270;
    }
  }
  
  /**
   * Asks for confirmation, then sends the purchase code matching amount (0 for goldCost, 1 for
   * gemCost).
   */
  public void confirmPurchase(final int amount)
  {
    String prompt = Strings.getSpinPrompt() + amount + (amount == goldCost ? Strings.getGoldName() : Strings.getGemName()) + "?";
    GameCanvas.showConfirmDialog(prompt, new Action()
    {
      @Override
      public void run()
      {
        // goldCost and gemCost differ, so at most one branch sends.
        if (amount == goldCost)
        {
          Client.getInstance().sendPurchase((byte)0);
          if (Prefs.currentScene.gold < 1000)
          {
            power = 0;
            busy = false;
          }
        }
        if (amount == gemCost)
        {
          Client.getInstance().sendPurchase((byte)1);
          if (Prefs.currentScene.gems < 1)
          {
            power = 0;
            busy = false;
          }
        }
        GameCanvas.showMessage(Strings.getPurchaseDone());
        gold -= amount;
      }
    });
  }
  
  /**
   * Supplies the ten rewards and the winning index; this hides the menu slots and arms beginSpin
   * with full power for the top-speed phase.
   */
  public void setItems(Vector items, int index)
  {
    rewards = items;
    selectedIndex = index;
    
    topSlot = null;
    rightSlot = null;
    leftSlot = null;
    
    spinRequested = true;
    angle = 0;
    stopAngle = 0;
    power = 200;
  }
  
  /**
   * Example: index 2 gives 167 to 193 (26 degrees); index 7 gives 0 to 13.
   */
  public void setSegment(int index)
  {
    segmentStart = Math.abs(segmentAngles[index]);
    segmentEnd = segmentStart + (index != 7 ? 26 : 13);
  }
  
  /**
   * busy stays set until the player dismisses the prize message, which keeps charging and the back
   * button blocked until then.
   */
  public void awardItem()
  {
    RewardItem prize = ((RewardItem)rewards.elementAt(selectedIndex));
    gold = Prefs.currentScene.gold;
    
    GameCanvas.showMessageThen(prize.description, new Action()
    {
      @Override
      public void run()
      {
        busy = false;
      }
    });
  }
}
