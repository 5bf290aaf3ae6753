// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private float health;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private BlockPos sleepingPos;
    private float yBodyRot, yHeadRot;
    private boolean dead;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        DefaultAttributes.get(type).forEach((attribute, value) -> attributes.put(attribute, new AttributeInstance(attribute, value)));
        health = m_21233_();
    }

    @Override
    protected void m_8097_() { } // defineSynchedData

    public double getAttributeValue(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        return instance != null ? instance.getValue() : attribute.getDefaultValue();
    }

    public float m_21223_() { return health; } // getHealth

    public void setHealth(float health) { this.health = Math.max(0, Math.min(health, m_21233_())); }

    public float m_21233_() { return (float) getAttributeValue(Attributes.f_22276_); } // getMaxHealth

    /**
     * No LivingHealEvent is posted here, unlike Forge's heal.
     */
    public void m_5634_(float amount) { if (m_6084_()) setHealth(health + amount); } // heal

    @Override
    public boolean m_6084_() { return super.m_6084_() && health > 0; }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || dead || m_6673_(source)) return false;
        // Only LivingDamageEvent is posted, and no armour, absorption or hit cooldown applies;
        // Forge's Minecraft also posts LivingAttackEvent and LivingHurtEvent and reduces the
        // damage first.
        LivingDamageEvent event = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        if (source.m_7639_() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
            lastHurtByMobTimestamp = f_19797_;
        }
        setHealth(health - event.getAmount());
        if (health <= 0) die(source);
        return true;
    }

    protected void die(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            if (health <= 0) health = 1;
            return;
        }
        dead = true;
        dropEquipment();
        // Non-players are removed at once here, where Minecraft keeps the body for a 20-tick death
        // animation before removing it.
        if (!(this instanceof net.minecraft.world.entity.player.Player)) m_146870_();
    }

    protected void dropEquipment() { }

    public void respawn() { // the host's respawn: this same player lives again at full health
        dead = false;
        health = m_21233_();
    }

    public LivingEntity m_21188_() { return lastHurtByMob; } // getLastHurtByMob

    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); } // getItemBySlot

    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); } // setItemSlot

    public ItemStack m_21120_(InteractionHand hand) { // getItemInHand
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); } // getMainHandItem

    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); } // getOffhandItem

    public static EquipmentSlot m_147233_(ItemStack stack) { // getEquipmentSlotForItem
        // Only armour maps to its own slot here; in Minecraft any wearable item does, so shields
        // go to the offhand.
        return stack.m_41720_() instanceof ArmorItem armor ? armor.getSlot() : EquipmentSlot.MAINHAND;
    }

    public ItemStack m_6298_(ItemStack weapon) { return ItemStack.f_41583_; } // getProjectile: no ammunition search

    /**
     * The new instance always replaces any old one and true comes back; Minecraft merges it with
     * an existing effect and may refuse it.
     */
    public boolean m_7292_(MobEffectInstance effect) { // addEffect
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean m_5803_() { return sleepingPos != null; } // isSleeping

    public void m_5802_(BlockPos bed) { // startSleeping
        sleepingPos = bed;
        setBedOccupied(bed, true);
        m_6034_(bed.m_123341_() + 0.5, bed.m_123342_() + 0.6875, bed.m_123343_() + 0.5);
    }

    public void m_5796_() { // stopSleeping
        if (sleepingPos != null) {
            setBedOccupied(sleepingPos, false);
            m_6034_(sleepingPos.m_123341_() + 0.5, sleepingPos.m_123342_() + 1, sleepingPos.m_123343_() + 0.5);
        }
        sleepingPos = null;
    }

    private void setBedOccupied(BlockPos pos, boolean occupied) {
        BlockState state = m_9236_().m_8055_(pos);
        if (state.m_60734_() instanceof BedBlock) m_9236_().m_7731_(pos, state.m_61124_(BedBlock.f_49441_, occupied), 3);
    }

    public float getYBodyRot() { return yBodyRot; }

    public void m_5618_(float rot) { yBodyRot = rot; } // setYBodyRot

    public float getYHeadRot() { return yHeadRot; }

    public void m_5616_(float rot) { yHeadRot = rot; } // setYHeadRot

    public RandomSource m_217043_() { return m_9236_().m_213780_(); } // getRandom

    @Override
    public void tick() {
        super.tick();
        if (lastHurtByMob != null && f_19797_ - lastHurtByMobTimestamp > 100) lastHurtByMob = null; // forgotten 100 ticks after the last hit
        if (m_6084_()) m_8107_();
        effects.values().removeIf(effect -> !effect.tickDown());
    }

    public void m_8107_() { } // aiStep

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128347_("Health", health);
        CompoundTag items = new CompoundTag();
        for (EquipmentSlot slot : EquipmentSlot.values())
            if (!m_6844_(slot).m_41619_()) items.m_128365_(slot.name(), m_6844_(slot).save(new CompoundTag()));
        tag.m_128365_("Equipment", items);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) health = (float) tag.m_128459_("Health");
        CompoundTag items = tag.m_128469_("Equipment");
        for (EquipmentSlot slot : EquipmentSlot.values())
            if (items.m_128441_(slot.name())) m_8061_(slot, ItemStack.of(items.m_128469_(slot.name())));
    }
}
