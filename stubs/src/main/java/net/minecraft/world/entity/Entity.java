// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot;
    private Vec3 deltaMovement;
    private boolean noGravity, shiftKeyDown, sprinting, customNameVisible, removed;
    private Component customName;
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData = new CompoundTag();
    public int f_19797_; // tickCount
    protected final SynchedEntityData f_19804_; // entityData

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        m_8097_();
    }

    protected abstract void m_8097_(); // defineSynchedData

    protected abstract void m_7378_(CompoundTag tag); // readAdditionalSaveData

    protected abstract void m_7380_(CompoundTag tag); // addAdditionalSaveData

    public Level m_9236_() { return level; } // level

    public void setLevel(Level level) { this.level = level; }

    public EntityType<?> m_6095_() { return type; } // getType

    public int m_19879_() { return id; } // getId

    public void setId(int id) { this.id = id; }

    public UUID m_20148_() { return uuid; } // getUUID

    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public SynchedEntityData getEntityData() { return f_19804_; }

    public double m_20185_() { return x; } // getX

    public double m_20186_() { return y; } // getY

    public double m_20189_() { return z; } // getZ

    public double m_20227_(double scale) { return y + type.height * scale; } // getY(fraction of height)

    public Vec3 m_20182_() { return new Vec3(x, y, z); } // position

    public BlockPos m_20183_() { // blockPosition
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; } // setPos

    public void m_6021_(double x, double y, double z) { m_6034_(x, y, z); } // teleportTo

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20280_(Entity other) { return distanceToSqr(other.x, other.y, other.z); } // distanceToSqr

    public float m_146908_() { return yRot; } // getYRot

    public void m_146922_(float yRot) { this.yRot = yRot; } // setYRot

    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; } // setDeltaMovement

    public boolean m_20068_() { return noGravity; } // isNoGravity

    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; } // setNoGravity

    public boolean m_6144_() { return shiftKeyDown; } // isShiftKeyDown

    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }

    public boolean m_20142_() { return sprinting; } // isSprinting

    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }

    public Component getCustomName() { return customName; }

    public void m_6593_(Component name) { this.customName = name; } // setCustomName

    public boolean isCustomNameVisible() { return customNameVisible; }

    public void m_20340_(boolean visible) { this.customNameVisible = visible; } // setCustomNameVisible

    /**
     * Minecraft also applies team formatting and a hover event to this name; the stub returns it
     * bare.
     */
    public Component m_5446_() { return customName != null ? customName : type.m_20676_(); } // getDisplayName

    public Set<String> m_19880_() { return tags; } // getTags

    public boolean m_6084_() { return !removed; } // isAlive

    public boolean isRemoved() { return removed; }

    public void m_146870_() { removed = true; } // discard

    /**
     * Always false here; Minecraft's returns true for a removed entity and for one flagged
     * invulnerable, among other cases.
     */
    public boolean m_6673_(DamageSource source) { return false; } // isInvulnerableTo

    /**
     * Uses the block position, the NEUTRAL source and no silence check; Minecraft plays at the
     * exact position with the entity's own source unless it is silent.
     */
    public void m_5496_(SoundEvent sound, float volume, float pitch) { // playSound
        if (level != null && !level.f_46443_) level.m_5594_(null, m_20183_(), sound, SoundSource.NEUTRAL, volume, pitch);
    }

    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public boolean hurt(DamageSource source, float amount) { return false; }

    public void tick() {
        f_19797_++;
        // Motion is added straight each tick with no collision, gravity or drag; Minecraft's base
        // Entity tick does not move the entity at all.
        if (deltaMovement != null) m_6034_(x + deltaMovement.f_82479_, y + deltaMovement.f_82480_, z + deltaMovement.f_82481_);
    }

    public CompoundTag save(CompoundTag tag) {
        tag.m_128362_("UUID", uuid);
        tag.m_128347_("X", x);
        tag.m_128347_("Y", y);
        tag.m_128347_("Z", z);
        tag.m_128347_("YRot", yRot);
        tag.m_128379_("NoGravity", noGravity);
        if (customName != null) tag.m_128359_("CustomName", customName.getString());
        tag.m_128379_("CustomNameVisible", customNameVisible);
        CompoundTag tagList = new CompoundTag();
        // Tags are a compound of true flags here, a list of strings in Minecraft.
        for (String t : tags) tagList.m_128379_(t, true);
        tag.m_128365_("Tags", tagList);
        tag.m_128365_("ForgeData", persistentData);
        m_7380_(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        if (tag.m_128441_("UUID")) uuid = tag.m_128342_("UUID");
        m_6034_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"));
        yRot = (float) tag.m_128459_("YRot");
        noGravity = tag.m_128471_("NoGravity");
        customName = tag.m_128441_("CustomName") ? Component.m_237113_(tag.m_128461_("CustomName")) : null;
        customNameVisible = tag.m_128471_("CustomNameVisible");
        tags.clear();
        tags.addAll(tag.m_128469_("Tags").getAllKeys());
        persistentData = tag.m_128469_("ForgeData");
        m_7378_(tag);
    }
}
