/*
 * Keeps the last block position marked on the client and tells the player its coordinates in a
 * message.
 */
package com.valvivan.mod.client;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public final class ClientPositionWandCache {

    /**
     * Null until mark is first called; get returns it as is.
     */
    private static BlockPos markedPos;

    private ClientPositionWandCache() {
    }

    public static void mark(BlockPos pos) {
        markedPos = pos.m_7949_();
        Minecraft minecraft = Minecraft.m_91087_();
        // The position is stored even when no local player exists; only the message is skipped.
        if (minecraft.f_91074_ != null) {
            minecraft.f_91074_.m_5661_(
                    Component.m_237110_(
                            "valvivan.position_wand.marked",
                            pos.m_123341_(), pos.m_123342_(), pos.m_123343_()
                    ),
                    true
            );
        }
    }

    public static BlockPos get() {
        return markedPos;
    }
}
