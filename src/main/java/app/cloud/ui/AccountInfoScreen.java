/*
 * Shows the cloud account panel: this device's label, the device count, how long ago the latest
 * backup was made and from which device, and tappable areas for renaming, the device list,
 * backups, options and log-out. load rebuilds the devices and backups lists from a colon-separated
 * account string, and draw reads those lists every frame, so the panel shows placeholder text
 * until load has run. The tap areas get their bounds inside draw, and onTouchDown arms them so
 * that onTouchUp acts only when a tap is released on an armed area. The list objects themselves
 * are passed on to the device and backup screens.
 */
package app.cloud.ui;

import app.game.TextCodec;
import app.game2.GameScreen;
import app.hud.FormatUtil;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import app.team.NameEntryScreen;
import fontrender.Canvas;

import java.util.ArrayList;

public class AccountInfoScreen extends GameWidget {
    private final GameScreen app;
    /**
     * Account-level name: drawn as the panel heading and sent as the first field of the rename
     * report in changeDeviceName.
     */
    private String deviceName;

    /**
     * The bounds of these five areas are recalculated on every draw, so they follow the widget's
     * current position and size.
     */
    private final PressableArea deviceNameBounds;
    private final PressableArea devicesBounds;
    private final PressableArea backupsBounds;
    private final PressableArea optionsBounds;
    private final PressableArea logOutBounds;

    /**
     * Each entry's account name holds a device id and its label holds the decoded display name,
     * both taken from the first section of the string passed to load.
     */
    private final ArrayList<AccountEntry> devices;
    /**
     * Backups in the order load parsed them; the panel treats the last element as the latest
     * backup.
     */
    private final ArrayList<MessageRow> backups;

    public AccountInfoScreen(GameScreen app) {
        super("accountInfo", 52, 75, true);
        this.app = app;
        deviceNameBounds = new PressableArea();
        devicesBounds = new PressableArea();
        backupsBounds = new PressableArea();
        optionsBounds = new PressableArea();
        logOutBounds = new PressableArea();
        devices = new ArrayList<>();
        backups = new ArrayList<>();
    }

    /**
     * Linear search that relabels only the first entry whose id matches; an unknown id changes
     * nothing.
     */
    private void renameDevice(String deviceId, String deviceLabel) {
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getAccountName().equals(deviceId)) {
                devices.get(i).setLabel(deviceLabel);
                break;
            }
        }
    }

    /**
     * Uses the same lock as load, so it cannot run while load is rebuilding the list. Returns
     * "Error" when this device's id is not in the list, for example before load has run.
     */
    private synchronized String getCurrentDeviceName() {
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getAccountName().equals(app.game.network.getDeviceId())) {
                return devices.get(i).getLabel();
            }
        }
        return "Error";
    }

    /**
     * Returning right after remove(i) means the index shift caused by the removal never affects
     * the loop.
     */
    void removeDevice(String deviceId) {
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getAccountName().equals(deviceId)) {
                devices.remove(i);
                return;
            }
        }
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public void draw(GameScreen screen, Canvas canvas) {
        HudDraw.drawTextColored(50F / 1000 * width, x, y + 17F / 100 * width, width, getDeviceName(), 1, 0.1F, 0.1F, 0.1F);
        //Draw Device name background
        deviceNameBounds.width = 0.54F * width;
        deviceNameBounds.height = 0.13F * width;
        deviceNameBounds.x = x + 0.44F * width;
        deviceNameBounds.y = y + 0.145F * width + 13F / 100 * width;
        HudDraw.drawTextureStretched(screen.assets.atlas, deviceNameBounds.x, deviceNameBounds.y, deviceNameBounds.width, deviceNameBounds.height, 0, 896, 128, 128, 1F);
        //Draw more info string
        devicesBounds.width = 0.30F * width;
        devicesBounds.height = 0.12F * width;
        devicesBounds.y = y + 0.34F * width + 13F / 100 * width;
        devicesBounds.x = x + 0.67F * width;
        HudDraw.drawCard(devicesBounds);
        // Russian, Ukrainian and Spanish use a 0.04×width font instead of 0.05×width for the "more
        // info" label.
        final float moreInfoFont = !LanguageManager.currentLanguage.equals(LanguageManager.russianCode) &&
                !LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode) &&
                !LanguageManager.currentLanguage.equals(LanguageManager.spanishCode) ? 0.05F * width : 0.04F * width;
        HudDraw.drawTextColored(moreInfoFont, devicesBounds.x, devicesBounds.y + 0.37F * devicesBounds.height, devicesBounds.width, LanguageManager.translate("moreInfo"), 1, 1F, 1F, 1F);
        //Draw my device string
        if (LanguageManager.currentLanguage.equals(LanguageManager.russianCode)) {
            HudDraw.drawTextColored(41F / 1000 * height, x + 0.03F * width, y + 0.188F * width + 13F / 100 * width, width, LanguageManager.translate("myDevice") + ":", 8, 0.1F, 0.1F, 0.1F);
        } else if (LanguageManager.currentLanguage.equals(LanguageManager.frenchCode) ||
                LanguageManager.currentLanguage.equals(LanguageManager.spanishCode)) {
            HudDraw.drawTextColored(37F / 1000 * height, x + 0.04F * width, y + 0.189F * width + 13F / 100 * width, width, LanguageManager.translate("myDevice") + ":", 8, 0.1F, 0.1F, 0.1F);
        } else if (LanguageManager.currentLanguage.equals(LanguageManager.polishCode) ||
                LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode) ||
                LanguageManager.currentLanguage.equals(LanguageManager.portugueseCode)) {
            HudDraw.drawTextColored(32F / 1000 * height, x + 0.035F * width, y + 0.192F * width + 13F / 100 * width, width, LanguageManager.translate("myDevice") + ":", 8, 0.1F, 0.1F, 0.1F);
        } else if (LanguageManager.currentLanguage.equals(LanguageManager.italianCode)) {
            HudDraw.drawTextColored(31F / 1000 * height, x + 0.024F * width, y + 0.193F * width + 13F / 100 * width, width, LanguageManager.translate("myDevice") + ":", 8, 0.1F, 0.1F, 0.1F);
        } else {
            HudDraw.drawTextColored(45F / 1000 * height, x + 0.045F * width, y + 0.185F * width + 13F / 100 * width, width, LanguageManager.translate("myDevice") + ":", 8, 0.1F, 0.1F, 0.1F);
        }
        //Draw my device name
        HudDraw.drawTextAligned(48F / 1000 * height, deviceNameBounds.x + 22F * deviceNameBounds.height / 100, deviceNameBounds.y + 35F * deviceNameBounds.height / 100, width, getCurrentDeviceName(), 8);
        //Draw number of devices
        if (LanguageManager.currentLanguage.equals(LanguageManager.spanishCode)) {
            HudDraw.drawTextColored(29F / 1000 * height, x + 0.04F * width, y + 351F / 1000 * width + 13F / 100 * width, width, LanguageManager.translate("deviceAmount1").replace("<amount>", "" + devices.size()), 8, 0.1F, 0.1F, 0.1F);
            HudDraw.drawTextColored(29F / 1000 * height, x + 0.04F * width, y + 411F / 1000 * width + 13F / 100 * width, width, LanguageManager.translate("deviceAmount2").replace("<amount>", "" + devices.size()), 8, 0.1F, 0.1F, 0.1F);
        } else {
            HudDraw.drawTextColored(32F / 1000 * height, x + 0.04F * width, y + 351F / 1000 * width + 13F / 100 * width, width, LanguageManager.translate("deviceAmount1").replace("<amount>", "" + devices.size()), 8, 0.1F, 0.1F, 0.1F);
            HudDraw.drawTextColored(32F / 1000 * height, x + 0.04F * width, y + 411F / 1000 * width + 13F / 100 * width, width, LanguageManager.translate("deviceAmount2").replace("<amount>", "" + devices.size()), 8, 0.1F, 0.1F, 0.1F);
        }
        //Last backup info
        if (backups.size() == 0) {
            HudDraw.drawTextColored(0.04F * width, x, y + 0.64F * width + 13F / 100 * width, width, LanguageManager.translate("noBackupYet"), 1, 0.1F, 0.1F, 0.1F);
        } else {
            // The timestamp is multiplied by 1000 before it is subtracted from getPlayTime(). For
            // example, play time 5,000,000 and timestamp 3,000 pass 2,000,000 to the formatter.
            String passedTime = FormatUtil.formatDurationDetailed(screen.game.network.getPlayTime() -
                    (backups.get(backups.size() - 1).timestamp * 1000L));
            // The backup's message field is used as the id of the device that made it.
            String device = screen.game.hudSystem.accountMenu.getDeviceNameById(backups.get(backups.size() - 1).message);
            if (LanguageManager.currentLanguage.equals(LanguageManager.russianCode) ||
                    LanguageManager.currentLanguage.equals(LanguageManager.spanishCode) ||
                    LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode)) {
                HudDraw.drawTextColored(0.037F * width, x, y + 0.64F * width + 13F / 100 * width, width, LanguageManager.translate("lastBackupInfo").replace("<time>", passedTime).replace("<device>", device), 1, 0.1F, 0.1F, 0.1F);
            } else {
                HudDraw.drawTextColored(0.04F * width, x, y + 0.64F * width + 13F / 100 * width, width, LanguageManager.translate("lastBackupInfo").replace("<time>", passedTime).replace("<device>", device), 1, 0.1F, 0.1F, 0.1F);
            }
        }
        //Draw go to backups
        backupsBounds.width = 0.5F * width;
        backupsBounds.height = 0.15F * width;
        backupsBounds.y = y + 0.73F * width + 13F / 100 * width;
        backupsBounds.x = x + (width - backupsBounds.width) / 2F;
        HudDraw.drawCard(backupsBounds);
        if (LanguageManager.currentLanguage.equals(LanguageManager.polishCode) ||
                LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode) ||
                LanguageManager.currentLanguage.equals(LanguageManager.spanishCode)) {
            HudDraw.drawTextColored(0.04F * width, backupsBounds.x, backupsBounds.y + 40F * backupsBounds.height / 100, backupsBounds.width, LanguageManager.translate("seeBackups"), 1, 1F, 1F, 1F);
        } else if (LanguageManager.currentLanguage.equals(LanguageManager.frenchCode)) {
            HudDraw.drawTextColored(43F / 1000 * width, backupsBounds.x, backupsBounds.y + 39F * backupsBounds.height / 100, backupsBounds.width, LanguageManager.translate("seeBackups"), 1, 1F, 1F, 1F);
        } else {
            HudDraw.drawTextColored(0.05F * width, backupsBounds.x, backupsBounds.y + 37F * backupsBounds.height / 100, backupsBounds.width, LanguageManager.translate("seeBackups"), 1, 1F, 1F, 1F);
        }
        //Draw notification
        HudDraw.setFontScale(0.035F * width);
        screen.assets.textRenderer.setColor(0.1F, 0.1F, 0.1F, canvas.getPaint().alpha);
        screen.assets.textRenderer.drawWrapped(canvas, LanguageManager.translate("cloudSaveBackupInfo").replace("<n>", "\n"),
                x + 0.05F * width, y + 0.97F * width + 13F / 100 * width, 0.9F * width, 1, true);

        // Options and log-out share one row, centred at one quarter and three quarters of the
        // width. With width 1000 their left edges are at x+35 and x+535.
        optionsBounds.width = 0.43F * width;
        optionsBounds.height = 0.10F * width;
        optionsBounds.y = y + 1.18F * width + 13F / 100 * width;
        optionsBounds.x = x + width / 4F - optionsBounds.width / 2F;
        logOutBounds.width = 0.43F * width;
        logOutBounds.height = 0.10F * width;
        logOutBounds.y = y + 1.18F * width + 13F / 100 * width;
        logOutBounds.x = x + width * 3 / 4F - optionsBounds.width / 2F;
        //Draw
        HudDraw.drawCard(optionsBounds);
        HudDraw.drawFrame(logOutBounds);
        HudDraw.drawTextColored(0.044F * width, optionsBounds.x, optionsBounds.y + 0.37F * optionsBounds.height, optionsBounds.width, LanguageManager.translate("options"), 1, 1F, 1F, 1F);
        HudDraw.drawTextColored(0.044F * width, logOutBounds.x, logOutBounds.y + 0.37F * logOutBounds.height, logOutBounds.width, LanguageManager.translate("logOut"), 1, 1F, 1F, 1F);
        HudDraw.setOffsetFromInt(0);
    }

    @Override
    public void onTouchDown(int x, int y) {
        super.onTouchDown(x, y);
        // Every area is tested, so a tap arms any area it falls inside.
        deviceNameBounds.tryPress(x, y);
        devicesBounds.tryPress(x, y);
        backupsBounds.tryPress(x, y);
        optionsBounds.tryPress(x, y);
        logOutBounds.tryPress(x, y);
    }

    @Override
    public void onTouchMove(int x, int y) {
        super.onTouchMove(x, y);
    }

    @Override
    public void onTouchUp(int x, int y) {
        super.onTouchUp(x, y);
        // Each release is checked on its own; an area acts only if its press was armed in
        // onTouchDown.
        if (deviceNameBounds.tryRelease(x, y)) {
            app.game.hudSystem.nameEntry.beginEdit(LanguageManager.translate("deviceName"),
                    LanguageManager.translate("chooseDeviceName") + ":", 15, NameEntryScreen.MODE_STAFF_NAME);
        }
        if (devicesBounds.tryRelease(x, y)) {
            app.game.hudSystem.deviceScreen.setDevices(devices);
        }
        if (backupsBounds.tryRelease(x, y)) {
            app.game.hudSystem.backupMenu.setBackups(backups);
        }
        if (optionsBounds.tryRelease(x, y)) {
            app.game.hudSystem.accountOptions.activate();
        }
        // Sends report "03" with the encoded cloud user id and this device's id joined by ":".
        if (logOutBounds.tryRelease(x, y)) {
            app.game.network.sendReport("03",
                    TextCodec.encodeSpecialChars(app.game.network.getCloudUserId()) + ":" + app.game.network.getDeviceId());
        }
    }

    @Override
    public void advanceProgress(long deltaMs) {
        super.advanceProgress(deltaMs);
    }

    /**
     * Sends report "08" with the encoded account name, this device's id and the encoded new name.
     * It then relabels this device in the local list straight away, without waiting for any reply.
     */
    public void changeDeviceName(String name) {
        app.game.network.sendReport("08",
                TextCodec.encodeSpecialChars(deviceName) + ":" + app.game.network.getDeviceId() + ":" + TextCodec.encodeSpecialChars(name));
        renameDevice(app.game.network.getDeviceId(), name);
    }

    /**
     * Same search as getCurrentDeviceName, but an id with no match gives "Unknown" instead of
     * "Error".
     */
    String getDeviceNameById(String deviceId) {
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getAccountName().equals(deviceId)) {
                return devices.get(i).getLabel();
            }
        }
        return "Unknown";
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Expects "devices:backups". Devices are separated by ";" and each is "id,encodedName";
     * backups are separated by ";" and each one is parsed by MessageRow. For example,
     * "a1,Phone;b2,Tablet:" yields two devices and no backups, because split drops the trailing
     * empty section. A device entry without a comma throws ArrayIndexOutOfBoundsException.
     */
    public synchronized void load(String accountData) {
        super.activate();
        // Clearing both lists first means a reload replaces the old entries instead of adding to
        // them.
        devices.clear();
        backups.clear();
        String[] info = accountData.split(":");
        //Devices
        if (info.length > 0 && info[0].length() > 0) {
            for (String device : info[0].split(";")) {
                //Code
                //Name
                devices.add(new AccountEntry(
                        device.split(",")[0],
                        TextCodec.decodeSpecialChars(device.split(",")[1])
                ));
            }
        }
        //Backups
        if (info.length > 1 && info[1].length() > 0) {
            for (String backup : info[1].split(";")) {
                backups.add(new MessageRow(backup));
            }
        }
        // In BackupsScreen, requestBackup only sets a flag that scrolls the list to its end on the
        // next frame where progress is 200.
        app.game.hudSystem.backupMenu.requestBackup();
    }
}
