package com.valvivan.mod.data.npc;

import net.minecraft.nbt.CompoundTag;

/**
 * Condição de uma rotina de NPC. O tipo determina quais campos são usados: temporada, faixa de horas ou placar.
 */
public record NpcRoutineCondition(
        Type type,
        String season,
        int startHour,
        int endHour,
        String scoreboardObjective,
        int scoreboardMinValue) {

    public enum Type {
        /** Condição por temporada ({@link #season}). */
        SEASON,
        /** Condição por faixa de horas {@code startHour..endHour}. */
        HOUR,

        /**
         * Condição por placar: objetivo {@link #scoreboardObjective} com valor mínimo {@link #scoreboardMinValue}.
         */
        SCOREBOARD
    }

    /** Construtores de conveniência que preenchem os campos não relacionados ao tipo com valores neutros. */
    public static NpcRoutineCondition season(String season) {
        // The range 0..24 normalizes to 0..0, which matchesHour treats as the whole day. The same
        // applies to scoreboard conditions.
        return new NpcRoutineCondition(Type.SEASON, season, 0, 24, "", 0);
    }

    public static NpcRoutineCondition hour(int startHour, int endHour) {
        return new NpcRoutineCondition(Type.HOUR, NpcRoutineEntry.SEASON_ANY, startHour, endHour, "", 0);
    }

    public static NpcRoutineCondition scoreboard(String objective, int minValue) {
        return new NpcRoutineCondition(Type.SCOREBOARD, NpcRoutineEntry.SEASON_ANY, 0, 24, objective, minValue);
    }

    /**
     * Verifica se a hora está em {@code startHour..endHour} (fim exclusivo); a faixa pode passar da meia-noite,
     * e início igual ao fim vale para o dia todo.
     */
    public boolean matchesHour(int currentHour) {
        // The double modulo maps any int into 0..23, so -2 becomes 22 and 24 becomes 0.
        // currentHour itself is not normalized and must already be in 0..23.
        int start = ((startHour % 24) + 24) % 24;
        int end = ((endHour % 24) + 24) % 24;
        if (start == end) {
            return true;
        }
        if (start < end) {
            return currentHour >= start && currentHour < end;
        }
        // This is a range that wraps past midnight. For example, 22..6 matches 22, 23 and 0
        // through 5.
        return currentHour >= start || currentHour < end;
    }

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Type", type.name());
        // A null season is stored as SEASON_ANY, so it reads back as any season rather than null.
        tag.m_128359_("Season", season == null ? NpcRoutineEntry.SEASON_ANY : season);
        tag.m_128405_("StartHour", startHour);
        tag.m_128405_("EndHour", endHour);
        tag.m_128359_("ScoreboardObjective", scoreboardObjective == null ? "" : scoreboardObjective);
        tag.m_128405_("ScoreboardMinValue", scoreboardMinValue);
        return tag;
    }

    public static NpcRoutineCondition fromNbt(CompoundTag tag) {
        // An unknown Type name throws IllegalArgumentException. NpcRoutineEntry.fromNbt catches
        // this and drops only that condition.
        Type type = Type.valueOf(tag.m_128461_("Type"));
        String season = tag.m_128441_("Season") ? tag.m_128461_("Season") : NpcRoutineEntry.SEASON_ANY;
        int startHour = tag.m_128451_("StartHour");
        int endHour = tag.m_128451_("EndHour");
        String objective = tag.m_128441_("ScoreboardObjective") ? tag.m_128461_("ScoreboardObjective") : "";
        int minValue = tag.m_128451_("ScoreboardMinValue");
        return new NpcRoutineCondition(type, season, startHour, endHour, objective, minValue);
    }
}
