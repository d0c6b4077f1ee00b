/*
 * The head hook on writeCache stores the model Y offset in a thread-local and marks the part as
 * OBJ, and the return hook clears the thread-local. Between the two, the lambda that builds door
 * models is replaced by one built from copies of each mesh shifted by the negated offset. During
 * rendering, a head hook on lambda$renderNormal$4 stashes the part-details object, and the
 * redirected translate consumes it once, reading x, z and flipped through reflection resolved on
 * first use. If that lookup ever fails, it is not retried and translations pass through unchanged.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.mapping.mapper.GraphicsHolder;
import cn.garvelio.rte.mapping.mapper.OptimizedModel;

import java.lang.reflect.Field;
import java.util.Map;

import org.mtr.core.serializer.ReaderBase;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectIntImmutablePair;
import org.mtr.data.VehicleExtension;
import org.mtr.generated.resource.ModelPropertiesPartSchema;
import org.mtr.resource.ModelPropertiesPart;
import org.mtr.resource.OptimizedModelWrapper;
import org.mtr.resource.PositionDefinitions;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Builds OBJ door models from untransformed copies of their meshes (only shifted by the model Y offset) and, for
 * flipped OBJ parts, subtracts the part's x/z offset (divided by 8) from the render translation.
 */
@Mixin(value = ModelPropertiesPart.class, remap = false)
public abstract class ObjDoorModelFixMixin extends ModelPropertiesPartSchema {
    /**
     * The value is thread-local, so writeCache calls on different threads each see their own
     * offset; it is null outside writeCache.
     */
    @Unique
    private static final ThreadLocal<Double> RTE_MODEL_Y_OFFSET = new ThreadLocal<>();

    /**
     * These reflective handles are static, so they are resolved once and shared by every part.
     */
    @Unique
    private static Field rte$detailX;
    @Unique
    private static Field rte$detailZ;
    @Unique
    private static Field rte$detailFlipped;
    /**
     * This is set after a failed lookup so that reflection is not retried on every translate.
     */
    @Unique
    private static boolean rte$detailFieldsFailed;

    /**
     * It holds the details object from the lambda head until the next translate redirect consumes
     * it.
     */
    @Unique
    private Object rte$currentDetail;

    /**
     * Only the writeCache head hook sets this and nothing resets it, so it stays true once this
     * part has cached OBJ models.
     */
    @Unique
    private boolean rte$objPart;

    protected ObjDoorModelFixMixin(ReaderBase readerBase) {
        super(readerBase);
    }

    /**
     * The body is a placeholder that the mixin replaces with the target's own isDoor, so the
     * AssertionError is not reached when the shadow applies.
     */
    @Shadow
    private boolean isDoor() {
        throw new AssertionError();
    }

    @Inject(method = "writeCache(Ljava/util/Map;Lorg/mtr/resource/PositionDefinitions;Lorg/mtr/libraries/it/unimi/dsi/fastutil/objects/Object2ObjectOpenHashMap;Lorg/mtr/libraries/it/unimi/dsi/fastutil/objects/Object2ObjectOpenHashMap;D)V", at = @At("HEAD"), require = 0)
    private void rte$rememberModelYOffset(Map<?, ?> objModels, PositionDefinitions positionDefinitions, Object2ObjectOpenHashMap<?, ?> openModels, Object2ObjectOpenHashMap<?, ?> closedModels, double modelYOffset, CallbackInfo ci) {
        RTE_MODEL_Y_OFFSET.set(modelYOffset);
        rte$objPart = true;
    }

    @Inject(method = "writeCache(Ljava/util/Map;Lorg/mtr/resource/PositionDefinitions;Lorg/mtr/libraries/it/unimi/dsi/fastutil/objects/Object2ObjectOpenHashMap;Lorg/mtr/libraries/it/unimi/dsi/fastutil/objects/Object2ObjectOpenHashMap;D)V", at = @At("RETURN"), require = 0)
    private void rte$forgetModelYOffset(Map<?, ?> objModels, PositionDefinitions positionDefinitions, Object2ObjectOpenHashMap<?, ?> openModels, Object2ObjectOpenHashMap<?, ?> closedModels, double modelYOffset, CallbackInfo ci) {
        // This hook skips if writeCache throws, leaving the offset set on that thread until the
        // next call overwrites it.
        RTE_MODEL_Y_OFFSET.remove();
    }

    @Inject(method = "lambda$writeCache$2", at = @At("HEAD"), cancellable = true, require = 0)
    private void rte$buildUntransformedDoorModel(ObjectArrayList<OptimizedModelWrapper.ObjModelWrapper> objModelWrappers, CallbackInfoReturnable<OptimizedModelWrapper> cir) {
        // Non-door parts and null lists keep the original lambda.
        if (!isDoor() || objModelWrappers == null) {
            return;
        }

        try {
            final Double yOffset = RTE_MODEL_Y_OFFSET.get();
            final ObjectArrayList<OptimizedModelWrapper.ObjModelWrapper> pristine = new ObjectArrayList<>();
            for (final OptimizedModelWrapper.ObjModelWrapper wrapper : objModelWrappers) {
                final OptimizedModel.ObjModel source = wrapper.objModel;
                // The copy is built from the meshes returned by rte$getRawMeshes and the source's
                // bounds, so any transformation already added to the source does not carry over.
                final OptimizedModel.ObjModel copy = ObjModelAccessor.rte$create(((ObjModelAccessor) (Object) source).rte$getRawMeshes(), false, source.getMinX(), source.getMinY(), source.getMinZ(), source.getMaxX(), source.getMaxY(), source.getMaxZ());
                // An offset of 1.5 translates the copy by -1.5 on Y; with no offset stored, the
                // shift is 0.
                copy.addTransformation(renderStage.shaderType, 0, yOffset == null ? 0 : -yOffset, 0, false);
                pristine.add(new OptimizedModelWrapper.ObjModelWrapper(copy));
            }
            // Setting a return value cancels the original lambda. If anything above throws,
            // nothing is set and the original body runs.
            cir.setReturnValue(OptimizedModelWrapper.fromObjModels(pristine));
        } catch (Throwable t) {
            RTE.LOGGER.warn("[ObjDoorModel] failed to build untransformed door model", t);
        }
    }

    @Inject(method = "lambda$renderNormal$4", at = @At("HEAD"), require = 0)
    private void rte$captureDetail(boolean invert, VehicleExtension vehicleExtension, ObjectArrayList<?> doorways, GraphicsHolder graphicsHolder, int light, ObjectIntImmutablePair<?> renderProperties, @Coerce Object partDetails, CallbackInfo ci) {
        rte$currentDetail = partDetails;
    }

    @Redirect(method = "lambda$renderNormal$4", at = @At(value = "INVOKE", target = "Lcn/garvelio/rte/mapping/mapper/GraphicsHolder;translate(DDD)V"), require = 0)
    private void rte$placeDoorLikeBakedBody(GraphicsHolder graphicsHolder, double x, double y, double z) {
        final Object capturedDetail = rte$currentDetail;
        // The field is cleared before use so that a stale details object is never applied to a
        // later translate.
        rte$currentDetail = null;
        // Without captured details or resolved fields, the coordinates reach translate unchanged.
        if (capturedDetail != null && rte$resolveDetailFields()) {
            try {
                // Flipped OBJ parts are moved back by their own x/z offset, scaled down by 8.
                if (rte$objPart && rte$detailFlipped.getBoolean(capturedDetail)) {
                    // A flipped OBJ part with x 4 has its translation moved by -0.5 on X.
                    x -= rte$detailX.getDouble(capturedDetail) / 8.0;
                    z -= rte$detailZ.getDouble(capturedDetail) / 8.0;
                }
            } catch (Throwable ignored) {
            }
        }
        graphicsHolder.translate(x, y, z);
    }

    @Unique
    private static boolean rte$resolveDetailFields() {
        if (rte$detailX != null) {
            return true;
        }
        if (rte$detailFieldsFailed) {
            return false;
        }
        try {
            // The nested class is found by name and its three fields are made accessible before
            // any of them is published.
            final Class<?> detailsClass = Class.forName("org.mtr.resource.ModelPropertiesPart$PartDetails");
            final Field x = detailsClass.getDeclaredField("x");
            final Field z = detailsClass.getDeclaredField("z");
            final Field flipped = detailsClass.getDeclaredField("flipped");
            x.setAccessible(true);
            z.setAccessible(true);
            flipped.setAccessible(true);
            // rte$detailX is the guard checked above, so it is published last.
            ObjDoorModelFixMixin.rte$detailZ = z;
            ObjDoorModelFixMixin.rte$detailFlipped = flipped;
            ObjDoorModelFixMixin.rte$detailX = x;
            return true;
        } catch (Throwable t) {
            // A failure here is permanent, so later calls return false at once.
            rte$detailFieldsFailed = true;
            return false;
        }
    }
}
