/*
 * End-to-end team chat tests against a local GameServerStub. inTeam brings a fresh Device online,
 * founds the team "Alpha" and opens the team bar; tap then drives the UI by finding a line in
 * screenTexts and tapping where it is drawn. The static device field lets close shut down both the
 * device and the server in each test's finally block. TeamMapTest and TeamOptionsTest reuse
 * inTeam, tap and close, so a change to them affects those tests too. The tests cover sending,
 * deleting an own log entry, clipboard editing, colour prefixes and the parsing of colour names.
 */
package app.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.net.HealthBarRenderer;
import app.net.SyncSession;
import host.Device;
import server.GameServerStub;

@RunWith(RobolectricTestRunner.class)
public class TeamChatTest {

    /** The device of the running test; each test leaves the app at its end, as a new process would start the next. */
    static Device device;

    /**
     * Called from each test's finally block. device is null when inTeam failed before assigning
     * it. Resetting it to null stops a later test from closing a device that has already been
     * closed. The server is closed last.
     */
    static void close(GameServerStub server) throws java.io.IOException {
        if (device != null)
            device.close();
        device = null;
        server.close();
    }

    /** Starts the game online as "Tester", creates the team "Alpha" as the team list's create button does, closes the tutorial and opens the team bar. */
    public static Device inTeam() throws Exception {
        // a new process starts with fresh statics; the tests share one class loader
        app.challenge.TeamBarPanel.pickedSlot = 0;
        app.challenge.TeamBarPanel.hoverSlot = -1;
        // MapSync keeps map state in statics, which TeamMapTest reads through MapSync's getters.
        app.game.MapSync.resetState();
        // The shared field is assigned before anything else can fail, so close can still shut this
        // device down.
        Device device = TeamChatTest.device = new Device();
        device.world().player.production.purchases.set(1L);
        SyncSession net = device.world().network;
        net.connection.credentials.setName("Tester");
        // Waits up to 30 s for the connection to be ready and for the server to issue a user id,
        // since the team is created only after both.
        assertTrue(device.until(() -> net.isReady() && net.connection.credentials.hasUserId(), 30000));
        net.start2("Alpha");
        // net.team becomes non-null once the server's answer to the team creation has been
        // handled.
        assertTrue(device.until(() -> net.team != null, 10000));
        assertTrue(device.until(device.world().hudSystem.tutorial::isActive, 10000));
        // the first-start tutorial's pages (and any notice after them) close with OK
        for (int i = 0; i < 8 && !device.until(() -> !device.world().hudSystem.isAnyVisible(), 500); i++)
            tap(device, "OK");
        // After up to eight OK taps, each followed by a 500 ms check, the HUD must have been clear
        // within 3 s, or the test fails and lists the screen texts.
        assertTrue(device.screenTexts().toString(), device.until(() -> !device.world().hudSystem.isAnyVisible(), 3000));
        HealthBarRenderer bar = net.sideBar;
        device.tap(bar.layout.x + bar.layout.width / 2, bar.layout.y + bar.layout.height / 2);
        // Returns only once the bar's value has reached its maximum, so callers find the bar in
        // its end state.
        assertTrue(device.until(() -> bar.getValue() >= bar.getMaxValue(), 3000));
        device.frames(2);
        return device;
    }

    /** Waits until a text line reads exactly the given one, then taps where it is drawn. */
    public static void tap(Device device, String text) throws Exception {
        // Screen lines read "x,y text". A line matches when it ends with a space followed by the
        // wanted text, so "OK" matches "120,340 OK" but not "120,340 BOOK".
        assertTrue(text + " not in " + device.screenTexts(), device.until(() -> device.screenTexts().stream().anyMatch(l -> l.endsWith(" " + text)), 5000));
        device.frames(20, true); // lets a widget that opens finish moving in
        // When several lines match, reduce keeps the last one in screenTexts order.
        String line = device.screenTexts().stream().filter(l -> l.endsWith(" " + text)).reduce((a, b) -> b).get();
        String[] at = line.substring(0, line.indexOf(' ')).split(",");
        // Parses the x,y prefix and taps 3 px right of and 4 px below it; for "120,340 OK" the tap
        // goes to (123,344).
        device.tap(Integer.parseInt(at[0]) + 3, Integer.parseInt(at[1]) + 4);
    }

    @Test
    public void writeAChatMessage() throws Exception {
        // Device.server() starts the GameServerStub that the device talks to; the finally block
        // closes both the device and the server.
        GameServerStub server = Device.server();
        try {
            Device device = inTeam();
            tap(device, "Write message");
            assertTrue(device.until(() -> device.shows("Be friendly in the team chat."), 3000));
            tap(device, "OK");
            ChatScreen chat = device.world().hudSystem.chatScreen;
            assertTrue(chat.isActive());
            device.tap(chat.textX + 5, chat.textY + 5);
            device.key("hello");
            tap(device, "OK");
            SyncSession net = device.world().network;
            net.connection.packetLog.logDuration(0L, device.screen());
            // team.logEntries is filled from the server's replies, so a "hello" body there shows
            // the message made the full round trip.
            assertTrue(device.until(() -> net.team.logEntries.stream().anyMatch(e -> "hello".equals(e.getBody())), 5000));
        } finally {
            TeamChatTest.close(server);
        }
    }

    @Test
    public void deleteOwnLogEntryByDoubleTap() throws Exception {
        GameServerStub server = Device.server();
        try {
            Device device = inTeam();
            SyncSession net = device.world().network;
            net.sendOnce("hello");
            net.connection.packetLog.logDuration(0L, device.screen());
            assertTrue(device.until(() -> device.shows("hello"), 5000));
            tap(device, "i");
            device.frames(30, true);
            tap(device, "X");
            assertTrue(device.until(() -> !device.world().hudSystem.isAnyVisible(), 3000));
            // Two taps on the own sender label make the double tap; Yes confirms the deletion.
            tap(device, "Tester:");
            tap(device, "Tester:");
            tap(device, "Yes");
            // left: the founder's joining
            assertEquals(1, net.team.logEntries.size());
            // the stand-in dropped it too: the next poll brings only the newer line
            net.sendOnce("bye");
            net.connection.packetLog.logDuration(0L, device.screen());
            assertTrue(device.until(() -> device.shows("bye"), 5000));
            // Two entries (the joining line and "bye") show that the poll did not bring back the
            // deleted "hello".
            assertEquals(2, net.team.logEntries.size());
        } finally {
            TeamChatTest.close(server);
        }
    }

    /** Holds a finger on the chat box for 400 ms at the given character column of the first line, then lifts it. */
    static void longPress(Device device, ChatScreen chat, float column) throws Exception {
        // Each character is taken to be half a line height wide: with lineHeight 40 and column 2,
        // x is textX + 40. y is the middle of the first line.
        float x = chat.textX + column * chat.lineHeight * 0.5f, y = chat.textY + chat.lineHeight / 2;
        device.touch(android.view.MotionEvent.ACTION_DOWN, x, y);
        device.frames(25, true);
        device.touch(android.view.MotionEvent.ACTION_UP, x, y);
        device.frames(2);
    }

    @Test
    public void copyAndPasteWithTheClipboard() throws Exception {
        GameServerStub server = Device.server();
        try {
            Device device = inTeam();
            ChatScreen chat = device.world().hudSystem.chatScreen;
            chat.activate();
            device.frames(30, true);
            device.key("hello world");
            // Column 2 falls inside "hello", and the copy that follows puts exactly that word on
            // the clipboard.
            longPress(device, chat, 2);
            tap(device, "Copy");
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) device.activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
            assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            // Column 8 falls inside "world". Pasting "hello" there gives "hello hello", which
            // shows that the pasted text replaced the word under the press.
            longPress(device, chat, 8);
            tap(device, "Paste");
            assertEquals("hello hello", chat.inputText.toString());
            // a short tap puts the cursor where it lands
            device.tap(chat.textX + 1, chat.textY + chat.lineHeight / 2);
            device.key("A");
            assertEquals("Ahello hello", chat.inputText.toString());
        } finally {
            TeamChatTest.close(server);
        }
    }

    @Test
    public void writeInColour() throws Exception {
        GameServerStub server = Device.server();
        try {
            Device device = inTeam();
            ChatScreen chat = device.world().hudSystem.chatScreen;
            chat.activate();
            device.frames(30, true);
            // TeamResourcesTest.press presses the chat screen's button held in the field
            // closeButton; the wait that follows shows that this press opens the colour picker.
            TeamResourcesTest.press(device, chat, "closeButton");
            ColorPickerPanel picker = device.world().hudSystem.colorPicker;
            assertTrue(device.until(picker::isActive, 3000));
            device.frames(30, true);
            // The swatch at index 12 is the one that yields the "#color:rainbow" prefix checked
            // below.
            TeamResourcesTest.press(device, picker, "swatches", 12);
            assertTrue(device.until(() -> !picker.isVisible(), 3000));
            device.tap(chat.textX + 5, chat.textY + 5);
            device.key("hi");
            tap(device, "OK");
            SyncSession net = device.world().network;
            net.connection.packetLog.logDuration(0L, device.screen());
            // after the founder's joining
            assertTrue(device.screenTexts().toString(), device.until(() -> net.team.logEntries.size() == 2, 5000));
            // The body stored on the server carries the colour prefix, yet no screen line shows
            // "#color", so the prefix is stripped for display.
            assertTrue(net.team.logEntries.get(1).getBody().startsWith("#color:rainbow"));
            assertTrue(!device.shows("#color"));
        } finally {
            TeamChatTest.close(server);
        }
    }

    // Colour names, in a chat line (as ChatScreen sends them, no space) and in the team description
    @Test
    public void colourNames() throws Exception {
        // PlayerCard is built from a colon-separated record, and setText takes its description.
        app.game.PlayerCard card = new app.game.PlayerCard("id:name:1:10:100:1:<0>");
        // Rows hold the input, the expected display text and the expected colour name (null means
        // not checked). For example, "#color:blue We merge" shows "We merge" with the colour blue.
        // A hex colour is stripped from the text. "teal" is not recognised, so the text stays
        // whole, and "#color:red" with nothing after it also stays whole.
        String[][] descriptions = {{"#color:blue We merge", "We merge", "blue"}, {"#color:rainbow hi", "hi", "rainbow"}, {"#color:0x00ff00 go", "go", null},
                {"#color:teal hi", "#color:teal hi", null}, {"#color:red", "#color:red", null}};
        for (String[] d : descriptions) {
            card.setText(d[0]);
            assertEquals(d[1], card.getDisplayText());
            if (d[2] != null)
                assertEquals(d[2], card.getColorName());
        }
        // ColorTable.text is private, so it is reached through reflection.
        java.lang.reflect.Method text = app.game.ColorTable.class.getDeclaredMethod("text");
        text.setAccessible(true);
        // Chat lines put no space after the colour name, so "#color:bluehi" must show as "hi".
        String[][] lines = {{"#color:bluehi", "hi"}, {"#color:rainbowhi", "hi"}, {"#color:tealhi", "#color:tealhi"}, {"plain", "plain"}};
        for (String[] l : lines)
            assertEquals(l[1], text.invoke(new app.game.ColorTable("1,0,u1,Bob," + app.game.TextCodec.encodeSpecialChars(l[0]), null)));
    }
}
