// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

// Opens a closed door at the mob's feet or one block ahead; closes it again once the mob is 2 blocks away.
public class OpenDoorGoal extends Goal {
    private final Mob mob;
    private final boolean closeDoor;
    private BlockPos doorPos;

    public OpenDoorGoal(Mob mob, boolean closeDoor) {
        this.mob = mob;
        this.closeDoor = closeDoor;
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_21573_().m_26571_()) return false;
        BlockPos feet = mob.m_20183_();
        double yaw = Math.toRadians(mob.m_146908_());
        BlockPos ahead = feet.m_7918_((int) Math.round(-Math.sin(yaw)), 0, (int) Math.round(Math.cos(yaw)));
        doorPos = closedDoor(feet) ? feet : closedDoor(ahead) ? ahead : null;
        return doorPos != null;
    }

    private boolean closedDoor(BlockPos pos) {
        BlockState state = mob.m_9236_().m_8055_(pos);
        return state.m_60734_() instanceof DoorBlock && !state.m_61143_(BlockStateProperties.f_61446_);
    }

    @Override
    public boolean m_8045_() {
        return mob.m_20183_().m_123331_(doorPos) < 4.0;
    }

    @Override
    public void m_8056_() { setOpen(true); }

    @Override
    public void m_8041_() { if (closeDoor) setOpen(false); }

    private void setOpen(boolean open) {
        BlockState state = mob.m_9236_().m_8055_(doorPos);
        if (state.m_60734_() instanceof DoorBlock door) door.m_153165_(mob, mob.m_9236_(), state, doorPos, open);
    }
}
