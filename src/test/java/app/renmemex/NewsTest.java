/*
 * Tests the news panel against the game server stub, which publishes news that the game loads at
 * start. startWithNews waits until reserved, the loaded news version, reaches 1, and openNews goes
 * through the menu. The tests check the panel's labels and buttons, a picture fetched over HTTP
 * from a local web server, and the intents the buttons start. They also check a promo dialog
 * expected from the third launch and only once, retried over fresh launches because it does not
 * come up for every launch.
 */
package app.renmemex;

import static app.renmemex.MainMenuTest.opened;
import static app.renmemex.MainMenuTest.tile;
import static app.team.TeamTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.clicker.GameState;
import app.core.Gdx;
import app.ui.ImageElement;
import host.Device;
import host.OnlineTest;

@RunWith(RobolectricTestRunner.class)
public class NewsTest extends OnlineTest {

    /** Starts the game with the server stand-in and waits for the news it publishes (stubs/server/news.txt, whose
     *  version is its last line). */
    Device startWithNews() throws Exception {
        server = Device.server();
        Device device = MainMenuTest.start();
        // The test treats reserved reaching 1 as the news having arrived, allowing up to ten
        // seconds.
        assertTrue(device.until(() -> device.world().player.reserved == 1, 10000));
        return device;
    }

    /** Opens the news from the main menu. */
    static void openNews(Device device) throws Exception {
        tapText(device, "Menu");
        tile(device, "Options", "News");
    }

    @Test
    public void serverNewsShowLabelsButtonsAndAWebImage() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress; a backlog of 0
        // takes the default.
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] png = Files.readAllBytes(Paths.get("src/main/assets/drawable/atlas_small.png"));
        web.createContext("/pic.png", exchange -> {
            // The length is known in advance, so the response is sent with a fixed length, and
            // closing the exchange finishes it.
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        web.start();
        try {
            Device device = startWithNews();
            GameState player = device.world().player;
            // the news' picture is on the web; here a local server hands it out
            ImageElement image = (ImageElement) player.news.items.get(1);
            // The picture is pointed at the local server before the panel opens, so the download
            // goes there.
            image.source = "link:http://127.0.0.1:" + web.getAddress().getPort() + "/pic.png";
            openNews(device);
            assertTrue(device.screenTexts().toString(), device.until(() -> device.shows("News") && device.shows("Golden barrels have arrived!") && device.shows("Read more"), 2000));
            assertFalse(device.shows("There is nothing"));
            // Opening the news marks loaded version 1 as read.
            assertEquals(1, player.lifetimeTotal);
            Field texture = ImageElement.class.getDeclaredField("texture");
            texture.setAccessible(true);
            // texture is read by reflection and polled for up to five seconds until the downloaded
            // picture is set.
            assertTrue(device.until(() -> {
                try {
                    return texture.get(image) != null;
                } catch (IllegalAccessException e) {
                    // The checked exception is rethrown as an AssertionError so the check can stay
                    // inside the polled lambda.
                    throw new AssertionError(e);
                }
            }, 5000));
        } finally {
            // stop(0) shuts the web server down without waiting, even when an assertion fails.
            web.stop(0);
        }
    }

    @Test
    public void newsButtonsOpenLinksShareRateAndClose() throws Exception {
        Device device = startWithNews();
        openNews(device);
        tapText(device, "Read more");
        assertEquals("https://app.example/news/", opened(device));
        tapText(device, "Rate");
        // The rating link targets the running app's own package name.
        assertEquals("market://details?id=" + device.activity.getPackageName(), opened(device));
        tapText(device, "Forum");
        assertEquals("https://community.example/forum", opened(device));
        tapText(device, "Tell");
        // Tell starts a chooser whose wrapped intent, under EXTRA_INTENT, carries the share text.
        Intent share = shadowOf(device.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Try this game", share.getStringExtra(Intent.EXTRA_TEXT));
        tapText(device, "Close");
        assertFalse(device.world().hudSystem.newsPanel.isActive());
    }

    @Test
    public void newsPromoShowsOnceFromTheThirdLaunchAndDownloads() throws Exception {
        Device device = startWithNews();
        // two launches so far, saved
        device.world().player.requestCount.set(2L);
        // autoSave writes the launch count so the next start reads it.
        device.world().player.autoSave();
        // the news' promo key comes up from the third launch, for one in two players, and only the first time
        for (int tries = 0; !device.world().hudSystem.betaPromo.isActive() && tries < 20; tries++) {
            // Each retry closes the game, deletes tddialog.data and starts again. It waits for the
            // file to be written anew before checking the promo, and gives up after 20 launches.
            device.close();
            Gdx.files.open("tddialog.data").delete();
            device = MainMenuTest.start();
            assertTrue(device.until(() -> Gdx.files.open("tddialog.data").exists(), 10000));
        }
        assertTrue(device.world().hudSystem.betaPromo.isActive());
        tapText(device, "Download");
        assertEquals("market://details?id=com.example.towerdefense", opened(device));
        device.close();
        // A fresh launch after the download loads the news again but is expected not to show the
        // promo.
        Device again = new Device();
        assertTrue(again.until(() -> again.world().player.reserved == 1, 10000));
        assertFalse(again.world().hudSystem.betaPromo.isActive());
    }
}
