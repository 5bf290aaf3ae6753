// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import java.util.ArrayList;
import java.util.List;

// Blocks of a box, relative to its min corner, with their states and block-entity data.
public class StructureTemplate {
    private record Entry(BlockPos pos, BlockState state, CompoundTag nbt) {}

    private final List<Entry> blocks = new ArrayList<>();
    private Vec3i size = new Vec3i(0, 0, 0);

    /**
     * withEntities is ignored and no entities are kept, while Minecraft stores the entities in the
     * box when it is true.
     */
    public void m_163802_(Level level, BlockPos origin, Vec3i size, boolean withEntities, Block ignore) { // fillFromWorld
        blocks.clear();
        this.size = size;
        BlockPos max = origin.m_7918_(size.m_123341_() - 1, size.m_123342_() - 1, size.m_123343_() - 1);
        for (BlockPos pos : BlockPos.m_121940_(origin, max)) {
            BlockState state = level.m_8055_(pos);
            if (ignore != null && state.m_60734_() == ignore) continue;
            BlockEntity be = level.m_7702_(pos);
            BlockPos rel = new BlockPos(pos.m_123341_() - origin.m_123341_(), pos.m_123342_() - origin.m_123342_(), pos.m_123343_() - origin.m_123343_());
            blocks.add(new Entry(rel, state, be == null ? null : be.save()));
        }
    }

    /**
     * Each entry holds its whole state tag, not a palette index as in Minecraft's format, and no
     * entities or DataVersion are written.
     */
    public CompoundTag m_74618_(CompoundTag tag) { // save
        ListTag list = new ListTag();
        for (Entry e : blocks) {
            CompoundTag entry = new CompoundTag();
            entry.m_128365_("pos", NbtUtils.m_129224_(e.pos()));
            entry.m_128365_("state", e.state().toTag());
            if (e.nbt() != null) entry.m_128365_("nbt", e.nbt());
            list.add(entry);
        }
        tag.m_128365_("blocks", list);
        tag.m_128365_("size", NbtUtils.m_129224_(new BlockPos(size.m_123341_(), size.m_123342_(), size.m_123343_())));
        return tag;
    }

    public void load(CompoundTag tag) {
        blocks.clear();
        size = NbtUtils.m_129239_(tag.m_128469_("size"));
        ListTag list = tag.m_128437_("blocks", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            blocks.add(new Entry(NbtUtils.m_129239_(entry.m_128469_("pos")), BlockState.fromTag(entry.m_128469_("state")),
                    entry.m_128441_("nbt") ? entry.m_128469_("nbt") : null));
        }
    }

    /**
     * pivot, settings and random go unused, so none of Minecraft's rotation, mirroring or
     * processors apply.
     */
    public boolean m_230328_(Level level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings, // placeInWorld
                             RandomSource random, int flags) {
        if (blocks.isEmpty()) return false;
        for (Entry e : blocks) {
            BlockPos at = pos.m_7918_(e.pos().m_123341_(), e.pos().m_123342_(), e.pos().m_123343_());
            level.m_7731_(at, e.state(), flags);
            BlockEntity be = level.m_7702_(at);
            if (be != null && e.nbt() != null) {
                CompoundTag nbt = e.nbt().copy();
                nbt.m_128405_("x", at.m_123341_());
                nbt.m_128405_("y", at.m_123342_());
                nbt.m_128405_("z", at.m_123343_());
                be.m_142466_(nbt);
            }
        }
        return true;
    }
}
