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

/**
 * Owns every menu widget and keeps them in one fixed stack. A widget's position in that stack
 * decides which widget draws on top and which one gets input. Its field name and construction
 * order do not.
 */
public class MenuController {
    private final GameScreen game;
    /**
     * Each field here must also appear in elements. A widget left out of that array is never
     * drawn, ticked or sent touches.
     */
    public BarrelsScreen upgradesPanel;
    public BarrelPanel statsPanel;
    public PrestigeTab shopPanel;
    public UpgradesPanel inventoryPanel;
    public TabbedMenuDialog settingsPanel;
    public SocialLinksPanel achievementsPanel;
    public DialogManager leaderboard;
    public OptionsDialog tooltipPanel;
    public LanguageScreen helpPanel;
    public UpgradeStarsPanel starUpgradeDialog;
    public UpgradePanel3 exitButton;
    public UpgradePanel2 brickUpgradeDialog;
    public RestartConvertDialog restartDialog;
    public LevelInfoPanel levelInfoPanel;
    public StatusInfoPanel infoDialogs;
    public OfflineProductionDialog creditsPanel;
    public LinkPanel linkPanel;
    public NameEntryScreen titleLabel;
    public TeamNamePanel subtitleLabel;
    public ChatScreen scoreLabel;
    public ColorPickerPanel timerLabel;
    public TeamPopup popup;
    public ImportSavePanel importPanel;
    public TeamPanel challengeMenu;
    public PlayerProfileDialog challengeInfo;
    public OptionsScreen boostButton;
    public StarsDialog dailyButton;
    public TeamLeaguesScreen rankButton;
    public SeasonEndedScreen tutorialPanel;
    public TeamChallengeDialog musicToggle;
    public GlobalChallengeScreen soundToggle;
    public TeamOptionsScreen vibrationToggle;
    public Tile languageButton;
    public TeamBuildingPanel resetButton;
    public CategoryPanel categoryPanel;
    public TeamActionPanel loadButton;
    public TeamResourcesPanel exportButton;
    public CarActivityPanel importButton;
    public TeamTilesScreen cloudButton;
    public MergeBankScreen shareButton;
    public TeamUpgradePanel rateButton;
    public TeamTokenPanel feedbackButton;
    public PermissionsPanel achievementButton;
    public RewardScreen adPanel;
    public UpgradeButton leaderboardPanel;
    public TutorialScreen challengeList;
    public CloudSaveScreen loginMenu;
    public AccountInfoScreen accountMenu;
    public OptionsRow optionsMenu;
    public PasswordPage teamsMenu;
    public ChangePasswordScreen passwordDialog;
    public DevicesScreen deviceScreen;
    public BackupsScreen backupMenu;
    public RenmeMexEvent cardH;
    public AdTokensPanel dialogA;
    public SpecialOfferPanel dialogB;
    public ChooseEventPanel dialogC;
    public CombineTokensScreen dialogD;
    public CombineEventScreen dialogE;
    public TaskScreen dialogF;
    public BetaPromoDialog dialogG;
    public MasteryPanel dialogH;
    public BarrelMasteryHud dialogI;
    public app.ui.upgrades.UpgradesPanel popupA;
    public app.ui.upgrades.UpgradeButton popupB;
    public app.ui.upgrades.InfoPanel popupC;
    public BoostInfo popupD;
    public ChallengePanel tutorialOverlay;
    // drawn in this order; input goes to the last active one
    private final GameWidget[] elements;

    /**
     * All widgets are built before elements is filled, so the array holds no nulls and the loops
     * below need no null checks. Three of the widgets are built without a game reference.
     */
    public MenuController(GameScreen game) {
        this.game = game;
        upgradesPanel = new BarrelsScreen(game);
        statsPanel = new BarrelPanel(game);
        shopPanel = new PrestigeTab(game);
        inventoryPanel = new UpgradesPanel(game);
        settingsPanel = new TabbedMenuDialog(game);
        helpPanel = new LanguageScreen(game);
        achievementsPanel = new SocialLinksPanel(game);

        leaderboard = new DialogManager(game);
        tooltipPanel = new OptionsDialog(game);
        infoDialogs = new StatusInfoPanel();

        starUpgradeDialog = new UpgradeStarsPanel(game);
        exitButton = new UpgradePanel3(game);
        brickUpgradeDialog = new UpgradePanel2(game);
        restartDialog = new RestartConvertDialog(game);
        titleLabel = new NameEntryScreen(game);
        subtitleLabel = new TeamNamePanel(game);
        scoreLabel = new ChatScreen(game);
        timerLabel = new ColorPickerPanel(game);
        levelInfoPanel = new LevelInfoPanel();
        popup = new TeamPopup(game);
        dailyButton = new StarsDialog(game);
        boostButton = new OptionsScreen(game);
        challengeInfo = new PlayerProfileDialog(game);
        challengeMenu = new TeamPanel(game);
        rankButton = new TeamLeaguesScreen(game);
        tutorialPanel = new SeasonEndedScreen();
        loadButton = new TeamActionPanel(game);
        languageButton = new Tile(game);
        creditsPanel = new OfflineProductionDialog(game);
        resetButton = new TeamBuildingPanel(game);
        cloudButton = new TeamTilesScreen(game);
        shareButton = new MergeBankScreen(game);
        rateButton = new TeamUpgradePanel(game);
        feedbackButton = new TeamTokenPanel(game);
        achievementButton = new PermissionsPanel(game);
        vibrationToggle = new TeamOptionsScreen(game);

        soundToggle = new GlobalChallengeScreen(game);
        musicToggle = new TeamChallengeDialog(game);
        adPanel = new RewardScreen(game);
        categoryPanel = new CategoryPanel(game);
        linkPanel = new LinkPanel(game);
        exportButton = new TeamResourcesPanel(game);
        importPanel = new ImportSavePanel(game);
        importButton = new CarActivityPanel(game);
        leaderboardPanel = new UpgradeButton(game);
        challengeList = new TutorialScreen(game);

        loginMenu = new CloudSaveScreen(game);
        accountMenu = new AccountInfoScreen(game);
        optionsMenu = new OptionsRow(game);
        teamsMenu = new PasswordPage(game);
        passwordDialog = new ChangePasswordScreen(game);
        deviceScreen = new DevicesScreen(game);
        backupMenu = new BackupsScreen(game);
        cardH = new RenmeMexEvent(game);

        dialogA = new AdTokensPanel(game);
        dialogB = new SpecialOfferPanel(game);
        dialogC = new ChooseEventPanel(game);
        dialogD = new CombineTokensScreen(game);
        dialogE = new CombineEventScreen(game);
        dialogF = new TaskScreen(game);
        dialogG = new BetaPromoDialog(game);
        dialogH = new MasteryPanel(game);
        dialogI = new BarrelMasteryHud(game);
        popupA = new app.ui.upgrades.UpgradesPanel(game);
        popupB = new app.ui.upgrades.UpgradeButton(game);
        popupC = new app.ui.upgrades.InfoPanel(game);
        popupD = new BoostInfo(game);

        tutorialOverlay = new ChallengePanel(game);

        // Later entries draw over earlier ones and win input, so creditsPanel is the highest layer
        // and shopPanel the lowest. Moving an entry changes both its stacking and which panel
        // swallows touches.
        elements = new GameWidget[]{shopPanel, upgradesPanel, statsPanel, inventoryPanel, leaderboardPanel, settingsPanel, levelInfoPanel, restartDialog, leaderboard, achievementsPanel, tooltipPanel, helpPanel, linkPanel, challengeMenu, challengeInfo, boostButton, dailyButton, rankButton, vibrationToggle, exportButton, importButton, achievementButton, shareButton, rateButton, feedbackButton, loadButton, languageButton, resetButton, categoryPanel, cloudButton, starUpgradeDialog,
                exitButton, brickUpgradeDialog, infoDialogs, scoreLabel, timerLabel, dialogH, dialogI, popupA, popupB, popupC, popupD, loginMenu, accountMenu, optionsMenu, teamsMenu, passwordDialog, deviceScreen, backupMenu, tutorialOverlay, adPanel, tutorialPanel, musicToggle, soundToggle, dialogC, dialogD, dialogE, dialogF, dialogA, dialogB, importPanel,
                titleLabel, subtitleLabel, dialogG, cardH, popup, challengeList, creditsPanel};
    }

    /**
     * This tests isActive, not isVisible, so a widget that is visible but inactive does not count.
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
     * Closes only the topmost active widget on each call. Returns false when nothing is active,
     * and then no widget is touched.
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

    public void closeAll() {
        for (GameWidget panel : elements) {
            if (panel.isActive()) {
                panel.deactivate();
            }
        }
    }

    /**
     * Drawing checks isVisible rather than isActive, so a visible but inactive widget is still
     * painted. Each widget paints its panel, then its content, then its buttons, so the buttons
     * sit over its own content.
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
     * Only the topmost active widget receives the event. Widgets below it get nothing, even when
     * the point lies outside it. With no widget active the event is dropped.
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
     * Uses the same routing as onPress, with the topmost active widget as the single receiver.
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
     * Uses the same single-receiver routing as onPress.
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
     * Advances every visible widget, active or not, so inactive but visible ones keep progressing.
     * The order matches the drawing order.
     */
    public void tick(long deltaTime) {
        for (GameWidget panel : elements) {
            if (panel.isVisible()) {
                panel.advanceProgress(deltaTime);
            }
        }
    }
}
