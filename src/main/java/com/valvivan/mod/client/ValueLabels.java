/*
 * Maps stored value codes and two quest enums to Components for display. Each method is a
 * standalone switch: a matching code yields a fixed key string passed to Component.m_237115_, and
 * any other code takes that method's fallback, either a fixed key or the raw code passed to
 * Component.m_237113_. The methods share no state, so they can be called in any order.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.quest.QuestDeliveryTarget;
import com.valvivan.mod.data.quest.QuestOrigin;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Translatable display labels for value codes and enum values. */
final class ValueLabels {

    /**
     * Private and empty so the class is used only through its static lookups.
     */
    private ValueLabels() {
    }

    /**
     * Codes must match exactly and are case-sensitive. Any other code maps to the
     * valvivan.gui.qualquer key, the same fallback weekday uses. A null code makes the switch
     * throw NullPointerException.
     */
    static Component season(String code) {
        return switch (code) {
            case "SPRING" -> Component.m_237115_("valvivan.value.season.spring");
            case "SUMMER" -> Component.m_237115_("valvivan.value.season.summer");
            case "AUTUMN" -> Component.m_237115_("valvivan.value.season.autumn");
            case "WINTER" -> Component.m_237115_("valvivan.value.season.winter");
            default -> Component.m_237115_("valvivan.gui.qualquer");
        };
    }

    /**
     * Weather codes match case-sensitively, and anything else, including an empty string, falls to
     * the clear key. An unrecognized code therefore shows as clear weather rather than as the
     * qualquer placeholder. A null code throws NullPointerException from the string switch.
     */
    static Component weather(String code) {
        return switch (code) {
            case "CHUVA" -> Component.m_237115_("valvivan.value.weather.rain");
            case "TEMPESTADE" -> Component.m_237115_("valvivan.value.weather.thunder");
            case "NEVE" -> Component.m_237115_("valvivan.value.weather.snow");
            default -> Component.m_237115_("valvivan.value.weather.clear");
        };
    }

    /**
     * Only TARDE and NOITE are matched, and every other code, empty included, yields the morning
     * key, so morning doubles as the fallback. A null code throws NullPointerException.
     */
    static Component timeOfDay(String code) {
        return switch (code) {
            case "TARDE" -> Component.m_237115_("valvivan.value.time.afternoon");
            case "NOITE" -> Component.m_237115_("valvivan.value.time.night");
            default -> Component.m_237115_("valvivan.value.time.morning");
        };
    }

    /**
     * Unknown or blank codes fall back to valvivan.gui.qualquer, like season.
     */
    static Component weekday(String code) {
        return switch (code) {
            case "SEGUNDA" -> Component.m_237115_("valvivan.value.weekday.monday");
            case "TERCA" -> Component.m_237115_("valvivan.value.weekday.tuesday");
            case "QUARTA" -> Component.m_237115_("valvivan.value.weekday.wednesday");
            case "QUINTA" -> Component.m_237115_("valvivan.value.weekday.thursday");
            case "SEXTA" -> Component.m_237115_("valvivan.value.weekday.friday");
            case "SABADO" -> Component.m_237115_("valvivan.value.weekday.saturday");
            case "DOMINGO" -> Component.m_237115_("valvivan.value.weekday.sunday");
            default -> Component.m_237115_("valvivan.gui.qualquer");
        };
    }

    /**
     * Mixed-case codes such as Principal must match exactly. A code like principal misses every
     * case and is passed unchanged to Component.m_237113_, so the raw code itself is shown instead
     * of a key. Null throws NullPointerException.
     */
    static Component questCategory(String code) {
        return switch (code) {
            case "Principal" -> Component.m_237115_("valvivan.quest_category.principal");
            case "Secundaria" -> Component.m_237115_("valvivan.quest_category.secundaria");
            case "Diaria" -> Component.m_237115_("valvivan.quest_category.diaria");
            case "Evento" -> Component.m_237115_("valvivan.quest_category.evento");
            default -> Component.m_237113_(code);
        };
    }

    /**
     * Same rule as questCategory: the five listed codes map to keys, and any other code, such as
     * facil in lower case, is shown as given through Component.m_237113_.
     */
    static Component questDifficulty(String code) {
        return switch (code) {
            case "Facil" -> Component.m_237115_("valvivan.quest_difficulty.facil");
            case "Medio" -> Component.m_237115_("valvivan.quest_difficulty.medio");
            case "Dificil" -> Component.m_237115_("valvivan.quest_difficulty.dificil");
            case "Extremo" -> Component.m_237115_("valvivan.quest_difficulty.extremo");
            case "Lendario" -> Component.m_237115_("valvivan.quest_difficulty.lendario");
            default -> Component.m_237113_(code);
        };
    }

    /**
     * With no default branch, the switch expression must name every QuestOrigin constant, so
     * adding a constant stops compilation until a case is added here. A null origin throws
     * NullPointerException.
     */
    static Component questOrigin(QuestOrigin origin) {
        return switch (origin) {
            case NPC -> Component.m_237115_("valvivan.value.quest_origin.npc");
            case QUEST_BOARD -> Component.m_237115_("valvivan.value.quest_origin.quest_board");
        };
    }

    /**
     * Covers the three DeliveryType constants with no default, so the same compile-time rule
     * applies, and a null type throws NullPointerException.
     */
    static Component questDeliveryType(QuestDeliveryTarget.DeliveryType type) {
        return switch (type) {
            case SAME_NPC -> Component.m_237115_("valvivan.value.quest_delivery.same_npc");
            case SPECIFIC_NPC -> Component.m_237115_("valvivan.value.quest_delivery.specific_npc");
            case QUEST_MANAGER -> Component.m_237115_("valvivan.value.quest_delivery.quest_manager");
        };
    }
}
