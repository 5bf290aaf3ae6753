package com.valvivan.mod.structure;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Server-side memory with the point selection of each player.
 *
 * <p>Selection is transient state (not persisted).
 */
public final class StructureSelectionManager {

    /** A selection: two points + the dimension in which it was made. */
    public record Selection(BlockPos corner1, BlockPos corner2, ResourceKey<Level> dimension) {

        /**
         * A selection started by setCorner1 stays incomplete until setCorner2 runs.
         */
        public boolean isComplete() {
            return corner1 != null && corner2 != null;
        }
    }

    /**
     * Plain HashMap with no synchronization; all access must happen on one thread.
     */
    private static final Map<UUID, Selection> SELECTIONS = new HashMap<>();

    private StructureSelectionManager() {}

    public static Optional<Selection> get(UUID playerId) {
        return Optional.ofNullable(SELECTIONS.get(playerId));
    }

    /** Sets the first point, starting a new selection in {@code dimension}. */
    public static void setCorner1(UUID playerId, BlockPos pos, ResourceKey<Level> dimension) {
        // Replaces any earlier selection, so a new first point always discards the old second
        // point.
        SELECTIONS.put(playerId, new Selection(pos, null, dimension));
    }

    /**
     * Sets the second point, keeping the first. Requires a prior first point
     * (ensured by the caller via {@link #get}).
     */
    public static void setCorner2(UUID playerId, BlockPos pos, ResourceKey<Level> dimension) {
        Selection current = SELECTIONS.get(playerId);
        // The stored dimension becomes the one passed here; it is not compared with the dimension
        // of the first point.
        SELECTIONS.put(playerId, new Selection(current.corner1(), pos, dimension));
    }

    public static void clear(UUID playerId) {
        SELECTIONS.remove(playerId);
    }
}
