/*
 * Client-side item that builds a train route path by clicking rail nodes one after another. Each
 * segment is stored as a JSON string in the item's tag, and the held item is sent to the server
 * with a packet. A first click on a node only records its position. Each later click looks up the
 * rail between the stored node and the new one in the client's rail data, matches a platform that
 * holds both ends, applies turn-back dwell rules, appends the segment and re-validates the whole
 * path, rolling back on failure. The route name and colour live in the same tag, and the static
 * read, write and validate helpers work on any tag.
 */
package cn.garvelio.rte.item;

import cn.garvelio.rte.bridge.network.RteClientNetwork;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.gui.RoutePathCreatorScreen;
import cn.garvelio.rte.mapping.holder.ActionResult;
import cn.garvelio.rte.mapping.holder.BlockPos;
import cn.garvelio.rte.mapping.holder.CompoundTag;
import cn.garvelio.rte.mapping.holder.Hand;
import cn.garvelio.rte.mapping.holder.ItemSettings;
import cn.garvelio.rte.mapping.holder.ItemStack;
import cn.garvelio.rte.mapping.holder.ItemUsageContext;
import cn.garvelio.rte.mapping.holder.MutableText;
import cn.garvelio.rte.mapping.holder.PlayerEntity;
import cn.garvelio.rte.mapping.holder.Text;
import cn.garvelio.rte.mapping.holder.World;
import cn.garvelio.rte.mapping.mapper.ItemExtension;
import cn.garvelio.rte.mapping.mapper.TextHelper;
import cn.garvelio.rte.network.PacketUpdateHoldingItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1792;
import net.minecraft.class_243;
import net.minecraft.class_3532;

import org.mtr.block.BlockNode;
import org.mtr.client.MinecraftClientData;
import org.mtr.core.data.PathData;
import org.mtr.core.data.Platform;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.core.serializer.JsonReader;
import org.mtr.core.tool.Utilities;
import org.mtr.libraries.com.google.gson.JsonParser;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

public class RoutePathCreator extends ItemExtension {
    /**
     * Path segments are stored under TAG_PATH_PREFIX plus an index, with the count under
     * TAG_PATH_COUNT; three segments use rte_path_0, rte_path_1 and rte_path_2.
     */
    public static final String TAG_LAST_POS = "rte_last_pos";
    public static final String TAG_PATH_COUNT = "rte_path_count";
    public static final String TAG_PATH_PREFIX = "rte_path_";
    public static final String TAG_ROUTE_NAME = "rte_route_name";
    public static final String TAG_ROUTE_COLOR = "rte_route_color";

    private static final String DEFAULT_ROUTE_NAME = "Route Pro Max";
    private static final int DEFAULT_ROUTE_COLOR = 0xFFFFFF;
    /**
     * Dwell given to a segment where the train reverses: 500 ms, shown as 0.5s in the tooltip.
     */
    private static final long TURN_BACK_DWELL_TIME_MILLIS = 500L;

    public RoutePathCreator(ItemSettings settings) {
        super(settings);
    }

    @Override
    public ActionResult useOnBlock2(ItemUsageContext context) {
        // The server side makes no change; all edits happen on the client and reach the server
        // through syncHoldingItem.
        if (!context.getWorld().isClient()) {
            return ActionResult.SUCCESS;
        }

        final PlayerEntity player = context.getPlayer();
        if (player == null) {
            return ActionResult.SUCCESS;
        }

        final BlockPos clickedPos = context.getBlockPos();
        final ItemStack stack = context.getStack();
        final CompoundTag tag = stack.getOrCreateTag();
        // Name and colour are filled in before any later write, so a saved tag always carries
        // both.
        ensureDefaults(tag);

        // Only clicks on rail node blocks count; any other block leaves the stored last node as it
        // is.
        if (!(context.getWorld().getBlockState(clickedPos).getBlock().data instanceof BlockNode)) {
            return ActionResult.SUCCESS;
        }

        if (tag.contains(TAG_LAST_POS)) {
            final BlockPos lastPos = BlockPos.fromLong(tag.getLong(TAG_LAST_POS));
            // The rail is looked up from the last node to the clicked one. Clicking two nodes
            // without a direct rail between them gives null, and the last node is kept so the
            // player can try again.
            final Rail rail = findRail(lastPos, clickedPos);
            if (rail == null) {
                sendMessage(player, "gui.rte.rail_path_creator.error.no_rail");
                return ActionResult.SUCCESS;
            }
            if (isOneWayRail(rail)) {
                sendMessage(player, "gui.rte.rail_path_creator.error.one_way");
                return ActionResult.SUCCESS;
            }

            final PlatformMatch platformMatch = findPlatformMatch(lastPos, clickedPos);
            final List<PathData> pathData = readPath(tag);
            // The first segment must lie on a platform. The last node is cleared here so the next
            // click starts a new first position.
            if (pathData.isEmpty() && platformMatch.platformId == 0L) {
                tag.remove(TAG_LAST_POS);
                syncHoldingItem(context.getHand());
                sendMessage(player, "gui.rte.rail_path_creator.error.must_start_with_platform");
                return ActionResult.SUCCESS;
            }

            // Turn-back rails get the fixed 500 ms dwell; other rails take the platform's dwell,
            // which is 0 when no platform matched. The stop index is always 0 here.
            PathData newPathData = new PathData(
                    rail,
                    platformMatch.platformId,
                    rail.canTurnBack() ? TURN_BACK_DWELL_TIME_MILLIS : platformMatch.dwellTime,
                    0,
                    toPosition(lastPos),
                    toPosition(clickedPos)
            );

            // Kept so that a rejected click can restore the previous segment, which the turn-back
            // branch below may replace with a copy.
            final PathData originalPrevious = pathData.isEmpty() ? null : pathData.get(pathData.size() - 1);
            if (!pathData.isEmpty()) {
                final PathData previous = pathData.get(pathData.size() - 1);
                // These turn-back checks are repeated in validatePathProgress; here they return
                // before the path or tag is touched.
                if (previous.isOppositeRail(newPathData) && pathData.size() == 1) {
                    sendMessage(player, "gui.rte.rail_path_creator.error.cannot_turn_back_at_start");
                    return ActionResult.SUCCESS;
                }

                if (previous.isOppositeRail(newPathData)
                        && !previous.getRail().canTurnBack()
                        && !previous.getRail().isPlatform()
                        && !newPathData.getRail().canTurnBack()
                        && !newPathData.getRail().isPlatform()) {
                    sendMessage(player, "gui.rte.rail_path_creator.error.illegal_turn_back");
                    return ActionResult.SUCCESS;
                }

                // On a turn back the dwell happens on the previous segment, not the new one
                if (previous.isOppositeRail(newPathData)) {
                    newPathData = copyPathDataWithDwellTime(newPathData, 0L);
                    // A dwell the previous segment already has, such as a platform dwell, is kept.
                    // Only a zero dwell becomes 500 ms, and the new segment always gets 0.
                    if (previous.getDwellTime() == 0L) {
                        pathData.set(pathData.size() - 1, copyPathDataWithDwellTime(previous, TURN_BACK_DWELL_TIME_MILLIS));
                    }
                }
            }

            pathData.add(newPathData);
            // Validation runs over the whole list, so earlier segments are checked again, and the
            // error may come from them.
            final PathValidationError validationError = validatePathProgress(pathData);
            if (validationError != null) {
                // Rollback: the new segment is dropped and the previous one restored, then the tag
                // is written and synced. The early return skips the update below, so the last node
                // stays where it was.
                pathData.remove(pathData.size() - 1);
                if (originalPrevious != null) {
                    pathData.set(pathData.size() - 1, originalPrevious);
                }
                writePath(pathData, tag);
                syncHoldingItem(context.getHand());
                sendMessage(player, validationError.translationKey);
                return ActionResult.SUCCESS;
            }

            writePath(pathData, tag);
            sendMessage(player, "gui.rte.rail_path_creator.success.path", pathData.size());
        } else {
            sendMessage(player, "gui.rte.rail_path_creator.success.pos");
        }

        // The clicked node becomes the start of the next segment, both after the first click and
        // after a segment is added.
        tag.putLong(TAG_LAST_POS, clickedPos.asLong());
        syncHoldingItem(context.getHand());
        return ActionResult.SUCCESS;
    }

    @Override
    public void useWithoutResult(World world, PlayerEntity user, Hand hand) {
        if (!world.isClient()) {
            return;
        }
        // The screen is told whether the main hand holds the item.
        ClientHandler.openScreen(hand == Hand.MAIN_HAND);
    }

    @Override
    public void addTooltips(ItemStack stack, World world, List<MutableText> list, class_1792.class_9635 tooltipContext) {
        final CompoundTag tag = stack.getTag();
        // A stack that was never used on a node has no tag.
        if (tag == null) {
            list.add(TextHelper.translatable("tooltip.rte.route_path_creator.empty"));
            return;
        }

        final List<PathData> pathData = readPath(tag);
        if (pathData.isEmpty()) {
            list.add(TextHelper.translatable("tooltip.rte.route_path_creator.empty"));
            return;
        }

        list.add(TextHelper.literal("Route: " + getRouteName(tag)));
        list.add(TextHelper.literal(String.format("Color: #%06X", getRouteColor(tag))));
        if (tag.contains(TAG_LAST_POS)) {
            list.add(TextHelper.literal("Last node: " + formatBlockPos(BlockPos.fromLong(tag.getLong(TAG_LAST_POS)))));
        }

        // At most four segments are listed; with six segments the tooltip shows four lines, then
        // "... +2 more".
        final int maxEntries = Math.min(pathData.size(), 4);
        for (int i = 0; i < maxEntries; i++) {
            final PathData pathDatum = pathData.get(i);
            list.add(TextHelper.literal(String.format(
                    "[%d] %s -> %s | %.1fm | %.1fs",
                    i + 1,
                    formatPosition(pathDatum.getOrderedPosition1()),
                    formatPosition(pathDatum.getOrderedPosition2()),
                    pathDatum.getRailLength(),
                    pathDatum.getDwellTime() / 1000.0
            )));
        }

        if (pathData.size() > maxEntries) {
            list.add(TextHelper.literal("... +" + (pathData.size() - maxEntries) + " more"));
        }
    }

    /**
     * Only missing keys are written. A stored blank name stays in the tag, and getRouteName reads
     * it back as the default.
     */
    public static void ensureDefaults(CompoundTag tag) {
        if (!tag.contains(TAG_ROUTE_NAME)) {
            tag.putString(TAG_ROUTE_NAME, DEFAULT_ROUTE_NAME);
        }
        if (!tag.contains(TAG_ROUTE_COLOR)) {
            tag.putInt(TAG_ROUTE_COLOR, DEFAULT_ROUTE_COLOR);
        }
    }

    public static String getRouteName(CompoundTag tag) {
        // This mutates the tag passed in, including from the tooltip path.
        ensureDefaults(tag);
        final String routeName = tag.getString(TAG_ROUTE_NAME);
        return routeName == null || routeName.isBlank() ? DEFAULT_ROUTE_NAME : routeName;
    }

    public static int getRouteColor(CompoundTag tag) {
        ensureDefaults(tag);
        return tag.getInt(TAG_ROUTE_COLOR);
    }

    public static void setRouteName(CompoundTag tag, String routeName) {
        tag.putString(TAG_ROUTE_NAME, routeName == null || routeName.isBlank() ? DEFAULT_ROUTE_NAME : routeName);
    }

    public static void setRouteColor(CompoundTag tag, int color) {
        // Only the low 24 bits are kept, so 0xFF123456 is stored as 0x123456.
        tag.putInt(TAG_ROUTE_COLOR, color & 0xFFFFFF);
    }

    /**
     * Missing, blank or unparsable entries are skipped without notice. The list can then be
     * shorter than the stored count, and later entries move up by one.
     */
    public static List<PathData> readPath(CompoundTag tag) {
        final ObjectArrayList<PathData> pathData = new ObjectArrayList<>();
        final int count = tag.getInt(TAG_PATH_COUNT);
        for (int i = 0; i < count; i++) {
            final String json = tag.getString(TAG_PATH_PREFIX + i);
            if (json == null || json.isBlank()) {
                continue;
            }

            try {
                pathData.add(new PathData(new JsonReader(JsonParser.parseString(json))));
            } catch (Exception ignored) {
            }
        }
        // Each part takes its rail from the client's copy, by its two positions.
        PathData.writePathCache(pathData, MinecraftClientData.getInstance(), TransportMode.TRAIN);
        // The returned list is mutable; useOnBlock2 edits it in place before writing it back.
        return pathData;
    }

    /**
     * Entries past the new size are removed. With 5 stored and 3 written, rte_path_3 and
     * rte_path_4 are deleted. The last node, name and colour are not touched.
     */
    public static void writePath(List<PathData> pathData, CompoundTag tag) {
        final int oldCount = tag.getInt(TAG_PATH_COUNT);
        tag.putInt(TAG_PATH_COUNT, pathData.size());
        for (int i = 0; i < pathData.size(); i++) {
            tag.putString(TAG_PATH_PREFIX + i, Utilities.getJsonObjectFromData(pathData.get(i)).toString());
        }
        for (int i = pathData.size(); i < oldCount; i++) {
            tag.remove(TAG_PATH_PREFIX + i);
        }
    }

    public static RailSelection findRailSelection(BlockPos clickedPos, float playerYaw) {
        // positionsToRail maps a node to the nodes it connects to, each with its rail; null or
        // empty means the clicked block is not a connected node.
        final Map<Position, Rail> railsAtPos = MinecraftClientData.getInstance().positionsToRail.get(toPosition(clickedPos));
        if (railsAtPos == null || railsAtPos.isEmpty()) {
            return null;
        }

        // Pick the rail whose direction is closest to where the player is looking
        final Optional<Map.Entry<Position, Rail>> closestEntry = railsAtPos.entrySet().stream().min(Comparator.comparingDouble(entry -> class_3532.method_15356(
                (float) -Math.toDegrees(Math.atan2(entry.getKey().getX() - clickedPos.getX(), entry.getKey().getZ() - clickedPos.getZ())),
                playerYaw
        )));
        if (closestEntry.isEmpty()) {
            return null;
        }

        // The chosen end node's coordinates are cast to int to form a BlockPos.
        final BlockPos posEnd = new BlockPos(
                (int) closestEntry.get().getKey().getX(),
                (int) closestEntry.get().getKey().getY(),
                (int) closestEntry.get().getKey().getZ()
        );
        return new RailSelection(clickedPos, posEnd, closestEntry.get().getValue());
    }

    public static Position toPosition(BlockPos blockPos) {
        return new Position(blockPos.getX(), blockPos.getY(), blockPos.getZ());
    }

    public static String formatPosition(Position position) {
        return String.format("(%d, %d, %d)", position.getX(), position.getY(), position.getZ());
    }

    public static String formatBlockPos(BlockPos blockPos) {
        return String.format("(%d, %d, %d)", blockPos.getX(), blockPos.getY(), blockPos.getZ());
    }

    /**
     * The lookup is directional, from posStart to posEnd. It returns null when posStart is not a
     * node or when the two nodes are not joined.
     */
    private static Rail findRail(BlockPos posStart, BlockPos posEnd) {
        final Map<Position, Rail> railsAtPos = MinecraftClientData.getInstance().positionsToRail.get(toPosition(posStart));
        if (railsAtPos == null) {
            return null;
        }
        return railsAtPos.get(toPosition(posEnd));
    }

    /**
     * The first platform in the client list that contains both positions wins.
     */
    private static PlatformMatch findPlatformMatch(BlockPos pos1, BlockPos pos2) {
        for (final Platform platform : MinecraftClientData.getInstance().platforms) {
            if (platform.containsPos(toPosition(pos1)) && platform.containsPos(toPosition(pos2))) {
                return new PlatformMatch(platform.getId(), platform.getDwellTime());
            }
        }
        // An id of 0 is the "no platform" value that useOnBlock2 tests for.
        return new PlatformMatch(0L, 0L);
    }

    /**
     * Returns the first rule broken, or null when the path is empty or every segment passes.
     */
    public static PathValidationError validatePathProgress(List<PathData> pathData) {
        if (pathData.isEmpty()) {
            return null;
        }

        // A saved rail base id of 0 on the first segment means it was not built on a platform.
        if (pathData.get(0).getSavedRailBaseId() == 0L) {
            return new PathValidationError("gui.rte.rail_path_creator.error.must_start_with_platform");
        }

        // lastTurnBack blocks two reversals in a row; lastEndHeading is the previous segment's end
        // heading, or NaN when unknown.
        boolean lastTurnBack = false;
        double lastEndHeading = Double.NaN;

        for (int i = 0; i < pathData.size(); i++) {
            final PathData current = pathData.get(i);
            final Rail currentRail = current.getRail();
            if (isOneWayRail(currentRail)) {
                return new PathValidationError("gui.rte.rail_path_creator.error.one_way");
            }

            final double[] travelHeadings = getTravelHeadings(current);
            if (i > 0) {
                final PathData previous = pathData.get(i - 1);
                // A segment on the opposite direction of the previous rail is a turn back.
                if (previous.isOppositeRail(current)) {
                    if (i == 1) {
                        return new PathValidationError("gui.rte.rail_path_creator.error.cannot_turn_back_at_start");
                    }
                    if (!previous.getRail().canTurnBack()
                            && !previous.getRail().isPlatform()
                            && !currentRail.canTurnBack()
                            && !currentRail.isPlatform()) {
                        return new PathValidationError("gui.rte.rail_path_creator.error.illegal_turn_back");
                    }
                    if (lastTurnBack) {
                        return new PathValidationError("gui.rte.rail_path_creator.error.repeatedly_turn_back");
                    }
                    lastTurnBack = true;
                } else {
                    lastTurnBack = false;
                    // A bend of more than 45 degrees between segments is rejected. With an end
                    // heading of 0 rad and a next start of π/2, the difference is 90 degrees. The
                    // check is skipped when either heading is unknown.
                    if (!Double.isNaN(lastEndHeading) && travelHeadings != null && getHeadingDifferenceDegrees(lastEndHeading, travelHeadings[0]) > 45.0) {
                        return new PathValidationError("gui.rte.rail_path_creator.error.angle");
                    }
                }
            }

            // This is also set after a turn back, so the next forward segment is compared with the
            // reversed segment's end.
            lastEndHeading = travelHeadings == null ? Double.NaN : travelHeadings[1];
        }

        return null;
    }

    private static void syncHoldingItem(Hand hand) {
        RteClientNetwork.sendToServer(new PacketUpdateHoldingItem(hand));
    }

    private static void sendMessage(PlayerEntity player, String key, Object... args) {
        player.sendMessage(new Text(TextHelper.translatable(key, args).data), true);
    }

    public static final class RailSelection {
        public final BlockPos posStart;
        public final BlockPos posEnd;
        public final Rail rail;

        private RailSelection(BlockPos posStart, BlockPos posEnd, Rail rail) {
            this.posStart = posStart;
            this.posEnd = posEnd;
            this.rail = rail;
        }
    }

    private static final class PlatformMatch {
        private final long platformId;
        private final long dwellTime;

        private PlatformMatch(long platformId, long dwellTime) {
            this.platformId = platformId;
            this.dwellTime = dwellTime;
        }
    }

    public static final class PathValidationError {
        public final String translationKey;

        private PathValidationError(String translationKey) {
            this.translationKey = translationKey;
        }
    }

    private static boolean isOneWayRail(Rail rail) {
        // A speed limit of zero in either direction counts as one-way.
        return rail.getSpeedLimitKilometersPerHour(false) == 0 || rail.getSpeedLimitKilometersPerHour(true) == 0;
    }

    // Returns the headings (radians) at the start and end of the segment in travel direction, or null if unknown
    private static double[] getTravelHeadings(PathData pathData) {
        final Rail rail = pathData.getRail();
        if (!(rail instanceof RailExtraSupplier extra)) {
            return null;
        }

        // The node where travel starts depends on reversePositions.
        final Position travelStart = pathData.reversePositions ? pathData.getOrderedPosition2() : pathData.getOrderedPosition1();
        // If travel starts at the rail's first extra position, the segment runs along the rail. If
        // it starts at neither end, the headings are unknown.
        final boolean alongRail = samePosition(travelStart, extra.getExtraPosition1());
        if (!alongRail && !samePosition(travelStart, extra.getExtraPosition2())) {
            return null;
        }

        final double length = extra.getLength();
        if (!Double.isFinite(length) || length <= 0.0) {
            return null;
        }

        // Headings are sampled over 0.1 blocks, or a quarter of the length on short rails; a
        // length of 0.2 gives a step of 0.05.
        final double step = Math.min(0.1, length / 4.0);
        final double headingAtPosition1 = getHeading(extra, 0.0, step);
        final double headingAtPosition2 = getHeading(extra, length - step, length);
        if (Double.isNaN(headingAtPosition1) || Double.isNaN(headingAtPosition2)) {
            return null;
        }
        // Reversed travel swaps the ends and adds π. A straight rail heading 0 at both ends,
        // travelled backward, gives π and π.
        return alongRail
                ? new double[]{headingAtPosition1, headingAtPosition2}
                : new double[]{headingAtPosition2 + Math.PI, headingAtPosition1 + Math.PI};
    }

    private static double getHeading(RailExtraSupplier extra, double from, double to) {
        final class_243 start = extra.getPosition(from);
        final class_243 end = extra.getPosition(to);
        // Only the horizontal dx and dz are used, so a slope does not change the heading.
        final double dx = end.field_1352 - start.field_1352;
        final double dz = end.field_1350 - start.field_1350;
        // Two samples at the same horizontal spot give NaN, which makes the headings unknown.
        if (Math.abs(dx) < 1.0E-9 && Math.abs(dz) < 1.0E-9) {
            return Double.NaN;
        }
        return Math.atan2(dz, dx);
    }

    private static boolean samePosition(Position left, Position right) {
        return left != null
                && right != null
                && left.getX() == right.getX()
                && left.getY() == right.getY()
                && left.getZ() == right.getZ();
    }

    private static double getHeadingDifferenceDegrees(double first, double second) {
        // The difference is folded into 0 to 180 degrees. With 350 and 10 degrees, the raw gap of
        // 340 becomes 20. Headings past π from the added offset are folded the same way.
        double difference = Math.abs(Math.toDegrees(first - second)) % 360.0;
        return difference > 180.0 ? 360.0 - difference : difference;
    }

    /**
     * Positions are passed back in travel order, the same order useOnBlock2 uses from the last
     * node to the clicked one; only the dwell differs from the original.
     */
    public static PathData copyPathDataWithDwellTime(PathData pathData, long dwellTime) {
        return new PathData(
                pathData.getRail(),
                pathData.getSavedRailBaseId(),
                dwellTime,
                pathData.getStopIndex(),
                pathData.reversePositions ? pathData.getOrderedPosition2() : pathData.getOrderedPosition1(),
                pathData.reversePositions ? pathData.getOrderedPosition1() : pathData.getOrderedPosition2()
        );
    }

    private static final class ClientHandler {
        private static void openScreen(boolean mainHand) {
            RoutePathCreatorScreen.open(mainHand);
        }
    }
}
