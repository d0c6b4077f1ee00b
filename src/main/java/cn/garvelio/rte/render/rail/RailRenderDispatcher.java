package cn.garvelio.rte.render.rail;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.data.RailModelProperties;
import cn.garvelio.rte.data.RailModelRegistry;
import cn.garvelio.rte.gfx.math.Matrix4f;
import cn.garvelio.rte.gfxext.reuse.DrawScheduler;
import cn.garvelio.rte.mapping.holder.World;
import cn.garvelio.rte.mechanism.client.ClientMechanisms;
import cn.garvelio.rte.render.block.BlockEntityDirectNodeRenderer;
import cn.garvelio.rte.scripting.ScriptHolderClient;
import cn.garvelio.rte.scripting.rail.RailScriptContext;
import cn.garvelio.rte.util.LightSampler;
import cn.garvelio.rte.util.RailBrushHelper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1268;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_761;

import org.joml.Vector3f;
import org.mtr.block.BlockNode;
import org.mtr.client.MinecraftClientData;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.tool.Vector;
import org.mtr.item.ItemNodeModifierBase;

/**
 * The rails drawn with RTE rail models, by hex id. The host's rail pass registers each rail it would draw itself;
 * a registered rail keeps its baked model poses (one BakedRail per model key) and the light at each pose until the
 * rail changes (evicted), the sections around a pose are relit, or the rail leaves the client's data. Each frame the
 * rails within the view distance are queued to the draw scheduler relative to the camera.
 */
public class RailRenderDispatcher {
    /** Whether the player holds the host's brush / a rail item or the brush; set by prepareDraw each frame. */
    public static boolean isHoldingBrush;
    public static boolean isHoldingRailItemOrBrush;

    private final Map<String, Entry> rails = new LinkedHashMap<>();
    private final Map<String, ScriptHolderClient> scriptHolders = new HashMap<>();

    private static final class Entry {
        Rail rail;
        final long fingerprint;
        final List<BakedRail> baked = new ArrayList<>();
        /** The packed light of each pose of each baked rail, by chunk; dropped when those sections are relit. */
        final Map<BakedRail, Map<Long, int[]>> lights = new HashMap<>();
        final Map<String, RailScriptContext> scripts = new LinkedHashMap<>();

        Entry(Rail rail) {
            this.rail = rail;
            fingerprint = BakedRail.computeFingerprint(rail);
            for (String modelKey : getModelKeysForRender(rail)) baked.add(new BakedRail(rail, modelKey, true));
        }
    }

    /** The rail's model keys to draw; "null" keys (hidden) and empty ones are left out. */
    public static List<String> getModelKeysForRender(Rail rail) {
        final List<String> keys = new ArrayList<>();
        if (rail instanceof RailExtraSupplier extra) {
            final List<String> modelKeys = extra.getModelKeys();
            if (modelKeys != null && !modelKeys.isEmpty()) keys.addAll(modelKeys);
            else if (extra.getModelKey() != null) keys.add(extra.getModelKey());
        }
        keys.removeIf(key -> key == null || key.isEmpty() || "null".equals(key));
        return keys;
    }

    /** The rail's first model key as stored ("null" when hidden), or "" when it has none. */
    public static String getModelKeyForRender(Rail rail) {
        if (!(rail instanceof RailExtraSupplier extra)) return "";
        final List<String> modelKeys = extra.getModelKeys();
        final String key = modelKeys != null && !modelKeys.isEmpty() ? modelKeys.get(0) : extra.getModelKey();
        return key == null ? "" : key;
    }

    /** The rail that carries the RTE data to draw: the client's copy (by hex id) when the rail itself has none. */
    public static Rail resolveRenderCarrier(Rail rail) {
        if (rail == null || rail instanceof RailExtraSupplier) return rail;
        final Rail clientRail = MinecraftClientData.getInstance().railIdMap.get(rail.getHexId());
        return clientRail instanceof RailExtraSupplier ? clientRail : rail;
    }

    /** Once per frame, before the rails are registered and drawn: what the player holds, and rails no longer there dropped. */
    public void prepareDraw() {
        final class_746 player = class_310.method_1551().field_1724;
        isHoldingBrush = player != null && RailBrushHelper.isHoldingBrush();
        isHoldingRailItemOrBrush = isHoldingBrush || player != null
                && (player.method_5998(class_1268.field_5808).method_7909() instanceof ItemNodeModifierBase || player.method_5998(class_1268.field_5810).method_7909() instanceof ItemNodeModifierBase);
        final Map<String, Rail> railIdMap = MinecraftClientData.getInstance().railIdMap;
        for (String hexId : new ArrayList<>(rails.keySet())) {
            if (!railIdMap.containsKey(hexId)) evictRailByHexId(hexId);
        }
    }

    /** Keeps the rail to draw; a rail whose ends, shape or models changed is baked again. */
    public void registerRail(Rail rail) {
        final Entry entry = rails.get(rail.getHexId());
        if (entry != null && entry.fingerprint == BakedRail.computeFingerprint(rail)) {
            entry.rail = rail;
            return;
        }
        if (entry != null) evictRailByHexId(rail.getHexId());
        rails.put(rail.getHexId(), new Entry(rail));
    }

    public void evictRailByHexId(String hexId) {
        final Entry entry = rails.remove(hexId);
        if (entry != null) entry.scripts.values().forEach(RailScriptContext::kill);
    }

    public void clearRail() {
        new ArrayList<>(rails.keySet()).forEach(this::evictRailByHexId);
        scriptHolders.values().forEach(ScriptHolderClient::close);
        scriptHolders.clear();
        MechanismRailRenderer.clear();
    }

    /** The sections from minY to maxY of that column were relit: the light kept for poses there is read again. */
    public void registerLightUpdate(int sectionX, int minSectionY, int maxSectionY, int sectionZ) {
        final long chunk = class_1923.method_8331(sectionX, sectionZ);
        for (Entry entry : rails.values()) {
            for (BakedRail bakedRail : entry.baked) {
                final List<Matrix4f> poses = bakedRail.coveredChunks.get(chunk);
                if (poses == null) continue;
                for (Matrix4f pose : poses) {
                    final int sectionY = (int) Math.floor(pose.getTranslationPart().y()) >> 4;
                    if (sectionY >= minSectionY && sectionY <= maxSectionY) {
                        final Map<Long, int[]> lights = entry.lights.get(bakedRail);
                        if (lights != null) lights.remove(chunk);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Queues the registered rails' models within the view distance (mechanism rails with their mechanism's motion),
     * commits the rail scripts' last draws and runs their render functions, and the mechanism sites' scripts.
     */
    public void drawRails(World world, DrawScheduler drawScheduler, Matrix4f viewMatrix) {
        final class_1937 level = world.data;
        final int viewChunks = class_310.method_1551().field_1690.method_42503().method_41753();
        final Vector3f camera = viewMatrix.getTranslationPart().asMoj().negate(new Vector3f());
        final int cameraChunkX = (int) Math.floor(camera.x) >> 4, cameraChunkZ = (int) Math.floor(camera.z) >> 4;
        for (Entry entry : rails.values()) {
            if (MechanismRailRenderer.isMechanismRail(entry.rail)) continue;
            for (BakedRail bakedRail : entry.baked) {
                final RailModelProperties properties = bakedRail.getProperties();
                if (properties == null) continue;
                if (properties.rawModel != null) {
                    final Map<Long, int[]> lights = entry.lights.computeIfAbsent(bakedRail, key -> new HashMap<>());
                    bakedRail.coveredChunks.forEach((chunk, poses) -> {
                        if (Math.abs(class_1923.method_8325(chunk) - cameraChunkX) > viewChunks || Math.abs(class_1923.method_8332(chunk) - cameraChunkZ) > viewChunks) return;
                        final int[] chunkLights = lights.computeIfAbsent(chunk, key -> poses.stream().mapToInt(pose -> {
                            final Vector3f at = pose.getTranslationPart().asMoj();
                            return LightSampler.packed(level, at.x, at.y + 0.5, at.z);
                        }).toArray());
                        for (int i = 0; i < poses.size(); i++) {
                            final Matrix4f pose = viewMatrix.copy();
                            pose.multiply(poses.get(i));
                            drawScheduler.enqueue(properties.rawModel, pose, chunkLights[i]);
                        }
                    });
                }
                if (properties.script != null) drawScript(level, drawScheduler, viewMatrix, entry, bakedRail.modelKey, properties);
            }
        }
        MechanismRailRenderer.draw(level, drawScheduler, viewMatrix, ClientMechanisms.renderRails());
        ClientMechanisms.renderScripts(level, drawScheduler, viewMatrix);
    }

    private void drawScript(class_1937 level, DrawScheduler drawScheduler, Matrix4f viewMatrix, Entry entry, String modelKey, RailModelProperties properties) {
        final ScriptHolderClient holder = scriptHolders.computeIfAbsent(properties.key, key -> loadScript(properties));
        if (holder == null) return;
        final RailScriptContext context = entry.scripts.computeIfAbsent(modelKey, key -> new RailScriptContext(holder, entry.rail, key));
        if (!context.isUsable()) return;
        context.commit(level, drawScheduler, viewMatrix);
        holder.tryCallRenderFunctionAsync(context);
    }

    /** The rail model's script, from the resource packs; null (kept, not retried) when it does not load. */
    private static ScriptHolderClient loadScript(RailModelProperties properties) {
        final class_2960 location = properties.script.contains(":") ? class_2960.method_60654(properties.script) : class_2960.method_60655("rte", properties.script);
        final ScriptHolderClient holder = new ScriptHolderClient();
        try (InputStream inputStream = class_310.method_1551().method_1478().method_14486(location).orElseThrow().method_14482()) {
            holder.load("Rail " + properties.key, "Rail", class_310.method_1551().method_1478(), Map.of(location, new String(inputStream.readAllBytes(), StandardCharsets.UTF_8)),
                    null, "rail:" + properties.key, "create", "render", "dispose");
            return holder;
        } catch (Exception e) {
            RTE.LOGGER.warn("[RailScript] {} of rail model {} failed to load: {}", location, properties.key, e.toString());
            holder.close();
            return null;
        }
    }

    /** With hitboxes shown: each registered rail's box per chunk it crosses, in world space. */
    public void drawBoundingBoxes(class_4587 poseStack, class_4588 vertexConsumer) {
        for (Entry entry : rails.values()) {
            for (BakedRail bakedRail : entry.baked) {
                for (List<Matrix4f> poses : bakedRail.coveredChunks.values()) {
                    class_238 box = null;
                    for (Matrix4f pose : poses) {
                        final Vector3f at = pose.getTranslationPart().asMoj();
                        final class_238 point = new class_238(at.x - 0.5, at.y, at.z - 0.5, at.x + 0.5, at.y + 0.25, at.z + 0.5);
                        box = box == null ? point : box.method_991(point);
                    }
                    if (box != null) class_761.method_22982(poseStack, vertexConsumer, box, 1, 1, 0, 1);
                }
            }
        }
    }

    /**
     * The node model at both ends of each registered rail whose node is a host node block (direct nodes draw
     * themselves as block entities), turned along the rail there.
     */
    public void drawRailNodes(class_638 level, DrawScheduler drawScheduler, Matrix4f viewMatrix) {
        if (BlockEntityDirectNodeRenderer.getNodeModel() == null) return;
        for (Entry entry : rails.values()) {
            final Rail rail = entry.rail;
            if (rail.railMath == null || !rail.railMath.isValid()) continue;
            final double length = rail.railMath.getLength();
            for (double at : new double[]{0, length}) {
                final Vector end = rail.railMath.getPosition(at, false);
                final class_2338 pos = new class_2338((int) Math.floor(end.x), (int) Math.floor(end.y), (int) Math.floor(end.z));
                if (!(level.method_8320(pos).method_26204() instanceof BlockNode) || level.method_8321(pos) != null) continue;
                final Vector toward = rail.railMath.getPosition(at == 0 ? Math.min(length, 0.5) : Math.max(0, length - 0.5), false);
                final Matrix4f pose = viewMatrix.copy();
                pose.translate(pos.method_10263() + 0.5F, pos.method_10264(), pos.method_10260() + 0.5F);
                pose.rotateY((float) Math.atan2(toward.x - end.x, toward.z - end.z));
                drawScheduler.enqueue(BlockEntityDirectNodeRenderer.getNodeModel(), pose, LightSampler.packed(level, pos));
            }
        }
    }
}
