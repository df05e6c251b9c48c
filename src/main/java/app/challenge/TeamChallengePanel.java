/*
 * Draws and handles touches for a team challenge screen inside a TeamBarPanel. load parses a
 * colon-separated server string into an end time, a reward total, six offered task ids, the chosen
 * task, its progress and a state flag. Each draw call then renders one of several views: a level
 * lock, the six offered tasks, the chosen task with its progress bar, a countdown to the next
 * challenge, or a loading label. Draw also advances counters that call finish, which logs player
 * info through the session's packet log once per load. Touch moves press the visible areas, and
 * touch ups act on them; addProgress and reset change the chosen task's progress between loads.
 */
package app.challenge;

import app.core.Gdx;
import app.game2.GameScreen;
import app.hud.FormatUtil;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import app.net.SyncSession;
import app.numeric.MaskedLong;
import app.numeric.TaskConfig;
import graphics.Paint;
import fontrender.Canvas;
import fontrender.Texture;
import fontrender.TextBounds;

/**
 * Shared state: load writes the parsed fields, draw reads them and lays out the pressable areas,
 * and the touch handlers hit-test those areas using the geometry set by the last draw call.
 */
public class TeamChallengePanel extends TeamBarPanel
{
    /**
     * -1 means no task is chosen. The raw value indexes score and cost, and the value divided by 3
     * is the group index used for titles, frames, descriptions and rewards.
     */
    public MaskedLong currentTask;
    /**
     * -1 marks progress as not yet loaded. load copies the server value only while this is -1, so
     * progress added locally survives later loads until reset.
     */
    public MaskedLong progress;
    /**
     * When this is 0 and a task is chosen, the reward box is laid out, labelled and made
     * pressable, and releasing it logs player state.
     */
    public int state;
    /**
     * Holds the progress value copied in when progress was first loaded after construction or
     * reset.
     */
    public long claimed;
    private boolean active;
    /**
     * Set by the load marker strings, by a parse failure and by finish. It stops both draw
     * counters and makes finish return early.
     */
    private boolean ended;
    /**
     * Compared against network.getPlayTime(), so it uses the same units as that play time.
     */
    private long endTime;
    /**
     * Equals endTime minus the current play time and is refreshed by load and by every draw call.
     * A value at or above the challenge length is treated as the wait before the next challenge.
     */
    private long remaining;
    /**
     * Counts draw calls since the last load. Once it passes 180, draw calls finish.
     */
    private long ticks;
    /**
     * Drives the fade-in alpha and is clamped to 15. It is only reset in the constructor, so the
     * fade plays once per panel instance.
     */
    private long elapsedTicks;
    private final int duration;
    private final PressableArea teamBox;
    private final PressableArea[] taskBoxes;
    private final PressableArea activityBox;
    private final PressableArea rewardBox;
    /**
     * Shown as the value on the score panel whose maximum is the fixed 50000.
     */
    private long rewardTotal;
    /**
     * Holds the six offered task ids. They are used like currentTask: the raw id gives score, and
     * the id divided by 3 gives the group.
     */
    private final long[] taskTimes;
    /**
     * Set once a load gets past the marker checks. addProgress ignores progress until it is true.
     */
    private boolean hasData;
    
    public TeamChallengePanel(final GameScreen context, final SyncSession session) {
        super(context, session);
        this.currentTask = new MaskedLong();
        // -1 here is the unloaded marker that lets the first successful load take the server
        // progress.
        this.progress = new MaskedLong(-1L);
        this.state = 1;
        this.claimed = -1L;
        this.active = false;
        this.ended = false;
        this.ticks = 0L;
        this.elapsedTicks = 0L;
        this.duration = 432000000;
        this.teamBox = new PressableArea();
        // Six areas match the loops in drawing and input, which are hard-coded to 6 and form a
        // grid of three columns and two rows.
        this.taskBoxes = new PressableArea[6];
        this.taskTimes = new long[6];
        for (int i = 0; i < this.taskBoxes.length; ++i) {
            this.taskBoxes[i] = new PressableArea();
        }
        this.activityBox = new PressableArea();
        this.rewardBox = new PressableArea();
    }
    
    /**
     * Draws one card for the chosen task at the same size as a grid cell (25% by 35% of the view
     * width), centred horizontally and at the first grid row's height. Below the card it draws the
     * progress bar, an optional cancel box and the description.
     */
    private void drawCurrentTask(final Canvas canvas) {
        final int x = TeamBarPanel.originX + TeamBarPanel.viewWidth / 2 - TeamBarPanel.viewWidth * 25 / 100 / 2;
        final int y = TeamBarPanel.viewWidth * 52 / 100;
        final int width = TeamBarPanel.viewWidth * 25 / 100;
        final int height = TeamBarPanel.viewWidth * 35 / 100;
        final float left = x;
        final float top = y;
        final float boxWidth = width;
        final float boxHeight = height;
        final byte visualState = 0;
        HudDraw.drawIconSprite(left, top, boxWidth, boxHeight, visualState, 3);
        // The inset is one twentieth of the width; for example, a width of 200 gives an inset of
        // 10 and an inner sprite 180 wide.
        final int inset = width / 20;
        final byte visualState2 = 0;
        HudDraw.drawIconSprite(left, top, boxWidth, boxHeight, visualState2, 1);
        final int insetTwice = inset * 2;
        final byte visualState3 = 0;
        HudDraw.drawIconSprite(x + inset, y + inset, (float)(width - insetTwice), (float)(height - insetTwice), visualState3, 4);
        // The frame image is a square as wide as the card, pushed down 18% of the width, and
        // chosen by group (currentTask / 3).
        TaskConfig.drawFrame(this.context, left, top + 0.18f * boxWidth, boxWidth, boxWidth, (int)this.currentTask.get() / 3, 0.6f);
        // Scores below 100 place the icon at 58% of the width instead of 65%, matching the shorter
        // number printed at the same height at 116.
        if (TaskConfig.getScore((int)this.currentTask.get()) < 100) {
            HudDraw.drawTextureRegion(this.context.assets.iconAtlas, left + 0.58f * boxWidth, top + 1.06f * boxWidth, boxWidth / 4.0f, boxWidth / 4.0f, 512, 896, 128, 128, 0.0f, 1.0f);
        }
        else {
            HudDraw.drawTextureRegion(this.context.assets.iconAtlas, left + 0.65f * boxWidth, top + 1.06f * boxWidth, boxWidth / 4.0f, boxWidth / 4.0f, 512, 896, 128, 128, 0.0f, 1.0f);
        }
        // The reward box bounds are only set in state 0. These are the same bounds onTouchMove and
        // onTouchUp test, so touches use the last layout drawn here.
        if (this.state == 0) {
            final PressableArea rewardBox = this.rewardBox;
            rewardBox.width = TeamBarPanel.viewWidth * 0.4f;
            rewardBox.height = TeamBarPanel.rowHeight * 0.9f;
            rewardBox.x = TeamBarPanel.originX + ((TeamBarPanel.viewWidth - rewardBox.width) / 2.0f);
            rewardBox.y = this.context.getViewHeight() * 0.55f;
            HudDraw.drawFrame(rewardBox);
        }
        final int barWidth = TeamBarPanel.viewWidth * 70 / 100;
        final int barHeight = TeamBarPanel.viewWidth * 8 / 100;
        // The bar uses the task's cost as its total and the current progress as its filled amount.
        HudDraw.drawRatioPanel(TeamBarPanel.originX + TeamBarPanel.viewWidth / 2 - barWidth / 2, TeamBarPanel.viewWidth * 103 / 100, barWidth, barHeight, (int)TaskConfig.getCost((int)this.currentTask.get()), (int)this.progress.get());
        if (this.state == 0) {
            final float cancelTextSize = this.context.getViewHeight() * 25 / 1000.0f;
            final PressableArea rewardBox2 = this.rewardBox;
            HudDraw.drawText(cancelTextSize, rewardBox2.x, rewardBox2.y + rewardBox2.height * 35.0f / 100.0f, rewardBox2.width, LanguageManager.translate("cancel"));
        }
        // Title size depends on the current language. At a view height of 1000 it gives 20 by
        // default, 17 for French, 16 for Russian or Italian, and 18 for Polish, Portuguese or
        // Ukrainian.
        float titleSize;
        if (!LanguageManager.currentLanguage.equals(LanguageManager.polishCode) && !LanguageManager.currentLanguage.equals(LanguageManager.portugueseCode) && !LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode)) {
            if (LanguageManager.currentLanguage.equals(LanguageManager.frenchCode)) {
                titleSize = this.context.getViewHeight() * 17 / 1000.0f;
            }
            else if (!LanguageManager.currentLanguage.equals(LanguageManager.russianCode) && !LanguageManager.currentLanguage.equals(LanguageManager.italianCode)) {
                titleSize = this.context.getViewHeight() * 20 / 1000.0f;
            }
            else {
                titleSize = this.context.getViewHeight() * 16 / 1000.0f;
            }
        }
        else {
            titleSize = this.context.getViewHeight() * 18 / 1000.0f;
        }
        HudDraw.drawText(titleSize, left, top + 0.12f * width, boxWidth, TaskConfig.getTaskTitle((int)this.currentTask.get() / 3));
        HudDraw.drawTextAligned(this.context.getViewHeight() * 25 / 1000.0f, left, top + 1.1f * width, boxWidth, new StringBuilder().append(TaskConfig.getScore((int)this.currentTask.get())).append("  ").toString(), 1);
        // The description's <n> placeholder is replaced by the task cost; for example, a cost of
        // 30 puts "30" in the sentence.
        HudDraw.drawTextColored(TeamBarPanel.viewWidth * 5 / 100.0f, TeamBarPanel.originX, top + boxHeight * 1.18f, TeamBarPanel.viewWidth, TaskConfig.getTaskDescription(this.context, (int)this.currentTask.get() / 3).replace("<n>", Long.toString(TaskConfig.getCost((int)this.currentTask.get()))), 1, 0.1f, 0.1f, 0.1f);
    }
    
    /**
     * Lays out the six offered tasks in two rows of three and draws them in layers: backgrounds
     * first, then task frames in a shadow pass and a normal pass, then score icons, then titles
     * and scores. Tasks that fail either availability check instead get a lock icon with a label.
     */
    private void drawAvailableTasks(final Canvas canvas) {
        final int width = TeamBarPanel.viewWidth * 25 / 100;
        final int height = TeamBarPanel.viewWidth * 35 / 100;
        final int[] columnX = new int[3];
        // Columns are centred at 22%, 50% and 78% of the view width. Rows start at 52% and 90% of
        // the width.
        columnX[0] = TeamBarPanel.originX + TeamBarPanel.viewWidth * 22 / 100 - width / 2;
        columnX[1] = TeamBarPanel.originX + TeamBarPanel.viewWidth / 2 - width / 2;
        columnX[2] = TeamBarPanel.originX + TeamBarPanel.viewWidth * 78 / 100 - width / 2;
        final int[] rowY = { TeamBarPanel.viewWidth * 52 / 100, TeamBarPanel.viewWidth * 90 / 100 };
        for (int i = 0; i < 6; ++i) {
            // The index picks the column with i % 3 and the row with i / 3; for example, i = 4
            // gives the middle column of the second row.
            final float left = columnX[i % 3];
            final float top = rowY[i / 3];
            final float boxWidth = width;
            final float boxHeight = height;
            final byte visualState = 0;
            HudDraw.drawIconSprite(left, top, boxWidth, boxHeight, visualState, 3);
            this.taskBoxes[i].width = width;
            this.taskBoxes[i].height = height;
            this.taskBoxes[i].x = columnX[i % 3];
            this.taskBoxes[i].y = rowY[i / 3];
            // The inner sprite style is 2 when the card is pressed or when either availability
            // check fails, and 4 otherwise.
            int frameState = this.taskBoxes[i].pressed ? 2 : 4;
            if (!TaskConfig.isLateStepOpen(this.context, this.taskTimes[i])) {
                frameState = 2;
            }
            if (!TaskConfig.isStepOpen(this.context, this.taskTimes[i])) {
                frameState = 2;
            }
            final float inset = this.taskBoxes[i].width / 20.0f;
            final byte visualState2 = 0;
            HudDraw.drawIconSprite(this.taskBoxes[i].x, this.taskBoxes[i].y, this.taskBoxes[i].width, this.taskBoxes[i].height, visualState2, 1);
            final float innerX = this.taskBoxes[i].x + inset;
            final float innerY = this.taskBoxes[i].y + inset;
            final float insetTwice = inset * 2.0f;
            final byte visualState3 = 0;
            HudDraw.drawIconSprite(innerX, innerY, this.taskBoxes[i].width - insetTwice, this.taskBoxes[i].height - insetTwice, visualState3, frameState);
        }
        // Shadow pass followed by the normal pass
        this.context.fadeToHalf();
        // The shadow offset scales with the width; a view width of 1000 gives an offset of 4. It
        // is reset to 0 before the normal pass so the second drawing lands at the true position.
        HudDraw.setOffsetFromInt(TeamBarPanel.viewWidth / 250);
        for (int j = 0; j < 6; ++j) {
            final PressableArea[] taskBoxes = this.taskBoxes;
            // Only tasks passing both availability checks get a frame, score icon, title and
            // score. The same condition is repeated in every later loop.
            if (TaskConfig.isLateStepOpen(this.context, this.taskTimes[j]) && TaskConfig.isStepOpen(this.context, this.taskTimes[j])) {
                TaskConfig.drawFrame(this.context, taskBoxes[j].x, taskBoxes[j].y + taskBoxes[j].width * 18.0f / 100.0f, taskBoxes[j].width, taskBoxes[j].width, (int)this.taskTimes[j] / 3, 0.6f);
            }
        }
        this.context.applyTint();
        HudDraw.setOffsetFromInt(0);
        for (int k = 0; k < 6; ++k) {
            final PressableArea[] taskBoxes2 = this.taskBoxes;
            if (TaskConfig.isLateStepOpen(this.context, this.taskTimes[k]) && TaskConfig.isStepOpen(this.context, this.taskTimes[k])) {
                TaskConfig.drawFrame(this.context, taskBoxes2[k].x, taskBoxes2[k].y + taskBoxes2[k].width * 18.0f / 100.0f, taskBoxes2[k].width, taskBoxes2[k].width, (int)this.taskTimes[k] / 3, 0.6f);
            }
        }
        for (int l = 0; l < 6; ++l) {
            final PressableArea[] taskBoxes3 = this.taskBoxes;
            if (TaskConfig.isLateStepOpen(this.context, this.taskTimes[l]) && TaskConfig.isStepOpen(this.context, this.taskTimes[l])) {
                if (TaskConfig.getScore((int)this.taskTimes[l]) < 100) {
                    HudDraw.drawTextureRegion(this.context.assets.iconAtlas, taskBoxes3[l].x + taskBoxes3[l].width * 58.0f / 100.0f, taskBoxes3[l].y + taskBoxes3[l].width * 106.0f / 100.0f, taskBoxes3[l].width / 4.0f, taskBoxes3[l].width / 4.0f, 512, 896, 128, 128, 0.0f, 1.0f);
                }
                else {
                    HudDraw.drawTextureRegion(this.context.assets.iconAtlas, taskBoxes3[l].x + taskBoxes3[l].width * 65 / 100.0f, taskBoxes3[l].y + taskBoxes3[l].width * 106.0f / 100.0f, taskBoxes3[l].width / 4.0f, taskBoxes3[l].width / 4.0f, 512, 896, 128, 128, 0.0f, 1.0f);
                }
            }
        }
        for (int i = 0; i < 6; ++i) {
            final PressableArea[] taskBoxes4 = this.taskBoxes;
            if (TaskConfig.isLateStepOpen(this.context, this.taskTimes[i]) && TaskConfig.isStepOpen(this.context, this.taskTimes[i])) {
                float titleSize = 0.0f;
                float titleY;
                // Title size and vertical offset depend on the language. French and Spanish share
                // one size, as do Russian and Italian, while Polish, Portuguese, Ukrainian and
                // Turkish use a slightly lower offset of 12.4%.
                if (!LanguageManager.currentLanguage.equals(LanguageManager.polishCode) && !LanguageManager.currentLanguage.equals(LanguageManager.portugueseCode) && !LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode) && !LanguageManager.currentLanguage.equals(LanguageManager.turkishCode)) {
                    if (LanguageManager.currentLanguage.equals(LanguageManager.frenchCode) || LanguageManager.currentLanguage.equals(LanguageManager.spanishCode)) {
                        titleSize = this.context.getViewHeight() * 17 / 1000.0f;
                        titleY = taskBoxes4[i].y + taskBoxes4[i].width * 125 / 1000.0f;
                    }
                    else if (LanguageManager.currentLanguage.equals(LanguageManager.russianCode) || LanguageManager.currentLanguage.equals(LanguageManager.italianCode)) {
                        titleSize = this.context.getViewHeight() * 16 / 1000.0f;
                        titleY = taskBoxes4[i].y + taskBoxes4[i].width * 125 / 1000.0f;
                    }
                    else {
                        titleSize = this.context.getViewHeight() * 20 / 1000.0f;
                        titleY = taskBoxes4[i].y + taskBoxes4[i].width * 12.0f / 100.0f;
                    }
                }
                else {
                    titleSize = this.context.getViewHeight() * 18 / 1000.0f;
                    titleY = taskBoxes4[i].y + taskBoxes4[i].width * 124 / 1000.0f;
                }
                HudDraw.drawText(titleSize, taskBoxes4[i].x, titleY, taskBoxes4[i].width, TaskConfig.getTaskTitle((int)this.taskTimes[i] / 3));
                // The score is printed with two trailing spaces, near 110% of the width, next to
                // the icon drawn in the previous loop.
                HudDraw.drawTextAligned(this.context.getViewHeight() * 25 / 1000.0f, taskBoxes4[i].x, taskBoxes4[i].y + taskBoxes4[i].width * 110 / 100.0f, taskBoxes4[i].width, new StringBuilder().append(TaskConfig.getScore((int)this.taskTimes[i])).append("  ").toString(), 1);
            }
            else {
                // Locked task: lock icon with the required level
                final float margin = taskBoxes4[i].width / 7.0f;
                final float lockSize = taskBoxes4[i].width - margin * 2.0f;
                final float lockY = taskBoxes4[i].y + taskBoxes4[i].height / 2.0f - taskBoxes4[i].width / 2.0f + margin;
                final float lockX = taskBoxes4[i].x + margin;
                this.context.fadeToHalf();
                // The lock shadow offset is viewWidth * 28 / 100 / 90 using integer division; for
                // example, 1000 gives 280 / 90 = 3.
                HudDraw.setOffsetFromInt(TeamBarPanel.viewWidth * 28 / 100 / 90);
                HudDraw.drawTexture(this.context.assets.iconAtlas, lockX, lockY, lockSize, lockSize, 768, 0, 256, 256);
                this.context.applyTint();
                HudDraw.setOffsetFromInt(0);
                HudDraw.drawTexture(this.context.assets.iconAtlas, lockX, lockY, lockSize, lockSize, 768, 0, 256, 256);
                // The label is chosen by which check fails: "x50" when the late-step check fails,
                // and "x40" when only the step check fails.
                if (!TaskConfig.isLateStepOpen(this.context, this.taskTimes[i])) {
                    HudDraw.drawTextColored(22.0f * lockSize / 100.0f, lockX, lockY + 45.0f * lockSize / 100.0f, lockSize, "x50", 1, 0.1f, 0.1f, 0.1f);
                }
                else {
                    HudDraw.drawTextColored(22.0f * lockSize / 100.0f, lockX, lockY + 45.0f * lockSize / 100.0f, lockSize, "x40", 1, 0.1f, 0.1f, 0.1f);
                }
            }
        }
    }
    
    /**
     * Runs every frame. It advances the counters, possibly calls finish, recomputes remaining, and
     * then draws exactly one view. The order is: level lock, then the live challenge if
     * hasTimeLeft, otherwise the countdown to the next challenge, with the loading label drawn
     * when active is false and ended is true.
     */
    @Override
    public void draw(final Canvas canvas) {
        super.draw(canvas);
        if (!this.ended) {
            ++this.ticks;
        }
        if (!this.ended) {
            ++this.elapsedTicks;
        }
        // load resets ticks, so finish is called after 180 draws following a load. Once finish
        // sets ended, ticks stops growing. Below level 20, finish returns without setting ended,
        // so this call repeats each frame as a no-op.
        if (this.ticks > 180L) {
            this.finish();
        }
        this.remaining = this.endTime - this.context.game.network.getPlayTime();
        // Once the end time has passed, active is cleared, so after finish sets ended this panel
        // shows the loading label.
        if (this.remaining < 0L) {
            this.active = false;
            this.finish();
        }
        // Team challenges unlock at level 20
        if (this.context.game.player.production.getLevel() < 20L) {
            final int lockSize = TeamBarPanel.viewWidth * 30 / 100;
            final int lockY = TeamBarPanel.viewWidth * 90 / 100;
            final int lockX = TeamBarPanel.originX + TeamBarPanel.viewWidth / 2 - lockSize / 2;
            this.context.fadeToHalf();
            HudDraw.setOffsetFromInt(TeamBarPanel.viewWidth * 35 / 100 / 90);
            HudDraw.drawTexture(this.context.assets.iconAtlas, lockX, lockY, lockSize, lockSize, 768, 0, 256, 256);
            this.context.applyTint();
            HudDraw.setOffset(0.0f, 0.0f);
            HudDraw.drawTexture(this.context.assets.iconAtlas, lockX, lockY, lockSize, lockSize, 768, 0, 256, 256);
            HudDraw.drawTextColored(22 * lockSize / 100.0f, lockX, lockY + 45 * lockSize / 100.0f, lockSize, "x20", 1, 0.1f, 0.1f, 0.1f);
            HudDraw.drawTextColored(this.context.getViewHeight() * 35 / 1000.0f, TeamBarPanel.originX, TeamBarPanel.viewWidth * 80 / 100.0f, TeamBarPanel.viewWidth, LanguageManager.translate("unlockedAt") + ":", 1, 0.1f, 0.1f, 0.1f);
            return;
        }
        // load never sets active back to false for marker strings, so after one good load the last
        // parsed data keeps showing. Only expiry at 244 clears it.
        if (this.active || !this.ended) {
            if (this.hasTimeLeft()) {
                if (this.elapsedTicks > 15L) {
                    this.elapsedTicks = 15L;
                }
                // Fade in over the first 15 frames
                final float alpha = this.elapsedTicks / 15.0f;
                // The canvas colour alpha is changed for the fade. Each branch restores the saved
                // alpha before returning, so later panels draw at full alpha.
                final Paint color = canvas.getColor();
                final float savedAlpha = color.alpha;
                color.alpha = alpha;
                canvas.setColor(color);
                // Header rows are placed relative to -viewHeight/2 and the progress section
                // relative to +viewHeight/2.
                final int topOffset = -HudDraw.viewHeight / 2;
                final int bottomOffset = HudDraw.viewHeight / 2;
                float titleSize;
                if (LanguageManager.currentLanguage.equals(LanguageManager.polishCode)) {
                    titleSize = this.context.getViewHeight() * 27 / 1000.0f;
                }
                else {
                    titleSize = this.context.getViewHeight() * 3 / 100.0f;
                }
                // The returned title bounds size the underline at 284 and place the "?" box just
                // to the right of the title at 287.
                final TextBounds titleBounds = HudDraw.drawTextColored(titleSize, TeamBarPanel.originX, topOffset + TeamBarPanel.rowHeight + TeamBarPanel.viewWidth * 7 / 100.0f, TeamBarPanel.viewWidth, LanguageManager.translate("teamChallenge"), 1, 0.1f, 0.1f, 0.1f);
                HudDraw.drawIconSprite(TeamBarPanel.originX + TeamBarPanel.viewWidth * 50 / 100.0f - titleBounds.width / 2.0f, topOffset + TeamBarPanel.rowHeight + TeamBarPanel.viewWidth * 125 / 1000.0f, titleBounds.width, TeamBarPanel.viewWidth * 10 / 1000.0f, (byte)0, 1);
                this.teamBox.width = TeamBarPanel.rowHeight * 0.7f;
                this.teamBox.height = TeamBarPanel.rowHeight * 0.7f;
                this.teamBox.x = TeamBarPanel.originX + TeamBarPanel.viewWidth * 0.55f + titleBounds.width / 2.0f;
                this.teamBox.y = TeamBarPanel.rowHeight + topOffset + TeamBarPanel.viewWidth * 0.05f;
                HudDraw.drawCard(this.teamBox);
                // This "?" card is the teamBox that opens the info popup when released.
                HudDraw.drawTextColored(5.0f * this.teamBox.height / 10.0f, this.teamBox.x, this.teamBox.y + this.teamBox.height * 3.0f / 10.0f, this.teamBox.width, "?", 1, 1.0f, 1.0f, 1.0f);
                HudDraw.drawTextColored(this.context.getViewHeight() * 2 / 100.0f, TeamBarPanel.originX, topOffset + TeamBarPanel.rowHeight + TeamBarPanel.viewWidth * 16 / 100.0f, TeamBarPanel.viewWidth, LanguageManager.translate("endsIn") + " " + FormatUtil.formatDuration(this.remaining), 1, 0.1f, 0.1f, 0.1f);
                HudDraw.drawTextColored(LanguageManager.currentLanguage.equals(LanguageManager.germanCode) ? (this.context.getViewHeight() * 27 / 1000.0f) : (LanguageManager.currentLanguage.equals(LanguageManager.italianCode) ? (this.context.getViewHeight() * 27 / 1000.0f) : (this.context.getViewHeight() * 3 / 100.0f)), TeamBarPanel.originX, bottomOffset + TeamBarPanel.rowHeight + TeamBarPanel.viewWidth * 130 / 100.0f, TeamBarPanel.viewWidth, LanguageManager.translate("progressAndRewards"), 1, 0.1f, 0.1f, 0.1f);
                // With no chosen task, the offered grid is drawn; otherwise the single chosen-task
                // card is drawn.
                if (this.currentTask.get() == -1L) {
                    HudDraw.drawTextColored(this.context.getViewHeight() * 3 / 100.0f, TeamBarPanel.originX, TeamBarPanel.rowHeight + TeamBarPanel.viewWidth * 27 / 100.0f, TeamBarPanel.viewWidth, LanguageManager.translate("availableTasks"), 1, 0.1f, 0.1f, 0.1f);
                    this.drawAvailableTasks(canvas);
                }
                else {
                    HudDraw.drawTextColored(this.context.getViewHeight() * 3 / 100.0f, TeamBarPanel.originX, TeamBarPanel.rowHeight + TeamBarPanel.viewWidth * 27 / 100.0f, TeamBarPanel.viewWidth, LanguageManager.translate("yourTask"), 1, 0.1f, 0.1f, 0.1f);
                    this.drawCurrentTask(canvas);
                }
                final fontrender.g_2 strip = this.context.assets.stripAtlas;
                final float originX = TeamBarPanel.originX;
                final int height = Gdx.graphics.getHeight();
                final int rowHeight = TeamBarPanel.rowHeight;
                // A thin strip one sixth of a row high sits directly above the activity box. Both
                // use the screen height minus HudDraw.viewHeight and scrollY, so they move with
                // scrolling.
                HudDraw.drawTexture(strip, originX, (height - rowHeight - rowHeight / 6.0f - HudDraw.viewHeight - HudDraw.scrollY), TeamBarPanel.viewWidth, TeamBarPanel.rowHeight / 6.0f, 0, 32, 128, 32);
                this.activityBox.width = TeamBarPanel.viewWidth;
                this.activityBox.height = TeamBarPanel.rowHeight;
                this.activityBox.x = TeamBarPanel.originX;
                this.activityBox.y = Gdx.graphics.getHeight() - TeamBarPanel.rowHeight - HudDraw.viewHeight - HudDraw.scrollY;
                HudDraw.drawCard(this.activityBox);
                final int barWidth = TeamBarPanel.viewWidth * 80 / 100;
                final int barHeight = TeamBarPanel.viewWidth * 7 / 100;
                HudDraw.drawScorePanel(TeamBarPanel.originX + TeamBarPanel.viewWidth / 2 - barWidth / 2, bottomOffset + TeamBarPanel.viewWidth * 163 / 100, barWidth, barHeight, 50000L, this.rewardTotal);
                HudDraw.drawText(this.context.getViewHeight() * 0.03f, this.activityBox.x, this.activityBox.y + this.activityBox.height * 0.35f, this.activityBox.width, LanguageManager.translate("playerActivity"));
                color.alpha = savedAlpha;
                canvas.setColor(color);
                return;
            }
            // The countdown view fades in with the same clamped counter as the live view.
            if (this.elapsedTicks > 15L) {
                this.elapsedTicks = 15L;
            }
            final float nextAlpha = this.elapsedTicks / 15.0f;
            final Paint nextColor = canvas.getColor();
            final float nextSavedAlpha = nextColor.alpha;
            nextColor.alpha = nextAlpha;
            canvas.setColor(nextColor);
            float nextTitleSize;
            if (LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode) || LanguageManager.currentLanguage.equals(LanguageManager.turkishCode) || LanguageManager.currentLanguage.equals(LanguageManager.polishCode) || LanguageManager.currentLanguage.equals(LanguageManager.frenchCode)) {
                nextTitleSize = this.context.getViewHeight() * 0.023f;
            }
            else {
                nextTitleSize = this.context.getViewHeight() * 0.026f;
            }
            HudDraw.drawTextColored(nextTitleSize, TeamBarPanel.originX, TeamBarPanel.rowHeight + TeamBarPanel.viewWidth * 0.7f, TeamBarPanel.viewWidth, LanguageManager.translate("nextTeamChallengeIn"), 1, 0.1f, 0.1f, 0.1f);
            // Subtracting the challenge length from remaining gives the time until the next
            // challenge; for example, remaining equal to that constant plus 60000 formats 60000.
            final TextBounds timerBounds = HudDraw.drawTextColored(this.context.getViewHeight() * 35 / 1000.0f, TeamBarPanel.originX, TeamBarPanel.rowHeight + TeamBarPanel.viewWidth * 85 / 100.0f, TeamBarPanel.viewWidth, FormatUtil.formatDuration(this.remaining - 432000000L), 1, 0.1f, 0.1f, 0.1f);
            HudDraw.drawTexture(this.context.assets.menuAtlas, TeamBarPanel.originX + TeamBarPanel.viewWidth * 0.4f - timerBounds.width / 2.0f, TeamBarPanel.viewWidth * 0.99f, TeamBarPanel.viewWidth * 0.076f, TeamBarPanel.viewWidth * 0.076f, 256, 256, 128, 128);
            nextColor.alpha = nextSavedAlpha;
            canvas.setColor(nextColor);
        }
        else {
            // Drawn when active is false and ended is true, such as after a marker load with no
            // earlier valid data.
            HudDraw.drawTextColored(TeamBarPanel.viewWidth * 75 / 1000.0f, TeamBarPanel.originX, TeamBarPanel.viewWidth * 95 / 100.0f, (float)TeamBarPanel.viewWidth, LanguageManager.translate("loading"), 1, 1.0f, 1.0f, 1.0f);
        }
    }
    
    /**
     * Touch down does nothing; areas only become pressed in onTouchMove.
     */
    @Override
    public void onTouchDown(final int x, final int y) {
    }
    
    /**
     * Uses the same gates as draw. Nothing is pressed below level 20, and the info box stays
     * pressable after time runs out. Task cards can only be pressed when no task is chosen, and
     * the reward box only when a task is chosen and state is 0.
     */
    @Override
    public void onTouchMove(final int x, final int y) {
        super.onTouchMove(x, y);
        if (this.context.game.player.production.getLevel() < 20L) {
            return;
        }
        this.teamBox.tryPress(x, y);
        if (!this.hasTimeLeft()) {
            return;
        }
        for (int i = 0; i < this.taskBoxes.length; ++i) {
            if (this.currentTask.get() == -1L) {
                this.taskBoxes[i].tryPress(x, y);
            }
        }
        this.activityBox.tryPress(x, y);
        if (this.currentTask.get() != -1L && this.state == 0) {
            this.rewardBox.tryPress(x, y);
        }
    }
    
    /**
     * Acts on released areas under the same gates as onTouchMove. Exceptions from the popup,
     * dialogs or packet log are caught and printed, so a failed action does not propagate to the
     * caller.
     */
    @Override
    public void onTouchUp(final int x, final int y) {
        super.onTouchUp(x, y);
        if (this.context.game.player.production.getLevel() < 20L) {
            return;
        }
        try {
            if (this.teamBox.tryRelease(x, y)) {
                // The info text's <n> markers are replaced with line breaks before it is shown.
                this.context.game.hudSystem.popup.showActionA(LanguageManager.translate("teamChallenge"), LanguageManager.translate("teamChallengeInfo").replace("<n>", "\n"));
            }
            if (!this.hasTimeLeft()) {
                return;
            }
            for (int i = 0; i < this.taskBoxes.length; ++i) {
                // The availability checks are repeated here because locked cards can still be
                // pressed, and releasing one must not open the dialog.
                if (this.taskBoxes[i].tryRelease(x, y) && this.currentTask.get() == -1L && TaskConfig.isLateStepOpen(this.context, this.taskTimes[i]) && TaskConfig.isStepOpen(this.context, this.taskTimes[i])) {
                    // The task dialog receives both the card index and the offered task id.
                    this.context.game.hudSystem.taskDialog.setTask(i, this.taskTimes[i]);
                }
            }
            if (this.activityBox.tryRelease(x, y)) {
                this.context.game.hudSystem.teamPanel.openAsRecruit(this.session, this.session.team, false);
            }
            if (this.currentTask.get() != -1L && this.state == 0 && this.rewardBox.tryRelease(x, y)) {
                // Releasing the reward box does not change local fields; it only logs player state
                // through the packet log.
                this.session.connection.packetLog.logPlayerState();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    // A remaining time beyond one challenge duration means the next challenge has not started yet
    public boolean hasTimeLeft() {
        return this.remaining < 432000000L;
    }
    
    public void onOpen() {
    }
    
    // Format: endTime:rewardTotal:t0,t1,t2,t3,t4,t5:currentTask:progress:state; "AC", "AD", "EE" and "" carry no data
    public void load(final String data) {
        // Resetting ended and ticks first means every load, valid or not, restarts the 180-draw
        // finish countdown. The four marker values then set ended, which freezes the counters
        // until the next load.
        this.ended = false;
        this.ticks = 0L;
        if (data.equals("AC")) {
            this.ended = true;
            return;
        }
        if (data.equals("AD")) {
            this.ended = true;
            return;
        }
        if (data.equals("EE")) {
            this.ended = true;
            return;
        }
        if (data.equals("")) {
            this.ended = true;
            return;
        }
        try {
            // These are set before parsing. A later parse failure sets ended in the catch but
            // leaves these true and keeps any fields already parsed.
            this.active = true;
            this.hasData = true;
            final String[] parts = data.split(":");
            // For example, "1000:250:3,7,12,15,20,4:-1:-1:1" gives endTime 1000, rewardTotal 250,
            // six offered ids, no chosen task and state 1. The progress field -1 becomes 0 if
            // progress was still unloaded.
            this.endTime = Long.parseLong(parts[0]);
            this.remaining = this.endTime - this.context.game.network.getPlayTime();
            this.rewardTotal = Long.parseLong(parts[1]);
            final String[] taskParts = parts[2].split(",");
            // Exactly six comma-separated ids are read. Fewer throws an index exception, which the
            // catch turns into ended.
            for (int i = 0; i < 6; ++i) {
                this.taskTimes[i] = Long.parseLong(taskParts[i]);
            }
            this.currentTask.set(Long.parseLong(parts[3]));
            this.state = Integer.parseInt(parts[5]);
            if (this.progress.get() == -1L) {
                long value = Long.parseLong(parts[4]);
                // A server -1 is stored as 0, so progress stops being the unloaded marker and
                // later loads leave it alone.
                if (value == -1L) {
                    value = 0L;
                }
                this.progress.set(value);
                this.claimed = value;
            }
            // With no chosen task, session.cycleIndex keeps its previous value.
            if (this.currentTask.get() >= 0L) {
                this.session.cycleIndex = (int)this.currentTask.get();
            }
        }
        catch (Exception ex) {
            this.ended = true;
        }
    }
    
    /**
     * Sends player info once per load. The level and ended guards both return early, and only a
     * successful pass sets ended, so a second call is a no-op until load clears it.
     */
    public void finish() {
        if (this.context.game.player.production.getLevel() < 20L) {
            return;
        }
        if (this.ended) {
            return;
        }
        this.session.connection.packetLog.logPlayerInfo();
        this.ended = true;
    }
    
    /**
     * Returns the TaskConfig reward for the chosen task's group, or 100000 when no task is chosen.
     * If the group is beyond the rewards array, it first clears the chosen task as a side effect;
     * for example, task 14 gives group 4, which with four rewards resets to -1 and returns 100000.
     */
    public long getTaskDuration() {
        if (this.currentTask.get() / 3L >= TaskConfig.rewards.length) {
            this.currentTask.set(-1L);
        }
        if (this.currentTask.get() == -1L) {
            return 100000L;
        }
        return TaskConfig.getReward((int)this.currentTask.get() / 3);
    }
    
    /**
     * Adds progress only for the chosen task's group, and only after a load has reached the
     * parsing step. Any exception is caught and printed.
     */
    public void addProgress(final int taskGroup, final int amount) {
        try {
            // With no task, -1 / 3 is 0 in long division, so group 0 passes this check. The
            // currentTask >= 0 test below still blocks it.
            if (taskGroup != this.currentTask.get() / 3L) {
                return;
            }
            if (this.currentTask.get() >= 0L && this.hasData) {
                this.progress.add(amount);
                // Progress is clamped to the task cost; for example, a cost of 30 with progress 28
                // plus 5 gives 33, which is stored as 30.
                if (this.progress.get() > TaskConfig.getCost((int)this.currentTask.get())) {
                    this.progress.set(TaskConfig.getCost((int)this.currentTask.get()));
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Returns to no chosen task and unloaded progress, so the next load takes the server's
     * progress value again.
     */
    public void reset() {
        this.currentTask.set(-1L);
        this.progress.set(-1L);
        this.claimed = -1L;
    }
}
