package cn.garvelio.rte.block;

import cn.garvelio.rte.data.ConfigResponder;
import cn.garvelio.rte.data.EyeCandyProperties;
import cn.garvelio.rte.data.EyeCandyRegistry;
import cn.garvelio.rte.mapping.holder.BlockPos;
import cn.garvelio.rte.mapping.holder.BlockState;
import cn.garvelio.rte.mapping.holder.CompoundTag;
import cn.garvelio.rte.mapping.holder.IntegerProperty;
import cn.garvelio.rte.mapping.mapper.BlockEntityExtension;
import cn.garvelio.rte.mapping.mapper.BlockWithEntity;
import cn.garvelio.rte.network.PacketScreen;
import cn.garvelio.rte.network.PacketUpdateBlockEntity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2758;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

/**
 * A decorative block showing a prefab from the resource packs. Its LEVEL property is the light it
 * gives, kept equal to its block entity's light level.
 */
public class BlockEyeCandy extends class_2248 implements BlockWithEntity {

    public static final IntegerProperty LEVEL = new IntegerProperty(class_2758.method_11867("level", 0, 15));

    public BlockEyeCandy() {
        super(class_4970.class_2251.method_9637()
                .method_9632(1.0f)
                .method_22488()
                .method_9631(state -> state.method_11654(LEVEL.data)));
        method_9590(method_9595().method_11664().method_11657(LEVEL.data, 0));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(LEVEL.data);
    }

    @Override
    public BlockEntityExtension createBlockEntity(BlockPos pos, BlockState state) {
        return new BlockEntityEyeCandy(pos, state);
    }

    /**
     * The block entity already holds the item's data here, so the placed block takes its light
     * level.
     */
    @Override
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 itemStack) {
        super.method_9567(world, pos, state, placer, itemStack);
        if (world.method_8321(pos) instanceof BlockEntityEyeCandy eyeCandy && eyeCandy.getLightLevel() != state.method_11654(LEVEL.data)) {
            world.method_8652(pos, state.method_11657(LEVEL.data, eyeCandy.getLightLevel()), 2);
        }
    }

    /** Using the placed block opens its screen on the player's client. */
    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        if (!world.method_8608()) {
            PacketScreen.sendScreenToClient((class_3222) player, pos, PacketScreen.SCREEN_EYE_CANDY);
        }
        return class_1269.field_5812;
    }

    /**
     * The prefab and how it is placed in the block: translation in metres, rotation in radians,
     * scale per axis.
     */
    public static class BlockEntityEyeCandy extends BlockEntityExtension {

        public String prefabId;
        public boolean fullLight;
        public boolean asPlatform;
        public boolean fixedMatrix;
        public float translateX;
        public float translateY;
        public float translateZ;
        public float rotateX;
        public float rotateY;
        public float rotateZ;
        public float scaleX = 1;
        public float scaleY = 1;
        public float scaleZ = 1;
        private final Map<String, String> customConfigs = new HashMap<>();

        public BlockEntityEyeCandy(BlockPos pos, BlockState state) {
            super(RTEBlockEntityTypes.EYE_CANDY.get(), pos, state);
        }

        public void setPrefabId(String prefabId) {
            this.prefabId = prefabId;
        }

        /** Null when the prefab is not loaded on this side. */
        public EyeCandyProperties getProperties() {
            return prefabId == null ? null : EyeCandyRegistry.ELEMENTS.get(prefabId);
        }

        /** The prefab's outline, or the full block when the prefab is not loaded. */
        public String getShape() {
            final EyeCandyProperties properties = getProperties();
            return properties == null ? "0, 0, 0, 16, 16, 16" : properties.shape;
        }

        public String getCollisionShape() {
            final EyeCandyProperties properties = getProperties();
            return properties == null ? "0, 0, 0, 16, 16, 16" : properties.collisionShape;
        }

        /** The values the player set for the prefab's own settings, by name. */
        public Map<String, String> getCustomConfigs() {
            return customConfigs;
        }

        /**
         * The prefab's own settings. Prefab scripts declare them; none are declared without them, so
         * the map is empty.
         */
        public Map<String, ConfigResponder> getCustomResponders() {
            return Map.of();
        }

        /** Full light makes the block a light source of 15; otherwise it gives none. */
        public int getLightLevel() {
            return fullLight ? 15 : 0;
        }

        /** A missing key reads back as its default: no prefab, false, 0, and 1 for scales. */
        @Override
        public void readCompoundTag(CompoundTag compoundTag) {
            prefabId = compoundTag.contains("prefabId") ? compoundTag.getString("prefabId") : null;
            fullLight = compoundTag.getBoolean("fullLight");
            asPlatform = compoundTag.getBoolean("asPlatform");
            fixedMatrix = compoundTag.getBoolean("fixedMatrix");
            translateX = compoundTag.getFloat("translateX");
            translateY = compoundTag.getFloat("translateY");
            translateZ = compoundTag.getFloat("translateZ");
            rotateX = compoundTag.getFloat("rotateX");
            rotateY = compoundTag.getFloat("rotateY");
            rotateZ = compoundTag.getFloat("rotateZ");
            scaleX = compoundTag.contains("scaleX") ? compoundTag.getFloat("scaleX") : 1;
            scaleY = compoundTag.contains("scaleY") ? compoundTag.getFloat("scaleY") : 1;
            scaleZ = compoundTag.contains("scaleZ") ? compoundTag.getFloat("scaleZ") : 1;
            customConfigs.clear();
            final CompoundTag configs = compoundTag.getCompound("customConfigs");
            configs.getKeys().forEach(key -> customConfigs.put(key, configs.getString(key)));
        }

        @Override
        public void writeCompoundTag(CompoundTag compoundTag) {
            if (prefabId != null) {
                compoundTag.putString("prefabId", prefabId);
            }
            compoundTag.putBoolean("fullLight", fullLight);
            compoundTag.putBoolean("asPlatform", asPlatform);
            compoundTag.putBoolean("fixedMatrix", fixedMatrix);
            compoundTag.putFloat("translateX", translateX);
            compoundTag.putFloat("translateY", translateY);
            compoundTag.putFloat("translateZ", translateZ);
            compoundTag.putFloat("rotateX", rotateX);
            compoundTag.putFloat("rotateY", rotateY);
            compoundTag.putFloat("rotateZ", rotateZ);
            compoundTag.putFloat("scaleX", scaleX);
            compoundTag.putFloat("scaleY", scaleY);
            compoundTag.putFloat("scaleZ", scaleZ);
            final CompoundTag configs = new CompoundTag();
            customConfigs.forEach(configs::putString);
            compoundTag.data.method_10566("customConfigs", configs.data);
        }

        /**
         * Client: sends the data to the server. Server: marks it changed and sends it to the
         * players. The item-held copies override this.
         */
        public void sendUpdateC2S() {
            final class_1937 level = method_10997();
            if (level != null && level.method_8608()) {
                PacketUpdateBlockEntity.sendUpdateC2S(this);
                return;
            }
            markDirty2();
            if (level instanceof class_3218 serverLevel) {
                serverLevel.method_8413(method_11016(), method_11010(), method_11010(), 3);
            }
        }
    }
}
