package com.valvivan.mod.data.npc;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.StringTag;

/**
 * Uma rotina de um NPC: uma localização {@link #pos}, um {@link #name} opcional, uma lista de
 * {@link NpcRoutineCondition}s, uma prioridade, dias da semana e a ação ao chegar.
 */
public record NpcRoutineEntry(
        String name,
        BlockPos pos,
        boolean fixed,
        List<NpcRoutineCondition> conditions,
        int priority,
        List<String> weekdays,
        NpcRoutineArrivalAction arrivalAction,
        int wanderRadius) {

    /** Valor de temporada que representa qualquer temporada. */
    public static final String SEASON_ANY = "ANY";

    /** Raio de wander padrão. */
    public static final int DEFAULT_WANDER_RADIUS = 5;

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        // A null name is stored as an empty string and reads back as empty, not null.
        tag.m_128359_("Name", name == null ? "" : name);
        // A null pos writes no Pos key, and fromNbt reads the missing key back as null.
        if (pos != null) {
            tag.m_128365_("Pos", NbtUtils.m_129224_(pos));
        }
        tag.m_128379_("Fixed", fixed);
        tag.m_128405_("Priority", priority);
        ListTag conditionsTag = new ListTag();
        // conditions and weekdays must be non-null here. Empty lists write empty ListTags.
        for (NpcRoutineCondition condition : conditions) {
            conditionsTag.add(condition.toNbt());
        }
        tag.m_128365_("Conditions", conditionsTag);
        ListTag weekdaysTag = new ListTag();
        for (String day : weekdays) {
            weekdaysTag.add(StringTag.m_129297_(day));
        }
        tag.m_128365_("Weekdays", weekdaysTag);
        // ArrivalAction is always written, so the WanderAtDestination fallback applies only to
        // tags that lack this key.
        tag.m_128359_("ArrivalAction", arrivalAction.name());
        tag.m_128405_("WanderRadius", wanderRadius);
        return tag;
    }

    public static NpcRoutineEntry fromNbt(CompoundTag tag) {
        String name = tag.m_128441_("Name") ? tag.m_128461_("Name") : "";
        BlockPos pos = tag.m_128441_("Pos") ? NbtUtils.m_129239_(tag.m_128469_("Pos")) : null;
        boolean fixed = tag.m_128471_("Fixed");
        int priority = tag.m_128451_("Priority");
        List<NpcRoutineCondition> conditions = new ArrayList<>();
        // A missing list reads back as an empty mutable list, never null.
        if (tag.m_128441_("Conditions")) {
            // 10 = tipo de tag compound
            ListTag conditionsTag = tag.m_128437_("Conditions", 10);
            for (int i = 0; i < conditionsTag.size(); i++) {
                try {
                    conditions.add(NpcRoutineCondition.fromNbt(conditionsTag.m_128728_(i)));
                } catch (IllegalArgumentException ignored) {
                    /* Tipo de condição desconhecido: ignorado para que o resto seja lido. */
                }
            }
        }
        List<String> weekdays = new ArrayList<>();
        if (tag.m_128441_("Weekdays")) {
            // 8 = tipo de tag string
            ListTag weekdaysTag = tag.m_128437_("Weekdays", 8);
            for (int i = 0; i < weekdaysTag.size(); i++) {
                // Day names are kept exactly as stored, with no validation or case change.
                weekdays.add(weekdaysTag.m_128778_(i));
            }
        }
        NpcRoutineArrivalAction arrivalAction = parseArrivalAction(tag);
        // A stored radius is floored at 1, so 0 or -3 become 1. Only a missing key gives the
        // default of 5.
        int wanderRadius = tag.m_128441_("WanderRadius") ? Math.max(1, tag.m_128451_("WanderRadius")) : DEFAULT_WANDER_RADIUS;
        return new NpcRoutineEntry(name, pos, fixed, conditions, priority, weekdays, arrivalAction, wanderRadius);
    }

    /** Lê a ação de chegada; sem a chave ArrivalAction, usa a chave antiga WanderAtDestination. */
    private static NpcRoutineArrivalAction parseArrivalAction(CompoundTag tag) {
        if (tag.m_128441_("ArrivalAction")) {
            try {
                return NpcRoutineArrivalAction.valueOf(tag.m_128461_("ArrivalAction"));
            } catch (IllegalArgumentException ignored) {
                // An unrecognized name loads as STAND_STILL instead of failing the whole entry.
                return NpcRoutineArrivalAction.STAND_STILL;
            }
        }
        return tag.m_128471_("WanderAtDestination") ? NpcRoutineArrivalAction.WANDER : NpcRoutineArrivalAction.STAND_STILL;
    }
}
