// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.world.level.levelgen.structure.templatesystem;

// Placement options; the mod uses the defaults (no rotation, no mirror), which is all this stand-in does.
public class StructurePlaceSettings {
}
