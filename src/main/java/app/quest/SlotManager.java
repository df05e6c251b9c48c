/*
 * Keeps a static set of up to four quest slots, saves and restores them as comma-separated text,
 * fills empty slots with generated quests, and routes game events, input and drawing to the quests
 * in them. setGame must be called first, since most methods read game. reset or serialize must run
 * before load, refreshSlots or the input methods, because those two create the slots array.
 * refreshSlots is the central step: it drops expired quests, fires type 4 events once, then
 * refills empty slots from seed and the day number, advancing seed for each quest it makes. The
 * event methods add progress to quests whose type matches the event.
 */
package app.quest;

import app.game2.GameScreen;

public class SlotManager {

    /**
     * Number of slots in use, 3 or 4; refreshSlots sets it from recipe 102, while the array always
     * has room for 4.
     */
    public static int slotCount = 3;
	
	private static GameScreen game;

	/**
	 * Advanced after each quest is made, so two slots filled in the same call get different keys;
	 * it is also saved as the first field of serialize.
	 */
	private static long seed;
    /**
     * Null until reset or serialize creates it; the methods that check for null return quietly in
     * that case.
     */
    private static Quest[] slots;

    /**
     * Static, so type 4 events fire on the first refreshSlots that gets past the availability
     * check in this process, not once per load.
     */
    private static boolean firstRun = true;
	
	public static void fireKind4Events () {
        if (isUnavailable ()) return;
        if (slots == null) return;
        for (int i = 0; i < slotCount; i++) {
            if (slots [i] != null && slots [i].type == 4) {
                slots [i].onNewDay (game);
            }
        }
    }

    public static void updateSlots() {
        if (slots == null) return;
        // Calls claim on every filled slot in use, whatever state its quest is in.
        for (int i = 0; i < slotCount; i++) {
            if (slots [i] != null) {
                slots [i].claim (game);
            }
        }
    }

    public static void touchSlot(GameScreen game, int slot, float px, float py, float sx, float sy, boolean hovered) {
        // Needs the slots array to exist and a slot index from 0 to 3; there is no null check on
        // the array here.
        if (slots [slot] != null) {
            slots [slot].render (game, px, py, sx, sy, hovered);
        }
    }

    public static void dragSlot(GameScreen game, int slot, float px, float py, float sx, float sy) {
        if (slots [slot] != null) {
            slots [slot].renderText (game, px, py, sx, sy);
        }
    }

    public static int countActive () {
        // Counts quests that are complete or not yet started, after refreshSlots has refilled the
        // slots; returns 0 while hasReached60 is false, with no slots, or while unavailable.
        if (!game.game.hasReached60 ()) return 0;
        if (slots == null) return 0;
        if (isUnavailable ()) return 0;
        refreshSlots ();
        
        int r = 0;
        for (int i = 0; i < slotCount; i++) {
            if (slots [i] != null && (slots [i].isComplete () || slots [i].isUnstarted ())) r++;
        }
        return r;
    }

    public static void setGame(GameScreen g) {
        game = g;
    }

    public static boolean isUnavailable () {
        // True until the network reports elapsed time, which blocks refreshing, counting and type
        // 4 events.
        return !game.game.network.hasElapsedTime ();
    }
    
    public static boolean hasType (int i) {
    	for (int i2 = 0; i2 < slotCount; i2++) {
            if (slots [i2] != null && slots [i2].type == i) return true;
        }
        // Type 8 is always reported as present. Type 6 (team challenge) is reported while the
        // player is in no team, even with no matching slot.
        if (i == 8) return true;
        if (i == 6 && game.game.network.team == null) return true;
        return false;
    }

    public static void load (String s) {
    	// Expects the serialize layout: seed, then four entries, e.g. "7,000,Q,000,000,0" fills
    	// only index 1. "000" or "0" marks an empty entry, which leaves that slot as it was; slots
    	// must already exist from reset.
    	String[] q = s.split (",");
		seed = Long.parseLong (q [0]);
		for (int i = 0; i < 4; i++) {
        	if (!q [i + 1].equals ("000") && !q [i + 1].equals ("0")) {
        		slots [i] = new Quest (); slots [i].parse (game, q [i + 1]);
        	}
        }
    }

    public static void notifyType6 (int i) {
    	if (slots == null) return;
        for (int k = 0; k < slotCount; k++) {
            if (slots [k] != null && slots [k].type == 6) {
                slots [k].addProgress (i);
            }
        }
    }
    
    public static void recordClick (int day) {
    	if (slots == null) return;
    	// Every call counts as one type 1 event before the type 8 check below.
    	notifyType (1);
    	for (int k = 0; k < slotCount; k++) {
            // A type 8 quest only progresses when its dayCounter (a barrel level) is the level the
            // merge made.
            if (slots [k] != null && slots [k].type == 8 && slots [k].dayCounter == day + 1) slots [k].addProgress (1);
        }
    	// With recipe 100 unlocked, type 0 quests also call skipSecond on each call.
    	if (game.game.isRecipeUnlocked (100)) {
	    	for (int k = 0; k < slotCount; k++) {
	            if (slots [k] != null && slots [k].type == 0) {
	                slots [k].skipSecond ();
	            }
        	}
    	}
    }
    
    public static void notifyType (int i) {
    	if (slots == null) return;
        for (int k = 0; k < slotCount; k++) {
            if (slots [k] != null && slots [k].type == i) {
                slots [k].addProgress (1);
            }
        }
    }
    
    /** The name GameState uses for notifyType. */
    public static void record (int i) {
        notifyType (i);
    }

    public static void reset () {
    	seed = 0;
    	slots = new Quest [4];
    }
    
    public static String serialize () {
    	StringBuilder builder = new StringBuilder ();
        builder.append (seed);
        builder.append (",");
        // Creating the array here means a save before reset still writes four empty entries, e.g.
        // seed 0 gives "0,000,000,000,000,0".
        if (slots == null) slots = new Quest[4];
        for (int i = 0; i < 4; i++) {
            Quest quest = slots != null ? slots [i] : null;
            builder.append (quest != null ? quest.serialize () : "000");
            builder.append (",");
		}
        // The trailing 0 is a sixth field after the four quests; load never reads it.
        return builder.append ("0").toString ();
    }
    
    public static void forwardInput (int x, int y) {
    	refreshSlots ();
        for (int i = 0; i < slotCount; i++) {
            if (slots [i] != null) slots [i].onHover (x, y);
        }
    }
    
    public static void handleInteraction (GameScreen game, int mouseX, int mouseY) {
        refreshSlots ();
        for (int i = 0; i < slotCount; i++) {
            if (slots [i] != null) {
                int o = slots [i].onClick (game, mouseX, mouseY);
                // Result 1 pays the counter's value into the pool matching the quest's reward kind
                // and puts a default quest in its place; result 2 replaces the quest without
                // payment and advances seed.
                if (o == 1) {
                    if (slots [i].reward == Quest.REWARD_NONE) {
                        game.game.player.addProductionValue (slots [i].counter);
                    } else if (slots [i].reward == Quest.REWARD_GOLD) {
                        game.game.player.gemPool.add (slots [i].counter.getValue ());
                    } else if (slots [i].reward == Quest.REWARD_GEMS) {
                        game.game.player.eventTokens.add (slots [i].counter.getValue ());
                    } else if (slots [i].reward == Quest.REWARD_BOOST) {
                        game.game.player.tokenPool.add (slots [i].counter.getValue ());
                    }
                    slots [i] = QuestFactory.createDefault (game);
                    // refreshSlots may change slotCount in the middle of this loop if recipe 102
                    // is now unlocked.
                    refreshSlots ();
                } else if (o == 2) {
                    seed++;
                    slots [i] = QuestFactory.createDefault (game);
                    refreshSlots ();
                }
            }
        }
    }
    
    public static void refreshSlots() {
        if (isUnavailable ()) return;

        slotCount = game.game.isRecipeUnlocked (102) ? 4 : 3;

        for (int i = 0; i < slotCount; i++) {
            // A quest is dropped only when it is started, unfinished and out of time; unstarted or
            // complete quests stay until they are handled.
            if (slots [i] != null && !slots [i].isUnstarted () && !slots [i].isComplete () && slots [i].getTimeLeft (game) <= 0) {
                slots [i] = null;
            }
        }

        if (firstRun) {
            firstRun = false;
            fireKind4Events ();
        }

        // Empty slots get a new quest derived from the seed and the current entry
        for (int i = 0; i < slotCount; i++) {
            if (slots [i] == null) {
                // Key = (int)(seed * 21) plus the hash of the day count as text; e.g. seed 5 on
                // day 3 gives 105 + "3".hashCode() = 105 + 51 = 156. The same seed and day always
                // give the same key.
                int questKey = (int)(seed * 21) + String.valueOf (game.game.network.getPlayTime () / 86400000L).hashCode ();
                Quest generatedQuest = QuestFactory.generate (game, questKey);
                slots [i] = generatedQuest;
                seed++;
            }
        }
    }
}
