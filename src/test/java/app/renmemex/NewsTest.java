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

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    static String button(String x, String y, String text, String action) {
        return "button{<n>w=400<n>x=" + x + "<n>y=" + y + "<n>h=150<n>text=" + text + "<n>action=" + action + "<n>}<n>";
    }

    /** The news as the server sends them ("61"), through the session's listener. */
    static void serverNews(Device device, String news) throws Exception {
        device.world().weatherSystem.onServerMessage("61", news);
        device.frames(2);
    }

    /** Opens the news from the main menu. */
    static void openNews(Device device) throws Exception {
        tapText(device, "Menu");
        tile(device, "Options", "News");
    }

    // J47
    @Test
    public void serverNewsShowLabelsButtonsAndAWebImage() throws Exception {
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] png = Files.readAllBytes(Paths.get("src/main/assets/drawable/atlas_small.png"));
        web.createContext("/pic.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        web.start();
        try {
            Device device = MainMenuTest.start();
            serverNews(device, "newsversion=7<n>title=Update<n>size=80<n>text{<n>y=150<n>w=1000<n>size=50<n>text=New barrels arrived<n>}<n>"
                    + "image{<n>x=400<n>y=250<n>w=200<n>h=200<n>source=link:http://127.0.0.1:" + web.getAddress().getPort() + "/pic.png<n>}<n>"
                    + button("center", "600", "Close", "do->closedialog"));
            GameState player = device.world().player;
            assertTrue(player.reserved > player.lifetimeTotal);
            openNews(device);
            assertTrue(device.screenTexts().toString(), device.until(() -> device.shows("Update") && device.shows("New barrels arrived") && device.shows("Close"), 2000));
            assertEquals(7, player.lifetimeTotal);
            ImageElement image = (ImageElement) player.clickTracker.items.get(1);
            Field texture = ImageElement.class.getDeclaredField("texture");
            texture.setAccessible(true);
            assertTrue(device.until(() -> {
                try {
                    return texture.get(image) != null;
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }, 5000));
        } finally {
            web.stop(0);
        }
    }

    // J48
    @Test
    public void newsButtonsOpenLinksShareAndClose() throws Exception {
        Device device = MainMenuTest.start();
        serverNews(device, "newsversion=2<n>size=80<n>"
                + button("50", "100", "Web", "openlink->https://news.example/") + button("550", "100", "Rate", "openlink->link:playstore")
                + button("50", "400", "Forum", "openlink->link:reddit") + button("550", "400", "Tell", "share->Scrap->Look at this")
                + button("center", "700", "Bye", "do->closedialog"));
        openNews(device);
        tapText(device, "Web");
        assertEquals("https://news.example/", opened(device));
        tapText(device, "Rate");
        assertEquals("market://details?id=" + device.activity.getPackageName(), opened(device));
        tapText(device, "Forum");
        assertEquals("https://community.example/forum", opened(device));
        tapText(device, "Tell");
        Intent share = shadowOf(device.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Look at this", share.getStringExtra(Intent.EXTRA_TEXT));
        tapText(device, "Bye");
        assertFalse(device.world().hudSystem.linkPanel.isActive());
    }

    // J50
    @Test
    public void promoShowsOnceAndDownloads() throws Exception {
        Device device = MainMenuTest.start();
        device.world().player.requestCount.set(3L);
        BetaPromoDialog promo = device.world().hudSystem.dialogG;
        // the promo comes up for one in two players, and only the first time it is asked for
        for (int tries = 0; !promo.isActive() && tries < 40; tries++) {
            Gdx.files.open("tddialog.data").delete();
            serverNews(device, "showscraptddialog=true");
        }
        assertTrue(promo.isActive());
        tapText(device, "Download");
        assertEquals("market://details?id=com.example.towerdefense", opened(device));
        device.back();
        serverNews(device, "showscraptddialog=true");
        assertFalse(promo.isActive());
    }
}
