/*
 * Renders a container screen for NpcInventoryMenu with a fixed 234 by 289 background image, the
 * NPC's name in a header band near the top, and a model of the menu's NPC placed in a box on the
 * left. The name and the model are both read from the menu's getNpc() on every frame. The render
 * override calls m_280273_, then the superclass pass, then m_280072_ with the mouse position, and
 * the empty hook draws nothing in place of the superclass's version.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.inventory.NpcInventoryMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class NpcInventoryScreen extends AbstractContainerScreen<NpcInventoryMenu> {

    private static final ResourceLocation BACKGROUND_TEXTURE =
            new ResourceLocation("valvivan", "textures/gui/npc_menu/inventory_background.png");

    private static final int HEADER_TOP = 15;
    private static final int HEADER_HEIGHT = 42;

    private static final int MODEL_LEFT = 53;
    private static final int MODEL_TOP = 73;
    private static final int MODEL_WIDTH = 92;
    private static final int MODEL_HEIGHT = 129;
    private static final int MODEL_SCALE = 30;

    public NpcInventoryScreen(NpcInventoryMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = 234;
        this.f_97727_ = 289;
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        guiGraphics.m_280163_(BACKGROUND_TEXTURE, this.f_97735_, this.f_97736_, 0.0F, 0.0F,
                this.f_97726_, this.f_97727_, this.f_97726_, this.f_97727_);

        // Centers one line of text vertically inside the 42-pixel header that starts 15 pixels
        // below the panel top, using f_92710_ of f_96547_ as the line height, and passes the
        // panel's horizontal midpoint as x.
        guiGraphics.m_280137_(this.f_96547_, this.f_97732_.getNpc().getEffectiveName(),
                this.f_97735_ + this.f_97726_ / 2,
                this.f_97736_ + HEADER_TOP + (HEADER_HEIGHT - this.f_96547_.f_92710_) / 2,
                0xFFFFFF);

        // The model is centered on the box's 92-pixel width, and its base sits 20 pixels above the
        // box bottom: 73 + 129 - 20 = 182 pixels below the panel top.
        int modelCenterX = this.f_97735_ + MODEL_LEFT + MODEL_WIDTH / 2;
        int modelFeetY = this.f_97736_ + MODEL_TOP + MODEL_HEIGHT - 20;
        // The two offsets are the model center minus mouse x and the model's mid-height (base
        // minus 64.5) minus mouse y, so they change as the mouse moves and are zero when the mouse
        // is at that point.
        InventoryScreen.m_274545_(guiGraphics, modelCenterX, modelFeetY, MODEL_SCALE,
                modelCenterX - mouseX, (modelFeetY - MODEL_HEIGHT / 2f) - mouseY,
                this.f_97732_.getNpc());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        this.m_280072_(guiGraphics, mouseX, mouseY);
    }

    /**
     * Empty, so this hook draws nothing.
     */
    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
