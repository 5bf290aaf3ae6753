// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    // Vanilla types the stand-in world needs: the player, a hostile mob, a boss, arrows and dropped items.
    public static final EntityType<Player> PLAYER = vanilla("player", Builder.<Player>m_20704_(null, MobCategory.MISC).m_20699_(0.6f, 1.8f));
    public static final EntityType<Zombie> ZOMBIE = vanilla("zombie", Builder.m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6f, 1.95f));
    public static final EntityType<WitherBoss> WITHER = vanilla("wither", Builder.m_20704_(WitherBoss::new, MobCategory.MONSTER).m_20699_(0.9f, 3.5f));
    public static final EntityType<Arrow> ARROW = vanilla("arrow", Builder.<Arrow>m_20704_(Arrow::new, MobCategory.MISC).m_20699_(0.5f, 0.5f));
    public static final EntityType<ItemEntity> ITEM = vanilla("item", Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25f, 0.25f));

    private final EntityFactory<T> factory;
    final float width, height;

    /**
     * Category and tracking range are dropped here, unlike Minecraft, which keeps both on the type
     * for spawning and entity tracking.
     */
    private EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, int trackingRange) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> vanilla(String name, Builder<T> builder) {
        EntityType<T> type = builder.m_20712_(name);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", name), type);
        return type;
    }

    public T m_20615_(Level level) { return factory == null ? null : factory.m_20721_(this, level); } // create

    public float getWidth() { return width; }

    public String getDescriptionId() {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(this);
        return key == null ? "entity.unregistered" : "entity." + key.getNamespace() + "." + key.getPath();
    }

    public boolean m_204039_(TagKey<EntityType<?>> tag) { return tag.contains(this); } // is(tag)

    public Component m_20676_() { return Component.m_237115_(getDescriptionId()); } // getDescription

    public interface EntityFactory<T extends Entity> { T m_20721_(EntityType<T> type, Level level); } // create

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6f, height = 1.8f;
        private int trackingRange = 5;

        private Builder(EntityFactory<T> factory, MobCategory category) { this.factory = factory; this.category = category; }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); } // of

        public Builder<T> m_20699_(float width, float height) { this.width = width; this.height = height; return this; } // sized

        public Builder<T> m_20702_(int range) { this.trackingRange = range; return this; } // clientTrackingRange

        /**
         * The id is ignored in this stub; Minecraft's build uses it for a data fixer lookup.
         */
        public EntityType<T> m_20712_(String id) { return new EntityType<>(factory, category, width, height, trackingRange); } // build
    }
}
