/*
 * Shows the realm's entities as a scrolling list of up to ten rows, with a detail panel and three
 * action buttons for the chosen entry. Entries arrive through setEntries as tags holding name,
 * type, x, y, z and entity_id. A click on a row sets the selection, and a click on a button sends
 * that entity's id to the server. Rendering, click handling and the down-arrow key each compute
 * the row count and rectangles separately, so a layout change must be made in all three. Every
 * close sends action 3.
 */
package com.galvotix.client;

import com.galvotix.network.ModNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/** Lists the entities in the player's realm, with details and actions for the selected one. */
public final class RealmEntitiesScreen extends Screen {

    /**
     * One tag per entity, kept in the order received.
     */
    private final List<CompoundTag> entries = new ArrayList<>();
    /**
     * Index into entries, or -1 when nothing is selected.
     */
    private int selected = -1;
    /**
     * Index of the first visible row; only the arrow keys change it.
     */
    private int scroll;

    public RealmEntitiesScreen() {
        super(Component.m_237113_("My World \u2014 Realm Entities"));
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Every close path, Escape included, sends action 3 before the screen closes.
     */
    @Override
    public void m_7379_() {
        ModNetwork.sendMyWorldAction(3);
        super.m_7379_();
    }

    /**
     * Replaces the list with the m_6426_ result of each tag. A selection past the new end is
     * dropped: selection 5 with three new entries becomes -1. Scroll is left as it was.
     */
    public void setEntries(List<CompoundTag> source) {
        entries.clear();
        for (CompoundTag tag : source) {
            entries.add(tag.m_6426_());
        }

        if (selected >= entries.size()) {
            selected = -1;
        }
    }

    @Override
    public void m_88315_(GuiGraphics g,
                         int mouseX,
                         int mouseY,
                         float partialTick) {

        m_280273_(g);

        // The panel is 380 px wide and centred, running from y 34 to 26 px above the bottom edge.
        int left = f_96543_ / 2 - 190;
        int top = 34;

        int right = f_96543_ / 2 + 190;
        int bottom = f_96544_ - 26;

        g.m_280509_(left, top,
                right, bottom,
                0xE0101828);

        g.m_280137_(f_96547_,
                "ENTITIES IN YOUR REALM",
                f_96543_ / 2,
                12,
                0xFFFF6666);

        // Rows of 22 px fill the panel height less 50, clamped to 1..10. With a height of 300 the
        // bottom is 274, and (274-34-50)/22 gives 8 rows.
        int rows = Math.max(
                1,
                Math.min(
                        10,
                        (bottom - top - 50)
                                / 22
                )
        );

        // Stops at whichever ends first, the visible rows or the entries after scroll.
        for (int row = 0; row < rows
                && scroll + row < entries.size(); row++) {

            int index =
                    scroll + row;

            // Rows are 20 px tall with a 2 px gap and start 7 px below the panel top.
            int rowTop =
                    top + 7 + row * 22;

            int rowColor =
                    selected == index
                            ? 0xFF763333
                            : 0xFF26354A;

            g.m_280509_(left + 8,
                    rowTop,
                    left + 166,
                    rowTop + 20,
                    rowColor);

            CompoundTag entry =
                    entries.get(index);

            g.m_280488_(f_96547_,
                    entry.m_128461_("name"),
                    left + 14,
                    rowTop + 6,
                    0xFFFFFFFF);
        }

        // The range check covers a selection left over after the list shrank.
        if (selected >= 0
                && selected < entries.size()) {

            CompoundTag entry =
                    entries.get(selected);

            int panel =
                    left + 180;

            g.m_280488_(f_96547_,
                    entry.m_128461_("name"),
                    panel,
                    top + 12,
                    0xFFFF7777);

            g.m_280488_(f_96547_,
                    "Type: " + entry.m_128461_("type"),
                    panel,
                    top + 31,
                    0xFFCCCCCC);

            g.m_280488_(f_96547_,
                    String.format(
                            "Coordinates: %.2f, %.2f, %.2f",
                            entry.m_128459_("x"),
                            entry.m_128459_("y"),
                            entry.m_128459_("z")
                    ),
                    panel,
                    top + 49,
                    0xFFFFFFFF);

            g.m_280488_(f_96547_,
                    "Select Spectator View for live first-person view",
                    panel,
                    top + 72,
                    0xFFAAAAAA);

            // The three buttons share x and size, and m_6375_ repeats their rectangles as hit
            // boxes.
            button(g,
                    left + 174,
                    top + 94,
                    178,
                    24,
                    "Spectator View",
                    0xFF315C78);

            button(g,
                    left + 174,
                    top + 124,
                    178,
                    24,
                    "Take Out of Realm",
                    0xFF704040);

            button(g,
                    left + 174,
                    top + 154,
                    178,
                    24,
                    "Teleport to Entity",
                    0xFF3B7040);

        } else {

            g.m_280137_(f_96547_,
                    "Select an entity",
                    left + 265,
                    top + 48,
                    0xFFAAAAAA);
        }

        g.m_280137_(f_96547_,
                "Click entity for coordinates "
                        + "and controls \u2022 Esc closes",
                f_96543_ / 2,
                f_96544_ - 17,
                0xFFAAAAAA);

        super.m_88315_(
                g,
                mouseX,
                mouseY,
                partialTick
        );
    }

    /**
     * Fills the rectangle and centres the label horizontally, 8 px below its top.
     */
    private void button(GuiGraphics g,
                        int x,
                        int y,
                        int w,
                        int h,
                        String label,
                        int color) {

        g.m_280509_(x,
                y,
                x + w,
                y + h,
                color);

        g.m_280137_(f_96547_,
                label,
                x + w / 2,
                y + 8,
                0xFFFFFFFF);
    }

    @Override
    public boolean m_6375_(double mouseX,
                           double mouseY,
                           int button) {

        // Widgets handled by super get the click first.
        if (super.m_6375_(
                mouseX,
                mouseY,
                button
        )) {
            return true;
        }

        // Only the left button selects rows or presses buttons.
        if (button != 0) {
            return false;
        }

        int left = f_96543_ / 2 - 190;
        int top = 34;

        int rows = Math.max(
                1,
                Math.min(
                        10,
                        ((f_96544_ - 26)
                                - top
                                - 50)
                                / 22
                )
        );

        // Each 22 px band maps to one row, and the 2 px gap under a row counts as part of it. The
        // division rounds down, so a click above the first row gives a negative row.
        int row =
                Math.floorDiv(
                        (int) mouseY
                                - (top + 7)
                , 22);

        // A row hit needs x inside the list column and a row that is both visible and backed by an
        // entry. With top 34, a click at y 85 gives (85-41)/22, row 2, which picks entry scroll+2.
        if (mouseX >= left + 8
                && mouseX <= left + 166
                && row >= 0
                && row < rows
                && scroll + row <
                entries.size()) {

            selected =
                    scroll + row;

            return true;
        }

        // The buttons respond only while a valid entry is selected.
        if (selected < 0
                || selected >=
                entries.size()) {

            return false;
        }

        int panel =
                left + 174;

        int entityId =
                entries.get(selected)
                        .m_128451_(
                                "entity_id"
                        );

        // Edges are inclusive: with top 34, Spectator View covers y 128..152, Take Out 158..182
        // and Teleport 188..212.
        if (mouseX >= panel
                && mouseX <= panel + 178
                && mouseY >= top + 94
                && mouseY <= top + 118) {

            // Spectator View sends a view request for the id, and the other two buttons send
            // actions 0 and 1 with it.
            ModNetwork
                    .requestRealmEntityView(
                            entityId
                    );

            return true;
        }

        if (mouseX >= panel
                && mouseX <= panel + 178
                && mouseY >= top + 124
                && mouseY <= top + 148) {

            ModNetwork
                    .sendRealmEntityAction(
                            0,
                            entityId
                    );

            return true;
        }

        if (mouseX >= panel
                && mouseX <= panel + 178
                && mouseY >= top + 154
                && mouseY <= top + 178) {

            ModNetwork
                    .sendRealmEntityAction(
                            1,
                            entityId
                    );

            return true;
        }

        return false;
    }

    @Override
    public boolean m_7933_(int keyCode,
                           int scanCode,
                           int modifiers) {

        if (keyCode ==
                GLFW.GLFW_KEY_ESCAPE) {

            // Closes through m_7379_, so action 3 is sent as on any other close.
            m_7379_();

            return true;
        }

        if (keyCode ==
                GLFW.GLFW_KEY_UP) {

            // Scrolls up one row and never goes below 0.
            scroll =
                    Math.max(
                            0,
                            scroll - 1
                    );

            return true;
        }

        if (keyCode ==
                GLFW.GLFW_KEY_DOWN) {

            // The scroll is capped at size minus the visible rows, worked out as in m_88315_. For
            // example, 14 entries in 10 rows allow a scroll of 0..4, and 6 entries allow only 0.
            scroll =
                    Math.min(
                            Math.max(
                                    0,
                                    entries.size()
                                            - Math.max(1, Math.min(10, (f_96544_ - 26 - 34 - 50) / 22))
                            ),
                            scroll + 1
                    );

            return true;
        }

        return super.m_7933_(
                keyCode,
                scanCode,
                modifiers
        );
    }
}
