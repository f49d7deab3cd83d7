/*
 * Holds the game's balance rules and shared play state as static members: stat and price tables,
 * achievement counters, enemy stats, drop lists and the ids of loaded UI images. Kills and
 * experience enter through countKill and addExp, which advance the achievement arrays and, on
 * reaching a target, call applyUpgrade. applyUpgrade raises base stats, queues a message,
 * recalculates and persists. recalcStats rebuilds the hero's derived stats from base stats and the
 * weapon attributes that rollAttribute produces, so it has to follow any base-stat change.
 * updateChapter sets GameCore.chapter, which applyLevelStats, spawnDrops and getDialogueRange
 * branch on, and loadResources pairs with releaseResources for the image ids.
 */
import java.util.Vector;

public final class GameRules {

    /**
     * Zero selects the first enemy-stat table in applyLevelStats and the first drop lists in
     * spawnDrops. Any other value selects the second set, whose hp, attack and bonus figures are
     * many times larger.
     */
    public static int hardMode = 0;
    /**
     * Twenty-three targets, one per achievement, grouped by the slot offsets below: 20/50/100,
     * 100/500/1000, 15/30/50, 1/3/5/7, 5000/10000/50000, 3/5/7 and four 30s. triggeredFlags and
     * progressCounts share this indexing, and applyUpgrade has a case for every index 0..22.
     */
    public static final int[] achievementTargets =
            {
                20, 50, 100, 100, 500, 1000, 15, 30, 50, 1, 3, 5, 7, 5000, 10000, 50000,
                3, 5, 7, 30, 30, 30, 30
            };
    /**
     * Raised by one in countKill on every kill and never reset in this class.
     */
    public static int killCount;
    public static int baseTimer = 40;
    public static int gemCount = 4;
    /**
     * Counts kills toward the next gem refill. countKill sets it back to 0 whenever it reaches 20,
     * even when gemCount is already full.
     */
    public static int killsSinceGem;
    public static int hitsTaken;
    public static int resultScore;
    public static byte[][] saveBuffer = new byte[98][30];
    /**
     * An id of -1 means the image is not loaded. loadResources fills these fields from
     * ImageBank.loadImage, and releaseResources releases each one and writes -1 back.
     */
    public static int effectTbhId = -1;
    public static int frameImageId = -1;
    public static int frameImageId1 = -1;
    public static int headImageId = -1;
    public static int barImageId1 = -1;
    public static int barImageId2 = -1;
    public static int barImageId3 = -1;
    /**
     * Private, so loadResources and releaseResources are its only readers and writers, as with
     * digitImageId2 and selectBarImageId.
     */
    private static int barImageId4 = -1;
    public static int digitImageId = -1;
    public static int digitImageId1 = -1;
    private static int digitImageId2 = -1;
    public static int gemImageId = -1;
    public static int arrowImageId = -1;
    public static int textImageId = -1;
    public static int mainMenuImageId = -1;
    public static int backgroundImageId = -1;
    public static int textImage8Id = -1;
    private static int selectBarImageId = -1;
    public static int buttonImageId = -1;
    public static int textImage5Id = -1;
    public static int panelImage3Id = -1;
    public static int panelImage4Id = -1;
    public static int panelImage2Id = -1;
    public static int panelImageId = -1;
    public static int panelImage1Id = -1;
    public static int textImage2Id = -1;
    public static int textImage1Id = -1;
    public static int digitImage3Id = -1;
    public static int textImage4Id = -1;
    public static int coinImageId = -1;
    public static int textImage3Id = -1;
    public static int itemImageId = -1;
    public static int digitImage4Id = -1;
    public static int tileImage1Id = -1;
    public static int tileImage2Id = -1;
    public static int tileImage3Id = -1;
    public static int tileImage4Id = -1;
    public static int tileImage5Id = -1;
    public static int tileImage6Id = -1;
    public static int tileImage7Id = -1;
    public static int tileImage8Id = -1;
    public static int selectImageId = -1;
    public static int scrollBarImageId = -1;
    public static int comboImageId = -1;
    public static int comboSpeedImageId = -1;
    public static int hookEffectId = -1;
    public static int hookEffect1Id = -1;
    public static int critEffectId = -1;
    public static int equipImageId = -1;
    public static int plusMinusImageId = -1;
    public static int dialogImageId = -1;
    // Released by the help and about screens but loaded by nothing, so the dialog frame they share
    // with play (dialogImageId) stays loaded when they return to a game in progress.
    public static int infoImageId = -1;
    public static int button1ImageId = -1;
    public static int textImage6Id = -1;
    public static int button3ImageId = -1;
    /**
     * These title and story ids are neither loaded nor released by loadResources and
     * releaseResources, so their -1 defaults change only through code outside those two methods.
     */
    public static int titleBgImageId = -1;
    public static int titleBannerImageId = -1;
    public static int titleSelectImageId = -1;
    public static int titleArrowImageId = -1;
    public static int storyImage1Id = -1;
    public static int storyImage2Id = -1;
    public static int storyImage3Id = -1;
    public static int digitImage6Id = -1;
    public static int button4ImageId = -1;
    public static int regionImageId = -1;
    /**
     * Eleven slots, filled by loadResources from the names "h0" through "h10" in index order.
     */
    public static int[] heroImageIds = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    // Start offsets of the achievement groups inside achievementTargets / triggeredFlags /
    // progressCounts
    public static int slotFirst = 0;
    /**
     * slotSecond is not a fixed offset: countKill advances it from 3 up to 5 as each kill-count
     * achievement completes.
     */
    public static int slotSecond = 3;
    /**
     * levelUp reads the three hero-level achievements from here, indices 6..8. progressCounts[6]
     * is the one count that starts at 1 rather than 0.
     */
    public static int slotThird = 6;
    /**
     * The gaps between offsets give the group sizes: slotFourth covers 9..12, slotFifth 13..15,
     * slotSixth 16..18 and slotSeventh 19..22, ending at the last of the 23 entries.
     */
    public static int slotFourth = 9;
    public static int slotFifth = 13;
    public static int slotSixth = 16;
    public static int slotSeventh = 19;
    public static int[] queuedEffects = new int[5];
    public static boolean pendingRefresh = false;
    /**
     * A 1 marks an achievement as granted. levelUp and countKill test it before calling
     * applyUpgrade, so each achievement pays out once, and recalcStats reads index 2 for the crit
     * bonus.
     */
    public static int[] triggeredFlags = new int[23];
    /**
     * Progress toward each target in achievementTargets. Once a flag is set, the count is pinned
     * at its target, so a count never shows more than the target.
     */
    public static int[] progressCounts =
            {
                0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
            };
    /**
     * These equal the first level of chapters 1 through 7 in updateChapter, so the two must be
     * changed together.
     */
    public static int[] chapterStartLevels = { 8, 19, 30, 44, 57, 69, 81 };
    /**
     * These three flags are set to true by applyUpgrade for achievements 8, 12 and 22
     * respectively, and nothing in this class clears them.
     */
    public static boolean hasManaOnHit;
    public static boolean hasHpOnHit;
    public static boolean hasRevive;

    public static final int[][] rowTable =
    {
        {
            3, 4, 5
        },
        {
            0, 1, 2
        },
        {
            30, 50, 60
        }
    };
    /**
     * Twelve {low, high} pairs. That is the same count as baseCritRates, the rows of attrTable and
     * the weapon tiers getTier handles. The last pair is a fixed 1000.
     */
    public static final int[][] attackPowerRanges =
    {
        {
            25, 35
        }, {
            70, 85
        }, {
            110, 125
        }, {
            150, 175
        }, {
            200, 230
        }, {
            270, 295
        }, {
            480, 505
        }, {
            550, 575
        }, {
            630, 655
        }, {
            710, 730
        }, {
            815, 850
        }, {
            1000, 1000
        }
    };
    /**
     * Queue of achievement texts that applyUpgrade fills. When it is empty, a new text also goes
     * straight into the dialog; otherwise the text only waits in the queue behind earlier ones.
     */
    static Vector messageLog = new Vector();
    public static final int[] thresholds =
            {
                50, 100, 150, 200, 500, 700, 800, 1000, 1500, 1800, 2000
            };
    /**
     * Twelve entries, one per weapon tier like attackPowerRanges. In recalcStats a weapon's
     * baseCritRate is added again for every kind-4 attribute it carries.
     */
    public static final int[] baseCritRates =
            {
                35, 20, 25, 10, 30, 25, 30, 20, 40, 25, 20, 30
            };
    /**
     * There is one row per index passed to rollAttribute. Three-entry rows are read at the
     * caller's attriIndex, and longer rows are sampled at random. A 0 means an empty attribute,
     * and other entries encode kind and grade as rollAttribute decodes them. No entry exceeds 20,
     * so decoded indices stay within the 21 entries of costTable.
     */
    private static int[][] attrTable =
            {
                {
                    1, 7, 10
                },
                {
                    0, 1, 7, 10
                },
                {
                    0, 1, 2, 7, 8, 10, 11, 16, 19
                },
                {
                    0, 1, 2, 7, 8, 10, 11, 16, 19
                },
                {
                    0, 1, 2, 4, 7, 8, 10, 11, 13, 16, 19
                },
                {
                    0, 1, 2, 4, 7, 8, 10, 11, 13, 16, 17, 19, 20
                },
                {
                    2, 5, 8, 11
                },
                {
                    2, 5, 8, 11
                },
                {
                    1, 2, 4, 5, 7, 8, 10, 11, 13, 14
                },
                {
                    1, 2, 4, 5, 7, 8, 10, 11, 13, 14
                },
                {
                    1, 2, 4, 5, 7, 8, 10, 11, 13, 14, 16, 17, 19, 20
                },
                {
                    3, 6, 15
                }
            };
    /**
     * Entry i always equals i / 3, the same kind rollAttribute derives from cost index i. For
     * example, entry 13 is 4 and entry 20 is 6.
     */
    public static final int[] attrKindTable =
            {
                0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6
            };
    /**
     * There are three costs per attribute kind, indexed by the v-1 value from rollAttribute
     * (0..20). Entries of attrKindTable and unlockedFlags use the same 21-entry indexing.
     */
    public static final int[] costTable =
            {
                500, 1000, 3000, 1000, 2000, 3000, 300, 800, 2000, 300, 800, 2000, 1000, 3000, 5000, 2000, 5000, 8000, 2000, 5000, 8000
            };
    /**
     * Twenty-one flags in the same indexing as costTable. At start only indices 0, 5, 7 and 11 are
     * true. The array is mutable, so its contents can differ from these defaults at run time.
     */
    public static boolean[] unlockedFlags =
            {
                true, false, false, false, false, true, false, true, false, false, false,
                true, false, false, false, false, false, false, false, false, false
            };
    /**
     * Indexed by kind + 1. Row 0 is therefore never read for a nonzero attrTable entry, and rows
     * 1..7 hold the grade 0, 1 and 2 amounts for kinds 0..6. Example: kind 6, grade 2 reads row 7,
     * column 2, which is 200.
     */
    public static final int[][] valueRanges =
            {
                {
                    0
                },
                {
                    50, 100, 200
                },
                {
                    10, 20, 30
                },
                {
                    50, 100, 200
                },
                {
                    50, 100, 200
                },
                {
                    10, 30, 50
                },
                {
                    10, 30, 50
                },
                {
                    50, 100, 200
                }
            };
    /**
     * There is one group per chapter, and the numbers fall in the same level ranges that
     * updateChapter maps to that chapter. Row lengths are not uniform (for example, the seventh row
     * of the fourth group has three entries), so index each row by its own length.
     */
    public static final int[][][] chapterMaps =
    {
        {
            {
                1, 2, 3, 4, 5, 6, 7
            }
        },
        {
            {
                0, 0, 16, 17, 18
            },
            {
                0, 0, 15, 0, 0
            },
            {
                0, 13, 14, 0, 0
            },
            {
                0, 12, 11, 0, 0
            },
            {
                8, 9, 10, 0, 0
            }
        },
        {
            {
                0, 27, 28, 29
            },
            {
                0, 26, 0, 0
            },
            {
                24, 25, 0, 0
            },
            {
                23, 22, 0, 0
            },
            {
                0, 21, 0, 0
            },
            {
                0, 20, 19, 0
            }
        },
        {
            {
                31, 0, 0, 0
            },
            {
                32, 0, 0, 0
            },
            {
                33, 0, 0, 0
            },
            {
                34, 0, 0, 0
            },
            {
                35, 0, 0, 0
            },
            {
                36, 37, 0, 0
            },
            {
                38, 39, 0
            },
            {
                40, 41, 42
            }
        },
        {
            {
                44, 45, 46, 0, 0
            },
            {
                0, 0, 47, 0, 0
            },
            {
                0, 0, 48, 0, 0
            },
            {
                0, 50, 49, 0, 0
            },
            {
                0, 51, 52, 0, 0
            },
            {
                0, 0, 53, 0, 0
            },
            {
                0, 0, 54, 55, 56
            }
        },
        {
            {
                0, 0, 0, 0, 66, 67, 68
            },
            {
                0, 0, 0, 0, 65, 0, 0
            },
            {
                0, 0, 62, 63, 64, 0, 0
            },
            {
                0, 0, 61, 0, 0, 0, 0
            },
            {
                0, 60, 59, 0, 0, 0, 0
            },
            {
                57, 58, 0, 0, 0, 0, 0
            }
        },
        {
            {
                69, 70, 0, 0, 0, 0
            },
            {
                0, 71, 72, 73, 0, 0
            },
            {
                0, 0, 0, 75, 74, 0
            },
            {
                0, 0, 0, 76, 77, 0
            },
            {
                0, 0, 0, 78, 79, 80
            }
        },
        {
            {
                91, 92, 93
            },
            {
                90, 89, 88, 0
            },
            {
                85, 86, 87, 0
            },
            {
                84, 83, 82, 0
            },
            {
                0, 0, 81, 0
            }
        }
    };
    public static final int[][] pointTable = new int[][]
    {
        {
            302, 265, 204, 241
        },
        {
            137, 205, 370, 295
        },
        {
            180, 245, 195, 291
        },
        {
            169, 219, 258, 301
        }
    };
    /**
     * Not final, because applyUpgrade(5) lowers column 1 of every row by three tenths, rounded
     * down. In row 0, 10 becomes 7 (10 minus 3) and 30 becomes 21, and in row 2, 50 becomes 35.
     * The other columns never change here.
     */
    public static int[][] priceTable = new int[][]
      {
        {
            150, 10, 180, 30, 200, 50
        },
        {
            150, 30, 200, 50, 250, 80
        },
        {
            100, 50, 120, 100, 150, 150
        }
      };
    /**
     * One row per item effect. Column 0 is the id that applyItemEffect switches on, and all
     * nineteen ids have a case there. For ids 7, 8 and 9, column 1 equals the gold applyItemEffect
     * adds. Ids 10, 23 and 36 are also the ones getTierBonus and updateWeaponSprites recognise.
     */
    public static final int[][] itemEffectTable = new int[][]
    {
        {
            7, 10, 0, 0
        },
        {
            8, 100, 0, 0
        },
        {
            9, 500, 0, 0
        },
        {
            27, 100, 1, 1
        },
        {
            29, 500, 1, 1
        },
        {
            28, 100, 1, 1
        },
        {
            30, 500, 1, 1
        },
        {
            26, 300, 1, 1
        },
        {
            31, 3000, 0, 1
        },
        {
            32, 500, 1, 0
        },
        {
            33, 500, 0, 0
        },
        {
            34, 500, 0, 0
        },
        {
            35, 500, 0, 0
        },
        {
            10, 5000, 0, 1
        },
        {
            23, 5000, 0, 1
        },
        {
            36, 5000, 0, 1
        },
        {
            19, 10000, 0, 0
        },
        {
            20, 10000, 0, 0
        },
        {
            21, 50000, 0, 0
        }
    };

    public GameRules()
    {
    }

    public static final int getSkillAction(int tier)
    {
        // Only skill tiers 0, 1 and 2 map to skill actions (42, 43, 44); anything else returns 0.
        switch (tier)
        {
            case 0:
                return 42;
            case 1:
                return 43;
            case 2:
                return 44;
        }
        return 0;
    }

    public static final void addExp(int exp)
    {
        // A negative exp is accepted: it lowers hero.exp and no level change follows, because the
        // loop only runs while exp has reached maxExp.
        GameCore.hero.exp += exp;
        // Overflow carries into the next level, so one large EXP gain can give several level-ups.
        // Each pass is compared against the maxExp that levelUp has just grown. Example: hero.exp
        // 90, maxExp 100 and a gain of 30 give hero.exp 20 and one level-up.
        while (GameCore.hero.exp >= GameCore.hero.maxExp)
        {
            GameCore.hero.exp = GameCore.hero.exp - GameCore.hero.maxExp;
            levelUp();
        }
    }

    /**
     * Called by addExp, by item effect 32 and by pickup 207. It raises the level, updates the
     * hero-level achievements, grows maxExp, adds random stat gains, shows effect 409 and refills
     * hp and mana. It never touches hero.exp, so the two direct callers grant a level without
     * spending experience.
     */
    private static void levelUp()
    {
        GameCore.hero.level++;
        for (int i = 0; i < 3; i++)
        {
            // Hero-level achievements are indices slotThird..slotThird+2, with targets 15, 30 and
            // 50. The progress value is overwritten with the current level rather than incremented,
            // so it can jump straight past a target.
            progressCounts[slotThird + i] = GameCore.hero.level;
            // applyUpgrade runs inside this loop, before maxExp and the stat gains change. Its own
            // recalcStats call therefore sees base stats without this level's gains, and the
            // recalcStats further down adds them in.
            if (triggeredFlags[slotThird + i] != 1 && progressCounts[slotThird + i] >= achievementTargets[slotThird + i])
            {
                triggeredFlags[slotThird + i] = 1;
                applyUpgrade(slotThird + i);
            }
            // Once triggered, progress is pinned at the target so it never shows more than that.
            // This runs in the same pass that sets the flag.
            if (triggeredFlags[slotThird + i] == 1)
            {
                progressCounts[slotThird + i] = achievementTargets[slotThird + i];
            }
        }
        // Each level-up raises maxExp by (level - 1) * 50, measured after the level increment. A
        // maxExp of 200 at level 1 becomes 250 entering level 2, 350 entering level 3 and 500
        // entering level 4.
        GameCore.hero.maxExp = GameCore.hero.maxExp + (GameCore.hero.level - 1) * 50;
        // Slot 0 goes to baseHp, slot 1 to baseMana and slot 2 to baseAttack. For example, level
        // 25 draws from the 20..23, 10..15 and 8..10 band.
        int gains[] = new int[3];
        // Levels below 4 and above 50 fall through to the fixed 30/20/10. Those are larger than
        // even the 41-50 band, so they are not a floor.
        if (GameCore.hero.level >= 4 && GameCore.hero.level <= 20)
        {
            gains[0] = GameUtil.randomInt(18, 20);
            gains[1] = GameUtil.randomInt(8, 12);
            gains[2] = GameUtil.randomInt(5, 8);
        } else if (GameCore.hero.level >= 21 && GameCore.hero.level <= 40)
        {
            gains[0] = GameUtil.randomInt(20, 23);
            gains[1] = GameUtil.randomInt(10, 15);
            gains[2] = GameUtil.randomInt(8, 10);
        } else if (GameCore.hero.level >= 41 && GameCore.hero.level <= 50)
        {
            gains[0] = GameUtil.randomInt(23, 25);
            gains[1] = GameUtil.randomInt(15, 18);
            gains[2] = GameUtil.randomInt(10, 12);
        } else
        {
            gains[0] = 30;
            gains[1] = 20;
            gains[2] = 10;
        }
        GameCore.hero.baseHp += gains[0];
        GameCore.hero.baseMana += gains[1];
        GameCore.hero.baseAttack += gains[2];
        // Shows effect animation 409 at the hero's position, drawn 15 pixels above hero.drawY.
        GameCore.spawnSprite(GameCore.effectSprites, 409, 1, 0, GameCore.hero.drawX, GameCore.hero.drawY - 15);
        // The stats must be recalculated before the refill, so that hp and mana are filled to
        // maxima that already include this level-up's gains.
        recalcStats();
        GameCore.hero.hp = GameCore.hero.maxHp;
        GameCore.hero.mana = GameCore.hero.maxMana;
    }

    public static final int getTier(int weaponTier)
    {
        // Weapon tiers 0..11 map to tiers 0..2, and unknown ones fall back to tier 0.
        switch (weaponTier)
        {
            // The twelve tiers cycle unevenly: 0, 2, 5, 8 and 11 give 0, then 1, 4, 7 and 9 give
            // 1, then 3, 6 and 10 give 2. Example: weapon tier 6 returns 2.
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 0;
            case 3:
                return 2;
            case 4:
                return 1;
            case 5:
                return 0;
            case 6:
                return 2;
            case 7:
                return 1;
            case 8:
                return 0;
            case 9:
                return 1;
            case 10:
                return 2;
            case 11:
                return 0;
        }
        return 0;
    }

    /**
     * Prepares the hero, the actor arrays and the HUD for a scene, passing bg to every
     * setAnimation call. The hero survives between calls. bullets, effectSprites and drops are
     * refilled with new objects on every call, which discards whatever those arrays held before.
     */
    public static void initScene(Background bg)
    {
        // The hero is created lazily. recalcStats then fills hp and mana, since both start at
        // zero or below.
        if (GameCore.hero == null)
        {
            GameCore.hero = new FightScreen((short) 0);
            GameCore.hero.action = 2;
            GameCore.hero.direction = 0;
            recalcStats();
        }
        // Both of the hero's side effects are set to animation 406 and bound to bg before the
        // hero's own animation is set.
        GameCore.hero.leftEffect.animId = 406;
        GameCore.hero.leftEffect.setAnimation(bg);
        GameCore.hero.rightEffect.animId = 406;
        GameCore.hero.rightEffect.setAnimation(bg);
        GameCore.hero.setAnimation(bg);
        GameCore.hero.setSize(15, 58);
        initSpriteArray(GameCore.enemies, bg);
        initSpriteArray(GameCore.stageScenes, bg);
        // This second pass over enemies runs after initSpriteArray has set their facing and
        // action. It gives each non-null enemy status animation 412.
        for (int i = 0; i < GameCore.enemies.length; i++)
        {
            if (GameCore.enemies[i] != null)
            {
                GameCore.enemies[i].statusEffect.animId = 412;
                GameCore.enemies[i].statusEffect.setAnimation(bg);
            }
        }
        // Sprites get facing and animation but not setAction(2), unlike the arrays passed to
        // initSpriteArray, so they keep whatever action they already had.
        for (int i = 0; i < GameCore.sprites.length; i++)
        {
            if (GameCore.sprites[i] != null)
            {
                GameCore.sprites[i].applyMapFacing();
                GameCore.sprites[i].setAnimation(bg);
            }
        }
        // Fresh objects replace every slot, so a bullet, effect or drop from an earlier scene
        // never carries over.
        for (int i = 0; i < GameCore.bullets.length; i++)
        {
            GameCore.bullets[i] = new BulletActor();
        }
        for (int i = 0; i < GameCore.effectSprites.length; i++)
        {
            GameCore.effectSprites[i] = new GameSprite();
        }
        for (int i = 0; i < GameCore.drops.length; i++)
        {
            GameCore.drops[i] = new StageScene();
        }
        initSpriteArray(GameCore.monsters, bg);
        // The health display sits at (214, 12), 21 pixels above the shared mana and coin position
        // at (214, 33).
        GameCore.healthDisplay.animId = 401;
        GameCore.healthDisplay.setAnimation(bg);
        GameCore.healthDisplay.drawX = 214;
        GameCore.healthDisplay.drawY = 12;
        GameCore.manaDisplay.animId = 401;
        GameCore.manaDisplay.setAnimation(bg);
        // The mana and coin displays share the same screen position.
        GameCore.manaDisplay.drawX = 214;
        GameCore.manaDisplay.drawY = 33;
        GameCore.coinDisplay.animId = 411;
        GameCore.coinDisplay.setAnimation(bg);
        GameCore.coinDisplay.drawX = 214;
        GameCore.coinDisplay.drawY = 33;
    }

    /**
     * Null slots are skipped, so the arrays may be sparse. Each present actor takes its map
     * facing, action 2 and then its animation for bg.
     */
    private static void initSpriteArray(AnimatedSprite actors[], Background bg)
    {
        for (int i = 0; i < actors.length; i++)
        {
            if (actors[i] != null)
            {
                actors[i].applyMapFacing();
                actors[i].setAction(2);
                actors[i].setAnimation(bg);
            }
        }
    }

    /**
     * Sets stats from animId and from the current chapter (GameCore.chapter), so updateChapter
     * must run first.
     * Enemies whose animId or chapter has no case keep their existing values. Any nonzero hardMode
     * selects the second table.
     */
    public static void applyLevelStats()
    {
        // Empty enemy slots are skipped. Each present enemy is matched on animId inside the table
        // that hardMode selects.
        for (int i = 0; i < GameCore.enemies.length; i++)
        {
            if (GameCore.enemies[i] != null)
            {
                Enemy enemy = GameCore.enemies[i];
                // In each case hp and drainRate are given the same starting value.
                if (hardMode == 0)
                {
                    switch (enemy.animId)
                    {
                        case 10:
                            enemy.hp = 35000;
                            enemy.drainRate = 35000;
                            enemy.minAttack = 140;
                            enemy.maxAttack = 150;
                            enemy.shotDamage = 300;
                            enemy.bonus = 40000;
                            enemy.setSize(40, 65);
                            enemy.walkStep = 2;
                            enemy.pauseLimit = 25;
                            break;
                        case 11:
                            // Only chapters 0, 2, 4 and 6 have figures. In any other chapter, hp,
                            // drainRate, both attack values and bonus keep their previous values,
                            // while shotDamage, size, walkStep and pauseLimit below are still set.
                            switch (GameCore.chapter)
                            {
                                case 0:
                                    enemy.hp = 12000;
                                    enemy.drainRate = 12000;
                                    enemy.maxAttack = 1;
                                    enemy.minAttack = 1;
                                    enemy.bonus = 20;
                                    break;
                                case 2:
                                    enemy.hp = 1000;
                                    enemy.drainRate = 1000;
                                    enemy.maxAttack = 50;
                                    enemy.minAttack = 55;
                                    enemy.bonus = 100;
                                    break;
                                case 4:
                                    enemy.hp = 3000;
                                    enemy.drainRate = 3000;
                                    enemy.maxAttack = 80;
                                    enemy.minAttack = 85;
                                    enemy.bonus = 150;
                                    break;
                                case 6:
                                    enemy.hp = 6000;
                                    enemy.drainRate = 6000;
                                    enemy.maxAttack = 130;
                                    enemy.minAttack = 140;
                                    enemy.bonus = 680;
                                    break;
                            }
                            enemy.shotDamage = 0;
                            enemy.setSize(20, 60);
                            enemy.walkStep = 2;
                            enemy.pauseLimit = 10;
                            break;
                        case 12:
                            enemy.hp = 4000;
                            enemy.drainRate = 4000;
                            enemy.minAttack = 110;
                            enemy.maxAttack = 120;
                            enemy.shotDamage = 0;
                            enemy.bonus = 410;
                            enemy.setSize(20, 76);
                            enemy.walkStep = 2;
                            enemy.pauseLimit = 10;
                            break;
                        case 13:
                            // Chapters 1, 5 and 7 have figures. In other chapters only the shared
                            // settings below the inner switch apply.
                            switch (GameCore.chapter)
                            {
                                case 1:
                                    enemy.hp = 600;
                                    enemy.drainRate = 600;
                                    enemy.minAttack = 30;
                                    enemy.maxAttack = 40;
                                    enemy.bonus = 15;
                                    break;
                                case 5:
                                    enemy.hp = 4200;
                                    enemy.drainRate = 4200;
                                    enemy.minAttack = 120;
                                    enemy.maxAttack = 130;
                                    enemy.bonus = 400;
                                    break;
                                case 7:
                                    enemy.hp = 8500;
                                    enemy.drainRate = 8500;
                                    enemy.minAttack = 190;
                                    enemy.maxAttack = 200;
                                    enemy.bonus = 870;
                                    break;
                            }
                            enemy.shotDamage = 0;
                            enemy.setSize(20, 76);
                            enemy.walkStep = 2;
                            enemy.pauseLimit = 10;
                            break;
                        case 14:
                            // Chapters 0 and 6 have figures. In chapter 0 both attack values are
                            // 1, the same as animId 11 in chapter 0.
                            switch (GameCore.chapter)
                            {
                                case 0:
                                    enemy.hp = 15000;
                                    enemy.drainRate = 15000;
                                    enemy.minAttack = 1;
                                    enemy.maxAttack = 1;
                                    enemy.bonus = 20;
                                    break;
                                case 6:
                                    enemy.hp = 6200;
                                    enemy.drainRate = 6200;
                                    enemy.minAttack = 150;
                                    enemy.maxAttack = 160;
                                    enemy.bonus = 750;
                                    break;
                            }
                            enemy.shotDamage = 0;
                            enemy.setSize(20, 50);
                            enemy.walkStep = 2;
                            enemy.pauseLimit = 10;
                            break;
                        case 15:
                            // Chapters 5 and 7 share one set of figures through the stacked case
                            // labels. Chapters 1, 3 and 4 each have their own.
                            switch (GameCore.chapter)
                            {
                                case 1:
                                    enemy.hp = 500;
                                    enemy.drainRate = 500;
                                    enemy.minAttack = 25;
                                    enemy.maxAttack = 30;
                                    enemy.bonus = 15;
                                    break;
                                case 3:
                                    enemy.hp = 2000;
                                    enemy.drainRate = 2000;
                                    enemy.minAttack = 70;
                                    enemy.maxAttack = 80;
                                    enemy.bonus = 190;
                                    break;
                                case 4:
                                    enemy.hp = 3200;
                                    enemy.drainRate = 3200;
                                    enemy.minAttack = 90;
                                    enemy.maxAttack = 100;
                                    enemy.bonus = 160;
                                    break;
                                case 7:
                                case 5:
                                    enemy.hp = 8500;
                                    enemy.drainRate = 8500;
                                    enemy.minAttack = 170;
                                    enemy.maxAttack = 180;
                                    enemy.bonus = 850;
                                    break;
                            }
                            enemy.shotDamage = 0;
                            enemy.setSize(30, 55);
                            enemy.walkStep = 2;
                            enemy.pauseLimit = 10;
                            break;
                        case 16:
                            // This is the one regular enemy given walkStep 1, half the step of the
                            // others, with figures for chapters 2 and 3 only.
                            switch (GameCore.chapter)
                            {
                                case 2:
                                    enemy.hp = 500;
                                    enemy.drainRate = 500;
                                    enemy.minAttack = 40;
                                    enemy.maxAttack = 45;
                                    enemy.bonus = 100;
                                    break;
                                case 3:
                                    enemy.hp = 1800;
                                    enemy.drainRate = 1800;
                                    enemy.minAttack = 60;
                                    enemy.maxAttack = 65;
                                    enemy.bonus = 175;
                                    break;
                            }
                            enemy.shotDamage = 0;
                            enemy.setSize(30, 55);
                            enemy.walkStep = 1;
                            enemy.pauseLimit = 10;
                            break;
                        case 17:
                            // walkStep 3 and the size are set in every chapter. hp, attacks,
                            // shotDamage, bonus and pauseLimit are set only in chapters 4 and 7.
                            switch (GameCore.chapter)
                            {
                                case 4:
                                    enemy.hp = 20000;
                                    enemy.drainRate = 20000;
                                    enemy.minAttack = 180;
                                    enemy.maxAttack = 200;
                                    enemy.shotDamage = 300;
                                    enemy.bonus = 20000;
                                    enemy.pauseLimit = 25;
                                    break;
                                case 7:
                                    enemy.hp = 75000;
                                    enemy.drainRate = 75000;
                                    enemy.minAttack = 380;
                                    enemy.maxAttack = 400;
                                    enemy.shotDamage = 400;
                                    enemy.bonus = 100000;
                                    enemy.pauseLimit = 25;
                                    break;
                            }
                            enemy.walkStep = 3;
                            enemy.setSize(40, 65);
                            break;
                        case 18:
                            enemy.hp = 52000;
                            enemy.drainRate = 52000;
                            enemy.minAttack = 200;
                            enemy.maxAttack = 250;
                            enemy.shotDamage = 300;
                            enemy.bonus = 60000;
                            enemy.walkStep = 2;
                            enemy.setSize(40, 65);
                            enemy.pauseLimit = 30;
                            break;
                        case 19:
                            // Size and pauseLimit are set only inside chapters 1 and 3, so an
                            // enemy 19 in any other chapter keeps those as well. walkStep 2 is
                            // always set.
                            switch (GameCore.chapter)
                            {
                                case 1:
                                    enemy.hp = 8000;
                                    enemy.drainRate = 8000;
                                    enemy.minAttack = 70;
                                    enemy.maxAttack = 90;
                                    enemy.shotDamage = 100;
                                    enemy.bonus = 2000;
                                    enemy.setSize(40, 65);
                                    enemy.pauseLimit = 25;
                                    break;
                                case 3:
                                    enemy.hp = 16000;
                                    enemy.drainRate = 16000;
                                    enemy.minAttack = 100;
                                    enemy.maxAttack = 110;
                                    enemy.shotDamage = 200;
                                    enemy.bonus = 10000;
                                    enemy.setSize(40, 65);
                                    enemy.pauseLimit = 25;
                                    break;
                            }
                            enemy.walkStep = 2;
                            break;
                        case 20:
                            enemy.hp = 12000;
                            enemy.drainRate = 12000;
                            enemy.minAttack = 70;
                            enemy.maxAttack = 90;
                            enemy.shotDamage = 150;
                            enemy.bonus = 8000;
                            enemy.setSize(40, 65);
                            enemy.walkStep = 3;
                            enemy.pauseLimit = 20;
                            break;
                        // With both attack values at 1 and shotDamage 0, this 150000-hp enemy
                        // deals almost no damage in the first table.
                        case 21:
                            enemy.hp = 150000;
                            enemy.drainRate = 150000;
                            enemy.minAttack = 1;
                            enemy.maxAttack = 1;
                            enemy.shotDamage = 0;
                            enemy.bonus = 100;
                            enemy.setSize(40, 65);
                            enemy.walkStep = 2;
                            enemy.pauseLimit = 25;
                            break;
                    }
                } else
                {
                    // The second table covers the same animIds 10..21 with similar chapter splits,
                    // with these differences. animId 15 has no chapter 5 case. animId 17 sets
                    // walkStep and pauseLimit only inside chapters 4 and 7. animId 19 sets
                    // pauseLimit 25 outside its inner switch.
                    switch (enemy.animId)
                    {
                        case 10:
                            enemy.hp = 420000;
                            enemy.drainRate = 420000;
                            enemy.minAttack = 600;
                            enemy.maxAttack = 650;
                            enemy.shotDamage = 800;
                            enemy.bonus = 250000;
                            enemy.setSize(40, 65);
                            enemy.walkStep = 2;
                            enemy.pauseLimit = 25;
                            break;
                        case 11:
                            switch (GameCore.chapter)
                            {
                                case 0:
                                    enemy.hp = 20000;
                                    enemy.drainRate = 20000;
                                    enemy.maxAttack = 250;
                                    enemy.minAttack = 260;
                                    enemy.bonus = 0;
                                    break;
                                case 2:
                                    enemy.hp = 30000;
                                    enemy.drainRate = 30000;
                                    enemy.maxAttack = 300;
                                    enemy.minAttack = 310;
                                    enemy.bonus = 1600;
                                    break;
                                case 4:
                                    enemy.hp = 35000;
                                    enemy.drainRate = 35000;
                                    enemy.maxAttack = 330;
                                    enemy.minAttack = 350;
                                    enemy.bonus = 2000;
                                    break;
                                case 6:
                                    enemy.hp = 50000;
                                    enemy.drainRate = 50000;
                                    enemy.maxAttack = 420;
                                    enemy.minAttack = 450;
                                    enemy.bonus = 2700;
                                    break;
                            }
                            enemy.shotDamage = 0;
                            enemy.setSize(20, 60);
                            enemy.walkStep = 2;
                            enemy.pauseLimit = 10;
                            break;
                        case 12:
                            enemy.hp = 40000;
                            enemy.drainRate = 40000;
                            enemy.minAttack = 400;
                            enemy.maxAttack = 420;
                            enemy.shotDamage = 0;
                            enemy.bonus = 2500;
                            enemy.setSize(20, 76);
                            enemy.walkStep = 2;
                            enemy.pauseLimit = 10;
                            break;
                        case 13:
                            switch (GameCore.chapter)
                            {
                                case 1:
                                    enemy.hp = 25000;
                                    enemy.drainRate = 25000;
                                    enemy.minAttack = 280;
                                    enemy.maxAttack = 290;
                                    enemy.bonus = 1200;
                                    break;
                                case 5:
                                    enemy.hp = 42000;
                                    enemy.drainRate = 42000;
                                    enemy.minAttack = 410;
                                    enemy.maxAttack = 430;
                                    enemy.bonus = 2600;
                                    break;
                                case 7:
                                    enemy.hp = 62000;
                                    enemy.drainRate = 62000;
                                    enemy.minAttack = 500;
                                    enemy.maxAttack = 520;
                                    enemy.bonus = 2900;
                                    break;
                            }
                            enemy.shotDamage = 0;
                            enemy.setSize(20, 76);
                            enemy.walkStep = 2;
                            enemy.pauseLimit = 10;
                            break;
                        case 14:
                            switch (GameCore.chapter)
                            {
                                case 0:
                                    enemy.hp = 25000;
                                    enemy.drainRate = 25000;
                                    enemy.minAttack = 280;
                                    enemy.maxAttack = 290;
                                    enemy.bonus = 0;
                                    break;
                                case 6:
                                    enemy.hp = 55000;
                                    enemy.drainRate = 55000;
                                    enemy.minAttack = 450;
                                    enemy.maxAttack = 470;
                                    enemy.bonus = 2800;
                                    break;
                            }
                            enemy.shotDamage = 0;
                            enemy.setSize(20, 50);
                            enemy.walkStep = 2;
                            enemy.pauseLimit = 10;
                            break;
                        case 15:
                            switch (GameCore.chapter)
                            {
                                case 1:
                                    enemy.hp = 20000;
                                    enemy.drainRate = 20000;
                                    enemy.minAttack = 250;
                                    enemy.maxAttack = 260;
                                    enemy.bonus = 1000;
                                    break;
                                case 3:
                                    enemy.hp = 30000;
                                    enemy.drainRate = 30000;
                                    enemy.minAttack = 320;
                                    enemy.maxAttack = 330;
                                    enemy.bonus = 1400;
                                    break;
                                case 4:
                                    enemy.hp = 38000;
                                    enemy.drainRate = 38000;
                                    enemy.minAttack = 370;
                                    enemy.maxAttack = 380;
                                    enemy.bonus = 2100;
                                    break;
                                case 7:
                                    enemy.hp = 60000;
                                    enemy.drainRate = 60000;
                                    enemy.minAttack = 480;
                                    enemy.maxAttack = 500;
                                    enemy.bonus = 2900;
                                    break;
                            }
                            enemy.shotDamage = 0;
                            enemy.setSize(30, 55);
                            enemy.walkStep = 2;
                            enemy.pauseLimit = 10;
                            break;
                        case 16:
                            switch (GameCore.chapter)
                            {
                                case 2:
                                    enemy.hp = 25000;
                                    enemy.drainRate = 25000;
                                    enemy.minAttack = 280;
                                    enemy.maxAttack = 300;
                                    enemy.bonus = 0;
                                    break;
                                case 3:
                                    enemy.hp = 25000;
                                    enemy.drainRate = 25000;
                                    enemy.minAttack = 280;
                                    enemy.maxAttack = 300;
                                    enemy.bonus = 0;
                                    break;
                            }
                            enemy.shotDamage = 0;
                            enemy.setSize(30, 55);
                            enemy.walkStep = 1;
                            enemy.pauseLimit = 10;
                            break;
                        case 17:
                            switch (GameCore.chapter)
                            {
                                case 4:
                                    enemy.hp = 350000;
                                    enemy.drainRate = 350000;
                                    enemy.minAttack = 550;
                                    enemy.maxAttack = 600;
                                    enemy.shotDamage = 700;
                                    enemy.bonus = 210000;
                                    enemy.walkStep = 2;
                                    enemy.pauseLimit = 25;
                                    break;
                                case 7:
                                    enemy.hp = 600000;
                                    enemy.drainRate = 600000;
                                    enemy.minAttack = 750;
                                    enemy.maxAttack = 780;
                                    enemy.shotDamage = 800;
                                    enemy.bonus = 400000;
                                    enemy.walkStep = 2;
                                    enemy.pauseLimit = 25;
                                    break;
                            }
                            enemy.setSize(40, 65);
                            break;
                        case 18:
                            enemy.hp = 520000;
                            enemy.drainRate = 520000;
                            enemy.minAttack = 680;
                            enemy.maxAttack = 700;
                            enemy.shotDamage = 600;
                            enemy.bonus = 300000;
                            enemy.walkStep = 2;
                            enemy.pauseLimit = 30;
                            enemy.setSize(40, 65);
                            break;
                        case 19:
                            switch (GameCore.chapter)
                            {
                                case 1:
                                    enemy.hp = 200000;
                                    enemy.drainRate = 200000;
                                    enemy.minAttack = 400;
                                    enemy.maxAttack = 420;
                                    enemy.shotDamage = 500;
                                    enemy.bonus = 120000;
                                    enemy.setSize(40, 65);
                                    break;
                                case 3:
                                    enemy.hp = 300000;
                                    enemy.drainRate = 300000;
                                    enemy.minAttack = 550;
                                    enemy.maxAttack = 600;
                                    enemy.shotDamage = 600;
                                    enemy.bonus = 180000;
                                    enemy.setSize(40, 65);
                                    break;
                            }
                            enemy.walkStep = 2;
                            enemy.pauseLimit = 25;
                            break;
                        case 20:
                            enemy.hp = 250000;
                            enemy.drainRate = 250000;
                            enemy.minAttack = 450;
                            enemy.maxAttack = 500;
                            enemy.shotDamage = 600;
                            enemy.bonus = 150000;
                            enemy.setSize(40, 65);
                            enemy.walkStep = 3;
                            enemy.pauseLimit = 20;
                            break;
                        case 21:
                            enemy.hp = 200000;
                            enemy.drainRate = 200000;
                            enemy.minAttack = 400;
                            enemy.maxAttack = 450;
                            enemy.shotDamage = 600;
                            enemy.bonus = 0;
                            enemy.setSize(40, 65);
                            enemy.walkStep = 2;
                            enemy.pauseLimit = 25;
                            break;
                    }
                }
            }
        }
    }

    /**
     * Derives attack, maxHp, maxMana and critRate from the hero's base stats and weapon, then
     * brings hp and mana into range. Each attrs entry is {kind, amount, cost index} as
     * rollAttribute returns it. Callers include levelUp, item effects 33 to 35, applyUpgrade and
     * initScene when it creates the hero.
     */
    public static void recalcStats()
    {
        int hpBonus = 0;
        int manaBonus = 0;
        int attackBonus = 0;
        int critFromWeapon = 0;
        for (int k = 0; k < GameCore.hero.weapon.attrs.length; k++)
        {
            int attr[] = GameCore.hero.weapon.attrs[k];
            // A zero amount is skipped. An empty attribute from rollAttribute holds -1 in both
            // fields, so it passes this test but matches no case below.
            if (attr[1] == 0)
            {
                continue;
            }
            // Kinds 1, 5 and 6 have no case here and add nothing to the hero's derived stats.
            switch (attr[0])
            {
                case 0:
                    // A percentage of the weapon's attackPower, with integer division. Example:
                    // attackPower 110 and amount 50 add 55.
                    attackBonus += (GameCore.hero.weapon.attackPower * attr[1]) / 100;
                    break;

                case 2:
                    // A percentage of baseHp, rounded down. Example: baseHp 95 and amount 10 add
                    // 9.
                    hpBonus += (GameCore.hero.baseHp * attr[1]) / 100;
                    break;

                case 3:
                    // A percentage of baseMana, rounded down. Example: baseMana 150 and amount 30
                    // add 45.
                    manaBonus += (GameCore.hero.baseMana * attr[1]) / 100;
                    break;

                case 4:
                    // Each kind-4 entry adds the weapon's baseCritRate again, plus its own amount.
                    // Example: baseCritRate 20 with amounts 10 and 30 gives 30 + 50 = 80.
                    critFromWeapon += GameCore.hero.weapon.baseCritRate + attr[1];
                    break;
            }
        }

        // The bonus is stored on the weapon first, and attack sums it with baseAttack and
        // attackPower. Example: bonus 55, baseAttack 40 and attackPower 110 give attack 205.
        GameCore.hero.weapon.attackBonus = attackBonus;
        GameCore.hero.attack = GameCore.hero.weapon.attackBonus + GameCore.hero.baseAttack + GameCore.hero.weapon.attackPower;
        // maxHp is derived from baseHp and maxMana from baseMana. Example: baseHp 200 with a kind-2
        // amount of 30 gives maxHp 260.
        GameCore.hero.maxHp = hpBonus + GameCore.hero.baseHp;
        GameCore.hero.maxMana = manaBonus + GameCore.hero.baseMana;
        // A zero or negative hp or mana is refilled to the uncapped maximum. This is what fills a
        // freshly created hero, and the clamps below then bring it under 9999.
        if (GameCore.hero.hp <= 0)
        {
            GameCore.hero.hp = GameCore.hero.maxHp;
        }
        if (GameCore.hero.mana <= 0)
        {
            GameCore.hero.mana = GameCore.hero.maxMana;
        }
        // Clamping comes after the refill and before the upper checks below. A hero with hp above
        // the capped maximum, or above a maximum that fell when an attribute was lost, is pulled
        // down to it.
        GameCore.hero.maxHp = Math.min(9999, GameCore.hero.maxHp);
        GameCore.hero.maxMana = Math.min(9999, GameCore.hero.maxMana);
        if (GameCore.hero.hp >= GameCore.hero.maxHp)
        {
            GameCore.hero.hp = GameCore.hero.maxHp;
        }
        if (GameCore.hero.mana >= GameCore.hero.maxMana)
        {
            GameCore.hero.mana = GameCore.hero.maxMana;
        }
        // The weapon's critRate is only overwritten when some kind-4 attribute is present.
        // Otherwise it keeps whatever value it already had, and the hero's critRate always
        // copies it, plus the 50 that achievement 2 grants once it was reached.
        if (critFromWeapon != 0)
        {
            GameCore.hero.weapon.critRate = critFromWeapon;
        }
        GameCore.hero.critRate = GameCore.hero.weapon.critRate + (triggeredFlags[2] == 1 ? 50 : 0);
    }

    public static void updateChapter()
    {
        // Prints the current level index to standard output on every call.
        System.out.println("Game.curGameScene =" + GameCore.currentLevel);
        // Levels outside 0..93 leave the chapter unchanged. The boundaries 8, 19, 30, 44, 57, 69 and
        // 81 must match chapterStartLevels.
        if (GameCore.currentLevel >= 0 && GameCore.currentLevel <= 7)
        {
            GameCore.chapter = 0;
        }
        if (GameCore.currentLevel >= 8 && GameCore.currentLevel <= 18)
        {
            GameCore.chapter = 1;
        }
        if (GameCore.currentLevel >= 19 && GameCore.currentLevel <= 29)
        {
            GameCore.chapter = 2;
        }
        if (GameCore.currentLevel >= 30 && GameCore.currentLevel <= 43)
        {
            GameCore.chapter = 3;
        }
        if (GameCore.currentLevel >= 44 && GameCore.currentLevel <= 56)
        {
            GameCore.chapter = 4;
        }
        if (GameCore.currentLevel >= 57 && GameCore.currentLevel <= 68)
        {
            GameCore.chapter = 5;
        }
        if (GameCore.currentLevel >= 69 && GameCore.currentLevel <= 80)
        {
            GameCore.chapter = 6;
        }
        if (GameCore.currentLevel >= 81 && GameCore.currentLevel <= 93)
        {
            GameCore.chapter = 7;
        }
    }

    /**
     * Loads each UI, effect and hero image listed and stores the ids that ImageBank returns. Each
     * call overwrites the stored ids without releasing the old ones first, so calls are meant to
     * alternate with releaseResources.
     */
    public static void loadResources()
    {
        effectTbhId = ImageBank.loadImage("ef_tbh_3");
        frameImageId = ImageBank.loadImage("ui_kuangjia");
        frameImageId1 = ImageBank.loadImage("ui_kuangjia1");
        headImageId = ImageBank.loadImage("ui_tou");
        barImageId1 = ImageBank.loadImage("ui_tiao1");
        barImageId2 = ImageBank.loadImage("ui_tiao2");
        barImageId3 = ImageBank.loadImage("ui_tiao3");
        barImageId4 = ImageBank.loadImage("ui_tiao4");
        digitImageId = ImageBank.loadImage("ui_shuzi");
        digitImageId1 = ImageBank.loadImage("ui_shuzi1");
        digitImageId2 = ImageBank.loadImage("ui_shuzi2");
        gemImageId = ImageBank.loadImage("ui_baozhu");
        arrowImageId = ImageBank.loadImage("ui_jiantou");
        textImageId = ImageBank.loadImage("ui_wenzi");
        mainMenuImageId = ImageBank.loadImage("ui_zhucaidan");
        backgroundImageId = ImageBank.loadImage("ui_bg");
        textImage8Id = ImageBank.loadImage("ui_wenzi8");
        selectBarImageId = ImageBank.loadImage("ui_xuanzetiao");
        buttonImageId = ImageBank.loadImage("ui_anniu");
        textImage5Id = ImageBank.loadImage("ui_wenzi5");
        panelImage3Id = ImageBank.loadImage("ui_kuang3");
        panelImage4Id = ImageBank.loadImage("ui_kuang4");
        panelImage2Id = ImageBank.loadImage("ui_kuang2");
        panelImageId = ImageBank.loadImage("ui_kuang");
        textImage2Id = ImageBank.loadImage("ui_wenzi2");
        textImage1Id = ImageBank.loadImage("ui_wenzi1");
        digitImage3Id = ImageBank.loadImage("ui_shuzi3");
        textImage4Id = ImageBank.loadImage("ui_wenzi4");
        coinImageId = ImageBank.loadImage("ui_jinqian");
        textImage3Id = ImageBank.loadImage("ui_wenzi3");
        itemImageId = ImageBank.loadImage("ui_item");
        digitImage4Id = ImageBank.loadImage("ui_shuzi4");
        tileImage1Id = ImageBank.loadImage("ui_dise1");
        tileImage2Id = ImageBank.loadImage("ui_dise2");
        tileImage3Id = ImageBank.loadImage("ui_dise3");
        tileImage4Id = ImageBank.loadImage("ui_dise4");
        tileImage5Id = ImageBank.loadImage("ui_dise5");
        tileImage6Id = ImageBank.loadImage("ui_dise6");
        tileImage7Id = ImageBank.loadImage("ui_dise7");
        tileImage8Id = ImageBank.loadImage("ui_dise8");
        panelImage1Id = ImageBank.loadImage("ui_kuang1");
        selectImageId = ImageBank.loadImage("ui_xuanze");
        scrollBarImageId = ImageBank.loadImage("ui_gundongtiao");
        comboImageId = ImageBank.loadImage("ui_lianji");
        comboSpeedImageId = ImageBank.loadImage("ui_lianjisu");
        hookEffectId = ImageBank.loadImage("tx_diaoxueshu");
        hookEffect1Id = ImageBank.loadImage("tx_diaoxueshu1");
        critEffectId = ImageBank.loadImage("tx_baoji");
        equipImageId = ImageBank.loadImage("ui_zhuangbei");
        plusMinusImageId = ImageBank.loadImage("ui_jiajian");
        dialogImageId = ImageBank.loadImage("ui_duihuakuang1");
        button1ImageId = ImageBank.loadImage("ui_anniu1");
        textImage6Id = ImageBank.loadImage("ui_wenzi6");
        digitImage6Id = ImageBank.loadImage("ui_shuzi6");
        button3ImageId = ImageBank.loadImage("ui_anniu3");
        button4ImageId = ImageBank.loadImage("ui_anniu4");
        regionImageId = ImageBank.loadImage("ui_diqu");
        // The hero image names are built from the index, "h0" through "h10", for the eleven slots
        // of heroImageIds.
        for (int i = 0; i < heroImageIds.length; i++)
        {
            heroImageIds[i] = ImageBank.loadImage("h" + i);
        }

    }

    /**
     * Releases every image that loadResources loaded, and then sets each id back to -1. The
     * release calls come first so that they receive the loaded ids rather than -1.
     */
    public static void releaseResources()
    {
        ImageBank.releaseImage(effectTbhId);
        ImageBank.releaseImage(frameImageId);
        ImageBank.releaseImage(frameImageId1);
        ImageBank.releaseImage(headImageId);
        ImageBank.releaseImage(barImageId1);
        ImageBank.releaseImage(barImageId2);
        ImageBank.releaseImage(barImageId3);
        ImageBank.releaseImage(barImageId4);
        ImageBank.releaseImage(digitImageId);
        ImageBank.releaseImage(digitImageId1);
        ImageBank.releaseImage(digitImageId2);
        ImageBank.releaseImage(gemImageId);
        ImageBank.releaseImage(arrowImageId);
        ImageBank.releaseImage(textImageId);
        ImageBank.releaseImage(mainMenuImageId);
        ImageBank.releaseImage(backgroundImageId);
        ImageBank.releaseImage(textImage8Id);
        ImageBank.releaseImage(selectBarImageId);
        ImageBank.releaseImage(buttonImageId);
        ImageBank.releaseImage(textImage5Id);
        ImageBank.releaseImage(panelImage3Id);
        ImageBank.releaseImage(panelImage4Id);
        ImageBank.releaseImage(panelImage2Id);
        ImageBank.releaseImage(panelImageId);
        ImageBank.releaseImage(textImage2Id);
        ImageBank.releaseImage(textImage1Id);
        ImageBank.releaseImage(digitImage3Id);
        ImageBank.releaseImage(textImage4Id);
        ImageBank.releaseImage(coinImageId);
        ImageBank.releaseImage(textImage3Id);
        ImageBank.releaseImage(itemImageId);
        ImageBank.releaseImage(digitImage4Id);
        ImageBank.releaseImage(tileImage1Id);
        ImageBank.releaseImage(tileImage2Id);
        ImageBank.releaseImage(tileImage3Id);
        ImageBank.releaseImage(tileImage4Id);
        ImageBank.releaseImage(tileImage5Id);
        ImageBank.releaseImage(tileImage6Id);
        ImageBank.releaseImage(tileImage7Id);
        ImageBank.releaseImage(tileImage8Id);
        ImageBank.releaseImage(panelImage1Id);
        ImageBank.releaseImage(selectImageId);
        ImageBank.releaseImage(scrollBarImageId);
        ImageBank.releaseImage(comboImageId);
        ImageBank.releaseImage(comboSpeedImageId);
        ImageBank.releaseImage(hookEffectId);
        ImageBank.releaseImage(hookEffect1Id);
        ImageBank.releaseImage(critEffectId);
        ImageBank.releaseImage(equipImageId);
        ImageBank.releaseImage(plusMinusImageId);
        ImageBank.releaseImage(dialogImageId);
        ImageBank.releaseImage(button1ImageId);
        ImageBank.releaseImage(textImage6Id);
        ImageBank.releaseImage(digitImage6Id);
        ImageBank.releaseImage(button3ImageId);
        ImageBank.releaseImage(button4ImageId);
        ImageBank.releaseImage(regionImageId);

        // The hero images are released in index order, matching the order in which loadResources
        // loaded them.
        for (int i = 0; i < heroImageIds.length; i++)
        {
            ImageBank.releaseImage(heroImageIds[i]);
        }

        // After these resets, any code that checks for -1 sees these images as not loaded until
        // loadResources runs again.
        effectTbhId = -1;
        frameImageId = -1;
        frameImageId1 = -1;
        headImageId = -1;
        barImageId1 = -1;
        barImageId2 = -1;
        barImageId3 = -1;
        barImageId4 = -1;
        digitImageId = -1;
        digitImageId1 = -1;
        digitImageId2 = -1;
        gemImageId = -1;
        arrowImageId = -1;
        textImageId = -1;
        mainMenuImageId = -1;
        backgroundImageId = -1;
        textImage8Id = -1;
        selectBarImageId = -1;
        buttonImageId = -1;
        textImage5Id = -1;
        panelImage3Id = -1;
        panelImage4Id = -1;
        panelImage2Id = -1;
        panelImageId = -1;
        panelImage1Id = -1;
        textImage2Id = -1;
        textImage1Id = -1;
        digitImage3Id = -1;
        textImage4Id = -1;
        textImage3Id = -1;
        itemImageId = -1;
        digitImage4Id = -1;
        tileImage1Id = -1;
        tileImage2Id = -1;
        tileImage3Id = -1;
        tileImage4Id = -1;
        tileImage5Id = -1;
        tileImage6Id = -1;
        tileImage7Id = -1;
        tileImage8Id = -1;
        selectImageId = -1;
        scrollBarImageId = -1;
        hookEffectId = -1;
        comboImageId = -1;
        comboSpeedImageId = -1;
        hookEffect1Id = -1;
        critEffectId = -1;
        equipImageId = -1;
        plusMinusImageId = -1;
        dialogImageId = -1;
        button1ImageId = -1;
        textImage6Id = -1;
        digitImage6Id = -1;
        button3ImageId = -1;
        button4ImageId = -1;
        regionImageId = -1;
        coinImageId = -1;

        for (int i = 0; i < heroImageIds.length; i++)
        {
            heroImageIds[i] = -1;
        }

    }

    /**
     * Builds one weapon attribute from row index of attrTable as {kind, amount, cost index}. It
     * returns {-1, -1, 0} for an empty entry and null when attriIndex is above 2.
     */
    public static int[] rollAttribute(int index, int attriIndex)
    {
        if (attriIndex > 2)
        {
            System.out.println("Erro attriIndex must lower 3");
            return null;
        }
        int value;
        // A row longer than three entries is sampled at random and ignores attriIndex apart from
        // the check above. Row 6, {2, 5, 8, 11}, is random, while row 0, {1, 7, 10}, with
        // attriIndex 1 always yields 7.
        if (attrTable[index].length > 3)
        {
            value = attrTable[index][GameUtil.randomInt(0, attrTable[index].length - 1)];
        } else
        {
            value = attrTable[index][attriIndex];
        }
        int result[] = new int[3];
        if (value == 0)
        {
            result[0] = -1;
            result[1] = -1;
            return result;
        }
        // Each attrTable entry v (1..21) encodes kind = (v-1)/3 and grade = (v-1)%3, and v-1 also
        // indexes costTable and attrKindTable. Example: v = 10 gives index 9, kind 3, grade 0, amount
        // valueRanges[4][0] = 50, so the result is {3, 50, 9}.
        result[2] = value - 1;
        // result[0] briefly holds kind + 1 so that it can index valueRanges, whose row 0 is a
        // placeholder. It is overwritten with the plain kind straight after, and swapping these
        // steps would read the wrong amount row.
        result[0] = (value - 1) / 3 + 1;
        result[1] = valueRanges[result[0]][(value - 1) % 3];
        result[0] = (value - 1) / 3;
        return result;
    }

    /**
     * Applies one item effect by id. It returns true only for ids 26 to 30 and 32. Ids 10, 19, 20,
     * 21, 23, 31 and 36, and any unknown id, change nothing and return false.
     */
    public static boolean applyItemEffect(int effectId)
    {
        switch (effectId)
        {
            case 7:
                GameCore.hero.gold += 10;
                return false;
            case 8:
                GameCore.hero.gold += 100;
                return false;
            case 9:
                GameCore.hero.gold += 500;
                return false;
            case 10:
                return false;
            case 19:
                return false;
            case 20:
                return false;
            case 21:
                return false;
            case 23:
                return false;
            case 32:
                levelUp();
                return true;
            case 33:
                GameCore.hero.baseHp += 50;
                recalcStats();
                return false;
            case 34:
                GameCore.hero.baseMana += 10;
                recalcStats();
                return false;
            case 35:
                GameCore.hero.baseAttack += 10;
                recalcStats();
                return false;
            case 36:
                return false;
            case 26:
                // Stage 95 is the default. Stage 97 is chosen only when flag 14 is set and flag 16
                // is not, and nextScene is then set to 40.
                int levelIdx = 95;
                if (GameCore.isFlagSet(14) && !GameCore.isFlagSet(16))
                {
                    levelIdx = 97;
                }
                StageLoader.enterStage(levelIdx, 0);
                GameCore.nextScene = 40;
                return true;
            case 27:
                // Restores hp and caps it at maxHp. Example: hp 950 with maxHp 1000 ends at 1000,
                // not 1050.
                GameCore.hero.hp += 100;
                if (GameCore.hero.hp > GameCore.hero.maxHp)
                {
                    GameCore.hero.hp = GameCore.hero.maxHp;
                }
                return true;
            case 28:
                GameCore.hero.mana += 100;
                if (GameCore.hero.mana > GameCore.hero.maxMana)
                {
                    GameCore.hero.mana = GameCore.hero.maxMana;
                }
                return true;
            case 29:
                GameCore.hero.hp += 1000;
                if (GameCore.hero.hp > GameCore.hero.maxHp)
                {
                    GameCore.hero.hp = GameCore.hero.maxHp;
                }
                return true;
            case 30:
                GameCore.hero.mana += 1000;
                if (GameCore.hero.mana > GameCore.hero.maxMana)
                {
                    GameCore.hero.mana = GameCore.hero.maxMana;
                }
                return true;
            case 31:
                return false;
        }
        return false;
    }

    public static void applyRewardValue(Badge badge)
    {
        // visible is the discriminator here: a visible badge is cast to WeaponItem, so anything
        // visible must really be one. Weapon value is half the summed costTable entries plus the
        // price. Example: indices 0 and 9 give (500 + 300) / 2 = 400, plus the price.
        if (badge.visible)
        {
            WeaponItem wi = (WeaponItem) badge;
            int valueCounter = 0;
            for (int c = 0; c < wi.attrs.length; c++)
            {
                // attrs[c][2] is the cost index that rollAttribute stored as value - 1, so it
                // falls within costTable's 0..20.
                valueCounter += costTable[wi.attrs[c][2]];
            }

            valueCounter /= 2;
            GameCore.hero.gold += valueCounter + wi.price;
        } else
        {
            // Non-weapon badges return a quarter of price times count, truncated. Example: price
            // 8000 and count 3 give 6000.
            GameCore.hero.gold += (badge.price * badge.count) / 4;
        }
    }

    /**
     * Grants the reward for a collected pickup according to its animId, then shows the message as
     * a white toast. Gold pickups add 10, 100 or 500, and other pickups add a Badge, a weapon or a
     * level.
     */
    public static void applyPickup(StageScene pi)
    {
        String msg = "";
        switch (pi.animId)
        {
            // The gold amounts for 215, 213 and 219 (10, 100 and 500) match item effects 7, 8 and
            // 9. Their messages use column 1 of shopItems, where the other pickups use column 0.
            case 215:
                GameCore.hero.gold += 10;
                msg = "\u83b7\u5f97" + GameStrings.shopItems[0][1];
                break;

            case 216:
                msg = "\u83b7\u5f97" + GameStrings.shopItems[5][0];
                GameCore.inventory.add(new Badge(5));
                break;

            case 210:
                msg = "\u83b7\u5f97" + GameStrings.shopItems[7][0];
                GameCore.inventory.add(new Badge(7));
                break;

            case 217:
                msg = "\u83b7\u5f97" + GameStrings.shopItems[3][0];
                GameCore.inventory.add(new Badge(3));
                break;

            case 208:
                msg = "\u83b7\u5f97" + GameStrings.shopItems[8][0];
                GameCore.inventory.add(new Badge(8));
                break;

            // Pickups 209, 212 and 214 only build a message here. No gold, badge or stat is
            // granted in this method.
            case 209:
                msg = "\u83b7\u5f97" + GameStrings.shopItems[12][0];
                break;

            case 204:
                msg = "\u83b7\u5f97" + GameStrings.shopItems[6][0];
                GameCore.inventory.add(new Badge(6));
                break;

            case 205:
                msg = "\u83b7\u5f97" + GameStrings.shopItems[4][0];
                GameCore.inventory.add(new Badge(4));
                break;

            case 207:
                msg = "\u83b7\u5f97" + GameStrings.shopItems[9][0];
                // This pickup grants a whole level-up at once, with stat gains and a full refill,
                // regardless of exp.
                levelUp();
                break;

            case 212:
                msg = "\u83b7\u5f97" + GameStrings.shopItems[11][0];
                break;

            case 214:
                msg = "\u83b7\u5f97" + GameStrings.shopItems[10][0];
                break;

            case 219:
                GameCore.hero.gold += 500;
                msg = "\u83b7\u5f97" + GameStrings.shopItems[2][1];
                break;

            case 213:
                GameCore.hero.gold += 100;
                msg = "\u83b7\u5f97" + GameStrings.shopItems[1][1];
                break;

            case 201:
                msg = "\u83b7\u5f97" + GameStrings.bladeNames[pi.weaponTier];
                // The weapon tier comes from the pickup's weaponTier, which is the id passed to
                // spawnDrop for scene 201.
                GameCore.weapons.addItem(new WeaponItem(pi.weaponTier));
                break;
        }
        // The toast is shown for every animId, including any with no case, in which case msg keeps
        // its initial value.
        GameCore.showToast(msg, 0xffffff);
    }

    /**
     * Spawns the loot for a defeated sprite by its animId, with GameCore.chapter choosing within
     * some enemies and hardMode choosing between the two drop lists. Drops scatter horizontally
     * around m.drawX at m.drawY. Several animIds finish with one spawnDropsPhase roll.
     */
    public static void spawnDrops(AnimatedSprite m)
    {
        if (hardMode == 0)
        {
            switch (m.animId)
            {
                default:
                    break;

                // Enemy 10 drops three 213 pickups within 50 pixels, weapon 4, one 205 and one
                // 204, then takes one spawnDropsPhase roll. The 205 and 204 spread runs from 20
                // pixels left to 50 pixels right.
                case 10:
                    for (int i = 0; i < 3; i++)
                    {
                        GameCore.spawnDrop(213, -1, GameUtil.randomInt(m.drawX - 50, m.drawX + 50), m.drawY);
                    }

                    spawnItemAt(m, 4, 50);
                    GameCore.spawnDrop(205, -1, GameUtil.randomInt(m.drawX - 20, m.drawX + 50), m.drawY);
                    GameCore.spawnDrop(204, -1, GameUtil.randomInt(m.drawX - 20, m.drawX + 50), m.drawY);
                    spawnDropsPhase(m, 50);
                    break;

                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                    // The regular enemies 11 to 16 each have a small chance of a 215 drop. From
                    // chapter 5 on they also have an independent chance of a 213 drop.
                    if (GameUtil.randomInt(0, 5) == 2)
                    {
                        GameCore.spawnDrop(215, -1, m.drawX, m.drawY);
                    }
                    if (GameCore.chapter >= 5 && GameUtil.randomInt(0, 20) == 10)
                    {
                        GameCore.spawnDrop(213, -1, m.drawX, m.drawY);
                    }
                    break;

                case 17:
                    // Enemy 17 drops loot only in chapters 4 and 7. In any other chapter this
                    // inner switch does nothing.
                    switch (GameCore.chapter)
                    {
                        case 4:
                            for (int i = 0; i < 3; i++)
                            {
                                GameCore.spawnDrop(213, -1, GameUtil.randomInt(m.drawX - 20, m.drawX + 20), m.drawY);
                            }

                            spawnItemAt(m, 3, 50);
                            GameCore.spawnDrop(205, -1, GameUtil.randomInt(m.drawX - 20, m.drawX + 20), m.drawY);
                            GameCore.spawnDrop(204, -1, GameUtil.randomInt(m.drawX - 20, m.drawX + 20), m.drawY);
                            spawnDropsPhase(m, 50);
                            break;

                        // In chapter 7 the drops are fixed: two 219, one each of 205, 204 and 208,
                        // and a 207, which levels the hero up when collected.
                        case 7:
                            GameCore.spawnDrop(219, -1, GameUtil.randomInt(m.drawX - 50, m.drawX + 50), m.drawY);
                            GameCore.spawnDrop(219, -1, GameUtil.randomInt(m.drawX - 50, m.drawX + 50), m.drawY);
                            GameCore.spawnDrop(205, -1, GameUtil.randomInt(m.drawX - 50, m.drawX + 50), m.drawY);
                            GameCore.spawnDrop(204, -1, GameUtil.randomInt(m.drawX - 50, m.drawX + 50), m.drawY);
                            GameCore.spawnDrop(208, -1, GameUtil.randomInt(m.drawX - 50, m.drawX + 50), m.drawY);
                            GameCore.spawnDrop(207, -1, GameUtil.randomInt(m.drawX - 50, m.drawX + 50), m.drawY);
                            break;
                    }
                    break;

                // Enemy 18 drops a single 219 and weapon 5, then 205, 204 and one spawnDropsPhase
                // roll.
                case 18:
                    GameCore.spawnDrop(219, -1, GameUtil.randomInt(m.drawX - 50, m.drawX + 50), m.drawY);
                    spawnItemAt(m, 5, 50);
                    GameCore.spawnDrop(205, -1, GameUtil.randomInt(m.drawX - 50, m.drawX + 50), m.drawY);
                    GameCore.spawnDrop(204, -1, GameUtil.randomInt(m.drawX - 50, m.drawX + 50), m.drawY);
                    spawnDropsPhase(m, 50);
                    break;

                case 19:
                    switch (GameCore.chapter)
                    {
                        default:
                            break;

                        case 1:
                            for (int i = 0; i < 3; i++)
                            {
                                GameCore.spawnDrop(213, -1, GameUtil.randomInt(m.drawX - 50, m.drawX + 50), m.drawY);
                            }

                            spawnItemAt(m, 1, 50);
                            GameCore.spawnDrop(205, -1, GameUtil.randomInt(m.drawX - 20, m.drawX + 50), m.drawY);
                            GameCore.spawnDrop(204, -1, GameUtil.randomInt(m.drawX - 20, m.drawX + 50), m.drawY);
                            spawnDropsPhase(m, 50);
                            break;

                        // In chapter 3, enemy 19 gives no weapon, unlike chapter 1, which gives
                        // weapon 1.
                        case 3:
                            for (int i = 0; i < 3; i++)
                            {
                                GameCore.spawnDrop(213, -1, GameUtil.randomInt(m.drawX - 50, m.drawX + 50), m.drawY);
                            }

                            GameCore.spawnDrop(205, -1, GameUtil.randomInt(m.drawX - 20, m.drawX + 50), m.drawY);
                            GameCore.spawnDrop(204, -1, GameUtil.randomInt(m.drawX - 20, m.drawX + 50), m.drawY);
                            spawnDropsPhase(m, 50);
                            break;
                    }
                    break;

                case 20:
                    for (int i = 0; i < 3; i++)
                    {
                        GameCore.spawnDrop(213, -1, GameUtil.randomInt(m.drawX - 50, m.drawX + 50), m.drawY);
                    }

                    spawnItemAt(m, 2, 50);
                    GameCore.spawnDrop(205, -1, GameUtil.randomInt(m.drawX - 20, m.drawX + 50), m.drawY);
                    GameCore.spawnDrop(204, -1, GameUtil.randomInt(m.drawX - 20, m.drawX + 50), m.drawY);
                    spawnDropsPhase(m, 50);
                    break;

                // Enemy 21 drops one each of 219, 205 and 204 in both lists, with no weapon.
                case 21:
                    GameCore.spawnDrop(219, -1, GameUtil.randomInt(m.drawX - 50, m.drawX + 50), m.drawY);
                    GameCore.spawnDrop(205, -1, GameUtil.randomInt(m.drawX - 50, m.drawX + 50), m.drawY);
                    GameCore.spawnDrop(204, -1, GameUtil.randomInt(m.drawX - 50, m.drawX + 50), m.drawY);
                    break;
            }
        } else
        {
            // In the second list, bosses drop 219 pickups where the first list uses 213, several
            // add a 207, and the weapon ids range from 6 to 11. Only enemy 18 still takes a
            // spawnDropsPhase roll.
            switch (m.animId)
            {
                case 10:
                    for (int i = 0; i < 3; i++)
                    {
                        GameCore.spawnDrop(219, -1, GameUtil.randomInt(m.drawX - 50, m.drawX + 50), m.drawY);
                    }

                    spawnItemAt(m, 10, 50);
                    GameCore.spawnDrop(207, -1, GameUtil.randomInt(m.drawX - 20, m.drawX + 50), m.drawY);
                    GameCore.spawnDrop(205, -1, GameUtil.randomInt(m.drawX - 20, m.drawX + 50), m.drawY);
                    GameCore.spawnDrop(204, -1, GameUtil.randomInt(m.drawX - 20, m.drawX + 50), m.drawY);
                    break;

                case 17:
                    switch (GameCore.chapter)
                    {
                        case 4:
                            for (int i = 0; i < 3; i++)
                            {
                                GameCore.spawnDrop(219, -1, GameUtil.randomInt(m.drawX - 20, m.drawX + 20), m.drawY);
                            }

                            GameCore.spawnDrop(205, -1, GameUtil.randomInt(m.drawX - 20, m.drawX + 20), m.drawY);
                            GameCore.spawnDrop(204, -1, GameUtil.randomInt(m.drawX - 20, m.drawX + 20), m.drawY);
                            break;

                        case 7:
                            for (int i = 0; i < 3; i++)
                            {
                                GameCore.spawnDrop(219, -1, GameUtil.randomInt(m.drawX - 20, m.drawX + 20), m.drawY);
                            }

                            // Weapon 11 drops only on a lucky roll here. It is the one weapon in
                            // this method that is not guaranteed.
                            if (GameUtil.randomInt(0, 20) == 10)
                            {
                                GameCore.spawnDrop(201, 11, GameUtil.randomInt(m.drawX - 50, m.drawX + 50), m.drawY);
                            }
                            GameCore.spawnDrop(207, -1, GameUtil.randomInt(m.drawX - 20, m.drawX + 50), m.drawY);
                            GameCore.spawnDrop(205, -1, GameUtil.randomInt(m.drawX - 50, m.drawX + 50), m.drawY);
                            GameCore.spawnDrop(204, -1, GameUtil.randomInt(m.drawX - 50, m.drawX + 50), m.drawY);
                            break;
                    }

                    break;

                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                    // Regular enemies roll for a 213 pickup and independently for a 219, so a kill
                    // can give both, one or neither.
                    if (GameUtil.randomInt(0, 10) == 2)
                    {
                        GameCore.spawnDrop(213, -1, m.drawX, m.drawY);
                    }
                    if (GameUtil.randomInt(0, 20) == 10)
                    {
                        GameCore.spawnDrop(219, -1, m.drawX, m.drawY);
                    }
                    break;

                case 18:
                    for (int i = 0; i < 3; i++)
                    {
                        GameCore.spawnDrop(219, -1, GameUtil.randomInt(m.drawX - 50, m.drawX + 50), m.drawY);
                    }

                    spawnItemAt(m, 9, 50);
                    GameCore.spawnDrop(207, -1, GameUtil.randomInt(m.drawX - 20, m.drawX + 50), m.drawY);
                    GameCore.spawnDrop(205, -1, GameUtil.randomInt(m.drawX - 20, m.drawX + 50), m.drawY);
                    GameCore.spawnDrop(204, -1, GameUtil.randomInt(m.drawX - 20, m.drawX + 50), m.drawY);
                    spawnDropsPhase(m, 50);
                    break;

                case 20:
                    for (int i = 0; i < 3; i++)
                    {
                        GameCore.spawnDrop(219, -1, GameUtil.randomInt(m.drawX - 50, m.drawX + 50), m.drawY);
                    }

                    spawnItemAt(m, 7, 50);
                    GameCore.spawnDrop(205, -1, GameUtil.randomInt(m.drawX - 20, m.drawX + 50), m.drawY);
                    GameCore.spawnDrop(204, -1, GameUtil.randomInt(m.drawX - 20, m.drawX + 50), m.drawY);
                    break;

                case 19:
                    switch (GameCore.chapter)
                    {
                        default:
                            break;

                        case 1:
                            for (int i = 0; i < 3; i++)
                            {
                                GameCore.spawnDrop(219, -1, GameUtil.randomInt(m.drawX - 50, m.drawX + 50), m.drawY);
                            }

                            spawnItemAt(m, 6, 50);
                            GameCore.spawnDrop(207, -1, GameUtil.randomInt(m.drawX - 20, m.drawX + 50), m.drawY);
                            GameCore.spawnDrop(204, -1, GameUtil.randomInt(m.drawX - 20, m.drawX + 50), m.drawY);
                            GameCore.spawnDrop(205, -1, GameUtil.randomInt(m.drawX - 20, m.drawX + 50), m.drawY);
                            break;

                        case 3:
                            for (int i = 0; i < 3; i++)
                            {
                                GameCore.spawnDrop(219, -1, GameUtil.randomInt(m.drawX - 50, m.drawX + 50), m.drawY);
                            }

                            // Weapon 8 is a fixed drop in this branch, unlike chapter 1, which
                            // gives weapon 6 through spawnItemAt.
                            GameCore.spawnDrop(201, 8, GameUtil.randomInt(m.drawX - 50, m.drawX + 50), m.drawY);
                            GameCore.spawnDrop(205, -1, GameUtil.randomInt(m.drawX - 20, m.drawX + 50), m.drawY);
                            GameCore.spawnDrop(204, -1, GameUtil.randomInt(m.drawX - 20, m.drawX + 50), m.drawY);
                            break;
                    }

                    break;

                case 21:
                    GameCore.spawnDrop(219, -1, GameUtil.randomInt(m.drawX - 50, m.drawX + 50), m.drawY);
                    GameCore.spawnDrop(205, -1, GameUtil.randomInt(m.drawX - 50, m.drawX + 50), m.drawY);
                    GameCore.spawnDrop(204, -1, GameUtil.randomInt(m.drawX - 50, m.drawX + 50), m.drawY);
                    break;
            }
        }
    }

    /**
     * Gives at most one extra drop. Each of six rounds makes up to six independent rolls, each
     * checking for a different value, and the first match spawns its pickup and returns. If all
     * rounds miss, nothing drops.
     */
    private static void spawnDropsPhase(AnimatedSprite m, int res)
    {
        for (int i = 0; i < 6; i++)
        {
            if (GameUtil.randomInt(0, 5) == 0)
            {
                GameCore.spawnDrop(215, -1, GameUtil.randomInt(m.drawX - 50, m.drawX + 50), m.drawY);
                return;
            }
            if (GameUtil.randomInt(0, 5) == 1)
            {
                GameCore.spawnDrop(207, -1, GameUtil.randomInt(m.drawX - 50, m.drawX + 50), m.drawY);
                return;
            }
            if (GameUtil.randomInt(0, 5) == 2)
            {
                GameCore.spawnDrop(214, -1, GameUtil.randomInt(m.drawX - 50, m.drawX + 50), m.drawY);
                return;
            }
            if (GameUtil.randomInt(0, 5) == 3)
            {
                GameCore.spawnDrop(212, -1, GameUtil.randomInt(m.drawX - 50, m.drawX + 50), m.drawY);
                return;
            }
            if (GameUtil.randomInt(0, 5) == 4)
            {
                GameCore.spawnDrop(209, -1, GameUtil.randomInt(m.drawX - 50, m.drawX + 50), m.drawY);
                return;
            }
            if (GameUtil.randomInt(0, 5) == 5)
            {
                GameCore.spawnDrop(219, -1, GameUtil.randomInt(m.drawX - 50, m.drawX + 50), m.drawY);
                return;
            }
        }

    }

    /**
     * Returns the {first, last} pair for the current chapter, such as {51, 61} in chapter 1.
     * Chapter 7, or any chapter outside 0..6, gets {0, 0} from the fresh array.
     */
    public static int[] getDialogueRange()
    {
        int range[] = new int[2];
        switch (GameCore.chapter)
        {
            case 0:
                range[0] = 15;
                range[1] = 23;
                break;

            case 1:
                range[0] = 51;
                range[1] = 61;
                break;

            case 2:
                range[0] = 71;
                range[1] = 78;
                break;

            case 3:
                range[0] = 105;
                range[1] = 111;
                break;

            case 4:
                range[0] = 132;
                range[1] = 143;
                break;

            case 5:
                range[0] = 150;
                range[1] = 157;
                break;

            case 6:
                range[0] = 193;
                range[1] = 199;
                break;
        }
        return range;
    }

    /**
     * Gives the bonus for ids 36, 23 and 10 at bonusIndex 1 (4, 6 and 2) and otherwise (3, 5 and
     * 1). Every other id returns 1. Example: (23, 0) returns 5, and (10, 0) falls through to 1.
     */
    public static int getTierBonus(int id, int bonusIndex)
    {
        switch (id)
        {
            case 36:
                if (bonusIndex == 1)
                {
                    return 4;
                } else
                {
                    return 3;
                }
            case 23:
                if (bonusIndex == 1)
                {
                    return 6;
                } else
                {
                    return 5;
                }
            case 10:
                if (bonusIndex == 1)
                {
                    return 2;
                }
                break;
        }
        return 1;
    }

    /**
     * Replaces the two shared attack image slots in ImageBank.images in place, choosing the pair
     * by the socketed gem's iconIndex. Every later draw through those slots uses the new images.
     */
    public static void updateWeaponSprites()
    {
        // With no socketed gem, or a gem id other than 36, 23 or 10, the current attack images are
        // left as they are.
        if (GameCore.hero.weapon.socketedGem != null)
        {
            switch (GameCore.hero.weapon.socketedGem.iconIndex)
            {
                case 36:
                    ImageBank.images[GameCore.shougongjiImageId] = GameCanvas.resourceManager.loadImagePair("tx_shougongji", "tx_shougongji1_0");
                    ImageBank.images[GameCore.shougongji1ImageId] = GameCanvas.resourceManager.loadImagePair("tx_shougongji1", "tx_shougongji1_1");
                    break;

                case 23:
                    ImageBank.images[GameCore.shougongjiImageId] = GameCanvas.resourceManager.loadImagePair("tx_shougongji", "tx_shougongji2_0");
                    ImageBank.images[GameCore.shougongji1ImageId] = GameCanvas.resourceManager.loadImagePair("tx_shougongji1", "tx_shougongji2_1");
                    break;

                case 10:
                    ImageBank.images[GameCore.shougongjiImageId] = GameCanvas.resourceManager.loadImagePair("tx_shougongji", "tx_shougongji0_0");
                    ImageBank.images[GameCore.shougongji1ImageId] = GameCanvas.resourceManager.loadImagePair("tx_shougongji1", "tx_shougongji0_1");
                    break;
            }
        }
    }

    /**
     * Records one kill: it bumps the kill counters, refills gems, and advances the kill-count
     * achievement at slotSecond.
     */
    public static void countKill()
    {
        killCount++;
        killsSinceGem++;
        if (killsSinceGem >= 20)
        {
            killsSinceGem = 0;
            // gemCount climbs by one per 20 kills and stops at 4, its initial value, so after
            // a reset to 0 it returns to 4 in 80 kills.
            if (gemCount < 4)
            {
                gemCount++;
            }
        }
        // Only the achievement at slotSecond counts kills, and it stops once flagged or at its
        // target. The counter is compared with == because it climbs by one and cannot skip past the
        // target.
        if (triggeredFlags[slotSecond] != 1 && progressCounts[slotSecond] < achievementTargets[slotSecond])
        {
            progressCounts[slotSecond]++;
            if (progressCounts[slotSecond] == achievementTargets[slotSecond])
            {
                triggeredFlags[slotSecond] = 1;
                applyUpgrade(slotSecond);
                // slotSecond walks from 3 to 4 to 5, and each new slot counts from its own zero.
                // The targets 100, 500 and 1000 are therefore reached after 100, 600 and 1600 kills
                // in total. Every other reader of slotSecond sees the moved offset.
                if (slotSecond < 5)
                {
                    slotSecond++;
                }
            }
        }
    }

    /**
     * Grants achievement index's reward, which includes base stat gains for every index 0..22 and,
     * for some indices, a flag, a price cut or a hero setting. It then queues the text, sets
     * nextScene to 16, recalculates stats and persists the core, progress and inventory. The
     * caller sets triggeredFlags first, which the recalcStats call needs for index 2.
     */
    public static void applyUpgrade(int index)
    {
        switch (index)
        {
            case 0:
            case 1:
                GameCore.hero.baseMana += 10;
                break;

            case 2:
                // The +50 crit chance is added by the recalcStats call below, from triggeredFlags[2].
                GameCore.hero.baseMana += 10;
                break;

            case 3:
            case 4:
                GameCore.hero.baseHp += 20;
                break;

            case 5:
                GameCore.hero.baseHp += 50;
                for (int i = 0; i < priceTable.length; i++)
                {
                    priceTable[i][1] -= (priceTable[i][1] * 3) / 10;
                }

                break;

            case 6:
            case 7:
                GameCore.hero.baseAttack += 5;
                break;

            case 8:
                GameCore.hero.baseAttack += 10;
                hasManaOnHit = true;
                break;

            case 9:
            case 10:
            case 11:
                GameCore.hero.baseHp += 20;
                break;

            case 12:
                GameCore.hero.baseHp += 50;
                hasHpOnHit = true;
                break;

            case 13:
            case 14:
                GameCore.hero.baseHp += 20;
                GameCore.hero.baseMana += 10;
                break;

            case 15:
                GameCore.hero.baseHp += 20;
                GameCore.hero.baseMana += 10;
                // Achievement 15 also raises the hero's attackStep by 50, the only change to that
                // field in this method.
                GameCore.hero.attackStep += 50;
                break;

            case 16:
            case 17:
                GameCore.hero.baseHp += 50;
                GameCore.hero.baseMana += 20;
                GameCore.hero.baseAttack += 10;
                break;

            case 18:
                GameCore.hero.baseHp += 100;
                GameCore.hero.baseMana += 50;
                GameCore.hero.baseAttack += 20;
                // Achievement 18 also makes the hero immune to knockback, set here and not cleared
                // in this class.
                GameCore.hero.knockbackImmune = true;
                break;

            case 19:
            case 20:
            case 21:
                GameCore.hero.baseHp += 50;
                GameCore.hero.baseMana += 20;
                GameCore.hero.baseAttack += 10;
                break;

            case 22:
                GameCore.hero.baseHp += 100;
                GameCore.hero.baseMana += 50;
                GameCore.hero.baseAttack += 20;
                hasRevive = true;
                break;
        }
        // Every achievement sets nextScene to 16, including ones granted in the middle of levelUp
        // or countKill.
        GameCore.nextScene = 16;
        // Only the first queued text is put into the dialog straight away. Later texts wait in
        // messageLog until it is drained elsewhere.
        if (messageLog.size() == 0)
        {
            GameCore.dialog.setText(GameStrings.achievementTexts[index]);
        }
        messageLog.addElement(GameStrings.achievementTexts[index]);
        GameCore.dialog.setSize(120, 125);
        // recalcStats has to run before the persist calls so that the saved stats already include
        // this reward.
        recalcStats();
        GameCore.persistCore(0);
        GameCore.persistProgress(0);
        GameCore.persistInventory(0);
    }

    public static void updatePrice(Badge bi)
    {
        switch (bi.id)
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            default:
                break;

            case 9:
                // The price is 500 per upgrade step plus 500, capped at 8000. Example: 0 steps gives
                // 500, 15 steps gives 8000 and 16 steps is clamped. Only ids 9..12 are changed,
                // using weaponCounts[id - 9].
                bi.price = 500 * GameCore.weaponCounts[bi.id - 9] + 500;
                if (bi.price > 8000)
                {
                    bi.price = 8000;
                    return;
                }
                break;

            // Uses the same rule as id 9, without the early return. Example: id 12 reads
            // weaponCounts[3], and a count of 2 gives 1500.
            case 10:
            case 11:
            case 12:
                bi.price = 500 * GameCore.weaponCounts[bi.id - 9] + 500;
                if (bi.price > 8000)
                {
                    bi.price = 8000;
                }
                break;
        }
    }

    // Drops a weapon pickup (scene id 201) with the given weapon id near the sprite
    private static void spawnItemAt(AnimatedSprite m, int id, int x)
    {
        GameCore.spawnDrop(201, id, GameUtil.randomInt(m.drawX - 50, m.drawX + 50), m.drawY);
    }
}
