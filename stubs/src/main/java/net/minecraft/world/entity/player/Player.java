// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import com.mojang.authlib.GameProfile;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    public int f_36078_; // experienceLevel, derived from the points total
    private int experiencePoints;
    public int permissionLevel;
    // Chat and action-bar messages shown to this player, oldest first; the console prints and clears them.
    public final List<Message> messages = new ArrayList<>();

    public record Message(Component text, boolean actionBar) { }

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
        if (profile.getId() != null) setUUID(profile.getId());
    }

    public GameProfile m_36316_() { return profile; } // getGameProfile

    public Inventory m_150109_() { return inventory; } // getInventory

    public Abilities m_150110_() { return abilities; } // getAbilities

    public String m_6302_() { return profile.getName(); }

    @Override
    public Component m_5446_() { return Component.m_237113_(profile.getName()); }

    public boolean m_20310_(int level) { return permissionLevel >= level; }

    @Override
    public boolean m_6673_(DamageSource source) { return abilities.invulnerable; }

    public void m_5661_(Component message, boolean actionBar) { messages.add(new Message(message, actionBar)); } // displayClientMessage

    public void m_213846_(Component message) { m_5661_(message, false); }

    // giveExperiencePoints: the points total (never below 0) sets the level; what is left over is the progress to the next.
    public void m_6756_(int points) {
        experiencePoints = Math.max(0, experiencePoints + points);
        f_36078_ = 0;
        for (int left = experiencePoints; left >= pointsToNextLevel(f_36078_); f_36078_++) left -= pointsToNextLevel(f_36078_);
    }

    // The game's rule: from level L to L+1 takes 2L+7 points up to level 15, 5L-38 up to 30, 9L-158 above.
    private static int pointsToNextLevel(int level) {
        return level <= 15 ? 2 * level + 7 : level <= 30 ? 5 * level - 38 : 9 * level - 158;
    }

    // drop: the stack falls at the player's feet as an item entity.
    public ItemEntity m_36176_(ItemStack stack, boolean traceItem) {
        if (stack.m_41619_()) return null;
        ItemEntity entity = new ItemEntity(m_9236_(), m_20185_(), m_20186_() + 1.3, m_20189_(), stack);
        m_9236_().m_7967_(entity);
        return entity;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.ordinal() - 2);
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.ordinal() - 2, stack);
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128365_("Inventory", inventory.save(new CompoundTag()));
        tag.m_128405_("XpLevel", f_36078_);
        tag.m_128405_("XpTotal", experiencePoints);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        inventory.load(tag.m_128469_("Inventory"));
        f_36078_ = tag.m_128451_("XpLevel");
        experiencePoints = tag.m_128451_("XpTotal");
    }
}
