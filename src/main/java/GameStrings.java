/**
 * The game's text tables. Where the code gives no text the entries are plain placeholders.
 */
public class GameStrings {
    /**
     * Nineteen rows, each a pair of strings read at index 0 and 1. A row index past 18 throws
     * ArrayIndexOutOfBoundsException, so each new shop entry needs a new row here.
     */
    public static final String[][] shopItems =
    {
        {"\u5c0f\u94b1\u888b", "10\u91d1\u94b1"},
        {"\u94b1\u888b", "100\u91d1\u94b1"},
        {"\u5927\u94b1\u888b", "500\u91d1\u94b1"},
        {"\u9053\u51773", "\u9053\u51773\u7684\u8bf4\u660e"},
        {"\u9053\u51774", "\u9053\u51774\u7684\u8bf4\u660e"},
        {"\u9053\u51775", "\u9053\u51775\u7684\u8bf4\u660e"},
        {"\u9053\u51776", "\u9053\u51776\u7684\u8bf4\u660e"},
        {"\u9053\u51777", "\u9053\u51777\u7684\u8bf4\u660e"},
        {"\u9053\u51778", "\u9053\u51778\u7684\u8bf4\u660e"},
        {"\u9053\u51779", "\u9053\u51779\u7684\u8bf4\u660e"},
        {"\u9053\u517710", "\u9053\u517710\u7684\u8bf4\u660e"},
        {"\u9053\u517711", "\u9053\u517711\u7684\u8bf4\u660e"},
        {"\u9053\u517712", "\u9053\u517712\u7684\u8bf4\u660e"},
        {"\u7ea2\u5b9d\u77f3", "\u9576\u5d4c\u540e\u9644\u52a0\u5c5e\u6027"},
        {"\u84dd\u5b9d\u77f3", "\u9576\u5d4c\u540e\u9644\u52a0\u5c5e\u6027"},
        {"\u7eff\u5b9d\u77f3", "\u9576\u5d4c\u540e\u9644\u52a0\u5c5e\u6027"},
        {"\u9053\u517716", "\u9053\u517716\u7684\u8bf4\u660e"},
        {"\u9053\u517717", "\u9053\u517717\u7684\u8bf4\u660e"},
        {"\u6298\u6263\u5361", "\u5546\u5e97\u4ef7\u683c\u51cf\u534a"}
    };

    /**
     * Seven entries, for kinds 0 to 6. The static block below reads them through getAttributeName
     * while it fills attributeBonuses. This array must therefore stay declared above that block:
     * static fields are set in textual order, and a declaration placed after the block would still
     * be null when the loop runs.
     */
    private static final String[] attributeNames =
    {
        "\u653b\u51fb\u529b+",
        "\u5c5e\u6027\u4e8c+",
        "\u751f\u547d+",
        "\u6cd5\u529b+",
        "\u66b4\u51fb\u7387+",
        "\u5c5e\u6027\u516d+",
        "\u5c5e\u6027\u4e03+"
    };

    /** Enchant option k names attribute k / 3 and the value GameScreen gives it for k. */
    public static final String[] attributeBonuses = new String[21];

    /**
     * 23 entries. achievementTexts has the same count, and achievementRewards has exactly three
     * times as many, so a change to this length means changing both of those to keep the counts in
     * line.
     */
    public static final String[] playerTitles =
    {
        "\u79f0\u53f71",
        "\u79f0\u53f72",
        "\u79f0\u53f73",
        "\u79f0\u53f74",
        "\u79f0\u53f75",
        "\u79f0\u53f76",
        "\u79f0\u53f77",
        "\u79f0\u53f78",
        "\u79f0\u53f79",
        "\u79f0\u53f710",
        "\u79f0\u53f711",
        "\u79f0\u53f712",
        "\u79f0\u53f713",
        "\u79f0\u53f714",
        "\u79f0\u53f715",
        "\u79f0\u53f716",
        "\u79f0\u53f717",
        "\u79f0\u53f718",
        "\u79f0\u53f719",
        "\u79f0\u53f720",
        "\u79f0\u53f721",
        "\u79f0\u53f722",
        "\u79f0\u53f723"
    };

    /**
     * 23 entries, the same length as playerTitles, so one index in the range 0 to 22 is valid in
     * both.
     */
    public static final String[] achievementTexts =
    {
        "\u83b7\u5f97\u79f0\u53f7\uff1a\u79f0\u53f71",
        "\u83b7\u5f97\u79f0\u53f7\uff1a\u79f0\u53f72",
        "\u83b7\u5f97\u79f0\u53f7\uff1a\u79f0\u53f73",
        "\u83b7\u5f97\u79f0\u53f7\uff1a\u79f0\u53f74",
        "\u83b7\u5f97\u79f0\u53f7\uff1a\u79f0\u53f75",
        "\u83b7\u5f97\u79f0\u53f7\uff1a\u79f0\u53f76",
        "\u83b7\u5f97\u79f0\u53f7\uff1a\u79f0\u53f77",
        "\u83b7\u5f97\u79f0\u53f7\uff1a\u79f0\u53f78",
        "\u83b7\u5f97\u79f0\u53f7\uff1a\u79f0\u53f79",
        "\u83b7\u5f97\u79f0\u53f7\uff1a\u79f0\u53f710",
        "\u83b7\u5f97\u79f0\u53f7\uff1a\u79f0\u53f711",
        "\u83b7\u5f97\u79f0\u53f7\uff1a\u79f0\u53f712",
        "\u83b7\u5f97\u79f0\u53f7\uff1a\u79f0\u53f713",
        "\u83b7\u5f97\u79f0\u53f7\uff1a\u79f0\u53f714",
        "\u83b7\u5f97\u79f0\u53f7\uff1a\u79f0\u53f715",
        "\u83b7\u5f97\u79f0\u53f7\uff1a\u79f0\u53f716",
        "\u83b7\u5f97\u79f0\u53f7\uff1a\u79f0\u53f717",
        "\u83b7\u5f97\u79f0\u53f7\uff1a\u79f0\u53f718",
        "\u83b7\u5f97\u79f0\u53f7\uff1a\u79f0\u53f719",
        "\u83b7\u5f97\u79f0\u53f7\uff1a\u79f0\u53f720",
        "\u83b7\u5f97\u79f0\u53f7\uff1a\u79f0\u53f721",
        "\u83b7\u5f97\u79f0\u53f7\uff1a\u79f0\u53f722",
        "\u83b7\u5f97\u79f0\u53f7\uff1a\u79f0\u53f723"
    };

    /**
     * 69 entries, which is three for each of the 23 in playerTitles. Read in groups of three,
     * entry j of group t sits at t * 3 + j; for example, t = 4 and j = 2 give index 14.
     */
    public static final String[] achievementRewards =
    {
        "\u79f0\u53f71\u5956\u52b1\u4e00",
        "\u79f0\u53f71\u5956\u52b1\u4e8c",
        "\u79f0\u53f71\u5956\u52b1\u4e09",
        "\u79f0\u53f72\u5956\u52b1\u4e00",
        "\u79f0\u53f72\u5956\u52b1\u4e8c",
        "\u79f0\u53f72\u5956\u52b1\u4e09",
        "\u79f0\u53f73\u5956\u52b1\u4e00",
        "\u79f0\u53f73\u5956\u52b1\u4e8c",
        "\u79f0\u53f73\u5956\u52b1\u4e09",
        "\u79f0\u53f74\u5956\u52b1\u4e00",
        "\u79f0\u53f74\u5956\u52b1\u4e8c",
        "\u79f0\u53f74\u5956\u52b1\u4e09",
        "\u79f0\u53f75\u5956\u52b1\u4e00",
        "\u79f0\u53f75\u5956\u52b1\u4e8c",
        "\u79f0\u53f75\u5956\u52b1\u4e09",
        "\u79f0\u53f76\u5956\u52b1\u4e00",
        "\u79f0\u53f76\u5956\u52b1\u4e8c",
        "\u79f0\u53f76\u5956\u52b1\u4e09",
        "\u79f0\u53f77\u5956\u52b1\u4e00",
        "\u79f0\u53f77\u5956\u52b1\u4e8c",
        "\u79f0\u53f77\u5956\u52b1\u4e09",
        "\u79f0\u53f78\u5956\u52b1\u4e00",
        "\u79f0\u53f78\u5956\u52b1\u4e8c",
        "\u79f0\u53f78\u5956\u52b1\u4e09",
        "\u79f0\u53f79\u5956\u52b1\u4e00",
        "\u79f0\u53f79\u5956\u52b1\u4e8c",
        "\u79f0\u53f79\u5956\u52b1\u4e09",
        "\u79f0\u53f710\u5956\u52b1\u4e00",
        "\u79f0\u53f710\u5956\u52b1\u4e8c",
        "\u79f0\u53f710\u5956\u52b1\u4e09",
        "\u79f0\u53f711\u5956\u52b1\u4e00",
        "\u79f0\u53f711\u5956\u52b1\u4e8c",
        "\u79f0\u53f711\u5956\u52b1\u4e09",
        "\u79f0\u53f712\u5956\u52b1\u4e00",
        "\u79f0\u53f712\u5956\u52b1\u4e8c",
        "\u79f0\u53f712\u5956\u52b1\u4e09",
        "\u79f0\u53f713\u5956\u52b1\u4e00",
        "\u79f0\u53f713\u5956\u52b1\u4e8c",
        "\u79f0\u53f713\u5956\u52b1\u4e09",
        "\u79f0\u53f714\u5956\u52b1\u4e00",
        "\u79f0\u53f714\u5956\u52b1\u4e8c",
        "\u79f0\u53f714\u5956\u52b1\u4e09",
        "\u79f0\u53f715\u5956\u52b1\u4e00",
        "\u79f0\u53f715\u5956\u52b1\u4e8c",
        "\u79f0\u53f715\u5956\u52b1\u4e09",
        "\u79f0\u53f716\u5956\u52b1\u4e00",
        "\u79f0\u53f716\u5956\u52b1\u4e8c",
        "\u79f0\u53f716\u5956\u52b1\u4e09",
        "\u79f0\u53f717\u5956\u52b1\u4e00",
        "\u79f0\u53f717\u5956\u52b1\u4e8c",
        "\u79f0\u53f717\u5956\u52b1\u4e09",
        "\u79f0\u53f718\u5956\u52b1\u4e00",
        "\u79f0\u53f718\u5956\u52b1\u4e8c",
        "\u79f0\u53f718\u5956\u52b1\u4e09",
        "\u79f0\u53f719\u5956\u52b1\u4e00",
        "\u79f0\u53f719\u5956\u52b1\u4e8c",
        "\u79f0\u53f719\u5956\u52b1\u4e09",
        "\u79f0\u53f720\u5956\u52b1\u4e00",
        "\u79f0\u53f720\u5956\u52b1\u4e8c",
        "\u79f0\u53f720\u5956\u52b1\u4e09",
        "\u79f0\u53f721\u5956\u52b1\u4e00",
        "\u79f0\u53f721\u5956\u52b1\u4e8c",
        "\u79f0\u53f721\u5956\u52b1\u4e09",
        "\u79f0\u53f722\u5956\u52b1\u4e00",
        "\u79f0\u53f722\u5956\u52b1\u4e8c",
        "\u79f0\u53f722\u5956\u52b1\u4e09",
        "\u79f0\u53f723\u5956\u52b1\u4e00",
        "\u79f0\u53f723\u5956\u52b1\u4e8c",
        "\u79f0\u53f723\u5956\u52b1\u4e09"
    };

    /**
     * 14 entries, two for each of the seven in normalLevelInfo. Taken in pairs, pair c covers
     * indices 2c and 2c + 1; for example, c = 3 gives 6 and 7.
     */
    public static final String[] chapterTitles =
    {
        "\u7b2c\u4e00\u7ae0",
        "\u8bf4\u660e1",
        "\u7b2c\u4e8c\u7ae0",
        "\u8bf4\u660e2",
        "\u7b2c\u4e09\u7ae0",
        "\u8bf4\u660e3",
        "\u7b2c\u56db\u7ae0",
        "\u8bf4\u660e4",
        "\u7b2c\u4e94\u7ae0",
        "\u8bf4\u660e5",
        "\u7b2c\u516d\u7ae0",
        "\u8bf4\u660e6",
        "\u7b2c\u4e03\u7ae0",
        "\u8bf4\u660e7"
    };

    /**
     * Seven entries, the same length as hardLevelInfo, so one index from 0 to 6 picks an entry in
     * either table.
     */
    public static final String[] normalLevelInfo =
    {
        "\u7b2c\u4e00\u7ae0%n%\u666e\u901a\u96be\u5ea6",
        "\u7b2c\u4e8c\u7ae0%n%\u666e\u901a\u96be\u5ea6",
        "\u7b2c\u4e09\u7ae0%n%\u666e\u901a\u96be\u5ea6",
        "\u7b2c\u56db\u7ae0%n%\u666e\u901a\u96be\u5ea6",
        "\u7b2c\u4e94\u7ae0%n%\u666e\u901a\u96be\u5ea6",
        "\u7b2c\u516d\u7ae0%n%\u666e\u901a\u96be\u5ea6",
        "\u7b2c\u4e03\u7ae0%n%\u666e\u901a\u96be\u5ea6"
    };

    /**
     * Must stay at seven entries, matching normalLevelInfo, so the same index is valid in both.
     */
    public static final String[] hardLevelInfo =
    {
        "\u7b2c\u4e00\u7ae0%n%\u56f0\u96be\u96be\u5ea6",
        "\u7b2c\u4e8c\u7ae0%n%\u56f0\u96be\u96be\u5ea6",
        "\u7b2c\u4e09\u7ae0%n%\u56f0\u96be\u96be\u5ea6",
        "\u7b2c\u56db\u7ae0%n%\u56f0\u96be\u96be\u5ea6",
        "\u7b2c\u4e94\u7ae0%n%\u56f0\u96be\u96be\u5ea6",
        "\u7b2c\u516d\u7ae0%n%\u56f0\u96be\u96be\u5ea6",
        "\u7b2c\u4e03\u7ae0%n%\u56f0\u96be\u96be\u5ea6"
    };

    /**
     * Four entries, valid indices 0 to 3.
     */
    public static final String[] tradeModeNames =
    {
        "\u8d2d\u4e70",
        "\u5356\u51fa",
        "\u666e\u901a",
        "\u56f0\u96be"
    };

    /**
     * Five labels, valid indices 0 to 4. Any index past 4 throws.
     */
    public static final String[] resultLabels =
    {
        "\u51fb\u6740\u6570",
        "\u7528\u65f6",
        "\u53d7\u4f24\u6b21\u6570",
        "\u5f97\u5206",
        "\u5956\u52b1\u91d1\u94b1"
    };

    /**
     * Five entries, the same count as the rows of rewardItems below, so one index from 0 to 4 is
     * valid in both.
     */
    public static final String[] spendTiers =
    {
        "\u6d88\u8d39\u4e00\u7ea7",
        "\u6d88\u8d39\u4e8c\u7ea7",
        "\u6d88\u8d39\u4e09\u7ea7",
        "\u6d88\u8d39\u56db\u7ea7",
        "\u6d88\u8d39\u4e94\u7ea7"
    };

    /**
     * Five rows of four strings each. Row r lines up by count with entry r of spendTiers, and a
     * column index above 3 is out of range.
     */
    public static final String[][] rewardItems =
    {
        {"\u9053\u51774\u00d710", "\u9053\u51776\u00d710", "\u9053\u51777\u00d75", "\u9053\u51778"},
        {"\u7ea2\u5b9d\u77f3", "\u84dd\u5b9d\u77f3", "\u7eff\u5b9d\u77f3", "\u9053\u51778"},
        {"\u9053\u517712\u00d73", "\u9053\u517710\u00d73", "\u9053\u517711\u00d73", "\u9053\u51779"},
        {"\u7ea2\u5b9d\u77f3\u00d73", "\u84dd\u5b9d\u77f3\u00d73", "\u7eff\u5b9d\u77f3\u00d73", "\u9053\u51778\u00d75"},
        {"\u9053\u517712\u00d710", "\u9053\u517710\u00d710", "\u9053\u517711\u00d710", "\u9053\u51779\u00d75"}
    };

    /**
     * Two entries, valid indices 0 and 1.
     */
    public static final String[] prices =
    {
        "\u8d2d\u4e70\u91d1\u94b1",
        "\u8d2d\u4e70\u590d\u6d3b\u836f\u6c34"
    };

    /**
     * Two entries, valid indices 0 and 1.
     */
    public static final String[] skillDescriptions =
    {
        "\u63097\u952e\u4f7f\u7528\u6280\u80fd",
        "\u63099\u952e\u4f7f\u7528\u5965\u4e49"
    };

    /**
     * Twelve entries, the same count as bladeNames, so an index from 0 to 11 is valid in both.
     */
    public static final String[] skillNames =
    {
        "\u6280\u80fd1",
        "\u6280\u80fd2",
        "\u6280\u80fd3",
        "\u6280\u80fd4",
        "\u6280\u80fd5",
        "\u6280\u80fd6",
        "\u6280\u80fd7",
        "\u6280\u80fd8",
        "\u6280\u80fd9",
        "\u6280\u80fd10",
        "\u6280\u80fd11",
        "\u6280\u80fd12"
    };

    /**
     * Twelve entries, matching skillNames by count.
     */
    public static final String[] bladeNames =
    {
        "\u6b66\u56681",
        "\u6b66\u56682",
        "\u6b66\u56683",
        "\u6b66\u56684",
        "\u6b66\u56685",
        "\u6b66\u56686",
        "\u6b66\u56687",
        "\u6b66\u56688",
        "\u6b66\u56689",
        "\u6b66\u566810",
        "\u6b66\u566811",
        "\u6b66\u566812"
    };

    /**
     * Four entries, valid indices 0 to 3.
     */
    public static final String[] gameTips =
    {
        "\u63095\u952e\u653b\u51fb",
        "\u63097\u952e\u4f7f\u7528\u6280\u80fd",
        "\u63090\u952e\u67e5\u770b\u5c0f\u5730\u56fe",
        "\u53f3\u529f\u80fd\u952e\u5f00\u542f\u72b6\u6001\u83dc\u5355"
    };

    /**
     * Two entries, valid indices 0 and 1.
     */
    public static final String[] endingTexts =
    {
        "\u8c22\u8c22\u6e38\u620f",
        "\u5168\u5267\u7ec8"
    };

    /** One line per dialogue index; the lines have no text yet, so each shows its number. */
    public static final String[] dialogueLines = new String[223];

    /** Speaker of each dialogue line: below 11 a portrait index (0 the hero, drawn at the left). */
    public static final int[] dialogueSpeakers = new int[223];

    static {
        // The loop is bound to the array's own length, so all 223 slots are filled and none stays
        // null. Changing the array size above changes how many get filled without touching this
        // loop.
        for(int i = 0; i < dialogueLines.length; i++) {
            // Each line is the fixed prefix followed by its index in decimal, so entry 42 ends in
            // "42". String concatenation turns the int into its digits.
            dialogueLines[i] = "\u5bf9\u8bdd" + i;
        }
        // Builds 21 options, three per attribute kind. For example, k = 7 gives kind 7 / 3 = 2 and
        // column 7 % 3 = 1.
        for(int k = 0; k < attributeBonuses.length; k++) {
            // Reads row k / 3 + 1 of GameRules.valueRanges, so rows 1 to 7 are used and row 0 is
            // never read here. Each of those rows needs at least three columns. With k = 7 the
            // text is attribute name 2, then valueRanges[3][1], then a percent sign. The first
            // read of GameRules here runs that class's static initialization, if it has not
            // already run.
            attributeBonuses[k] = getAttributeName(k / 3) + GameRules.valueRanges[k / 3 + 1][k % 3] + "%";
        }
    }

    /** Name of attribute kind 0..6; a negative kind is an empty slot. */
    public static String getAttributeName(int kind) {
        // Any negative kind, not only -1, gives the fixed empty-slot text. A kind of 7 or more
        // throws ArrayIndexOutOfBoundsException, since only seven names exist.
        return kind < 0 ? "\u672a\u9576\u5d4c" : attributeNames[kind];
    }
}
