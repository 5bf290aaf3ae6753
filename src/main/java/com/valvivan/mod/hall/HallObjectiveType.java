/*
 * Kinds of achievement objective; each selects how progress toward completion is measured.
 */
package com.valvivan.mod.hall;

public enum HallObjectiveType {
    HAVE_ITEM,
    KILL_ENTITY,
    SCOREBOARD
}
