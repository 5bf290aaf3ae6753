package com.valvivan.mod;

import net.minecraft.world.level.Level;

/**
 * Dia da semana do jogo: um dia de Minecraft (24000 ticks) por dia da semana, o dia 0 e DOMINGO.
 */
public final class WeekdayUtil {

    /** Sunday first; the same ids the editors, conditions and ValueLabels use. */
    private static final String[] DAYS = {"DOMINGO", "SEGUNDA", "TERCA", "QUARTA", "QUINTA", "SEXTA", "SABADO"};

    private WeekdayUtil() {
    }

    public static String[] days() {
        // A copy, so callers cannot change the shared order.
        return DAYS.clone();
    }

    /** Day time is synced to the client, so both sides get the same weekday. */
    public static String current(Level level) {
        long day = level.m_46468_() / 24000L;
        return DAYS[(int) Math.floorMod(day, 7L)];
    }
}
