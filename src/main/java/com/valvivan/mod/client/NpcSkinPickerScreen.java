/*
 * Lets the user pick one id from a given list, narrowed by a case-insensitive substring search, or
 * an empty id through the None button. Every choice goes to the onSelect callback, and the screen
 * does not leave by itself. The list is drawn by hand each frame from filtered and scrollOffset,
 * and clicks and wheel events are mapped back to entries with the same row arithmetic, so
 * ROW_HEIGHT, listTop and visibleHeight must agree in all three places. The folder button creates
 * the valvivan/<folder> directory under the Forge config path when it is absent and passes it to
 * Util.
 */
package com.valvivan.mod.client;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.fml.loading.FMLPaths;

public class NpcSkinPickerScreen extends ValviVanScreen {

    private static final int ROW_HEIGHT = 22;
    private static final int LIST_WIDTH = 220;

    private final Screen parent;
    /**
     * Subfolder name; the value "icons" also switches the title and the folder button label.
     */
    private final String folder;
    private final Consumer<String> onSelect;
    /**
     * Kept as given; filtered points at this same list whenever the search is empty.
     */
    private final List<String> allSkinIds;
    private List<String> filtered;
    private EditBox searchBox;
    private int listLeft;
    private int listTop;
    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;
    private int scrollOffset;

    public NpcSkinPickerScreen(Screen parent, String folder, List<String> skinIds, Consumer<String> onSelect) {
        super(Component.m_237115_("icons".equals(folder)
                ? "valvivan.screen.icon_picker.title" : "valvivan.screen.skin_picker.title"));
        this.parent = parent;
        this.folder = folder;
        this.onSelect = onSelect;
        this.allSkinIds = skinIds;
        this.filtered = skinIds;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int centerX = this.f_96543_ / 2;
        // List height is the screen height minus 186, kept between one row and 220; e.g. height
        // 300 gives 114, a content height of 252 and a top of 24.
        int maxListHeight = Math.max(ROW_HEIGHT, Math.min(220, this.f_96544_ - 186));
        int contentHeight = 138 + maxListHeight;
        int top = Math.max(10, (this.f_96544_ - contentHeight) / 2);
        int left = centerX - LIST_WIDTH / 2;

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"),
                        b -> Minecraft.m_91087_().m_91152_(this.parent))
                .m_252987_(left, top, LIST_WIDTH, 20).m_253136_());

        this.searchBox = new EditBox(this.f_96547_, left, top + 26, LIST_WIDTH, 20,
                Component.m_237113_("Buscar"));
        this.searchBox.m_257771_(Component.m_237115_("valvivan.skin_picker.search_hint"));
        this.searchBox.m_94151_(this::onSearchChanged);
        this.m_142416_(this.searchBox);

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.skin_picker.none"),
                        b -> selectSkin(""))
                .m_252987_(left, top + 52, LIST_WIDTH, 20).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237115_(
                        "icons".equals(this.folder)
                                ? "valvivan.skin_picker.open_folder_icons"
                                : "valvivan.skin_picker.open_folder"),
                        b -> openSkinsFolder())
                .m_252987_(left, top + 78, LIST_WIDTH, 20).m_253136_());

        this.listLeft = left;
        // Placed below Back, search, None and the folder button, each 20 high on a 26 px step.
        this.listTop = top + 104;
        this.panelLeft = left - 12;
        this.panelTop = top - 12;
        this.panelRight = left + LIST_WIDTH + 12;
        this.panelBottom = this.listTop + maxListHeight + 12;
        // Scroll position and filter reset on every layout pass, matching the new empty search box.
        this.filtered = allSkinIds;
        this.scrollOffset = 0;
    }

    private void onSearchChanged(String query) {
        // Trimmed and lowered with Locale.ROOT so matching does not depend on the user's locale; a
        // blank query restores the full list rather than filtering to nothing.
        String q = query.toLowerCase(Locale.ROOT).trim();
        if (q.isEmpty()) {
            this.filtered = allSkinIds;
        } else {
            this.filtered = allSkinIds.stream()
                    .filter(id -> id.toLowerCase(Locale.ROOT).contains(q))
                    .toList();
        }
        // The offset is reset because the old one can exceed the new list's maxScroll.
        this.scrollOffset = 0;
    }

    private void selectSkin(String id) {
        this.onSelect.accept(id);
    }

    private static String displayName(String id) {
        // Only the shown text drops the icons/ prefix; selection passes the full id.
        return id.startsWith("icons/") ? id.substring("icons/".length()) : id;
    }

    private void openSkinsFolder() {
        File dir = FMLPaths.CONFIGDIR.get().resolve("valvivan").resolve(this.folder).toFile();
        dir.mkdirs();
        Util.m_137581_().m_137644_(dir);
    }

    private int visibleHeight() {
        // Equals maxListHeight from the layout pass, since panelBottom was set to listTop +
        // maxListHeight + 12.
        return this.panelBottom - 12 - this.listTop;
    }

    private int maxScroll() {
        int totalHeight = this.filtered.size() * ROW_HEIGHT;
        // Example: 10 entries span 220 px; with 114 visible the offset can reach 106.
        return Math.max(0, totalHeight - visibleHeight());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        ScreenPanelUtil.drawPanel(guiGraphics, this.panelLeft, this.panelTop, this.panelRight, this.panelBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        int visibleHeight = visibleHeight();

        if (this.filtered.isEmpty()) {
            guiGraphics.m_280056_(this.f_96547_, Component.m_237115_("valvivan.skin_picker.no_results").getString(),
                    this.listLeft, this.listTop + 4, 0x888888, false);
        }

        guiGraphics.m_280588_(this.listLeft, this.listTop, this.listLeft + LIST_WIDTH, this.listTop + visibleHeight);
        for (int i = 0; i < this.filtered.size(); i++) {
            int rowTop = this.listTop - this.scrollOffset + i * ROW_HEIGHT;
            int rowBottom = rowTop + ROW_HEIGHT - 2;
            // Rows wholly outside the visible band are skipped; partly visible rows are still
            // drawn.
            if (rowBottom < this.listTop || rowTop > this.listTop + visibleHeight) continue;
            boolean hovered = mouseX >= this.listLeft && mouseX <= this.listLeft + LIST_WIDTH
                    && mouseY >= rowTop && mouseY <= rowBottom;
            guiGraphics.m_280509_(this.listLeft, rowTop, this.listLeft + LIST_WIDTH, rowBottom,
                    hovered ? 0xFF666666 : 0xFF3F3F3F);
            guiGraphics.m_280056_(this.f_96547_, displayName(this.filtered.get(i)), this.listLeft + 6, rowTop + 6,
                    0xFFFFFF, false);
        }
        guiGraphics.m_280618_();

        int maxScroll = maxScroll();
        if (maxScroll > 0) {
            // Thumb height is the visible share of the list, at least 10: 114 * 114 / 220 = 59 in
            // the example, and its top moves in proportion to scrollOffset / maxScroll.
            int barHeight = Math.max(10, visibleHeight * visibleHeight / Math.max(1, this.filtered.size() * ROW_HEIGHT));
            int barTop = this.listTop + (int) ((visibleHeight - barHeight) * ((float) this.scrollOffset / maxScroll));
            guiGraphics.m_280509_(this.listLeft + LIST_WIDTH + 2, this.listTop, this.listLeft + LIST_WIDTH + 4,
                    this.listTop + visibleHeight, 0xFF222222);
            guiGraphics.m_280509_(this.listLeft + LIST_WIDTH + 2, barTop, this.listLeft + LIST_WIDTH + 4,
                    barTop + barHeight, 0xFFAAAAAA);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int visibleHeight = visibleHeight();
        if (button == 0 && mouseX >= this.listLeft && mouseX <= this.listLeft + LIST_WIDTH
                && mouseY >= this.listTop && mouseY <= this.listTop + visibleHeight) {
            // Rows are 22 px apart but painted 20 high, so the 2 px gap counts as the row above;
            // e.g. a click 30 px below listTop with offset 10 gives 40 / 22 = 1, the second entry.
            int index = (int) ((mouseY - this.listTop + this.scrollOffset) / ROW_HEIGHT);
            if (index >= 0 && index < this.filtered.size()) {
                selectSkin(this.filtered.get(index));
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int maxScroll = maxScroll();
        // Each wheel unit moves one row height, and the result is clamped to [0, maxScroll]; the
        // event is always reported as handled.
        this.scrollOffset = Math.max(0, Math.min(maxScroll, this.scrollOffset - (int) (delta * ROW_HEIGHT)));
        return true;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
