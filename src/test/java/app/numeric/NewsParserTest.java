/*
 * Feeds `NewsParser.parse` news text whose lines are split by "<n>" and checks what it reads.
 * Top-level keys go into the parser's title, size and closeable flag, and the news version goes
 * into `player.reserved`. "text", "button" and "image" blocks become `TextLabel`, `DialogButton`
 * and `ImageElement` items in order. A later parse replaces the items but keeps the keys it does
 * not name, and a broken input ends the parse with what was read so far.
 */
package app.numeric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.clicker.GameState;
import app.ui.DialogButton;
import app.ui.ImageElement;
import app.ui.TextLabel;
import host.Device;

@RunWith(RobolectricTestRunner.class)
public class NewsParserTest {

    // Top-level keys, the three kinds of block, a centred button, the keys a block's closing line holds
    @Test
    public void newsParseIntoPanelItems() throws Exception {
        Device device = new Device();
        GameState player = device.world().player;
        NewsParser news = player.news;
        // The spaces around "newsversion=12" are allowed, and the version ends up in
        // `player.reserved`.
        news.parse(" newsversion=12 <n>title=Hello<n>size=70<n>closeable=false<n>"
                + "text{<n>x=10<n>y=20<n>w=500<n>size=40<n>align=left<n>text=a=b<n>}<n>"
                + "button{<n>w=300<n>x=center<n>y=600<n>h=120<n>color=green<n>text=Go<n>action=share->t->x<n>} title=Ignored<n>"
                + "image{<n>x=1<n>y=2<n>w=3<n>h=4<n>sx=5<n>sy=6<n>sw=7<n>sh=8<n>source=icons<n>scale=1.5<n>rotation=90<n>}");
        assertEquals(12, player.reserved);
        assertEquals("Hello", news.title);
        assertEquals(70, news.size);
        assertFalse(news.closeable);
        assertEquals(3, news.items.size());
        TextLabel text = (TextLabel) news.items.get(0);
        assertEquals("a=b 10 20 500 40 left", text.text + " " + text.offsetX + " " + text.offsetY + " " + text.maxWidth + " " + text.fontSize + " " + text.align);
        DialogButton button = (DialogButton) news.items.get(1);
        // With "x=center" and a width of 300, `offsetX` is 350, which is (1000 − 300) / 2.
        assertEquals("Go green share->t->x 350 600 300 120", button.text + " " + button.color + " " + button.action + " " + button.offsetX + " " + button.offsetY + " " + button.width + " " + button.height);
        ImageElement image = (ImageElement) news.items.get(2);
        // Scale and rotation are read as floats, so rotation prints as "90.0".
        assertEquals("icons 1 2 3 4 5 6 7 8 1.5 90.0", image.source + " " + image.offsetX + " " + image.offsetY + " " + image.width + " " + image.height + " "
                + image.cropX + " " + image.cropY + " " + image.cropWidth + " " + image.cropHeight + " " + image.scale + " " + image.rotation);
    }

    // A new parse replaces the items but keeps the title and size it does not name; an unclosed
    // block or a bad number ends the parse and keeps what was read
    @Test
    public void laterAndBrokenNews() throws Exception {
        Device device = new Device();
        NewsParser news = device.world().player.news;
        news.parse("title=First<n>size=60<n>text{<n>text=one<n>}");
        // The button block is never closed, so it is dropped and only the "two" text is kept.
        news.parse("text{<n>text=two<n>}<n>button{<n>text=Ok");
        // Neither title nor size is named in the second parse, so both keep their first values.
        assertEquals("First", news.title);
        assertEquals(60, news.size);
        assertEquals(1, news.items.size());
        assertEquals("two", ((TextLabel) news.items.get(0)).text);
        // "size=big" is not a number and ends the parse, so the title "Never" is never read.
        news.parse("text{<n>text=three<n>}<n>size=big<n>title=Never");
        assertEquals(1, news.items.size());
        assertEquals("First", news.title);
        // The closeable flag is true here because no parse on this device set it to false.
        assertTrue(news.closeable);
    }
}
