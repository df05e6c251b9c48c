package app.clicker;

import app.game2.GameScreen;
import app.hud.HudDraw;
import fontrender.Canvas;
import java.util.ArrayList;

/**
 * The storm. While GameState has pending storm items it starts one per interval (startNormal,
 * startShort, startRush or startFixed, by the storm's kind). Each item drifts across the screen
 * from the left; a tap collects it. While any item is on screen the board gets no input and taps
 * come here.
 */
public class AnimalSystem {
    /** Set by GameState when a burst is queued; it then starts items at a shorter interval. */
    public boolean queued;
    private final GameScreen game;
    private final ArrayList<Item> items = new ArrayList<Item>();

    public AnimalSystem(GameScreen game) {
        this.game = game;
    }

    // kind 0 magnet, 1 golden scrap, 2 wrench, 3 steel beam; a rush item moves twice as fast
    public void startNormal() {
        items.add(new Item(0, 1.0f));
    }

    public void startShort() {
        items.add(new Item(1, 1.0f));
    }

    public void startRush() {
        items.add(new Item(2, 2.0f));
    }

    public void startFixed() {
        items.add(new Item(3, 1.0f));
    }

    public boolean isRunning() {
        return !items.isEmpty();
    }

    public boolean isBusy() {
        return isRunning();
    }

    public void reset() {
        items.clear();
        queued = false;
    }

    public void update(long delta) {
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            item.x += item.speed * game.getScreenWidth() * delta / 4000.0f;
            item.age += delta;
            if (item.x > game.getScreenWidth()) {
                items.remove(i);
                i--;
            }
        }
    }

    public void render(Canvas canvas) {
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            float y = item.y + (float) Math.sin(item.age / 300.0) * item.size / 2.0f;
            HudDraw.drawIconSprite(item.x, y, item.size, item.size, (byte) 1, item.kind);
        }
    }

    /** Collects every item under the touch. */
    public void onTouch(int x, int y) {
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            float top = item.y + (float) Math.sin(item.age / 300.0) * item.size / 2.0f;
            if (x >= item.x && x <= item.x + item.size && y >= top && y <= top + item.size) {
                collect(item.kind);
                items.remove(i);
                i--;
            }
        }
    }

    private void collect(int kind) {
        GameState state = game.game.state;
        if (kind == 0) {
            state.addProduction(state.applyBonus(1L));
        } else if (kind == 1) {
            state.production.addPoint();
        } else if (kind == 2) {
            state.goldPool.add(1L);
        } else {
            state.xpPool.add(1L);
        }
    }

    private class Item {
        final int kind;
        final float speed;
        final int size;
        float x;
        final float y;
        long age;

        Item(int kind, float speed) {
            this.kind = kind;
            this.speed = speed;
            size = game.getViewHeight() * 8 / 100;
            x = -size;
            y = game.getViewHeight() * (20 + game.game.state.random.nextInt(50)) / 100.0f;
        }
    }
}
