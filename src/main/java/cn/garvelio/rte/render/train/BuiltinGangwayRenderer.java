package cn.garvelio.rte.render.train;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.RTE;
import cn.garvelio.rte.compat.McCompat;
import cn.garvelio.rte.compat.MtrRender;
import cn.garvelio.rte.data.GangwayPolicy;
import cn.garvelio.rte.gfx.math.Matrix4f;
import cn.garvelio.rte.gfx.math.Vector3f;
import cn.garvelio.rte.mapping.holder.BlockPos;
import cn.garvelio.rte.mapping.holder.ClientWorld;
import cn.garvelio.rte.mapping.holder.Direction;
import cn.garvelio.rte.mapping.holder.Identifier;
import cn.garvelio.rte.mapping.holder.LightType;
import cn.garvelio.rte.mapping.holder.LightmapTextureManager;
import cn.garvelio.rte.mapping.holder.MinecraftClient;
import cn.garvelio.rte.mapping.holder.Vector3d;
import cn.garvelio.rte.mapping.mapper.GraphicsHolder;
import cn.garvelio.rte.mapping.mapper.ResourceManagerHelper;
import cn.garvelio.rte.mapping.mtr.Init;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.mtr.core.tool.Vector;
import org.mtr.render.QueuedRenderLayer;

/**
 * Built-in gangway: a closed box-shaped tunnel drawn between the facing ends
 * of two consecutive cars. Uses the pack's connector textures when the current
 * vehicle's connection provides them, otherwise the built-in texture.
 */
public final class BuiltinGangwayRenderer {

    // Built-in gangway texture, split into quadrants for the exterior and
    // interior faces.
    private static final Identifier TEXTURE = new Identifier("rte", "textures/entity/gangway.png");

    // Pack gangway textures are looked up under connection-specific names:
    //   {ns}:{path}_connector_{part}.png
    // where {ns}:{path} is the current vehicle's connection id and {part} is
    // exterior / side / roof / floor.
    //
    // Cache key: "<connectionId>|<part>" → registered texture, or the MISSING
    // sentinel when the pack does not provide a usable one.
    private static final Map<String, Identifier> TEXTURE_CACHE = new ConcurrentHashMap<>();
    private static final Identifier MISSING = new Identifier("rte", "textures/entity/gangway.png"); // same as fallback

    /**
     * Resolve {@code {ns}:{path}_connector_{part}.png} where {@code {ns}:{path}}
     * comes from the current vehicle's connection id. Returns null to use the
     * built-in fallback when the vehicle has no connection, its connection is
     * blank, or the pack does not ship a usable file.
     */
    private static Identifier rte$packTexture(String part) {
        String cid = GangwayPolicy.connectionIdOf(CurrentVehicleTracker.currentVehicleId());
        if (cid == null || cid.isEmpty()) return null;
        if (rte$isBlankConnection(cid)) return null;
        // Key example: "pack:cars/a|roof". Each key is resolved once, and misses are cached too,
        // so a file added later is only seen after clearTextureCache.
        Identifier resolved = TEXTURE_CACHE.computeIfAbsent(cid + "|" + part,
                k -> rte$loadPackTexture(cid, part));
        return resolved == MISSING ? null : resolved;
    }

    private static Identifier rte$loadPackTexture(String cid, String part) {
        Identifier out = MISSING;
        try {
            // With no colon the namespace is "minecraft". Example: cid "pack:cars/a" and part
            // "roof" give raw id pack:cars/a_connector_roof.png and target path
            // rte_gangway/pack/cars/a_connector_roof.png.
            int colon = cid.indexOf(':');
            String ns = colon < 0 ? "minecraft" : cid.substring(0, colon);
            String base = colon < 0 ? cid : cid.substring(colon + 1);
            // The raw pack file is registered under a separate rte_gangway/ id
            // so it can be bound as a texture.
            String pathStr = base + "_connector_" + part + ".png";
            Identifier rawId = new Identifier(ns, pathStr);
            class_2960 target = McCompat.id(ns, "rte_gangway/" + ns + "/" + pathStr);
            if (rte$registerRawTexture(rawId, target)) {
                out = new Identifier(target);
            }
        } catch (Throwable ignored) {}
        if (ClientConfig.enableRenderDiagnostics) {
            RTE.LOGGER.info("[Gangway] {} part={} -> {}", cid, part,
                    out == MISSING ? "not found, falling back to RTE built-in texture"
                            : out.toString());
        }
        return out;
    }

    /**
     * True when the current vehicle's connection is blank ("air"), meaning no
     * gangway should be drawn for it.
     */
    public static boolean rte$suppressForCurrentVehicle() {
        String cid = GangwayPolicy.connectionIdOf(CurrentVehicleTracker.currentVehicleId());
        // A null or empty connection id never suppresses the gangway.
        return cid != null && !cid.isEmpty() && rte$isBlankConnection(cid);
    }

    /** A connection whose path is "air" or ends in "/air". */
    private static boolean rte$isBlankConnection(String cid) {
        int colon = cid.indexOf(':');
        String base = colon < 0 ? cid : cid.substring(colon + 1);
        // "pack:air" and "pack:x/air" are blank; "pack:chair" is not, because the suffix checked
        // is "/air".
        return base.equals("air") || base.endsWith("/air");
    }

    /** True only for an RGBA image whose pixels all have zero alpha. */
    private static boolean rte$isFullyTransparent(class_1011 image) {
        // Images in any other format count as not transparent and are kept.
        if (image.method_4318() != class_1011.class_1012.field_4997) return false;
        for (int y = 0; y < image.method_4323(); y++) {
            for (int x = 0; x < image.method_4307(); x++) {
                // ">>> 24" keeps the top byte without sign extension. One nonzero pixel ends the
                // scan. A zero-width or zero-height image has no pixels, so it counts as
                // transparent.
                if ((image.method_4315(x, y) >>> 24) != 0) return false;
            }
        }
        return true;
    }

    /**
     * Read a pack gangway texture and register it with the texture manager on
     * the render thread. Returns false when the resource is missing, cannot be
     * decoded, or is a fully transparent placeholder.
     */
    private static boolean rte$registerRawTexture(Identifier rawId, class_2960 target) {
        // The lambda can only capture effectively final locals, so the result is carried in a
        // holder.
        final AtomicBoolean success = new AtomicBoolean(false);
        try {
            ResourceManagerHelper.readResource(rawId, is -> {
                try {
                    class_1011 image = class_1011.method_4309(is);
                    if (rte$isFullyTransparent(image)) {
                        // The image is closed only on this path. Decoded images that are kept go
                        // to the render call above.
                        image.close();
                        RTE.LOGGER.info("[Gangway] {} is a blank placeholder, using RTE built-in texture", rawId);
                        return;
                    }
                    // The upload is deferred to the render thread, so the image must stay open
                    // until it runs. Ownership of the image passes to the new texture.
                    RenderSystem.recordRenderCall(() -> class_310.method_1551().method_1531()
                            .method_4616(target, new class_1043(image)));
                    // Set as soon as the upload is queued, before it has run.
                    success.set(true);
                } catch (Exception e) {
                    RTE.LOGGER.warn("[Gangway] failed to decode {}: {}", rawId, e.toString());
                }
            });
        } catch (Throwable ignored) {}
        return success.get();
    }

    /**
     * Drops cached misses as well, so the next lookup reads the pack again. Textures already
     * registered are left in place.
     */
    public static void clearTextureCache() {
        TEXTURE_CACHE.clear();
    }

    /** Minimum interval between gangway trace log lines. */
    private static final long TRACE_COOLDOWN_MS = 2_000L;
    private static long rte$nextTraceMillis = 0L;

    private static void rte$trace(String reason, double centreDistance, double carLength, double faceGap) {
        if (!ClientConfig.traceDoorSides) return;
        long now = System.currentTimeMillis();
        if (now < rte$nextTraceMillis) return;
        // At most one line per 2 seconds across all reasons. Lines inside the window are dropped,
        // not deferred.
        rte$nextTraceMillis = now + TRACE_COOLDOWN_MS;
        RTE.LOGGER.info(
                "[GangwayTrace] {} centreDistance={} carLength={} faceGap={} (limits: centre-len<={}, faceGap<={})",
                reason, String.format("%.2f", centreDistance), String.format("%.2f", carLength),
                String.format("%.2f", faceGap), MAX_GAP, String.format("%.2f", Math.max(2.0, carLength * 0.40)));
    }

    private static final float SIDE_INSET = 0.28F;
    private static final float FLOOR_HEIGHT = 0.12F;
    private static final float ROOF_HEIGHT = 2.35F;

    // Largest allowed amount by which the centre-to-centre distance may exceed
    // the car length, and the upper bound of the corner path's face-gap limit.
    private static final double MAX_GAP = 6.0;

    /**
     * Draw the built-in gangway between two consecutive cars of a train, from
     * the rear face of the car drawn with {@code prevCarPose} to the front face
     * of the car drawn with {@code thisCarPose}.
     */
    public static void render(Matrix4f prevCarPose, Matrix4f thisCarPose,
            double carLength, double carWidth) {
        // All switches are checked before any geometry is computed.
        if (!ClientConfig.builtinGangway || rte$suppressForCurrentVehicle()
                || GangwayPolicy.currentVehicleSelfHandled()) return;
        if (prevCarPose == null || thisCarPose == null) return;

        // The centre distance must not exceed the car length by more than
        // MAX_GAP, otherwise the two poses do not belong to one coupling.
        Vector3f prevCarCentre = prevCarPose.getTranslationPart();
        Vector3f thisCarCentre = thisCarPose.getTranslationPart();
        double dxC = thisCarCentre.x() - prevCarCentre.x();
        double dyC = thisCarCentre.y() - prevCarCentre.y();
        double dzC = thisCarCentre.z() - prevCarCentre.z();
        final double centreDist = Math.sqrt(dxC * dxC + dyC * dyC + dzC * dzC);
        // NaN fails every comparison, so the finiteness check is what rejects it. Zero distance
        // means the two poses coincide. Example: carLength 20 with centres 25 apart gives an
        // excess of 5, which is drawn; 27 apart gives 7, which is skipped.
        if (!Double.isFinite(centreDist) || centreDist <= 0 || centreDist - carLength > MAX_GAP) {
            rte$trace("centreDistance", centreDist, carLength, 0);
            return;
        }

        // The inset is taken from each side. Example: carWidth 3 gives 1.5 − 0.28 = 1.22. Any
        // width of 0.56 or less draws nothing.
        float carHalfWidth = (float) (carWidth / 2.0) - SIDE_INSET;
        float halfLen = (float) (carLength / 2.0);
        if (carHalfWidth <= 0) return;

        Vector3f[] prevFaceCorners = faceCorners(prevCarPose, carHalfWidth, -halfLen);
        Vector3f[] thisFaceCorners = faceCorners(thisCarPose, carHalfWidth, +halfLen);
        if (prevFaceCorners == null || thisFaceCorners == null) return;

        // The facing faces must be close together; the limit scales with the
        // car length but never drops below 2 blocks.
        double faceGapTolerance = Math.max(2.0, carLength * 0.40);
        // Only corner 0 of each face is compared.
        double dxF = thisFaceCorners[0].x() - prevFaceCorners[0].x();
        double dyF = thisFaceCorners[0].y() - prevFaceCorners[0].y();
        double dzF = thisFaceCorners[0].z() - prevFaceCorners[0].z();
        double faceGap = Math.sqrt(dxF * dxF + dyF * dyF + dzF * dzF);
        if (!Double.isFinite(faceGap) || faceGap > faceGapTolerance) {
            rte$trace("faceGap", centreDist, carLength, faceGap);
            return;
        }
        rte$trace("ok", centreDist, carLength, faceGap);

        ClientWorld clientWorld = MinecraftClient.getInstance().getWorldMapped();
        if (clientWorld == null) return;
        // Light is sampled at the midpoint between the car centres, one block up.
        BlockPos lightPos = Init.newBlockPos(
                (prevCarCentre.x() + thisCarCentre.x()) / 2f,
                (prevCarCentre.y() + thisCarCentre.y()) / 2f + 1f,
                (prevCarCentre.z() + thisCarCentre.z()) / 2f);
        final int exteriorLight = LightmapTextureManager.pack(
                clientWorld.getLightLevel(LightType.getBlockMapped(), lightPos),
                clientWorld.getLightLevel(LightType.getSkyMapped(), lightPos));
        // Interior faces ignore world light.
        final int interiorLight = GraphicsHolder.getDefaultLight();

        // Per-part pack textures, cached per (connectionId, part). Without a
        // pack exterior texture the built-in texture is used for all faces.
        Identifier packExterior = rte$packTexture("exterior");
        // Without a pack exterior texture, the built-in texture is used for every face. With one,
        // each interior part is drawn only if its own pack file exists; a missing part is left
        // out, not filled from the built-in texture.
        if (packExterior != null) {
            final Identifier exteriorTex = packExterior;
            Identifier interiorSideTex = rte$packTexture("side");
            Identifier roofTex = rte$packTexture("roof");
            Identifier floorTex = rte$packTexture("floor");

            // Exterior faces, each with the whole texture mapped (0,0)→(1,1).
            MtrRender.scheduleRender(exteriorTex, false, QueuedRenderLayer.EXTERIOR, (graphicsHolder, offset) -> {
                // Exterior quads run prev→this. Each interior quad lists the same corners in the
                // reverse cycle, so the two layers wind opposite ways.
                quad(graphicsHolder, offset, prevFaceCorners[1], thisFaceCorners[1], thisFaceCorners[0], prevFaceCorners[0], 0, 0, 1, 1, exteriorLight); // left
                quad(graphicsHolder, offset, prevFaceCorners[3], thisFaceCorners[3], thisFaceCorners[2], prevFaceCorners[2], 0, 0, 1, 1, exteriorLight); // right
                quad(graphicsHolder, offset, prevFaceCorners[2], thisFaceCorners[2], thisFaceCorners[1], prevFaceCorners[1], 0, 0, 1, 1, exteriorLight); // roof
                quad(graphicsHolder, offset, prevFaceCorners[0], thisFaceCorners[0], thisFaceCorners[3], prevFaceCorners[3], 0, 0, 1, 1, exteriorLight); // floor
            });

            if (interiorSideTex != null)
                MtrRender.scheduleRender(interiorSideTex, false, QueuedRenderLayer.INTERIOR, (graphicsHolder, offset) -> {
                    // Interior side walls.
                    quad(graphicsHolder, offset, thisFaceCorners[0], thisFaceCorners[1], prevFaceCorners[1], prevFaceCorners[0], 0, 0, 1, 1, interiorLight);
                    quad(graphicsHolder, offset, thisFaceCorners[2], thisFaceCorners[3], prevFaceCorners[3], prevFaceCorners[2], 0, 0, 1, 1, interiorLight);
                });

            if (roofTex != null)
                MtrRender.scheduleRender(roofTex, false, QueuedRenderLayer.INTERIOR, (graphicsHolder, offset) -> {
                    // Interior roof.
                    quad(graphicsHolder, offset, thisFaceCorners[1], thisFaceCorners[2], prevFaceCorners[2], prevFaceCorners[1], 0, 0, 1, 1, interiorLight);
                });
            if (floorTex != null)
                MtrRender.scheduleRender(floorTex, false, QueuedRenderLayer.INTERIOR, (graphicsHolder, offset) -> {
                    // Interior floor.
                    quad(graphicsHolder, offset, thisFaceCorners[3], thisFaceCorners[0], prevFaceCorners[0], prevFaceCorners[3], 0, 0, 1, 1, interiorLight);
                });

            // Returning here keeps the built-in texture from being drawn as well.
            return;
        }

        // No pack connector for this vehicle: built-in texture, one quadrant
        // per face group.
        MtrRender.scheduleRender(TEXTURE, false, QueuedRenderLayer.EXTERIOR, (graphicsHolder, offset) -> {
            // Exterior faces.
            quad(graphicsHolder, offset, prevFaceCorners[1], thisFaceCorners[1], thisFaceCorners[0], prevFaceCorners[0], 0, 0, 0.5F, 0.5F, exteriorLight); // left
            quad(graphicsHolder, offset, prevFaceCorners[3], thisFaceCorners[3], thisFaceCorners[2], prevFaceCorners[2], 0, 0, 0.5F, 0.5F, exteriorLight); // right
            quad(graphicsHolder, offset, prevFaceCorners[2], thisFaceCorners[2], thisFaceCorners[1], prevFaceCorners[1], 0, 0.5F, 0.5F, 1, exteriorLight); // roof
            quad(graphicsHolder, offset, prevFaceCorners[0], thisFaceCorners[0], thisFaceCorners[3], prevFaceCorners[3], 0.5F, 0.5F, 1, 1, exteriorLight); // floor

            // Interior faces.
            quad(graphicsHolder, offset, thisFaceCorners[0], thisFaceCorners[1], prevFaceCorners[1], prevFaceCorners[0], 0.5F, 0, 1, 0.5F, interiorLight); // left
            quad(graphicsHolder, offset, thisFaceCorners[2], thisFaceCorners[3], prevFaceCorners[3], prevFaceCorners[2], 0.5F, 0, 1, 0.5F, interiorLight); // right
            quad(graphicsHolder, offset, thisFaceCorners[1], thisFaceCorners[2], prevFaceCorners[2], prevFaceCorners[1], 0, 0.5F, 0.5F, 1, interiorLight); // roof
            quad(graphicsHolder, offset, thisFaceCorners[3], thisFaceCorners[0], prevFaceCorners[0], prevFaceCorners[3], 0.5F, 0.5F, 1, 1, interiorLight); // floor
        });
    }

    private BuiltinGangwayRenderer() {
    }

    /**
     * Draw the gangway between two car-end faces given by their four corners.
     * Each face is rolled by its own angle about its centre, around the axis
     * joining the two face centres. When {@code useOffset} is false the render
     * offset is replaced by zero.
     */
    public static void renderFromCorners(
            Vector prevPos1, Vector prevPos2, Vector prevPos3, Vector prevPos4,
            Vector thisPos1, Vector thisPos2, Vector thisPos3, Vector thisPos4,
            double vehicleLength, double prevRoll, double thisRoll, boolean useOffset, int exteriorLight, int interiorLight) {
        if (!ClientConfig.builtinGangway || rte$suppressForCurrentVehicle()
                || GangwayPolicy.currentVehicleSelfHandled()) return;
        if (prevPos1 == null || thisPos1 == null) return;

        // The facing corners must be close together; the limit scales with the
        // vehicle length, clamped to [2, MAX_GAP].
        double faceGapLimit = Math.min(MAX_GAP, Math.max(2.0, vehicleLength * 0.40));
        double dx = thisPos1.x() - prevPos1.x();
        double dy = thisPos1.y() - prevPos1.y();
        double dz = thisPos1.z() - prevPos1.z();
        double faceGap = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (!Double.isFinite(faceGap) || faceGap > faceGapLimit) return;

        Vector prevCentre = average(prevPos1, prevPos2, prevPos3, prevPos4);
        Vector thisCentre = average(thisPos1, thisPos2, thisPos3, thisPos4);
        // If the two face centres coincide, normalize returns +z.
        Vector axis = normalize(new Vector(
                thisCentre.x() - prevCentre.x(),
                thisCentre.y() - prevCentre.y(),
                thisCentre.z() - prevCentre.z()));
        // Corners pair across the faces as prev1↔this4, prev2↔this3, prev3↔this2 and prev4↔this1,
        // as the quads below show. Both faces are rolled about the same axis, each by its own
        // angle.
        Vector prev1 = local(prevPos1, prevCentre, axis, prevRoll);
        Vector prev2 = local(prevPos2, prevCentre, axis, prevRoll);
        Vector prev3 = local(prevPos3, prevCentre, axis, prevRoll);
        Vector prev4 = local(prevPos4, prevCentre, axis, prevRoll);
        Vector this1 = local(thisPos1, thisCentre, axis, thisRoll);
        Vector this2 = local(thisPos2, thisCentre, axis, thisRoll);
        Vector this3 = local(thisPos3, thisCentre, axis, thisRoll);
        Vector this4 = local(thisPos4, thisCentre, axis, thisRoll);

        Identifier packExterior = rte$packTexture("exterior");
        if (packExterior != null) {
            final Identifier sideTex = rte$packTexture("side");
            final Identifier roofTex = rte$packTexture("roof");
            final Identifier floorTex = rte$packTexture("floor");

            MtrRender.scheduleRender(packExterior, false, QueuedRenderLayer.EXTERIOR, (g, o) -> {
                // When useOffset is false, the corners are drawn without the render offset.
                Vector3d renderOffset = useOffset ? o : Vector3d.getZeroMapped();
                quad(g, renderOffset, this2, prev3, prev4, this1, 0, 0, 1, 1, exteriorLight);
                quad(g, renderOffset, prev2, this3, this4, prev1, 0, 0, 1, 1, exteriorLight);
                quad(g, renderOffset, prev3, this2, this3, prev2, 0, 0, 1, 1, exteriorLight);
                quad(g, renderOffset, prev1, this4, this1, prev4, 0, 0, 1, 1, exteriorLight);
            });
            if (sideTex != null)
                MtrRender.scheduleRender(sideTex, false, QueuedRenderLayer.INTERIOR, (g, o) -> {
                    Vector3d renderOffset = useOffset ? o : Vector3d.getZeroMapped();
                    quad(g, renderOffset, this3, prev2, prev1, this4, 0, 0, 1, 1, interiorLight);
                    quad(g, renderOffset, prev3, this2, this1, prev4, 0, 0, 1, 1, interiorLight);
                });
            if (roofTex != null)
                MtrRender.scheduleRender(roofTex, false, QueuedRenderLayer.INTERIOR, (g, o) -> {
                    Vector3d renderOffset = useOffset ? o : Vector3d.getZeroMapped();
                    quad(g, renderOffset, prev2, this3, this2, prev3, 0, 0, 1, 1, interiorLight);
                });
            if (floorTex != null)
                MtrRender.scheduleRender(floorTex, false, QueuedRenderLayer.INTERIOR, (g, o) -> {
                    Vector3d renderOffset = useOffset ? o : Vector3d.getZeroMapped();
                    quad(g, renderOffset, prev4, this1, this4, prev1, 0, 0, 1, 1, interiorLight);
                });
            return;
        }

        // No pack connector: built-in texture, one quadrant per face group.
        MtrRender.scheduleRender(TEXTURE, false, QueuedRenderLayer.EXTERIOR, (g, o) -> {
            Vector3d renderOffset = useOffset ? o : Vector3d.getZeroMapped();
            quad(g, renderOffset, this2, prev3, prev4, this1, 0, 0, 0.5F, 0.5F, exteriorLight);
            quad(g, renderOffset, prev2, this3, this4, prev1, 0, 0, 0.5F, 0.5F, exteriorLight);
            quad(g, renderOffset, prev3, this2, this3, prev2, 0, 0, 0.5F, 0.5F, exteriorLight);
            quad(g, renderOffset, prev1, this4, this1, prev4, 0, 0, 0.5F, 0.5F, exteriorLight);
            quad(g, renderOffset, this3, prev2, prev1, this4, 0.5F, 0, 1, 0.5F, interiorLight);
            quad(g, renderOffset, prev3, this2, this1, prev4, 0.5F, 0, 1, 0.5F, interiorLight);
            quad(g, renderOffset, prev2, this3, this2, prev3, 0, 0.5F, 0.5F, 1, interiorLight);
            quad(g, renderOffset, prev4, this1, this4, prev1, 0.5F, 0.5F, 1, 1, interiorLight);
        });
    }

    private static Vector normalize(Vector value) {
        double length = Math.sqrt(value.x() * value.x() + value.y() * value.y() + value.z() * value.z());
        // A zero-length or non-finite vector yields +z so that the rotation always gets a unit
        // axis.
        if (!Double.isFinite(length) || length < 1.0E-6) return new Vector(0, 0, 1);
        return new Vector(value.x() / length, value.y() / length, value.z() / length);
    }

    private static Vector average(Vector first, Vector second, Vector third, Vector fourth) {
        return new Vector(
                (first.x() + second.x() + third.x() + fourth.x()) / 4,
                (first.y() + second.y() + third.y() + fourth.y()) / 4,
                (first.z() + second.z() + third.z() + fourth.z()) / 4);
    }

    // Rodrigues rotation of a point by angle about the unit axis through
    // centre; near-zero angles leave the point unchanged.
    private static Vector local(Vector world, Vector centre, Vector axis, double angle) {
        // Returns the same instance, not a copy.
        if (Math.abs(angle) < 1e-5) return world;

        double offsetX = world.x() - centre.x();
        double offsetY = world.y() - centre.y();
        double offsetZ = world.z() - centre.z();
        // Computes v·cos + (k×v)·sin + k(k·v)(1−cos). Example: axis (0,0,1), offset (1,0,0) and
        // angle π/2 give (0,1,0).
        double cosine = Math.cos(angle), sine = Math.sin(angle);
        double dot = axis.x() * offsetX + axis.y() * offsetY + axis.z() * offsetZ;
        double crossX = axis.y() * offsetZ - axis.z() * offsetY;
        double crossY = axis.z() * offsetX - axis.x() * offsetZ;
        double crossZ = axis.x() * offsetY - axis.y() * offsetX;
        return new Vector(
                centre.x() + offsetX * cosine + crossX * sine + axis.x() * dot * (1 - cosine),
                centre.y() + offsetY * cosine + crossY * sine + axis.y() * dot * (1 - cosine),
                centre.z() + offsetZ * cosine + crossZ * sine + axis.z() * dot * (1 - cosine));
    }

    private static void quad(GraphicsHolder g, Vector3d offset, Vector p0, Vector p1, Vector p2, Vector p3, float u0, float v0, float u1, float v1, int light) {
        MtrRender.drawTexture(g, p0.x(), p0.y(), p0.z(), p1.x(), p1.y(), p1.z(), p2.x(), p2.y(), p2.z(), p3.x(), p3.y(), p3.z(), offset, u0, v0, u1, v1, Direction.UP, -1, light);
    }

    /**
     * The 4 corners of one car-end face (at z = faceZ in car space) transformed
     * by the car pose, ordered [(-x, floor), (-x, roof), (+x, roof), (+x, floor)].
     * Returns null if the transform fails.
     */
    private static Vector3f[] faceCorners(Matrix4f carPose, float faceHalfWidth, float faceZ) {
        try {
            // The quads in render() index this order directly, so reordering changes which face is
            // which.
            return new Vector3f[] {
                carPose.transform(new Vector3f(-faceHalfWidth, FLOOR_HEIGHT, faceZ)),
                carPose.transform(new Vector3f(-faceHalfWidth, ROOF_HEIGHT,  faceZ)),
                carPose.transform(new Vector3f( faceHalfWidth, ROOF_HEIGHT,  faceZ)),
                carPose.transform(new Vector3f( faceHalfWidth, FLOOR_HEIGHT, faceZ))
            };
        } catch (Exception e) {
            // Any exception from the transform makes render() skip the gangway.
            return null;
        }
    }

    private static void quad(GraphicsHolder g, Vector3d offset, Vector3f p0, Vector3f p1, Vector3f p2, Vector3f p3,
            float u0, float v0, float u1, float v1, int light) {
        MtrRender.drawTexture(g, p0.x(), p0.y(), p0.z(),
                p1.x(), p1.y(), p1.z(),
                p2.x(), p2.y(), p2.z(),
                p3.x(), p3.y(), p3.z(),
                offset, u0, v0, u1, v1,
                Direction.UP, -1, light);
    }
}
