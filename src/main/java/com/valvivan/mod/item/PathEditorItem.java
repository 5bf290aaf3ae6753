package com.valvivan.mod.item;

import com.valvivan.mod.route.RouteEditSessionManager;
import com.valvivan.mod.route.RouteGraph;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

/**
 * Item for building {@link RouteGraph} waypoint chains in the world.
 *
 * <p>Controls:
 * <ul>
 *   <li><b>Right-click</b> — place (or snap to) a waypoint; if a previous anchor exists,
 *       auto-connect anchor -> new point and advance the chain.</li>
 *   <li><b>Shift+right-click</b> — if near an existing waypoint, remove it; otherwise
 *       reset the chain anchor so the next right-click starts a fresh chain.</li>
 * </ul>
 */
public class PathEditorItem extends Item {
    /**
     * A click within 1.5 of an existing waypoint reuses it instead of adding a near-duplicate.
     */
    private static final double SNAP_RADIUS = 1.5;

    public PathEditorItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        // The client reports SUCCESS without editing anything. All graph and anchor changes happen
        // on the server.
        if (context.m_43725_().f_46443_) return InteractionResult.SUCCESS;

        if (!(context.m_43723_() instanceof ServerPlayer player)) return InteractionResult.PASS;
        if (!(context.m_43725_() instanceof ServerLevel level)) return InteractionResult.PASS;

        // Waypoint goes one block above the clicked block
        BlockPos clickedPos = context.m_8083_().m_7494_();
        RouteGraph graph = RouteGraph.get(level);

        if (player.m_6144_()) {
            handleShiftClick(player, graph, clickedPos);
        } else {
            handleClick(player, graph, clickedPos);
        }

        return InteractionResult.CONSUME;
    }

    private void handleClick(ServerPlayer player, RouteGraph graph, BlockPos clickedPos) {
        UUID playerId = player.m_20148_();

        // Snap to an existing waypoint if one is nearby
        Optional<Map.Entry<Integer, BlockPos>> nearest = graph.findNearest(clickedPos, SNAP_RADIUS);
        int targetId;
        boolean created;

        if (nearest.isPresent()) {
            targetId = nearest.get().getKey();
            created = false;
        } else {
            targetId = graph.addWaypoint(clickedPos);
            created = true;
        }

        // Auto-connect anchor -> target
        Optional<Integer> anchor = RouteEditSessionManager.getAnchor(playerId);
        // The Integer unboxes, so this compares ids by value. Clicking the anchor itself never
        // connects a point to itself.
        if (anchor.isPresent() && anchor.get() != targetId) {
            graph.connect(anchor.get(), targetId);
            String key = created
                ? "valvivan.path_editor.point_created_connected"
                : "valvivan.path_editor.point_connected";
            player.m_5661_(Component.m_237110_(key, targetId), true);
        } else {
            String key = created
                ? "valvivan.path_editor.point_created"
                : "valvivan.path_editor.point_selected";
            player.m_5661_(Component.m_237110_(key, targetId), true);
        }

        // The anchor always moves to the target, so successive clicks on A, B, C connect A->B and
        // B->C.
        RouteEditSessionManager.setAnchor(playerId, targetId);
    }

    private void handleShiftClick(ServerPlayer player, RouteGraph graph, BlockPos clickedPos) {
        UUID playerId = player.m_20148_();

        Optional<Map.Entry<Integer, BlockPos>> nearest = graph.findNearest(clickedPos, SNAP_RADIUS);
        if (nearest.isPresent()) {
            int id = nearest.get().getKey();
            graph.removeWaypoint(id);
            // If the anchor was the removed point, clear it
            if (RouteEditSessionManager.getAnchor(playerId).map(a -> a == id).orElse(false)) {
                RouteEditSessionManager.clearAnchor(playerId);
            }
            player.m_5661_(Component.m_237110_("valvivan.path_editor.point_removed", id), true);
        } else {
            // Shift-click empty space: reset chain
            RouteEditSessionManager.clearAnchor(playerId);
            player.m_5661_(Component.m_237115_("valvivan.path_editor.chain_reset"), true);
        }
    }
}
