/*
 * Extends RailSchema's read and write of a rail with the mod's extra fields, for rails that
 * implement RailExtraSupplier; other rails pass through untouched. On write, the older fields go
 * out under both a plain key and an rte_ key, and the newer ones only under rte_ keys, followed by
 * end positions and facing angles. On read, the plain keys come first and the rte_ keys second, so
 * the latter win, and then the rail's RailMath is rebuilt from the bezier curve or the end angles.
 * The bezier and path mode captured before reading decide whether the client's cached render data
 * for the rail is evicted.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.RTEClient;
import cn.garvelio.rte.data.BezierCurve;
import cn.garvelio.rte.data.RailAngleExtra;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.network.util.DoubleFloatMapSerializer;
import cn.garvelio.rte.util.RailRebuildHelper;
import cn.garvelio.rte.network.util.StringMapSerializer;

import dev.architectury.platform.Platform;
import dev.architectury.utils.Env;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.generated.data.RailSchema;
import org.mtr.core.serializer.ReaderBase;
import org.mtr.core.serializer.WriterBase;
import org.mtr.core.tool.Vector;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = RailSchema.class, remap = false)
public abstract class RailSchemaMixin {

    /**
     * Join model keys with ASCII Unit Separator (0x1F).
     *
     * <p>0x1F does not appear in mod ids / resource paths, so it cannot collide with a model key.
     */
    @Unique
    private static String rte$joinModelKeys(List<String> keys) {
        // A null or empty list gives an empty string, which the split below turns back into an
        // empty list. Keys a and b give a, the separator, then b.
        if (keys == null || keys.isEmpty()) return "";
        return String.join("\u001f", keys);
    }

    @Unique
    private static List<String> rte$splitModelKeys(String packed) {
        List<String> keys = new ArrayList<>();
        if (packed == null || packed.isEmpty()) return keys;
        // Empty parts are dropped, so doubled or trailing separators add no keys. A list holding
        // an empty key therefore does not survive a round trip.
        for (String part : packed.split("\u001f")) {
            if (!part.isEmpty()) keys.add(part);
        }
        return keys;
    }

    @Inject(method = "updateData", at = @At("TAIL"))
    private void rte$updateDataMixin(ReaderBase reader, CallbackInfo ci) {
        // Rails that do not implement RailExtraSupplier carry no extra fields, so everything below
        // is skipped for them.
        if (!(this instanceof RailExtraSupplier)) return;
        var self = (RailExtraSupplier) this;

        // Capture pre-state so we can detect whether path mode or bezier
        // actually changed and only evict the render cache when needed.
        int   oldPathMode = self.getPathMode();
        BezierCurve oldBezier = self.getBezierCurve();
        double oldBezierLength = (oldBezier != null) ? oldBezier.getLength() : Double.NaN;

        // === Legacy (unprefixed) field names ===
        reader.unpackString("model_key", self::setModelKey);
        reader.unpackBoolean("is_secondary_dir", self::setRenderReversed);
        reader.unpackDouble("vertical_curve_radius", v -> self.setVerticalCurveRadius((float) v));
        // A malformed serialized map resets the configs to an empty map instead of aborting the
        // rest of the read; the roll angle maps are handled the same way.
        reader.unpackString("custom_configs", v -> {
            try { self.setCustomConfigs(StringMapSerializer.deserialize(v)); }
            catch (Exception ignored) { self.setCustomConfigs(new HashMap<>()); }
        });
        reader.unpackString("roll_angle_map", v -> {
            try { self.setRollAngleMap(DoubleFloatMapSerializer.deserialize(v)); }
            catch (Exception ignored) { self.setRollAngleMap(new HashMap<>()); }
        });
        reader.unpackInt("opening_direction", self::setOpeningDirectionRaw);
        reader.unpackDouble("rolling_offset", v -> self.setRollingOffset((float) v));

        // === Legacy bezier schema ===
        // "bezier_curve" is a flat double array, translated via BezierCurve.fromLegacyValues(...).
        List<Double> _rtsyncBezierList = new ArrayList<>();
        // The first callback empties the list so only this array's values are kept. When
        // fromLegacyValues returns null, the rail's current curve is left in place.
        reader.iterateDoubleArray("bezier_curve", _rtsyncBezierList::clear, _rtsyncBezierList::add);
        BezierCurve _rtsyncBezier = BezierCurve.fromLegacyValues(_rtsyncBezierList);
        if (_rtsyncBezier != null) self.setBezier(_rtsyncBezier);
        // The mode is read after the curve, as setBezier turns a mode-0 rail into mode 1.
        reader.unpackInt("path_mode", self::setPathModeRaw);

        // === RTE-prefixed (new) field names ===
        reader.unpackString("rte_model_key", self::setModelKey);
        // The packed string is split on the unit separator, and an empty string sets an empty
        // list. More than one model is logged at info level.
        reader.unpackString("rte_model_keys", v -> {
            var keys = rte$splitModelKeys(v);
            if (keys.size() > 1) RTE.LOGGER.info("[RailModels] deserialised {} models: {}", keys.size(), keys);
            self.setModelKeys(keys);
        });
        reader.unpackBoolean("rte_is_secondary_dir", self::setRenderReversed);
        reader.unpackDouble("rte_vertical_curve_radius", v -> self.setVerticalCurveRadius((float) v));
        reader.unpackString("rte_rail_type", self::setRailType);
        reader.unpackInt("rte_speed_limit_kph", self::setSpeedLimitKph);
        reader.unpackString("rte_mech_group", self::setMechanismGroup);
        reader.unpackString("rte_script_id", self::setRailScriptId);
        reader.unpackBoolean("rte_collision_enabled", self::setCollisionEnabled);
        reader.unpackDouble("rte_collision_width", v -> self.setCollisionWidth((float) v));
        reader.unpackDouble("rte_collision_height", v -> self.setCollisionHeight((float) v));
        reader.unpackDouble("rte_collision_length", v -> self.setCollisionLength((float) v));
        reader.unpackDouble("rte_collision_spacing", v -> self.setCollisionSpacing((float) v));
        reader.unpackDouble("rte_collision_y_offset", v -> self.setCollisionYOffset((float) v));
        reader.unpackDouble("rte_collision_side_offset", v -> self.setCollisionSideOffset((float) v));
        reader.unpackString("rte_custom_configs", v -> {
            try { self.setCustomConfigs(StringMapSerializer.deserialize(v)); }
            catch (Exception ignored) { self.setCustomConfigs(new HashMap<>()); }
        });
        reader.unpackString("rte_roll_angle_map", v -> {
            try { self.setRollAngleMap(DoubleFloatMapSerializer.deserialize(v)); }
            catch (Exception ignored) { self.setRollAngleMap(new HashMap<>()); }
        });
        reader.unpackInt("rte_opening_direction", self::setOpeningDirectionRaw);
        reader.unpackDouble("rte_rolling_offset", v -> self.setRollingOffset((float) v));
        reader.unpackDouble("rte_node_x_offset_1", self::setNodeXOffset1);
        reader.unpackDouble("rte_node_y_offset_1", self::setNodeYOffset1);
        reader.unpackDouble("rte_node_z_offset_1", self::setNodeZOffset1);
        reader.unpackDouble("rte_node_x_offset_2", self::setNodeXOffset2);
        reader.unpackDouble("rte_node_y_offset_2", self::setNodeYOffset2);
        reader.unpackDouble("rte_node_z_offset_2", self::setNodeZOffset2);
        reader.unpackDouble("rte_node_pitch_1", self::setNodePitch1);
        reader.unpackDouble("rte_node_pitch_2", self::setNodePitch2);
        // A structured rte_bezier child replaces any curve set from the legacy flat array above.
        reader.unpackChild("rte_bezier", data -> self.setBezier(new BezierCurve(data)));
        reader.unpackInt("rte_path_mode", self::setPathModeRaw);

        // Extra rail angles in radians, read from facing_*; rte_angle*_rad override them when present.
        double[] _rteA1 = {Double.NaN};
        double[] _rteA2 = {Double.NaN};
        reader.unpackDouble("facing_start", v -> _rteA1[0] = v);
        reader.unpackDouble("facing_end", v -> _rteA2[0] = v);
        reader.unpackDouble("rte_angle1_rad", v -> _rteA1[0] = v);
        reader.unpackDouble("rte_angle2_rad", v -> _rteA2[0] = v);
        if (Double.isFinite(_rteA1[0])) self.setExtraAngle1Rad(_rteA1[0]);
        if (Double.isFinite(_rteA2[0])) self.setExtraAngle2Rad(_rteA2[0]);

        // Compare against the captured pre-state to decide whether the rail's
        // render cache has to be evicted.
        BezierCurve newBezier = self.getBezierCurve();
        double newBezierLength = (newBezier != null) ? newBezier.getLength() : Double.NaN;
        // A curve of length 12.0 replaced by one of length 12.5 counts as changed. Two curves
        // whose lengths differ by no more than 1e-6 count as equal, because only lengths are
        // compared. A curve appearing or vanishing is caught by the null test.
        boolean bezierChanged =
            (oldBezier == null) != (newBezier == null)
                || (oldBezier != null && Math.abs(oldBezierLength - newBezierLength) > 1.0e-6);
        boolean pathModeChanged = (oldPathMode != self.getPathMode());

        // In bezier path modes the bezier curve overrides railMath.
        boolean bezierMode = RailExtraSupplier.usesBezierCurve(self.getPathMode());
        // A bezier path mode that has no curve falls through to the angle branch below.
        if (bezierMode && newBezier != null) {
            var thisRail = (Rail) (Object) this;
            RailAngleExtra.rebuildRailMathFromBezier(thisRail, newBezier);
            // Fall back to carrier geometry when the rebuilt RailMath is degenerate.
            if (thisRail.railMath.getLength() <= 0.0001) {
                // The carrier is given the curve's length and the start angle, or 0.0 when no
                // start angle was read.
                RailAngleExtra.ensureCarrierRailMath(thisRail, newBezier.getLength(),
                    Double.isFinite(_rteA1[0]) ? _rteA1[0] : 0.0);
            }
            // Only evict the render cache when the bezier shape or path mode changed.
            if (bezierChanged || pathModeChanged) {
                rte$evictRender();
            }
        } else if (Double.isFinite(_rteA1[0]) && Double.isFinite(_rteA2[0])) {
            var thisRail = (Rail) (Object) this;
            // Skip the rebuild when the path mode is unchanged, the current RailMath
            // tangents already match the angles within 1 degree and its length is
            // within 0.5 of the length a rebuild would give.
            double curMismatch = RailAngleExtra.currentTangentMismatch(
                thisRail, _rteA1[0], _rteA2[0]);
            double curLen = thisRail.railMath.getLength();
            double expLen = RailAngleExtra.probeRebuildLength(thisRail, _rteA1[0], _rteA2[0]);

            boolean railMathAlreadyMatches = !pathModeChanged
                && Double.isFinite(curMismatch) && curMismatch < Math.toRadians(1.0)
                && Double.isFinite(curLen) && Double.isFinite(expLen)
                && Math.abs(curLen - expLen) < 0.5;

            if (!railMathAlreadyMatches) {
                // A rebuild always evicts, because the client's cached geometry no longer matches
                // RailMath.
                RailAngleExtra.rebuildRailMath(thisRail, _rteA1[0], _rteA2[0]);
                rte$evictRender();
            } else if (bezierChanged || pathModeChanged) {
                rte$evictRender();
            }
        } else if (bezierChanged || pathModeChanged) {
            // No angles to rebuild from; still evict if anything structural moved.
            rte$evictRender();
        }

        // If pathMode requires a bezier curve but none was read, reset to ORIGINAL.
        // This reset comes after the eviction decision, so it does not evict by itself.
        if (RailExtraSupplier.requiresBezierCurve(self.getPathMode()) && self.getBezierCurve() == null) {
            RTE.LOGGER.warn(
                "[RailSync] pathMode={} but bezier is null after deserialization, resetting to ORIGINAL for rail {}",
                self.getPathMode(), ((Rail)(Object)this).getHexId());
            self.setPathModeRaw(0);
        }

        // One-shot: clear the persisted legacy renderReversed for one-way rails when data predates the v2 flag.
        boolean[] _oneWayV2 = {false};
        // The flag stays false when the key is absent. serializeData always writes it as true, so
        // the clear runs only on data this serializer has not yet written.
        reader.unpackBoolean("rte_one_way_direction_v2", v -> _oneWayV2[0] = v);
        if (!_oneWayV2[0]) {
            RailRebuildHelper.clearLegacyOneWayRenderReversed(
                (Rail) (Object) this, (RailAccessor) this);
        }
    }

    @Inject(method = "serializeData", at = @At("TAIL"))
    private void rte$serializeDataMixin(WriterBase writer, CallbackInfo ci) {
        if (!(this instanceof RailExtraSupplier)) return;
        var self = (RailExtraSupplier) this;

        // === Legacy (unprefixed) field names (for backward compat) ===
        writer.writeString("model_key", self.getModelKey());
        writer.writeBoolean("is_secondary_dir", self.getRenderReversed());
        writer.writeDouble("vertical_curve_radius", self.getVerticalCurveRadius());
        writer.writeString("custom_configs", StringMapSerializer.serializeToString(self.getCustomConfigs()));
        writer.writeString("roll_angle_map", DoubleFloatMapSerializer.serializeToString(self.getRollAngleMap()));
        writer.writeInt("opening_direction", self.getOpeningDirectionRaw());
        writer.writeDouble("rolling_offset", self.getRollingOffset());
        writer.writeInt("path_mode", self.getPathMode());

        // === RTE-prefixed (new) field names ===
        writer.writeString("rte_model_key", self.getModelKey());
        // Joined with the unit separator; a null or empty list writes an empty string.
        writer.writeString("rte_model_keys", rte$joinModelKeys(self.getModelKeys()));
        writer.writeBoolean("rte_is_secondary_dir", self.getRenderReversed());
        // Always true, so a later read of this data skips the one-way clear in updateData.
        writer.writeBoolean("rte_one_way_direction_v2", true);
        writer.writeDouble("rte_vertical_curve_radius", self.getVerticalCurveRadius());
        writer.writeString("rte_rail_type", self.getRailType());
        writer.writeInt("rte_speed_limit_kph", self.getSpeedLimitKph());
        // Mechanism group and script id are left out of the output when empty.
        if (!self.getMechanismGroup().isEmpty()) writer.writeString("rte_mech_group", self.getMechanismGroup());
        if (!self.getRailScriptId().isEmpty()) writer.writeString("rte_script_id", self.getRailScriptId());
        writer.writeBoolean("rte_collision_enabled", self.isCollisionEnabled());
        writer.writeDouble("rte_collision_width", self.getCollisionWidth());
        writer.writeDouble("rte_collision_height", self.getCollisionHeight());
        writer.writeDouble("rte_collision_length", self.getCollisionLength());
        writer.writeDouble("rte_collision_spacing", self.getCollisionSpacing());
        writer.writeDouble("rte_collision_y_offset", self.getCollisionYOffset());
        writer.writeDouble("rte_collision_side_offset", self.getCollisionSideOffset());
        writer.writeString("rte_custom_configs", StringMapSerializer.serializeToString(self.getCustomConfigs()));
        writer.writeString("rte_roll_angle_map", DoubleFloatMapSerializer.serializeToString(self.getRollAngleMap()));
        writer.writeInt("rte_opening_direction", self.getOpeningDirectionRaw());
        writer.writeDouble("rte_rolling_offset", self.getRollingOffset());
        writer.writeDouble("rte_node_x_offset_1", self.getNodeXOffset1());
        writer.writeDouble("rte_node_y_offset_1", self.getNodeYOffset1());
        writer.writeDouble("rte_node_z_offset_1", self.getNodeZOffset1());
        writer.writeDouble("rte_node_x_offset_2", self.getNodeXOffset2());
        writer.writeDouble("rte_node_y_offset_2", self.getNodeYOffset2());
        writer.writeDouble("rte_node_z_offset_2", self.getNodeZOffset2());
        writer.writeDouble("rte_node_pitch_1", self.getNodePitch1());
        writer.writeDouble("rte_node_pitch_2", self.getNodePitch2());
        writer.writeInt("rte_path_mode", self.getPathMode());
        var _bezier = self.getBezierCurve();
        // With no curve, neither the rte_bezier child nor the legacy flat array is written.
        if (_bezier != null) {
            _bezier.save(writer.writeChild("rte_bezier"));
            // Also write the legacy flat bezier form.
            _bezier.saveLegacy(writer);
        }

        // Export facing_start/facing_end whenever an angle can be determined.
        double a1 = self.getExtraAngle1Rad();
        double a2 = self.getExtraAngle2Rad();
        // Angles derived here are only written out; the rail's stored extra angles are not
        // changed.
        if (!Double.isFinite(a1) || !Double.isFinite(a2)) {
            // Derive missing angles from the RailMath tangent, sampled at both ends.
            var _rail = (Rail) (Object) this;
            double rmLen = _rail.railMath.getLength();
            if (Double.isFinite(rmLen) && rmLen > 0.01) {
                // The sampling step is 1% of the length, capped at 0.5 and floored at 0.001.
                // Lengths 20, 100 and 0.05 give steps of 0.2, 0.5 and 0.001, and rails of length
                // 0.01 or less are not sampled.
                double eps = Math.min(0.5, rmLen * 0.01);
                if (eps < 1e-3) eps = 1e-3;
                if (!Double.isFinite(a1)) {
                    Vector rm0 = self.railMathPositionFromP1(0);
                    Vector rm0e = self.railMathPositionFromP1(eps);
                    if (rm0 != null && rm0e != null) {
                        double tdx = rm0e.x() - rm0.x(), tdz = rm0e.z() - rm0.z();
                        // atan2(dz, dx) measures the heading in the XZ plane from +X toward +Z, so
                        // a step with dx 0 and dz 1 gives pi/2. Near-zero steps are skipped,
                        // leaving the angle unset rather than recording a false 0.
                        if (Math.abs(tdx) > 1e-9 || Math.abs(tdz) > 1e-9) a1 = Math.atan2(tdz, tdx);
                    }
                }
                if (!Double.isFinite(a2)) {
                    Vector rmN = self.railMathPositionFromP1(rmLen);
                    // Sampled from the end back to length minus eps, so angle 2 is the end's facing,
                    // pointing back toward P1, as the stored angle 2 and its readers take it.
                    Vector rmNe = self.railMathPositionFromP1(rmLen - eps);
                    if (rmN != null && rmNe != null) {
                        double tdx = rmNe.x() - rmN.x(), tdz = rmNe.z() - rmN.z();
                        if (Math.abs(tdx) > 1e-9 || Math.abs(tdz) > 1e-9) a2 = Math.atan2(tdz, tdx);
                    }
                }
            }
            // Any angle sampling could not fill falls back to the rail's stored angle object, if
            // there is one. An angle still NaN after that is not written.
            if (!Double.isFinite(a1)) {
                var e1 = self.getExtraAngle1();
                if (e1 != null) a1 = e1.angleRadians;
            }
            if (!Double.isFinite(a2)) {
                var e2 = self.getExtraAngle2();
                if (e2 != null) a2 = e2.angleRadians;
            }
        }
        Position p1 = self.getExtraPosition1();
        Position p2 = self.getExtraPosition2();
        // End positions go out as single longs in the layout that rte$asBlockPosLong builds.
        if (p1 != null) writer.writeLong("pos_start", rte$asBlockPosLong(p1));
        if (p2 != null) writer.writeLong("pos_end", rte$asBlockPosLong(p2));
        if (Double.isFinite(a1)) {
            writer.writeDouble("facing_start", a1);
        }
        if (Double.isFinite(a2)) {
            writer.writeDouble("facing_end", a2);
        }

        // The same angles are repeated under the rte_ keys, which the read side applies after
        // facing_*.
        if (Double.isFinite(a1)) {
            writer.writeDouble("rte_angle1_rad", a1);
        }
        if (Double.isFinite(a2)) {
            writer.writeDouble("rte_angle2_rad", a2);
        }
    }

    /** Drop the (client-only) cached render data for this rail. No-op on server / headless. */
    private void rte$evictRender() {
        // The catch also takes NoClassDefFoundError, so a client class that fails to load cannot
        // break reading the rail.
        if (Platform.getEnvironment() != Env.CLIENT) return;
        try {
            RTEClient.railRenderDispatcher.evictRailByHexId(
                ((Rail) (Object) this).getHexId());
        } catch (NoClassDefFoundError | Exception ignored) {}
    }

    private static long rte$asBlockPosLong(Position position) {
        // x fills the top 26 bits (shift 38), z the next 26 (shift 12) and y the low 12. The masks
        // keep two's-complement low bits, so a y of -1 is stored as 4095. For x 1, y 64, z 2 the
        // result is 2^38 + 2·4096 + 64 = 274877915200.
        return (position.getX() & 0x3FFFFFFL) << 38 | (position.getZ() & 0x3FFFFFFL) << 12 | (position.getY() & 0xFFFL);
    }
}
