package game.ui;

/** The game's text. Accessors named as aliases return the same text. */
public final class Strings {
    private Strings() {
    }

    public static String aboutLabel() {
        return "About";
    }

    public static String accountItemLabel() {
        return "Account";
    }

    public static String accountLinkPrompt() {
        return "Link this account?";
    }

    public static String accountMenuLabel() {
        return "Account";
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

    public static String banLabel() {
        return "Ban";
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

    public static String cancelItemLabel() {
        return "Cancel";
    }

    public static String cancelLabel() {
        return "Cancel";
    }

    public static String cannotKickText() {
        return "You cannot kick this player.";
    }

    public static String cannotLeaveText() {
        return "You cannot leave now.";
    }

    public static String cannotStartText() {
        return "The game cannot start yet.";
    }

    public static String claimRewardPrompt() {
        return "Claim your reward?";
    }

    public static String clanListLabel() {
        return "Clan list";
    }

    public static String clanListTitle() {
        return "Clans";
    }

    public static String Close() {
        return closeLabel();
    }

    public static String closeLabel() {
        return "Close";
    }

    public static String Coin_Unit() {
        return coinSuffix();
    }

    public static String coinSuffix() {
        return " gold";
    }

    public static String Confirm_Purchase() {
        return "Confirm purchase?";
    }

    public static String confirmBuyPrompt() {
        return "Buy this item?";
    }

    public static String confirmCancelMessage() {
        return "Cancelled.";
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

    public static String confirmPrefix() {
        return "Confirm the payment of ";
    }

    public static String confirmSurrender() {
        return "Surrender this game?";
    }

    public static String connectFailedText() {
        return "Could not connect to the server.";
    }

    public static String Cost_Unit() {
        return "Cost";
    }

    public static String costLabel() {
        return "Cost";
    }

    public static String countLabel() {
        return "Count";
    }

    public static String createMenuLabel() {
        return "Create";
    }

    public static String createRoomLabel() {
        return "Create room";
    }

    public static String damageLabel() {
        return "Damage";
    }

    public static String daysUnit() {
        return " days";
    }

    public static String demoteLabel() {
        return "Demote";
    }

    public static String descriptionLabel() {
        return "Description";
    }

    public static String dialogTitle() {
        return "Message";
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

    public static String Duration_Unit() {
        return "Duration";
    }

    public static String emailLabel() {
        return "Email";
    }

    public static String emptySlotText() {
        return "This slot is empty.";
    }

    public static String enterPasswordMessage() {
        return "Enter your password.";
    }

    public static String enterRoomLabel() {
        return "Enter room";
    }

    public static String enterRoomNumberPrompt() {
        return "Enter the room number";
    }

    public static String enterRoomSuffixPrompt() {
        return "Enter the table number";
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
        return "Do you want to exit?";
    }

    public static String exitRoomLabel() {
        return "Leave room";
    }

    public static String expiryLabel() {
        return "Expires in";
    }

    public static String fifthChoiceLabel() {
        return "Option 5";
    }

    public static String fifthStatLabel() {
        return "Luck";
    }

    public static String fillAllFieldsMessage() {
        return "Please fill in all fields.";
    }

    public static String filterListLabel() {
        return "Filter list";
    }

    public static String firstChoiceLabel() {
        return "Option 1";
    }

    public static String firstInputLabel() {
        return "Search by name";
    }

    public static String firstInputPrompt() {
        return "Enter a name";
    }

    public static String firstStatLabel() {
        return "Health";
    }

    public static String flaggedLabel() {
        return "Status";
    }

    public static String flaggedValue() {
        return "Locked";
    }

    public static String followUpLabel() {
        return "Continue";
    }

    public static String followUpText() {
        return "Continue to the next step?";
    }

    public static String fourthChoiceLabel() {
        return "Option 4";
    }

    public static String fourthStatLabel() {
        return "Speed";
    }

    public static String friendPrefixText() {
        return "Sending a friend request to";
    }

    public static String friendSuffixText() {
        return "...";
    }

    public static String Gem_Unit() {
        return " gems";
    }

    public static String getBackLabel() {
        return backLabel();
    }

    public static String getBulkLabel() {
        return "Buy many";
    }

    public static String getBusyMessage() {
        return "The server is busy. Try again later.";
    }

    public static String getBuyLabel() {
        return buyLabel();
    }

    public static String getBuyPrompt() {
        return "Buy for ";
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

    public static String getConfirmLabel() {
        return confirmLabel();
    }

    public static String getCostLabel() {
        return costLabel();
    }

    public static String getCostPrefix() {
        return "This costs ";
    }

    public static String getCostSuffixA() {
        return " gold";
    }

    public static String getCostSuffixB() {
        return " gems";
    }

    public static String getDone() {
        return "Done, please wait...";
    }

    public static String getDropLabel() {
        return "Drop";
    }

    public static String getEditLabel() {
        return "Edit";
    }

    public static String getEmptyHint1() {
        return "Nothing here yet.";
    }

    public static String getEmptyHint2() {
        return "Items you get";
    }

    public static String getEmptyHint3() {
        return "will show here.";
    }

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
        return "It is full.";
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
        return "Joining the map...";
    }

    public static String getJoiningText() {
        return "Joining";
    }

    public static String getLeftHeader() {
        return "Name";
    }

    public static String getLevelSuffix() {
        return " levels";
    }

    public static String getMoveDownLabel() {
        return "Move down";
    }

    public static String getNamePrompt() {
        return "Enter a name for ";
    }

    public static String getNameTooShort() {
        return "The name is too short.";
    }

    public static String getNewNamePrefix() {
        return "New name for ";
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
        return "Select";
    }

    public static String getPlayerLabel() {
        return "Player";
    }

    public static String getPlayLabel() {
        return "Play";
    }

    public static String getPromptLabel() {
        return "Rename";
    }

    public static String getPurchaseDone() {
        return "Purchase complete.";
    }

    public static String getQuantityTitle() {
        return quantityTitle();
    }

    public static String getQuantityUnit() {
        return quantityUnit();
    }

    public static String getRemoveAllLabel() {
        return "Remove all";
    }

    public static String getRemoveLabel() {
        return "Remove";
    }

    public static String getRenamed() {
        return "Renamed.";
    }

    public static String getRenameLabel() {
        return renameLabel();
    }

    public static String getRenameTitle() {
        return "Enter a new name";
    }

    public static String getRenaming() {
        return "Renaming...";
    }

    public static String getRequestLabel() {
        return "Send request";
    }

    public static String getRequestMessage() {
        return "Sending request...";
    }

    public static String getRgbLabel() {
        return "Colours";
    }

    public static String getSavedMessage() {
        return "Saved.";
    }

    public static String getScreenTitle() {
        return "Mail";
    }

    public static String getSecondUnit() {
        return " gems";
    }

    public static String getSelectLabel() {
        return selectLabel();
    }

    public static String getSellLabel() {
        return sellLabel();
    }

    public static String getShopTitle() {
        return shopTitle();
    }

    public static String getSoundLabel() {
        return "Sound";
    }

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
        return "Success.";
    }

    public static String getSummaryLabel() {
        return "Total";
    }

    public static String getTitle() {
        return "Open";
    }

    public static String getTotalPrefix() {
        return "Total: ";
    }

    public static String getTransferDone() {
        return "Transfer sent, please wait...";
    }

    public static String getTransferLabel() {
        return "Transfer";
    }

    public static String getUpgradedText() {
        return "Upgrading...";
    }

    public static String getUpgradeHealthLabel() {
        return "Upgrade with gems";
    }

    public static String getUpgradeScoreLabel() {
        return "Upgrade with gold";
    }

    public static String getUseLabel() {
        return useLabel();
    }

    public static String getVibrateLabel() {
        return "Vibrate";
    }

    public static String getWinsLabel() {
        return " wins";
    }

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

    public static String healthSuffix() {
        return " gems";
    }

    public static String helpMenuLabel() {
        return "Help";
    }

    public static String hostLabel() {
        return "Host";
    }

    public static String infoItemLabel() {
        return "Info";
    }

    public static String infoLabel() {
        return "Info";
    }

    public static String infoRequestLabel() {
        return "Request info";
    }

    public static String insufficientFundsText() {
        return "You do not have enough money.";
    }

    public static String insufficientGoldPrefix() {
        return "Not enough gold. You have ";
    }

    public static String inventoryTitle() {
        return "Inventory";
    }

    public static String Invite2AloneGame() {
        return "Invite to a solo game";
    }

    public static String Invite2MapGame() {
        return "Invite to a map game";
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
        return "Enter the room number";
    }

    public static String labelAngle() {
        return "Angle";
    }

    public static String labelDamage() {
        return "Damage";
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

    public static String labelTitle() {
        return "Your turn";
    }

    public static String lastModeLabel() {
        return "Boss mode";
    }

    public static String leaveLabel() {
        return "Leave";
    }

    public static String leftSoftKeyLabel() {
        return "Menu";
    }

    public static String levelLabel() {
        return "Level";
    }

    public static String levelPrefixText() {
        return "You need level ";
    }

    public static String levelRequiredPrefix() {
        return "Requires level ";
    }

    public static String levelRequiredSuffix() {
        return " or higher.";
    }

    public static String levelSuffixText() {
        return " to use this.";
    }

    public static String loadingLabel() {
        return "Loading";
    }

    public static String loadingMessage() {
        return "Loading, please wait.";
    }

    public static String loginFailedText() {
        return "Login failed. Check your user name and password.";
    }

    public static String loginLabel() {
        return "Log in";
    }

    public static String loginResultTwoText() {
        return "This account is already logged in.";
    }

    public static String loginSuccessText() {
        return "Logged in.";
    }

    public static String logoutLabel() {
        return "Log out";
    }

    public static String logoutMenuLabel() {
        return "Log out";
    }

    public static String longWaitMessage() {
        return "This is taking a while, please wait...";
    }

    public static String mainMenuLabel() {
        return "Play";
    }

    public static String managerLabel() {
        return "Manager";
    }

    public static String maxLevelMessage() {
        return "Already at the highest level.";
    }

    public static String membersLabel() {
        return "Members";
    }

    public static String menuHeaderLabel() {
        return "Menu";
    }

    public static String menuTitle() {
        return "Combine";
    }

    public static String modeLabel() {
        return "Mode";
    }

    public static String msgFifthWarn() {
        return "Well done! Now defeat the target.";
    }

    public static String msgFirstConfirm() {
        return "Tap the arrows to walk.";
    }

    public static String msgFirstWarn() {
        return "Welcome to training!";
    }

    public static String msgFourthWarn() {
        return "Drag to aim, then release to fire.";
    }

    public static String msgLeaveDone() {
        return "Training complete.";
    }

    public static String msgLeaving() {
        return "Leaving, please wait...";
    }

    public static String msgSecondConfirm() {
        return "Now try jumping over the gap.";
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

    public static String noOptionsText() {
        return "No options.";
    }

    public static String notConnectedMessage() {
        return "Not connected to the server.";
    }

    public static String noteLabel() {
        return "Note";
    }

    public static String notEnoughMoneyMessage() {
        return "Not enough money.";
    }

    public static String oldPasswordPrompt() {
        return "Enter the old password";
    }

    public static String optionsItemLabel() {
        return "Options";
    }

    public static String outOfStockText() {
        return "Out of stock.";
    }

    public static String ownedLabel() {
        return "Owned";
    }

    public static String p4() {
        return " points";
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
        return "Password changed.";
    }

    public static String playMenuLabel() {
        return "Play";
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

    public static String promoteLabel() {
        return "Promote";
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
        return "Status";
    }

    public static String quickLoginLabel() {
        return "Quick login";
    }

    public static String quitFailedText() {
        return "Could not leave.";
    }

    public static String quitItemLabel() {
        return "Training";
    }

    public static String quitSuccessText() {
        return "You left.";
    }

    public static String rangeEndUnit() {
        return " gems";
    }

    public static String rangeLabel() {
        return "Price";
    }

    public static String rangeStartUnit() {
        return " gold";
    }

    public static String rankingItemLabel() {
        return "Ranking";
    }

    public static String rankingListLabel() {
        return "Ranking list";
    }

    public static String rankMenuLabel() {
        return "Ranking";
    }

    public static String readyLabel() {
        return "Ready";
    }

    public static String readyRequestText() {
        return "Asking everyone to get ready...";
    }

    public static String reconnectingMessage() {
        return "Reconnecting...";
    }

    public static String refreshItemLabel() {
        return "Refresh";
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

    public static String renameLabel() {
        return "Rename";
    }

    public static String requestSentMessage() {
        return "Request sent.";
    }

    public static String restoredMessage() {
        return "Restored.";
    }

    public static String rewardClaimedMessage() {
        return "Reward claimed.";
    }

    public static String rewardUnavailableMessage() {
        return "No reward is available now. Open the help page?";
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

    public static String roomScreenName() {
        return "The room did not answer.";
    }

    public static String saveChangesPrompt() {
        return "Save the changes?";
    }

    public static String saveItemLabel() {
        return "Save";
    }

    public static String scoreSuffix() {
        return " gold";
    }

    public static String secondaryCurrency() {
        return " gems";
    }

    public static String secondChoiceLabel() {
        return "Option 2";
    }

    public static String secondCurrencySuffix() {
        return " gems";
    }

    public static String secondInputLabel() {
        return "Search by number";
    }

    public static String secondInputPrompt() {
        return "Enter a number";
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

    public static String sellLabel() {
        return "Sell";
    }

    public static String sellPrompt() {
        return "Sell this item?";
    }

    public static String sendFailedMessage() {
        return "Sending failed.";
    }

    public static String settingsLabel() {
        return "Settings";
    }

    public static String settingsMenuLabel() {
        return "Settings";
    }

    public static String Shop_Title() {
        return shopTitle();
    }

    public static String shopTitle() {
        return "Shop";
    }

    public static String signUpTitle() {
        return "Sign up";
    }

    public static String specialPrefix() {
        return "*";
    }

    public static String startItemLabel() {
        return "Start";
    }

    public static String startLabel() {
        return "Start";
    }

    public static String stateItemLabel() {
        return "Status";
    }

    public static String statusCheckAccept() {
        return "Accepted";
    }

    public static String statusCheckDecline() {
        return "Declined";
    }

    public static String statusLabel() {
        return "Balance";
    }

    public static String statusMiddle() {
        return " gold";
    }

    public static String statusSuffix() {
        return " gems";
    }

    public static String statusTurnStart() {
        return "Your turn";
    }

    public static String suffixMoney() {
        return " gold";
    }

    public static String teamLabel() {
        return "Team";
    }

    public static String thirdChoiceLabel() {
        return "Option 3";
    }

    public static String thirdStatLabel() {
        return "Defence";
    }

    public static String Time_Unit() {
        return "days";
    }

    public static String titleBag() {
        return "Bag";
    }

    public static String tradeItemLabel() {
        return "Trade";
    }

    public static String turnItemLabel() {
        return "Turn";
    }

    public static String turnRequestItemLabel() {
        return "Request turn";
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

    public static String useLabel() {
        return "Use";
    }

    public static String useMessage() {
        return "Item used.";
    }

    public static String userLabel() {
        return "User";
    }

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
        String[] names = new String[41];
        for (int i = 0; i < names.length; i++) {
            names[i] = "Item " + (i + 1);
        }
        return names;
    }

    /** Graphics quality, by GameState.graphicsMode. */
    public static String[] getModeNames() {
        return new String[]{"Low", "Medium", "High"};
    }

    /** List titles, by ItemListScreen mode. */
    public static String[] getModeTitles() {
        return new String[]{"List", "Servers", "Players", "Choices", "Ranking", "Top players"};
    }
}
