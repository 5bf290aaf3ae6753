// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.nbt.CompoundTag;

public class StructureTemplateManager {
    public StructureTemplate m_230404_(CompoundTag tag) { // readStructure
        StructureTemplate template = new StructureTemplate();
        template.load(tag);
        return template;
    }
}
