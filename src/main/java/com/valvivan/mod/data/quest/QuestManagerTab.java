/*
 * Lists the three quest manager tabs: AVAILABLE, ACTIVE and DELIVER.
 */
package com.valvivan.mod.data.quest;

public enum QuestManagerTab {
    AVAILABLE,
    ACTIVE,
    DELIVER
}
