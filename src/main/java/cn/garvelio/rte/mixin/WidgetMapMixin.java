/*
 * Extends MTR's map widget render method (method_48579) with three drawing stages. After the first
 * drawSurface call it fills cached terrain regions; before the first drawAreas call it draws
 * rails, search progress and route-name labels; at the end of the method it draws vehicle dots.
 * Each stage rebuilds the visible world box from the shadowed scale and centre, and maps a world
 * point to widget pixels as (world - centre) * scale + size / 2. The rail stage records each drawn
 * rail into MapRailArchive, keyed by the current world, and redraws archived rails whose ids were
 * not seen live this frame. The vehicle stage draws loaded vehicles first, and server markers with
 * the same id are then skipped.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.compat.VehicleCompat;
import cn.garvelio.rte.compat.WidgetCompat;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.data.RouteRailColors;
import cn.garvelio.rte.network.PacketVehicleMarkers;
import cn.garvelio.rte.render.DashboardMapCache;
import cn.garvelio.rte.render.MapRailArchive;
import cn.garvelio.rte.render.VehicleMarkerCache;
import cn.garvelio.rte.render.rail.RailRenderDispatcher;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_642;

import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.SimplifiedRoute;
import org.mtr.core.tool.Vector;
import org.mtr.libraries.it.unimi.dsi.fastutil.ints.IntAVLTreeSet;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArraySet;
import cn.garvelio.rte.mapping.holder.Identifier;
import cn.garvelio.rte.mapping.mapper.GraphicsHolder;
import cn.garvelio.rte.mapping.mapper.GuiDrawing;
import org.mtr.client.MinecraftClientData;
import org.mtr.data.VehicleExtension;
import org.mtr.screen.WidgetMap;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 渲染渐进式：远缩放用区域平均色填充，足够放大时绘制带纹理的瓦片地形。
 */
@Mixin(value = WidgetMap.class, remap = false)
public abstract class WidgetMapMixin {

    /**
     * Pixels per block. Every stage returns early when it is zero or negative, so the divisions by
     * it below never see zero.
     */
    @Shadow(remap = false)
    private double scale;

    /**
     * World X shown at the widget's horizontal centre.
     */
    @Shadow(remap = false)
    private double centerX;

    /**
     * World Z, not Y, shown at the widget's vertical centre; it is always compared against z
     * coordinates.
     */
    @Shadow(remap = false)
    private double centerY;

    /**
     * 在原版表面矩形之后绘制区域地形瓦片。
     * 缩放太小（一个区域不足 4 像素）时纹理无法辨认，回退到平均色填充。
     */
    @Inject(method = "method_48579",
            at = @At(value = "INVOKE",
                    target = "Lorg/mtr/screen/WidgetMap;drawSurface(Lnet/minecraft/class_332;)V",
                    ordinal = 0,
                    shift = At.Shift.AFTER),
            remap = false, require = 0)
    private void rte$drawCachedTiles(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        final GraphicsHolder graphicsHolder = new GraphicsHolder(context);
        // The cast goes through Object because the mixin class does not extend class_339, although
        // at runtime this is the WidgetMap instance.
        final class_339 self = (class_339) (Object) this;
        final int px = WidgetCompat.widgetX(self);
        final int py = WidgetCompat.widgetY(self);
        final int width = self.method_25368();
        final int height = self.method_25364();
        if (width <= 0 || height <= 0 || scale <= 0) {
            return;
        }

        // Example: width 200 and scale 0.5 give a half-width of 200 blocks, so centerX 1000 yields
        // minX 800 and maxX 1200.
        final double minX = centerX - width / 2.0 / scale;
        final double minZ = centerY - height / 2.0 / scale;
        final double maxX = centerX + width / 2.0 / scale;
        final double maxZ = centerY + height / 2.0 / scale;

        // 每个区域的方块边长
        final double region = 128.0;
        // True once scale >= 0.03125. At scale 0.02 a region spans only 2.56 px, so the fill path
        // is used instead.
        final boolean textured = region * scale >= 4;

        final GuiDrawing drawing = new GuiDrawing(graphicsHolder);
        // Average-colour fills share one rectangle batch, while the textured path begins and
        // finishes a batch per tile because each tile binds its own texture.
        if (!textured) {
            drawing.beginDrawingRectangle();
        }

        DashboardMapCache.forEachRegion(minX, minZ, maxX, maxZ, textured, (regionX, regionZ, texture, argb) -> {
            // A region index times 128 is the region's minimum world corner. Example: regionX 3,
            // centerX 400, scale 0.5 and width 200 give (384 - 400) * 0.5 + 100 = 92 px.
            final double x1 = (regionX * region - centerX) * scale + width / 2.0;
            final double z1 = (regionZ * region - centerY) * scale + height / 2.0;
            final double x2 = x1 + region * scale;
            final double z2 = z1 + region * scale;
            // Tiles lying wholly outside the widget are dropped; tiles that overlap an edge are
            // clipped below.
            if (x2 < 0 || z2 < 0 || x1 > width || z1 > height) {
                return;
            }
            if (textured && texture != null) {
                final double left = Math.max(0, x1);
                final double top = Math.max(0, z1);
                final double right = Math.min(width, x2);
                final double bottom = Math.min(height, z2);
                // UVs are the fraction of the tile that survives clipping. Example: x1 = -20 and
                // x2 = 44 (64 px wide) clip left to 0, so u1 = 20 / 64 = 0.3125.
                final float u1 = (float) ((left - x1) / (x2 - x1));
                final float v1 = (float) ((top - z1) / (z2 - z1));
                final float u2 = (float) ((right - x1) / (x2 - x1));
                final float v2 = (float) ((bottom - z1) / (z2 - z1));
                drawing.beginDrawingTexture(new Identifier(texture.method_12836(), texture.method_12832()));
                drawing.drawTexture(px + left, py + top, px + right, py + bottom, u1, v1, u2, v2);
                drawing.finishDrawingTexture();
            } else if (!textured) {
                drawing.drawRectangle(px + Math.max(0, x1), py + Math.max(0, z1), px + Math.min(width, x2), py + Math.min(height, z2), argb);
            }
        });

        if (!textured) {
            drawing.finishDrawingRectangle();
        }
    }

    /**
     * 在原版第二次开始绘制矩形之前补绘铁路：视口内的轨道每帧从 Rail 数据绘制，
     * 视口外已归档的轨道从归档补画。
     */
    @Inject(method = "method_48579",
            at = @At(value = "INVOKE",
                    target = "Lorg/mtr/screen/WidgetMap;drawAreas(Lnet/minecraft/class_332;)V",
                    ordinal = 0),
            remap = false, require = 0)
    private void rte$drawRails(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        final GraphicsHolder graphicsHolder = new GraphicsHolder(context);
        final class_339 self = (class_339) (Object) this;
        final int px = WidgetCompat.widgetX(self);
        final int py = WidgetCompat.widgetY(self);
        final int width = self.method_25368();
        final int height = self.method_25364();
        if (width <= 0 || height <= 0 || scale <= 0) {
            return;
        }

        final double minX = centerX - width / 2.0 / scale;
        final double minZ = centerY - height / 2.0 / scale;
        final double maxX = centerX + width / 2.0 / scale;
        final double maxZ = centerY + height / 2.0 / scale;

        // 合并看板与客户端的轨道数据
        final ObjectArraySet<Rail> rails = new ObjectArraySet<>(MinecraftClientData.getDashboardInstance().rails);
        try {
            // If the client instance throws, only the dashboard rails are drawn this frame.
            rails.addAll(MinecraftClientData.getInstance().rails);
        } catch (Exception ignored) {
        }

        // 按当前世界绑定轨道归档
        MapRailArchive.bind(rte$worldKey());
        // bind runs before record and forEachOutside, so reads and writes in this frame use the
        // current world's archive.
        MapRailArchive.requestFullSyncIfDue();
        // Collects the hex ids of rails drawn live this frame, so the archive pass can skip them.
        final Set<String> rte$liveIds = new HashSet<>();
        RouteRailColors.refreshIfStale();
        // RGB(颜色 int 掩码 0xffffff) → 线路名（取名称第一段），用于给染色轨道标路名
        final Map<Integer, String> mtrColorToName = new HashMap<>();
        try {
            for (SimplifiedRoute sr : MinecraftClientData.getInstance().simplifiedRouteIdMap.values()) {
                if (sr != null && sr.getName() != null && !sr.getName().isEmpty()) {
                    // The key is RGB only, to match routeColorKey. putIfAbsent lets the first
                    // route seen with a colour name it, and the name is cut at the first '|'.
                    mtrColorToName.putIfAbsent(sr.getColor() & 0xffffff, sr.getName().split("\\|")[0]);
                }
            }
        } catch (Exception ignored) {
        }
        // 染色轨的路名标签锚点（各颜色取首次出现位置，绘制在线段之后盖字）
        final Map<Integer, double[]> activeLabels = new HashMap<>();

        final GuiDrawing drawing = new GuiDrawing(graphicsHolder);
        drawing.beginDrawingRectangle();
        for (Rail data : rails) {
            // Geometry comes from the resolved carrier, while the colour lookup and archive record
            // still receive the original data or resolved rail as written.
            final Rail rail = RailRenderDispatcher.resolveRenderCarrier(data);
            // Rails that are not RailExtraSupplier instances, or that lack either end position,
            // cannot be sampled and are skipped.
            if (!(rail instanceof RailExtraSupplier extraSupplier)) {
                continue;
            }
            final Position p1 = extraSupplier.getExtraPosition1();
            final Position p2 = extraSupplier.getExtraPosition2();
            if (p1 == null || p2 == null) {
                continue;
            }

            // 视口裁剪，避免对整张地图的每条轨道采样
            final double pad = Math.abs(p2.getX() - p1.getX()) * 0.3
                    + Math.abs(p2.getZ() - p1.getZ()) * 0.3 + 16;
            // The pad widens the endpoint box for curves that bulge past their ends. Example: ends
            // 100 blocks apart in X and 40 in Z give 30 + 12 + 16 = 58 blocks of margin.
            if (Math.max(p1.getX(), p2.getX()) + pad < minX
                    || Math.min(p1.getX(), p2.getX()) - pad > maxX
                    || Math.max(p1.getZ(), p2.getZ()) + pad < minZ
                    || Math.min(p1.getZ(), p2.getZ()) - pad > maxZ) {
                continue;
            }

            final double length = extraSupplier.getLength();
            // A NaN, infinite, zero or negative length marks the curve as unusable, and the rail
            // is drawn as one straight segment.
            final boolean invalidCurve = !Double.isFinite(length) || length <= 0;
            // 无线路颜色的普通轨
            int color = 0xBBC8C8C8;
            // Dot size in pixels: 2 for uncoloured rails, 3 once a route or signal colour is
            // found.
            double dot = 2.0;
            int routeColorKey = -1;
            // 优先使用按站点颜色染出的线路色；否则回退到 signalColors
            final Integer cached = RouteRailColors.colorOf(data);
            // routeColorKey stays -1 for uncoloured rails, which keeps them out of the label
            // anchors below.
            if (cached != null) {
                routeColorKey = cached & 0xffffff;
                color = cached;
                dot = 3.0;
            } else {
                try {
                    // firstInt is the smallest colour in the sorted set. Its alpha is replaced
                    // with opaque.
                    IntAVLTreeSet signalColors = rail.getSignalColors();
                    if (signalColors != null && !signalColors.isEmpty()) {
                        routeColorKey = signalColors.firstInt() & 0xffffff;
                        color = 0xff000000 | routeColorKey;
                        dot = 3.0;
                    }
                } catch (Exception ignored) {
                }
            }

            try {
                rte$liveIds.add(rail.getHexId());
            } catch (Exception ignored) {
            }
            // Recorded even when cached is null, so uncoloured rails are archived too.
            MapRailArchive.record(rail, cached);

            // 曲线无效时只连两个端点；取点失败时在端点之间线性插值
            final int count = invalidCurve ? 1 : (int) Math.max(1, Math.min(256, Math.ceil(length)));
            // count is ceil(length) clamped to 1..256, and the loop visits count + 1 points.
            // Example: length 37.2 gives 38 segments and 39 points; length 1000 gives 256.
            double lastX = Double.NaN;
            double lastY = Double.NaN;
            for (int i = 0; i <= count; i++) {
                class_243 pos;
                if (invalidCurve) {
                    pos = i == 0
                            ? new class_243(p1.getX() + 0.5, p1.getY(), p1.getZ() + 0.5)
                            : new class_243(p2.getX() + 0.5, p2.getY(), p2.getZ() + 0.5);
                } else {
                    try {
                        // Samples at an even share of the curve's length, from 0 at i = 0 to the
                        // full length at i = count.
                        pos = extraSupplier.getPosition(length * i / count);
                    } catch (Exception exception) {
                        // The fallback interpolates straight between the ends, with +0.5 moving X
                        // and Z to the block's centre.
                        final double ratio = (double) i / count;
                        pos = new class_243(p1.getX() + 0.5 + (p2.getX() - p1.getX()) * ratio,
                                p1.getY() + (p2.getY() - p1.getY()) * ratio,
                                p1.getZ() + 0.5 + (p2.getZ() - p1.getZ()) * ratio);
                    }
                }
                // A non-finite point resets the previous point, so no segment is drawn across the
                // gap.
                if (!Double.isFinite(pos.field_1352) || !Double.isFinite(pos.field_1350)) {
                    lastX = Double.NaN;
                    lastY = Double.NaN;
                    continue;
                }
                final double x = (pos.field_1352 - centerX) * scale + width / 2.0;
                final double y = (pos.field_1350 - centerY) * scale + height / 2.0;
                // 相邻采样点之间按像素补点，避免放大时线条断开
                if (!Double.isNaN(lastX)) {
                    // span is the larger of the pixel distances in x and y, and squares are spaced
                    // at most half a dot apart (never under 0.35 px) so they overlap. Example:
                    // span 10 px with dot 3 gives ceil(10 / 1.5) = 7 steps and 8 squares.
                    final double span = Math.max(Math.abs(x - lastX), Math.abs(y - lastY));
                    final int steps = (int) Math.max(1, Math.min(4096, Math.ceil(span / Math.max(0.35, dot * 0.5))));
                    for (int s = 0; s <= steps; s++) {
                        final double ix = lastX + (x - lastX) * s / steps;
                        final double iy = lastY + (y - lastY) * s / steps;
                        // Clipping is per square centre. A square near an edge can still overhang
                        // the widget by up to half a dot.
                        if (ix < 0 || iy < 0 || ix > width || iy > height) {
                            continue;
                        }
                        drawing.drawRectangle(px + ix - dot / 2, py + iy - dot / 2,
                                px + ix + dot / 2, py + iy + dot / 2, color);
                    }
                }
                // 染色的轨道记录一个中点锚点，绘制路名用
                if (routeColorKey >= 0 && i == count / 2 && x > 20 && y > 8 && x < width - 20 && y < height - 8) {
                    // Only the middle sample (i == count / 2) of a coloured rail can anchor a
                    // label, and only when it lies 20 px inside the sides and 8 px inside the top
                    // and bottom. The first rail per colour keeps its anchor.
                    activeLabels.putIfAbsent(routeColorKey, new double[]{x, y});
                }
                lastX = x;
                lastY = y;
            }
        }

        // 视口内但本帧未加载的归档轨道
        MapRailArchive.forEachOutside(rte$liveIds, minX, minZ, maxX, maxZ, entry -> {
            // An archived colour of 0 is drawn as faint grey (alpha 0x66); any other colour keeps
            // its RGB at alpha 0xaa. & binds tighter than |, so the RGB is masked before the alpha
            // is set.
            final int archivedColor = entry.color == 0 ? 0x66C8C8C8 : entry.color & 0xffffff | 0xaa000000;
            final double archivedDot = entry.color == 0 ? 2.0 : 3.0;
            double lastX = Double.NaN;
            double lastY = Double.NaN;
            // Consecutive stored points are joined with the same overlapping-square fill as live
            // rails.
            for (int i = 0; i < entry.xs.length; i++) {
                final double x = (entry.xs[i] - centerX) * scale + width / 2.0;
                final double y = (entry.zs[i] - centerY) * scale + height / 2.0;
                if (!Double.isNaN(lastX)) {
                    final double span = Math.max(Math.abs(x - lastX), Math.abs(y - lastY));
                    final int steps = (int) Math.max(1, Math.min(4096, Math.ceil(span / Math.max(0.35, archivedDot * 0.5))));
                    for (int s = 0; s <= steps; s++) {
                        final double ix = lastX + (x - lastX) * s / steps;
                        final double iy = lastY + (y - lastY) * s / steps;
                        if (ix < 0 || iy < 0 || ix > width || iy > height) {
                            continue;
                        }
                        drawing.drawRectangle(px + ix - archivedDot / 2, py + iy - archivedDot / 2,
                                px + ix + archivedDot / 2, py + iy + archivedDot / 2, archivedColor);
                    }
                }
                lastX = x;
                lastY = y;
            }
        });
        // Runs after this frame's record calls, so anything newly archived is included in the save
        // step.
        MapRailArchive.tickSave();

        // 寻路进行中：绘制已探索的节点，前沿节点放大并高亮
        if (RouteRailColors.isRunning()) {
            // Explored nodes take the active search colour at alpha 0x50; frontier nodes use
            // opaque light yellow instead.
            final int rgb = RouteRailColors.getActiveColor() & 0xffffff;
            final int activeColor = rgb | 0x50000000;
            // Example: scale 2 gives a 3 px dot, and frontier nodes are 1.6 times that, 4.8 px.
            // The clamp keeps dots between 1.5 and 6 px.
            final double dot = Math.max(1.5, Math.min(6.0, scale * 1.5));
            RouteRailColors.forEachExploredNode((pos, frontier) -> {
                final double mx = (pos.getX() + 0.5 - centerX) * scale + width / 2.0;
                final double my = (pos.getZ() + 0.5 - centerY) * scale + height / 2.0;
                if (mx < 0 || my < 0 || mx > width || my > height) {
                    return;
                }
                final double d = frontier ? dot * 1.6 : dot;
                drawing.drawRectangle(px + mx - d / 2, py + my - d / 2,
                        px + mx + d / 2, py + my + d / 2, frontier ? 0xffffff66 : activeColor);
            });
        }

        // The batch is finished before the labels are drawn, so the text lands on top of the rail
        // squares.
        drawing.finishDrawingRectangle();

        // 线路名标签（缩放足够大时才显示，按颜色去重）
        if (scale >= 0.08 && !activeLabels.isEmpty()) {
            // An anchor is skipped when no named route shares its RGB.
            for (Map.Entry<Integer, double[]> label : activeLabels.entrySet()) {
                final String name = mtrColorToName.get(label.getKey());
                if (name == null || name.isEmpty()) {
                    continue;
                }
                final double[] at = label.getValue();
                // Text is offset 4 px right and 4 px up from the anchor and uses the route's RGB
                // made opaque.
                graphicsHolder.drawText(name, (int) (px + at[0] + 4), (int) (py + at[1] - 4),
                        0xff000000 | label.getKey(), true, GraphicsHolder.getDefaultLight());
            }
        }
    }

    /**
     * 当前世界的归档 key：多人服务器按地址，单机按存档名，其余为 "unknown"。
     */
    @Unique
    private static String rte$worldKey() {
        // Any exception while reading the server entry or save falls back to "unknown". All such
        // worlds therefore share one archive key.
        try {
            final class_642 server = class_310.method_1551().method_1558();
            if (server != null && server.field_3761 != null && !server.field_3761.isEmpty()) {
                return "server_" + server.field_3761;
            }
            final net.minecraft.server.MinecraftServer local = class_310.method_1551().method_1576();
            if (local == null) {
                return "unknown";
            }
            return "local_" + local.method_27728().method_150();
        } catch (Exception ignored) {
            return "unknown";
        }
    }

    /** 绘制载具位置：已加载的载具取车头位置，其余取服务端下发的标记 */
    @Inject(method = "method_48579", at = @At("TAIL"), remap = false, require = 0)
    private void rte$drawVehicles(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        final GraphicsHolder graphicsHolder = new GraphicsHolder(context);
        final class_339 self = (class_339) (Object) this;
        final int px = WidgetCompat.widgetX(self);
        final int py = WidgetCompat.widgetY(self);
        final int width = self.method_25368();
        final int height = self.method_25364();
        if (width <= 0 || height <= 0 || scale <= 0) {
            return;
        }

        // 按当前视口请求服务端载具标记
        final double minX = centerX - width / 2.0 / scale;
        final double minZ = centerY - height / 2.0 / scale;
        final double maxX = centerX + width / 2.0 / scale;
        final double maxZ = centerY + height / 2.0 / scale;
        // Called on every frame with the current visible box, before anything is drawn.
        VehicleMarkerCache.requestIfDue(minX, minZ, maxX, maxZ);

        // Ids of client-loaded vehicles, used to skip the matching server markers.
        final Set<Long> drawn = new HashSet<>();

        final GuiDrawing drawing = new GuiDrawing(graphicsHolder);
        drawing.beginDrawingRectangle();
        for (final VehicleExtension vehicle : MinecraftClientData.getInstance().vehicles) {
            final Vector head;
            try {
                // A vehicle whose head position throws or is null is neither drawn nor added to
                // drawn, so a server marker with its id can still appear.
                head = VehicleCompat.headPosition(vehicle);
            } catch (Exception exception) {
                continue;
            }
            if (head == null) {
                continue;
            }
            // The id is added before the on-screen test, so a loaded vehicle just off the widget
            // also hides its server marker.
            drawn.add(vehicle.getId());
            final double x = (head.x() - centerX) * scale + width / 2.0;
            final double y = (head.z() - centerY) * scale + height / 2.0;
            // The 3 px inset keeps the whole 6 x 6 dot inside the widget.
            if (x < 3 || y < 3 || x > width - 3 || y > height - 3) {
                continue;
            }
            // 白色描边的橙色方点
            drawing.drawRectangle(px + x - 3, py + y - 3, px + x + 3, py + y + 3, 0xffffffff);
            drawing.drawRectangle(px + x - 2, py + y - 2, px + x + 2, py + y + 2, 0xffff6600);
        }

        // 客户端未加载的载具：使用服务端标记，已绘制的跳过
        for (final PacketVehicleMarkers.Marker marker : VehicleMarkerCache.current()) {
            if (drawn.contains(marker.id)) {
                continue;
            }
            final double x = (marker.x - centerX) * scale + width / 2.0;
            final double y = (marker.z - centerY) * scale + height / 2.0;
            if (x < 3 || y < 3 || x > width - 3 || y > height - 3) {
                continue;
            }
            drawing.drawRectangle(px + x - 3, py + y - 3, px + x + 3, py + y + 3, 0xffffffff);
            // The marker's colour is used as sent, including its alpha bits.
            drawing.drawRectangle(px + x - 2, py + y - 2, px + x + 2, py + y + 2, marker.color);
        }
        drawing.finishDrawingRectangle();
    }
}
