/*
 * Builds a client-side interaction menu for a ValviVanNpc as a horizontal band near the bottom of
 * the screen, with a portrait, the NPC's name and optional profession, a relationship label, and a
 * row of icon buttons. The constructor turns the flags in the OpenNpcPlayerMenuPacket into an
 * ordered list of IconEntry actions, with chat always first and close always last. m_7856_ has to
 * run before rendering or clicking, because it measures the texts and stores every position in
 * fields, including boxLefts, which both the render pass and the click handler read through
 * isIconHovered. A left click runs the hovered entry's action, which opens another screen, sends a
 * RequestNpcInventoryPacket to the server, or calls m_7379_.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.entity.ValviVanNpc;
import com.valvivan.mod.network.NetworkHandler;
import com.valvivan.mod.network.OpenNpcPlayerMenuPacket;
import com.valvivan.mod.network.RequestNpcInventoryPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class NpcPlayerMenuScreen extends ValviVanScreen {

    private static final int ICON_SIZE = 32;
    private static final int ICON_BOX = 48;
    private static final int ICON_GAP = 8;

    private static final int HEADER_SIDE_INSET = 16;
    private static final int MIN_HEADER_GAP = 6;

    private static final int SKIN_TEXTURE_SIZE = 64;

    private static final int BG_TEXTURE_WIDTH = 464;
    private static final int BG_HEIGHT = 130;
    private static final int BG_SIDE_MARGIN = 12;
    private static final int LEFT_CAP_WIDTH = 16;
    private static final int RIGHT_CAP_WIDTH = 16;
    private static final int CENTER_CAP_WIDTH = 32;
    private static final int CENTER_CAP_SOURCE_X = 216;

    private static final int BAND_BORDER_DARK = 0xFF202020;
    private static final int BAND_BORDER_LIGHT = 0xFFC5CECD;
    private static final int BAND_BORDER_BLACK = 0xFF000000;
    private static final int BAND_FILL_MEDIUM = 0xFF3D3D3D;
    private static final int BAND_FILL_HEADER = 0xFF1C1C1C;

    private static final int HEADER_RECT_TOP = 18;
    private static final int HEADER_RECT_HEIGHT = 42;
    private static final int ICON_ZONE_TOP = 60;
    private static final int ICON_ZONE_HEIGHT = 60;

    private static final int FACE_FRAME_SIZE = 34;
    private static final int FACE_HOLE_SIZE = 30;
    private static final int FACE_HOLE_OFFSET = 2;

    private static final int HOVER_OVERLAY_COLOR = 0x50FFFFFF;

    private static final int NAME_LINE_HEIGHT = 16;
    private static final float NAME_FONT_SCALE = 1.7777778F;

    private static final int BOTTOM_MARGIN = 72;

    private static ResourceLocation icon(String name) {
        return new ResourceLocation("valvivan", "textures/gui/npc_menu/" + name + ".png");
    }

    private static final ResourceLocation ICON_CHAT = icon("chat");
    private static final ResourceLocation ICON_QUESTS = icon("quests");
    private static final ResourceLocation ICON_SHOP = icon("shop");
    private static final ResourceLocation ICON_BANK = icon("bank");
    private static final ResourceLocation ICON_INVENTORY = icon("inventory");
    private static final ResourceLocation ICON_CLOSE = icon("close");
    private static final ResourceLocation ICON_PROPERTIES = icon("properties");

    private static final ResourceLocation BACKGROUND_TEXTURE = icon("background");
    private static final ResourceLocation BUTTON_TEXTURE = icon("button");
    private static final ResourceLocation FACE_TEXTURE = icon("face");

    private static final ResourceLocation PORTRAIT_FALLBACK =
            new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");

    private final ValviVanNpc npc;
    /**
     * Supplies the tab flags, the portrait id and the relationship values, and is handed on to
     * every screen opened from here.
     */
    private final OpenNpcPlayerMenuPacket relationshipData;

    /**
     * One button: the tooltip label, the 32-pixel icon drawn inside the button, and the action run
     * on a left click.
     */
    private record IconEntry(Component label, ResourceLocation icon, Runnable action) {}

    /**
     * List order is the left-to-right order on screen and matches boxLefts index for index.
     */
    private final List<IconEntry> iconEntries = new ArrayList<>();

    private int iconRowTop;

    /**
     * Left x of each button, in iconEntries order; null until m_7856_ runs.
     */
    private int[] boxLefts;

    /**
     * Band rectangle, computed in m_7856_ from the screen size and the measured text widths.
     */
    private int bgLeft;
    private int bgTop;
    private int bgWidth;

    /**
     * Header positions derived in m_7856_; when there is no profession, professionY just equals
     * nameY.
     */
    private int headerTop;
    private int portraitX;
    private int portraitY;
    private int headerCenterX;
    private int nameY;
    private int professionY;
    private boolean hasProfession;
    private int relationshipRight;
    private int relationshipY;
    private String relationshipText;

    private String nameText;
    private String professionText;

    public NpcPlayerMenuScreen(ValviVanNpc npc, OpenNpcPlayerMenuPacket relationshipData) {
        super(Component.m_237113_(npc.getEffectiveName()));
        this.npc = npc;
        this.relationshipData = relationshipData;

        // Chat is added unconditionally and close is added last, so the row always has at least
        // two buttons; the flags below can add up to six more, in this fixed order.
        iconEntries.add(new IconEntry(Component.m_237115_("valvivan.dialogue_category.conversar"), ICON_CHAT, () ->
                NpcDialogueScreen.open(npc, relationshipData)));
        if (relationshipData.questsTabEnabled()) {
            iconEntries.add(new IconEntry(Component.m_237115_("valvivan.screen.quest_list.title"), ICON_QUESTS, () ->
                    NpcQuestPlayerScreen.open(npc, relationshipData, this)));
        }
        if (relationshipData.shopTabEnabled()) {
            iconEntries.add(new IconEntry(Component.m_237115_("valvivan.screen.shop.title"), ICON_SHOP, () ->
                    NpcShopScreen.open(npc, relationshipData)));
        }
        if (relationshipData.propertiesTabEnabled()) {
            iconEntries.add(new IconEntry(Component.m_237115_("valvivan.screen.properties.title"), ICON_PROPERTIES, () ->
                    NpcPropertiesScreen.open(npc, relationshipData)));
        }
        if (relationshipData.bankingTabEnabled()) {
            iconEntries.add(new IconEntry(Component.m_237115_("valvivan.screen.bank.title"), ICON_BANK, () ->
                    NpcBankScreen.open(npc, relationshipData)));
        }
        if (relationshipData.questManagerTabEnabled()) {
            // The quest manager button reuses the quests icon; only its label and its action
            // differ.
            iconEntries.add(new IconEntry(Component.m_237115_("valvivan.screen.quest_manager.title"), ICON_QUESTS, () ->
                    NpcQuestManagerScreen.open(npc, relationshipData)));
        }
        if (relationshipData.inventoryTabEnabled()) {
            // Instead of opening a screen, this sends a request to the server carrying the NPC's
            // m_19879_ value.
            iconEntries.add(new IconEntry(Component.m_237115_("valvivan.screen.inventory.title"), ICON_INVENTORY, () ->
                    NetworkHandler.CHANNEL.sendToServer(new RequestNpcInventoryPacket(npc.m_19879_()))));
        }
        iconEntries.add(new IconEntry(Component.m_237115_("valvivan.gui.close"), ICON_CLOSE, this::m_7379_));
    }

    /**
     * Builds a new instance on each call, so the button list reflects the flags in the packet
     * passed now.
     */
    public static void open(ValviVanNpc npc, OpenNpcPlayerMenuPacket relationshipData) {
        Minecraft.m_91087_().m_91152_(new NpcPlayerMenuScreen(npc, relationshipData));
    }

    public OpenNpcPlayerMenuPacket getRelationshipData() {
        return relationshipData;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        int centerX = this.f_96543_ / 2;

        // The texts are captured here, and rendering uses these copies rather than reading the NPC
        // again.
        nameText = npc.getEffectiveName();
        professionText = npc.getProfession();
        // An empty profession counts as none; a null profession would throw here, because isEmpty
        // is called on it directly.
        hasProfession = !professionText.isEmpty();
        relationshipText = NpcInfoTagsRenderer.relationshipLabel(
                relationshipData.friendshipScore(),
                relationshipData.romanceStatus(),
                relationshipData.romanceScore(),
                relationshipData.relationshipConfig());

        int count = iconEntries.size();
        // With count buttons there are count - 1 gaps: 4 buttons give 4 * 48 + 3 * 8 = 216 pixels.
        int iconRowWidth = count * ICON_BOX + (count - 1) * ICON_GAP;

        int relationshipWidth = this.f_96547_.m_92895_(relationshipText);
        // The name is drawn scaled by NAME_FONT_SCALE, so its measured width is scaled and rounded
        // the same way.
        int nameWidthScaled = Math.round(this.f_96547_.m_92895_(nameText) * NAME_FONT_SCALE);
        int professionWidth = hasProfession ? this.f_96547_.m_92895_(professionText) : 0;
        int centerHalfWidth = Math.max(nameWidthScaled, professionWidth) / 2;

        // Each side must fit the wider of the portrait frame (left) and the relationship text
        // (right), plus the inset, a minimum gap and half the centered text. Doubling that value
        // keeps the centered text clear of both sides. Example: a name 90 wide scales to 160 and a
        // relationship label is 60 wide, so max(16+34+6+80, 16+60+6+80) = 162 and the width is
        // 324.
        int requiredHalfWidth = Math.max(
                HEADER_SIDE_INSET + FACE_FRAME_SIZE + MIN_HEADER_GAP + centerHalfWidth,
                HEADER_SIDE_INSET + relationshipWidth + MIN_HEADER_GAP + centerHalfWidth);
        int headerContentWidth = requiredHalfWidth * 2;

        // The band ends 72 pixels above the screen bottom and is 130 high. Its width is the larger
        // of the icon row plus 12 on each side and the header width, centered on the screen; with
        // the example above, max(216 + 24, 324) = 324.
        int bottom = this.f_96544_ - BOTTOM_MARGIN;
        bgTop = bottom - BG_HEIGHT;
        bgWidth = Math.max(iconRowWidth + BG_SIDE_MARGIN * 2, headerContentWidth);
        bgLeft = centerX - bgWidth / 2;
        int bgRight = bgLeft + bgWidth;

        headerTop = bgTop + HEADER_RECT_TOP;

        // The icon zone spans 60 to 120 below the band top, so its center is 90 and the 48-pixel
        // buttons start 66 below the top.
        int iconZoneCenterY = bgTop + ICON_ZONE_TOP + ICON_ZONE_HEIGHT / 2;
        iconRowTop = iconZoneCenterY - ICON_BOX / 2;
        // Buttons are placed from the screen center, not from bgLeft; because bgWidth is at least
        // the row width plus 24, the row stays inside the band.
        int iconRowLeft = centerX - iconRowWidth / 2;
        boxLefts = new int[count];
        int cursor = iconRowLeft;
        for (int i = 0; i < count; i++) {
            boxLefts[i] = cursor;
            cursor += ICON_BOX + ICON_GAP;
        }

        portraitX = bgLeft + HEADER_SIDE_INSET;
        // (42 - 34) / 2 = 4 centers the 34-pixel frame vertically in the header.
        portraitY = headerTop + (HEADER_RECT_HEIGHT - FACE_FRAME_SIZE) / 2;

        headerCenterX = centerX;

        // lineGap separates the name from the profession, and opticalNudge moves the name 2 pixels
        // below its computed center.
        final int lineGap = 2;
        final int opticalNudge = 2;
        if (hasProfession) {
            // The two-line block is 16 pixels for the scaled name, plus the gap, plus one unscaled
            // line.
            int textBlockHeight = NAME_LINE_HEIGHT + lineGap + this.f_96547_.f_92710_;
            int textTop = headerTop + (HEADER_RECT_HEIGHT - textBlockHeight) / 2;
            nameY = textTop + opticalNudge;
            professionY = nameY + NAME_LINE_HEIGHT + lineGap;
        } else {
            // Single line: (42 - 16) / 2 = 13, plus the nudge, puts the name 15 pixels below
            // headerTop.
            nameY = headerTop + (HEADER_RECT_HEIGHT - NAME_LINE_HEIGHT) / 2 + opticalNudge;
            professionY = nameY;
        }

        relationshipRight = bgRight - HEADER_SIDE_INSET;
        // Uses the same formula as portraitY, so the relationship label's top lines up with the
        // portrait frame.
        relationshipY = headerTop + (HEADER_RECT_HEIGHT - FACE_FRAME_SIZE) / 2;
    }

    /**
     * Both bounds are inclusive, so each box tests 49 pixels per axis; the 8-pixel gaps keep
     * neighboring boxes from overlapping.
     */
    private boolean isIconHovered(double mouseX, double mouseY, int index) {
        int left = boxLefts[index];
        return mouseX >= left && mouseX <= left + ICON_BOX
                && mouseY >= iconRowTop && mouseY <= iconRowTop + ICON_BOX;
    }

    private void drawPortrait(GuiGraphics guiGraphics) {
        String portraitImageId = relationshipData.portraitImageId();
        // A null or empty portrait id selects the NPC's own skin; otherwise the custom image id is
        // resolved, and both paths pass PORTRAIT_FALLBACK as the second argument.
        boolean auto = portraitImageId == null || portraitImageId.isEmpty();

        ResourceLocation texture = auto
                ? ClientSkinCache.resolve(npc.getEffectiveSkinId(), PORTRAIT_FALLBACK)
                : ClientSkinCache.resolve(portraitImageId, PORTRAIT_FALLBACK);

        int contentX = portraitX + FACE_HOLE_OFFSET;
        int contentY = portraitY + FACE_HOLE_OFFSET;

        // In skin mode the 8 by 8 region is stretched to fill the 30-pixel hole.
        if (auto) {
            // Face region of a standard 64x64 skin
            guiGraphics.m_280411_(texture, contentX, contentY, FACE_HOLE_SIZE, FACE_HOLE_SIZE, 8.0F, 8.0F, 8, 8,
                    SKIN_TEXTURE_SIZE, SKIN_TEXTURE_SIZE);
        } else {
            // Without known dimensions, a 1 by 1 region of a 1 by 1 texture is stretched over the
            // hole instead.
            int[] dims = ClientSkinCache.getDimensions(portraitImageId);
            if (dims != null) {
                // Centered square crop of the custom portrait
                int cropSize = Math.min(dims[0], dims[1]);
                // Example: a 200 by 120 image gives cropSize 120, cropX 40 and cropY 0.
                int cropX = (dims[0] - cropSize) / 2;
                int cropY = (dims[1] - cropSize) / 2;
                guiGraphics.m_280411_(texture, contentX, contentY, FACE_HOLE_SIZE, FACE_HOLE_SIZE,
                        cropX, cropY, cropSize, cropSize, dims[0], dims[1]);
            } else {
                guiGraphics.m_280411_(texture, contentX, contentY, FACE_HOLE_SIZE, FACE_HOLE_SIZE,
                        0.0F, 0.0F, 1, 1, 1, 1);
            }
        }

        // The frame is drawn after the content so that it covers the 2-pixel border around the
        // 30-pixel hole (2 + 30 + 2 = 34).
        guiGraphics.m_280163_(FACE_TEXTURE, portraitX, portraitY, 0.0F, 0.0F,
                FACE_FRAME_SIZE, FACE_FRAME_SIZE, FACE_FRAME_SIZE, FACE_FRAME_SIZE);
    }

    /**
     * Fills the stretch between two caps with solid bars: thin border lines at offsets 7 to 10 and
     * 120 to 123, and medium fills around a dark fill from 18 to 60. The bars match the header (18
     * + 42) and the icon zone (60 to 120). A zero or negative width draws nothing.
     */
    private void drawBackgroundBand(GuiGraphics guiGraphics, int left, int right) {
        if (left >= right) {
            return;
        }
        int y = bgTop;
        guiGraphics.m_280509_(left, y + 7,  right, y + 8,   BAND_BORDER_DARK);
        guiGraphics.m_280509_(left, y + 8,  right, y + 9,   BAND_BORDER_LIGHT);
        guiGraphics.m_280509_(left, y + 9,  right, y + 10,  BAND_BORDER_BLACK);
        guiGraphics.m_280509_(left, y + 10, right, y + 18,  BAND_FILL_MEDIUM);
        guiGraphics.m_280509_(left, y + 18, right, y + 60,  BAND_FILL_HEADER);
        guiGraphics.m_280509_(left, y + 60, right, y + 120, BAND_FILL_MEDIUM);
        guiGraphics.m_280509_(left, y + 120, right, y + 121, BAND_BORDER_BLACK);
        guiGraphics.m_280509_(left, y + 121, right, y + 122, BAND_BORDER_LIGHT);
        guiGraphics.m_280509_(left, y + 122, right, y + 123, BAND_BORDER_DARK);
    }

    private void drawBackground(GuiGraphics guiGraphics) {
        int bgRight = bgLeft + bgWidth;

        // The center cap is centered on the band and taken from x 216 of the 464-wide texture. The
        // plain bands fill the gaps between the left cap and the center cap, and between the
        // center cap and the right cap.
        int centerCapLeft = bgLeft + (bgWidth - CENTER_CAP_WIDTH) / 2;
        int centerCapRight = centerCapLeft + CENTER_CAP_WIDTH;

        guiGraphics.m_280163_(BACKGROUND_TEXTURE, bgLeft, bgTop, 0.0F, 0.0F,
                LEFT_CAP_WIDTH, BG_HEIGHT, BG_TEXTURE_WIDTH, BG_HEIGHT);
        // The right cap comes from the last 16 columns of the texture.
        guiGraphics.m_280163_(BACKGROUND_TEXTURE, bgRight - RIGHT_CAP_WIDTH, bgTop, BG_TEXTURE_WIDTH - RIGHT_CAP_WIDTH, 0.0F,
                RIGHT_CAP_WIDTH, BG_HEIGHT, BG_TEXTURE_WIDTH, BG_HEIGHT);
        guiGraphics.m_280163_(BACKGROUND_TEXTURE, centerCapLeft, bgTop, CENTER_CAP_SOURCE_X, 0.0F,
                CENTER_CAP_WIDTH, BG_HEIGHT, BG_TEXTURE_WIDTH, BG_HEIGHT);

        drawBackgroundBand(guiGraphics, bgLeft + LEFT_CAP_WIDTH, centerCapLeft);
        drawBackgroundBand(guiGraphics, centerCapRight, bgRight - RIGHT_CAP_WIDTH);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The background is drawn first so the superclass pass draws over it, and the portrait and
        // texts are drawn on top of both.
        drawBackground(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        drawPortrait(guiGraphics);

        // The pose is moved to headerCenterX, nameY and scaled by NAME_FONT_SCALE, and the name is
        // then drawn at 0,0. This applies the scale about that point rather than the screen
        // origin, and the call after the draw restores the pose for later draws.
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(headerCenterX, nameY, 0.0F);
        guiGraphics.m_280168_().m_85841_(NAME_FONT_SCALE, NAME_FONT_SCALE, 1.0F);
        guiGraphics.m_280137_(this.f_96547_, nameText, 0, 0, 0xFFFFFF);
        guiGraphics.m_280168_().m_85849_();
        if (hasProfession) {
            guiGraphics.m_280137_(this.f_96547_, professionText, headerCenterX, professionY, 0xCCCCCC);
        }
        // Right-aligned by subtracting the measured text width from relationshipRight.
        guiGraphics.m_280056_(this.f_96547_, relationshipText,
                relationshipRight - this.f_96547_.m_92895_(relationshipText), relationshipY, 0xFF77FF, false);

        // Holds the hovered entry's label; the tooltip is drawn after the loop so it appears above
        // every button.
        Component hoveredLabel = null;
        for (int i = 0; i < iconEntries.size(); i++) {
            IconEntry entry = iconEntries.get(i);
            int left = boxLefts[i];
            boolean hovered = isIconHovered(mouseX, mouseY, i);

            guiGraphics.m_280163_(BUTTON_TEXTURE, left, iconRowTop, 0.0F, 0.0F,
                    ICON_BOX, ICON_BOX, ICON_BOX, ICON_BOX);
            if (hovered) {
                // A translucent overlay drawn over the button but under its icon.
                guiGraphics.m_280509_(left, iconRowTop, left + ICON_BOX, iconRowTop + ICON_BOX, HOVER_OVERLAY_COLOR);
            }
            int iconX = left + (ICON_BOX - ICON_SIZE) / 2;
            int iconY = iconRowTop + (ICON_BOX - ICON_SIZE) / 2;
            guiGraphics.m_280163_(entry.icon(), iconX, iconY, 0.0F, 0.0F, ICON_SIZE, ICON_SIZE, ICON_SIZE, ICON_SIZE);

            if (hovered) {
                hoveredLabel = entry.label();
            }
        }

        if (hoveredLabel != null) {
            guiGraphics.m_280557_(this.f_96547_, hoveredLabel, mouseX, mouseY);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 is handled here; other buttons, and clicks outside every icon, go to the
        // superclass.
        if (button == 0) {
            for (int i = 0; i < iconEntries.size(); i++) {
                if (isIconHovered(mouseX, mouseY, i)) {
                    // Returns right after one action, so a single click runs at most one entry.
                    iconEntries.get(i).action().run();
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
