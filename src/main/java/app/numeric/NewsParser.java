/*
 * Reads a news description sent as lines joined by "<n>" and turns it into panel settings plus a
 * list of UI elements. parse() clears items and then scans the lines. Top-level key=value lines
 * set title, size and closeable, store the news version on the player and may open the beta promo.
 * Lines starting with text, button or image and containing "{" open a block whose key=value lines
 * fill one TextLabel, DialogButton or ImageElement until a line with "}". Separately, the
 * constructor starts a thread that later asks the host's news panel to compute its size.
 */
package app.numeric;

import app.game2.GameScreen;
import app.ui.DialogButton;
import app.ui.Element;
import app.ui.ImageElement;
import app.ui.TextLabel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class NewsParser {

    /**
     * Screen whose game state (player and HUD) is read and changed while parsing.
     */
    private final GameScreen host;
    /**
     * These defaults stay until a parse sets them, and a later parse only changes the keys it
     * contains, so values from earlier news remain.
     */
    public String title="News";
    public boolean closeable=true;
    public  int size=44;
    /**
     * Elements in the order they appear; rebuilt on each parse and only partly filled if parsing
     * stops early.
     */
    public ArrayList<Element> items=new ArrayList<>();

    /**
     * The news panel is sized on a separate thread 2.5 seconds after construction, and any failure
     * there is only printed.
     */
    public NewsParser(GameScreen screen) {
        host=screen;
        // The sleep runs off the calling thread, so computeSize may run before or after parse()
        // has filled items, depending on when parse is called.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2500);
                    screen.game.hudSystem.newsPanel.computeSize(screen);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void parse(String information) {
        try {
            // The outer loop and the block loops share one iterator, so lines consumed inside a
            // block are not seen again at top level.
            List<String> lines = new ArrayList<>(Arrays.asList(information.split("<n>")));
            // Items are dropped before any line is read, so a failed parse leaves only the
            // elements built before the failure.
            this.items.clear();

            Iterator<String> iterator = lines.iterator();
            while (iterator.hasNext()) {
                // Each key test below is a separate if, so one line can match several of them;
                // trimming lets keys be indented.
                String line = iterator.next().trim();

                // A non-numeric version makes Long.parseLong throw, which ends the whole parse
                // through the catch below.
                if (line.startsWith("newsversion=")) {
                    String value = line.substring("newsversion=".length());
                    // Kept as the newest news version as soon as it is read, even if a later line ends the
                    // parse.
                    host.game.player.reserved = Long.parseLong(value);
                }
                // A top-level size= sets the panel size, while inside a text block the same key
                // sets the font size, because block lines never reach these checks.
                if (line.startsWith("size=")) {
                    String value = line.substring("size=".length());
                    size = Integer.parseInt(value);
                }
                if (line.startsWith("closeable=")) {
                    String value = line.substring("closeable=".length());
                    closeable = Boolean.parseBoolean(value);
                }
                if (line.startsWith("title=")) {
                    String value = line.substring("title=".length());
                    title = value;
                }
                // These keys count only when "true" follows directly; the promo opens after more
                // than 2 requests, or after more than 10 for the second key.
                if (line.startsWith("showscraptddialog=true")) {
                    if (host.game.player.requestCount.get() > 2) {
                        host.game.hudSystem.betaPromo.activate();
                    }
                }
                if (line.startsWith("showscraptddialog2=true")) {
                    if (host.game.player.requestCount.get() > 10) {
                        host.game.hudSystem.betaPromo.activate();
                    }
                }
                // A block header is any line that starts with the word and contains "{", such as
                // "text {"; a top-level "text=..." line without a brace is ignored.
                if (line.startsWith("text") && line.contains("{")) {
                    TextLabel textLabel = new TextLabel();
                    while (true) {
                        // If the closing brace is missing, iterator.next() throws
                        // NoSuchElementException and the outer catch stops the whole parse.
                        line = iterator.next().trim();
                        // The brace test runs before the keys, so a line containing "}" anywhere,
                        // even inside a text= value, ends the block and is not applied.
                        if (line.contains("}")) break;
                        if (line.startsWith("size=")) {
                            String value = line.substring("size=".length());
                            textLabel.fontSize = Integer.parseInt(value);
                        }
                        if (line.startsWith("align=")) {
                            String value = line.substring("align=".length());
                            textLabel.align = value;
                        }
                        if (line.startsWith("x=")) {
                            String value = line.substring("x=".length());
                            textLabel.offsetX = Integer.parseInt(value);
                        }
                        if (line.startsWith("y=")) {
                            String value = line.substring("y=".length());
                            textLabel.offsetY = Integer.parseInt(value);
                        }
                        if (line.startsWith("w=")) {
                            String value = line.substring("w=".length());
                            textLabel.maxWidth = Integer.parseInt(value);
                        }
                        if (line.startsWith("text=")) {
                            String value = line.substring("text=".length());
                            textLabel.text = value;
                        }
                    }
                    // Reached only after a closing line, so a half-read block is never added.
                    this.items.add(textLabel);
                }
                if (line.startsWith("button") && line.contains("{")) {
                    DialogButton button = new DialogButton();
                    while (true) {
                        line = iterator.next().trim();
                        if (line.contains("}")) break;
                        if (line.startsWith("x=")) {
                            String value = line.substring("x=".length());
                            // center uses the width known at this point, so w= must come earlier
                            // in the block: w=200 followed by x=center gives offsetX 400.
                            if (value.equals("center")) {
                                button.offsetX = 500 - (button.width / 2);
                            } else {
                                button.offsetX = Integer.parseInt(value);
                            }
                        }
                        if (line.startsWith("y=")) {
                            String value = line.substring("y=".length());
                            button.offsetY = Integer.parseInt(value);
                        }
                        if (line.startsWith("w=")) {
                            String value = line.substring("w=".length());
                            button.width = Integer.parseInt(value);
                        }
                        if (line.startsWith("h=")) {
                            String value = line.substring("h=".length());
                            button.height = Integer.parseInt(value);
                        }
                        // color, text and action are stored unparsed, exactly as written after the
                        // key.
                        if (line.startsWith("color=")) {
                            String value = line.substring("color=".length());
                            button.color = value;
                        }
                        if (line.startsWith("text=")) {
                            String value = line.substring("text=".length());
                            button.text = value;
                        }
                        if (line.startsWith("action=")) {
                            String value = line.substring("action=".length());
                            button.action = value;
                        }
                    }
                    this.items.add(button);
                }
                if (line.startsWith("image") && line.contains("{")) {
                    ImageElement imageElement = new ImageElement();
                    while (true) {
                        line = iterator.next().trim();
                        if (line.contains("}")) break;
                        if (line.startsWith("x=")) {
                            String value = line.substring("x=".length());
                            imageElement.offsetX = Integer.parseInt(value);
                        }
                        if (line.startsWith("y=")) {
                            String value = line.substring("y=".length());
                            imageElement.offsetY = Integer.parseInt(value);
                        }
                        if (line.startsWith("w=")) {
                            String value = line.substring("w=".length());
                            imageElement.width = Integer.parseInt(value);
                        }
                        if (line.startsWith("h=")) {
                            String value = line.substring("h=".length());
                            imageElement.height = Integer.parseInt(value);
                        }
                        // sx, sy, sw and sh fill the crop fields, while x, y, w and h place and
                        // size the image.
                        if (line.startsWith("sx=")) {
                            String value = line.substring("sx=".length());
                            imageElement.cropX = Integer.parseInt(value);
                        }
                        if (line.startsWith("sy=")) {
                            String value = line.substring("sy=".length());
                            imageElement.cropY = Integer.parseInt(value);
                        }
                        if (line.startsWith("sw=")) {
                            String value = line.substring("sw=".length());
                            imageElement.cropWidth = Integer.parseInt(value);
                        }
                        if (line.startsWith("sh=")) {
                            String value = line.substring("sh=".length());
                            imageElement.cropHeight = Integer.parseInt(value);
                        }
                        if (line.startsWith("source=")) {
                            String value = line.substring("source=".length());
                            imageElement.source = value;
                        }
                        // scale and rotation use Float.parseFloat, so they accept decimals, unlike
                        // the integer keys.
                        if (line.startsWith("scale=")) {
                            String value = line.substring("scale=".length());
                            imageElement.scale = Float.parseFloat(value);
                        }
                        if (line.startsWith("rotation=")) {
                            String value = line.substring("rotation=".length());
                            imageElement.rotation = Float.parseFloat(value);
                        }
                    }
                    this.items.add(imageElement);
                }
            }
        } catch (Exception e) {
            // Any parse error, such as a bad number or a missing brace, is only printed; settings
            // and items read before it are kept.
            e.printStackTrace();
        }
    }
}
