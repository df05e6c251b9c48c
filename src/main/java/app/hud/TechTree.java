/*
 * Holds the research tree's purchase state and draws it as a scrollable panel. Each upgrade id
 * maps to one bit in unlockedBits, and the getters turn bought ids into multipliers, bonuses and
 * slot counts for the rest of the game. The constructor links TreeNode objects under a single
 * root, and render lays them out below a header of resource counts. Input calls must follow
 * render, because handleClick hit-tests against the geometry that render last stored; update,
 * called with elapsed milliseconds, pays out the timed rewards of four upgrades.
 */
package app.hud;

import app.game2.GameScreen;
import app.numeric.MaskedLong;
import fontrender.Canvas;

public class TechTree {

    /**
     * Panel rectangle from the most recent render call; handleClick and handleScroll read it, so
     * before the first render all four are zero.
     */
    private float originX;
    private float originY;
    private float width;
    private float height;

    /**
     * Eight ids per long: id / 8 picks the element and id % 8 the bit, so only the low eight bits
     * of each long are used and valid ids run from 0 to 111. Id 45, for example, is bit 5 of
     * unlockedBits[5].
     */
    public long[] unlockedBits = new long[14];

    /**
     * Each of the four timers accumulates the elapsed time passed to update for one timed upgrade:
     * ids 1, 4, 52 and 55 in that order.
     */
    private final MaskedLong bonusTimer = new MaskedLong();
    private final MaskedLong rewardTimer = new MaskedLong();
    private final MaskedLong cacheTimer = new MaskedLong();
    private final MaskedLong offlineTimer = new MaskedLong();
    private final GameScreen game;
    /**
     * Scroll state for the tree: render feeds it the content and view heights, and the three input
     * handlers start, track and end drags through it.
     */
    private final ScrollPhysics progress;

    /**
     * Only the root is kept as a field; every other node is reachable through addChild links, and
     * drawing and input all start from here.
     */
    private final TreeNode rootNode;

    /**
     * Each node is built with its id, an ascending second value, a translated label, a small code
     * between 0 and 17, a column offset between -2 and 2, this tree, a cost and a type code
     * between 0 and 5. Ids are not in creation order (12 is made before 11), so an id is only a
     * bit position and must be unique and below 112. Siblings get distinct column offsets, as in
     * the -2, 0 and 2 of the three children of id 15.
     */
    public TechTree(GameScreen game) {
        this.game = game;

        this.progress = new ScrollPhysics();

        // Id 0 is also read by getMaxSlots, which adds one slot once it is bought.
        this.rootNode = new TreeNode(0, 40, LanguageManager.translate("treeGS"), 0, 0, this, 125, 1);
        TreeNode bonusPointsPerMinute = new TreeNode(1, 40, LanguageManager.translate("treePassiveMagnets"), 1, -1, this, 250, 0);
        this.rootNode.addChild(bonusPointsPerMinute);

        // Ids 2, 10, 17, 24, 31, 39 and 44 all use the treeMoreBricks1 label, and these are
        // exactly the ids that getBrickMultiplier multiplies by 32.
        TreeNode moreBricks1 = new TreeNode(2, 40, LanguageManager.translate("treeMoreBricks1"), 2, 1, this, 80_000_000, 2);
        this.rootNode.addChild(moreBricks1);

        moreBricks1.addChild(new TreeNode(3, 40, LanguageManager.translate("treeShorterStorms"), 3, 1, this, 25, 3));

        TreeNode steelBeams1 = new TreeNode(4, 40, LanguageManager.translate("treeSteelBeams1"), 4, -1, this, 1000, 0);
        bonusPointsPerMinute.addChild(steelBeams1);

        TreeNode brickLevel = new TreeNode(5, 45, LanguageManager.translate("treeBrickLevels"), 6, 0, this, 100, 3);
        steelBeams1.addChild(brickLevel);

        TreeNode scrapYield1 = new TreeNode(6, 45, LanguageManager.translate("treeMoreScrap1"), 8, -1, this, 200, 3);
        brickLevel.addChild(scrapYield1);

        TreeNode bonusPointsByBrickLevel = new TreeNode(7, 45, LanguageManager.translate("treeSteelBeamMagnet"), 1, 1, this, 100, 1);
        brickLevel.addChild(bonusPointsByBrickLevel);

        TreeNode moreSteelBeams = new TreeNode(8, 45, LanguageManager.translate("treeMoreSteelBeams"), 4, 0, this, 1_250, 0);
        bonusPointsByBrickLevel.addChild(moreSteelBeams);

        TreeNode megaMagnets1 = new TreeNode(9, 50, LanguageManager.translate("treeMegaMagnet"), 1, -1, this, 250, 3);
        moreSteelBeams.addChild(megaMagnets1);

        TreeNode moreBricks2 = new TreeNode(10, 50, LanguageManager.translate("treeMoreBricks1"), 2, 1, this, 300, 3);
        moreSteelBeams.addChild(moreBricks2);

        // Id 12 feeds getWrenchBonus; being created before id 11 has no effect, since only the id
        // picks the bit.
        TreeNode brickLevel2 = new TreeNode(12, 50, LanguageManager.translate("treeBrickLevels"), 6, -1, this, 2_000, 0);
        megaMagnets1.addChild(brickLevel2);

        TreeNode scrappIncrement2 = new TreeNode(11, 50, LanguageManager.translate("treeMoreScrap2"), 8, 1, this, 100, 1);
        moreBricks2.addChild(scrappIncrement2);

        TreeNode megaMagnets2 = new TreeNode(14, 55, LanguageManager.translate("treeMegaMagnet2"), 1, -1, this, 300, 3);
        brickLevel2.addChild(megaMagnets2);

        TreeNode moreRewards = new TreeNode(13, 55, LanguageManager.translate("treeMoreLeagueRewards"), 1, 1, this, 1_000, 0);
        scrappIncrement2.addChild(moreRewards);

        TreeNode prestigeBoosEnchancement = new TreeNode(15, 55, LanguageManager.translate("treeFasterPrestige"), 0, 0, this, 200, 3);
        megaMagnets2.addChild(prestigeBoosEnchancement);

        TreeNode barrelExpansion2 = new TreeNode(16, 60, LanguageManager.translate("treeBetterBarrelsII"), 7, -2, this, 175_000_000, 2);
        prestigeBoosEnchancement.addChild(barrelExpansion2);

        TreeNode moreBricks3 = new TreeNode(17, 60, LanguageManager.translate("treeMoreBricks1"), 2, 0, this, 300, 3);
        prestigeBoosEnchancement.addChild(moreBricks3);

        TreeNode bonusPointsByBrickLevel2 = new TreeNode(18, 60, LanguageManager.translate("treeSteelBeamMagnet2"), 1, 2, this, 150, 1);
        prestigeBoosEnchancement.addChild(bonusPointsByBrickLevel2);

        TreeNode moreSteelBeams2 = new TreeNode(21, 65, LanguageManager.translate("treeMoreSteelBeams2"), 4, -2, this, 175, 1);
        barrelExpansion2.addChild(moreSteelBeams2);

        TreeNode scrapyard1 = new TreeNode(20, 65, LanguageManager.translate("treeMoreScrap3"), 8, 0, this, 300, 3);
        moreBricks3.addChild(scrapyard1);

        TreeNode brickLevel3 = new TreeNode(19, 65, LanguageManager.translate("treeBrickLevels"), 6, 2, this, 4_000, 0);
        bonusPointsByBrickLevel2.addChild(brickLevel3);

        moreSteelBeams2.addChild(new TreeNode(22, 70, LanguageManager.translate("treeMegaMagnet4"), 1, -2, this, 250, 3));

        TreeNode rewards = new TreeNode(23, 70, LanguageManager.translate("tree3rdScrapUpgrade"), 1, 0, this, 300, 3);
        scrapyard1.addChild(rewards);

        brickLevel3.addChild(new TreeNode(24, 70, LanguageManager.translate("treeMoreBricks1"), 2, 2, this, 600, 3));

        TreeNode scrapyard2 = new TreeNode(25, 75, LanguageManager.translate("treeScrapyard3"), 4, 0, this, 4_000, 0);
        rewards.addChild(scrapyard2);

        // Ids 26 and 28 share a branch: 26 adds 10 to getWrenchBonus and 28 doubles getMaxSlots.
        TreeNode brickLevel4 = new TreeNode(26, 75, LanguageManager.translate("treeBrickLevels10"), 6, -1, this, 300, 1);
        scrapyard2.addChild(brickLevel4);

        TreeNode moreSteelBeams3 = new TreeNode(27, 75, LanguageManager.translate("treeSlowerSteelBeams"), 3, 1, this, 100_000_000, 2);
        scrapyard2.addChild(moreSteelBeams3);

        brickLevel4.addChild(new TreeNode(28, 80, LanguageManager.translate("treeGS"), 0, -1, this, 300, 1));

        TreeNode offline = new TreeNode(29, 80, LanguageManager.translate("treeOfflineProduction"), 7, 1, this, 4_500, 0);
        moreSteelBeams3.addChild(offline);

        TreeNode moreSteelBeams4 = new TreeNode(30, 80, LanguageManager.translate("treeMoreSteelBeams3"), 4, 0, this, 100, 3);
        offline.addChild(moreSteelBeams4);

        TreeNode brickExpansion1 = new TreeNode(31, 85, LanguageManager.translate("treeMoreBricks1"), 2, -2, this, 4_000, 0);
        moreSteelBeams4.addChild(brickExpansion1);

        TreeNode moreScrap2 = new TreeNode(32, 85, LanguageManager.translate("treeMoreScrap3"), 8, 0, this, 200, 3);
        moreSteelBeams4.addChild(moreScrap2);

        TreeNode newBrickUpgrade = new TreeNode(33, 85, LanguageManager.translate("treeNewBrickUpgrade"), 2, 2, this, 300, 1);
        moreSteelBeams4.addChild(newBrickUpgrade);

        TreeNode megaMagnet8 = new TreeNode(35, 90, LanguageManager.translate("treeMegaMagnet8"), 1, -2, this, 250, 3);
        brickExpansion1.addChild(megaMagnet8);

        TreeNode brickLevel5 = new TreeNode(34, 90, LanguageManager.translate("treeBrickLevels10"), 6, 0, this, 300, 1);
        moreScrap2.addChild(brickLevel5);

        TreeNode moreScrap3 = new TreeNode(36, 90, LanguageManager.translate("treeMoreScrap3"), 8, 2, this, 4_000, 0);
        newBrickUpgrade.addChild(moreScrap3);

        TreeNode moreScrap = new TreeNode(37, 95, LanguageManager.translate("treeMoreScrap"), 8, -2, this, 300, 3);
        megaMagnet8.addChild(moreScrap);

        TreeNode fragmentGenerator = new TreeNode(38, 95, LanguageManager.translate("treeX2Fragments"), 11, 0, this, 4_000, 0);
        brickLevel5.addChild(fragmentGenerator);

        TreeNode brickExpansion2 = new TreeNode(39, 95, LanguageManager.translate("treeMoreBricks1"), 2, 2, this, 500, 1);
        moreScrap3.addChild(brickExpansion2);

        TreeNode passiveXP = new TreeNode(40, 100, LanguageManager.translate("treeEarnWrenches"), 12, 0, this, 500, 3);
        fragmentGenerator.addChild(passiveXP);

        TreeNode fasterPassiveXP = new TreeNode(41, 105, LanguageManager.translate("treeEarnWrenchesFaster"), 12, -2, this, 1_000, 4);
        passiveXP.addChild(fasterPassiveXP);

        TreeNode brickLevel6 = new TreeNode(42, 105, LanguageManager.translate("treeBrickLevels10"), 6, 0, this, 100_000, 4);
        passiveXP.addChild(brickLevel6);

        TreeNode betterBoost = new TreeNode(43, 105, LanguageManager.translate("treeBetterBoost"), 7, 2, this, 250_000, 4);
        passiveXP.addChild(betterBoost);

        TreeNode steelBeams2 = new TreeNode(44, 110, LanguageManager.translate("treeMoreBricks1"), 2, -2, this, 500, 1);
        fasterPassiveXP.addChild(steelBeams2);

        TreeNode scrapyard3 = new TreeNode(45, 110, LanguageManager.translate("treeMoreScrap3"), 8, 0, this, 5_000_000, 4);
        brickLevel6.addChild(scrapyard3);

        TreeNode megaMagnets3 = new TreeNode(46, 110, LanguageManager.translate("treeMegaMagnet16"), 1, 2, this, 500, 3);
        betterBoost.addChild(megaMagnets3);

        TreeNode barrelExpansion3 = new TreeNode(47, 115, LanguageManager.translate("treeMoreSteelBeams4"), 4, -2, this, 7_500_000, 4);
        steelBeams2.addChild(barrelExpansion3);

        // Id 48 is drawn with the same small code, 12, as ids 40, 41 and 70.
        TreeNode scrapyard = new TreeNode(48, 115, LanguageManager.translate("treeScrapyard4"), 12, 0, this, 10_000_000, 4);
        scrapyard3.addChild(scrapyard);

        TreeNode brickLevel7 = new TreeNode(50, 115, LanguageManager.translate("treeBrickLevels10"), 6, 2, this, 300, 1);
        megaMagnets3.addChild(brickLevel7);

        TreeNode largerManualBoost = new TreeNode(49, 120, LanguageManager.translate("treeSteelBeamMagnet3"), 1, -2, this, 5_000_000, 4);
        barrelExpansion3.addChild(largerManualBoost);

        TreeNode moreScrap4 = new TreeNode(51, 120, LanguageManager.translate("treeMoreScrap3"), 8, 0, this, 7_500, 0);
        scrapyard.addChild(moreScrap4);

        TreeNode doubledPrestigePoint = new TreeNode(52, 120, LanguageManager.translate("treePassiveGS"), 0, 2, this, 500, 1);
        brickLevel7.addChild(doubledPrestigePoint);

        largerManualBoost.addChild(new TreeNode(53, 125, LanguageManager.translate("treeX10Fragments"), 11, -2, this, 2_500_000, 4));

        TreeNode moreBricks4 = new TreeNode(54, 125, LanguageManager.translate("treeMoreBricks1"), 2, 0, this, 1_000, 1);
        moreScrap4.addChild(moreBricks4);

        TreeNode x2MagnetsMacroDialog = new TreeNode(56, 125, LanguageManager.translate("treeX2MagnetsMacroDialog"), 1, 2, this, 1_500, 1);
        doubledPrestigePoint.addChild(x2MagnetsMacroDialog);

        // Id 55 enables the offlineTimer branch in update, and the three nodes after it hang off
        // this node.
        TreeNode tires = new TreeNode(55, 130, LanguageManager.translate("treeTires"), 13, 0, this, 10_000_000, 4);
        moreBricks4.addChild(tires);

        TreeNode maxBrickLevels = new TreeNode(57, 140, LanguageManager.translate("treeBrickLevels15"), 6, -2, this, 20_000_000, 4);
        tires.addChild(maxBrickLevels);

        TreeNode moreScrap5 = new TreeNode(58, 140, LanguageManager.translate("treeMoreScrap3"), 8, 0, this, 7_500, 0);
        tires.addChild(moreScrap5);

        TreeNode tireExpansion1 = new TreeNode(59, 140, LanguageManager.translate("treeMoreBricks1"), 2, 2, this, 2_000, 1);
        tires.addChild(tireExpansion1);

        TreeNode magnetRadius = new TreeNode(60, 150, LanguageManager.translate("treeMegaMagnetRadius"), 1, -2, this, 2_000, 1);
        maxBrickLevels.addChild(magnetRadius);

        TreeNode offlineProductionIncrease2 = new TreeNode(61, 150, LanguageManager.translate("treeOfflineProduction2"), 7, 0, this, 50_000_000, 4);
        moreScrap5.addChild(offlineProductionIncrease2);

        TreeNode steelBeamsTireExpansion = new TreeNode(62, 150, LanguageManager.translate("treeTireMagnet"), 13, 2, this, 5_000, 0);
        tireExpansion1.addChild(steelBeamsTireExpansion);

        TreeNode steelBeamsExpansion1 = new TreeNode(63, 175, LanguageManager.translate("treeMoreBricks2"), 2, -2, this, 200_000_000, 4);
        magnetRadius.addChild(steelBeamsExpansion1);

        TreeNode x4PerBrickLevel = new TreeNode(64, 175, LanguageManager.translate("treeX4PerBrickLevel"), 6, 0, this, 1_000, 3);
        offlineProductionIncrease2.addChild(x4PerBrickLevel);

        TreeNode steelBeamsMoreScrap = new TreeNode(65, 175, LanguageManager.translate("treeMoreScrap4"), 8, 2, this, 3_000, 1);
        steelBeamsTireExpansion.addChild(steelBeamsMoreScrap);

        TreeNode steelBeamsExpansion = new TreeNode(67, 200, LanguageManager.translate("treeMoreSteelBeams5"), 4, -2, this, 200_000_000, 4);
        steelBeamsExpansion1.addChild(steelBeamsExpansion);

        TreeNode magnetExpansion1 = new TreeNode(66, 200, LanguageManager.translate("treeMegaMagnet32"), 1, 0, this, 4_000, 1);
        x4PerBrickLevel.addChild(magnetExpansion1);

        TreeNode fragmentsX10 = new TreeNode(68, 200, LanguageManager.translate("treeFragmentOption"), 11, 2, this, 2_000_000_000, 2);
        steelBeamsMoreScrap.addChild(fragmentsX10);

        TreeNode mergeWrenchBoostThreshold = new TreeNode(69, 225, LanguageManager.translate("treeMergeLevelPrestige"), 0, -2, this, 1_000, 3);
        steelBeamsExpansion.addChild(mergeWrenchBoostThreshold);

        TreeNode fasterPassiveXP2 = new TreeNode(70, 225, LanguageManager.translate("treeEarnWrenchesFaster2"), 12, 0, this, 5_000, 0);
        magnetExpansion1.addChild(fasterPassiveXP2);

        TreeNode steelBeamsMoreScrap2 = new TreeNode(71, 225, LanguageManager.translate("treeMoreBricks3"), 2, 2, this, 3_000, 1);
        fragmentsX10.addChild(steelBeamsMoreScrap2);

        TreeNode scrapyardLimit2 = new TreeNode(72, 250, LanguageManager.translate("treeScrapyard5"), 13, 0, this, 10_000, 0);
        fasterPassiveXP2.addChild(scrapyardLimit2);

        TreeNode x16PerBrickLevel = new TreeNode(73, 275, LanguageManager.translate("treeX16PerBrickLevel"), 6, -1, this, 5_000_000_000L, 2);
        scrapyardLimit2.addChild(x16PerBrickLevel);

        TreeNode gameStormRewards = new TreeNode(74, 275, LanguageManager.translate("treeMoreRewardsFromChallenge"), 14, 1, this, 200_000_000, 4);
        scrapyardLimit2.addChild(gameStormRewards);

        TreeNode moreMagnetsFromStorms = new TreeNode(75, 300, LanguageManager.translate("treeMoreMagnetsFromMagnetStorms"), 1, -1, this, 4_000, 1);
        x16PerBrickLevel.addChild(moreMagnetsFromStorms);

        TreeNode steelBeamsExpansion2 = new TreeNode(76, 300, LanguageManager.translate("treeMoreSteelBeams6"), 4, 1, this, 15_000, 0);
        gameStormRewards.addChild(steelBeamsExpansion2);

        TreeNode maxScrapyard2 = new TreeNode(77, 350, LanguageManager.translate("treeScrapyardHold"), 8, -1, this, 250, 3);
        moreMagnetsFromStorms.addChild(maxScrapyard2);

        TreeNode megaMagnetsX64 = new TreeNode(78, 350, LanguageManager.translate("treeMegaMagnet64"), 1, 1, this, 5_000_000_000L, 2);
        steelBeamsExpansion2.addChild(megaMagnetsX64);

        TreeNode masteryLevel = new TreeNode(79, 400, LanguageManager.translate("treeMastery"), 15, 0, this, 50_000, 0);
        megaMagnetsX64.addChild(masteryLevel);

        TreeNode megaMagnetExpansion3 = new TreeNode(81, 450, LanguageManager.translate("treeMegaMagnet128"), 1, -2, this, 1000, 3);
        masteryLevel.addChild(megaMagnetExpansion3);

        TreeNode magnetMergeBoost = new TreeNode(82, 450, LanguageManager.translate("treeMergeBoost"), 16, 0, this, 10_000, 1);
        masteryLevel.addChild(magnetMergeBoost);

        TreeNode maxBrickUpgrade = new TreeNode(80, 450, LanguageManager.translate("treeX64PerBrickLevel"), 6, 2, this, 10_000_000_000L, 2);
        masteryLevel.addChild(maxBrickUpgrade);

        TreeNode scrapyardLimit3 = new TreeNode(83, 500, LanguageManager.translate("treeMoreScrap4"), 8, -2, this, 20_000, 0);
        megaMagnetExpansion3.addChild(scrapyardLimit3);

        TreeNode x2MagnetFromTire = new TreeNode(85, 500, LanguageManager.translate("treeMoreBricks4"), 2, 0, this, 1_000, 3);
        magnetMergeBoost.addChild(x2MagnetFromTire);

        TreeNode starUpgrades = new TreeNode(84, 500, LanguageManager.translate("treeStarUpgrades"), 15, 2, this, 10_000, 1);
        maxBrickUpgrade.addChild(starUpgrades);

        TreeNode maxMegaTires = new TreeNode(86, 525, LanguageManager.translate("treeMegaTire"), 13, -2, this, 10_000_000_000L, 2);
        scrapyardLimit3.addChild(maxMegaTires);

        TreeNode barrelMergeMiniview = new TreeNode(87, 550, LanguageManager.translate("treeBarrelMiniview"), 8, 0, this, 10_000, 0);
        x2MagnetFromTire.addChild(barrelMergeMiniview);

        TreeNode steelBeamsBoost = new TreeNode(88, 600, LanguageManager.translate("treeDoubledBarrel"), 7, 2, this, 200_000, 0);
        starUpgrades.addChild(steelBeamsBoost);

        TreeNode megaMagnetsX128 = new TreeNode(89, 650, LanguageManager.translate("treeMegaMagnet256"), 1, -2, this, 20_000, 1);
        maxMegaTires.addChild(megaMagnetsX128);

        TreeNode moreSteelBeamsAfterMerge = new TreeNode(90, 700, LanguageManager.translate("treeMoreSteelBeams7"), 4, 0, this, 100_000, 0);
        barrelMergeMiniview.addChild(moreSteelBeamsAfterMerge);

        // The translated text has every "1" replaced with "64" before it becomes the node label.
        TreeNode steelBeamsMoreBricks = new TreeNode(91, 750, LanguageManager.translate("treeMoreBricks4").replace("1", "64"), 2, 2, this, 10_000_000_000L, 2);
        steelBeamsBoost.addChild(steelBeamsMoreBricks);

        TreeNode shorterWrenchStorms = new TreeNode(92, 800, LanguageManager.translate("treeFasterWrenchStorms"), 12, -2, this, 100_000, 0);
        megaMagnetsX128.addChild(shorterWrenchStorms);

        TreeNode x4MagnetsMacroDialog = new TreeNode(93, 850, LanguageManager.translate("treeX4MagnetsMacroDialog"), 1, 0, this, 10_000_000_000L, 2);
        moreSteelBeamsAfterMerge.addChild(x4MagnetsMacroDialog);

        TreeNode moreScrapyardAfterMerge = new TreeNode(94, 900, LanguageManager.translate("treeX256PerBrickLevel"), 6, 2, this, 40_000, 1);
        steelBeamsMoreBricks.addChild(moreScrapyardAfterMerge);

        TreeNode x2FragmentsAfterMerge = new TreeNode(95, 1_000, LanguageManager.translate("treeScrapyard6"), 2, 0, this, 5_000_000, 0);
        x4MagnetsMacroDialog.addChild(x2FragmentsAfterMerge);

        TreeNode doubledWrenchesAfterMerge = new TreeNode(96, 1_250, LanguageManager.translate("treeSteelBeamsBrickUpgrade"), 4, -1, this, 10_000, 3);
        x2FragmentsAfterMerge.addChild(doubledWrenchesAfterMerge);

        TreeNode fiveradMultDelete = new TreeNode(97, 1_500, LanguageManager.translate("treeDoubledBarrel"), 7, 1, this, 20_000_000, 0);
        x2FragmentsAfterMerge.addChild(fiveradMultDelete);

        TreeNode steelBeamsMoreBricks057 = new TreeNode(98, 1_750, LanguageManager.translate("treeMegaMagnetAndStormBoost"), 1, -1, this, 50_000, 1);
        doubledWrenchesAfterMerge.addChild(steelBeamsMoreBricks057);

        // The translation holds a "<number>" placeholder that is filled with 11 here.
        TreeNode level11Mastery_VersionShowcase = new TreeNode(99, 2_000, LanguageManager.translate("treeMasteryMaxLevel").replace("<number>", "11"), 15, 1, this, 100, 5);
        fiveradMultDelete.addChild(level11Mastery_VersionShowcase);

        TreeNode cooldownPenaltyReduction = new TreeNode(100, 2_250, LanguageManager.translate("treeReduceQuestWaitTime"), 17, -1, this, 100, 5);
        steelBeamsMoreBricks057.addChild(cooldownPenaltyReduction);

        TreeNode quest4thSlot = new TreeNode(102, 2_500, LanguageManager.translate("tree4thQuestSlot"), 17, 1, this, 150, 5);
        level11Mastery_VersionShowcase.addChild(quest4thSlot);

        quest4thSlot.addChild(new TreeNode(103, 2_750, LanguageManager.translate("treeMegaItemSingleClick"), 1, 1, this, 175, 5));

        TreeNode level12Mastery_VersionShowcase = new TreeNode(101, 3_000, LanguageManager.translate("treeMasteryMaxLevelN"), 15, -1, this, 200, 5);
        cooldownPenaltyReduction.addChild(level12Mastery_VersionShowcase);

        level12Mastery_VersionShowcase.addChild(new TreeNode(104, 3_250, LanguageManager.translate("treeGSKeepValueAfterReset"), 0, 0, this, 225, 5));
    }

    /**
     * Shifts the wanted bit down to position 0 and masks it: for bitfield 0b1010 and bitIndex 3,
     * 0b1010 >> 3 is 1, so the result is true.
     */
    private boolean isBitSet(long bitfield, int bitIndex) {
        return ((bitfield >> bitIndex) & 1L) == 1L;
    }

    /**
     * Sets or clears one bit and returns the new value without writing anything: setBit(0b0100, 2,
     * false) gives 0 and setBit(0, 3, true) gives 0b1000.
     */
    private long setBit(long bitfield, int bitIndex, boolean value) {
        if (value) {
            return bitfield | (1L << bitIndex);
        } else {
            return bitfield & ~(1L << bitIndex);
        }
    }

    /**
     * Each of seven ids multiplies by 32, so all bought gives 32^7 = 2^35 = 34,359,738,368, well
     * within a long.
     */
    public long getBrickMultiplier() {
        long total = 1L;
        if (isUpgradeBought(2)) total *= 32;
        if (isUpgradeBought(10)) total *= 32;
        if (isUpgradeBought(17)) total *= 32;
        if (isUpgradeBought(24)) total *= 32;
        if (isUpgradeBought(31)) total *= 32;
        if (isUpgradeBought(39)) total *= 32;
        if (isUpgradeBought(44)) total *= 32;
        return total;
    }

    /**
     * With all four bought the product is 32 * 32 * 64 * 128 = 2^23 = 8,388,608; with only id 63
     * it is 64.
     */
    public long getPrestigeMultiplier() {
        long total = 1L;
        if (isUpgradeBought(54)) total *= 32;
        if (isUpgradeBought(59)) total *= 32;
        if (isUpgradeBought(63)) total *= 64;
        if (isUpgradeBought(71)) total *= 128;
        return total;
    }

    /**
     * Returns 1 or 1,000,000,000, depending only on id 85.
     */
    public long getBigMultiplier() {
        long total = 1L;
        if (isUpgradeBought(85)) total *= 1_000_000_000L;
        return total;
    }

    /**
     * Returns 1 or 64,000,000,000; the L suffix keeps the constant a long, since it exceeds the
     * int range.
     */
    public long getHugeMultiplier() {
        long total = 1L;
        if (isUpgradeBought(91)) total *= 64_000_000_000L;
        return total;
    }

   /**
    * The add runs before the doubling, so id 0 and id 28 together give (1 + 1) * 2 = 4, while id
    * 28 alone gives 2.
    */
   public int getMaxSlots() {
        int slots = 1;
        if (isUpgradeBought(0)) slots += 1;
        if (isUpgradeBought(28)) slots *= 2;
        return slots;
    }

    /**
     * Sums flat amounts; all eight bought gives 5 + 5 + 5 + 10 + 10 + 10 + 10 + 15 = 70, and none
     * bought gives 0.
     */
    public long getWrenchBonus() {
        long bonus = 0;
        if (isUpgradeBought(5)) bonus += 5;
        if (isUpgradeBought(12)) bonus += 5;
        if (isUpgradeBought(19)) bonus += 5;
        if (isUpgradeBought(26)) bonus += 10;
        if (isUpgradeBought(34)) bonus += 10;
        if (isUpgradeBought(42)) bonus += 10;
        if (isUpgradeBought(50)) bonus += 10;
        if (isUpgradeBought(57)) bonus += 15;
        return bonus;
    }

    /**
     * Additive. All ten bought sum to 9,500. These ids must match the list in setUpgrade that
     * triggers board.refresh().
     */
    public int getBrickBonus() {
        int bonus = 0;
        if (isUpgradeBought(6)) bonus += 25;
        if (isUpgradeBought(11)) bonus += 50;
        if (isUpgradeBought(20)) bonus += 75;
        if (isUpgradeBought(32)) bonus += 150;
        if (isUpgradeBought(36)) bonus += 200;
        if (isUpgradeBought(45)) bonus += 300;
        if (isUpgradeBought(51)) bonus += 600;
        if (isUpgradeBought(58)) bonus += 900;
        if (isUpgradeBought(65)) bonus += 2400;
        if (isUpgradeBought(83)) bonus += 4800;
        return bonus;
    }

    /**
     * Reads the same bit as isUpgradeBought, so for a given id the two always return the same
     * value.
     */
    public boolean isUpgradeUnlocked(int id) {
        int index = id / 8;
        int bit = id % 8;

        return isBitSet(unlockedBits[index], bit);
    }

    /**
     * Same arithmetic as isBitSet, written inline; an id of 112 or more indexes past the 14 longs
     * and throws.
     */
    public boolean isUpgradeBought(int id) {
        int index = id / 8;
        int bit = id % 8;

        return ((unlockedBits[index] >> bit) & 1L) == 1L;
    }

    /**
     * The Canvas parameter named game shadows the GameScreen field, so this.game is the screen and
     * the bare game is the Canvas passed on to the nodes. Offset is a percentage of the view
     * height that scales how far the scroll offset moves the tree.
     */
    public void render(final Canvas game, float x, float y, float width, float height, float offset, boolean root) {
        this.originX = x;
        this.originY = y;
        this.width = width;
        this.height = height;

        // Node metrics are static and are rewritten as percentages of the panel width on every
        // call. For width 1000, cellSize is 200, spacing 300, wideSpacing 370 and iconSize 40.
        TreeNode.cellSize = 20f * width / 100f;
        TreeNode.spacing = 30f * width / 100f;
        TreeNode.wideSpacing = 37f * width / 100f;
        TreeNode.iconSize = 4f * width / 100f;

        // For width 1000 the header boxes are 96 high (48% of 200), and infoY is y + 330.
        float rootTextHeight = 48f * TreeNode.cellSize / 100f;
        float infoY = 33f * width / 100f + y;

        // Below 100 production one centred box shows only bonus points; from 100 up a second box
        // appears for the gold pool.
        if (this.game.game.player.production.getCount() < 100L) {
            float statWidth = 20f * TreeNode.cellSize / 10f;
            // For width 1000, statWidth is 20 * 200 / 10 = 400 and statX is x + 500 - 200 = x +
            // 300, which centres the box.
            float statX = width * 50f / 100f + x - statWidth / 2;

            HudDraw.drawIconSprite(statX, infoY, statWidth, rootTextHeight, (byte) 0, 2);

            float iconSize = 14f * rootTextHeight / 10f;

            // The icon is 1.4 times the box height and starts 32% of its own size left of the box,
            // vertically centred on the box.
            HudDraw.drawTexture(this.game.assets.texture, statX - (32f * iconSize / 100f), rootTextHeight / 2f + infoY - iconSize / 2f, iconSize, iconSize, 1024-256, 0, 256, 256);

            float textScale = 65f * width / 1000f;
            float textY = infoY + 12f * TreeNode.cellSize / 100f;

            String text = FormatUtil.formatLong(this.game.game.player.bonusPoints.get());
            HudDraw.drawTextColored(textScale, statX, textY, statWidth * 90 / 100, text, 16, 1f, 1f, 1f);
        } else {
            // For width 1000 each box is 380 wide; the left one ends 30 left of centre at
            // leftStatX = x + 90, and the right one starts at rightStatX = x + 540.
            float cellSize = 19f * TreeNode.cellSize / 10f;

            float leftStatX = width * 50f / 100f + x - cellSize - 3f * width / 100f;
            float rightStatX = (TreeNode.iconSize) + (width * 50f / 100f + x);

            HudDraw.drawIconSprite(leftStatX, infoY, cellSize, rootTextHeight, (byte) 0, 2);
            HudDraw.drawIconSprite(rightStatX, infoY, cellSize, rootTextHeight, (byte) 0, 2);

            float iconSize = 14f * rootTextHeight / 10f;

            HudDraw.drawTexture(this.game.assets.texture, leftStatX - (32f * iconSize / 100f), rootTextHeight / 2f + infoY - iconSize / 2f, iconSize, iconSize, 1024-256, 0, 256, 256);
            HudDraw.drawTextureRegion(this.game.assets.texture, rightStatX - (55f * iconSize / 100f), rootTextHeight / 2f + infoY - iconSize / 2f, iconSize, iconSize, 1024-256, 512, 256, 256, 23f, 0.9f);

            // The two-box header formats both values with formatWithBuffer, while the single-box
            // header uses formatLong.
            String leftText = FormatUtil.formatWithBuffer(this.game.game.player.bonusPoints.get());

            float textScale = 0.0625f * width;
            float textY = 0.125f * TreeNode.cellSize + infoY;

            HudDraw.drawTextColored(textScale, leftStatX, textY, cellSize * 0.91f, leftText, 16, 1f, 1f, 1f);
            String rightText = FormatUtil.formatWithBuffer(this.game.game.player.goldPool.get());
            HudDraw.drawTextColored(textScale, rightStatX, textY, cellSize * 0.92f, rightText, 16, 1f, 1f, 1f);
        }

        // The tree content starts 52% of the width down; unlike the plate position, this value
        // does not include y.
        float statEndY = 52f * width / 100f;
        if (root) {
            // Only the root call updates scrolling, giving a content height of 1570% of the width
            // and a view height of the panel height minus the header. For width 1000 that is
            // 15,700.
            progress.updateScaled((int) (1570 * width / 100f), (int)(this.height - statEndY), this.game.game.hudSystem.researchScreen);
        }

        // The background plate starts 5% of the width above the tree, so it overlaps the lower
        // part of the header.
        float plateY = statEndY - 5f * width / 100f;
        HudDraw.drawRectangle(x, plateY + y, width, this.height - plateY);

        // Both node calls get the same start position: the header end, plus y, plus the scroll
        // offset scaled by width over offset percent of the view height.
        this.rootNode.draw(this.game, game, x, y, width, height, statEndY + y + progress.getOffset() * width / (this.game.getViewHeight() * offset / 100f), true);
        // Hints are drawn in a second pass after all nodes, so no later node is drawn over them.
        this.rootNode.drawHint(this.game, game, x, y, width, height, statEndY + y + progress.getOffset() * width / (this.game.getViewHeight() * offset / 100f));

        // Flushes the queued draw calls once, after the header, the plate, the nodes and the
        // hints.
        HudDraw.flush();
    }

    /**
     * Closing the panel resets the scroll, then releases the root at (-10000, -10000), a point far
     * outside any drawn area. It always refreshes the board, which covers upgrades that setUpgrade
     * changed without a refresh of their own.
     */
    public void dispose() {
        this.progress.reset();
        this.rootNode.onRelease(game, -10000, -10000);
        this.game.game.board.refresh();
    }

    /**
     * Writes one bit through setBit; the same id / 8 and id % 8 split as the readers, so the id
     * must also be between 0 and 111.
     */
    public void setUpgrade(int id, boolean value) {
        int index = id / 8;
        int bit = id % 8;
        unlockedBits[index] = setBit(unlockedBits[index], bit, value);
        // Only these ten ids refresh the board immediately; a change to any other id waits for the
        // refresh in dispose.
        if (id == 6 ||
            id == 11 ||
            id == 20 ||
            id == 32 ||
            id == 36 ||
            id == 45 ||
            id == 51 ||
            id == 58 ||
            id == 65 ||
            id == 83) {
            this.game.game.board.refresh();
        }
    }

    /**
     * Ignores presses outside the panel's last rendered rectangle. A press inside starts a scroll
     * drag at y and is also passed to the root for node hit-testing.
     */
    public void handleClick(int x, int y) {
        if (x >= this.originX && x <= this.originX + this.width &&
            y <= this.originY + this.height &&
            y >= this.originY + 47f * this.width / 100f) {

            progress.beginDrag(y);
            this.rootNode.onPress(x, y);
        }
    }

    /**
     * Forwards the movement to the scroll tracker; the parameter is named dX but is used as the
     * drag position.
     */
    public void handleScroll(int dX) {
        progress.trackDrag(dX);
        // Once the drag has travelled more than 5% of the width (50 for width 1000), the root is
        // released at the far-away point, so a scroll gesture does not end as a node press.
        if (progress.distance > this.width / 20f) {
            this.rootNode.onRelease(game, -10000, -10000);
        }
    }

    /**
     * The release goes to the root with the real pointer position before the drag ends; dispose
     * and handleScroll use the far-away point instead.
     */
    public void handleDrag(int x, int y) {
        this.rootNode.onRelease(game, x, y);
        progress.endDrag();
    }

    /**
     * Adds the elapsed milliseconds to the timer of each bought timed upgrade and acts on the ones
     * that have reached their threshold; an unbought id's timer is not advanced.
     */
    public void update(long time) {
        // A step over 20 seconds counts as zero, so a long gap between calls advances no timer.
        // Negative values are not clamped.
        if (time > 20_000) time = 0;

        // Every 60,000 accumulated ms, id 1 adds the result of applyBonus(1) to production; panels
        // do not gate this payout.
        if (isUpgradeBought(1)) {
            bonusTimer.add(time);

            if (bonusTimer.get() >= 60_000) {
                bonusTimer.reset();
                game.game.player.addProduction(game.game.player.applyBonus(1));
            }
        }

        if (isUpgradeBought(4)) {
            rewardTimer.add(time);

            // While the tutorial or an open panel blocks it, the timer keeps growing and does not
            // reset. The payout then fires on the first unblocked call.
            if (rewardTimer.get() >= 60_000 && !game.game.rewardSystem.active && !game.game.hudSystem.isAnyVisible()) {
                rewardTimer.reset();
                int magnetCap = 1;
                // The checks run from the highest tier down, so the first bought id wins: with ids
                // 8 and 30 both bought the cap is 5, not 2, and with none of them it stays 1.
                if (isUpgradeBought(90)) magnetCap = 15;
                else if (isUpgradeBought(76)) magnetCap = 10;
                else if (isUpgradeBought(67)) magnetCap = 8;
                else if (isUpgradeBought(47)) magnetCap = 6;
                else if (isUpgradeBought(30)) magnetCap = 5;
                else if (isUpgradeBought(21)) magnetCap = 4;
                else if (isUpgradeBought(8)) magnetCap = 2;
                game.game.player.applyLuck(magnetCap);
            }
        }

        // Id 52 calls production.collect every 10,000 accumulated ms; like id 1, it is not gated
        // by the tutorial or open panels.
        if (isUpgradeBought(52)) {
            cacheTimer.add(time);

            if (cacheTimer.get() >= 10_000) {
                cacheTimer.reset();
                game.game.player.production.collect();
            }
        }

        // Uses the same gate as the id 4 payout, so a blocked payout waits and fires on the first
        // unblocked call.
        if (isUpgradeBought(55)) {
            offlineTimer.add(time);

            if (offlineTimer.get() >= 57_000 && !game.game.rewardSystem.active && !game.game.hudSystem.isAnyVisible()) {
                // Instead of a reset, the counter is set to -3,000, so the next trigger needs
                // 57,000 - (-3,000) = 60,000 added ms.
                offlineTimer.set(-3_000);
                game.game.player.advanceTapCooldown();

            }
        }
    }
}
