/*
 * Runs the game's menu and overlay screens as static init, update and paint groups: pause menu,
 * four status tabs, town shop, stage and chapter prompts, result tally, title, story pages, sound,
 * volume, about, help, exit, message queue and payment sub-screens. Update methods read KeyState
 * and change fields here or in GameCore, GameRules and GameCanvas, and the paired paint method
 * draws those fields on a 240 by 320 screen. The cursor fields (selection, cursor, scrollOffset,
 * slotIndex, popupOpen, animFrame) are shared by all screens, and several init methods start by
 * resetting them. Screens leave by writing GameCore.nextScene or GameCanvas.state, and trades and
 * rewards are saved through GameCore's persist methods.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen {
    /**
     * Index of the highlighted row in menuItems, not the item code; updateMenu turns it into a
     * code through menuItems[menuIndex].
     */
    private static int menuIndex;
    /**
     * Goods offered by the shop. initShop replaces it on every visit, so count edits and halved
     * prices do not carry over, and buying ids 16 to 18 takes their entry out.
     */
    private static ItemList shopList = new ItemList();
    /**
     * Copy of the inventory entry picked on tab 1, so the popup can change its count without
     * touching the inventory. drawTradeDialog compares badges with this field by identity to
     * choose the sell price.
     */
    private static Badge selectedItem;
    /**
     * Set when the title's load item (code 1) restores a save; loadTitle clears it.
     */
    public static boolean gameLoaded;
    /**
     * Codes of the pause menu rows in display order. A code picks both the label row in the text
     * image (code times 11 pixels) and the action in updateMenu.
     */
    private static int[] menuItems;
    /**
     * Public frame counter reused by many screens: arrow wobble 0 to 3, blink cycles, the reward
     * text scroll on tab 3, the step timer of tickResult and the gold count-up in paintResult. No
     * screen saves it, so a screen can start its animation from whatever value the previous one
     * left.
     */
    public static int animFrame;
    /**
     * Wobble counter for the tab 3 marker, kept apart because tab 3 uses animFrame as the scroll
     * position of the reward text.
     */
    private static int cursorAnim;
    /**
     * True while the pause menu shows its leave dialog; paintMenu then draws the dialog in place
     * of the menu rows.
     */
    private static boolean confirmExit;
    /**
     * Status tab drawn by paintTabs, 0 to 3: hero stats, inventory, weapon and title progress.
     */
    private static int tabIndex;
    // -1 while the tab bar has focus, otherwise the selection inside the current screen
    private static int selection;
    /**
     * Shared slot index: on tab 2 in shop mode 0 to 2 are the weapon attribute rows and 3 the gem
     * socket; in the payment sub-screen it is the price row (subState 0) or the spend tier
     * (subState 3).
     */
    private static int slotIndex;
    /**
     * Row within the visible window. In the tab and shop lists the entry is cursor + scrollOffset;
     * the level select keeps cursor as the absolute chapter index instead.
     */
    private static int cursor;
    /**
     * Index of the first list entry shown in the window.
     */
    private static int scrollOffset;
    /**
     * Modal flag shared by several screens: the use or sell popup and the attribute or gem list on
     * the tabs, the buy popup in the shop, the difficulty choice on level select, the reset
     * warning on the title, the closing story page, the gold offer in the revive prompt and the
     * reward text of the spend tiers.
     */
    private static boolean popupOpen;
    /**
     * Second dialog above popupOpen: the attribute cost check on tab 2 and the gold offer in the
     * shop.
     */
    private static boolean confirmOpen;
    /**
     * Gold offer shown on tab 2 when the hero cannot pay for an attribute; confirming it sends
     * payment 0.
     */
    private static boolean smsPromptOpen;
    /**
     * Notice shown when the gem socket is chosen while specialItems holds no gem; only back closes
     * it.
     */
    private static boolean noGemOpen;
    /**
     * Question shown before equipping the weapon browsed on tab 2 outside shop mode.
     */
    private static boolean equipPromptOpen;
    /**
     * Tab codes. updateTabs uses only the length for wrapping, and paintTabs draws label row i for
     * tab i.
     */
    private static int[] tabs;
    // true when the tabs are opened from the town shop instead of the pause menu
    public static boolean shopMode;
    /**
     * Chooses the stage exit prompt: 1 draws the town question, 2 the next-stage text loaded by
     * initLevelInfo. updatePrompt enters the next stage only for 2.
     */
    public static int promptType;
    /**
     * Number of chapter rows the level select offers: GameCore.energy, at least 1 and at most 7.
     */
    private static int unlockedLevels;
    /**
     * Chapter rows that fit on screen, each 38 pixels tall from y 47.
     */
    private static int visibleRows;
    /**
     * Values for the result screen, one added per tickResult step; paintResult shows element i
     * beside resultLabels[i].
     */
    private static Vector resultLines;
    /**
     * Title menu codes; a code picks the label row (code times 21 pixels) and the action in
     * updateTitle.
     */
    private static int[] titleItems;
    /**
     * The first key on the title only turns the blinking prompt into the menu; later keys drive
     * the menu.
     */
    private static boolean titlePressed;
    /**
     * Sub-screen for updateSubScreen and paintSubScreen: 0 is the price list, 1 the revive prompt,
     * 2 the weapon reward offer, 3 the spend-tier rewards.
     */
    public static int subState;
    /**
     * Sub-state that back on the price list returns to; -1 means none, and the revive prompt
     * stores 1 before it sends a payment.
     */
    private static int returnSubState;
    /**
     * 1 once item 18 is held or bought; applyDiscount does nothing otherwise. Nothing in this
     * class sets it back to 0 after the static initializer.
     */
    private static byte discountActive;

    static {
        // Holds codes 0 to 5 until initMenu replaces it with a list chosen from the level, item 16
        // and the spend level.
        int[] items = new int[6];
        items[1] = 1;
        items[2] = 2;
        items[3] = 3;
        items[4] = 4;
        items[5] = 5;
        menuItems = items;
        confirmExit = false;
        // -1 starts the tabs with the tab bar focused.
        selection = -1;
        slotIndex = 0;
        int[] tabItems = new int[4];
        tabItems[1] = 1;
        tabItems[2] = 2;
        tabItems[3] = 3;
        tabs = tabItems;
        unlockedLevels = 0;
        visibleRows = 6;
        resultLines = new Vector();
        titlePressed = false;
        subState = 0;
        // No sub-state to return to until the revive prompt stores one.
        returnSubState = -1;
        discountActive = 0;
    }

    public static void initMenu() {
        confirmExit = false;
        // Every branch leaves index 0 of the new array at its default 0, so code 0 always heads
        // the menu and the cursor starts on it.
        menuIndex = 0;
        // Up to level 7 the menu is codes 0, 3, 4 and 5; codes 1, 2 and 6 are added only after
        // that.
        if(GameCore.currentLevel <= 7) {
            int[] items = new int[4];
            items[1] = 3;
            items[2] = 4;
            items[3] = 5;
            menuItems = items;
            return;
        }
        // Past level 7, code 1 appears only while the inventory holds item 16 and code 6 only
        // while getSpendLevel is nonzero; code 6 sits right before code 3 in both lists that have
        // it.
        if(GameCore.inventory.findById(16) != null) {
            if(GameCore.getSpendLevel() != 0) {
                int[] items = new int[7];
                items[1] = 1;
                items[2] = 2;
                items[3] = 6;
                items[4] = 3;
                items[5] = 4;
                items[6] = 5;
                menuItems = items;
                return;
            }
            int[] items = new int[6];
            items[1] = 1;
            items[2] = 2;
            items[3] = 3;
            items[4] = 4;
            items[5] = 5;
            menuItems = items;
            return;
        }
        if(GameCore.getSpendLevel() != 0) {
            int[] items = new int[6];
            items[1] = 2;
            items[2] = 6;
            items[3] = 3;
            items[4] = 4;
            items[5] = 5;
            menuItems = items;
            return;
        }
        // Neither item 16 nor a spend level: codes 0, 2, 3, 4 and 5.
        int[] items = new int[5];
        items[1] = 2;
        items[2] = 3;
        items[3] = 4;
        items[4] = 5;
        menuItems = items;
    }

    public static void paintMenu(Graphics g) {
        // The running game is drawn first so the menu or dialog sits on top of it.
        GameCore.renderAll(g);
        if(confirmExit) {
            GameUtil.drawTiledFrame(g, ImageBank.images[GameRules.panelImageId], 3, 3, 30, 95, 180, 130);
            g.setClip(0, 0, 240, 320);
            GameCore.dialog.drawText(g, 30, 95, Graphics.HCENTER | Graphics.TOP, 0, true);
            drawButtons(g, "\u786e\u5b9a", "\u8fd4\u56de", -10394784, 30, 95, 180, 130);
            return;
        }
        // The menu image holds two 38-pixel frames, so half its height is one row, and 5 pixels of
        // gap are added. Example: a 76-pixel image gives 43-pixel rows, and six rows start at top
        // (320 - 258) >> 1 = 31.
        int rowHeight = ImageBank.images[GameRules.mainMenuImageId].getHeight() / 2 + 5;
        // Shift binds looser than subtraction, so this is (240 - width) >> 1, the centred x; top
        // is worked out the same way.
        int x = 240 - ImageBank.images[GameRules.mainMenuImageId].getWidth() >> 1;
        int top = 320 - menuItems.length * rowHeight >> 1;
        for(int row = 0; row < menuItems.length; row++) {
            // The highlighted row uses frame 0 of the button image and column 0 of the label
            // image; other rows use frame 38 and column 48. The label row is the item code times
            // 11.
            GameUtil.drawImageClipped(g, ImageBank.images[GameRules.mainMenuImageId], x, top + rowHeight * row, 0, menuIndex == row ? 0 : 38, 147, 38);
            GameUtil.drawImageClipped(g, ImageBank.images[GameRules.textImageId], x + 48, top + 13 + rowHeight * row, menuIndex == row ? 0 : 48, menuItems[row] * 11, 48, 11);
        }
        // animFrame cycles 0 to 3 and pushes the two arrows apart by that many pixels, the left
        // one leftward and the right one rightward.
        animFrame = ++animFrame % 4;
        for(int side = 0; side < 2; side++) {
            // Side 0 takes the arrow at srcX 9 and side 1 the one at srcX 0.
            GameUtil.drawImageClipped(g, ImageBank.images[GameRules.arrowImageId], x + 25 + side * 85 - (side == 0 ? animFrame : -animFrame), top + 12 + menuIndex * rowHeight, 9 - side * 9, 0, 9, 14);
        }
    }

    public static void updateMenu() {
        // Keys 1024 and 8192 step menuIndex in opposite directions, wrapping at both ends of
        // menuItems.
        if(KeyState.isPressed(1024)) {
            menuIndex = (byte) GameUtil.stepIndex(menuIndex, menuItems.length - 1, 0, 1, 1, true);
        }
        if(KeyState.isPressed(8192)) {
            menuIndex = (byte) GameUtil.stepIndex(menuIndex, menuItems.length - 1, 0, 1, 0, true);
        }
        // Back closes the exit dialog before it leaves the menu.
        if(KeyState.isPressed(256)) {
            if(confirmExit) {
                confirmExit = false;
            } else {
                GameCore.nextScene = 41;
            }
        }
        // Confirm acts on the code under the cursor, not on menuIndex itself.
        if(KeyState.isPressed(128) || KeyState.isPressed(512)) {
            switch(menuItems[menuIndex]) {
                case 0:
                    // Code 0 leaves to scene 41, as back does.
                    GameCore.nextScene = 41;
                    break;

                case 1:
                    GameCore.nextScene = 5;
                    break;

                case 2:
                    // subState is set before the send so the payment sub-screen opens on its price
                    // list.
                    subState = 0;
                    GameCanvas.payIndex = 0;
                    GameCanvas.sms.send(GameCanvas.payIndex, GameCore.smsParam);
                    break;

                // Codes 3 and 4 set the same GameCanvas.state values as title codes 2 and 3.
                case 3:
                    GameCanvas.state = -16;
                    break;

                case 4:
                    GameCanvas.state = 5;
                    break;

                case 5:
                    // The first confirm on code 5 opens the dialog; a second confirm while it is
                    // open ends the game session and goes to state -6.
                    if(confirmExit) {
                        popupOpen = false;
                        GameCanvas.inGame = false;
                        GameCanvas.playSound((byte) 0);
                        GameCanvas.state = -6;
                        break;
                    }
                    confirmExit = true;
                    GameCore.dialog.setText("\u8fd4\u56de\u4e3b\u83dc\u5355?");
                    GameCore.dialog.setSize(160, 120);
                    GameCore.dialog.setColor(0);
                    break;

                case 6:
                    subState = 3;
                    GameCore.nextScene = 17;
                    break;

                default:
                    break;
            }
        }
        // Clears every pressed key so one press acts on one frame only.
        KeyState.resetAll();
    }

    public static void initTabs() {
        // Focus, popup and list position are reset, so a visit starts on tab 0 with the tab bar
        // focused unless shop mode changes that below.
        tabIndex = 0;
        selection = -1;
        popupOpen = false;
        cursor = 0;
        scrollOffset = 0;
        slotIndex = 0;
        // Shop mode hides the tab bar, so focus starts inside a tab: tab 1 when coming from scene
        // 14, otherwise tab 2.
        if(shopMode) {
            if(GameCore.currentScene == 14) {
                tabIndex = 1;
            } else {
                tabIndex = 2;
            }
            selection = 0;
        }
        // energy 1 to 7 installs a 21-entry unlock table for the attribute options that tab 2
        // lists in shop mode; energy 7 opens all of them. Any other value leaves unlockedFlags as
        // it was.
        switch(GameCore.energy) {
            case 1:
                GameRules.unlockedFlags = (new boolean[] {
                        true, false, false, false, false, false, true, false, false, true, 
                        false, false, false, false, false, false, false, false, false, false, 
                        false
                });
                return;

            case 2:
                GameRules.unlockedFlags = (new boolean[] {
                        true, false, false, false, false, false, true, false, false, true, 
                        false, true, false, false, false, false, false, false, false, false, 
                        false
                });
                return;

            case 3:
                GameRules.unlockedFlags = (new boolean[] {
                        true, true, false, false, false, false, true, true, false, true, 
                        true, false, true, false, false, true, false, false, true, false, 
                        false
                });
                return;

            case 4:
                GameRules.unlockedFlags = (new boolean[] {
                        true, true, false, false, false, false, true, true, false, true, 
                        true, false, true, true, false, true, false, false, true, false, 
                        false
                });
                return;

            case 5:
                GameRules.unlockedFlags = (new boolean[] {
                        true, true, true, true, false, false, true, true, true, true, 
                        true, true, true, false, true, false, false, false, true, true, 
                        false
                });
                return;

            case 6:
                GameRules.unlockedFlags = (new boolean[] {
                        true, true, true, true, false, true, true, true, true, true, 
                        true, true, true, false, true, true, true, true, true, true, 
                        true
                });
                return;

            case 7:
                GameRules.unlockedFlags = (new boolean[] {
                        true, true, true, true, true, true, true, true, true, true, 
                        true, true, true, true, true, true, true, true, true, true, 
                        true
                });
                break;

            default:
                break;
        }
    }

    public static void paintTabs(Graphics g) {
        // The plain font is set once here, and the later text on every tab is drawn with it.
        g.setFont(GameConstants.plainFont);
        drawHeader(g);
        // The tab bar, its title strip and the focus marker appear only outside shop mode.
        if(!shopMode) {
            // Title strip row is tabIndex times 23; the marker beside the labels moves 25 pixels
            // per tab.
            GameUtil.drawImageClipped(g, ImageBank.images[GameRules.textImage5Id], 21, 10, 0, tabIndex * 23, 90, 23);
            GameUtil.drawImageClipped(g, ImageBank.images[GameRules.buttonImageId], 210, 27 + tabIndex * 25, 0, 0, 29, 21);
            for(int i = 0; i < tabs.length; i++) {
                // The active tab label uses column 0, the others column 26; label row is i times
                // 13.
                GameUtil.drawImageClipped(g, ImageBank.images[GameRules.textImage6Id], 212, 31 + i * 25, tabIndex == i ? 0 : 26, i * 13, 26, 13);
            }
        }
        switch(tabIndex) {
            case 0: {
                // Hero portrait centred in a 96 by 95 box whose corner is at 22, 51.
                GameUtil.drawImageClipped(g, ImageBank.images[GameRules.heroImageIds[0]], 22 + (96 - ImageBank.images[GameRules.heroImageIds[0]].getWidth()) / 2, 51 + (95 - ImageBank.images[GameRules.heroImageIds[0]].getHeight()) / 2, 0, 0, ImageBank.images[GameRules.heroImageIds[0]].getWidth(), ImageBank.images[GameRules.heroImageIds[0]].getHeight());
                GameUtil.drawImageClipped(g, ImageBank.images[GameRules.panelImage4Id], 128, 55, 0, 0, 65, 15);
                GameUtil.drawImageClipped(g, ImageBank.images[GameRules.textImage2Id], 136, 56, 0, 0, 49, 13);
                GameUtil.drawImageClipped(g, ImageBank.images[GameRules.panelImage4Id], 128, 97, 0, 0, 65, 15);
                // The skill label sheet has six 13-pixel rows per 38-pixel column: skillType 8
                // draws column 1, row 2, so srcX 38 and srcY 26.
                GameUtil.drawImageClipped(g, ImageBank.images[GameRules.textImage3Id], 141, 78, GameCore.hero.weapon.skillType / 6 * 38, GameCore.hero.weapon.skillType % 6 * 13, 38, 13);
                GameUtil.drawImageClipped(g, ImageBank.images[GameRules.textImage2Id], 136, 98, 0, 13, 49, 13);
                g.setClip(132, 121, 70, 25);
                // Three socket boxes 21 pixels apart; a slot draws an item icon only when its
                // attribute kind is 0 or above, with the kind times 16 as srcX.
                for(int j = 0; j < 3; j++) {
                    g.setColor(7588958);
                    g.fillRect(132 + j * 21, 121, 16, 16);
                    g.setColor(6439827);
                    g.drawRect(132 + j * 21, 121, 16, 16);
                    g.setColor(2327068);
                    g.drawRect(134 + j * 21, 123, 12, 12);
                    if(GameCore.hero.weapon.attrs[j][0] >= 0) {
                        GameUtil.drawImageClipped(g, ImageBank.images[GameRules.itemImageId], 132 + j * 21, 121, GameCore.hero.weapon.attrs[j][0] << 4, 0, 16, 16);
                    }
                }

                GameUtil.drawTiledFrame(g, ImageBank.images[GameRules.panelImageId], 3, 3, 1, 159, 238, 103);
                g.setColor(10997892);
                g.setClip(1, 159, 238, 103);
                // Three bands behind the level and attack, hp and mana, and exp rows, 28 pixels
                // apart.
                for(int k = 0; k < 3; k++) {
                    drawBand(g, 10997892, 3, 172 + k * 28, 234, 20);
                }

                GameUtil.drawImageClipped(g, ImageBank.images[GameRules.textImage1Id], 12, 175, 0, 0, 29, 15);
                GameUtil.drawDigits(g, ImageBank.images[GameRules.digitImage3Id], GameCore.hero.level, 1, 44, 177, 7, 11);
                GameUtil.drawImageClipped(g, ImageBank.images[GameRules.textImage1Id], 124, 175, 29, 0, 43, 15);
                GameUtil.drawDigits(g, ImageBank.images[GameRules.digitImage3Id], GameCore.hero.attack, 1, 174, 177, 7, 11);
                GameUtil.drawImageClipped(g, ImageBank.images[GameRules.textImage1Id], 12, 203, 72, 0, 29, 15);
                GameUtil.drawDigits(g, ImageBank.images[GameRules.digitImage3Id], GameCore.hero.hp, 1, 44, 205, 7, 11);
                // x just past the hp digits, 7 pixels per digit. Example: hp 120 has three digits,
                // so hpEnd is 65, the separator glyph at srcX 71 goes at 68 and maxHp starts at
                // 75.
                int hpEnd = 44 + GameUtil.toDigitBytes(GameCore.hero.hp).length * 7;
                GameUtil.drawImageClipped(g, ImageBank.images[GameRules.digitImage3Id], hpEnd + 3, 205, 71, 0, 6, 11);
                GameUtil.drawDigits(g, ImageBank.images[GameRules.digitImage3Id], GameCore.hero.maxHp, 1, hpEnd + 10, 205, 7, 11);
                GameUtil.drawImageClipped(g, ImageBank.images[GameRules.textImage1Id], 124, 203, 102, 0, 29, 15);
                GameUtil.drawDigits(g, ImageBank.images[GameRules.digitImage3Id], GameCore.hero.mana, 1, 156, 205, 7, 11);
                // Same layout as hp, starting from x 156.
                int manaEnd = 156 + GameUtil.toDigitBytes(GameCore.hero.mana).length * 7;
                GameUtil.drawImageClipped(g, ImageBank.images[GameRules.digitImage3Id], manaEnd + 3, 205, 71, 0, 6, 11);
                GameUtil.drawDigits(g, ImageBank.images[GameRules.digitImage3Id], GameCore.hero.maxMana, 1, manaEnd + 10, 205, 7, 11);
                GameUtil.drawImageClipped(g, ImageBank.images[GameRules.textImage1Id], 12, 231, 131, 0, 29, 15);
                GameUtil.drawDigits(g, ImageBank.images[GameRules.digitImage3Id], GameCore.hero.exp, 1, 44, 233, 7, 11);
                int expEnd = 44 + GameUtil.toDigitBytes(GameCore.hero.exp).length * 7;
                GameUtil.drawImageClipped(g, ImageBank.images[GameRules.digitImage3Id], expEnd + 3, 233, 71, 0, 6, 11);
                // Exp and maxExp share a row the same way hp and maxHp do.
                GameUtil.drawDigits(g, ImageBank.images[GameRules.digitImage3Id], GameCore.hero.maxExp, 1, expEnd + 10, 233, 7, 11);
                // The bottom band holds the right soft key and the play time; case 0 returns
                // before the shared soft key at the end of the method.
                drawBand(g, 6503014, 0, 275, 240, 24);
                drawSoftKey(g, ImageBank.images[GameRules.textImage4Id], 0, 13, 26, 13, 1);
                GameCanvas.fontMap.drawTextWrapped(g, new StringBuffer("\u6e38\u620f\u8fdb\u884c\u65f6\u95f4").append(GameUtil.formatTime(GameCanvas.playTime)).toString(), -9175088, 30, 280, 240, 40, false, 0);
                return;
            }

            case 1:
                // The inventory list shows counts, not prices; its highlight shows only while the
                // tab has focus.
                drawItemList(g, GameCore.inventory, false);
                GameUtil.drawImageClipped(g, ImageBank.images[GameRules.textImage2Id], 136, 33, 0, 52, 49, 13);
                // In shop mode the popup is the sell dialog; outside it, the use dialog for the
                // entry under the cursor.
                if(popupOpen) {
                    if(shopMode) {
                        // Only items with nonzero sellable that are not locked can be sold.
                        if(selectedItem.sellable != 0 && !selectedItem.locked) {
                            drawTradeDialog(g, selectedItem, "\u83b7\u5f97", "\u662f\u5426\u5356\u51fa");
                        } else {
                            GameUtil.drawTiledFrame(g, ImageBank.images[GameRules.panelImageId], 3, 3, 45, 90, 150, 140);
                            g.setClip(45, 90, 150, 140);
                            g.setColor(-10394784);
                            g.drawString("\u4e0d\u53ef\u51fa\u552e\uff01", 45 + (150 - g.getFont().stringWidth("\u4e0d\u53ef\u51fa\u552e\uff01")) / 2, 140, 0);
                            drawButtons(g, "", "\u8fd4\u56de", -10394784, 45, 90, 150, 140);
                        }
                    } else {
                        GameUtil.drawTiledFrame(g, ImageBank.images[GameRules.panelImageId], 3, 3, 45, 100, 150, 120);
                        // Reads the live inventory entry, not selectedItem, so usable comes from
                        // the item itself.
                        Badge badge = GameCore.inventory.get(cursor + scrollOffset);
                        // Outside the shop, usable 1 marks an item that can be used from the
                        // inventory.
                        if(badge.usable == 1) {
                            badge.draw(g, 70, 130);
                            badge.drawTitle(g, -10329502, 100, 130);
                            g.setClip(0, 0, 240, 320);
                            GameCanvas.fontMap.drawTextWrapped(g, "\u662f\u5426\u4f7f\u7528", -16777216, 87, 160, 200, 90, false, 0);
                            drawButtons(g, "\u786e\u5b9a", "\u8fd4\u56de", -16777216, 45, 100, 150, 120);
                        } else {
                            g.setClip(0, 0, 240, 320);
                            g.setColor(0);
                            g.drawString("\u4e0d\u53ef\u4f7f\u7528", (240 - g.getFont().stringWidth("\u4e0d\u53ef\u4f7f\u7528")) / 2, 140, 0);
                            drawButtons(g, "", "\u8fd4\u56de", 0, 45, 100, 150, 120);
                        }
                    }
                } else if(shopMode) {
                    drawSoftKey(g, ImageBank.images[GameRules.textImage4Id], 0, 0, 26, 13, 0);
                }
                drawSoftKey(g, ImageBank.images[GameRules.textImage4Id], 0, 0, 26, 13, 0);
                break;

            case 2: {
                if(shopMode) {
                    GameUtil.drawImageClipped(g, ImageBank.images[GameRules.textImage5Id], 21, 10, 0, 92, 90, 23);
                }
                WeaponItem weapon;
                // In shop mode the tab shows the equipped weapon, which the shop edits; otherwise
                // it shows the weapon being browsed in GameCore.weapons.
                if(shopMode) {
                    weapon = GameCore.hero.weapon;
                } else {
                    weapon = GameCore.weapons.getCurrent();
                }
                GameUtil.drawTiledFrame(g, ImageBank.images[GameRules.panelImageId], 3, 3, 11, 39, 190, 105);
                if(!shopMode) {
                    GameUtil.drawImageClipped(g, ImageBank.images[GameRules.panelImage4Id], 128, 32, 0, 0, 65, 15);
                    // Centres the one-based index, a separator glyph and the count in the 65-pixel
                    // plate. Example: index 2 of 12 is 7 + 7 + 14 = 28 pixels wide, so startX is
                    // 128 + 37 / 2 = 146.
                    int indexWidth = GameUtil.toDigitBytes(GameCore.weapons.getIndex() + 1).length * 7;
                    int startX = 128 + (65 - (indexWidth + 7 + GameUtil.toDigitBytes(GameCore.weapons.getCount()).length * 7)) / 2;
                    GameUtil.drawDigits(g, ImageBank.images[GameRules.digitImage4Id], GameCore.weapons.getIndex() + 1, 1, startX, 34, 7, 11);
                    GameUtil.drawImageClipped(g, ImageBank.images[GameRules.digitImage4Id], startX + indexWidth, 34, 70, 0, 7, 11);
                    GameUtil.drawDigits(g, ImageBank.images[GameRules.digitImage4Id], GameCore.weapons.getCount(), 1, startX + indexWidth + 7, 34, 7, 11);
                }
                drawBand(g, 10997892, 14, 76, 185, 22);
                drawBand(g, 10997892, 14, 116, 185, 22);
                GameCanvas.fontMap.drawTextWrapped(g, "\u653b\u51fb\u529b", -10394784, 27, 80, 190, 27, false, 0);
                GameUtil.drawDigits(g, ImageBank.images[GameRules.digitImage3Id], weapon.attackPower, 1, 72, 82, 7, 11);
                GameCanvas.fontMap.drawTextWrapped(g, "\u66b4\u51fb\u7387", -10394784, 110, 80, 190, 27, false, 0);
                GameUtil.drawDigits(g, ImageBank.images[GameRules.digitImage3Id], weapon.critRate, 1, 158, 82, 7, 11);
                // A 13-pixel glyph from srcX 79 follows the crit digits with a 5-pixel gap.
                GameUtil.drawImageClipped(g, ImageBank.images[GameRules.digitImage3Id], 158 + GameUtil.toDigitBytes(weapon.critRate).length * 7 + 5, 82, 79, 0, 13, 11);
                GameCanvas.fontMap.drawTextWrapped(g, "\u6280\u80fd", -10394784, 27, 99, 190, 27, false, 0);
                GameCanvas.fontMap.drawTextWrapped(g, GameStrings.skillNames[weapon.skillType], -10394784, 63, 99, 190, 27, false, 0);
                GameCanvas.fontMap.drawTextWrapped(g, "\u719f\u7ec3\u5ea6", -10394784, 27, 119, 190, 27, false, 0);
                // proficiency is zero-based and shown one-based.
                GameUtil.drawDigits(g, ImageBank.images[GameRules.digitImage3Id], weapon.proficiency + 1, 1, 74, 121, 7, 11);
                GameCanvas.fontMap.drawTextWrapped(g, "\u7ea7", -10394784, 90, 119, 190, 27, false, 0);
                if(!shopMode) {
                    // The arrows wobble only while the tab has focus; otherwise they hold the last
                    // frame.
                    if(selection != -1) {
                        animFrame = ++animFrame % 4;
                    }
                    for(int j = 0; j < 2; j++) {
                        GameUtil.drawImageClipped(g, ImageBank.images[GameRules.arrowImageId], 30 + j * 87 - (j == 0 ? animFrame : -animFrame), 53, j * 9, 0, 9, 14);
                    }
                }
                weapon.draw(g, 49, 52);
                weapon.drawName(g, 75, 54);
                drawBand(g, 6503014, 0, 148, 240, 24);
                GameCanvas.fontMap.drawTextWrapped(g, "\u9644\u52a0\u5c5e\u6027", -9110063, 240 - "\u9644\u52a0\u5c5e\u6027".length() * 14 >> 1, 153, 240, 30, false, 0);
                GameUtil.drawTiledFrame(g, ImageBank.images[GameRules.panelImageId], 3, 3, 11, 174, 218, 74);
                g.setColor(11128708);
                g.setClip(14, 176, 220, 76);
                for(int k = 0; k < 2; k++) {
                    g.drawLine(14, 199 + k * 23, 228, 199 + k * 23);
                }

                g.drawLine(55, 176, 55, 245);
                // Frame tile per attribute kind 0 to 6, with index 7 used for an empty slot.
                int[] tileIds = {
                        GameRules.tileImage2Id, GameRules.tileImage3Id, GameRules.tileImage4Id, GameRules.tileImage5Id, GameRules.tileImage6Id, GameRules.tileImage7Id, GameRules.tileImage8Id, GameRules.tileImage1Id
                };
                for(int row = 0; row < 3; row++) {
                    g.setClip(27, 180 + row * 23, 16, 16);
                    g.setColor(10329501);
                    g.fillRect(27, 180 + row * 23, 16, 16);
                    g.setColor(6447714);
                    g.drawRect(27, 180 + row * 23, 16, 16);
                    g.setColor(6710886);
                    g.drawRect(29, 180 + row * 23 + 2, 11, 11);
                    String label;
                    // attrs[row][0] is the kind, negative when the slot is empty, and
                    // attrs[row][1] the value printed before the percent sign. A filled slot's
                    // frame is (length + 1) * 14 - 12 wide, an empty one's (length + 1) * 14.
                    if(weapon.attrs[row][0] >= 0) {
                        label = new StringBuffer(String.valueOf(GameStrings.getAttributeName(weapon.attrs[row][0]))).append(weapon.attrs[row][1]).append("%").toString();
                        weapon.drawAttribute(g, row, 27, 180 + row * 23);
                        GameUtil.drawTiledFrame(g, ImageBank.images[tileIds[weapon.attrs[row][0]]], 3, 3, 62, 179 + row * 23, (label.length() + 1) * 14 - 12, 18);
                    } else {
                        label = GameStrings.getAttributeName(weapon.attrs[row][0]);
                        GameUtil.drawTiledFrame(g, ImageBank.images[tileIds[7]], 3, 3, 62, 179 + row * 23, (label.length() + 1) * 14, 18);
                    }
                    GameCanvas.fontMap.drawTextWrapped(g, label, -1, 65, 180 + row * 23, 240, 30, false, 0);
                }

                drawBand(g, 6503014, 0, 252, 240, 24);
                GameCanvas.fontMap.drawTextWrapped(g, "\u9576\u5d4c\u5b9d\u77f3", -9110063, 240 - "\u9576\u5d4c\u5b9d\u77f3".length() * 14 >> 1, 257, 240, 30, false, 0);
                GameUtil.drawTiledFrame(g, ImageBank.images[GameRules.panelImageId], 3, 3, 60, 284, 122, 25);
                // The icon sheet is 13 icons wide in 16-pixel cells: iconIndex 23 is column 10,
                // row 1, so srcX 160 and srcY 16.
                if(weapon.socketedGem != null) {
                    Badge gem = weapon.socketedGem;
                    GameUtil.drawImageClipped(g, ImageBank.images[GameRules.itemImageId], 70, 288, gem.iconIndex % 13 << 4, gem.iconIndex / 13 << 4, 16, 16);
                    weapon.socketedGem.drawTitle(g, -10329502, 100, 288);
                }
                // In shop mode the popup lists choices for the slot picked by slotIndex: attribute
                // options for slots 0 to 2, the three specialItems entries for slot 3.
                if(shopMode) {
                    if(popupOpen) {
                        int boxWidth;
                        int boxHeight;
                        int boxX;
                        int boxY;
                        if(slotIndex != 3) {
                            boxWidth = 190;
                            boxHeight = 169;
                            boxX = 25;
                            boxY = 75;
                            GameUtil.drawTiledFrame(g, ImageBank.images[GameRules.panelImageId], 3, 3, 25, 75, 190, 169);
                            // Highlight bar on visible row cursor, 19 pixels per row.
                            g.setClip(44, 95 + cursor * 19, 168, 17);
                            g.setColor(5075000);
                            g.fillRect(44, 95 + cursor * 19, 168, 17);
                            g.setColor(11128708);
                            g.setClip(25, 75, 195, 157);
                            for(int k = 0; k < 6; k++) {
                                g.drawLine(25, 113 + k * 19, 210, 113 + k * 19);
                            }

                            g.setClip(25, 75, 190, 169);
                            // Seven option rows are drawn starting at scrollOffset. updateTabs
                            // keeps scrollOffset at most attributeBonuses.length - 7, so
                            // unlockedFlags and attrKindTable need at least as many entries as
                            // attributeBonuses.
                            for(int row = scrollOffset; row < 7 + scrollOffset; row++) {
                                int color;
                                // The row under the cursor gets the selected colour; rows whose
                                // unlockedFlags entry is false switch to a second pair of colours,
                                // one for selected and one for not.
                                if(cursor + scrollOffset == row) {
                                    color = -1;
                                } else {
                                    color = -10329502;
                                }
                                if(!GameRules.unlockedFlags[row]) {
                                    if(cursor + scrollOffset == row) {
                                        color = -9660849;
                                    } else {
                                        color = -725780;
                                    }
                                }
                                // Icon column from attrKindTable, 16 pixels per kind.
                                GameUtil.drawImageClipped(g, ImageBank.images[GameRules.itemImageId], 27, 96 + (row - scrollOffset) * 19, GameRules.attrKindTable[row] << 4, 0, 16, 16);
                                g.setClip(25, 75, 190, 169);
                                GameCanvas.fontMap.drawText(g, GameStrings.attributeBonuses[row], color, 50, 96 + (row - scrollOffset) * 19, false);
                            }
                        } else {
                            boxWidth = 176;
                            boxHeight = 95;
                            boxX = 32;
                            boxY = 112;
                            GameUtil.drawTiledFrame(g, ImageBank.images[GameRules.panelImageId], 3, 3, 32, 112, 176, 95);
                            g.setClip(51, 132 + cursor * 19, 154, 17);
                            g.setColor(5075000);
                            g.fillRect(51, 132 + cursor * 19, 154, 17);
                            g.setColor(11128708);
                            for(int k = 0; k < 3; k++) {
                                g.setClip(32, 112, 176, 95);
                                g.drawLine(32, 150 + k * 19, 203, 150 + k * 19);
                                // specialItems slots may be empty; only filled slots within
                                // capacity get an icon, name and count.
                                if(k < GameCore.specialItems.capacity() && GameCore.specialItems.get(k) != null) {
                                    int color;
                                    if(cursor == k) {
                                        color = -1;
                                    } else {
                                        color = -10329502;
                                    }
                                    Badge gem = GameCore.specialItems.get(k);
                                    gem.draw(g, 34, 131 + k * 19 + 2);
                                    gem.drawTitle(g, color, 53, 131 + k * 19 + 2);
                                    gem.drawCount(g, 178, 131 + k * 19 + 3);
                                }
                            }
                        }
                        // Both popup shapes share the divider, the top and bottom bands and the
                        // two arrows at the band centres, placed from the box the branch chose.
                        g.setClip(boxX, boxY, boxWidth, boxHeight);
                        g.drawLine(boxX + 19, boxY, boxX + 19, boxY + 151);
                        drawBand(g, 2592694, boxX + 1, boxY, boxWidth - 2, 19);
                        drawBand(g, 2592694, boxX + 1, boxY + boxHeight - 19, boxWidth - 2, 19);
                        GameUtil.drawImageClipped(g, ImageBank.images[GameRules.scrollBarImageId], boxX + (boxWidth - 16 >> 1), boxY + 2, 16, 0, 16, 13);
                        GameUtil.drawImageClipped(g, ImageBank.images[GameRules.scrollBarImageId], boxX + (boxWidth - 16 >> 1), boxY + boxHeight - 13 - 3, 0, 0, 16, 13);
                    } else if(selection != -1) {
                        animFrame = ++animFrame % 4;
                        if(slotIndex < 3) {
                            GameUtil.drawImageClipped(g, ImageBank.images[GameRules.selectImageId], 10 + animFrame, 184 + slotIndex * 22, 0, 0, 22, 16);
                        } else {
                            GameUtil.drawImageClipped(g, ImageBank.images[GameRules.selectImageId], 50 + animFrame, 288, 0, 0, 22, 16);
                        }
                    }
                }
                // Cost check for the option at cursor + scrollOffset: an unlocked option shows its
                // costTable price centred, a locked one shows a notice and no confirm label, and
                // updateTabs does nothing on confirm for locked options.
                if(confirmOpen) {
                    GameUtil.drawTiledFrame(g, ImageBank.images[GameRules.panelImageId], 3, 3, 30, 95, 180, 130);
                    if(GameRules.unlockedFlags[cursor + scrollOffset]) {
                        GameCanvas.fontMap.drawTextWrapped(g, "\u9700\u8981\u82b1\u8d39", -10329502, 90, 125, 200, 90, false, 0);
                        int cost = GameRules.costTable[cursor + scrollOffset];
                        GameUtil.drawDigits(g, ImageBank.images[GameRules.digitImage3Id], cost, 1, 30 + (180 - GameUtil.toDigitBytes(cost).length * 7 >> 1), 155, 7, 11);
                    } else {
                        g.setColor(-10329502);
                        g.setClip(30, 95, 180, 130);
                        g.drawString("\u6b64\u9879\u672a\u5f00\u542f", 30 + (180 - g.getFont().stringWidth("\u6b64\u9879\u672a\u5f00\u542f")) / 2, 125, 0);
                    }
                    drawButtons(g, GameRules.unlockedFlags[cursor + scrollOffset] ? "\u786e\u5b9a" : "", "\u8fd4\u56de", -10329502, 30, 95, 180, 130);
                }
                // The gold offer reuses GameCore.dialog, whose text updateTabs set when gold ran
                // short.
                if(smsPromptOpen) {
                    GameUtil.drawTiledFrame(g, ImageBank.images[GameRules.panelImageId], 3, 3, 30, 95, 180, 130);
                    g.setClip(0, 0, 240, 320);
                    GameCore.dialog.drawText(g, 30, 95, Graphics.HCENTER | Graphics.TOP, 0, true);
                    drawButtons(g, "\u786e\u5b9a", "\u8fd4\u56de", -10329502, 30, 95, 180, 130);
                }
                if(equipPromptOpen) {
                    g.setColor(6447714);
                    GameUtil.drawTiledFrame(g, ImageBank.images[GameRules.panelImageId], 3, 3, 30, 95, 180, 130);
                    g.setClip(30, 95, 180, 130);
                    g.drawString("\u662f\u5426\u88c5\u5907", 30 + (180 - GameConstants.plainFont.stringWidth("\u662f\u5426\u88c5\u5907")) / 2, 125, 0);
                    drawButtons(g, "\u786e\u5b9a", "\u8fd4\u56de", -10329502, 30, 95, 180, 130);
                }
                if(noGemOpen) {
                    GameUtil.drawTiledFrame(g, ImageBank.images[GameRules.panelImageId], 3, 3, 30, 95, 180, 130);
                    g.setClip(30, 95, 180, 130);
                    g.setColor(6447714);
                    g.drawString("\u6ca1\u6709\u5b9d\u77f3", 30 + (180 - GameConstants.plainFont.stringWidth("\u6ca1\u6709\u5b9d\u77f3")) / 2, 125, 0);
                    drawButtons(g, "", "\u8fd4\u56de", -10329502, 30, 95, 180, 130);
                }
                // Shop mode and the pause tabs use different left soft key labels, rows 0 and 39.
                if(shopMode) {
                    drawSoftKey(g, ImageBank.images[GameRules.textImage4Id], 0, 0, 26, 13, 0);
                } else {
                    drawSoftKey(g, ImageBank.images[GameRules.textImage4Id], 0, 39, 26, 13, 0);
                }
                drawSoftKey(g, ImageBank.images[GameRules.textImage4Id], 0, 13, 26, 13, 1);
                return;
            }

            case 3: {
                GameUtil.drawImageClipped(g, ImageBank.images[GameRules.panelImage4Id], 129, 29, 0, 0, 65, 15);
                GameUtil.drawImageClipped(g, ImageBank.images[GameRules.textImage2Id], 137, 30, 0, 65, 49, 13);
                // Rows come in groups of three or four, and each group reads one GameRules slot
                // field naming its row in progress. Example: rows 3 to 5 read slotSecond; if it is
                // 4, row 3 is drawn done, row 4 current and row 5 pending. Rows past 22 keep the
                // previous group's value.
                int currentSlot = 0;
                for(int row = scrollOffset; row < 5 + scrollOffset; row++) {
                    switch(row) {
                        case 0:
                        case 1:
                        case 2:
                            currentSlot = GameRules.slotFirst;
                            break;

                        case 3:
                        case 4:
                        case 5:
                            currentSlot = GameRules.slotSecond;
                            break;

                        case 6:
                        case 7:
                        case 8:
                            currentSlot = GameRules.slotThird;
                            break;

                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            currentSlot = GameRules.slotFourth;
                            break;

                        case 13:
                        case 14:
                        case 15:
                            currentSlot = GameRules.slotFifth;
                            break;

                        case 16:
                        case 17:
                        case 18:
                            currentSlot = GameRules.slotSixth;
                            break;

                        case 19:
                        case 20:
                        case 21:
                        case 22:
                            currentSlot = GameRules.slotSeventh;
                            break;

                        default:
                            break;
                    }
                    int frameImageId;
                    int color;
                    boolean current;
                    if(row == currentSlot) {
                        frameImageId = GameRules.panelImageId;
                        color = -10263711;
                        current = true;
                    } else if(row < currentSlot) {
                        frameImageId = GameRules.panelImage2Id;
                        color = -16711936;
                        current = false;
                    } else {
                        frameImageId = GameRules.panelImage3Id;
                        color = -10263711;
                        current = false;
                    }
                    // A triggered title is drawn done and its progress count is overwritten with
                    // the target, so painting changes progressCounts.
                    if(GameRules.triggeredFlags[row] == 1) {
                        GameRules.progressCounts[row] = GameRules.achievementTargets[row];
                        frameImageId = GameRules.panelImage2Id;
                        color = -16711936;
                        current = false;
                    }
                    String progress = new StringBuffer(String.valueOf(GameRules.progressCounts[row])).append("/").append(GameRules.achievementTargets[row]).toString();
                    GameUtil.drawTiledFrame(g, ImageBank.images[frameImageId], 3, 3, 12, 47 + (row - scrollOffset) * 38, 190, 34);
                    GameCanvas.fontMap.drawTextWrapped(g, GameStrings.playerTitles[row], color, 38, 58 + (row - scrollOffset) * 38, 240, 30, false, 0);
                    // x moves left 8 pixels per digit of the count so the slash stays in place:
                    // count 12 starts at 124, count 5 at 132.
                    GameCanvas.fontMap.drawTextWrapped(g, progress, color, 140 - (new StringBuffer(String.valueOf(GameRules.progressCounts[row])).toString().length() << 3), 58 + (row - scrollOffset) * 38, 240, 30, false, 0);
                    if(current) {
                        GameUtil.drawImageClipped(g, ImageBank.images[GameRules.equipImageId], 190, 58 + (row - scrollOffset) * 38 + 10, 0, 0, 14, 14);
                    }
                }

                // The marker wobble uses cursorAnim, since animFrame is the reward scroll below.
                if(selection != -1) {
                    cursorAnim = ++cursorAnim % 4;
                    GameUtil.drawImageClipped(g, ImageBank.images[GameRules.selectImageId], 10 + cursorAnim, 55 + cursor * 38, 0, 0, 22, 16);
                }
                // Thumb offset scales the selected entry to the range 0 to 53: entry 10 of 20
                // titles gives 27.
                drawScrollBar(g, ImageBank.images[GameRules.scrollBarImageId], 213, 142, 92, (scrollOffset + cursor) * 54 / GameStrings.playerTitles.length);
                drawBand(g, 6503014, 0, 237, 240, 63);
                int index = cursor + scrollOffset;
                if(selection != -1) {
                    GameCanvas.fontMap.drawTextWrapped(g, "\u5b8c\u6210\u6761\u4ef6:", -95005, 5, 244, 240, 30, false, 0);
                    GameCanvas.fontMap.drawTextWrapped(g, "\u79f0\u53f7\u5956\u52b1:", -157323, 5, 263, 240, 30, false, 0);
                    GameCanvas.fontMap.drawTextWrapped(g, "\u7279\u6b8a\u5956\u52b1:", -9175088, 5, 280, 240, 30, false, 0);
                    // scrolling reward text
                    if((animFrame -= 3) < -240) {
                        animFrame = 150;
                    }
                    g.setClip(70, 244, 170, 100);
                    // achievementRewards holds three strings per title, at index times 3 plus 0, 1
                    // and 2.
                    GameCanvas.fontMap.drawText(g, GameStrings.achievementRewards[index * 3], -95005, 90 + animFrame, 244, false);
                    GameCanvas.fontMap.drawText(g, GameStrings.achievementRewards[index * 3 + 1], -157323, 90 + animFrame, 263, false);
                    GameCanvas.fontMap.drawText(g, GameStrings.achievementRewards[index * 3 + 2], -9175088, 90 + animFrame, 280, false);
                }
                break;
            }

            default:
                return;
        }
        // Tabs 1 and 3 break to here for the right soft key; tabs 0 and 2 draw their own and
        // return.
        drawSoftKey(g, ImageBank.images[GameRules.textImage4Id], 0, 13, 26, 13, 1);
    }

    public static void updateTabs() {
        // Dialogs are checked from the innermost out; while the no-gem notice is up, only back is
        // handled.
        if(noGemOpen) {
            if(KeyState.isPressed(256)) {
                noGemOpen = false;
            }
            return;
        }
        // Confirm on the gold offer starts payment 0 with subState 0 and closes the prompt; back
        // for it is handled inside the popup branch below.
        if(smsPromptOpen && (KeyState.isPressed(128) || KeyState.isPressed(512))) {
            subState = 0;
            GameCanvas.payIndex = 0;
            GameCanvas.sms.send(GameCanvas.payIndex, GameCore.smsParam);
            smsPromptOpen = false;
            return;
        }
        if(popupOpen) {
            // Count and list keys act only in shop mode and while the cost check is closed.
            if(!confirmOpen && shopMode) {
                switch(tabIndex) {
                    case 1:
                        // The sale count moves between 1 and the count held in the inventory
                        // entry; holding 5 allows 1 to 5.
                        if(!selectedItem.locked && selectedItem.sellable == 1) {
                            if(KeyState.isPressed(2048) && selectedItem.count > 1) {
                                selectedItem.count--;
                            }
                            if(KeyState.isPressed(4096) && selectedItem.count < GameCore.inventory.get(cursor + scrollOffset).count) {
                                selectedItem.count++;
                            }
                        }
                        break;

                    case 2:
                        // Attribute list: a seven-row window over attributeBonuses. Example:
                        // cursor 6 at scroll 0, key 8192 makes cursor 7, scroll becomes 1 and
                        // cursor is clamped back to 6, so entry 7 is selected.
                        if(slotIndex != 3) {
                            if(KeyState.isPressed(1024)) {
                                if(--cursor == -1 && scrollOffset > 0) {
                                    scrollOffset--;
                                }
                                if(cursor < 0) {
                                    cursor = 0;
                                }
                            }
                            if(KeyState.isPressed(8192)) {
                                if(++cursor == 7 && scrollOffset < GameStrings.attributeBonuses.length - 7) {
                                    scrollOffset++;
                                }
                                if(cursor > 6) {
                                    cursor = 6;
                                }
                            }
                            break;
                        }
                        // Gem list: three fixed rows, cursor kept within 0 to 2.
                        if(KeyState.isPressed(1024)) {
                            cursor = GameUtil.stepIndex(cursor, 2, 0, 1, 1, false);
                        }
                        if(KeyState.isPressed(8192)) {
                            cursor = GameUtil.stepIndex(cursor, 2, 0, 1, 0, false);
                        }
                        break;

                    default:
                        break;
                }
            }
            if(KeyState.isPressed(128) || KeyState.isPressed(512)) {
                switch(tabIndex) {
                    case 1: {
                        // amount is what comes out of the inventory entry: the sale count in shop
                        // mode, one for a use.
                        int amount = 0;
                        if(shopMode) {
                            if(!selectedItem.locked && selectedItem.sellable == 1) {
                                amount = selectedItem.count;
                                // applyRewardValue receives the copy in selectedItem, so it sees
                                // the count chosen in the popup.
                                GameRules.applyRewardValue(selectedItem);
                                popupOpen = false;
                            }
                        } else if(GameCore.inventory.get(cursor + scrollOffset).usable == 1) {
                            GameRules.applyItemEffect(GameCore.inventory.get(cursor + scrollOffset).iconIndex);
                            amount = 1;
                            popupOpen = false;
                        }
                        // The entry is consumed only when the sell or use test held; when consume
                        // returns 1 the list pulls back one row, by scroll when eight or more
                        // entries remain, otherwise by cursor.
                        if((shopMode ? !selectedItem.locked && selectedItem.sellable == 1 : selectedItem.usable == 1) && GameCore.inventory.consume(cursor + scrollOffset, amount) == 1) {
                            if(GameCore.inventory.size() >= 8) {
                                if(scrollOffset > 0) {
                                    scrollOffset--;
                                }
                            } else if(cursor > 0) {
                                cursor--;
                            }
                            popupOpen = false;
                        }
                        // On stages 95 and 97 the change is saved at once; elsewhere nothing is
                        // saved here.
                        if(GameCore.currentLevel != 95 && GameCore.currentLevel != 97) {
                            break;
                        }
                        GameCore.persistCore(0);
                        GameCore.persistInventory(0);
                        break;
                    }

                    case 2:
                        // Second confirm in the attribute list: the option is bought only if it is
                        // unlocked and gold is strictly more than its cost.
                        if(confirmOpen) {
                            if(GameRules.unlockedFlags[cursor + scrollOffset]) {
                                int option = cursor + scrollOffset;
                                if(GameCore.hero.gold > GameRules.costTable[option]) {
                                    // option / 3 is the kind and option % 3 the tier within it.
                                    // Example: option 7 reads its value from valueRanges[3][1] and
                                    // stores kind 2 in the slot. Only slots 0 to 2 reach here,
                                    // since slot 3 takes the gem branch.
                                    switch(slotIndex) {
                                        case 0:
                                            GameCore.hero.weapon.attrs[0][0] = option / 3 + 1;
                                            GameCore.hero.weapon.attrs[0][1] = GameRules.valueRanges[GameCore.hero.weapon.attrs[0][0]][option % 3];
                                            GameCore.hero.weapon.attrs[0][0] = option / 3;
                                            break;

                                        case 1:
                                            GameCore.hero.weapon.attrs[1][0] = option / 3 + 1;
                                            GameCore.hero.weapon.attrs[1][1] = GameRules.valueRanges[GameCore.hero.weapon.attrs[1][0]][option % 3];
                                            GameCore.hero.weapon.attrs[1][0] = option / 3;
                                            break;

                                        case 2:
                                            GameCore.hero.weapon.attrs[2][0] = option / 3 + 1;
                                            GameCore.hero.weapon.attrs[2][1] = GameRules.valueRanges[GameCore.hero.weapon.attrs[2][0]][option % 3];
                                            GameCore.hero.weapon.attrs[2][0] = option / 3;
                                            break;

                                        default:
                                            break;
                                    }
                                    // Gold is charged, stats are rebuilt and both records saved;
                                    // the popup and cost check close.
                                    GameCore.hero.gold -= GameRules.costTable[option];
                                    GameRules.recalcStats();
                                    popupOpen = false;
                                    confirmOpen = false;
                                    GameCore.persistCore(0);
                                    GameCore.persistInventory(0);
                                    break;
                                }
                                // Short of gold: the cost check closes and the gold offer opens,
                                // with the popup still open underneath.
                                confirmOpen = false;
                                GameCore.dialog.setText("\u91d1\u94b1\u4e0d\u8db3\uff0c\u662f\u5426\u7528\u77ed\u4fe1\u8d2d\u4e70\u91d1\u94b1\uff1f");
                                GameCore.dialog.setSize(160, 120);
                                GameCore.dialog.setColor(0);
                                smsPromptOpen = true;
                            }
                            break;
                        }
                        // This sockets the gem at the cursor. One gem is taken from specialItems and
                        // one from the inventory, and the gem's tier bonus is written to the hero's
                        // leftEffect (argument 1) and rightEffect (argument 0). The popup closes
                        // even when the slot was empty.
                        if(slotIndex == 3) {
                            if(GameCore.specialItems.size() > 0) {
                                Badge gem = GameCore.specialItems.get(cursor);
                                if(gem != null) {
                                    GameCore.hero.weapon.socketedGem = gem;
                                    GameCore.specialItems.consume(cursor, 1);
                                    GameCore.inventory.removeItem(gem, 1);
                                    GameCore.hero.leftEffect.setDisplayValue(GameRules.getTierBonus(GameCore.hero.weapon.socketedGem.iconIndex, 1));
                                    GameCore.hero.rightEffect.setDisplayValue(GameRules.getTierBonus(GameCore.hero.weapon.socketedGem.iconIndex, 0));
                                    GameRules.updateWeaponSprites();
                                    GameCore.persistCore(0);
                                    GameCore.persistInventory(0);
                                }
                                popupOpen = false;
                            }
                            break;
                        }
                        // The first confirm on an attribute option opens the cost check.
                        confirmOpen = true;
                        break;

                    default:
                        break;
                }
            }
            // Back peels one layer at a time: cost check, then gold offer, then the popup itself,
            // which also returns the list to its top.
            if(KeyState.isPressed(256)) {
                if(confirmOpen) {
                    confirmOpen = false;
                } else if(smsPromptOpen) {
                    smsPromptOpen = false;
                } else {
                    popupOpen = false;
                    smsPromptOpen = false;
                    confirmOpen = false;
                    cursor = 0;
                    scrollOffset = 0;
                }
            }
            // While a popup is open, nothing below runs.
            KeyState.resetAll();
            return;
        }
        // Tab bar has focus: keys 1024 and 8192 switch tabs, wrapping over the four.
        if(selection == -1) {
            if(KeyState.isPressed(1024)) {
                tabIndex = (byte) GameUtil.stepIndex(tabIndex, tabs.length - 1, 0, 1, 1, true);
            }
            if(KeyState.isPressed(8192)) {
                tabIndex = (byte) GameUtil.stepIndex(tabIndex, tabs.length - 1, 0, 1, 0, true);
            }
        } else if(equipPromptOpen) {
            if(KeyState.isPressed(128)) {
                // The old weapon is unlocked and the newly equipped one locked.
                GameCore.hero.weapon.locked = false;
                GameCore.hero.weapon = GameCore.weapons.getCurrent();
                GameCore.hero.weapon.locked = true;
                // Gem bonuses are rewritten only when the new weapon holds a gem; otherwise
                // leftEffect and rightEffect keep their values.
                if(GameCore.hero.weapon.socketedGem != null) {
                    GameCore.hero.leftEffect.setDisplayValue(GameRules.getTierBonus(GameCore.hero.weapon.socketedGem.iconIndex, 1));
                    GameCore.hero.rightEffect.setDisplayValue(GameRules.getTierBonus(GameCore.hero.weapon.socketedGem.iconIndex, 0));
                    GameRules.updateWeaponSprites();
                }
                // Stats and records update whether or not the new weapon holds a gem.
                GameRules.recalcStats();
                GameCore.persistCore(0);
                GameCore.persistInventory(0);
                equipPromptOpen = false;
            }
            if(KeyState.isPressed(256)) {
                equipPromptOpen = false;
            }
            return;
        }
        if(KeyState.isPressed(128) || KeyState.isPressed(512)) {
            // Confirm on the tab bar enters the tab, except tab 0, which has nothing to select;
            // any selection other than -1 means the tab has focus.
            if(selection == -1) {
                if(tabIndex != 0) {
                    selection = 1;
                }
            } else {
                switch(tabIndex) {
                    case 1:
                        if(GameCore.inventory.size() > 0) {
                            // selectedItem ends up as a new Badge with the entry's id and count
                            // rather than the entry itself, so the popup's count keys change only
                            // the copy.
                            selectedItem = GameCore.inventory.get(cursor + scrollOffset);
                            (selectedItem = new Badge(GameCore.inventory.get(cursor + scrollOffset).id)).count = GameCore.inventory.get(cursor + scrollOffset).count;
                            popupOpen = true;
                        }
                        break;

                    case 2:
                        // In shop mode confirm opens the popup for the slot; the gem slot first
                        // checks specialItems for a non-null entry and shows the no-gem notice if
                        // there is none. cursor and scrollOffset restart so the popup list opens
                        // at its top.
                        if(shopMode) {
                            switch(slotIndex) {
                                case 0:
                                case 1:
                                case 2:
                                    popupOpen = true;
                                    break;

                                case 3: {
                                    boolean empty = true;
                                    for(int i = 0; i < GameCore.specialItems.size(); i++) {
                                        if(GameCore.specialItems.get(i) != null) {
                                            empty = false;
                                        }
                                    }
                                    if(empty) {
                                        noGemOpen = true;
                                        break;
                                    }
                                    popupOpen = true;
                                    break;
                                }

                                default:
                                    break;
                            }
                            cursor = 0;
                            scrollOffset = 0;
                            break;
                        }
                        // Outside shop mode, confirm asks whether to equip the browsed weapon.
                        equipPromptOpen = true;
                        break;

                    default:
                        break;
                }
            }
        }
        // From the tab bar, back leaves the screen; in shop mode it returns to previousScene only
        // when that is 4. Inside a tab, back gives focus to the tab bar. Shop mode has no tab bar,
        // so there it leaves at once.
        if(KeyState.isPressed(256)) {
            if(selection == -1) {
                if(shopMode) {
                    if(GameCore.previousScene == 4) {
                        GameCore.nextScene = GameCore.previousScene;
                    } else {
                        GameCore.nextScene = 41;
                    }
                } else {
                    GameCore.nextScene = 41;
                }
            } else {
                selection = -1;
                cursor = 0;
                scrollOffset = 0;
                if(shopMode) {
                    GameCore.nextScene = 41;
                }
            }
        }
        // Movement inside the focused tab; skipped in a frame where back has just returned focus
        // to the tab bar.
        if(selection != -1) {
            switch(tabIndex) {
                case 1:
                    System.out.println("");
                    // Inventory list: an eight-row window. Example: 10 entries, cursor 7 at scroll
                    // 0; key 8192 gives cursor 8 and scroll 1, then cursor is clamped to 7, so
                    // entry 8 is selected, and scroll stops at 2. With an empty inventory the
                    // clamp leaves cursor at -1, and drawItemList draws no highlight for an empty
                    // list.
                    if(KeyState.isPressed(1024)) {
                        if(--cursor == -1 && scrollOffset > 0) {
                            scrollOffset--;
                        }
                        if(cursor < 0) {
                            cursor = 0;
                        }
                    }
                    if(KeyState.isPressed(8192)) {
                        cursor++;
                        if(GameCore.inventory.size() > 8 && cursor == 8 && scrollOffset < GameCore.inventory.size() - 8) {
                            scrollOffset++;
                        }
                        if(cursor > (GameCore.inventory.size() < 8 ? GameCore.inventory.size() - 1 : 7)) {
                            cursor = GameCore.inventory.size() < 8 ? GameCore.inventory.size() - 1 : 7;
                        }
                    }
                    break;

                case 2:
                    // Shop mode moves between the three attribute slots and the gem socket,
                    // wrapping; otherwise keys 2048 and 4096 browse the weapon list.
                    if(shopMode) {
                        if(KeyState.isPressed(1024)) {
                            slotIndex = GameUtil.stepIndex(slotIndex, 3, 0, 1, 1, true);
                        }
                        if(KeyState.isPressed(8192)) {
                            slotIndex = GameUtil.stepIndex(slotIndex, 3, 0, 1, 0, true);
                        }
                        break;
                    }
                    if(KeyState.isPressed(2048)) {
                        GameCore.weapons.previous();
                    }
                    if(KeyState.isPressed(4096)) {
                        GameCore.weapons.next();
                    }
                    break;

                case 3:
                    // Title list: a five-row window; each move zeroes animFrame so the new title's
                    // reward text scrolls in from x 90.
                    if(KeyState.isPressed(1024)) {
                        animFrame = 0;
                        if(--cursor == -1 && scrollOffset > 0) {
                            scrollOffset--;
                        }
                        if(cursor < 0) {
                            cursor = 0;
                        }
                    }
                    if(KeyState.isPressed(8192)) {
                        animFrame = 0;
                        if(++cursor == 5 && scrollOffset < GameStrings.playerTitles.length - 5) {
                            scrollOffset++;
                        }
                        if(cursor > 4) {
                            cursor = 4;
                        }
                    }
                    break;

                default:
                    break;
            }
        }
        KeyState.resetAll();
    }

    private static void drawBand(Graphics g, int color, int x, int y, int width, int height) {
        g.setClip(x, y, width, height);
        g.setColor(color);
        g.fillRect(x, y, width, height);
        g.setColor(16777215);
        g.drawLine(x, y + 1, x + width, y + 1);
        g.drawLine(x, y + 1 + height - 3, x + width, y + 1 + height - 3);
    }

    /**
     * Background, coin icon and the hero's gold at the top right; the tabs, shop, level select and
     * result screens start with it.
     */
    private static void drawHeader(Graphics g) {
        g.drawImage(ImageBank.images[GameRules.backgroundImageId], 0, 0, 0);
        GameUtil.drawImageClipped(g, ImageBank.images[GameRules.coinImageId], 168, 3, 0, 0, 14, 16);
        GameUtil.drawDigits(g, ImageBank.images[GameRules.digitImageId], GameCore.hero.gold, 1, 190, 6, 5, 7);
    }

    /**
     * Only srcY and side matter: side 0 draws a 26 by 13 label at x 8, any other side at x 206,
     * both at y 302.
     */
    private static void drawSoftKey(Graphics g, Image image, int srcX, int srcY, int width, int height, int side) {
        GameUtil.drawImageClipped(g, image, side == 0 ? 8 : 206, 302, 0, srcY, 26, 13);
    }

    /**
     * Draws at x 213: top arrow, a track height - 26 tall, the thumb offset pixels below the track
     * top, and the bottom arrow.
     */
    private static void drawScrollBar(Graphics g, Image image, int x, int y, int height, int offset) {
        GameUtil.drawImageClipped(g, image, 213, y, 16, 0, 16, 13);
        g.setColor(0);
        g.setClip(213, y + 13, 16, height - 26);
        g.fillRect(213, y + 13, 16, height - 26);
        g.setColor(9539985);
        g.drawRect(214, y + 13 + 1, 13, height - 26 - 3);
        GameUtil.drawImageClipped(g, image, 213, y + 15 + offset, 48, 0, 16, 13);
        GameUtil.drawImageClipped(g, image, 213, y + height - 13, 0, 0, 16, 13);
    }

    public static void initShop() {
        // Dialogs close and shopList is rebuilt from scratch, so counts and halved prices from an
        // earlier visit are dropped; selection 0 lets drawItemList show the highlight.
        confirmOpen = false;
        popupOpen = false;
        (shopList = new ItemList()).clear();
        cursor = 0;
        scrollOffset = 0;
        selection = 0;
        // energy 0 to 3 stocks ids 3 and 5; 4 to 7 adds ids 4 and 6. Any other energy stocks
        // neither.
        switch(GameCore.energy) {
            case 0:
            case 1:
            case 2:
            case 3:
                shopList.add(new Badge(3));
                shopList.add(new Badge(5));
                break;

            case 4:
            case 5:
            case 6:
            case 7:
                shopList.add(new Badge(3));
                shopList.add(new Badge(4));
                shopList.add(new Badge(5));
                shopList.add(new Badge(6));
                break;

            default:
                break;
        }
        // Offered on every visit: ids 9 to 12, 7, 8 and 13 to 15.
        shopList.add(new Badge(9));
        shopList.add(new Badge(10));
        shopList.add(new Badge(11));
        shopList.add(new Badge(12));
        shopList.add(new Badge(7));
        shopList.add(new Badge(8));
        shopList.add(new Badge(13));
        shopList.add(new Badge(14));
        shopList.add(new Badge(15));
        // Ids 16 to 18 are offered only while the inventory lacks them, so each can be bought once
        // while held.
        if(GameCore.inventory.findById(16) == null) {
            shopList.add(new Badge(16));
        }
        if(GameCore.inventory.findById(17) == null) {
            shopList.add(new Badge(17));
        }
        if(GameCore.inventory.findById(18) == null) {
            shopList.add(new Badge(18));
        }
        // applyDiscount runs once per inventory entry with id 18, halving the prices just built.
        for(int i = 0; i < GameCore.inventory.size(); i++) {
            if(GameCore.inventory.get(i).id == 18) {
                discountActive = 1;
                applyDiscount();
            }
        }
    }

    public static void paintShop(Graphics g) {
        drawHeader(g);
        GameUtil.drawImageClipped(g, ImageBank.images[GameRules.textImage5Id], 21, 10, 0, 115, 90, 23);
        GameUtil.drawTiledFrame(g, ImageBank.images[GameRules.panelImageId], 3, 3, 11, 39, 190, 169);
        // showPrice true puts prices in the right column and shows the highlight whatever
        // selection is.
        drawItemList(g, shopList, true);
        GameUtil.drawImageClipped(g, ImageBank.images[GameRules.textImage2Id], 136, 33, 0, 39, 49, 13);
        // The gold offer and the buy popup never show together, because updateShop closes the
        // popup before it opens the offer.
        if(confirmOpen) {
            GameUtil.drawTiledFrame(g, ImageBank.images[GameRules.panelImageId], 3, 3, 30, 95, 180, 130);
            g.setClip(0, 0, 240, 320);
            GameCore.dialog.drawText(g, 30, 95, Graphics.HCENTER | Graphics.TOP, 0, true);
            drawButtons(g, "\u786e\u5b9a", "\u8fd4\u56de", -10329502, 30, 95, 180, 130);
        }
        if(popupOpen) {
            // The buy dialog shows the list entry itself, whose count the popup keys change.
            drawTradeDialog(g, shopList.get(cursor + scrollOffset), "\u82b1\u8d39", "\u662f\u5426\u8d2d\u4e70");
        }
        drawSoftKey(g, ImageBank.images[GameRules.textImage4Id], 0, 52, 26, 13, 0);
        drawSoftKey(g, ImageBank.images[GameRules.textImage4Id], 0, 13, 26, 13, 1);
    }

    private static void drawTradeDialog(Graphics g, Badge badge, String label, String question) {
        GameUtil.drawTiledFrame(g, ImageBank.images[GameRules.panelImageId], 3, 3, 50, 100, 140, 120);
        badge.draw(g, 75, 115);
        badge.drawTitle(g, -10329504, 110, 115);
        // Centred on 8 pixels per digit of the count inside the 140-pixel box.
        int countX = 50 + (140 - (GameUtil.toDigitBytes(badge.count).length << 3) >> 1);
        GameUtil.drawTiledFrame(g, ImageBank.images[GameRules.tileImage4Id], 3, 3, 102, 141, 35, 18);
        badge.drawCount(g, countX, 145);
        GameUtil.drawImageClipped(g, ImageBank.images[GameRules.arrowImageId], 90, 143, 0, 0, 9, 14);
        GameUtil.drawImageClipped(g, ImageBank.images[GameRules.arrowImageId], 140, 143, 9, 0, 9, 14);
        GameUtil.drawImageClipped(g, ImageBank.images[GameRules.plusMinusImageId], 65, 143, 0, 0, 15, 15);
        GameUtil.drawImageClipped(g, ImageBank.images[GameRules.plusMinusImageId], 159, 143, 15, 0, 15, 15);
        // priceX is centred the same way on the total count * price. Example: 3 at 50 is 150,
        // three digits, so priceX is 50 + 116 / 2 = 108; the price goes 20 pixels right of it and
        // the label 20 pixels left.
        int priceX = 50 + (140 - (GameUtil.toDigitBytes(badge.count * badge.price).length << 3) >> 1);
        // A visible badge is priced as a WeaponItem: half the summed costTable entries named by
        // each attribute's third field, plus its price. The cast relies on visible being set only
        // on WeaponItem instances.
        if(badge.visible) {
            WeaponItem weapon = (WeaponItem) badge;
            int attrCost = 0;
            // Example: cost entries 100, 200 and 50 with price 30 give 350 / 2 + 30 = 205.
            for(int i = 0; i < weapon.attrs.length; i++) {
                attrCost += GameRules.costTable[weapon.attrs[i][2]];
            }
            Badge.drawPrice(g, attrCost / 2 + weapon.price, priceX + 20, 170);
        } else if(badge == selectedItem) {
            // items sold back from the inventory fetch a quarter of the price
            Badge.drawPrice(g, badge.price * badge.count / 4, priceX + 20, 170);
        } else {
            Badge.drawPrice(g, badge.price * badge.count, priceX + 20, 170);
        }
        GameCanvas.fontMap.drawTextWrapped(g, label, -10329504, priceX - 20, 168, 200, 90, false, 0);
        // The first button label is tradeModeNames[0] when the question is the buying one and [1]
        // otherwise; the string comparison is what tells buy from sell.
        drawButtons(g, question.equals("\u662f\u5426\u8d2d\u4e70") ? GameStrings.tradeModeNames[0] : GameStrings.tradeModeNames[1], "\u8fd4\u56de", -10329504, 50, 100, 140, 120);
    }

    public static void updateShop() {
        // While the gold offer is up, back closes it and key 128 starts payment 0 with subState 0;
        // no other key reaches the list.
        if(confirmOpen) {
            if(KeyState.isPressed(256)) {
                confirmOpen = false;
            }
            if(KeyState.isPressed(128)) {
                subState = 0;
                GameCanvas.payIndex = 0;
                GameCanvas.sms.send(GameCanvas.payIndex, GameCore.smsParam);
                confirmOpen = false;
            }
            KeyState.resetAll();
            return;
        }
        if(popupOpen) {
            if(KeyState.isPressed(128) || KeyState.isPressed(512)) {
                // The popup closes before the gold test, so a failed purchase shows the offer
                // alone.
                popupOpen = false;
                Badge item = shopList.get(cursor + scrollOffset);
                // The total is quantity times the per-unit price, and holding exactly the total is
                // enough here.
                if(GameCore.hero.gold >= item.count * item.price) {
                    GameCore.hero.gold -= item.count * item.price;
                    switch(item.id) {
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            // Ids 9 to 12 map to weaponCounts[0] to [3] and take effect on
                            // purchase instead of going into the inventory.
                            GameCore.weaponCounts[item.id - 9]++;
                            // updatePrice runs with the bought Badge before its effect is applied.
                            GameRules.updatePrice(item);
                            GameRules.applyItemEffect(item.iconIndex);
                            break;

                        case 16:
                        case 17:
                        case 18:
                            // Buying id 18 turns the discount on and halves every price in the
                            // list, this entry's included, after it was paid.
                            if(item.id == 18) {
                                discountActive = 1;
                                applyDiscount();
                            }
                            GameCore.inventory.add(item);
                            // The bought entry is then taken out of shopList and the cursor or
                            // scroll pulled back one row, as the inventory does after a sale.
                            for(int i = 0; i < shopList.size(); i++) {
                                if(shopList.get(i).id == item.id && shopList.consume(cursor + scrollOffset, 1) == 1) {
                                    if(shopList.size() >= 8) {
                                        if(scrollOffset > 0) {
                                            scrollOffset--;
                                        }
                                    } else if(cursor > 0) {
                                        cursor--;
                                    }
                                }
                            }
                            break;

                        default:
                            GameCore.inventory.add(item);
                            // iconIndex 10, 23 and 36 are also placed into specialItems slots 0, 1
                            // and 2, the three rows of the gem list on tab 2.
                            switch(item.iconIndex) {
                                case 10:
                                    GameCore.specialItems.insertAt(item, 0);
                                    break;

                                case 23:
                                    GameCore.specialItems.insertAt(item, 1);
                                    break;

                                case 36:
                                    GameCore.specialItems.insertAt(item, 2);
                                    break;

                                default:
                                    break;
                            }
                            break;
                    }
                    // Any successful purchase is saved at once.
                    GameCore.persistCore(0);
                    GameCore.persistInventory(0);
                } else {
                    // Short of gold: the shared dialog gets the gold offer text and confirmOpen
                    // shows it.
                    GameCore.dialog.setText("\u91d1\u94b1\u4e0d\u8db3\uff0c\u662f\u5426\u7528\u77ed\u4fe1\u8d2d\u4e70\u91d1\u94b1\uff1f");
                    GameCore.dialog.setSize(160, 120);
                    GameCore.dialog.setColor(0);
                    confirmOpen = true;
                }
            }
            if(KeyState.isPressed(256)) {
                popupOpen = false;
            }
            if(KeyState.isPressed(2048) && shopList.get(cursor + scrollOffset).count > 1) {
                shopList.get(cursor + scrollOffset).count--;
            }
            // Ids 9 to 12 and 16 to 18 stay at count 1; others can be raised here without limit,
            // with the gold test deciding at confirm.
            if(KeyState.isPressed(4096)) {
                Badge item = shopList.get(cursor + scrollOffset);
                switch(item.id) {
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 16:
                    case 17:
                    case 18:
                        break;

                    default:
                        item.count++;
                        break;
                }
            }
            KeyState.resetAll();
            return;
        }
        // Same eight-row window as the inventory tab.
        if(KeyState.isPressed(1024)) {
            if(--cursor == -1 && scrollOffset > 0) {
                scrollOffset--;
            }
            if(cursor < 0) {
                cursor = 0;
            }
        }
        if(KeyState.isPressed(8192)) {
            cursor++;
            if(shopList.size() > 8 && cursor == 8 && scrollOffset < shopList.size() - 8) {
                scrollOffset++;
            }
            if(cursor > (shopList.size() < 8 ? shopList.size() - 1 : 7)) {
                cursor = shopList.size() < 8 ? shopList.size() - 1 : 7;
            }
        }
        if(KeyState.isPressed(128) || KeyState.isPressed(512)) {
            // Each popup starts at count 1, whatever was chosen last time.
            shopList.get(cursor + scrollOffset).count = 1;
            popupOpen = true;
        }
        if(KeyState.isPressed(256)) {
            // Back returns to previousScene only when that is 14; otherwise control goes to scene
            // 41.
            if(GameCore.previousScene == 14) {
                GameCore.nextScene = GameCore.previousScene;
                return;
            }
            GameCore.nextScene = 41;
        }
    }

    private static void drawItemList(Graphics g, ItemList list, boolean showPrice) {
        GameUtil.drawTiledFrame(g, ImageBank.images[GameRules.panelImageId], 3, 3, 11, 39, 190, 169);
        GameUtil.drawImageClipped(g, ImageBank.images[GameRules.panelImage4Id], 128, 32, 0, 0, 65, 15);
        // The highlight shows when a tab has focus or when prices are shown, and only for a
        // nonempty list.
        if((selection != -1 || showPrice) && list.size() > 0) {
            g.setClip(45, 55 + cursor * 19, 152, 16);
            g.setColor(5075000);
            g.fillRect(45, 55 + cursor * 19, 152, 16);
        }
        g.setColor(11128708);
        g.setClip(13, 53, 195, 157);
        for(int i = 0; i < 8; i++) {
            g.drawLine(13, 53 + i * 19, 198, 53 + i * 19);
        }
        g.drawLine(43, 53, 43, 204);
        // Lists above eight entries show eight rows from scrollOffset; shorter lists show rows
        // scrollOffset to size - 1.
        for(int row = scrollOffset; row < (list.size() > 8 ? 8 + scrollOffset : list.size()); row++) {
            Badge badge = list.get(row);
            badge.draw(g, 21, 55 + (row - scrollOffset) * 19);
            int color;
            if(selection != -1) {
                if(cursor + scrollOffset == row) {
                    color = -5177748;
                } else {
                    color = -10329502;
                }
            } else {
                color = -10329502;
            }
            badge.drawTitle(g, color, 54, 56 + (row - scrollOffset) * 19);
            if(!showPrice) {
                badge.drawCount(g, 155, 57 + (row - scrollOffset) * 19);
            } else {
                GameUtil.drawDigits(g, ImageBank.images[GameRules.digitImage3Id], badge.price, 1, 145, 57 + (row - scrollOffset) * 19, 7, 11);
            }
        }
        if(list.size() > 0) {
            // Thumb offset scales the selected entry to the range 0 to 30: entry 5 of 10 gives 15.
            drawScrollBar(g, ImageBank.images[GameRules.scrollBarImageId], 213, 137, 70, (cursor + scrollOffset) * 31 / list.size());
        }
        drawBand(g, 6503014, 0, 215, 240, 85);
        if((selection != -1 || showPrice) && list.size() > 0) {
            animFrame = ++animFrame % 4;
            GameUtil.drawImageClipped(g, ImageBank.images[GameRules.selectImageId], 3 + animFrame, 56 + cursor * 19, 0, 0, 22, 16);
            // The selected entry's description fills the bottom band.
            list.get(cursor + scrollOffset).drawDescription(g, -29725, 15, 230);
        }
    }

    /**
     * Only prompt type 2 with chapter 1 or more loads text. The text is entry chapter - 1 of
     * normalLevelInfo in normal mode, or of hardLevelInfo when hardMode is set.
     */
    public static void initLevelInfo() {
        if(promptType == 2 && GameCore.chapter - 1 >= 0) {
            GameCore.dialog.setColor(2743917);
            GameCore.dialog.setText(GameRules.hardMode == 0 ? GameStrings.normalLevelInfo[GameCore.chapter - 1] : GameStrings.hardLevelInfo[GameCore.chapter - 1]);
            // The dialog is sized to the full-screen frame that paintPrompt draws for type 2.
            GameCore.dialog.setSize(240, 270);
        }
    }

    public static void updatePrompt() {
        // Confirm on type 2 enters the stage after currentLevel; any other type requests scene 13.
        if(KeyState.isPressed(128) || KeyState.isPressed(512)) {
            if(promptType == 2) {
                // enterStage files the objects of the stage being left under currentLevel.
                StageLoader.enterStage(GameCore.currentLevel + 1, 0);
            } else {
                GameCore.nextScene = 13;
            }
        }
        if(KeyState.isPressed(256)) {
            // Backing out steps the hero 30 pixels back from the exit.
            GameCore.hero.drawX -= 30;
            GameCore.hero.setAction(2);
            GameCore.nextScene = 41;
        }
        KeyState.resetAll();
    }

    public static void paintPrompt(Graphics g) {
        // renderWorld draws the stage behind the prompt.
        GameCore.renderWorld(g);
        if(promptType == 1) {
            GameUtil.drawTiledFrame(g, ImageBank.images[GameRules.panelImageId], 3, 3, 45, 100, 150, 120);
            g.setColor(0);
            g.setClip(45, 100, 240, 320);
            // Type 1 centres its question and places the two answer labels at the bottom corners
            // of its box.
            g.drawString("\u662f\u5426\u8fdb\u5165\u57ce\u9547", 45 + (150 - g.getFont().stringWidth("\u662f\u5426\u8fdb\u5165\u57ce\u9547") >> 1), 110, 0);
            g.drawString("\u662f", 50, 220 - g.getFont().getHeight() - 5, 0);
            g.drawString("\u5426", 195 - g.getFont().stringWidth("\u5426") - 5, 220 - g.getFont().getHeight() - 5, 0);
            return;
        }
        if(promptType == 2) {
            GameUtil.drawTiledFrame(g, ImageBank.images[GameRules.dialogImageId], 12, 12, 0, 0, 240, 320);
            g.setClip(0, 0, 240, 320);
            // The dialog text is hidden while nextScene is 40, but the buttons still show.
            if(GameCore.nextScene != 40) {
                GameCore.dialog.drawText(g, 0, 30, Graphics.HCENTER | Graphics.TOP, 0, true);
            }
            // Type 2 buttons sit on a 220-pixel box starting at x 10.
            drawButtons(g, "\u662f", "\u5426", 2743917, 10, 0, 220, 320);
        }
    }

    public static void paintLevelSelect(Graphics g) {
        drawHeader(g);
        GameUtil.drawImageClipped(g, ImageBank.images[GameRules.textImage5Id], 21, 10, 0, 253, 90, 23);
        GameUtil.drawImageClipped(g, ImageBank.images[GameRules.panelImage4Id], 128, 30, 0, 0, 65, 15);
        GameUtil.drawImageClipped(g, ImageBank.images[GameRules.textImage2Id], 136, 31, 0, 26, 49, 13);
        // At most six rows; row i shows chapter i + scrollOffset, whose two strings are
        // chapterTitles[index * 2] and [index * 2 + 1], so index 3 reads entries 6 and 7.
        for(int row = 0; row < Math.min(unlockedLevels, visibleRows); row++) {
            int index = row + scrollOffset;
            GameUtil.drawTiledFrame(g, ImageBank.images[GameRules.panelImageId], 3, 3, 11, 47 + row * 38, 190, 34);
            GameCanvas.fontMap.drawTextWrapped(g, GameStrings.chapterTitles[index << 1], -10329502, 25, 58 + row * 38, 240, 30, false, 0);
            GameCanvas.fontMap.drawTextWrapped(g, GameStrings.chapterTitles[(index << 1) + 1], -10329502, 155, 58 + row * 38, 240, 30, false, 0);
        }
        if(popupOpen) {
            GameUtil.drawTiledFrame(g, ImageBank.images[GameRules.panelImageId], 3, 3, 47, 115, 145, 90);
            // Band behind the option in selection, rows 30 pixels apart.
            drawBand(g, 2592694, 49, 127 + selection * 30 - 4, 141, 22);
            g.setClip(47, 115, 145, 90);
            g.setFont(GameConstants.plainFont);
            for(int i = 0; i < 2; i++) {
                if(selection == i) {
                    g.setColor(16777215);
                } else if(i == 1 && !GameCore.endingSeen) {
                    g.setColor(11184810);
                } else {
                    g.setColor(0);
                }
                g.drawString(GameStrings.tradeModeNames[i + 2], 47 + (145 - g.getFont().stringWidth(GameStrings.tradeModeNames[i + 2]) >> 1), 125 + i * 30, 0);
            }
            drawButtons(g, "\u786e\u5b9a", "\u8fd4\u56de", 0, 47, 115, 145, 90);
        } else {
            animFrame = ++animFrame % 4;
            // Marker row is cursor - scrollOffset, or the bottom row when cursor is past it.
            // Example: seven chapters, scroll 1, cursor 6 gives row 5.
            int row = cursor > visibleRows - 1 ? visibleRows - 1 : cursor - scrollOffset;
            GameUtil.drawImageClipped(g, ImageBank.images[GameRules.selectImageId], 5 + animFrame, 55 + row * 38, 0, 0, 22, 16);
        }
        drawSoftKey(g, ImageBank.images[GameRules.textImage4Id], 0, 0, 26, 13, 0);
        drawSoftKey(g, ImageBank.images[GameRules.textImage4Id], 0, 13, 26, 13, 1);
    }

    public static void updateLevelSelect() {
        if(popupOpen) {
            if(KeyState.isPressed(128) || KeyState.isPressed(512)) {
                // selection 0 sets hardMode 0 and 1 sets hardMode 1.
                switch(selection) {
                    case 0:
                        GameRules.hardMode = 0;
                        break;

                    case 1:
                        GameRules.hardMode = 1;
                        break;

                    default:
                        break;
                }
                // The stage comes from chapterStartLevels for the chosen chapter; stage 30 becomes
                // 31 once flag 8 is set.
                if((GameCore.currentLevel = (short) GameRules.chapterStartLevels[cursor]) == 30 && GameCore.isFlagSet(8)) {
                    GameCore.currentLevel = 31;
                }
                // The stage timer and the kills toward the next gem are cleared and hp and mana
                // refilled before entering, so the stage starts fresh.
                GameCanvas.stageTime = 0L;
                GameRules.killsSinceGem = 0;
                GameCore.hero.hp = GameCore.hero.maxHp;
                GameCore.hero.mana = GameCore.hero.maxMana;
                StageLoader.enterStage(GameCore.currentLevel, 0);
            }
            if(KeyState.isPressed(256)) {
                popupOpen = false;
            }
            if(KeyState.isPressed(1024)) {
                // The choice wraps over 0 to 1 only once endingSeen is set; before that it stays
                // 0, so hardMode 1 needs the ending.
                selection = GameUtil.stepIndex(selection, GameCore.endingSeen ? 1 : 0, 0, 1, 1, true);
            }
            if(KeyState.isPressed(8192)) {
                selection = GameUtil.stepIndex(selection, GameCore.endingSeen ? 1 : 0, 0, 1, 0, true);
            }
            KeyState.resetAll();
            return;
        }
        if(KeyState.isPressed(1024)) {
            // Key 1024: cursor stops at 0, and the window scrolls back once cursor drops below
            // unlockedLevels - visibleRows. Example: seven chapters at scroll 1; moving to chapter
            // 0 gives 0 - 1 < 0, so scroll returns to 0.
            if(--cursor < 0) {
                cursor = 0;
            }
            if(cursor - (unlockedLevels - visibleRows) < 0 && scrollOffset > 0) {
                scrollOffset--;
            }
        }
        if(KeyState.isPressed(8192)) {
            // Key 8192: the window scrolls when cursor reaches its bottom row and is not the last
            // chapter. Example: seven chapters at scroll 0, cursor 4 to 5 gives 5 >= 5 and 5 < 6,
            // so scroll becomes 1.
            if(++cursor >= visibleRows - 1 + scrollOffset && cursor < unlockedLevels - 1) {
                scrollOffset++;
            }
            if(cursor > unlockedLevels - 1) {
                cursor = unlockedLevels - 1;
            }
        }
        if(KeyState.isPressed(128) || KeyState.isPressed(512)) {
            // the second chapter has to be bought by SMS first
            if(!GameCanvas.sms.isSent(1) && cursor == 1) {
                // payIndex 1 is the chapter payment. The hero also steps 20 pixels back, and
                // GameCanvas.resume runs after the send.
                GameCanvas.payIndex = 1;
                GameCore.hero.setAction(2);
                GameCore.hero.drawX -= 20;
                GameCanvas.sms.send(GameCanvas.payIndex, GameCore.smsParam);
                GameCanvas.resume();
            } else {
                popupOpen = true;
            }
        }
        if(KeyState.isPressed(256)) {
            // Backing out steps the hero 30 pixels back, as on the stage prompt.
            GameCore.hero.drawX -= 30;
            GameCore.hero.setAction(2);
            GameCore.nextScene = 41;
        }
        KeyState.resetAll();
    }

    public static void initLevelSelect() {
        popupOpen = false;
        selection = 0;
        // energy is raised to at least 1 here, which changes it in GameCore too.
        if(GameCore.energy < 1) {
            GameCore.energy = 1;
        }
        unlockedLevels = GameCore.energy;
        System.out.println(new StringBuffer("Game.nextGameLevel===").append(GameCore.energy).toString());
        System.out.println(new StringBuffer("Game.GameLevel===").append(GameCore.chapter).toString());
        scrollOffset = 0;
        slotIndex = 0;
        // Seven chapters fit only with one row scrolled off, since six rows are visible.
        if(unlockedLevels > 7) {
            unlockedLevels = 7;
            scrollOffset = 1;
        }
        // The cursor starts on the newest chapter, scrolled so it is the bottom row; seven
        // chapters give cursor 6 and scroll 1.
        if((cursor = unlockedLevels - 1) > visibleRows - 1) {
            scrollOffset = cursor - (visibleRows - 1);
        }
        if(cursor < 0) {
            cursor = 0;
        }
    }

    public static void initResult() {
        // animFrame and selection become the timer and step number of tickResult.
        animFrame = 0;
        selection = 0;
        resultLines.removeAllElements();
    }

    public static void tickResult() {
        // A step runs on every third call (animFrame 1, 2, then 3 > 2) until five are done: kills,
        // stage time, hits taken, score, then the gold award.
        if(selection < 5 && ++animFrame > 2) {
            animFrame = 0;
            switch(selection) {
                case 0:
                    resultLines.addElement(new Integer(GameRules.killCount));
                    break;

                case 1:
                    resultLines.addElement(GameUtil.formatTime(GameCanvas.stageTime));
                    break;

                case 2:
                    resultLines.addElement(new Integer(GameRules.hitsTaken));
                    break;

                case 3:
                    // The time term: stageTime / 60 below 5 costs nothing, 5 to 10 costs 5000, 11
                    // to 15 costs 10000 and above 15 costs 20000. Example: stageTime 700 gives 11,
                    // so 10000.
                    if((GameRules.resultScore = (int) (GameCanvas.stageTime / 60L)) < 5) {
                        GameRules.resultScore = 0;
                    }
                    if(GameRules.resultScore >= 5 && GameRules.resultScore <= 10) {
                        GameRules.resultScore = 5000;
                    } else if(GameRules.resultScore >= 10 && GameRules.resultScore <= 15) {
                        GameRules.resultScore = 10000;
                    } else if(GameRules.resultScore >= 15) {
                        GameRules.resultScore = 20000;
                    }
                    // The score is killCount * 200, less the time penalty, less 100 per hit taken
                    // (hitsTaken), and never below 2000. Example: killCount 150, penalty 0 and
                    // hitsTaken 5 give 30000 - 500 = 29500, and the next step adds 2950 gold.
                    if((GameRules.resultScore = GameRules.killCount * 200 - GameRules.resultScore - GameRules.hitsTaken * 100) < 2000) {
                        GameRules.resultScore = 2000;
                    }
                    resultLines.addElement(new Integer(GameRules.resultScore));
                    break;

                case 4:
                    // Gold is paid here, once, at a tenth of the score; an empty string fills the
                    // fifth line, and paintResult draws the figure itself.
                    GameCore.hero.gold += GameRules.resultScore / 10;
                    resultLines.addElement("");
                    break;

                default:
                    break;
            }
            // After step 4 selection is 5 and further calls do nothing, leaving animFrame at 0 for
            // the count-up in paintResult.
            selection++;
        }
    }

    public static void updateResult() {
        // Confirm is read once all five result lines are in, so the score and the gold are never
        // skipped.
        if(selection >= 5 && (KeyState.isPressed(128) || KeyState.isPressed(512))) {
            // hitsTaken is cleared on every confirm, including the one that only finishes the
            // count.
            GameRules.hitsTaken = 0;
            // A confirm while the gold figure is still counting only jumps it to its final value.
            // Only a confirm with the figure already at resultScore / 10 leaves the screen, and
            // only that one counts a score above 10000.
            if(animFrame == GameRules.resultScore / 10) {
                if(GameRules.resultScore > 10000) {
                    GameCore.highScoreCount++;
                }
                // The next stage is 95 unless flag 13 is set without 14 (then 96) or flag 14 is
                // set without 16 (then 97).
                int nextStage = 95;
                if(GameCore.isFlagSet(13) && !GameCore.isFlagSet(14)) {
                    nextStage = 96;
                } else if(GameCore.isFlagSet(14) && !GameCore.isFlagSet(16)) {
                    nextStage = 97;
                }
                StageLoader.enterStage(nextStage, 0);
                // energy (chapters opened) only grows, and hintsShown[2] is reset whenever it does.
                if(GameCore.energy < GameCore.chapter + 1) {
                    GameCore.energy = (short) (GameCore.chapter + 1);
                    GameCore.hintsShown[2] = false;
                }
                // killCount is cleared only when the screen is left.
                GameRules.killCount = 0;
            } else {
                animFrame = GameRules.resultScore / 10;
            }
        }
        KeyState.resetAll();
    }

    public static void paintResult(Graphics g) {
        drawHeader(g);
        GameUtil.drawImageClipped(g, ImageBank.images[GameRules.textImage5Id], 21, 10, 0, 230, 90, 23);
        drawSoftKey(g, ImageBank.images[GameRules.textImage4Id], 0, 0, 26, 13, 0);
        for(int i = 0; i < resultLines.size(); i++) {
            GameUtil.drawTiledFrame(g, ImageBank.images[GameRules.panelImageId], 3, 3, 11, 47 + i * 38, 190, 34);
            GameCanvas.fontMap.drawTextWrapped(g, GameStrings.resultLabels[i], -10329502, 25, 58 + i * 38, 240, 30, false, 0);
            GameCanvas.fontMap.drawTextWrapped(g, resultLines.elementAt(i).toString(), -9304433, 190 - (i == 1 ? 100 : 45), 58 + i * 38, 240, 30, false, 0);
        }
        if(resultLines.size() >= 5) {
            // Once all five lines are in, the gold figure counts up by 15 per frame and stops at
            // resultScore / 10.
            if((animFrame += 15) > GameRules.resultScore / 10) {
                animFrame = GameRules.resultScore / 10;
            }
            GameUtil.drawDigits(g, ImageBank.images[GameRules.digitImage3Id], animFrame, 1, 150, 210, 7, 11);
        }
    }

    public static void resetSelection() {
        selection = 0;
    }

    public static void paintModeSelect(Graphics g) {
        GameCore.renderAll(g);
        GameUtil.drawTiledFrame(g, ImageBank.images[GameRules.panelImageId], 3, 3, 47, 115, 145, 90);
        // Band behind the selected option, rows 30 pixels apart from y 123.
        drawBand(g, 2592694, 49, 127 + selection * 30 - 4, 141, 22);
        g.setClip(47, 115, 145, 90);
        g.setFont(GameConstants.plainFont);
        for(int i = 0; i < 2; i++) {
            if(selection == i) {
                g.setColor(16777215);
            } else {
                g.setColor(0);
            }
            // Labels come from tradeModeNames[0] and [1], the same strings the trade buttons use.
            g.drawString(GameStrings.tradeModeNames[i], 47 + (145 - g.getFont().stringWidth(GameStrings.tradeModeNames[i]) >> 1), 125 + i * 30, 0);
        }
        drawButtons(g, "\u786e\u5b9a", "\u8fd4\u56de", 0, 47, 115, 145, 90);
    }

    /**
     * Left label 5 pixels in from the box's left edge, right label right-aligned 5 pixels in from
     * its right, both 25 pixels above the box bottom and clipped to the box; an empty string draws
     * nothing.
     */
    private static void drawButtons(Graphics g, String left, String right, int color, int x, int y, int width, int height) {
        g.setColor(color);
        g.setFont(GameConstants.plainFont);
        g.setClip(x, y, width, height);
        g.drawString(left, x + 5, y + height - 20 - 5, 0);
        g.drawString(right, x + width - g.getFont().stringWidth(right) - 5, y + height - 20 - 5, 0);
    }

    public static void updateModeSelect() {
        if(KeyState.isPressed(1024)) {
            selection = GameUtil.stepIndex(selection, 1, 0, 1, 1, true);
        }
        if(KeyState.isPressed(8192)) {
            selection = GameUtil.stepIndex(selection, 1, 0, 1, 0, true);
        }
        // selection 0 requests scene 5 and 1 scene 0; back requests scene 41.
        if(KeyState.isPressed(128) || KeyState.isPressed(512)) {
            switch(selection) {
                case 0:
                    GameCore.nextScene = 5;
                    break;

                case 1:
                    GameCore.nextScene = 0;
                    break;

                default:
                    break;
            }
        }
        if(KeyState.isPressed(256)) {
            GameCore.nextScene = 41;
        }
        KeyState.resetAll();
    }

    public static void updateSplash() {
        // Any key moves on to state -6.
        if(KeyState.hasPressed()) {
            GameCanvas.state = -6;
        }
    }

    public static void loadTitle() {
        GameRules.titleBgImageId = ImageBank.loadImage("ui_title");
        GameRules.titleBannerImageId = ImageBank.loadImage("ui_title1");
        GameRules.titleSelectImageId = ImageBank.loadImage("ui_title2");
        GameRules.panelImageId = ImageBank.loadImage("ui_kuang");
        GameRules.titleArrowImageId = ImageBank.loadImage("ui_title3");
        gameLoaded = false;
        popupOpen = false;
        // With saved records the menu is codes 1 to 7 with 0 last (index 7 keeps its default 0);
        // without, code 0 comes first and then codes 2 to 7, so loading (code 1) is offered only
        // when records exist.
        if(GameCore.recordStore.getRecordCount() > 0) {
            int[] items = new int[8];
            items[0] = 1;
            items[1] = 2;
            items[2] = 3;
            items[3] = 4;
            items[4] = 5;
            items[5] = 6;
            items[6] = 7;
            titleItems = items;
        } else {
            int[] items = new int[7];
            items[1] = 2;
            items[2] = 3;
            items[3] = 4;
            items[4] = 5;
            items[5] = 6;
            items[6] = 7;
            titleItems = items;
        }
        selection = 0;
        GameCanvas.soundPlayer.playTrack(1, 0);
        GameCanvas.playSound((byte) 1);
        GameCanvas.resourceManager.flush();
    }

    public static void updateTitle() {
        // The first press is swallowed; only later presses move or pick items.
        if(!titlePressed && KeyState.hasPressed()) {
            titlePressed = true;
            return;
        }
        // Keys 2048 and 4096 move through titleItems, wrapping, and are ignored while the reset
        // warning is up.
        if(KeyState.isPressed(2048) && !popupOpen) {
            selection = GameUtil.stepIndex(selection, titleItems.length - 1, 0, 1, 1, true);
        }
        if(KeyState.isPressed(4096) && !popupOpen) {
            selection = GameUtil.stepIndex(selection, titleItems.length - 1, 0, 1, 0, true);
        }
        if(KeyState.isPressed(128) || KeyState.isPressed(512)) {
            // Confirm on the warning wipes progress and starts a new game at the currentLevel that
            // resetProgress leaves.
            if(popupOpen) {
                popupOpen = false;
                GameCore.resetProgress();
                // A hero is rebuilt only when one already exists, with action 2 and direction 0,
                // and stats are recalculated for it.
                if(GameCore.hero != null) {
                    (GameCore.hero = new FightScreen((short) 0)).action = 2;
                    GameCore.hero.direction = 0;
                    GameRules.recalcStats();
                }
                GameCanvas.state = -7;
                StageLoader.enterStage(GameCore.currentLevel, 0);
            } else {
                switch(titleItems[selection]) {
                    case 0:
                        // New game: with saved records, confirm first shows the warning; without,
                        // the game starts at once from level 0.
                        if(GameCore.recordStore.getRecordCount() > 0) {
                            popupOpen = true;
                            break;
                        }
                        GameCore.resetProgress();
                        if(GameCore.hero != null) {
                            (GameCore.hero = new FightScreen((short) 0)).action = 2;
                            GameCore.hero.direction = 0;
                            GameRules.recalcStats();
                        }
                        GameCore.currentLevel = 0;
                        GameCanvas.state = -7;
                        break;

                    case 1:
                        // Load: a fresh hero is made, the persist methods run with argument 1 in
                        // the order inventory, progress, core, flags, hero, and stats are
                        // recalculated from the result.
                        gameLoaded = true;
                        (GameCore.hero = new FightScreen((short) 0)).action = 2;
                        GameCore.hero.direction = 0;
                        GameCore.persistInventory(1);
                        GameCore.persistProgress(1);
                        GameCore.persistCore(1);
                        GameCore.persistFlags(1);
                        GameCore.persistHero(1);
                        GameRules.recalcStats();
                        // pendingEntry sends the load to stage 95 and skips the second
                        // persistHero(1) after entering.
                        if(GameCore.pendingEntry) {
                            GameCore.currentLevel = 95;
                        }
                        StageLoader.enterStage(GameCore.currentLevel, 0);
                        if(!GameCore.pendingEntry) {
                            GameCore.persistHero(1);
                        }
                        GameCanvas.state = -7;
                        break;

                    case 2:
                        GameCanvas.state = -16;
                        break;

                    case 3:
                        GameCanvas.state = 5;
                        break;

                    case 4:
                        GameCanvas.state = 4;
                        break;

                    // Codes 5 and 6 hand off to the sms helper and return to state -6.
                    case 5:
                        GameCanvas.sms.openMoreGames();
                        GameCanvas.state = -6;
                        break;

                    case 6:
                        GameCanvas.sms.openDownloads();
                        GameCanvas.state = -6;
                        break;

                    case 7:
                        GameCanvas.state = -9;
                        break;

                    default:
                        break;
                }
            }
        }
        // Back closes the reset warning.
        if(popupOpen && KeyState.isPressed(256)) {
            popupOpen = false;
        }
    }

    public static void paintTitle(Graphics g) {
        g.drawImage(ImageBank.images[GameRules.titleBgImageId], 0, 0, 0);
        if(!titlePressed) {
            // Before the first press the prompt blinks: animFrame runs 1 to 11 and the text shows
            // on 1 to 4.
            if(++animFrame > 0 && animFrame < 5) {
                GameUtil.drawOutlinedString(g, "\u6309\u4e2d\u5fc3\u952e\u7ee7\u7eed", 120, 320 - g.getFont().getHeight() - 5, Graphics.HCENTER | Graphics.TOP, 16777215, 0);
            }
            if(animFrame > 10) {
                animFrame = 0;
            }
        } else {
            int width = ImageBank.images[GameRules.titleBannerImageId].getWidth();
            int height = ImageBank.images[GameRules.titleBannerImageId].getHeight();
            GameUtil.drawImageClipped(g, ImageBank.images[GameRules.titleBannerImageId], 240 - width >> 1, 280, 0, 0, width, height);
            int selectWidth = ImageBank.images[GameRules.titleSelectImageId].getWidth();
            // The selected item's label is row titleItems[selection] times 21 of the label image.
            GameUtil.drawImageClipped(g, ImageBank.images[GameRules.titleSelectImageId], 240 - selectWidth >> 1, 284, 0, titleItems[selection] * 21, selectWidth, 21);
            animFrame = ++animFrame % 4;
            // Arrows sit 10 pixels either side of the label, pushed out by animFrame 0 to 3.
            GameUtil.drawImageClipped(g, ImageBank.images[GameRules.titleArrowImageId], (240 - selectWidth >> 1) - 10 - 21 - animFrame, 286, 0, 0, 21, 17);
            GameUtil.drawImageClipped(g, ImageBank.images[GameRules.titleArrowImageId], (240 - selectWidth >> 1) + 10 + selectWidth + animFrame, 286, 21, 0, 21, 17);
            // The reset warning is drawn over the menu.
            if(popupOpen) {
                GameUtil.drawTiledFrame(g, ImageBank.images[GameRules.panelImageId], 3, 3, 47, 115, 145, 90);
                g.setClip(47, 115, 145, 90);
                g.setFont(GameConstants.plainFont);
                g.setColor(0);
                g.drawString("\u8bb0\u5f55\u5c06\u88ab\u6e05\u7a7a", 47 + (145 - g.getFont().stringWidth("\u8bb0\u5f55\u5c06\u88ab\u6e05\u7a7a")) / 2, 125, 0);
                drawButtons(g, "\u786e\u5b9a", "\u8fd4\u56de", 0, 47, 115, 145, 90);
            }
        }
    }

    public static void releaseTitle() {
        ImageBank.releaseImage(GameRules.titleBgImageId);
        ImageBank.releaseImage(GameRules.titleBannerImageId);
        ImageBank.releaseImage(GameRules.titleSelectImageId);
        ImageBank.releaseImage(GameRules.titleArrowImageId);
        // -1 marks each title image as not loaded.
        GameRules.titleBgImageId = -1;
        GameRules.titleBannerImageId = -1;
        GameRules.titleSelectImageId = -1;
        GameRules.titleArrowImageId = -1;
        ImageBank.releaseAll();
    }

    public static void paintStory(Graphics g) {
        g.setClip(0, 0, 240, 320);
        g.setColor(0);
        // popupOpen here is the closing page: endingTexts centred on a black screen with a
        // blinking prompt in swapped colours.
        if(popupOpen) {
            g.setFont(GameConstants.plainFont);
            g.fillRect(0, 0, 240, 320);
            g.setColor(16777215);
            for(int i = 0; i < GameStrings.endingTexts.length; i++) {
                // The block of lines is centred vertically; line i sits i font heights plus 5
                // pixels below the block top.
                g.drawString(GameStrings.endingTexts[i], (240 - GameConstants.plainFont.stringWidth(GameStrings.endingTexts[i])) / 2, (320 - (GameStrings.endingTexts.length * GameConstants.plainFont.getHeight() + 5)) / 2 + (i * GameConstants.plainFont.getHeight() + 5), 0);
            }
            if(++animFrame > 0 && animFrame < 5) {
                GameUtil.drawOutlinedString(g, "\u6309\u4e2d\u5fc3\u952e\u7ee7\u7eed", 120, 320 - g.getFont().getHeight() - 5, Graphics.HCENTER | Graphics.TOP, 0, 16777215);
            }
            if(animFrame > 10) {
                animFrame = 0;
            }
            return;
        }
        // Black strip above the page image and black fill below it, where the text goes.
        g.fillRect(0, 0, 240, 20);
        // The page image follows the page's place among the dialog lines. Example: 9 lines give a
        // third of 3; pages 0 to 2 use image 1, pages 3 to 5 image 2, and the rest image 3.
        int third = GameCore.dialog.getLineCount() / 3;
        int imageId;
        if(GameCore.pageIndex < third) {
            imageId = GameRules.storyImage1Id;
        } else if(GameCore.pageIndex >= third && GameCore.pageIndex < third << 1) {
            imageId = GameRules.storyImage2Id;
        } else {
            imageId = GameRules.storyImage3Id;
        }
        g.drawImage(ImageBank.images[imageId], 0, 20, 0);
        int textTop = 20 + ImageBank.images[imageId].getHeight();
        g.fillRect(0, textTop, 240, 320 - textTop);
        // No text is drawn once pageIndex passes the last line.
        if(GameCore.pageIndex < GameCore.dialog.getLineCount()) {
            GameCore.dialog.drawText(g, 2, 184, Graphics.TOP | Graphics.LEFT, GameCore.pageIndex, false);
        }
        // Buttons in a 24-pixel strip at y 300.
        drawButtons(g, "\u4e0b\u4e00\u9875", "\u8df3\u8fc7", 16777215, 2, 300, 240, 24);
    }

    public static void updateStory() {
        // On the closing page any key enters stage 95 and state -7.
        if(popupOpen) {
            if(KeyState.hasPressed()) {
                StageLoader.enterStage(95, 0);
                GameCanvas.state = -7;
            }
            return;
        }
        if(KeyState.isPressed(256)) {
            // Back on the opening story (currentState 55) goes to state -6; on the ending it jumps
            // to the closing page.
            if(GameCanvas.currentState == 55) {
                GameCanvas.state = -6;
            } else {
                popupOpen = true;
            }
        }
        // Key 128 turns the page; updateStoryEnd handles the step past the last page.
        if(KeyState.isPressed(128)) {
            GameCore.pageIndex++;
        }
    }

    public static void loadStory() {
        String text = "\u5510\u4f2f\u864e\u5931\u53bb\u4e86\u5029\u5029\u540e\u6ca1\u6709\u7ee7\u7eed\u5815\u843d\uff0c\u53cd\u800c\u53d1\u594b\u56fe\u5f3a\uff0c\u5176\u4ed6\u4e09\u5927\u624d\u5b50\u4e5f\u540c\u4ed6\u4e00\u8d77\u4fee\u8eab\u517b\u6027\u3002\u7ec8\u4e8e\u6210\u4e3a\u4e86\u8a89\u6ee1\u57ce\u4e61\u7684\u56db\u5927\u624d\u5b50\u3002\u51e0\u5e74\u540e\uff0c\u5510\u4f2f\u864e\u5728\u6865\u5934\u518d\u9047\u5029\u5029\uff0c\u800c\u6b64\u65f6\u7684\u5029\u5029\u5df2\u7ecf\u5931\u53bb\u4e86\u8bb0\u5fc6\uff0c\u539f\u6765\u5029\u5029\u8df3\u4e0b\u60ac\u5d16\u540e\u5e76\u6ca1\u6709\u6b7b\u3002\u800c\u662f\u88ab\u534e\u6bcd\u6240\u6551\uff0c\u76ee\u524d\u5c45\u4f4f\u5728\u534e\u5e9c\uff0c\u5e76\u4e14\u8d50\u540d\u79cb\u9999\u3002 \u4e5f\u8bb8\u8fd9\u662f\u5bf9\u5029\u5029\u6765\u8bf4\u6700\u597d\u7684\u5f52\u5bbf\u3002\u56e0\u4e3a\u5979\u53ef\u4ee5\u5fd8\u8bb0\u90a3\u6bb5\u8ba9\u5979\u75db\u82e6\u7684\u8bb0\u5fc6\uff0c\u91cd\u65b0\u505a\u4eba\u3002\u800c\u5510\u4f2f\u864e\u6ee1\u5fc3\u6b22\u559c\uff0c\u51b3\u5b9a\u4ee5\u5168\u65b0\u7684\u9762\u76ee\u51fa\u73b0\u5728\u79cb\u9999\u7684\u9762\u524d\u3002";
        // State 55 loads the opening text, the begin images and music; any other state loads the
        // ending, after setting pendingEntry, saving progress, inventory, flags and core, and
        // setting endingSeen.
        if(GameCanvas.state == 55) {
            text = "\u5510\u4f2f\u864e\uff0c\u660e\u671d\u4eba\u3002\u4ed6\u73a9\u4e16\u4e0d\u606d\u800c\u53c8\u624d\u6c14\u6a2a\u6ea2\uff0c\u8bd7\u6587\u64c5\u540d\uff0c\u4e0e\u795d\u5141\u660e\u3001\u6587\u5f81\u660e\u3001\u5f90\u660c\u8c37\u4e00\u8d77\u5e76\u79f0\"\u6c5f\u5357\u56db\u624d\u5b50\"\u3002\u4f46\u662f\u5728\u4ed6\u5e74\u8f7b\u7684\u65f6\u5019\uff0c\u4ed6\u53ef\u662f\u4e00\u4e2a\u5341\u8db3\u7684\u98ce\u6d41\u6d6a\u5b50\uff0c\u6574\u5929\u4e0e\u795d\u5141\u660e\u3001\u6587\u5f81\u660e\u3001\u5f90\u660c\u8c37\u4ed6\u4eec\u6df7\u5728\u4e00\u8d77\uff0c\u505a\u4e9b\u60f9\u4eba\u538c\u7684\u4e8b\u60c5\u3002\u57ce\u91cc\u7684\u4eba\u4eec\u90fd\u5bf9\u4ed6\u4eec\u62b1\u6709\u5f88\u5927\u7684\u53cd\u611f\u3002\u90a3\u4e48\u5510\u4f2f\u864e\u548c\u5176\u4ed6\u4e09\u5927\u624d\u5b50\u7a76\u7adf\u662f\u5982\u4f55\u4ece\u51e0\u4e2a\u5c0f\u6df7\u6df7\u53d8\u6210\u8ba9\u4eba\u666f\u4ef0\u7684\u624d\u4eba\uff1f\u5728\u4ed6\u4eec\u8eab\u4e0a\u7a76\u7adf\u53d1\u751f\u4e86\u4ec0\u4e48\uff1f\u522b\u6025\uff0c\u6545\u4e8b\u603b\u5f97\u6162\u6162\u7684\u8bf4\u8d77\u3002";
            GameRules.storyImage1Id = ImageBank.loadImage("ui_begin1");
            GameRules.storyImage2Id = ImageBank.loadImage("ui_begin2");
            GameRules.storyImage3Id = ImageBank.loadImage("ui_end2");
            GameCanvas.soundPlayer.playTrack(1, 0);
            GameCanvas.playSound((byte) 0);
            GameCanvas.playSound((byte) 1);
        } else {
            GameCore.pendingEntry = true;
            GameCore.persistProgress(0);
            GameCore.persistInventory(0);
            GameCore.persistFlags(0);
            GameCore.persistCore(0);
            GameCore.endingSeen = true;
            GameRules.storyImage1Id = ImageBank.loadImage("ui_end1");
            GameRules.storyImage2Id = ImageBank.loadImage("ui_end2");
            GameRules.storyImage3Id = ImageBank.loadImage("ui_end3");
        }

        // Either text starts on page 0 in a white 240 by 116 dialog.
        GameCore.pageIndex = 0;
        GameCore.dialog.setText(text);
        GameCore.dialog.setSize(240, 116);
        GameCore.dialog.setColor(16777215);
        GameCanvas.resourceManager.flush();
    }

    public static void releaseStory() {
        ImageBank.releaseImage(GameRules.storyImage1Id);
        ImageBank.releaseImage(GameRules.storyImage2Id);
        ImageBank.releaseImage(GameRules.storyImage3Id);
        // -1 marks the story images as released.
        GameRules.storyImage1Id = -1;
        GameRules.storyImage2Id = -1;
        GameRules.storyImage3Id = -1;
    }

    public static void updateStoryEnd() {
        // Past the last line, the opening story goes to state -6 and the ending shows its closing
        // page.
        if(GameCore.pageIndex > GameCore.dialog.getLineCount() - 1) {
            if(GameCanvas.currentState == 55) {
                GameCanvas.state = -6;
                return;
            }
            popupOpen = true;
        }
    }

    public static void paintSoundPrompt(Graphics g) {
        GameUtil.fillScreen(g, 0, 0, 0, 240, 320);
        g.setFont(GameConstants.plainFont);
        g.setColor(16777215);
        g.drawString("\u662f\u5426\u5f00\u542f\u97f3\u4e50?", (240 - GameConstants.plainFont.stringWidth("\u662f\u5426\u5f00\u542f\u97f3\u4e50?")) / 2, 150, 0);
        // Buttons span the whole screen.
        drawButtons(g, "\u662f", "\u5426", 16777215, 0, 0, 240, 320);
    }

    public static void updateSoundPrompt() {
        boolean answered = false;
        // Reads held keys rather than presses. Key 128 turns sound on at volume 5; key 256 turns
        // it off at 0 and, checked second, wins if both are held. Either answer moves to state 55.
        if(KeyState.isHeld(128)) {
            GameCanvas.soundEnabled = true;
            answered = true;
            GameCanvas.volumeLevel = 5;
        }
        if(KeyState.isHeld(256)) {
            GameCanvas.volumeLevel = 0;
            GameCanvas.soundEnabled = false;
            answered = true;
        }
        if(answered) {
            GameCanvas.state = 55;
        }
    }

    public static void loadDialogBackground() {
        GameRules.dialogImageId = ImageBank.loadImage("ui_duihuakuang1");
        GameCanvas.resourceManager.flush();
    }

    public static void paintVolume(Graphics g) {
        GameUtil.drawTiledFrame(g, ImageBank.images[GameRules.dialogImageId], 12, 12, 0, 0, 240, 320);
        g.setClip(0, 0, 240, 320);
        g.setColor(16777215);
        g.drawString("\u97f3\u91cf\u8bbe\u7f6e", 120, 10, Graphics.HCENTER | Graphics.TOP);
        g.setColor(7297091);
        for(int i = 0; i < 10; i++) {
            // Ten bars 10 pixels apart, bar i 30 + 5i tall; the y term puts every bottom at 190.
            // Example: bar 0 is 30 tall from y 160, bar 9 is 75 tall from y 115.
            g.fillRect(70 + i * 10, (320 - (30 + i * 5) >> 1) - (30 + i * 5 >> 1) + 30, 8, 30 + i * 5);
        }
        g.setColor(16777215);
        // The first volumeLevel bars are lit, so 0 to 10 maps from none to all.
        for(int i = 0; i < GameCanvas.volumeLevel; i++) {
            g.fillRect(70 + i * 10, (320 - (30 + i * 5) >> 1) - (30 + i * 5 >> 1) + 30, 8, 30 + i * 5);
        }
        drawButtons(g, "", "\u8fd4\u56de", 16777215, 0, 0, 220, 310);
    }

    public static void updateVolume() {
        boolean changed = false;
        if(KeyState.isPressed(2048)) {
            // volumeLevel wraps within 0 to 10, and the player volume is set only when it changed.
            GameCanvas.volumeLevel = (byte) GameUtil.stepIndex(GameCanvas.volumeLevel, 10, 0, 1, 1, true);
            changed = true;
        }
        if(KeyState.isPressed(4096)) {
            GameCanvas.volumeLevel = (byte) GameUtil.stepIndex(GameCanvas.volumeLevel, 10, 0, 1, 0, true);
            changed = true;
        }
        if(changed) {
            GameCanvas.soundPlayer.setVolume(GameCanvas.volumeLevel);
        }
        if(KeyState.isPressed(256)) {
            // Back returns to the state the volume screen came from.
            GameCanvas.state = GameCanvas.prevState;
        }
        // Any level above 0 turns sound on and calls playSound(1) on every update; level 0 leaves
        // soundEnabled as it was.
        if(GameCanvas.volumeLevel > 0) {
            GameCanvas.soundEnabled = true;
            GameCanvas.playSound((byte) 1);
        }
        KeyState.resetAll();
    }

    public static void initAbout() {
        GameCore.pageIndex = 0;
        GameRules.dialogImageId = ImageBank.loadImage("ui_duihuakuang1");
        GameCanvas.resourceManager.flush();
        GameCore.pageIndex = 0;
        GameCore.dialog.setColor(16777215);
        // The dialog height is the screen less two lines of font height plus 5: a 16-pixel font
        // gives 320 - 42 = 278.
        GameCore.dialog.setSize(240, 320 - (GameConstants.plainFont.getHeight() + 5 << 1));
        GameCore.dialog.setText("\u6e38\u620f\u540d\u79f0\uff1a\u5510\u4f2f\u864e\u70b9\u79cb\u99992%n%\u7248\u672c\u53f7: v1.0.0%n%\u6e38\u620f\u5236\u4f5c\uff1a%n%\u793a\u4f8b\u5de5\u4f5c\u5ba4%n%\u90ae\u7bb1\uff1acontact@studio.example%n%\u5ba2\u670d\u7535\u8bdd\uff1a000-00000000");
    }

    public static void paintAbout(Graphics g) {
        GameUtil.drawTiledFrame(g, ImageBank.images[GameRules.dialogImageId], 12, 12, 0, 0, 240, 320);
        g.setClip(0, 0, 240, 320);
        GameUtil.drawOutlinedString(g, "\u5173\u4e8e\u6e38\u620f", 240 - GameConstants.boldFont.stringWidth("\u5173\u4e8e\u6e38\u620f") >> 1, 5, 0, 16777215, 0);
        g.setClip(0, 0, 240, 320);
        GameCore.dialog.drawText(g, 0, GameConstants.plainFont.getHeight() + 10, Graphics.HCENTER | Graphics.TOP, GameCore.pageIndex, true);
        // A next-page label shows until the last page.
        if(GameCore.pageIndex < GameCore.dialog.getLineCount() - 1) {
            drawButtons(g, "\u4e0b\u4e00\u9875", "\u8fd4\u56de", 16777215, 0, 0, 220, 310);
            return;
        }
        drawButtons(g, "", "\u8fd4\u56de", 16777215, 0, 0, 220, 310);
    }

    public static void releaseAbout() {
        ImageBank.releaseImage(GameRules.infoImageId);
        GameRules.infoImageId = -1;
    }

    public static void updateAbout() {
        // Key 128 advances until the last page; back returns to prevState from any page.
        if(KeyState.isPressed(128) && GameCore.pageIndex < GameCore.dialog.getLineCount() - 1) {
            GameCore.pageIndex++;
        }
        if(KeyState.isPressed(256)) {
            GameCanvas.state = GameCanvas.prevState;
        }
    }

    public static void initHelp() {
        GameCore.pageIndex = 0;
        GameRules.dialogImageId = ImageBank.loadImage("ui_duihuakuang1");
        GameCanvas.resourceManager.flush();
        GameCore.dialog.setColor(16777215);
        GameCore.dialog.setSize(240, 260);
        GameCore.dialog.setText("4,6\u952e--\u5de6\u53f3\u79fb\u52a8%n%1\u952e--\u5411\u5de6\u8df3%n%2\u952e--\u5411\u4e0a\u8df3%n%3\u952e--\u5411\u53f3\u8df3%n%5\u952e--\u653b\u51fb%n%7\u952e--\u6280\u80fd%n%8\u952e--\u4e0b\u8e72%n%0\u952e--\u5c0f\u5730\u56fe%n%9\u952e--\u5965\u4e49%n%\u5de6\u529f\u80fd\u952e--\u5f00\u542f\u7cfb\u7edf\u83dc\u5355%n%\u53f3\u529f\u80fd\u952e--\u5f00\u542f\u72b6\u6001\u83dc\u5355");
    }

    public static void paintHelp(Graphics g) {
        GameUtil.drawTiledFrame(g, ImageBank.images[GameRules.dialogImageId], 12, 12, 0, 0, 240, 320);
        g.setClip(0, 0, 240, 320);
        GameUtil.drawOutlinedString(g, "\u5e2e\u52a9\u67e5\u770b", 240 - GameConstants.boldFont.stringWidth("\u5e2e\u52a9\u67e5\u770b") >> 1, 5, 0, 16777215, 0);
        GameCore.dialog.drawText(g, 0, GameConstants.plainFont.getHeight() + 10, Graphics.HCENTER | Graphics.TOP, GameCore.pageIndex, true);
        if(GameCore.pageIndex < GameCore.dialog.getLineCount() - 1) {
            drawButtons(g, "", "\u4e0b\u4e00\u9875", 16777215, 0, 0, 220, 310);
            return;
        }
        drawButtons(g, "", "\u8fd4\u56de", 16777215, 0, 0, 220, 310);
    }

    public static void updateHelp() {
        if(KeyState.isPressed(256)) {
            // Back turns the page here, and only on the last page returns to prevState; paintHelp
            // labels the right button to match.
            if(GameCore.pageIndex < GameCore.dialog.getLineCount() - 1) {
                GameCore.pageIndex++;
                return;
            }
            GameCanvas.state = GameCanvas.prevState;
        }
    }

    public static void releaseHelp() {
        ImageBank.releaseImage(GameRules.infoImageId);
        GameRules.infoImageId = -1;
    }

    public static void paintExit(Graphics g) {
        GameUtil.fillScreen(g, 0, 0, 0, 240, 320);
        g.setColor(16777215);
        g.setFont(GameConstants.plainFont);
        g.drawString("\u662f\u5426\u9000\u51fa\u6e38\u620f", (240 - GameConstants.plainFont.stringWidth("\u662f\u5426\u9000\u51fa\u6e38\u620f")) / 2, (320 - GameConstants.plainFont.getHeight()) / 2, 0);
        drawButtons(g, "\u786e\u5b9a", "\u8fd4\u56de", 16777215, 0, 0, 240, 320);
    }

    public static void updateExit() {
        if(KeyState.isPressed(128)) {
            // Key 128 calls destroyApp(true) on the MIDlet; back goes to state -6.
            GameCanvas.midlet.destroyApp(true);
        }
        if(KeyState.isPressed(256)) {
            GameCanvas.state = -6;
        }
    }

    public static void initMessage() {
        GameCore.pageIndex = 0;
        GameCore.dialog.setColor(15187523);
        // Only page, colour and size are set here; the dialog text is not touched.
        GameCore.dialog.setSize(120, 150);
    }

    public static void paintMessage(Graphics g) {
        GameCore.renderWorld(g);
        GameUtil.drawTiledFrame(g, ImageBank.images[GameRules.dialogImageId], 12, 12, 40, 75, 140, 170);
        g.setClip(0, 0, 240, 320);
        GameCore.dialog.drawText(g, 40, 75, Graphics.HCENTER | Graphics.TOP, GameCore.pageIndex, true);
        drawButtons(g, "\u786e\u5b9a", "", 15187523, 40, 75, 130, 170);
    }

    public static void updateMessage() {
        if(KeyState.isPressed(128)) {
            // On the last page, confirm drops the head of messageLog, then shows the next message
            // from page 0 or returns to scene 41 when none is left; on earlier pages it turns the
            // page.
            if(GameCore.pageIndex >= GameCore.dialog.getLineCount() - 1) {
                Enumeration messages = GameRules.messageLog.elements();
                if(messages.hasMoreElements()) {
                    GameRules.messageLog.removeElementAt(GameRules.messageLog.indexOf(messages.nextElement()));
                }
                // An empty log hands control back to scene 41; otherwise the next message is
                // loaded into the dialog.
                if(GameRules.messageLog.size() <= 0) {
                    GameCore.nextScene = 41;
                    return;
                }
                Enumeration remaining = GameRules.messageLog.elements();
                if(remaining.hasMoreElements()) {
                    GameCore.dialog.setText(String.valueOf(remaining.nextElement()));
                    GameCore.pageIndex = 0;
                    return;
                }
            } else {
                GameCore.pageIndex++;
            }
        }
    }

    public static void updateKeyContinue() {
        // Any key returns to prevState with a sound.
        if(KeyState.hasPressed()) {
            GameCanvas.state = GameCanvas.prevState;
            GameCanvas.playSound((byte) 1);
            KeyState.resetAll();
        }
    }

    public static void paintKeyContinue(Graphics g) {
        g.setClip(0, 0, 240, 320);
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.setColor(16711680);
        g.setFont(GameConstants.plainFont);
        g.drawString("\u6309\u4e2d\u5fc3\u952e\u7ee7\u7eed", (240 - GameConstants.plainFont.stringWidth("\u6309\u4e2d\u5fc3\u952e\u7ee7\u7eed")) / 2, 160, 0);
    }

    public static void initSubScreen() {
        // subState 1 arms the revive prompt and, like 3, closes any popup; 0 and 2 keep everything
        // as it is.
        switch(subState) {
            case 0:
                return;

            case 1:
                promptRevive();
                // falls through to close the popup
            case 3:
                popupOpen = false;
                break;

            case 2:
                return;

            default:
                break;
        }
    }

    public static void updateSubScreen() {
        switch(subState) {
            case 0:
                // Price list of two rows, wrapping; key 1024 steps with direction 0 here, the
                // opposite of most lists in this class.
                if(KeyState.isPressed(1024)) {
                    slotIndex = GameUtil.stepIndex(slotIndex, 1, 0, 1, 0, true);
                }
                if(KeyState.isPressed(8192)) {
                    slotIndex = GameUtil.stepIndex(slotIndex, 1, 0, 1, 1, true);
                }
                if(KeyState.isPressed(128) || KeyState.isPressed(512)) {
                    // Row 0 sets payIndex 0 before the send.
                    switch(slotIndex) {
                        case 0:
                            GameCanvas.payIndex = 0;
                            break;

                        default:
                            break;
                    }
                    GameCanvas.sms.send(GameCanvas.payIndex, GameCore.smsParam);
                }
                if(KeyState.isPressed(256)) {
                    // Back returns to the revive sub-state when the payment started from there;
                    // otherwise it restores GameCore.previousScene.
                    if(returnSubState == 1) {
                        subState = returnSubState;
                        return;
                    }
                    GameCore.nextScene = GameCore.previousScene;
                    return;
                }
                break;

            case 1:
                // The first key while hasRevive is set only swaps it for the buy prompt and clears
                // messages; later keys drive the prompt.
                if(KeyState.hasPressed() && GameRules.hasRevive) {
                    promptRevive();
                    GameCore.clearMessages();
                    return;
                }
                if(popupOpen) {
                    // In the gold offer, confirm stores subState 1 in returnSubState, so back on
                    // the price list returns here, and sends payment 0; back leaves the game for
                    // state -6.
                    if(KeyState.isPressed(128) || KeyState.isPressed(512)) {
                        returnSubState = subState;
                        GameCanvas.payIndex = 0;
                        GameCanvas.sms.send(GameCanvas.payIndex, GameCore.smsParam);
                        popupOpen = false;
                    }
                    if(KeyState.isPressed(256)) {
                        GameCanvas.inGame = false;
                        GameCanvas.state = -6;
                    }
                    KeyState.resetAll();
                    return;
                }
                if(KeyState.isPressed(128) || KeyState.isPressed(512)) {
                    // Buying needs gold strictly above 3000, so exactly 3000 opens the gold offer.
                    // A purchase refills hp and mana, shows a toast and resumes at scene 41.
                    if(GameCore.hero.gold > 3000) {
                        GameCore.hero.gold -= 3000;
                        GameCore.hero.hp = GameCore.hero.maxHp;
                        GameCore.hero.mana = GameCore.hero.maxMana;
                        GameCore.showToast("\u4f7f\u7528\u4e86\u590d\u6d3b\u836f", 16777215);
                        GameCore.hero.setAction(2);
                        GameCore.nextScene = 41;
                    } else {
                        popupOpen = true;
                        GameCore.dialog.setText("\u91d1\u94b1\u4e0d\u8db3\uff0c\u662f\u5426\u7528\u77ed\u4fe1\u8d2d\u4e70\u91d1\u94b1\uff1f");
                    }
                }
                // Back quits the game session.
                if(KeyState.isPressed(256)) {
                    GameCanvas.inGame = false;
                    GameCanvas.state = -6;
                    return;
                }
                break;

            case 2:
                // Confirm sends payment 2; back returns to scene 41.
                if(KeyState.isPressed(128) || KeyState.isPressed(512)) {
                    GameCanvas.payIndex = 2;
                    GameCanvas.sms.send(GameCanvas.payIndex, GameCore.smsParam);
                }
                if(KeyState.isPressed(256)) {
                    GameCore.nextScene = 41;
                }
                KeyState.resetAll();
                return;

            case 3:
                if(KeyState.isPressed(256) && popupOpen) {
                    popupOpen = false;
                    return;
                }
                if(KeyState.isPressed(8192)) {
                    // Tier rows wrap over spendTiers.
                    slotIndex = GameUtil.stepIndex(slotIndex, GameStrings.spendTiers.length - 1, 0, 1, 0, true);
                }
                if(KeyState.isPressed(1024)) {
                    slotIndex = GameUtil.stepIndex(slotIndex, GameStrings.spendTiers.length - 1, 0, 1, 1, true);
                }
                if(KeyState.isPressed(128)) {
                    GameCore.dialog.setSize(240, 160);
                    GameCore.dialog.setColor(16777215);
                    // Tier slotIndex needs getSpendLevel at least 4 + 2 * slotIndex and must be
                    // unclaimed: tier 0 needs 4, tier 4 needs 12.
                    if(GameRules.queuedEffects[slotIndex] == 0 && GameCore.getSpendLevel() >= 4 + 2 * slotIndex) {
                        String text = "\u83b7\u5f97";
                        // The dialog lists the tier's rewardItems after the leading word, with a
                        // separator between items but not after the last.
                        for(int i = 0; i < GameStrings.rewardItems[slotIndex].length; i++) {
                            text = new StringBuffer(String.valueOf(text)).append(GameStrings.rewardItems[slotIndex][i]).toString();
                            if(i != GameStrings.rewardItems[slotIndex].length - 1) {
                                text = new StringBuffer(String.valueOf(text)).append("\uff0c").toString();
                            }
                        }
                        GameCore.dialog.setText(text);
                        // Tiers 0 and 3 add inventory items, tier 1 adds items and fills
                        // specialItems slots 0 to 2 with ids 13 to 15, tier 3 also fills those
                        // slots, and tiers 2 and 4 apply item effects directly.
                        switch(slotIndex) {
                            case 0:
                                for(int i = 0; i < 10; i++) {
                                    GameCore.inventory.add(new Badge(4));
                                    GameCore.inventory.add(new Badge(6));
                                }
                                for(int i = 0; i < 5; i++) {
                                    GameCore.inventory.add(new Badge(7));
                                }
                                GameCore.inventory.add(new Badge(8));
                                break;

                            case 1:
                                GameCore.inventory.add(new Badge(13));
                                GameCore.inventory.add(new Badge(14));
                                GameCore.inventory.add(new Badge(15));
                                GameCore.inventory.add(new Badge(8));
                                GameCore.specialItems.insertAt(new Badge(13), 0);
                                GameCore.specialItems.insertAt(new Badge(14), 1);
                                GameCore.specialItems.insertAt(new Badge(15), 2);
                                break;

                            case 2:
                                for(int i = 0; i < 3; i++) {
                                    GameRules.applyItemEffect(new Badge(12).iconIndex);
                                    GameRules.applyItemEffect(new Badge(10).iconIndex);
                                    GameRules.applyItemEffect(new Badge(11).iconIndex);
                                }
                                GameRules.applyItemEffect(new Badge(9).iconIndex);
                                break;

                            case 3:
                                for(int i = 0; i < 3; i++) {
                                    GameCore.inventory.add(new Badge(13));
                                    GameCore.inventory.add(new Badge(14));
                                    GameCore.inventory.add(new Badge(15));
                                    GameCore.specialItems.insertAt(new Badge(13), 0);
                                    GameCore.specialItems.insertAt(new Badge(14), 1);
                                    GameCore.specialItems.insertAt(new Badge(15), 2);
                                }
                                for(int i = 0; i < 5; i++) {
                                    GameCore.inventory.add(new Badge(8));
                                }
                                break;

                            case 4:
                                for(int i = 0; i < 10; i++) {
                                    GameRules.applyItemEffect(new Badge(12).iconIndex);
                                    GameRules.applyItemEffect(new Badge(10).iconIndex);
                                    GameRules.applyItemEffect(new Badge(11).iconIndex);
                                }
                                for(int i = 0; i < 5; i++) {
                                    GameRules.applyItemEffect(new Badge(9).iconIndex);
                                }
                                break;

                            default:
                                break;
                        }
                        // Marks the tier claimed and saves inventory, core and progress.
                        GameRules.queuedEffects[slotIndex] = 1;
                        GameCore.persistInventory(0);
                        GameCore.persistCore(0);
                        GameCore.persistProgress(0);
                    } else {
                        // Otherwise one of three texts: the second when getSpendLevel is nonzero
                        // but below the tier, else the third when the tier is claimed, else the
                        // first.
                        String text = "\u6ca1\u6709\u6d88\u8d39";
                        if(GameCore.getSpendLevel() != 0 && GameCore.getSpendLevel() < 4 + 2 * slotIndex) {
                            text = "\u4e0d\u6ee1\u8db3\u5151\u6362\u6761\u4ef6";
                        } else if(GameRules.queuedEffects[slotIndex] == 1) {
                            text = "\u5df2\u7ecf\u5151\u6362";
                        }
                        GameCore.dialog.setText(text);
                    }
                    // The result text shows in the popup until back closes it.
                    popupOpen = true;
                }
                if(KeyState.isPressed(256)) {
                    GameCore.nextScene = 41;
                }
                KeyState.resetAll();
                break;

            default:
                break;
        }
    }

    private static void promptRevive() {
        // Clearing hasRevive makes paintSubScreen draw the prompt and keeps updateSubScreen from
        // re-arming it.
        GameRules.hasRevive = false;
        GameCore.dialog.setText("\u590d\u6d3b\u836f\u6c34\u5df2\u7528\u5b8c\uff0c\u662f\u5426\u82b1\u8d393000\u91d1\u94b1\u8d2d\u4e70\u4e00\u4e2a\u590d\u6d3b\u836f\u6c34\uff1f");
        GameCore.dialog.setSize(160, 120);
        GameCore.dialog.setColor(0);
    }

    public static void paintSubScreen(Graphics g) {
        switch(subState) {
            case 0: {
                GameUtil.drawTiledFrame(g, ImageBank.images[GameRules.dialogImageId], 12, 12, 0, 0, 240, 320);
                g.setClip(0, 0, 240, 320);
                g.setFont(GameConstants.plainFont);
                g.setColor(13421772);
                // Price rows one font height plus 5 apart, centred; the highlight bar follows
                // slotIndex.
                int rowHeight = GameConstants.plainFont.getHeight() + 5;
                int top = (320 - GameStrings.prices.length * rowHeight) / 2;
                g.fillRect(20, top + slotIndex * rowHeight, 200, GameConstants.plainFont.getHeight());
                for(int i = 0; i < GameStrings.prices.length; i++) {
                    int x = (240 - GameConstants.plainFont.stringWidth(GameStrings.prices[i])) / 2;
                    GameUtil.drawOutlinedString(g, GameStrings.prices[i], x, top + i * rowHeight, 0, 0, 16777215);
                }
                drawButtons(g, "\u786e\u5b9a", "\u8fd4\u56de", 16777215, 0, 0, 240, 320);
                return;
            }

            case 1:
                GameCore.renderWorld(g);
                // Only after promptRevive clears hasRevive is anything drawn over the world; the
                // gold offer uses a smaller box inside the same frame.
                if(!GameRules.hasRevive) {
                    if(popupOpen) {
                        GameUtil.drawTiledFrame(g, ImageBank.images[GameRules.panelImageId], 3, 3, 30, 95, 180, 130);
                        g.setClip(40, 104, 160, 120);
                        GameCore.dialog.drawText(g, 40, 104, Graphics.HCENTER | Graphics.TOP, -1, true);
                        drawButtons(g, "\u786e\u5b9a", "\u8fd4\u56de", -10329502, 40, 104, 160, 120);
                        return;
                    }
                    GameUtil.drawTiledFrame(g, ImageBank.images[GameRules.panelImageId], 3, 3, 30, 95, 180, 130);
                    g.setClip(30, 95, 180, 130);
                    g.setColor(0);
                    GameCore.dialog.drawText(g, 30, 95, Graphics.HCENTER | Graphics.TOP, -1, true);
                    drawButtons(g, "\u786e\u5b9a", "\u8fd4\u56de", -10329502, 30, 95, 180, 130);
                    return;
                }
                break;

            case 2: {
                GameUtil.drawTiledFrame(g, ImageBank.images[GameRules.dialogImageId], 12, 12, 0, 0, 240, 320);
                g.setClip(0, 0, 240, 320);
                int lineHeight = GameConstants.plainFont.getHeight() + 5;
                g.setFont(GameConstants.plainFont);
                g.setColor(15187523);
                // currentWeapon's name, attack, skill, crit and one-based proficiency, then its
                // three attributes, are laid out above the equipped weapon's attack for
                // comparison.
                g.drawString(new StringBuffer("\u6b66\u5668\u540d\u5b57\uff1a").append(GameCore.currentWeapon.title).toString(), 10, 20, 0);
                g.drawString(new StringBuffer("\u6b66\u5668\u653b\u51fb\u529b\uff1a").append(GameCore.currentWeapon.attackPower).toString(), 10, lineHeight + 20, 0);
                g.drawString(new StringBuffer("\u6b66\u5668\u6280\u80fd\uff1a").append(GameStrings.skillNames[GameCore.currentWeapon.skillType]).toString(), 10, 20 + (lineHeight << 1), 0);
                g.drawString(new StringBuffer("\u6b66\u5668\u7206\u51fb\u7387\uff1a").append(GameCore.currentWeapon.critRate).toString(), 10, 20 + lineHeight * 3, 0);
                g.drawString(new StringBuffer("\u6b66\u5668\u719f\u7ec3\u5ea6\uff1a").append(GameCore.currentWeapon.proficiency + 1).toString(), 10, 20 + (lineHeight << 2), 0);
                g.setClip(132, 121, 70, 25);
                for(int row = 0; row < 3; row++) {
                    g.setClip(10, 150 + row * 23, 16, 16);
                    g.setColor(10329501);
                    g.fillRect(10, 150 + row * 23, 16, 16);
                    g.setColor(6447714);
                    g.drawRect(10, 150 + row * 23, 16, 16);
                    g.setColor(6710886);
                    g.drawRect(12, 150 + row * 23 + 2, 11, 11);
                    String label;
                    if(GameCore.currentWeapon.attrs[row][0] >= 0) {
                        label = new StringBuffer(String.valueOf(GameStrings.getAttributeName(GameCore.currentWeapon.attrs[row][0]))).append(GameCore.currentWeapon.attrs[row][1]).append("%").toString();
                        GameCore.currentWeapon.drawAttribute(g, row, 10, 150 + row * 23);
                    } else {
                        label = GameStrings.getAttributeName(GameCore.currentWeapon.attrs[row][0]);
                    }
                    GameCanvas.fontMap.drawTextWrapped(g, label, -14033299, 65, 150 + row * 23, 240, 30, false, 0);
                }
                g.setColor(15187523);
                g.setClip(0, 0, 240, 320);
                g.drawString(new StringBuffer("\u5f53\u524d\u6b66\u5668\u653b\u51fb\u529b\uff1a").append(GameCore.hero.weapon.attackPower).toString(), 10, 230, 0);
                g.drawString("\u662f\u5426\u60f3\u8981\u83b7\u5f97\u9738\u738b\u722a\uff1f", 10, 230 + (GameConstants.plainFont.getHeight() + 5), 0);
                drawButtons(g, "\u662f", "\u5426", 16777215, 10, 0, 220, 310);
                return;
            }

            case 3: {
                GameUtil.drawTiledFrame(g, ImageBank.images[GameRules.dialogImageId], 12, 12, 0, 0, 240, 320);
                if(!popupOpen) {
                    g.setFont(GameConstants.plainFont);
                    // Tier rows one font height plus 10 apart; the highlight bar follows
                    // slotIndex.
                    int top = (320 - GameStrings.spendTiers.length * g.getFont().getHeight() + 10) / 2;
                    g.setColor(16777215);
                    g.setClip(0, 0, 240, 320);
                    g.setColor(13421772);
                    g.fillRect(20, top + slotIndex * (g.getFont().getHeight() + 10), 200, GameConstants.plainFont.getHeight());
                    g.setColor(16777215);
                    for(int i = 0; i < GameStrings.spendTiers.length; i++) {
                        g.drawString(GameStrings.spendTiers[i], (240 - GameConstants.plainFont.stringWidth(GameStrings.spendTiers[i])) / 2, top + (g.getFont().getHeight() + 10) * i, 0);
                    }
                    drawButtons(g, "\u662f", "\u5426", 16777215, 10, 0, 220, 310);
                    return;
                }
                g.setClip(0, 0, 240, 320);
                // With the popup up, the claim text replaces the list.
                GameCore.dialog.drawText(g, 0, 140, 65, -1, true);
                drawButtons(g, "", "\u8fd4\u56de", 16777215, 2, 300, 240, 24);
                break;
            }

            default:
                break;
        }
    }

    public static void paintMap(Graphics g) {
        GameUtil.drawTiledFrame(g, ImageBank.images[GameRules.dialogImageId], 12, 12, 0, 0, 240, 320);
        g.setFont(GameConstants.plainFont);
        g.setClip(0, 0, 240, 320);
        GameUtil.drawOutlinedString(g, "\u5730\u56fe\u67e5\u770b", (240 - GameConstants.plainFont.stringWidth("\u5730\u56fe\u67e5\u770b")) / 2, 20, 0, 16777215, 0);
        // chapterMaps[chapter] is a grid of stage ids with 0 for no room. It is drawn as
        // 20-pixel cells on a 22-pixel pitch, centred 20 pixels above the middle.
        int mapWidth = GameRules.chapterMaps[GameCore.chapter][0].length * 22;
        int mapHeight = GameRules.chapterMaps[GameCore.chapter].length * 22;
        // Example: five columns and four rows give 110 by 88, so left is 65 and top is 96.
        int left = (240 - mapWidth) / 2;
        int top = (320 - mapHeight) / 2 - 20;
        for(int row = 0; row < GameRules.chapterMaps[GameCore.chapter].length; row++) {
            for(int col = 0; col < GameRules.chapterMaps[GameCore.chapter][row].length; col++) {
                if(GameRules.chapterMaps[GameCore.chapter][row][col] != 0) {
                    // The current stage's cell blinks, shown while animFrame is 1 or 2 of a
                    // six-frame cycle; cells with higher stage ids use srcX 0 and lower ones srcX
                    // 40.
                    if(GameCore.currentLevel == GameRules.chapterMaps[GameCore.chapter][row][col]) {
                        if(++animFrame > 0 && animFrame < 3) {
                            GameUtil.drawImageClipped(g, ImageBank.images[GameRules.regionImageId], left + col * 22, top + row * 22, 20, 0, 20, 20);
                        }
                        if(animFrame > 5) {
                            animFrame = 0;
                        }
                    } else if(GameCore.currentLevel < GameRules.chapterMaps[GameCore.chapter][row][col]) {
                        GameUtil.drawImageClipped(g, ImageBank.images[GameRules.regionImageId], left + col * 22, top + row * 22, 0, 0, 20, 20);
                    } else {
                        GameUtil.drawImageClipped(g, ImageBank.images[GameRules.regionImageId], left + col * 22, top + row * 22, 40, 0, 20, 20);
                    }
                }
            }
        }

        // Legend: the three cell images, each with its label, below the grid.
        GameUtil.drawImageClipped(g, ImageBank.images[GameRules.regionImageId], 40, top + mapHeight + 10, 0, 0, 20, 20);
        GameUtil.drawImageClipped(g, ImageBank.images[GameRules.regionImageId], 130, top + mapHeight + 10, 40, 0, 20, 20);
        GameUtil.drawImageClipped(g, ImageBank.images[GameRules.regionImageId], 40, top + mapHeight + 10 + 20 + 10, 20, 0, 20, 20);
        g.setColor(16777215);
        g.setClip(0, 0, 240, 320);
        g.drawString("\u672a\u8d70\u8fc7", 65, top + mapHeight + 10, 0);
        g.drawString("\u5df2\u8d70\u8fc7", 155, top + mapHeight + 10, 0);
        g.drawString("\u5f53\u524d\u6240\u5728", 65, top + mapHeight + 10 + 20 + 10, 0);
        drawButtons(g, "", "\u8fd4\u56de", 16777215, 10, 0, 220, 310);
    }

    public static void updateMap() {
        if(KeyState.isPressed(256)) {
            // Back returns to scene 41.
            GameCore.nextScene = 41;
            KeyState.resetAll();
        }
    }

    /**
     * Halves every shop price with integer division, so price 25 becomes 12. Does nothing unless
     * discountActive is 1.
     */
    private static void applyDiscount() {
        if(discountActive == 1 && shopList.size() > 0) {
            for(int i = 0; i < shopList.size(); i++) {
                shopList.get(i).price /= 2;
            }
        }
    }
}
