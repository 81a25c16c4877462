/*
 * Shows clans in two modes chosen at construction: a scrolling, paged list of clans (mode 0) or
 * the details of one selected clan (mode 1). The list arrives through setClans, which also asks
 * Client for each clan's icon. openFrom must run after the mode and, for mode 1, selectedClan are
 * set, because it builds the soft-key commands, the on-screen buttons and the detail countdowns
 * from them. Drag events move scrollTarget within 0..maxScroll, update eases scrollOffset towards
 * it each tick, and paint draws everything shifted by scrollOffset. A release picks a list row,
 * and tapping the selected row again during a double tap runs the join command; paging, joining,
 * member lists and the two numeric inputs all go out as Client requests.
 */
package app.clan;

import app.core.ImageWrapper;
import app.core.Painter;
import app.snow.Hud;
import app.ui.GameCanvas;
import app.ui.Prefs;
import dialog.Client;
import dialog.MenuItem;
import game.ScreenLayout;
import game.ui.Action;
import game.ui.ItemDef;
import game.ui.MathUtil;
import game.ui.MenuButton;
import game.ui.Rect;
import game.ui.Strings;
import game.ui.TextRenderer;
import pack.Point;

import java.util.Vector;

/**
 * Extends MapPanel, whose items list, soft-key slots, label, labelHeight and buttonHeight this
 * class fills in or reads.
 */
public class ClanScreen extends MapPanel
{
  /**
   * Static flag shared by every instance; in this class it is only read, by the list back action's
   * log line.
   */
  public static boolean isFromMenu = false;
  /**
   * Rows of the list mode, each an ItemDef; replaced as a whole by setClans and indexed by
   * selectedIndex.
   */
  Vector clans = new Vector();
  /**
   * scrollOffset at the moment a drag began; the drag moves the target relative to this value.
   */
  int dragStartOffset = 0;
  /**
   * Fraction of a pixel, in sixteenths (0 to 15), carried from one easing step to the next.
   */
  public int scrollRemainder;
  public int scrollVelocity;
  /**
   * Largest allowed scrollTarget; set by setClans for the list and by openFrom for the detail
   * view.
   */
  public int maxScroll;
  /**
   * Set by sendJoinRequest; once true, the detail view's back actions open rightJoystick instead
   * of hudPanel. Nothing in this class sets it back to false.
   */
  public static boolean joinRequested = false;
  /**
   * True from the first drag event until the release handled in updateSlots.
   */
  boolean dragging = false;
  /**
   * 0 selects the clan list, 1 the detail view of selectedClan; fixed by the constructor.
   */
  public int screenType = 0;
  /**
   * Marquee state for long text: originX holds the current pixel shift and originY the step
   * direction, +1 or -1, as advanceScroll uses them. The two row rects serve the selected list
   * row, the other two the detail view's name and bracketed line.
   */
  Rect nameScroll = new Rect(0, 1);
  Rect rowNameScroll = new Rect(0, 1);
  Rect rowInfoScroll = new Rect(0, 1);
  Rect infoScroll = new Rect(0, 1);
  /**
   * Clan shown in the detail view; openFrom, buildCommands and onLayout all read it in mode 1, so
   * it must be set before openFrom.
   */
  public ItemDef selectedClan;
  /**
   * Per-entry countdown state for the detail view, sized from selectedClan.requirements in
   * openFrom: durations in seconds, expiry in epoch seconds, the last check time and the formatted
   * remaining time painted under each option.
   */
  public int[] durations;
  public long[] expiryTimes;
  public long[] lastUpdateTimes;
  public String[] timeLabels;
  /**
   * Page number of the list last given to setClans; page moves and member requests are based on
   * it.
   */
  public byte page;
  /**
   * Index into clans of the highlighted row, clamped to 0..size - 1 after each tap.
   */
  public int selectedIndex;
  /**
   * scrollTarget is where dragging wants the view; scrollOffset is what paint uses, eased towards
   * the target on each update.
   */
  public int scrollTarget;
  public int scrollOffset;

  /**
   * The mode is chosen here once; openFrom later builds the commands and buttons for it.
   */
  public ClanScreen(int paramInt)
  {
    screenType = paramInt;
    this.label = "ClanScreen screen!";
  }

  public ItemDef findClanById(int paramInt)
  {
    for (int i = 0; i < this.clans.size(); i++)
    {
      ItemDef localItemDef = (ItemDef)this.clans.elementAt(i);
      // Clans are matched by id; the first match wins, and null comes back when none
      // matches.
      if (localItemDef.id == paramInt)
        return localItemDef;
    }
    return null;
  }

  public void setClans(byte paramByte, Vector paramVector)
  {
   // The caller's vector is kept as is; the selection goes back to the first row, since
   // getSelectedClan needs selectedIndex inside the new list.
   clans = paramVector;
   page = paramByte;
   selectedIndex = 0;

    for (int i = 0; i < this.clans.size(); i++)
    {
      ItemDef localItemDef = (ItemDef)this.clans.elementAt(i);
      // One icon request is sent per clan, keyed by id.
      Client.getInstance().requestClanIcon(localItemDef.id);  
    }
    
    // Each row is 50 px. Example: 10 clans, screenHeight 320 and labelHeight + buttonHeight 60
    // leave 248 px visible, so maxScroll is 252. A list that fits gives 0.
    maxScroll = (clans.size() * 50 - (GameCanvas.screenHeight - (labelHeight + buttonHeight) - 12));
    if (maxScroll < 0)
      maxScroll = 0;
  }

  // Moves the marquee offset one step and reverses direction at either end.
  public game.ui.Rect advanceScroll(game.ui.Rect paramRect, int paramInt)
  {
    // Example: with overflow 10 and a rect at shift 0 moving +1, the shift climbs to 6, flips to
    // -1, falls to -11 (past -10), flips again and repeats, so the hidden part slides into view
    // and back.
    int i = paramRect.originX + paramRect.originY;
    paramRect.originX = i;
    if ((paramRect.originY == -1) && (Math.abs(i) > paramInt))
      paramRect.originY *= -1;
    if ((paramRect.originY == 1) && (paramRect.originX > 5))
      paramRect.originY *= -1;
    return paramRect;
  }

  // Eases the scroll offset towards the target, keeping the fractional part in 1/16 steps.
  @Override
  public void updateOffset()
  {
    if (this.scrollOffset != this.scrollTarget)
    {
      // The shift binds after the subtraction, so velocity is four times the gap in sixteenths of
      // a pixel, and each call covers about a quarter of it. Example: offset 0, target 100,
      // remainder 0 give 400, a step of 25 and remainder 0; next the gap of 75 gives 300, a step
      // of 18 and remainder 12.
      this.scrollVelocity = (this.scrollTarget - this.scrollOffset << 2);
      int i = this.scrollRemainder + this.scrollVelocity;
      // The arithmetic shift floors and the mask keeps the low four bits, so step * 16 + remainder
      // still equals the sum for negative values. A gap of 1 closes on the fourth call, once the
      // remainder reaches 16.
      this.scrollOffset += (i >> 4);
      this.scrollRemainder = (i & 0xF);
    }
  }

  /**
   * Handles a drag by pointer paramInt3 at y paramInt2: the first event records the start offset,
   * and the target then follows the distance from the touch-down point, so moving the finger up
   * scrolls down. Example: touch-down at 200, now at 150, start offset 40 gives a target of 90
   * before clamping to 0..maxScroll.
   */
  @Override
  public void checkHoverInput(int paramInt1, int paramInt2, int paramInt3)
  {
    super.checkHoverInput(paramInt1, paramInt2, paramInt3);
    if (!this.dragging)
    {
      this.dragStartOffset = this.scrollOffset;
      this.dragging = true;
    }
    this.scrollTarget = (this.dragStartOffset + (GameCanvas.touchDownY[paramInt3] - paramInt2));
    if (this.scrollTarget < 0)
      this.scrollTarget = 0;
    if (this.scrollTarget > this.maxScroll)
      this.scrollTarget = this.maxScroll;
  }

  @Override
  public void processItems(int paramInt1, int paramInt2, int paramInt3)
  {
    super.processItems(paramInt1, paramInt2, paramInt3);
  }

  /**
   * Handles a release: it ends the drag and, in list mode with at least one clan, turns a release
   * between the title bar and the button bar into a row choice.
   */
  @Override
  public void updateSlots(int paramInt1, int paramInt2, int paramInt3)
  {
    super.updateSlots(paramInt1, paramInt2, paramInt3);
    this.dragging = false;
    if (this.screenType != 0)
      return;
    if (this.clans.size() < 1)
      return;
    if ((GameCanvas.isPointerInRect(0, labelHeight, screenWidth, GameCanvas.screenHeight - buttonHeight, paramInt3)))
    {
      // Rows are 50 px, counted from labelHeight in scrolled coordinates using scrollTarget.
      // Example: scrollTarget 100, y 130 and labelHeight 30 give row (100 + 100) / 50 = 4.
      int j = (this.scrollTarget + paramInt2 - labelHeight) / 50;
      // A second tap on the row that is already selected, while a double tap is pending, runs the
      // join command in topSlot, or leftSlot when topSlot is null.
      if (j == this.selectedIndex)
      {
        if (this.topSlot != null)
        {
          if (GameCanvas.doubleTapPending)
            this.topSlot.action.perform();
        }
        else if ((this.leftSlot != null) && (GameCanvas.doubleTapPending))
          this.leftSlot.action.perform();
      }
      // The match test runs before clamping, so a tap below the last row only moves the selection
      // to the last row and runs no action.
      this.selectedIndex = j;
      if (this.selectedIndex < 0)
        this.selectedIndex = 0;
      if (this.selectedIndex >= this.clans.size())
        this.selectedIndex = (this.clans.size() - 1);
    }
  }

  @Override
  public void paint(Painter paramPainter)
  {
    // Both modes paint over the base panel and the HUD icons; the list mode then shifts everything
    // below the title by scrollOffset.
    paramPainter.setBounds(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
     MapPanel.drawPanel(paramPainter);
    Hud.drawIcons(paramPainter);
    if (this.screenType == 0)
    {
      TextRenderer.titleFont.drawString(paramPainter, Strings.clanListTitle(), GameCanvas.screenWidth / 2, 3, 3);
      // Rows start 5 px below the title bar and move up with the scroll. The clip in each row uses
      // scrollOffset as its top, so in screen space it stays fixed below the title.
      paramPainter.translate(0, labelHeight + 5);
      paramPainter.translate(0, -this.scrollOffset);
      int j = 0;
    
      for (int k,i = 0; i < this.clans.size(); i++)
      {
        // k is the row's top, 50 px per row through j; the highlight of the selected row is 49 px
        // tall, leaving a 1 px gap between rows.
        k = j + 0;
        paramPainter.setBounds(0, this.scrollOffset, GameCanvas.screenWidth, GameCanvas.screenHeight - labelHeight * 2 - 5 + this.scrollOffset);
        if (i == this.selectedIndex)
        {
        	paramPainter.setColor(16765440);
        	paramPainter.drawTexture(0,k, GameCanvas.screenWidth,49, true);
        }
        ItemDef localItemDef = (ItemDef)this.clans.elementAt(i);
        ImageWrapper localImageWrapper;
        if ((localImageWrapper = localItemDef.icon) != null)
          paramPainter.drawImage(localImageWrapper, 4, k + 1, 0, true);
        else
        {
          
          // A row whose icon has not arrived yet shows skipImage in its place.
          paramPainter.drawImageScaled(skipImage, 4, k + 1, 0, true, true);
        }
        int m = TextRenderer.smallFont.getWidth(localItemDef.name);
        int i1 = TextRenderer.smallFont.getWidth(Strings.descriptionLabel()+": " + localItemDef.description);
        int n;
        int i2;
        
        // Only the selected row scrolls, and only text wider than its column (screenWidth - 30 for
        // the name, screenWidth - 20 for the description). The shift read back is the rect's
        // current value even in frames where it was not advanced.
        if (i == this.selectedIndex)
        {
          if (m > GameCanvas.screenWidth - 30)
            advanceScroll(this.rowNameScroll, m - (GameCanvas.screenWidth - 30));
          n = this.rowNameScroll.originX;
          if (i1 > GameCanvas.screenWidth - 20)
            advanceScroll(this.rowInfoScroll, i1 - (GameCanvas.screenWidth - 20));
          i2 = this.rowInfoScroll.originX;
        }
        else
        {
          n = 0;
          i2 = 0;
        }
        String str1 = localItemDef.name;
        String str2 = "Level: " + localItemDef.rarity + "+" + localItemDef.category + "%";
        String str3 = Strings.descriptionLabel()+": " + localItemDef.description;
        // The left clip edge changes per line (20, then 5, then 0), so a name shifted left by its
        // marquee is cut at the start of its column.
        paramPainter.setBounds(20, this.scrollOffset, GameCanvas.screenWidth, GameCanvas.screenHeight - labelHeight * 2 - 5 + this.scrollOffset);
        TextRenderer.mediumFont.drawString(paramPainter, str1, 20 + n, k, 0);
        paramPainter.setBounds(5, this.scrollOffset, GameCanvas.screenWidth, GameCanvas.screenHeight - labelHeight * 2 - 5 + this.scrollOffset);
        TextRenderer.smallFont.drawString(paramPainter, str2, 7, k + 34, 0);
        paramPainter.setBounds(0, this.scrollOffset, GameCanvas.screenWidth, GameCanvas.screenHeight - labelHeight * 2 - 5 + this.scrollOffset);
        TextRenderer.smallFont.drawString(paramPainter, str3, 7 + i2, k + 17, 0);
        // The cup image and the stackLimit count sit at the row's right edge.
        paramPainter.drawImageScaled(cupImage, GameCanvas.screenWidth - 25, k + 16, 0, true,false);
        TextRenderer.mediumFont.drawString(paramPainter, localItemDef.stackLimit + "", GameCanvas.screenWidth - 30, k + 17, 1);
        j = j + 50;
      }
    }
    // The detail view draws selectedClan from the top of the screen, shifted by scrollOffset;
    // lines that fit are centred, and longer ones start at x 20 with their marquee shift added.
    if (this.screenType == 1)
    {
      paramPainter.translate(0, -this.scrollOffset);
      int i = TextRenderer.smallFont.getWidth(this.selectedClan.name);
      int k = TextRenderer.smallFont.getWidth("( " + this.selectedClan.iconName + " )");
      // Example: on a 240 px screen a name 250 px wide exceeds 220, so it scrolls with an overflow
      // of 250 - 200 = 50.
      if (i > GameCanvas.screenWidth - 20)
        advanceScroll(this.nameScroll, i - (GameCanvas.screenWidth - 40));
      if (k > GameCanvas.screenWidth - 20)
        advanceScroll(this.infoScroll, k - (GameCanvas.screenWidth - 40));
      int j = this.nameScroll.originX;
      int m = this.infoScroll.originX;
      if (i > GameCanvas.screenWidth - 20)
        TextRenderer.mediumFont.drawString(paramPainter, this.selectedClan.name, 20 + j, 15, 0);
      else
        TextRenderer.mediumFont.drawString(paramPainter, this.selectedClan.name, GameCanvas.screenWidth / 2 + 5, 15, 3);
      if (k > GameCanvas.screenWidth - 20)
        TextRenderer.mediumFont.drawString(paramPainter, "( " + this.selectedClan.iconName + " )", 20 + m, 35, 0);
      else
        TextRenderer.mediumFont.drawString(paramPainter, "( " + this.selectedClan.iconName + " )", GameCanvas.screenWidth / 2, 35, 3);
      ItemDef localItemDef = this.selectedClan;
      if (localItemDef.icon != null)
      {
        // The icon sits left of the centred name, half the medium-font width plus 10 px left of
        // centre, or follows the marquee at 5 + j when the name scrolls.
        int n = TextRenderer.mediumFont.getWidth(this.selectedClan.name);
        ImageWrapper localImageWrapper;
        int i1;
        if (i > GameCanvas.screenWidth - 20)
        {
          localImageWrapper = this.selectedClan.icon;
          i1 = 5 + j;
        }
        else
        {
          localImageWrapper = this.selectedClan.icon;
          i1 = GameCanvas.screenWidth / 2 - n / 2 - 10;
        }
        paramPainter.drawImage(localImageWrapper, i1, 17, 0, true);
      }
      paramPainter.drawImageScaled(cupImage, GameCanvas.screenWidth / 2 - 20, 55, 0, true, false);
      TextRenderer.mediumFont.drawString(paramPainter, localItemDef.stackLimit + "", GameCanvas.screenWidth / 2 + 2, 56, 0);
      String str1 = Strings.membersLabel()+": " + localItemDef.price + "/" + localItemDef.attack;
      String str2 = Strings.rangeLabel()+": " + localItemDef.defense + Strings.rangeStartUnit() + " - " + localItemDef.health + Strings.rangeEndUnit();
      String str3 = "Level: " + localItemDef.rarity + "+" + localItemDef.category + "%";
      String str4 = Strings.noteLabel()+": " + localItemDef.soundName;
      TextRenderer.smallFont.drawString(paramPainter, str1, GameCanvas.screenWidth / 2, 75, 3);
      TextRenderer.smallFont.drawString(paramPainter, str2, GameCanvas.screenWidth / 2, 90, 3);
      TextRenderer.smallFont.drawString(paramPainter, str3, GameCanvas.screenWidth / 2, 105, 3);
      // The bar is a 110 x 17 frame around a 108 x 15 inside; the fill is category percent of 108
      // px, so category 50 gives 54 px.
      paramPainter.setColor(1521982);
      paramPainter.drawTexture(GameCanvas.screenWidth / 2 - 54, 120, 110, 17, true);
      paramPainter.setColor(2378093);
      paramPainter.drawTexture(GameCanvas.screenWidth / 2 - 54 + 1, 121, 108, 15, true);
      int barWidth = localItemDef.category * 108 / 100;
      paramPainter.setColor(16767817);
      paramPainter.drawTexture(GameCanvas.screenWidth / 2 - 54 + 1, 121, barWidth, 15, true);
      TextRenderer.mediumFont.drawString(paramPainter, localItemDef.durability + "/" + localItemDef.maxDurability, GameCanvas.screenWidth / 2 - 54 + 55, 120, 2);
      TextRenderer.smallFont.drawString(paramPainter, str4, GameCanvas.screenWidth / 2, 140, 3);
      Object localObject1;
      int n;
      // With no options, a wrapped notice is drawn from y 185 at 15 px per line; otherwise each
      // option gets a 30 px band from y 165, with its remaining time 15 px below.
      if (this.selectedClan.options.length == 0)
      {
        localObject1 = Strings.noBannersText();
        n = 185;
        String[] arrayOfString = TextRenderer.smallFont.wrapText((String)localObject1, GameCanvas.screenWidth - 50);
        for (int i2 = 0; i2 < arrayOfString.length; i2++)
          TextRenderer.mediumFont.drawString(paramPainter, arrayOfString[i2], GameCanvas.screenWidth / 2, n + i2 * 15, 3);
      }
      else
      {
        int[] arrayOfInt = new int[this.selectedClan.options.length];
        for (int i3 = 0; i3 < this.selectedClan.options.length; i3++)
        {
          // Entries with a zero expiry keep their last label. While an entry is running, its
          // remaining seconds are expiry minus now in epoch seconds; for example, expiry 1000 and
          // now 940 give 60, which MathUtil.formatTime turns into the label.
          if (this.expiryTimes[i3] != 0L)
          {
            this.lastUpdateTimes[i3] = (System.currentTimeMillis() / 1000L);
            if (this.lastUpdateTimes[i3] > this.expiryTimes[i3])
              this.expiryTimes[i3] = 0L;
            arrayOfInt[i3] = (int)(arrayOfInt[i3] + -(this.lastUpdateTimes[i3] - this.expiryTimes[i3]));
            this.timeLabels[i3] = MathUtil.formatTime(arrayOfInt[i3], true);
          }
          String levelText = this.selectedClan.options[i3];
          int centerX = GameCanvas.screenWidth / 2;
          int baseY = 165 + (i3 * 30);
          TextRenderer.mediumFont.drawString(paramPainter, levelText, centerX, baseY, 3);
          TextRenderer.smallFont.drawString(paramPainter, Strings.remainingLabel()+": " + this.timeLabels[i3], GameCanvas.screenWidth / 2, 180 + i3 * 30, 3);
        }
      }
    }
    // Undoes every translate of this frame, so the inherited paint starts from the screen origin.
    paramPainter.translate(-paramPainter.getOffsetX(), -paramPainter.getOffsetY());
    super.paint(paramPainter);
  }

  /**
   * Rebuilds the on-screen buttons from scratch for the current mode: a Menu button at the bottom
   * left that opens an overlay list, and a back button at the bottom right.
   */
  @Override
  protected void onLayout()
  {
    super.onLayout();
    this.items.clear();
   final MenuItem backItem;
    final MenuItem detailBackItem;
    if (this.screenType == 0)
    {
      backItem = new MenuItem(Strings.backLabel(), new Action()
      {
        @Override
        public void perform()
        {
          GameCanvas.hudPanel.open();
        }
      });

      this.items.add(new MenuButton("Menu", MenuButton.buttonImage, new Point(5, GameCanvas.screenHeight - 25 - 5), new Action()
      {
        @Override
        public void perform()
        {
          Vector localVector1 = new Vector();
          MenuItem localMenuItem1 = new MenuItem(Strings.previousPageLabel(), new Action()
          {
            @Override
            public void perform()
            {
              ClanScreen.this.previousPage();
            }
          });

          MenuItem localMenuItem2 = new MenuItem(Strings.joinLabel(), new Action()
          {
            @Override
            public void perform()
            {
              ClanScreen.this.sendJoinRequest();
            }
          });
          
          MenuItem localMenuItem3 = new MenuItem(Strings.nextPageLabel(), new Action()
          {
            @Override
            public void perform()
            {
              ClanScreen.this.nextPage();
            }
          });

            localVector1.addElement(localMenuItem1);
            localVector1.addElement(localMenuItem2);
            localVector1.addElement(localMenuItem3);
          // The clan registration form, drawn over this list.
          localVector1.addElement(new MenuItem(Strings.createClanTitle(), new Action()
          {
            @Override
            public void perform()
            {
              // previousPanel lets the registration panel return to this list.
              MapPanel.previousPanel = ClanScreen.this;
              GameCanvas.chestPanel.open();
            }
          }));
          GameCanvas.gameOverlay.open(localVector1, 0);
        }
      }));
      
      this.items.add(new MenuButton(backItem.label, MenuButton.buttonImage, new Point(ScreenLayout.scaledWidth -  62- 5, ScreenLayout.scaledHeight - 22 - 5), backItem.getAction()));
    }
    else if (this.screenType == 1)
    {
    	
      // Detail mode asks for the selected clan's icon again on each layout.
      Client.getInstance().requestClanIcon(this.selectedClan.id);
   
      detailBackItem = new MenuItem(Strings.backLabel(), new Action()
      {
        @Override
        public void perform()
        {
          if (!ClanScreen.joinRequested)
            GameCanvas.hudPanel.open();
          else
            GameCanvas.rightJoystick.open();
        }
      });

      this.items.add(new MenuButton("Menu", MenuButton.buttonImage, new Point(5, GameCanvas.screenHeight - 25 - 5), new Action()
      {
        @Override
        public void perform()
        {
          Vector localVector1 = new Vector();
          MenuItem localMenuItem1 = new MenuItem(Strings.clanListLabel(), new Action()
          {
            @Override
            public void perform()
            {
            	// The list and members entries show a timeout notice before sending; the member
            	// request uses the current page and the selectedClan id.
            	GameCanvas.showRequestTimeout(Strings.waitMessage());
              Client.getInstance().requestClanList((byte)0);
            }
          });

          MenuItem localMenuItem2 = new MenuItem(Strings.membersLabel(), new Action()
          {
            @Override
            public void perform()
            {
            	GameCanvas.showRequestTimeout(Strings.waitMessage());
              Client.getInstance().requestMembers(ClanScreen.this.page, ClanScreen.this.selectedClan.id);
            }
          });

          MenuItem localMenuItem3 = new MenuItem(Strings.firstInputLabel(), new Action()
          {
            @Override
            public void perform()
            {
              GameCanvas.cursorPanel.showMessage(Strings.firstInputPrompt(), new Action()
              {
                @Override
                public void perform()
                {
                  // The typed text goes to the server as a number with tag 0 (the second input
                  // uses tag 1); empty text sends nothing, but the dialog still closes.
                  if (!MathUtil.isEmpty(GameCanvas.cursorPanel.input.getText()))
                    Client.getInstance().sendInput((byte)0, Integer.parseInt(GameCanvas.cursorPanel.input.getText()));
                  GameCanvas.closeDialog();
                }
              },null,1);
              GameCanvas.cursorPanel.activate();
            }
          });

          MenuItem localMenuItem4 = new MenuItem(Strings.secondInputLabel(), new Action()
          {
            @Override
            public void perform()
            {
              GameCanvas.cursorPanel.showMessage(Strings.secondInputPrompt(), new Action()
              {
                @Override
                public void perform()
                {
                  if (!MathUtil.isEmpty(GameCanvas.cursorPanel.input.getText()))
                    Client.getInstance().sendInput((byte)1, Integer.parseInt(GameCanvas.cursorPanel.input.getText()));
                  GameCanvas.closeDialog();
                }
              },null,1);
              GameCanvas.cursorPanel.activate();
            }
          });

          // Unlike the soft-key menu in buildCommands, this list includes both input entries for
          // any clan.
          localVector1.addElement(localMenuItem1);
          localVector1.addElement(localMenuItem2);
          localVector1.addElement(localMenuItem3);
          localVector1.addElement(localMenuItem4);
          GameCanvas.gameOverlay.open(localVector1, 0);
        }
      }));
      this.items.add(new MenuButton(detailBackItem.label, MenuButton.buttonImage, new Point(ScreenLayout.scaledWidth - 62 - 5, ScreenLayout.scaledHeight - 22 - 5), detailBackItem.getAction()));
    }
  }

  @Override
  public void openFrom(MapPanel paramMapPanel)
  {
    // Commands and buttons are built after super.openFrom, and in mode 1 both read selectedClan.
    super.openFrom(paramMapPanel);
    MathUtil.log("==== ClanScreen output type "+this.screenType);
    buildCommands();
    onLayout();
    if (this.screenType == 1)
    {
      // Each requirement becomes a countdown: its value is taken as seconds, and the expiry is now
      // plus that many seconds. Example: 3600 gives an expiry one hour after opening.
      this.durations = new int[this.selectedClan.requirements.length];
      this.lastUpdateTimes = new long[this.selectedClan.requirements.length];
      this.expiryTimes = new long[this.selectedClan.requirements.length];
      this.timeLabels = new String[this.selectedClan.requirements.length];
      for (int i = 0; i < this.selectedClan.requirements.length; i++)
      {
        this.durations[i] = this.selectedClan.requirements[i];
        this.lastUpdateTimes[i] = System.currentTimeMillis();
        this.expiryTimes[i] = (System.currentTimeMillis() / 1000L + this.durations[i]);
      }
      // The detail view scrolls until the last option band, at 165 + 30 per option, clears the
      // button area. Example: 5 options, screenHeight 320 and buttonHeight 40 give 315 - 255 = 60.
      maxScroll = ( 30 * this.selectedClan.options.length + 165 - (GameCanvas.screenHeight - buttonHeight- 25));
      if (maxScroll < 0)
        maxScroll = 0;
    }
    else
    {
      // Reopening the list starts at the first row and the top; scrollOffset then eases back
      // through update.
      selectedIndex = 0;
      scrollTarget = 0;
    }
  }

  @Override
  public void update()
  {
    // Runs each tick; the updateOffset call here is what moves scrollOffset after a drag or a
    // reset.
    super.update();
    Hud.updateLanes();
    updateOffset();
  }

  public ItemDef getSelectedClan()
  {
    // The list must not be empty: selectedIndex is at least 0, and Vector.elementAt throws for any
    // index of an empty vector.
    return (ItemDef)this.clans.elementAt(this.selectedIndex);
  }

  public void buildCommands()
  {
    // Fills the soft-key slots topSlot, leftSlot and rightSlot for the mode; updateSlots also runs
    // topSlot or leftSlot on a double tap of the selected row.
    if (this.screenType == 0)
    {
      this.topSlot = new MenuItem(Strings.joinLabel(), new Action()
      {
        @Override
        public void perform()
        {
          ClanScreen.this.sendJoinRequest();
        }
      });

      this.rightSlot = new MenuItem(Strings.backLabel(), new Action()
      {
        @Override
        public void perform()
        {
        	MathUtil.log("isFrommenu= "+ClanScreen.isFromMenu);
        	GameCanvas.hudPanel.open();
        }
      });

      this.leftSlot = new MenuItem("Menu", new Action()
      {
        @Override
        public void perform()
        {
          Vector localVector = new Vector();
          MenuItem localMenuItem1 = new MenuItem(Strings.previousPageLabel(), new Action()
          {
            @Override
            public void perform()
            {
              ClanScreen.this.previousPage();
            }
          });

          MenuItem localMenuItem2 = new MenuItem(Strings.nextPageLabel(), new Action()
          {
            @Override
            public void perform()
            {
              ClanScreen.this.nextPage();
            }
          });

            localVector.addElement(localMenuItem1);
            localVector.addElement(localMenuItem2);
          GameCanvas.gameOverlay.open(localVector, 0);
        }
      });
      
    }
    if (this.screenType == 1)
    {
      // The icon is requested here and again in onLayout, since openFrom calls both.
      Client.getInstance().requestClanIcon(this.selectedClan.id);
      this.leftSlot = new MenuItem("Menu", new Action()
      {
        @Override
        public void perform()
        {
          Vector localVector = new Vector();
          MenuItem localMenuItem1 = new MenuItem(Strings.clanListLabel(), new Action()
          {
            @Override
            public void perform()
            {
            
              // Unlike the on-screen menu, these list and member entries send without a timeout
              // notice.
              Client.getInstance().requestClanList((byte)0);
            }
          });

          MenuItem localMenuItem2 = new MenuItem(Strings.membersLabel(), new Action()
          {
            @Override
            public void perform()
            {
              Client.getInstance().requestMembers(ClanScreen.this.page, ClanScreen.this.selectedClan.id);
            }
          });

          MenuItem localMenuItem3 = new MenuItem(Strings.firstInputLabel(), new Action()
          {
            @Override
            public void perform()
            {
              GameCanvas.cursorPanel.showMessage(Strings.firstInputPrompt(), new Action()
              {
                @Override
                public void perform()
                {
                  if (!MathUtil.isEmpty(GameCanvas.cursorPanel.input.getText()))
                    Client.getInstance().sendInput((byte)0, Integer.parseInt(GameCanvas.cursorPanel.input.getText()));
                  GameCanvas.closeDialog();
                }
              },null,1);
              GameCanvas.cursorPanel.activate();
            }
          });

          MenuItem localMenuItem4 = new MenuItem(Strings.secondInputLabel(), new Action()
          {
            @Override
            public void perform()
            {
              GameCanvas.cursorPanel.showMessage(Strings.secondInputPrompt(), new Action()
              {
                @Override
                public void perform()
                {
                  if (!MathUtil.isEmpty(GameCanvas.cursorPanel.input.getText()))
                    Client.getInstance().sendInput((byte)1, Integer.parseInt(GameCanvas.cursorPanel.input.getText()));
                  GameCanvas.closeDialog();
                }
              },null,1);
              GameCanvas.cursorPanel.activate();
            }
          });

          localVector.addElement(localMenuItem1);
          localVector.addElement(localMenuItem2);

          // Only the player's own clan gets the two input actions.
          if (ClanScreen.this.selectedClan.id == Prefs.currentScene.clanId)
          {
            localVector.addElement(localMenuItem3);
            localVector.addElement(localMenuItem4);
          }
          GameCanvas.gameOverlay.open(localVector, 0);
        }
      });

      this.rightSlot = new MenuItem(Strings.backLabel(), new Action()
      {
        @Override
        public void perform()
        {
          // Same choice as the on-screen back button: hudPanel until a join has been requested,
          // rightJoystick after.
          if (!ClanScreen.joinRequested)
            GameCanvas.hudPanel.open();
          else
            GameCanvas.rightJoystick.open();
        }
      });
    }
  }

  public void sendJoinRequest()
  {
    // Uses the highlighted row, so the list must be non-empty; the wait message's action only
    // logs, and the flag set last changes where the detail back actions lead.
    Client.getInstance().requestJoin(getSelectedClan().id);
    GameCanvas.showMessageThen(Strings.waitMessage(), new Action()
    {
      @Override
      public void perform()
      {
        MathUtil.log(" ======> Ko respond server ");
      }
    });
    joinRequested = true;
  }

  protected void nextPage()
  {
    // page is a byte, so at 127 the cast wraps to -128.
    Client.getInstance().requestClanList((byte)(this.page + 1));
    // page itself is not changed here; it moves when setClans receives the new list.
    GameCanvas.showMessage(Strings.loadingMessage());
  }

  protected void previousPage()
  {
    // From page 0 this asks for page -1; as with nextPage, the field waits for setClans.
    Client.getInstance().requestClanList((byte)(this.page - 1));
    GameCanvas.showMessage(Strings.loadingMessage());
  }
}
