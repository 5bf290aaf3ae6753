/*
 * Static helpers that draw an NPC's name with a coloured relationship label beneath it and build
 * that label text from romance status, scores and the relationship config.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.npc.NpcFriendshipTier;
import com.valvivan.mod.data.npc.NpcRelationshipConfig;
import com.valvivan.mod.data.npc.NpcRomanceStatus;
import com.valvivan.mod.data.npc.NpcRomanceTier;
import com.valvivan.mod.entity.ValviVanNpc;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Has only static methods, and the private constructor prevents instances.
 */
final class NpcInfoTagsRenderer {

    private NpcInfoTagsRenderer() {
    }

    /** The NPC's name at x,y with its relationship label on the line below. */
    static void draw(GuiGraphics guiGraphics, Font font, ValviVanNpc npc, int x, int y,
                     int friendshipScore, NpcRomanceStatus romanceStatus, int romanceScore,
                     NpcRelationshipConfig config) {
        guiGraphics.m_280056_(font, npc.getEffectiveName(), x, y, 0xFFFFFF, false);
        guiGraphics.m_280056_(font, relationshipLabel(friendshipScore, romanceStatus, romanceScore, config),
                x, y + font.f_92710_ + 2, 0xFF77FF, false);
    }

    /**
     * Checks status by priority: married comes before dating, and dating shows the romance tier
     * for romanceScore. Friendship counts only when neither applies, giving the disabled message
     * or the tier of friendshipScore against the config thresholds. The config is not read for
     * married or dating NPCs.
     */
    static String relationshipLabel(int friendshipScore,
                                    NpcRomanceStatus romanceStatus,
                                    int romanceScore,
                                    NpcRelationshipConfig config) {
        if (romanceStatus == NpcRomanceStatus.MARRIED) {
            return Component.m_237115_("valvivan.info_tag.married").getString();
        }
        if (romanceStatus == NpcRomanceStatus.DATING) {
            return NpcRomanceTier.fromScore(romanceScore).displayName();
        }
        if (!config.friendshipEnabled()) {
            return Component.m_237115_("valvivan.info_tag.friendship_disabled").getString();
        }
        return NpcFriendshipTier.fromScore(friendshipScore, config.levelThresholds()).displayName();
    }
}
