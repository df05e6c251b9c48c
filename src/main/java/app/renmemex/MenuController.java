/*
 * Owns one instance of each menu panel, built once in the constructor against the shared
 * GameScreen, and drives the frame loop and touch input through the elements array. render and
 * tick select panels by isVisible, while the touch handlers, dismissTop and isAnyVisible select by
 * isActive, so the drawn set and the input set are decided separately. The touch handlers and
 * dismissTop scan back to front and stop at the first match, whereas render, tick and closeAll
 * visit every entry.
 */
package app.renmemex;

import app.game2.GameScreen;
import app.hud.GameWidget;
import app.hud.UpgradeButton;
import app.upgrade.PrestigeTab;
import app.upgrade.RestartConvertDialog;
import app.upgrade.UpgradePanel2;
import app.upgrade.UpgradePanel3;
import app.upgrade.UpgradeStarsPanel;
import app.team.CarActivityPanel;
import app.team.CategoryPanel;
import app.team.ChatScreen;
import app.team.ColorPickerPanel;
import app.team.GlobalChallengeScreen;
import app.team.MergeBankScreen;
import app.team.NameEntryScreen;
import app.team.OptionsScreen;
import app.team.PermissionsPanel;
import app.team.PlayerProfileDialog;
import app.team.SeasonEndedScreen;
import app.team.StarsDialog;
import app.team.TeamActionPanel;
import app.team.TeamBuildingPanel;
import app.team.TeamChallengeDialog;
import app.team.TeamLeaguesScreen;
import app.team.TeamNamePanel;
import app.team.TeamOptionsScreen;
import app.team.TeamPanel;
import app.team.TeamPopup;
import app.team.TeamResourcesPanel;
import app.team.TeamTilesScreen;
import app.team.TeamTokenPanel;
import app.team.TeamUpgradePanel;
import app.team.Tile;
import app.cloud.ui.AccountInfoScreen;
import app.cloud.ui.BackupsScreen;
import app.cloud.ui.ChangePasswordScreen;
import app.cloud.ui.CloudSaveScreen;
import app.cloud.ui.DevicesScreen;
import app.cloud.ui.OptionsRow;
import app.cloud.ui.PasswordPage;
import game.reward.RewardScreen;
import fontrender.Canvas;

public class MenuController {
    /**
     * Passed to each panel's draw call in render.
     */
    private final GameScreen game;
    /**
     * Panels are public so callers can open a specific one directly, e.g. levelInfoPanel.open or
     * globalChallenge.activate; being listed in elements is what gets a panel drawn, ticked and
     * touched.
     */
    public BarrelsScreen barrelsScreen;
    public BarrelPanel barrelPanel;
    public PrestigeTab prestigeTab;
    public UpgradesPanel researchScreen;
    public TabbedMenuDialog mainMenu;
    public SocialLinksPanel socialLinks;
    public DialogManager leaderboard;
    public OptionsDialog saveOptions;
    public LanguageScreen languageScreen;
    public UpgradeStarsPanel starUpgradeDialog;
    public UpgradePanel3 starUpgradeBuyDialog;
    public UpgradePanel2 brickUpgradeDialog;
    public RestartConvertDialog restartDialog;
    public LevelInfoPanel levelInfoPanel;
    public StatusInfoPanel infoPopup;
    public OfflineProductionDialog offlineProductionDialog;
    public LinkPanel newsPanel;
    public NameEntryScreen nameEntry;
    public TeamNamePanel teamNameEntry;
    public ChatScreen chatScreen;
    public ColorPickerPanel colorPicker;
    public TeamPopup popup;
    public ImportSavePanel importPanel;
    public TeamPanel teamPanel;
    public PlayerProfileDialog playerProfile;
    public OptionsScreen onlineStatusToggle;
    public StarsDialog starsDialog;
    public TeamLeaguesScreen teamLeagues;
    public SeasonEndedScreen seasonEndedDialog;
    public TeamChallengeDialog teamChallengeEndedDialog;
    public GlobalChallengeScreen globalChallengeEndedDialog;
    public TeamOptionsScreen teamOptions;
    public Tile tilePanel;
    public TeamBuildingPanel buildingPanel;
    public CategoryPanel categoryPanel;
    public TeamActionPanel teamActionPanel;
    public TeamResourcesPanel teamResources;
    public CarActivityPanel activityPanel;
    public TeamTilesScreen teamTiles;
    public MergeBankScreen mergeBank;
    public TeamUpgradePanel teamUpgrades;
    public TeamTokenPanel tokenOffer;
    public PermissionsPanel permissionsPanel;
    public RewardScreen eventOffer;
    public UpgradeButton researchCard;
    public TutorialScreen tutorial;
    public CloudSaveScreen cloudUsername;
    public AccountInfoScreen accountMenu;
    public OptionsRow accountOptions;
    public PasswordPage passwordPage;
    public ChangePasswordScreen passwordDialog;
    public DevicesScreen deviceScreen;
    public BackupsScreen backupMenu;
    public RenmeMexEvent renmeMexEvent;
    public AdTokensPanel adTokens;
    public SpecialOfferPanel specialOffer;
    public ChooseEventPanel chooseEvent;
    public CombineTokensScreen combineTokens;
    public CombineEventScreen combineEvent;
    public TaskScreen taskDialog;
    public BetaPromoDialog betaPromo;
    public MasteryPanel mastery;
    public BarrelMasteryHud barrelMastery;
    /**
     * Fully qualified because this package has its own UpgradesPanel, and UpgradeButton is
     * imported from app.hud; those types back researchScreen and researchCard.
     */
    public app.ui.upgrades.UpgradesPanel gridUpgrades;
    public app.ui.upgrades.UpgradeButton gridUpgradeCard;
    public app.ui.upgrades.InfoPanel gridUpgradeInfo;
    public BoostInfo boostInfo;
    public ChallengePanel globalChallenge;
    // drawn in this order; input goes to the last active one
    private final GameWidget[] elements;

    /**
     * Every panel is built with the shared screen except infoPopup, levelInfoPanel and
     * seasonEndedDialog, which take no arguments.
     */
    public MenuController(GameScreen game) {
        this.game = game;
        barrelsScreen = new BarrelsScreen(game);
        barrelPanel = new BarrelPanel(game);
        prestigeTab = new PrestigeTab(game);
        researchScreen = new UpgradesPanel(game);
        mainMenu = new TabbedMenuDialog(game);
        languageScreen = new LanguageScreen(game);
        socialLinks = new SocialLinksPanel(game);

        leaderboard = new DialogManager(game);
        saveOptions = new OptionsDialog(game);
        infoPopup = new StatusInfoPanel();

        starUpgradeDialog = new UpgradeStarsPanel(game);
        starUpgradeBuyDialog = new UpgradePanel3(game);
        brickUpgradeDialog = new UpgradePanel2(game);
        restartDialog = new RestartConvertDialog(game);
        nameEntry = new NameEntryScreen(game);
        teamNameEntry = new TeamNamePanel(game);
        chatScreen = new ChatScreen(game);
        colorPicker = new ColorPickerPanel(game);
        levelInfoPanel = new LevelInfoPanel();
        popup = new TeamPopup(game);
        starsDialog = new StarsDialog(game);
        onlineStatusToggle = new OptionsScreen(game);
        playerProfile = new PlayerProfileDialog(game);
        teamPanel = new TeamPanel(game);
        teamLeagues = new TeamLeaguesScreen(game);
        seasonEndedDialog = new SeasonEndedScreen();
        teamActionPanel = new TeamActionPanel(game);
        tilePanel = new Tile(game);
        offlineProductionDialog = new OfflineProductionDialog(game);
        buildingPanel = new TeamBuildingPanel(game);
        teamTiles = new TeamTilesScreen(game);
        mergeBank = new MergeBankScreen(game);
        teamUpgrades = new TeamUpgradePanel(game);
        tokenOffer = new TeamTokenPanel(game);
        permissionsPanel = new PermissionsPanel(game);
        teamOptions = new TeamOptionsScreen(game);

        globalChallengeEndedDialog = new GlobalChallengeScreen(game);
        teamChallengeEndedDialog = new TeamChallengeDialog(game);
        eventOffer = new RewardScreen(game);
        categoryPanel = new CategoryPanel(game);
        newsPanel = new LinkPanel(game);
        teamResources = new TeamResourcesPanel(game);
        importPanel = new ImportSavePanel(game);
        activityPanel = new CarActivityPanel(game);
        researchCard = new UpgradeButton(game);
        tutorial = new TutorialScreen(game);

        cloudUsername = new CloudSaveScreen(game);
        accountMenu = new AccountInfoScreen(game);
        accountOptions = new OptionsRow(game);
        passwordPage = new PasswordPage(game);
        passwordDialog = new ChangePasswordScreen(game);
        deviceScreen = new DevicesScreen(game);
        backupMenu = new BackupsScreen(game);
        renmeMexEvent = new RenmeMexEvent(game);

        adTokens = new AdTokensPanel(game);
        specialOffer = new SpecialOfferPanel(game);
        chooseEvent = new ChooseEventPanel(game);
        combineTokens = new CombineTokensScreen(game);
        combineEvent = new CombineEventScreen(game);
        taskDialog = new TaskScreen(game);
        betaPromo = new BetaPromoDialog(game);
        mastery = new MasteryPanel(game);
        barrelMastery = new BarrelMasteryHud(game);
        gridUpgrades = new app.ui.upgrades.UpgradesPanel(game);
        gridUpgradeCard = new app.ui.upgrades.UpgradeButton(game);
        gridUpgradeInfo = new app.ui.upgrades.InfoPanel(game);
        boostInfo = new BoostInfo(game);

        // The elements array is filled only after this last assignment, since any field still null
        // there would make the loops below throw.
        globalChallenge = new ChallengePanel(game);

        // Later entries draw over earlier ones and win input, so offlineProductionDialog is the highest layer
        // and prestigeTab the lowest. Moving an entry changes both its stacking and which panel
        // swallows touches.
        elements = new GameWidget[]{prestigeTab, barrelsScreen, barrelPanel, researchScreen, researchCard, mainMenu, levelInfoPanel, restartDialog, leaderboard, socialLinks, saveOptions, languageScreen, newsPanel, teamPanel, playerProfile, onlineStatusToggle, starsDialog, teamLeagues, teamOptions, teamResources, activityPanel, permissionsPanel, mergeBank, teamUpgrades, tokenOffer, teamActionPanel, tilePanel, buildingPanel, categoryPanel, teamTiles, starUpgradeDialog,
                starUpgradeBuyDialog, brickUpgradeDialog, infoPopup, chatScreen, colorPicker, mastery, barrelMastery, gridUpgrades, gridUpgradeCard, gridUpgradeInfo, boostInfo, cloudUsername, accountMenu, accountOptions, passwordPage, passwordDialog, deviceScreen, backupMenu, globalChallenge, eventOffer, seasonEndedDialog, teamChallengeEndedDialog, globalChallengeEndedDialog, chooseEvent, combineTokens, combineEvent, taskDialog, adTokens, specialOffer, importPanel,
                nameEntry, teamNameEntry, betaPromo, renmeMexEvent, popup, tutorial, offlineProductionDialog};
    }

    /**
     * Tests isActive, the same check the input routing uses, and returns at the first active
     * panel; it returns false when none is active.
     */
    public boolean isAnyVisible() {
        for (GameWidget panel : elements) {
            if (panel.isActive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans from the top, so each call closes only the highest active panel; e.g. with mainMenu
     * and popup both active, only popup closes. Returns false when nothing was active.
     */
    public boolean dismissTop() {
        for (int idx = elements.length - 1; idx >= 0; idx--) {
            GameWidget panel = elements[idx];
            if (panel.isActive()) {
                panel.deactivate();
                return true;
            }
        }
        return false;
    }

    /**
     * Visits the array front to back and, unlike dismissTop, does not stop at the first match.
     */
    public void closeAll() {
        for (GameWidget panel : elements) {
            if (panel.isActive()) {
                panel.deactivate();
            }
        }
    }

    /**
     * Each panel draws its frame, then its content, then its buttons, so buttons cover content; a
     * panel finishes all three steps before the next, higher panel starts.
     */
    public void render(Canvas canvas) {
        for (GameWidget panel : elements) {
            if (panel.isVisible()) {
                panel.drawPanel(game, canvas);
                panel.draw(game, canvas);
                panel.drawButtons(canvas);
            }
        }
    }

    /**
     * Each event picks its target afresh, so if a panel opens or closes between a press and its
     * release, the two events can reach different panels.
     */
    public void onPress(int x, int y) {
        for (int idx = elements.length - 1; idx >= 0; idx--) {
            GameWidget panel = elements[idx];
            if (panel.isActive()) {
                panel.onTouchDown(x, y);
                return;
            }
        }
    }

    /**
     * A drag follows the same top-down rule, so panels below the top active one never see
     * movement.
     */
    public void onDrag(int x, int y) {
        for (int idx = elements.length - 1; idx >= 0; idx--) {
            GameWidget panel = elements[idx];
            if (panel.isActive()) {
                panel.onTouchMove(x, y);
                return;
            }
        }
    }

    /**
     * A release is delivered like a press; e.g. with newsPanel and importPanel both active,
     * importPanel, which comes later in the array, receives it.
     */
    public void onRelease(int x, int y) {
        for (int idx = elements.length - 1; idx >= 0; idx--) {
            GameWidget panel = elements[idx];
            if (panel.isActive()) {
                panel.onTouchUp(x, y);
                return;
            }
        }
    }

    /**
     * deltaTime goes unchanged to advanceProgress on each visible panel, whether active or not;
     * panels that are not visible do not advance.
     */
    public void tick(long deltaTime) {
        for (GameWidget panel : elements) {
            if (panel.isVisible()) {
                panel.advanceProgress(deltaTime);
            }
        }
    }
}
