/*
 * Drives the Android launcher of the game under Robolectric through Device: each test launches the
 * launcher activity, runs frames, taps texts found in the last drawn frame, then checks started
 * intents, dialogs, shadowed system services or files that broadcast receivers wrote. start() and
 * tapText() form the common path, and tapText only taps a text once it has held one position for
 * two frames running. GameScreen's crashed flag, the ad fill setting and the billing store are
 * static and outlive a test in this JVM, so the @After method puts them back after every test.
 * Tests that need the consent form or euro prices run with German qualifiers.
 */
package com.fentara.clicker.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import com.android.billingclient.api.BillingClient;

import app.game2.GameScreen;
import app.team.NameEntryScreen;
import host.Device;
import server.GameServerStub;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    /**
     * The Robolectric application, used to read resources and private files and to send broadcasts
     * without going through an activity.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void forgetTheStoreAndTheEeaMark() throws Exception {
        // The store, the ad fill and GameScreen.markCrashed() are static: later tests in this JVM start afresh.
        java.lang.reflect.Field crashed = GameScreen.class.getDeclaredField("crashed");
        crashed.setAccessible(true);
        crashed.set(null, false);
        d2.b_2.noFill(0);
        BillingClient.resetStore();
    }

    /**
     * Tests that must look at the consent form before any tap build their Device themselves
     * instead of calling this.
     */
    private static Device start() throws Exception {
        Device device = new Device();
        tapText(device, "X", 0); // closes the tutorial, which slides in on the wall clock
        return device;
    }

    /** Taps the last drawn (topmost) text that equals the given one, dy pixels below it, once it has stopped moving. */
    private static void tapText(Device device, String text, int dy) throws InterruptedException {
        // at holds the "x,y" of the last match in the current frame, and last holds the match from
        // the frame before, so a panel sliding in at 100,40 and then 100,60 is not tapped until
        // the same position shows twice.
        String at = null;
        // Gives up after 200 frames, about 3.2 seconds of wall clock at 16 ms a frame, and fails
        // with everything that was on screen.
        for (int frame = 0; frame < 200; frame++) {
            String last = at;
            at = null;
            // Each line reads "x,y text". Splitting with a limit of 2 keeps inner spaces, so "Ad
            // Options" matches as a whole, and later matches overwrite earlier ones, so the
            // topmost text wins.
            for (String line : device.screenTexts())
                if (line.split(" ", 2)[1].equals(text))
                    at = line.split(" ", 2)[0];
            if (at != null && at.equals(last)) {
                String[] xy = at.split(",");
                // dy moves the tap vertically, so -36 lands above the text.
                device.tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]) + dy);
                // Five more frames let the tap take effect before the caller checks anything.
                device.frames(5);
                return;
            }
            // Frames run in real time so that animations driven by the wall clock move on.
            device.frames(1, true);
        }
        fail(text + " not on screen: " + device.screenTexts());
    }

    private static void openOptions(Device device) throws InterruptedException {
        tapText(device, "Menu", 0);
        tapText(device, "Options", -36); // the label sits under its tile
    }

    /**
     * Pops the next started intent from the shadow, so each call consumes one; it gives null when
     * nothing was started.
     */
    private static Intent started(Device device) {
        return shadowOf(device.activity).getNextStartedActivity();
    }

    /**
     * Reads the launcher AdBridge's private adManager by reflection; its settings record the
     * consent answer in nonPersonalized.
     */
    private static ConsentHelper consent(Device device) throws Exception {
        java.lang.reflect.Field ads = AdBridge.class.getDeclaredField("adManager");
        ads.setAccessible(true);
        return ((AdManager) ads.get(((AndroidLauncher) device.activity).adBridge)).settings;
    }

    /**
     * Returns only the first line of a file in the app's private files directory.
     */
    private String file(String name) throws Exception {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(app.openFileInput(name)))) {
            return reader.readLine();
        }
    }

    // The launcher hands the game the language of the app's own resources
    @Test
    public void languageComesFromTheAppsOwnResources() {
        // With no locale qualifier the default resources apply.
        assertEquals("EN", app.getString(R.string.language));
    }

    @Test
    public void reSignedApkIsRefusedEvenAsADebugBuild() throws Exception {
        // The package manager now reports a single signature that is not the app's own. The
        // debuggable flag shows that a debug build does not bypass the check.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("30820122300d06092a864886f70d01010105")};
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // Building the Device launches the activity, which runs the check.
        new Device();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void eeaUserAnswersTheConsentFormAtFirstStartThenAnAdLoads() throws Exception {
        // start() is not used here, because its tap would come while the form is still open.
        Device device = new Device();
        device.frames(10);
        AndroidLauncher launcher = (AndroidLauncher) device.activity;
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        // No ad is loaded while the form is still waiting for an answer.
        assertFalse(launcher.isRewardedAdReady());
        // The negative button chooses non-personalized ads; answering lets the first ad load.
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        device.frames(5);
        assertTrue(launcher.isRewardedAdReady());
        assertTrue(consent(device).nonPersonalized);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void adOptionsInTheOptionsReopenTheConsentForm() throws Exception {
        Device device = start();
        // The form from the first start is still the latest dialog after start() closed the
        // tutorial.
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // The first answer is the positive one, so the later non-personalized setting can only
        // come from the reopened form.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tapText(device, "Menu", 0);
        // The German locale turns the menu label into Optionen, while Ad Options stays in English.
        tapText(device, "Optionen", -36);
        tapText(device, "Ad Options", 0);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog built anew, not the first one still lingering.
        assertNotSame(first, again);
        assertTrue(again.isShowing());
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        device.frames(5);
        assertTrue(consent(device).nonPersonalized);
    }

    // consent rules: outside the EEA no form and no Ad Options; an answer given once is not asked again
    @Test
    public void consentIsAskedOnlyInTheEeaAndOnlyOnce() throws Exception {
        Device device = new Device();
        device.frames(10);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(((AndroidLauncher) device.activity).isRewardedAdReady());
        assertFalse(device.screen().isCrashed());
        device.close();

        // Changing the qualifiers in the middle of the test gives the next Device a German locale.
        RuntimeEnvironment.setQualifiers("de-rDE");
        device = new Device();
        device.frames(10);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.close();
        // Clears the latest dialog, so the null check below can only see a dialog from the third
        // start.
        ShadowAlertDialog.reset();
        // A third start in the same app has to read back the answer that the second start stored.
        device = new Device();
        device.frames(10);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(((AndroidLauncher) device.activity).isRewardedAdReady());
        assertTrue(device.screen().isCrashed());
    }

    @Test
    public void rewardedAdIsShownAndEarnsTheRewardOrIsReportedUnavailable() throws Exception {
        d2.b_2.noFill(1); // the ad network has no ad for the first load
        Device device = start();
        AndroidLauncher launcher = (AndroidLauncher) device.activity;
        // The first load found no ad, so nothing is ready yet.
        assertFalse(launcher.isRewardedAdReady());
        game.reward.RewardTimer rewards = device.world().rewardSystem;
        // Brings up the reward offer whose Yes! button is tapped next; 20 frames let it appear.
        rewards.updateReward();
        device.frames(20);
        tapText(device, "Yes!", 0);
        assertFalse(rewards.showing); // reported unavailable: no reward, and a new load
        // State 0: no reward event is running.
        assertEquals(0, rewards.activeState());
        // Reporting the ad as unavailable starts a new load, and that second load fills.
        assertTrue(launcher.isRewardedAdReady());

        rewards.updateReward();
        device.frames(20);
        tapText(device, "Yes!", 0);
        assertFalse(rewards.showing);
        assertEquals(1, rewards.activeState()); // shown and earned: the reward runs
        assertTrue(launcher.isRewardedAdReady());
    }

    @Test
    public void tokenPackIsBoughtOnlyWhenThePurchaseIsPaid() throws Exception {
        Device device = start();
        // Opens the token pack panel, whose middle pack is labelled 225.
        device.world().hudSystem.adTokens.activate();
        device.frames(20);
        tapText(device, "225", 0);
        device.frames(20, true);
        // The store did not pay the first purchase, so the pool stays at 0.
        assertEquals(0, device.world().player.tokenPool.get());
        // Makes the store complete the next purchase, so the same tap now pays out.
        BillingClient.payNextPurchase();
        tapText(device, "225", 0);
        assertTrue(device.until(() -> device.world().player.tokenPool.get() == 225, 3000));
    }

    // Each pack's product gives its amount of tokens
    @Test
    public void completedPurchasesGive40Or225Or500Tokens() throws Exception {
        Device device = start();
        // Running totals: 40, then 40 + 225 = 265, then 265 + 500 = 765.
        long[] after = {40, 265, 765};
        for (int pack = 0; pack < 3; pack++) {
            BillingClient.payNextPurchase();
            // With the pack index, setLevel starts that pack's purchase without going through the
            // panel.
            device.screen().listener.setLevel(pack);
            // Copied into a final local so that the lambda can capture it.
            long expected = after[pack];
            // The message is the pack index, so a failure names the pack.
            assertTrue(pack + "", device.until(() -> device.world().player.tokenPool.get() == expected, 3000));
        }
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void tokenPacksShowTheStorePrices() throws Exception {
        Device device = start();
        device.world().hudSystem.adTokens.activate();
        // German formatting puts a comma and a no-break space before the euro sign. The prices
        // arrive from the store after the panel opens, hence the wait.
        assertTrue(device.until(() -> device.shows("0,99\u00a0€") && device.shows("4,99\u00a0€") && device.shows("9,99\u00a0€"), 3000));
    }

    @Test
    public void unconsumedPurchaseIsRedeemedOnResume() throws Exception {
        Device device = start();
        // The product is owned but not consumed, as when a purchase was paid while the app was
        // away.
        BillingClient.ownPurchase("ad_tokens_3");
        // Resuming the activity makes the launcher look for such purchases and redeem them, 500
        // tokens for this product.
        device.controller.pause().resume();
        assertTrue(device.until(() -> device.world().player.tokenPool.get() == 500, 3000));
    }

    @Test
    public void saveExportCodeFromTheServerIsShared() throws Exception {
        // Started before the game, so the system properties point the game's connection at this
        // server.
        GameServerStub server = Device.server();
        try {
            Device device = start();
            assertTrue(device.until(() -> device.world().network.isReady(), 10000));
            openOptions(device);
            tapText(device, "Save export", 0);
            assertTrue(device.until(() -> shadowOf(device.activity).peekNextStartedActivity() != null, 10000));
            Intent chooser = started(device);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            // The code has exactly twelve word characters.
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).matches("\\w{12}"));
        } finally {
            // Closed in finally so that a failed assertion does not leave the port open.
            server.close();
        }
    }

    @Test
    public void notificationReceiverPostsTheNotificationItCarries() {
        Notification notification = new Notification.Builder(app, "offline").setContentTitle("Offline production")
                .setSmallIcon(android.R.drawable.ic_dialog_info).build();
        // An explicit broadcast to the receiver that carries the id 7 and the notification as
        // extras.
        app.sendBroadcast(new Intent(app, NotificationReceiver.class)
                .putExtra(NotificationReceiver.notificationIdExtra, 7)
                .putExtra(NotificationReceiver.notificationExtra, notification));
        // The receiver runs on the main looper, so idling it delivers the broadcast before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Finding the notification under id 7 shows that the receiver used the id from the extra.
        assertEquals("Offline production",
                shadowOf(manager).getNotification(7).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void shutdownTimeIsRecorded() throws Exception {
        long before = System.currentTimeMillis();
        // The receiver writes "elapsedRealtime/wall clock" to shutdowntime.data.
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        shadowOf(Looper.getMainLooper()).idle();
        String[] times = file("shutdowntime.data").split("/");
        // The simulated clock does not move during idle(), so the stored value must equal it
        // exactly.
        assertEquals(android.os.SystemClock.elapsedRealtime(), Long.parseLong(times[0]));
        assertTrue(Long.parseLong(times[1]) >= before);
    }

    @Test
    public void installReferrerIsRecorded() throws Exception {
        // The receiver stores the referrer extra as the first line of ref.data.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=forum"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("utm_source=forum", file("ref.data"));
    }

    @Test
    public void privacyPolicyOpensInTheBrowser() throws Exception {
        Device device = start();
        openOptions(device);
        tapText(device, "Privacy Policy", 0);
        Intent view = started(device);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://app.example/privacy-policy/"), view.getData());
    }

    /** The news that the server stand-in publishes (stubs/server/news.txt) come after the start; the player opens News
     *  from the menu. The connection outlives the closed server. */
    private static Device openNews() throws Exception {
        // The server is closed in finally once News is open, and the game keeps what it has
        // already received.
        GameServerStub server = Device.server();
        try {
            Device device = start();
            // A reserved value above zero is taken as the sign that the server has answered.
            assertTrue(device.until(() -> device.world().player.reserved > 0, 10000));
            tapText(device, "Menu", 0);
            tapText(device, "News", -36);
            return device;
        } finally {
            server.close();
        }
    }

    @Test
    public void newsForumButtonOpensTheForum() throws Exception {
        Device device = openNews();
        tapText(device, "Forum", 0);
        Intent view = started(device);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://community.example/forum", view.getDataString());
    }

    @Test
    public void newsRateButtonOpensTheGamesOwnStorePage() throws Exception {
        Device device = openNews();
        tapText(device, "Rate", 0);
        // The first tap asks the store app for the game's own listing.
        assertEquals("market://details?id=com.fentara.clicker.android", started(device).getDataString());
        // With no store app, the web listing opens.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.fentara.clicker.android"));
        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // A browser now resolves the web listing.
        shadowOf(device.activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With activity checks on, starting an intent that no activity handles throws, so the
        // market intent fails and the game falls back to the web listing.
        shadowOf(device.activity.getApplication()).checkActivities(true);
        tapText(device, "Rate", 0);
        assertEquals(web.getDataString(), started(device).getDataString());
    }

    @Test
    public void newsShareButtonSharesTextThroughTheChooser() throws Exception {
        Device device = openNews();
        tapText(device, "Tell", 0);
        Intent chooser = started(device);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Scrap", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Try this game", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void betaPromoOpensTheOtherAppsStorePage() throws Exception {
        Device device = start();
        // The promotion comes to half of the players, once: each try starts as one who has not seen it.
        for (int tries = 0; tries < 40 && !device.world().hudSystem.betaPromo.isActive(); tries++) {
            new java.io.File(device.activity.getFilesDir(), "tddialog.data").delete();
            device.world().hudSystem.betaPromo.activate();
        }
        device.frames(30);
        tapText(device, "Download", 0);
        Intent view = started(device);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString(), view.getDataString().startsWith("market://details?id="));
    }

    @Test
    public void keyboardShowsWhileANameIsTypedAndHidesOnEnter() throws Exception {
        Device device = start();
        InputMethodManager keyboard = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        device.world().hudSystem.nameEntry.beginEdit("Team", "Team name:", 20, NameEntryScreen.MODE_TEAM_NAME);
        device.frames(5);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // ENTER is a named key, so Device sends it as a down and up key event rather than as typed
        // characters.
        device.key("ENTER");
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }
}
