/*
 * Supplies all of the game's fixed display text through static, argument-free methods, each
 * returning a string literal, plus three methods that build label arrays indexed by item type,
 * graphics quality or list mode. No state is held, so calls may come in any order and from any
 * screen. Some accessors forward to another accessor and so always match it, while others repeat
 * the same literal on their own and must be edited one by one. Many results are fragments with a
 * leading or trailing space, meant to be joined to a number or a name.
 */
package game.ui;

/** The game's text. Accessors named as aliases return the same text, unless their screens do something else. */
public final class Strings {
    /**
     * The private constructor keeps the class from being instantiated; every member is static, so
     * callers use Strings.x() directly.
     */
    private Strings() {
    }

    public static String aboutLabel() {
        return "About";
    }

    public static String accountItemLabel() {
        return "Account";
    }

    public static String accountLinkPrompt() {
        return "Open the web page?";
    }

    public static String webPageMenuLabel() {
        return "Web page";
    }

    public static String backLabel() {
        return "Back";
    }

    public static String backspaceLabel() {
        return "Delete";
    }

    public static String balanceLabel() {
        return "Balance";
    }

    public static String makeHostLabel() {
        return "Make host";
    }

    public static String buyLabel() {
        return "Buy";
    }

    public static String buyWithPrimaryLabel() {
        return "Buy with gold";
    }

    public static String buyWithSecondaryLabel() {
        return "Buy with gems";
    }

    public static String clansItemLabel() {
        return "Clans";
    }

    public static String cancelLabel() {
        return "Cancel";
    }

    public static String cannotKickText() {
        return "You cannot kick a player who is ready.";
    }

    public static String cannotLeaveText() {
        return "You cannot leave while you are ready.";
    }

    public static String cannotStartText() {
        return "Your gold is below the entry fee.";
    }

    public static String claimRewardPrompt() {
        return "Quest done. Tap OK to claim its reward.";
    }

    public static String clanListLabel() {
        return "Clan list";
    }

    public static String clanListTitle() {
        return "Clans";
    }

    /**
     * Forwards to closeLabel, so both names always give the same text; getCloseLabel forwards the
     * same way, and editing closeLabel changes all three.
     */
    public static String Close() {
        return closeLabel();
    }

    public static String closeLabel() {
        return "Close";
    }

    /**
     * Forwards to coinSuffix rather than holding its own literal, so it follows any change made
     * there.
     */
    public static String Coin_Unit() {
        return coinSuffix();
    }

    /**
     * The leading space lets a caller append it to a count: 1500 followed by this reads "1500
     * gold". Several other accessors (getCoinsLabel, getGoldName, goldSuffix, goldUnit and more)
     * hold the same " gold" as separate literals, so a change here does not reach them.
     */
    public static String coinSuffix() {
        return " gold";
    }

    /**
     * The trailing space is kept so an amount can follow directly, as in "Pay 300".
     */
    public static String Confirm_Purchase() {
        return "Pay ";
    }

    /**
     * A complete question with no slot for a value; unlike confirmPrefix, it takes nothing
     * appended.
     */
    public static String confirmBuyPrompt() {
        return "Buy this item?";
    }

    public static String noAnswerMessage() {
        return "The server did not answer.";
    }

    public static String confirmLabel() {
        return "Confirm";
    }

    public static String confirmLeaveRoom() {
        return "Leave this room?";
    }

    public static String confirmPasswordPrompt() {
        return "Confirm the new password";
    }

    /**
     * Ends with a space so the amount and any unit text join after it: this, then 250, then "
     * gold" gives "Confirm the payment of 250 gold".
     */
    public static String confirmPrefix() {
        return "Confirm the payment of ";
    }

    public static String confirmSurrender() {
        return "Surrender this game?";
    }

    public static String connectFailedText() {
        return "Could not connect to the server.";
    }

    /**
     * Holds its own "Cost" literal rather than calling costLabel, so the two can drift apart if
     * only one is edited; getCostLabel does forward to costLabel.
     */
    public static String Cost_Unit() {
        return "Cost";
    }

    public static String costLabel() {
        return "Cost";
    }

    public static String countLabel() {
        return "Count";
    }

    public static String shopMenuLabel() {
        return "Shop";
    }

    public static String createRoomLabel() {
        return "Create room";
    }

    public static String cupsLabel() {
        return "Cups";
    }

    /**
     * The leading space separates the number from the unit, so 30 followed by this reads "30
     * days"; getDaysSuffix repeats the same text, while Time_Unit has no leading space.
     */
    public static String daysUnit() {
        return " days";
    }

    public static String previousPageLabel() {
        return "Previous page";
    }

    public static String descriptionLabel() {
        return "Description";
    }

    public static String dialogTitle() {
        return "Choose an item";
    }

    public static String disconnectedMessage() {
        return "Disconnected from the server.";
    }

    public static String disconnectLabel() {
        return "Disconnect";
    }

    public static String dismissLabel() {
        return "Dismiss";
    }

    /**
     * Returns a heading word, not a unit appended to a number.
     */
    public static String Duration_Unit() {
        return "Duration";
    }

    public static String emailLabel() {
        return "Email";
    }

    public static String lockedSlotText() {
        return "This slot is locked.";
    }

    public static String enterPasswordMessage() {
        return "Enter your password.";
    }

    public static String enterRoomLabel() {
        return "Enter room";
    }

    public static String enterRoomNumberPrompt() {
        return "Enter the area number";
    }

    /**
     * Asks for the second part of a room address, after enterRoomNumberPrompt has asked for the
     * area number.
     */
    public static String enterRoomSuffixPrompt() {
        return "Enter the room number";
    }

    public static String enterUserMessage() {
        return "Enter your user name.";
    }

    public static String entryFeeLabel() {
        return "Entry fee";
    }

    public static String entryFeePrompt() {
        return "Enter the entry fee";
    }

    public static String equipTitle() {
        return "Equipment";
    }

    public static String exitConfirmTitle() {
        return "Exit the game?";
    }

    public static String exitLabel() {
        return "Exit";
    }

    public static String exitPrompt() {
        return "You will be logged out.";
    }

    public static String exitRoomLabel() {
        return "Room list";
    }

    /**
     * The heading for a count of days; the count itself is joined with daysUnit or getDaysSuffix
     * by the caller.
     */
    public static String expiryLabel() {
        return "Days left";
    }

    public static String fifthChoiceLabel() {
        return "Gems";
    }

    public static String fifthStatLabel() {
        return "Luck";
    }

    public static String fillAllFieldsMessage() {
        return "Please fill in all fields.";
    }

    public static String equipmentShopLabel() {
        return "Equipment shop";
    }

    public static String firstChoiceLabel() {
        return "Experience";
    }

    public static String firstInputLabel() {
        return "Give gold";
    }

    public static String firstInputPrompt() {
        return "How much gold to give?";
    }

    public static String firstStatLabel() {
        return "Health";
    }

    /**
     * Paired with flaggedValue: the label reads "Price" and the value reads "free", for an item
     * shown without a cost.
     */
    public static String flaggedLabel() {
        return "Price";
    }

    public static String flaggedValue() {
        return "free";
    }

    public static String followUpLabel() {
        return "Continue";
    }

    public static String followUpText() {
        return "Continue to the next step?";
    }

    public static String fourthChoiceLabel() {
        return "Wins";
    }

    public static String fourthStatLabel() {
        return "Speed";
    }

    /**
     * Ends without a space or punctuation; friendSuffixText supplies the text shown after the
     * player's name.
     */
    public static String friendPrefixText() {
        return "Sending a friend request to";
    }

    public static String friendSuffixText() {
        return "...";
    }

    /**
     * Holds " gems" as its own literal; Gem_Unit, getGemName, getSecondUnit, gemsSuffix,
     * secondaryCurrency and the other gem suffixes repeat it separately.
     */
    public static String Gem_Unit() {
        return " gems";
    }

    /**
     * Forwards to backLabel, so both names always give "Back".
     */
    public static String getBackLabel() {
        return backLabel();
    }

    public static String getBulkLabel() {
        return "Quantity";
    }

    public static String getBusyMessage() {
        return "Wait a moment before the next message.";
    }

    public static String getBuyLabel() {
        return buyLabel();
    }

    /**
     * The trailing space leaves room for a cost to follow, such as "Spin for 100 gold" when a
     * suffix is joined after the number.
     */
    public static String getSpinPrompt() {
        return "Spin for ";
    }

    public static String getCancelLabel() {
        return cancelLabel();
    }

    public static String getCloseLabel() {
        return closeLabel();
    }

    public static String getCoinsLabel() {
        return " gold";
    }

    public static String getRefreshLabel() {
        return "Refresh";
    }

    public static String getCostLabel() {
        return costLabel();
    }

    /**
     * Meant to be followed by an amount and then getCostSuffixA or getCostSuffixB, e.g. "This
     * costs " + 50 + " gems" gives "This costs 50 gems".
     */
    public static String getCostPrefix() {
        return "This costs ";
    }

    public static String getCostSuffixA() {
        return " gold";
    }

    public static String getCostSuffixB() {
        return " gems";
    }

    public static String getLoadingText() {
        return "Loading...";
    }

    public static String getDropLabel() {
        return "Drop";
    }

    public static String getMakeLabel() {
        return "Make";
    }

    /**
     * The first of three lines of the empty friend-list message; getEmptyHint2 and getEmptyHint3
     * continue it, and each call returns one line only.
     */
    public static String getEmptyHint1() {
        return "You have no friends yet.";
    }

    public static String getEmptyHint2() {
        return "Add one with Menu,";
    }

    public static String getEmptyHint3() {
        return "then Add friend.";
    }

    /**
     * The first of three lines of the empty mail message, continued by getEmptyLine2 and
     * getEmptyLine3; a caller draws them on separate rows.
     */
    public static String getEmptyLine1() {
        return "No mail yet.";
    }

    public static String getEmptyLine2() {
        return "Messages you receive";
    }

    public static String getEmptyLine3() {
        return "will show here.";
    }

    public static String getEquipLabel() {
        return "Equip";
    }

    public static String getFirstUnit() {
        return " gold";
    }

    public static String getFullMessage() {
        return "Wait a moment before the next reply.";
    }

    public static String getGemName() {
        return " gems";
    }

    public static String getGoldName() {
        return " gold";
    }

    public static String getGraphicsLabel() {
        return "Graphics";
    }

    public static String getHeaderText() {
        return "Player info";
    }

    public static String getInfoLabel() {
        return infoLabel();
    }

    public static String getInfoMessage() {
        return "No information.";
    }

    public static String getItemLabel() {
        return "Items";
    }

    public static String getItemSent() {
        return "Item sent.";
    }

    public static String getJoiningMapText() {
        return "Setting the map...";
    }

    public static String getJoiningText() {
        return "Joining";
    }

    public static String getLeftHeader() {
        return "From";
    }

    public static String getDaysSuffix() {
        return " days";
    }

    public static String getMoveDownLabel() {
        return "Next page";
    }

    /**
     * Trailing space so the recipient's name can follow: "Reply to " and a name give "Reply to "
     * plus that name.
     */
    public static String getReplyPrompt() {
        return "Reply to ";
    }

    public static String getNameTooShort() {
        return "The name is too short.";
    }

    /**
     * Like getReplyPrompt, a prefix ending in a space, to be followed by the recipient's name.
     */
    public static String getMessagePrefix() {
        return "Message to ";
    }

    public static String getNoopLabel() {
        return "Wait";
    }

    public static String getNoPrizeText() {
        return "No prize this time.";
    }

    public static String getNotEnoughText() {
        return "You do not have enough.";
    }

    public static String getOff() {
        return "Off";
    }

    public static String getOn() {
        return "On";
    }

    public static String getPageLabel() {
        return "Page";
    }

    public static String getPanelTitle() {
        return "Settings";
    }

    public static String getBalanceLabel() {
        return "Balance";
    }

    public static String getJoinRoomLabel() {
        return "Join room";
    }

    public static String getAddFriendLabel() {
        return "Add friend";
    }

    /**
     * One of several accessors returning "Please wait..." as a separate literal (pleaseWait,
     * pleaseWaitMessage, getSuccessMessage, readyRequestText, reconnectingMessage, waitMessage);
     * each must be edited on its own.
     */
    public static String getPurchaseDone() {
        return "Please wait...";
    }

    /**
     * Forwards to quantityTitle, so the two always match.
     */
    public static String getQuantityTitle() {
        return quantityTitle();
    }

    /**
     * Forwards to quantityUnit, so it always returns "items".
     */
    public static String getQuantityUnit() {
        return quantityUnit();
    }

    public static String getRemoveAllLabel() {
        return "Remove all";
    }

    public static String getRemoveLabel() {
        return "Remove";
    }

    public static String getMessageSentText() {
        return "Message sent.";
    }

    /**
     * Forwards to renameLabel.
     */
    public static String getRenameLabel() {
        return renameLabel();
    }

    public static String getAddFriendTitle() {
        return "Name of the player to add";
    }

    public static String getAddingFriendText() {
        return "Adding the friend...";
    }

    public static String getRequestLabel() {
        return "Select";
    }

    public static String getRequestMessage() {
        return "Sending request...";
    }

    public static String getRgbLabel() {
        return "Colours";
    }

    public static String getReplySentText() {
        return "Reply sent.";
    }

    public static String getMailTitle() {
        return "Mail";
    }

    public static String getSecondUnit() {
        return " gems";
    }

    public static String getOpenLabel() {
        return "Open";
    }

    /**
     * Forwards to sellLabel, so it changes whenever sellLabel does; sellAllLabel is a separate
     * literal.
     */
    public static String getSellLabel() {
        return sellLabel();
    }

    /**
     * Forwards to shopTitle, as Shop_Title does; shopMenuLabel holds "Shop" on its own.
     */
    public static String getShopTitle() {
        return shopTitle();
    }

    public static String getSoundLabel() {
        return "Sound";
    }

    /**
     * Forwards to startLabel.
     */
    public static String getStartLabel() {
        return startLabel();
    }

    public static String getStatLabelA() {
        return "Attack";
    }

    public static String getStatLabelB() {
        return "Defence";
    }

    public static String getStatLabelC() {
        return "Luck";
    }

    public static String getStoreLabel() {
        return "Store";
    }

    public static String getSubtitle() {
        return "Name";
    }

    public static String getSuccessMessage() {
        return "Please wait...";
    }

    public static String getSummaryLabel() {
        return "Price";
    }

    public static String getReplyLabel() {
        return "Reply";
    }

    /**
     * Ends with a space so the total can be appended, as in "Total: 1,200" when the number is
     * formatted with grouping.
     */
    public static String getTotalPrefix() {
        return "Total: ";
    }

    public static String getRemovingFriendText() {
        return "Removing the friend...";
    }

    public static String getRemoveFriendLabel() {
        return "Remove friend";
    }

    public static String getBuyingCharacterText() {
        return "Buying the character...";
    }

    public static String getUpgradeWithGemsLabel() {
        return "Upgrade with gems";
    }

    public static String getUpgradeWithGoldLabel() {
        return "Upgrade with gold";
    }

    /**
     * Forwards to useLabel.
     */
    public static String getUseLabel() {
        return useLabel();
    }

    public static String getVibrateLabel() {
        return "Vibrate";
    }

    public static String getWinsLabel() {
        return " wins";
    }

    /**
     * Trailing space so the prize can follow, e.g. "You won " + 500 + " gold" gives "You won 500
     * gold".
     */
    public static String getWonPrefix() {
        return "You won ";
    }

    public static String goldSuffix() {
        return " gold";
    }

    public static String graphicLabel() {
        return "Graphics";
    }

    public static String graphicTitle() {
        return "Choose the graphics quality";
    }

    public static String gemsSuffix() {
        return " gems";
    }

    public static String worldMapMenuLabel() {
        return "World map";
    }

    public static String hostLabel() {
        return "Host";
    }

    public static String charactersItemLabel() {
        return "Characters";
    }

    public static String infoLabel() {
        return "Info";
    }

    public static String materialsLabel() {
        return "Materials";
    }

    /**
     * The same sentence as cannotStartText, but as its own literal rather than a call, so editing
     * one leaves the other unchanged.
     */
    public static String insufficientFundsText() {
        return "Your gold is below the entry fee.";
    }

    /**
     * A prefix ending in a space; the player's current amount and a unit suffix are joined after
     * it, e.g. "Not enough gold. You have 40 gold".
     */
    public static String insufficientGoldPrefix() {
        return "Not enough gold. You have ";
    }

    public static String inventoryTitle() {
        return "Inventory";
    }

    public static String buyWithGoldLabel() {
        return "Buy with gold";
    }

    public static String buyWithGemsLabel() {
        return "Buy with gems";
    }

    public static String inviteLabel() {
        return "Invite";
    }

    public static String inviteText() {
        return "Inviting";
    }

    public static String joinByNumberLabel() {
        return "Join by number";
    }

    public static String joinLabel() {
        return "Join";
    }

    public static String joinMenuTitle() {
        return "Enter the area number";
    }

    public static String labelWindDirection() {
        return "Wind direction";
    }

    public static String labelReward() {
        return "Reward";
    }

    public static String labelFlip() {
        return "Turn around";
    }

    public static String labelItems() {
        return "Items";
    }

    public static String labelLeftHint() {
        return "Menu";
    }

    public static String labelResume() {
        return "Resume";
    }

    public static String labelRightHint() {
        return "Fire";
    }

    public static String labelSkipTurn() {
        return "Skip turn";
    }

    public static String labelSpecial() {
        return "Special";
    }

    public static String labelSurrender() {
        return "Surrender";
    }

    public static String labelDragHint() {
        return "Drag to look around";
    }

    public static String bossModeLabel() {
        return "Boss mode";
    }

    public static String leaveLabel() {
        return "Leave";
    }

    public static String equipmentShopTitle() {
        return "Equipment shop";
    }

    public static String levelLabel() {
        return "Level";
    }

    /**
     * Joined with a number and levelSuffixText: this, then 3, then "." gives "Slots for this item:
     * at most 3.".
     */
    public static String levelPrefixText() {
        return "Slots for this item: at most ";
    }

    /**
     * Paired with levelRequiredSuffix around a level number: "Requires level " + 10 + " or
     * higher." reads "Requires level 10 or higher.".
     */
    public static String levelRequiredPrefix() {
        return "Requires level ";
    }

    public static String levelRequiredSuffix() {
        return " or higher.";
    }

    public static String levelSuffixText() {
        return ".";
    }

    public static String loadingLabel() {
        return "Loading";
    }

    public static String loadingMessage() {
        return "Loading, please wait.";
    }

    public static String friendNotFoundText() {
        return "No other player has that name.";
    }

    public static String loginLabel() {
        return "Log in";
    }

    public static String alreadyFriendText() {
        return "That player is already your friend.";
    }

    public static String friendAddedText() {
        return "Friend added.";
    }

    public static String logoutLabel() {
        return "Log out";
    }

    public static String logoutMenuLabel() {
        return "Log out";
    }

    public static String longWaitMessage() {
        return "Logging in, please wait...";
    }

    public static String playMenuLabel() {
        return "Play";
    }

    public static String managerLabel() {
        return "Room settings";
    }

    /**
     * The count 99 is written into the text itself, so it is not tied to any number held in code
     * and must be edited by hand if the limit shown ever differs.
     */
    public static String maxLevelMessage() {
        return "You already have 99 of this item.";
    }

    public static String membersLabel() {
        return "Members";
    }

    public static String menuHeaderLabel() {
        return "Menu";
    }

    public static String combineTitle() {
        return "Combine";
    }

    public static String modeLabel() {
        return "Mode";
    }

    public static String msgFifthWarn() {
        return "Well done! Now use an item.";
    }

    public static String msgFirstConfirm() {
        return "Tap the arrows to walk.";
    }

    public static String msgFirstWarn() {
        return "Welcome to training!";
    }

    public static String msgFourthWarn() {
        return "Training complete.";
    }

    /**
     * Combines the no-answer notice with the logout that follows it; noAnswerMessage holds the
     * first sentence alone.
     */
    public static String msgLeaveDone() {
        return "The server did not answer. Logging out.";
    }

    public static String msgLeaving() {
        return "Leaving, please wait...";
    }

    public static String msgSecondConfirm() {
        return "Now shoot the ground under the target.";
    }

    public static String msgSecondWarn() {
        return "Good, you can move.";
    }

    public static String msgThirdConfirm() {
        return "Next, set the angle and power.";
    }

    public static String nameLabel() {
        return "Name";
    }

    public static String newPasswordPrompt() {
        return "Enter the new password";
    }

    public static String nicknameConfirm() {
        return "Use this nickname?";
    }

    public static String noFriendsText() {
        return "You have no friends yet.";
    }

    public static String noItemsMessage() {
        return "You have no items.";
    }

    public static String noLabel() {
        return "No";
    }

    public static String noBannersText() {
        return "No banners are up.";
    }

    public static String notConnectedMessage() {
        return "Not connected to the server.";
    }

    public static String noteLabel() {
        return "Contact";
    }

    public static String notEnoughMoneyMessage() {
        return "Not enough money.";
    }

    public static String oldPasswordPrompt() {
        return "Enter the old password";
    }

    public static String mailItemLabel() {
        return "Mail";
    }

    public static String outOfStockText() {
        return "You have none of this item.";
    }

    public static String ownedLabel() {
        return "Owned";
    }

    public static String goldUnit() {
        return " gold";
    }

    public static String passLabel() {
        return "Password";
    }

    public static String passwordItemLabel() {
        return "Change password";
    }

    public static String passwordLabel() {
        return "Room password";
    }

    public static String passwordMismatchMessage() {
        return "The passwords do not match.";
    }

    public static String passwordSetText() {
        return "Room password set.";
    }

    public static String communityMenuLabel() {
        return "Community";
    }

    public static String pleaseWait() {
        return "Please wait...";
    }

    public static String pleaseWaitMessage() {
        return "Please wait...";
    }

    public static String priceLabel() {
        return "Price";
    }

    public static String primaryCurrency() {
        return " gold";
    }

    public static String nextPageLabel() {
        return "Next page";
    }

    public static String quantityTitle() {
        return "Quantity";
    }

    public static String quantityUnit() {
        return "items";
    }

    public static String questListTitle() {
        return "Quests";
    }

    public static String questStatusHeader() {
        return "Reward";
    }

    public static String quickLoginLabel() {
        return "Quick login";
    }

    public static String notFriendText() {
        return "That player is not your friend.";
    }

    public static String trainingItemLabel() {
        return "Training";
    }

    public static String friendRemovedText() {
        return "Friend removed.";
    }

    public static String rangeEndUnit() {
        return " gems";
    }

    public static String rangeLabel() {
        return "Funds";
    }

    public static String rangeStartUnit() {
        return " gold";
    }

    public static String equipmentItemLabel() {
        return "Equipment";
    }

    public static String clanShopLabel() {
        return "Clan shop";
    }

    public static String dailyRewardMenuLabel() {
        return "Daily reward";
    }

    public static String readyLabel() {
        return "Ready";
    }

    public static String readyRequestText() {
        return "Please wait...";
    }

    public static String reconnectingMessage() {
        return "Please wait...";
    }

    public static String friendsItemLabel() {
        return "Friends";
    }

    public static String registerLabel() {
        return "Register";
    }

    public static String remainingLabel() {
        return "Remaining";
    }

    public static String renamedText() {
        return "Renamed.";
    }

    /**
     * The target of getRenameLabel, so editing this literal changes both accessors.
     */
    public static String renameLabel() {
        return "Rename";
    }

    public static String requestSentMessage() {
        return "Request sent.";
    }

    public static String restoredMessage() {
        return "Purchase complete.";
    }

    public static String rewardClaimedMessage() {
        return "Reward claimed.";
    }

    public static String rewardUnavailableMessage() {
        // Ends with a question, so it reads as a yes/no prompt rather than a plain notice.
        return "No reward is available now. Open the web page?";
    }

    public static String roomIdPrompt() {
        return "Enter the room number";
    }

    public static String roomLabel() {
        return "Room";
    }

    public static String roomListLabel() {
        return "Room list";
    }

    public static String roomNoAnswerText() {
        return "The room did not answer.";
    }

    /**
     * A yes/no question; yesLabel and noLabel hold the answer words.
     */
    public static String saveChangesPrompt() {
        return "Save the changes?";
    }

    public static String battleItemLabel() {
        return "Battle";
    }

    public static String scoreSuffix() {
        return " gold";
    }

    public static String secondaryCurrency() {
        return " gems";
    }

    public static String secondChoiceLabel() {
        return "Cups";
    }

    public static String secondCurrencySuffix() {
        return " gems";
    }

    public static String secondInputLabel() {
        return "Give gems";
    }

    public static String secondInputPrompt() {
        return "How many gems to give?";
    }

    public static String secondStatLabel() {
        return "Attack";
    }

    public static String selectLabel() {
        return "Select";
    }

    public static String sellAllLabel() {
        return "Sell all";
    }

    /**
     * The target of getSellLabel.
     */
    public static String sellLabel() {
        return "Sell";
    }

    public static String sellPrompt() {
        return "This item has expired. Sell it?";
    }

    public static String sendFailedMessage() {
        return "The nickname was not sent.";
    }

    /**
     * Despite its name it returns "Mail"; the text "Settings" comes from settingsMenuLabel and
     * getPanelTitle.
     */
    public static String settingsLabel() {
        return "Mail";
    }

    public static String settingsMenuLabel() {
        return "Settings";
    }

    public static String Shop_Title() {
        return shopTitle();
    }

    /**
     * The target of both getShopTitle and Shop_Title, so all three always agree.
     */
    public static String shopTitle() {
        return "Shop";
    }

    public static String createClanTitle() {
        return "Create a clan";
    }

    /**
     * A one-character marker put before a name or label; it carries no space, so the two are
     * joined with no gap.
     */
    public static String specialPrefix() {
        return "*";
    }

    public static String rankingsItemLabel() {
        return "Rankings";
    }

    /**
     * The target of getStartLabel.
     */
    public static String startLabel() {
        return "Start";
    }

    public static String luckyWheelItemLabel() {
        return "Lucky wheel";
    }

    public static String wonText() {
        return "You win!";
    }

    public static String lostText() {
        return "You lose.";
    }

    /**
     * Starts a line that statusMiddle and statusSuffix continue, one fragment after each of two
     * amounts, e.g. 120 " gold" and 8 " gems".
     */
    public static String statusLabel() {
        return "Balance";
    }

    public static String statusMiddle() {
        return " gold";
    }

    public static String statusSuffix() {
        return " gems";
    }

    public static String drawnText() {
        return "The match is drawn.";
    }

    public static String suffixMoney() {
        return " gold";
    }

    public static String teamLabel() {
        return "Team size";
    }

    public static String thirdChoiceLabel() {
        return "Gold";
    }

    public static String thirdStatLabel() {
        return "Defence";
    }

    /**
     * Unlike daysUnit and getDaysSuffix it has no leading space, so a caller joining it to a
     * number adds its own separator.
     */
    public static String Time_Unit() {
        return "days";
    }

    public static String titleBag() {
        return "Bag";
    }

    public static String battleItemsLabel() {
        return "Battle items";
    }

    public static String questsItemLabel() {
        return "Quests";
    }

    public static String playerInfoItemLabel() {
        return "Player info";
    }

    public static String unitLabel() {
        return "players";
    }

    public static String unitName() {
        return "items";
    }

    public static String unitSuffix() {
        return " gold";
    }

    public static String unreadyLabel() {
        return "Not ready";
    }

    public static String unsupportedItemLabel() {
        return "Not available";
    }

    /**
     * The target of getUseLabel.
     */
    public static String useLabel() {
        return "Use";
    }

    public static String useMessage() {
        return "Using the item...";
    }

    public static String userLabel() {
        return "User";
    }

    /**
     * A fixed literal; it is not read from any build setting, so it changes only when edited here.
     */
    public static String versionText() {
        return "Version 1.0";
    }

    public static String waitingForServerText() {
        return "Waiting for the server...";
    }

    public static String waitingMessage() {
        return "Waiting...";
    }

    public static String waitingText() {
        return "Waiting...";
    }

    public static String waitMessage() {
        return "Please wait...";
    }

    public static String yesLabel() {
        return "Yes";
    }

    /** Names of the match items, by item type. */
    public static String[] loadNames() {
        // A new 41-slot array is built on every call, covering item types 0 to 40; a type outside
        // that range has no name here.
        String[] names = new String[41];
        for (int i = 0; i < names.length; i++) {
            // Each name is "Item " plus the index, so names[7] is "Item 7"; the array is fresh, so
            // a caller may change it without affecting later calls.
            names[i] = "Item " + i;
        }
        return names;
    }

    /** Names of GameScreen.graphicsQuality: 2 leaves out the scenery effects, 0 and 1 keep them. */
    public static String[] getModeNames() {
        // Indexed by quality 0, 1 or 2; indexes 0 and 1 both read "High", so the two settings that
        // keep the scenery effects look the same in a list. A new array is returned on each call.
        return new String[]{"High", "High", "Low"};
    }

    /** List titles, by ItemListScreen mode. */
    public static String[] getModeTitles() {
        // Six titles for modes 0 to 5, so getModeTitles()[3] is "Players"; any other index throws
        // ArrayIndexOutOfBoundsException. A fresh array is built on each call.
        return new String[]{"List", "Servers", "Friends", "Players", "Ranking", "Top players"};
    }
}
