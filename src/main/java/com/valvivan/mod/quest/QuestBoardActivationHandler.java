/*
 * Lets a player holding a poster right-click a block in the checked block tag to turn the
 * surrounding blocks into a quest board through QuestBoardFormation.tryForm.
 */
package com.valvivan.mod.quest;

import com.valvivan.mod.registry.ModItems;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "valvivan")
public final class QuestBoardActivationHandler {

    private QuestBoardActivationHandler() {
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!event.getItemStack().m_150930_(ModItems.POSTER.get())) return;

        Level level = event.getLevel();
        if (!level.m_8055_(event.getPos()).m_204336_(BlockTags.f_13090_)) return;

        // On the client the click is reported as handled without trying formation, which runs only
        // on the path below.
        if (level.f_46443_) {
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            return;
        }

        if (QuestBoardFormation.tryForm(level, event.getPos(), event.getHitVec())) {
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            // One poster is used up only when formation succeeded and the player's ability flag is
            // not set.
            if (!event.getEntity().m_150110_().f_35937_) {
                event.getItemStack().m_41774_(1);
            }
        }
    }
}
