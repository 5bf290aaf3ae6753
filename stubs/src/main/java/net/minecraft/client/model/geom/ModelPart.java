// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

// A model part's pose; its children are made on first use.
public final class ModelPart {
    public float f_104203_; // xRot
    public float f_104205_; // zRot
    private final Map<String, ModelPart> children = new HashMap<>();

    public ModelPart child(String name) {
        return children.computeIfAbsent(name, n -> new ModelPart());
    }
}
