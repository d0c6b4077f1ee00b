/*
 * Hooks MTR's static rail renderer so RTE can take over parts of rail drawing. At the head of each
 * render pass it clears the shared vertex consumers and prepares the rail dispatcher and the
 * dashboard cache. The preview-angle redirect recomputes end headings when a direct node sits at
 * either end, and reports them to PreviewMetrics. The standard-rail hook decides, by the
 * configured render level, whether MTR, RTE or nothing draws each rail. It shares a thread-local
 * flag with the getRailById redirect, and the RETURN hook clears that flag. A separate hook draws
 * one-way arrows along Bezier carrier rails in place of MTR's.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.RTEClient;
import cn.garvelio.rte.block.BlockDirectNode;
import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.data.BezierCurve;
import cn.garvelio.rte.data.RailAngleExtra;
import cn.garvelio.rte.data.RailCalculator;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.data.RailModelProperties;
import cn.garvelio.rte.data.RailModelRegistry;
import cn.garvelio.rte.mapping.holder.BlockEntity;
import cn.garvelio.rte.mapping.holder.BlockPos;
import cn.garvelio.rte.mapping.holder.BlockState;
import cn.garvelio.rte.mapping.holder.ClientWorld;
import cn.garvelio.rte.mapping.holder.Direction;
import cn.garvelio.rte.mapping.holder.Identifier;
import cn.garvelio.rte.mapping.holder.MinecraftClient;
import cn.garvelio.rte.mapping.mapper.GraphicsHolder;
import cn.garvelio.rte.mapping.mtr.Init;
import cn.garvelio.rte.render.DashboardMapCache;
import cn.garvelio.rte.render.PreviewMetrics;
import cn.garvelio.rte.render.RailPicker;
import cn.garvelio.rte.render.RenderUtil;
import cn.garvelio.rte.render.RoadMarkingRenderer;
import cn.garvelio.rte.render.rail.RailRenderDispatcher;
import cn.garvelio.rte.util.CompatArbiter;

import java.util.function.BooleanSupplier;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_638;

import org.mtr.block.BlockNode;
import org.mtr.client.CustomResourceLoader;
import org.mtr.client.IDrawing;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.core.tool.Angle;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectObjectImmutablePair;
import org.mtr.render.MainRenderer;
import org.mtr.render.QueuedRenderLayer;
import org.mtr.render.RenderRails;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * RenderRails mixin：
 * - Redirect: 预览臂角度在存在直连节点时改用 RTE 计算的角度
 * - Inject render: 每帧准备轨道渲染调度器、通知 DashboardMapCache
 * - Inject renderRailStandard: 按渲染等级路由 RTE 轨道渲染
 * - Inject renderNode: 取消直连节点的方向光条渲染
 * - Inject renderRailOneWayArrows: 贝塞尔轨道单行箭头渲染
 */
@Mixin(value = RenderRails.class, remap = false)
public class RenderRailsMixin {

    /**
     * One texture shared by every quad that the Bezier arrow hook schedules.
     */
    private static final Identifier ARROW_TEXTURE = new Identifier("mtr", "textures/block/one_way_rail_arrow.png");

    /** 为 true 时跳过 renderRailStandard 内的 CustomResourceLoader.getRailById 调用。 */
    private static final ThreadLocal<Boolean> RTE_SKIP_STYLE_MODELS = ThreadLocal.withInitial(() -> false);

    /**
     * Runs at the head of render, before its body, so per-frame state is reset before the pass
     * draws anything.
     */
    @Inject(method = "render", at = @At("HEAD"), remap = false)
    private static void renderHead(CallbackInfo ci) {
        // Cleared at the start of each pass, so anything that uses these consumers must set them
        // again within the frame.
        RenderUtil.commonVertexConsumers = null;
        // 每帧准备轨道渲染调度器
        RTEClient.railRenderDispatcher.prepareDraw();
        // Advances the dashboard map cache once per render pass.
        DashboardMapCache.frameTick();
    }

    /**
     * Direct-node blocks get no direction bar, while every other node block goes through MTR's
     * renderNode as before.
     */
    @Inject(method = "renderNode", at = @At("HEAD"), cancellable = true, remap = false)
    private static void rte$skipDirectNodeBar(class_2680 blockState, class_2338 blockPos, BooleanSupplier shouldRender, int light, CallbackInfo ci) {
        if (blockState.method_26204() instanceof BlockDirectNode) {
            ci.cancel();
        }
    }

    // ---------------------------------------------------------------------------
    // 预览臂角度：任一端为直连节点时，以 RTE 计算的角度替换默认角度。
    // ---------------------------------------------------------------------------

    @Redirect(
        method = "render",
        at = @At(value = "INVOKE", target = "Lorg/mtr/core/data/Rail;getAngles(Lorg/mtr/core/data/Position;FLorg/mtr/core/data/Position;F)Lorg/mtr/libraries/it/unimi/dsi/fastutil/objects/ObjectObjectImmutablePair;"),
        remap = false
    )
    private static ObjectObjectImmutablePair<Angle, Angle> rte$redirectPreviewGetAngles(
            Position posStart, float angle1, Position posEnd, float angle2) {
        // When RTE does not own the preview-angle domain, MTR's result is returned untouched and
        // nothing is reported.
        if (!CompatArbiter.owns(CompatArbiter.Domain.RAIL_PREVIEW_ANGLE)) {
            return Rail.getAngles(posStart, angle1, posEnd, angle2);
        }
        // Without a client world no block entities can be looked up, so MTR's angles are used.
        ClientWorld cw = MinecraftClient.getInstance().getWorldMapped();
        if (cw == null) return Rail.getAngles(posStart, angle1, posEnd, angle2);

        BlockPos bpStart = Init.positionToBlockPos(posStart);
        BlockPos bpEnd = Init.positionToBlockPos(posEnd);
        // Each end is checked for a direct-node block entity; a missing entity or any other kind
        // gives null.
        BlockDirectNode.BlockEntityDirectNode dnStart = rte$directNode(cw, bpStart);
        BlockDirectNode.BlockEntityDirectNode dnEnd = rte$directNode(cw, bpEnd);
        // Neither end is a direct node, so MTR's angles stand, but they are still reported with
        // the start block's transport mode.
        if (dnStart == null && dnEnd == null) {
            ObjectObjectImmutablePair<Angle, Angle> vanilla = Rail.getAngles(posStart, angle1, posEnd, angle2);
            PreviewMetrics.report(posStart, posEnd, vanilla.left(), vanilla.right(), rte$previewTransportMode(cw, bpStart));
            return vanilla;
        }

        // Defaults to TRAIN and is replaced only when the start block is an MTR node; a failed
        // lookup keeps the default.
        TransportMode transportMode = TransportMode.TRAIN;
        try {
            BlockState stateStart = cw.getBlockState(bpStart);
            if (stateStart.getBlock().data instanceof BlockNode blockNode) {
                transportMode = blockNode.transportMode;
            }
        } catch (Exception ignored) {
        }

        // Heading of the straight chord in the XZ plane; e.g. start (0,0) and end (10,10) gives
        // atan2(10,10) = π/4.
        double chordRad = Math.atan2(posEnd.getZ() - posStart.getZ(), posEnd.getX() - posStart.getX());

        double radStart = Math.toRadians(angle1);
        double radEnd = Math.toRadians(angle2);
        // A bound direct node fixes its end's heading, and an unbound one keeps the player's angle
        // for now.
        if (dnStart != null && dnStart.isBound()) radStart = dnStart.getAngleRadians();
        if (dnEnd != null && dnEnd.isBound()) radEnd = dnEnd.getAngleRadians();

        // s1 and s2 are true when that end's heading is settled, meaning it has no direct node or
        // a bound one.
        boolean s1 = dnStart == null || dnStart.isBound();
        boolean s2 = dnEnd == null || dnEnd.isBound();
        // Only the end is unsettled: it takes the angle that RailCalculator gives for the
        // largest-radius curve leaving the start at radStart, or the chord heading when that
        // returns null.
        if (s1 && !s2) {
            Double deg = RailCalculator.calculateMaxRadiusAngle(
                    posStart.getX(), posStart.getZ(), posEnd.getX(), posEnd.getZ(), radStart);
            radEnd = (deg == null) ? chordRad : Math.toRadians(deg);
        } else if (s2 && !s1) {
            // 交换起终点，以终点为起点反向求角。
            Double deg = RailCalculator.calculateMaxRadiusAngle(
                    posEnd.getX(), posEnd.getZ(), posStart.getX(), posStart.getZ(), radEnd);
            // The swapped call yields the start heading from the end's side; the fallback adds π
            // because the chord points from start to end.
            radStart = (deg == null) ? chordRad + Math.PI : Math.toRadians(deg);
        } else if (!s1 && !s2) {
            // Both ends are unbound direct nodes, so a straight run is used, with the start along
            // the chord and the end facing back.
            radStart = chordRad;
            radEnd = chordRad + Math.PI;
        }

        // Both headings are flipped, if needed, to lie within 90° of the chord; the four-way
        // search below can still try their reverses.
        radStart = rte$faceToward(chordRad, radStart);
        radEnd = rte$faceToward(chordRad, radEnd);

        // The first heading pair that yields a buildable rail of sensible length is converted back
        // to Angle values.
        double[] best = rte$selectPreviewAngles(posStart, radStart, posEnd, radEnd, transportMode);
        ObjectObjectImmutablePair<Angle, Angle> result =
                new ObjectObjectImmutablePair<>(RailAngleExtra.fromRadians(best[0]),
                        RailAngleExtra.fromRadians(best[1]));
        PreviewMetrics.report(posStart, posEnd, result.left(), result.right(), transportMode);
        return result;
    }

    /**
     * Same lookup as in the redirect: the start block's node mode, or TRAIN when it is not an MTR
     * node or the lookup throws.
     */
    private static TransportMode rte$previewTransportMode(ClientWorld cw, BlockPos bpStart) {
        try {
            BlockState stateStart = cw.getBlockState(bpStart);
            if (stateStart.getBlock().data instanceof BlockNode blockNode) return blockNode.transportMode;
        } catch (Exception ignored) {}
        return TransportMode.TRAIN;
    }

    /**
     * Returns null when there is no block entity at pos or it is not a direct node.
     */
    private static BlockDirectNode.BlockEntityDirectNode rte$directNode(ClientWorld cw, BlockPos pos) {
        BlockEntity entity = cw.getBlockEntity(pos);
        if (entity != null && entity.data instanceof BlockDirectNode.BlockEntityDirectNode directNode) return directNode;
        return null;
    }

    /**
     * 依次试算四种端点方向组合，选用第一个可建成且长度合理的候选；
     * 都不满足时返回原角度。
     */
    private static double[] rte$selectPreviewAngles(Position posStart, double radStart,
                                                     Position posEnd, double radEnd,
                                                     TransportMode transportMode) {
        double dx = posEnd.getX() - posStart.getX();
        double dz = posEnd.getZ() - posStart.getZ();
        double chordDist = Math.sqrt(dx * dx + dz * dz);
        // Longest accepted curve: four times the chord plus 32; e.g. a 10-block chord allows up to
        // 72 blocks.
        double maxReasonable = chordDist * 4 + 32;

        // Tried in order: both as given, end reversed, start reversed, both reversed; because the
        // first pass wins, the given headings take priority.
        double[][] order = new double[][]{
            { radStart, radEnd },
            { radStart, rte$wrap(radEnd + Math.PI) },
            { rte$wrap(radStart + Math.PI), radEnd },
            { rte$wrap(radStart + Math.PI), rte$wrap(radEnd + Math.PI) }
        };
        for (double[] candidate : order) {
            double length = rte$testRailLength(posStart, candidate[0], posEnd, candidate[1], transportMode);
            // NaN from a failed test rail fails isFinite, so invalid candidates are skipped along
            // with overlong ones.
            if (Double.isFinite(length) && length > 0.01 && length <= maxReasonable) {
                return candidate;
            }
        }
        // No candidate passed, so the preview shows the unadjusted headings.
        return new double[] { radStart, radEnd };
    }

    private static double rte$testRailLength(Position p1, double rad1, Position p2, double rad2,
            TransportMode transportMode) {
        // A one-element array lets the lambda write back; NaN remains if the rail is invalid, too
        // short or throws, and callers treat that as failure.
        double[] result = { Double.NaN };
        // The result is read right after this call, so the callback must run before withAngles
        // returns.
        RailAngleExtra.withAngles(rad1, rad2, (a1, a2) -> {
            try {
                // A throwaway QUADRATIC rail is built only to measure its length and is not kept.
                Rail testRail = RailFactory.newRail(p1, a1, p2, a2, Rail.Shape.QUADRATIC,
                        0, new ObjectArrayList<>(), 20, 20, false, false, true, false,
                        true, transportMode);
                if (testRail.isValid()) {
                    double length = testRail.railMath.getLength();
                    if (Double.isFinite(length) && length > 0.01) result[0] = length;
                }
            } catch (Exception ignored) {}
        });
        return result[0];
    }

    private static double rte$faceToward(double chordRad, double rad) {
        // Signed difference folded into (-π, π]; e.g. chord 0 and rad 3π/4 is not within 90°, so
        // the result is 3π/4 + π wrapped to -π/4.
        double diff = Math.atan2(Math.sin(rad - chordRad), Math.cos(rad - chordRad));
        return (Math.abs(diff) < Math.PI / 2.0) ? rad : rte$wrap(rad + Math.PI);
    }

    /**
     * Java's % keeps the sign, so one correction brings r into (-π, π]; e.g. 3π/2 stays 3π/2 after
     * %, then minus 2π gives -π/2.
     */
    private static double rte$wrap(double r) {
        r %= (2.0 * Math.PI);
        if (r <= -Math.PI) r += 2.0 * Math.PI;
        else if (r > Math.PI) r -= 2.0 * Math.PI;
        return r;
    }

    // =========================================================================
    // Inject renderRailStandard —— 按渲染等级路由轨道渲染。
    // level 2: RTE 自定义模型
    // level 1: MTR 原样渲染
    // level 0: 全部跳过
    // =========================================================================

    @Inject(
        method = "renderRailStandard(Lnet/minecraft/class_638;Lorg/mtr/core/data/Rail;FLorg/mtr/render/RenderRails$RenderState;FLnet/minecraft/class_2960;FFFF)V",
        at = @At("HEAD"),
        cancellable = true,
        remap = false
    )
    private static void renderRailStandard(class_638 world, Rail rail, float yOffset, @Coerce Object renderState,
                                           float railWidth, class_2960 texture,
                                           float u1, float v1, float u2, float v2, CallbackInfo ci) {
        // level 0：全部取消，不渲染任何贴图/模型
        if (ClientConfig.getRailRenderLevel() == 0) {
            // Level 0 cancels every rail before any other check, including RTE markings.
            ci.cancel();
            return;
        }
        if (rail instanceof RailExtraSupplier) {
            // Only RTE-extended rails can be hidden: the carrier holding the RTE data is resolved,
            // and a model key equal to the literal string "null" hides it.
            Rail hiddenCarrier = RailRenderDispatcher.resolveRenderCarrier(rail);
            if ("null".equals(RailRenderDispatcher.getModelKeyForRender(hiddenCarrier))) {
                // 模型键为 "null" 时隐藏轨道；level 2 下有标线则仍注册以渲染标线。
                if (ClientConfig.getRailRenderLevel() >= 2 && RoadMarkingRenderer.hasMarking(hiddenCarrier)) {
                    // Registered so the dispatcher still draws the markings while the rail body
                    // stays hidden.
                    RTEClient.railRenderDispatcher.registerRail(hiddenCarrier);
                }
                ci.cancel();
                return;
            }
        }

        // Level 2：RTE 自定义模型渲染
        if (ClientConfig.getRailRenderLevel() >= 2) {
            // Plain MTR rails at level 2 are left to MTR's own drawing.
            if (!(rail instanceof RailExtraSupplier)) return;
            Rail carrier = RailRenderDispatcher.resolveRenderCarrier(rail);
            String modelKey = RailRenderDispatcher.getModelKeyForRender(carrier);
            // RTE draws only once the scheduler's shader manager is ready; until then, or with an
            // empty key, MTR draws the rail.
            boolean schedulerReady = RTEClient.drawScheduler != null
                    && RTEClient.drawScheduler.shaderManager != null
                    && RTEClient.drawScheduler.shaderManager.isReady();
            if (!modelKey.isEmpty() && schedulerReady) {
                RailModelProperties prop = RailModelRegistry.getProperty(modelKey);
                // A property with neither a raw model nor a script has nothing to draw, so the
                // rail falls to the marking check.
                if (prop != null && (prop.rawModel != null || prop.script != null)) {
                    RTEClient.railRenderDispatcher.registerRail(carrier);
                    // 闪动高亮且 RTE 没有自有几何时，保留 MTR 原贴图但跳过 style 模型；
                    // 否则取消 MTR 渲染。
                    if (rte$isHighlightState(renderState)
                            && !rte$hasRteGeometry(carrier)) {
                        // Read by the getRailById redirect during this same call and cleared at
                        // RETURN; thread-local, so other threads calling the method are
                        // unaffected.
                        RTE_SKIP_STYLE_MODELS.set(true);
                    } else {
                        // RTE draws the registered rail itself, so MTR's texture and models are
                        // both skipped.
                        ci.cancel();
                    }
                } else if (RoadMarkingRenderer.hasMarking(carrier)) {
                    // 无模型但有标线：注册以渲染标线，未手持轨道物品或画笔时取消 MTR 渲染
                    RTEClient.railRenderDispatcher.registerRail(carrier);
                    if (!RailRenderDispatcher.isHoldingRailItemOrBrush) {
                        ci.cancel();
                    }
                }
            }
        }
    }

    /**
     * Clears the flag set on the highlight path, which is the only path that sets it and the only
     * one where MTR's body runs on.
     */
    @Inject(method = "renderRailStandard(Lnet/minecraft/class_638;Lorg/mtr/core/data/Rail;FLorg/mtr/render/RenderRails$RenderState;FLnet/minecraft/class_2960;FFFF)V",
            at = @At("RETURN"), remap = false)
    private static void rte$endRailStandard(CallbackInfo ci) {
        RTE_SKIP_STYLE_MODELS.set(false);
    }

    /**
     * RTE_SKIP_STYLE_MODELS 为 true 时跳过 MTR 的 CustomResourceLoader.getRailById 调用。
     */
    @Redirect(
        method = "renderRailStandard(Lnet/minecraft/class_638;Lorg/mtr/core/data/Rail;FLorg/mtr/render/RenderRails$RenderState;FLnet/minecraft/class_2960;FFFF)V",
        at = @At(value = "INVOKE", target = "Lorg/mtr/client/CustomResourceLoader;getRailById(Ljava/lang/String;Ljava/util/function/Consumer;)V"),
        require = 0, remap = false
    )
    private static void rte$skipStyleModelsWhenRteDraws(String railId, java.util.function.Consumer<org.mtr.resource.RailResource> consumer) {
        // With the flag set, MTR's style-model lookup is skipped and only its base texture draws;
        // require = 0 lets the mixin apply without this call site.
        if (!RTE_SKIP_STYLE_MODELS.get()) {
            CustomResourceLoader.getRailById(railId, consumer);
        }
    }

    /** RTE 是否已为当前 Rail 准备自有几何。 */
    private static boolean rte$hasRteGeometry(Rail rail) {
        // True for a Bezier path that has a curve, or for a finite extra angle at either end;
        // rails without RTE data have none.
        if (rail instanceof RailExtraSupplier extra) {
            if (RailExtraSupplier.usesBezierCurve(extra.getPathMode())
                    && extra.getBezierCurve() != null) {
                return true;
            }
            return Double.isFinite(extra.getExtraAngle1Rad())
                    || Double.isFinite(extra.getExtraAngle2Rad());
        }
        return false;
    }

    /** 原版闪动选中/高亮。 */
    private static boolean rte$isHighlightState(Object renderState) {
        // Matched by enum constant name, since @Coerce takes the render state as a plain Object.
        return renderState instanceof Enum<?> state && "FLASHING".equals(state.name());
    }

    // ---------------------------------------------------------------------------
    // Inject renderRailStats —— RailPicker 选中轨道时隐藏 MTR 的轨道统计文字。
    // ---------------------------------------------------------------------------

    @Inject(method = "renderRailStats", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private static void rte$skipStatsUnderRteOverlay(CallbackInfo ci) {
        // Stats text is hidden while RailPicker holds a picked rail.
        if (RailPicker.pickedRail != null) ci.cancel();
    }

    // =========================================================================
    // Inject renderRailOneWayArrows —— 贝塞尔单行箭头渲染。
    // =========================================================================

    @Inject(
        method = "renderRailOneWayArrows",
        at = @At("HEAD"),
        cancellable = true,
        remap = false
    )
    private static void rte$renderBezierArrows(Rail rail, float yOffset, CallbackInfo ci) {
        // 仅在取得单向箭头渲染权时接管
        if (!CompatArbiter.owns(CompatArbiter.Domain.RAIL_ONEWAY_ARROW)) {
            // Without ownership, MTR's own arrow code runs unchanged.
            return;
        }
        // 几何取自携带 extra 的渲染载体轨道，限速取自原 MTR 轨道
        Rail mtrRail = rail;
        // Geometry and length come from the carrier, while the speed limits come from the rail MTR
        // passed in.
        rail = RailRenderDispatcher.resolveRenderCarrier(rail);
        if (!(rail instanceof RailExtraSupplier extra)) return;
        if (!RailExtraSupplier.usesBezierCurve(extra.getPathMode())) return;
        BezierCurve bezier = extra.getBezierCurve();
        if (bezier == null) return;

        // 贝塞尔轨道由此接管箭头渲染；双向轨道不画箭头
        ci.cancel();
        // Arrows are drawn only when one direction's limit is 0; two nonzero limits mean a two-way
        // rail, already cancelled above.
        long speed1 = mtrRail.getSpeedLimitKilometersPerHour(false);
        long speed2 = mtrRail.getSpeedLimitKilometersPerHour(true);
        if (speed1 != 0 && speed2 != 0) return;

        double length = extra.getLength();
        // A zero, negative or non-finite length leaves nothing to draw, and MTR's arrows are
        // already cancelled.
        if (!Double.isFinite(length) || length <= 0) return;

        // 若原始 MTR 轨道与 RTE extra 轨道方向相反（extra 起点接近 MTR 终点而非起点），
        // 则交换限速起/终，使箭头方向与 MTR 轨道一致。
        try {
            org.mtr.core.tool.Vector mtrStart = mtrRail.railMath.getPosition(0, false);
            org.mtr.core.tool.Vector mtrEnd = mtrRail.railMath.getPosition(mtrRail.railMath.getLength(), false);
            net.minecraft.class_243 stripStart = extra.getPosition(0);
            // Squared XZ distance from the carrier's start to each MTR end; e.g. carrier start
            // (0,0), MTR start (10,0) and end (0,1) give 100 versus 1, so the limits are swapped.
            double toStart = Math.pow(stripStart.field_1352 - mtrStart.x(), 2)
                    + Math.pow(stripStart.field_1350 - mtrStart.z(), 2);
            double toEnd = Math.pow(stripStart.field_1352 - mtrEnd.x(), 2)
                    + Math.pow(stripStart.field_1350 - mtrEnd.z(), 2);
            if (toEnd < toStart) {
                long tmp = speed1; speed1 = speed2; speed2 = tmp;
            }
        } catch (Exception ignored) {
        }

        // Chooses which way the arrow texture's V range runs along the rail: speed1 of 0 maps 0.25
        // to 0.75, otherwise 0.75 to 0.25, which reverses the arrows.
        float v1Arrow = speed1 == 0 ? 0.25F : 0.75F;
        float v2Arrow = speed1 == 0 ? 0.75F : 0.25F;
        int light = GraphicsHolder.getDefaultLight();

        // About one segment per block, with at least one; e.g. length 7.4 gives 7 segments of
        // about 1.057 each.
        final int segments = Math.max(1, (int) Math.round(length));
        final double increment = length / segments;
        net.minecraft.class_243 prevCenter = null;
        double prevPerpX = 0;
        double prevPerpZ = 0;
        for (int i = 0; i <= segments; i++) {
            // Clamped so rounding in i * increment never samples past the curve end.
            double t = Math.min(i * increment, length);
            net.minecraft.class_243 center = extra.getPosition(t);

            // The tangent comes from a central difference of at most 0.1 or a quarter segment,
            // clamped to [0, length] at the ends.
            double eps = Math.min(0.1, increment * 0.25);
            net.minecraft.class_243 pA = extra.getPosition(Math.max(0, t - eps));
            net.minecraft.class_243 pB = extra.getPosition(Math.min(length, t + eps));
            double dx = pB.field_1352 - pA.field_1352;
            double dz = pB.field_1350 - pA.field_1350;
            double hLen = Math.sqrt(dx * dx + dz * dz);
            double perpX, perpZ;
            // Tangent turned 90° in XZ at unit length, so each quad spans one block on each side;
            // a zero tangent falls back to +Z.
            if (hLen > 1e-9) {
                perpX = -dz / hLen;
                perpZ = dx / hLen;
            } else {
                perpX = 0;
                perpZ = 1;
            }

            // Each quad joins the previous sample to this one, so segments + 1 samples make that
            // many quads, and the first sample only seeds the previous values.
            if (prevCenter != null) {
                final double cx = center.field_1352;
                final double cy = center.field_1351;
                final double cz = center.field_1350;
                final double pcx = prevCenter.field_1352;
                final double pcy = prevCenter.field_1351;
                final double pcz = prevCenter.field_1350;
                final double ax1 = pcx + prevPerpX, az1 = pcz + prevPerpZ;
                final double ax2 = pcx - prevPerpX, az2 = pcz - prevPerpZ;
                final double ax3 = cx + perpX, az3 = cz + perpZ;
                final double ax4 = cx - perpX, az4 = cz - perpZ;
                // Both edges sit 0.125 above the curve plus yOffset; the second vertex of each
                // pair is raised a further 0.003125.
                final double ay1 = pcy + yOffset + 0.125;
                final double ay2 = cy + yOffset + 0.125;

                // Values are copied into finals so each deferred lambda keeps its own segment's
                // corners; the quads are queued on the EXTERIOR layer.
                MainRenderer.scheduleRender(ARROW_TEXTURE.data, false, QueuedRenderLayer.EXTERIOR, (matrixStack, vertexConsumer, offset) -> {
                    IDrawing.drawTexture(matrixStack, vertexConsumer,
                        ax1, ay1, az1, ax2, ay1 + 0.003125, az2,
                        ax4, ay2 + 0.003125, az4, ax3, ay2, az3,
                        offset, 0, v1Arrow, 1, v2Arrow, Direction.UP.data, -1, light);
                    // Same quad with reversed vertex order, so it shows from both sides under
                    // back-face culling.
                    IDrawing.drawTexture(matrixStack, vertexConsumer,
                        ax2, ay1 + 0.003125, az2, ax1, ay1, az1,
                        ax3, ay2, az3, ax4, ay2 + 0.003125, az4,
                        offset, 0, v1Arrow, 1, v2Arrow, Direction.UP.data, -1, light);
                });
            }
            // Kept for the next iteration, so adjacent quads share an edge without gaps.
            prevCenter = center;
            prevPerpX = perpX;
            prevPerpZ = perpZ;
        }
    }
}
