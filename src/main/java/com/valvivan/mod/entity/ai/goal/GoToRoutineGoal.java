/*
 * Walks an NPC to its routine destination by planning its own tile route and handing the entity's
 * navigation one short leg at a time. For trips of 5 or more blocks on a server level,
 * planFullRoute first tries the shared RouteGraph, joining A* legs from start to the nearest
 * waypoint, along the graph path, and from the exit waypoint to the destination. Otherwise, or if
 * that fails, it runs a direct A* over walkableNeighbors. simplifyRoute then reduces the tiles to
 * line-of-sight checkpoints. m_8056_ plans a route, and m_8037_ opens doors and gates near the
 * route, advances legs, and replans when stuck. m_8041_ closes everything the goal opened.
 * currentRoute, routeIndex, routeTiles and openedGates carry this state between calls.
 */
package com.valvivan.mod.entity.ai.goal;

import com.valvivan.mod.ValviVan;
import com.valvivan.mod.data.npc.NpcRoutineArrivalAction;
import com.valvivan.mod.entity.ValviVanNpc;
import com.valvivan.mod.route.RouteGraph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.PriorityQueue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class GoToRoutineGoal extends Goal {

    /**
     * isNear compares squared distance with a strict less-than, so the NPC must be under one block
     * from the bottom centre of the destination tile.
     */
    private static final double CLOSE_ENOUGH_DIST = 1.0;
    /**
     * Counts calls to checkStuck, which only happen while navigation is still running, so idle
     * calls between legs do not advance the count.
     */
    private static final int STUCK_CHECK_INTERVAL = 40; // checked every 2s
    private static final double STUCK_MIN_PROGRESS_SQ = 1.0; // must move at least 1 block per check interval
    /**
     * Caps the node expansions of a single A* call; hitting the cap returns an empty route, as if
     * the target were unreachable.
     */
    private static final int ROUTE_MAX_NODES = 6000;
    private static final double WAYPOINT_SEARCH_RADIUS = 48.0; // a waypoint must be within this range to be usable
    /**
     * Compared against the straight-line start-to-destination distance; anything shorter goes
     * straight to direct A* without consulting the waypoint graph.
     */
    private static final double MIN_WAYPOINT_ROUTE_DISTANCE = 5.0; // skip waypoint routing for short trips

    private final ValviVanNpc npc;
    /**
     * Null after m_8056_, so the first stuck check only records a position and can never trigger a
     * replan.
     */
    private Vec3 lastStuckCheckPos;
    private int ticksSinceStuckCheck;
    /**
     * Simplified checkpoints; routeIndex points at the leg being walked and equals the size once
     * every leg is used up.
     */
    private List<BlockPos> currentRoute = List.of();
    private int routeIndex;
    /**
     * Doors and gates this goal opened, each kept once, so they can be shut when the NPC moves
     * away or the goal stops.
     */
    private final List<BlockPos> openedGates = new ArrayList<>();
    /**
     * Raw tile route, kept after simplification so gates on tiles between checkpoints are still
     * opened as the NPC gets close.
     */
    private List<BlockPos> routeTiles = List.of();

    public GoToRoutineGoal(ValviVanNpc npc) {
        this.npc = npc;
        // Only MOVE is claimed, so goals using other flags can run at the same time.
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        // Any of these states (talking, m_5803_, sitting, following, or a non-null m_5448_) blocks
        // the goal outright, before the destination is looked at.
        if (this.npc.isBusyTalking() || this.npc.m_5803_() || this.npc.isSitting() || this.npc.isFollowing() || this.npc.m_5448_() != null) {
            return false;
        }
        // No destination, already within one block of it, or already inside a SLEEP/SIT/WANDER hand-off
        // radius all mean there is nothing to walk to.
        return this.npc.getRoutineDestination()
                .filter(dest -> !this.isNear(dest)
                        && !this.isHandedOffToSleepGoal(dest)
                        && !this.isHandedOffToSitGoal(dest))
                .isPresent();
    }

    /**
     * True once the NPC is within the active SLEEP routine entry's radius of its bed,
     * so the sleep goal takes over instead of this goal.
     */
    private boolean isHandedOffToSleepGoal(BlockPos dest) {
        // Hands off only when the active entry is SLEEP and its pos is this exact destination. The
        // radius is wanderRadius with a floor of 1: wanderRadius 0 gives arriveDist 1 (distSq ≤
        // 1), and wanderRadius 3 gives arriveDist 3 (distSq ≤ 9), measured to the bottom centre of
        // the tile.
        return this.npc.getActiveRoutine()
                .filter(entry -> entry.arrivalAction() == NpcRoutineArrivalAction.SLEEP && dest.equals(entry.pos()))
                .map(entry -> {
                    double arriveDist = Math.max(1, entry.wanderRadius());
                    double distSq = this.npc.m_20182_().m_82531_(dest.m_123341_() + 0.5, dest.m_123342_(), dest.m_123343_() + 0.5);
                    return distSq <= arriveDist * arriveDist;
                })
                .orElse(false);
    }

    /** Same hand-off check for SIT and WANDER routine entries. */
    private boolean isHandedOffToSitGoal(BlockPos dest) {
        // Same rule as the sleep check, but matching SIT or WANDER entries, again with a minimum
        // radius of one block.
        return this.npc.getActiveRoutine()
                .filter(entry -> (entry.arrivalAction() == NpcRoutineArrivalAction.SIT || entry.arrivalAction() == NpcRoutineArrivalAction.WANDER) && dest.equals(entry.pos()))
                .map(entry -> {
                    double arriveDist = Math.max(1, entry.wanderRadius());
                    double distSq = this.npc.m_20182_().m_82531_(dest.m_123341_() + 0.5, dest.m_123342_(), dest.m_123343_() + 0.5);
                    return distSq <= arriveDist * arriveDist;
                })
                .orElse(false);
    }

    @Override
    public boolean m_8045_() {
        // Re-running the start test means the goal ends as soon as the NPC arrives, enters a
        // hand-off radius or becomes busy; m_8041_ then cleans up.
        return m_8036_();
    }

    @Override
    public void m_8056_() {
        lastStuckCheckPos = null;
        ticksSinceStuckCheck = 0;
        // Always plans from scratch on start; any route left from an earlier run was cleared by
        // m_8041_.
        planAndStartRoute(true);
    }

    @Override
    public void m_8041_() {
        // Stops the current navigation and drops both routes before closing gates, so a later
        // start cannot resume a stale leg.
        this.npc.m_21573_().m_26573_();
        currentRoute = List.of();
        routeTiles = List.of();
        // Closes every gate in the list regardless of distance, unlike closeDistantGates, which
        // only closes far ones.
        openedGates.forEach(gatePos -> setGateOpen(gatePos, false));
        openedGates.clear();
    }

    @Override
    public void m_8037_() {
        // Closing first and then reopening means a gate that is still within range of the route is
        // not left shut by accident.
        closeDistantGates();
        openGatesAlongRoute(routeTiles);
        // A finished navigation means the current leg ended, whether reached or abandoned; the
        // stuck check runs only while a leg is in progress.
        if (this.npc.m_21573_().m_26571_()) {
            advanceOrReplan(false);
            return;
        }
        checkStuck();
    }

    /**
     * Every 40 in-progress ticks, compares the NPC position with the last sample. Example: moving
     * 0.8 blocks gives 0.64, which is below 1, so the whole route is replanned from the current
     * block.
     */
    private void checkStuck() {
        ticksSinceStuckCheck++;
        if (ticksSinceStuckCheck < STUCK_CHECK_INTERVAL) {
            return;
        }
        ticksSinceStuckCheck = 0;

        Vec3 currentPos = this.npc.m_20182_();
        if (lastStuckCheckPos != null && currentPos.m_82557_(lastStuckCheckPos) < STUCK_MIN_PROGRESS_SQ) {
            ValviVan.LOGGER.info("[pathdebug] {} stuck check triggered a replan (pos barely moved since last check)", this.npc.getEffectiveName());
            planAndStartRoute(true);
        }
        lastStuckCheckPos = currentPos;
    }

    /**
     * Advances to the next checkpoint. If we ran out of checkpoints without
     * actually being at the destination, replans instead of re-walking the
     * stale current route.
     */
    private void advanceOrReplan(boolean logPath) {
        // Increments only while below the size, so routeIndex never goes past currentRoute.size().
        if (routeIndex < currentRoute.size()) {
            routeIndex++;
        }
        if (routeIndex < currentRoute.size()) {
            walkToLeg(currentRoute.get(routeIndex), logPath);
            return;
        }
        // With every checkpoint used, the goal replans only if still over a block away. If the NPC
        // is near, nothing happens and m_8045_ ends the goal. This branch is also taken after a
        // direct-move fallback, where currentRoute is empty.
        this.npc.getRoutineDestination().ifPresent(dest -> {
            if (!isNear(dest)) {
                ValviVan.LOGGER.info("[pathdebug] {} reached end of route without arriving at {}, replanning", this.npc.getEffectiveName(), dest);
                planAndStartRoute(true);
            }
        });
    }

    private void planAndStartRoute(boolean logPath) {
        this.npc.getRoutineDestination().ifPresent(dest -> {
            BlockPos start = this.npc.m_20183_();
            RoutePlan plan = planFullRoute(start, dest, logPath);
            // routeTiles is set and nearby gates opened before simplification, so the first leg is
            // not blocked by a gate within three blocks.
            routeTiles = plan.tiles();
            openGatesAlongRoute(routeTiles);
            currentRoute = simplifyRoute(start, plan.tiles(), plan.protectedPoints());
            // Resets to the first checkpoint; every replan restarts leg numbering from zero.
            routeIndex = 0;

            if (logPath) {
                ValviVan.LOGGER.info("[pathdebug] {} planned route from {} to {}: {} raw tiles, {} checkpoints",
                        this.npc.getEffectiveName(), start, dest, plan.tiles().size(), currentRoute.size());
            }

            // An empty checkpoint list comes either from a failed plan or from already standing on
            // the target tile; both fall back to a direct move to the destination centre.
            if (currentRoute.isEmpty()) {
                // No walkable route found — fall back to engine pathfinding
                float speed = this.npc.getTypeDefinition()
                        .map(def -> (float) def.movementSpeed())
                        .orElse(0.5f);
                // Uses the type definition's movementSpeed, or 0.5 when the NPC has no type
                // definition.
                boolean started = this.npc.m_21573_().m_26519_(dest.m_123341_() + 0.5, dest.m_123342_(), dest.m_123343_() + 0.5, speed);
                if (logPath) {
                    ValviVan.LOGGER.info("[pathdebug] {} no route found, direct moveTo({}) started={}", this.npc.getEffectiveName(), dest, started);
                }
                return;
            }

            walkToLeg(currentRoute.get(0), logPath);
        });
    }

    /**
     * Opens a door or gate sitting on the checkpoint itself, then targets the centre of that tile
     * at its feet height.
     */
    private void walkToLeg(BlockPos leg, boolean logPath) {
        openGateIfNeeded(leg);
        float speed = this.npc.getTypeDefinition()
                .map(def -> (float) def.movementSpeed())
                .orElse(0.5f);
        boolean started = this.npc.m_21573_().m_26519_(leg.m_123341_() + 0.5, leg.m_123342_(), leg.m_123343_() + 0.5, speed);
        if (logPath) {
            ValviVan.LOGGER.info("[pathdebug] {} leg {}/{} -> {} started={}", this.npc.getEffectiveName(), routeIndex + 1, currentRoute.size(), leg, started);
        }
    }

    private void openGatesAlongRoute(List<BlockPos> route) {
        // m_123331_ is a squared block distance, so 9.0 limits this to tiles within 3 blocks of
        // the NPC's block.
        route.stream()
                .filter(pos -> this.npc.m_20183_().m_123331_(pos) <= 9.0)
                .forEach(this::openGateIfNeeded);
    }

    private void openGateIfNeeded(BlockPos pos) {
        Level level = this.npc.m_9236_();
        BlockState state = level.m_8055_(pos);
        // Doors and fence gates share the open property, so the same check covers both;
        // already-open ones are neither touched nor recorded.
        boolean closedGate = state.m_60734_() instanceof FenceGateBlock && !state.m_61143_(BlockStateProperties.f_61446_);
        boolean closedDoor = state.m_60734_() instanceof DoorBlock && !state.m_61143_(BlockStateProperties.f_61446_);
        if (closedGate || closedDoor) {
            setGateOpen(pos, true);
            if (!openedGates.contains(pos)) {
                openedGates.add(pos);
            }
        }
    }

    private void closeDistantGates() {
        // removeIf closes each gate more than 3 blocks away and drops it from the list in one
        // pass, keeping the list and the world in step.
        openedGates.removeIf(pos -> {
            if (this.npc.m_20183_().m_123331_(pos) > 9.0) {
                setGateOpen(pos, false);
                return true;
            }
            return false;
        });
    }

    private void setGateOpen(BlockPos pos, boolean open) {
        Level level = this.npc.m_9236_();
        BlockState state = level.m_8055_(pos);
        // Doors are toggled through the door block's own method with the NPC as the entity. Fence
        // gates get their open property set directly plus a sound. Any other block, such as a gate
        // since replaced, is ignored.
        if (state.m_60734_() instanceof DoorBlock door) {
            door.m_153165_(this.npc, level, state, pos, open);
            return;
        }
        if (!(state.m_60734_() instanceof FenceGateBlock)) {
            return;
        }
        level.m_7731_(pos, state.m_61124_(BlockStateProperties.f_61446_, open), 10);
        level.m_5594_(null, pos, open ? SoundEvents.f_11873_ : SoundEvents.f_11872_, SoundSource.BLOCKS, 1.0f, level.m_213780_().m_188501_() * 0.1f + 0.9f);
    }

    // --- routing ---

    /**
     * A full path. {@code protectedPoints} are tiles that {@link #simplifyRoute}
     * must never skip over.
     */
    private record RoutePlan(List<BlockPos> tiles, Set<BlockPos> protectedPoints) {
        /**
         * No protected points, so simplifyRoute may merge any tiles that have line of sight.
         */
        static RoutePlan of(List<BlockPos> tiles) {
            return new RoutePlan(tiles, Set.of());
        }
    }

    private RoutePlan planFullRoute(BlockPos start, BlockPos dest, boolean logPath) {
        // Example: a trip of 4.9 blocks skips the graph; 5.0 or more on a ServerLevel tries
        // waypoints first. A null result from any failure falls back to the direct route.
        double directDist = Math.sqrt(start.m_123331_(dest));
        if (directDist >= MIN_WAYPOINT_ROUTE_DISTANCE
                && this.npc.m_9236_() instanceof ServerLevel serverLevel) {
            RoutePlan viaWaypoints = planViaWaypoints(start, dest, serverLevel, logPath);
            if (viaWaypoints != null) {
                return viaWaypoints;
            }
        }
        return RoutePlan.of(planRoute(start, dest));
    }

    /**
     * Routes start -> nearest entry waypoint -> (connected waypoint edges) -> nearest exit waypoint -> dest.
     * Returns null if no usable path through the graph exists, at which point the caller
     * falls back to a direct route.
     */
    private RoutePlan planViaWaypoints(BlockPos start, BlockPos dest, ServerLevel level, boolean logPath) {
        RouteGraph graph = RouteGraph.get(level);
        Map<Integer, BlockPos> waypoints = graph.waypoints();
        if (waypoints.isEmpty()) {
            return null;
        }

        // Entry and exit are chosen independently as the nearest waypoint within 48 blocks of each
        // end, so both can be the same waypoint.
        Optional<Map.Entry<Integer, BlockPos>> entry = graph.findNearest(start, WAYPOINT_SEARCH_RADIUS);
        Optional<Map.Entry<Integer, BlockPos>> exit = graph.findNearest(dest, WAYPOINT_SEARCH_RADIUS);
        if (entry.isEmpty() || exit.isEmpty()) {
            if (logPath) {
                ValviVan.LOGGER.info("[pathdebug] {} no waypoint in range: start={} entry={} target={} exit={}",
                        this.npc.getEffectiveName(), start, entry.map(Map.Entry::getKey).orElse(null),
                        dest, exit.map(Map.Entry::getKey).orElse(null));
            }
            return null;
        }

        BlockPos entryPos = entry.get().getValue();
        BlockPos exitPos = exit.get().getValue();

        // An empty result means no connection; the loop below also tolerates a path whose first id
        // is the entry waypoint itself.
        List<Integer> graphPath = graph.shortestPath(entry.get().getKey(), exit.get().getKey());
        if (graphPath.isEmpty()) {
            if (logPath) {
                ValviVan.LOGGER.info("[pathdebug] {} entry={} and exit={} waypoints are not connected in the graph", this.npc.getEffectiveName(), entry.get().getKey(), exit.get().getKey());
            }
            return null;
        }

        List<BlockPos> firstLeg = planRoute(start, entryPos);
        // An empty first leg is only acceptable when the NPC already stands on the entry waypoint
        // tile.
        if (firstLeg.isEmpty() && !start.equals(entryPos)) {
            if (logPath) {
                ValviVan.LOGGER.info("[pathdebug] {} could not reach entry waypoint {} at {} from {}", this.npc.getEffectiveName(), entry.get().getKey(), entryPos, start);
                logNeighbors(entryPos);
            }
            return null;
        }
        List<BlockPos> lastLeg = planRoute(exitPos, dest);
        if (lastLeg.isEmpty() && !exitPos.equals(dest)) {
            if (logPath) {
                ValviVan.LOGGER.info("[pathdebug] {} could not reach target {} from exit waypoint {} at {}", this.npc.getEffectiveName(), dest, exit.get().getKey(), exitPos);
                logNeighbors(exitPos);
            }
            return null;
        }

        // planRoute excludes each leg's starting tile, so joining segments does not repeat the
        // tile where one ends and the next begins.
        List<BlockPos> combined = new ArrayList<>(firstLeg);
        Set<BlockPos> waypointPositions = new HashSet<>();
        BlockPos prev = entryPos;
        for (Integer waypointId : graphPath) {
            BlockPos waypointPos = waypoints.get(waypointId);
            if (!prev.equals(waypointPos)) {
                List<BlockPos> segment = planRoute(prev, waypointPos);
                if (segment.isEmpty()) {
                    if (logPath) {
                        ValviVan.LOGGER.info("[pathdebug] {} could not route between connected waypoints at {} and {} (waypoint id {})",
                                this.npc.getEffectiveName(), prev, waypointPos, waypointId);
                        logNeighbors(waypointPos);
                    }
                    return null;
                }
                combined.addAll(segment);
            }
            // Every waypoint on the graph path becomes a protected point, so simplifyRoute keeps
            // each one as its own checkpoint.
            waypointPositions.add(waypointPos);
            prev = waypointPos;
        }
        combined.addAll(lastLeg);

        if (logPath) {
            ValviVan.LOGGER.info("[pathdebug] {} routed via {} waypoint(s) (entry={} exit={})",
                    this.npc.getEffectiveName(), graphPath.size(), entry.get().getKey(), exit.get().getKey());
        }
        return new RoutePlan(combined, waypointPositions);
    }

    /**
     * Returns the tiles after start up to and including the arrival tile,
     * or empty if no route found.
     */
    private List<BlockPos> planRoute(BlockPos start, BlockPos dest) {
        // Returns empty when start equals dest, because the search stops on the start node and
        // reconstruction excludes the start.
        List<BlockPos> exact = planRoute(start, dest, 0);
        if (exact.isEmpty() && !start.equals(dest)) {
            // The exact destination tile can't be reached; stopping 1 block short
            // still gets the NPC next to the spot.
            return planRoute(start, dest, 1);
        }
        return exact;
    }

    /**
     * @param accuracy Euclidean distance at which a node counts as "arrived" — 0 means
     *                 an exact stand-on-the-tile route, 1 means a directly adjacent tile.
     */
    private List<BlockPos> planRoute(BlockPos start, BlockPos dest, int accuracy) {
        // A* over block positions. bestG holds the cheapest known cost per tile and cameFrom holds
        // back-links for rebuilding the path.
        Map<BlockPos, BlockPos> cameFrom = new HashMap<>();
        Map<BlockPos, Double> bestG = new HashMap<>();
        PriorityQueue<RouteNode> open = new PriorityQueue<>(Comparator.comparingDouble(n -> n.f));

        open.add(new RouteNode(start, 0.0, heuristic(start, dest)));
        bestG.put(start, 0.0);

        BlockPos found = null;
        int visited = 0;

        // Stops when the frontier empties or 6000 nodes have been expanded; in either case, no
        // found tile means an empty route.
        while (!open.isEmpty() && visited < ROUTE_MAX_NODES) {
            RouteNode current = open.poll();
            double knownG = bestG.getOrDefault(current.pos, Double.MAX_VALUE);
            if (current.g > knownG + 1e-6) {
                // lazy deletion: a better path to current.pos was already found
                continue;
            }

            visited++;
            // Squared integer distance against accuracy squared: 0 accepts only dest itself; 1
            // also accepts the six face-adjacent tiles, including the ones directly above and
            // below.
            if (current.pos.m_123331_(dest) <= (long) accuracy * accuracy) {
                found = current.pos;
                break;
            }

            for (BlockPos neighbor : walkableNeighbors(current.pos)) {
                // Diagonal means both x and z change. Vertical steps and step-ups or drops cost 1
                // like cardinal moves, whatever dy is.
                boolean diagonal = neighbor.m_123341_() != current.pos.m_123341_()
                        && neighbor.m_123343_() != current.pos.m_123343_();
                double stepCost = diagonal ? 1.4142 : 1.0;
                double g = current.g + stepCost;

                if (g < bestG.getOrDefault(neighbor, Double.MAX_VALUE)) {
                    bestG.put(neighbor, g);
                    cameFrom.put(neighbor, current.pos);
                    // Improving a tile pushes a fresh node without removing the old one; the stale
                    // copy is skipped when polled.
                    open.add(new RouteNode(neighbor, g, g + heuristic(neighbor, dest)));
                }
            }
        }

        if (found == null) {
            return List.of();
        }

        List<BlockPos> route = new ArrayList<>();
        // Walks back-links from the found tile to start, excluding start, then reverses so the
        // first element is the first step.
        for (BlockPos cur = found; cur != null && !cur.equals(start); cur = cameFrom.get(cur)) {
            route.add(cur);
        }
        Collections.reverse(route);
        return route;
    }

    private double heuristic(BlockPos a, BlockPos b) {
        // Straight-line distance including height, which steers the search toward dest.
        return Math.sqrt(a.m_123331_(b));
    }

    /**
     * Reduces a dense tile-by-tile route to a handful of checkpoints by finding the farthest
     * tile each one can reach in a straight line. Protected points and climbable tiles
     * (ladders, vines) are always their own checkpoint.
     */
    private List<BlockPos> simplifyRoute(BlockPos start, List<BlockPos> route, Set<BlockPos> protectedPoints) {
        // Greedy reduction. From the current anchor, checks the window end and then earlier tiles
        // for line of sight, and takes the first that passes, or route[i] if none do. Example:
        // with a climbable at index 4, anchor start reaching index 4 gives a checkpoint at 4, then
        // scanning resumes at 5. A run of climbable tiles becomes one checkpoint each.
        if (route.isEmpty()) {
            return route;
        }

        List<BlockPos> checkpoints = new ArrayList<>();
        BlockPos anchor = start;
        int i = 0;
        while (i < route.size()) {
            // First barrier at or after i: a waypoint to protect, or a climbable tile.
            // Clamp the scan window to it so no straight line ever skips past it.
            int windowEnd = route.size() - 1;
            for (int k = i; k < route.size(); k++) {
                if (protectedPoints.contains(route.get(k)) || isClimbable(route.get(k))) {
                    windowEnd = k;
                    break;
                }
            }

            int farthest = i;
            for (int j = windowEnd; j > i; j--) {
                if (hasLineOfSight(anchor, route.get(j))) {
                    farthest = j;
                    break;
                }
            }
            checkpoints.add(route.get(farthest));
            anchor = route.get(farthest);
            i = farthest + 1;
        }
        return checkpoints;
    }

    /**
     * Samples a straight line from {@code a} to {@code b} and requires every block the line
     * passes through to be walkable.
     */
    private boolean hasLineOfSight(BlockPos a, BlockPos b) {
        // Works from tile centres at feet height; the starting tile itself is never sampled.
        double ax = a.m_123341_() + 0.5;
        double ay = a.m_123342_();
        double az = a.m_123343_() + 0.5;
        double dx = (b.m_123341_() + 0.5) - ax;
        double dy = b.m_123342_() - ay;
        double dz = (b.m_123343_() + 0.5) - az;

        double horizontalDist = Math.sqrt(dx * dx + dz * dz);
        // Samples every 0.2 blocks horizontally. A 3-block line gives 15 samples; a purely
        // vertical pair gives one sample, checking only b.
        int samples = Math.max((int) Math.ceil(horizontalDist / 0.2), 1);

        BlockPos lastChecked = null;
        for (int s = 1; s <= samples; s++) {
            double t = (double) s / samples;
            BlockPos sample = new BlockPos(Mth.m_14107_(ax + dx * t), Mth.m_14107_(ay + dy * t), Mth.m_14107_(az + dz * t));
            // Only skips a repeat of the previous sample; the same block reached again later would
            // be checked again.
            if (sample.equals(lastChecked)) {
                continue;
            }
            lastChecked = sample;
            if (!isWalkable(sample)) {
                return false;
            }
        }
        return true;
    }

    private List<BlockPos> walkableNeighbors(BlockPos from) {
        List<BlockPos> result = new ArrayList<>();

        // Ladders/vines: add vertical neighbors; walking neighbors still work below
        if (isClimbable(from)) {
            BlockPos up = from.m_7494_();
            if (isWalkable(up)) {
                result.add(up);
            }
            BlockPos down = from.m_7495_();
            if (isWalkable(down)) {
                result.add(down);
            }
        }

        // Tries all 8 horizontal directions, each resolved by stepTo to at most one tile.
        for (int dz = -1; dz <= 1; dz++) {
            for (int dx = -1; dx <= 1; dx++) {
                if (dx == 0 && dz == 0) {
                    continue;
                }

                BlockPos step = stepTo(from, dx, dz);
                if (step == null) {
                    continue;
                }

                // For diagonal moves, both cardinal neighbors must be walkable
                // at the destination's level — no squeezing through a closed corner.
                if (dx != 0 && dz != 0) {
                    int dy = step.m_123342_() - from.m_123342_();
                    boolean cardinalsOk = isWalkable(from.m_7918_(dx, dy, 0))
                            && isWalkable(from.m_7918_(0, dy, dz));
                    if (!cardinalsOk) {
                        continue;
                    }
                }

                result.add(step);
            }
        }

        return result;
    }

    private BlockPos stepTo(BlockPos from, int dx, int dz) {
        // Walk level, or drop down at most one block.
        for (int dy : new int[]{0, -1}) {
            BlockPos candidate = from.m_7918_(dx, dy, dz);
            if (isWalkable(candidate)) {
                return candidate;
            }
        }

        // Step up one block — only if the block we'd step onto has a collision
        // shape no taller than a full block.
        BlockPos supportPos = from.m_7918_(dx, 0, dz);
        BlockPos upCandidate = from.m_7918_(dx, 1, dz);
        if (isNormalHeightStepUp(supportPos) && isWalkable(upCandidate)) {
            return upCandidate;
        }

        return null;
    }

    private boolean isNormalHeightStepUp(BlockPos supportPos) {
        Level level = this.npc.m_9236_();
        VoxelShape shape = level.m_8055_(supportPos).m_60812_(level, supportPos);
        // An empty collision shape means there is nothing to step onto. A shape whose top is above
        // 1.0, such as one reaching 1.5, cannot be stepped up.
        if (shape.m_83281_()) {
            return false;
        }
        return shape.m_83297_(Direction.Axis.Y) <= 1.0;
    }

    private boolean isWalkable(BlockPos feet) {
        Level level = this.npc.m_9236_();
        // A climbable feet tile needs no floor below, only a passable head block, which is what
        // allows vertical ladder or vine moves.
        if (isClimbable(feet)) {
            return isPassable(feet.m_7494_());
        }
        BlockPos head = feet.m_7494_();
        BlockPos below = feet.m_7495_();
        // Otherwise feet and head must be passable and the block below must have a non-empty
        // collision shape to stand on.
        return isPassable(feet) && isPassable(head)
                && !level.m_8055_(below).m_60812_(level, below).m_83281_();
    }

    private boolean isPassable(BlockPos pos) {
        Level level = this.npc.m_9236_();
        BlockState state = level.m_8055_(pos);
        // Doors and gates count as passable whether open or closed, because the goal opens them as
        // the NPC arrives.
        if (state.m_60734_() instanceof FenceGateBlock || state.m_60734_() instanceof DoorBlock) {
            return true;
        }
        if (isClimbable(pos)) {
            return true;
        }
        return state.m_60812_(level, pos).m_83281_();
    }

    private boolean isClimbable(BlockPos pos) {
        // Membership in this block tag is the only test for climbable, used for vertical moves,
        // floorless standing and checkpoint barriers.
        return this.npc.m_9236_().m_8055_(pos).m_204336_(BlockTags.f_13082_);
    }

    private boolean isNear(BlockPos dest) {
        double distSq = this.npc.m_20182_().m_82531_(dest.m_123341_() + 0.5, dest.m_123342_(), dest.m_123343_() + 0.5);
        return distSq < (CLOSE_ENOUGH_DIST * CLOSE_ENOUGH_DIST);
    }

    /**
     * Debug dump of the 3x3 ring around a tile, showing each block's feet, head and below state
     * with collision emptiness and walkability, to explain why a leg failed.
     */
    private void logNeighbors(BlockPos base) {
        Level level = this.npc.m_9236_();
        StringBuilder sb = new StringBuilder("[pathdebug] neighbors of ").append(base).append(":");
        sb.append(String.format(" (0,0)=[feet:%s empty=%b walkable=%b]",
                level.m_8055_(base).m_60734_(),
                level.m_8055_(base).m_60812_(level, base).m_83281_(),
                isWalkable(base)
        ));
        for (int dz = -1; dz <= 1; dz++) {
            for (int dx = -1; dx <= 1; dx++) {
                if (dx == 0 && dz == 0) {
                    continue;
                }
                BlockPos blockFeet = base.m_7918_(dx, 0, dz);
                BlockPos blockHead = blockFeet.m_7494_();
                BlockPos blockBelow = blockFeet.m_7495_();
                sb.append(String.format(" (%d,%d)=[feet:%s(empty=%b) head:%s(empty=%b) below:%s(empty=%b) walkable=%b]",
                        dx, dz,
                        level.m_8055_(blockFeet).m_60734_(), level.m_8055_(blockFeet).m_60812_(level, blockFeet).m_83281_(),
                        level.m_8055_(blockHead).m_60734_(), level.m_8055_(blockHead).m_60812_(level, blockHead).m_83281_(),
                        level.m_8055_(blockBelow).m_60734_(), level.m_8055_(blockBelow).m_60812_(level, blockBelow).m_83281_(),
                        isWalkable(blockFeet)
                ));
            }
        }
        ValviVan.LOGGER.info(sb.toString());
    }

    /**
     * Priority-queue entry: g is the cost from start and f is g plus the heuristic, which orders
     * the queue.
     */
    private static final class RouteNode {
        final BlockPos pos;
        final double g;
        final double f;

        RouteNode(BlockPos pos, double g, double f) {
            this.pos = pos;
            this.g = g;
            this.f = f;
        }
    }

}
