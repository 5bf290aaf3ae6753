// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Entity causingEntity;

    /**
     * The message id and direct entity are dropped here; Minecraft's damage source keeps both.
     */
    public DamageSource(String msgId, Entity directEntity, Entity causingEntity) {
        this.causingEntity = causingEntity;
    }

    public static DamageSource generic() { return new DamageSource("generic", null, null); }

    public static DamageSource mobAttack(Entity mob) { return new DamageSource("mob", mob, mob); }

    public static DamageSource playerAttack(Entity player) { return new DamageSource("player", player, player); }

    public static DamageSource arrow(Entity arrow, Entity owner) { return new DamageSource("arrow", arrow, owner); }

    public Entity m_7639_() { return causingEntity; } // getEntity
}
