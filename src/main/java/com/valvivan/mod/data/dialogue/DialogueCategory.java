/*
 * Lists the dialogue categories. Each one carries a translation key for its shown name and a flag
 * for whether a player may pick it, which is false only for the three gift reactions.
 */
package com.valvivan.mod.data.dialogue;

import net.minecraft.network.chat.Component;

public enum DialogueCategory {
    CUMPRIMENTAR("valvivan.dialogue_category.cumprimentar", true),
    CONVERSAR("valvivan.dialogue_category.conversar", true),
    PIADA("valvivan.dialogue_category.piada", true),
    HISTORIA("valvivan.dialogue_category.historia", true),
    ABRACAR("valvivan.dialogue_category.abracar", true),
    FLERTAR("valvivan.dialogue_category.flertar", true),
    BEIJAR("valvivan.dialogue_category.beijar", true),
    CONVIDAR("valvivan.dialogue_category.convidar", true),
    GIFT_LIKED("valvivan.dialogue_category.gift_liked", false),
    GIFT_DISLIKED("valvivan.dialogue_category.gift_disliked", false),
    GIFT_NEUTRAL("valvivan.dialogue_category.gift_neutral", false);

    private final String translationKey;
    private final boolean playerSelectable;

    DialogueCategory(String translationKey, boolean playerSelectable) {
        this.translationKey = translationKey;
        this.playerSelectable = playerSelectable;
    }

    public String displayName() {
        // Builds a Component from translationKey and returns its string form on every call, with
        // nothing cached.
        return Component.m_237115_(translationKey).getString();
    }

    public boolean isPlayerSelectable() {
        return playerSelectable;
    }
}
