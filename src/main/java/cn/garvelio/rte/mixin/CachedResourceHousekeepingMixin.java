/*
 * Hooks CachedResource so that expired data goes to AsyncOptimizedModelBuilder.releaseIfOwned
 * before it is dropped or fetched again, and so that the shared CACHED_RESOURCES list holds only
 * resources that have data. The tick pass calls rte$expire on each entry. That call clears expired
 * data and marks the resource untracked, and untracked entries are then compacted out of the list.
 * When a later getData leaves data set, the resource is added back and the flag is set again, so
 * the flag keeps it from being added a second time while it is still listed.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.render.train.AsyncOptimizedModelBuilder;
import cn.garvelio.rte.render.train.ExpiringCachedResource;

import java.util.function.Consumer;

import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.resource.CachedResource;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = CachedResource.class, remap = false)
public abstract class CachedResourceHousekeepingMixin<T> implements ExpiringCachedResource {

    @Shadow
    private T data;

    @Shadow
    private long expiry;

    @Shadow
    private static boolean canFetchCache;

    @Shadow
    @Final
    private static ObjectArrayList<CachedResource<?>> CACHED_RESOURCES;

    /**
     * True while this resource counts as listed in CACHED_RESOURCES; rte$expire clears it once
     * data is gone, and rte$retrackAfterFetch sets it again.
     */
    @Unique
    private boolean rte$tracked = true;

    // Release an expired owned model before getData fetches a new one.
    @Inject(method = "getData", at = @At("HEAD"), require = 0)
    private void rte$releaseBeforeRefetch(boolean force, CallbackInfoReturnable<T> cir) {
        if (data != null && (force || canFetchCache) && System.currentTimeMillis() > expiry) {
            AsyncOptimizedModelBuilder.releaseIfOwned(data);
        }
    }

    @Inject(method = "getData", at = @At("RETURN"), require = 0)
    private void rte$retrackAfterFetch(boolean force, CallbackInfoReturnable<T> cir) {
        // Re-register a resource that tick() pruned once it holds data again.
        if (data != null && !rte$tracked) {
            rte$tracked = true;
            CACHED_RESOURCES.add((CachedResource<?>) (Object) this);
        }
    }

    // Replaces the expiry pass with an in-place compaction that drops resources
    // without data while keeping the order of the remaining ones.
    @Redirect(
        method = "tick",
        at = @At(value = "INVOKE", target = "Lorg/mtr/libraries/it/unimi/dsi/fastutil/objects/ObjectArrayList;forEach(Ljava/util/function/Consumer;)V"),
        require = 0
    )
    private static void rte$expireAndPrune(
        ObjectArrayList<CachedResource<?>> resources,
        Consumer<? super CachedResource<?>> ignored
    ) {
        long now = System.currentTimeMillis();
        int write = 0;
        int size = resources.size();
        // Two-index compaction: for A, B, C where B has no data after expiring, A is written to
        // slot 0 and C to slot 1, then removeElements(2, 3) cuts the tail, leaving A, C in their
        // old order.
        for (int read = 0; read < size; read++) {
            CachedResource<?> resource = resources.get(read);
            if (((ExpiringCachedResource) resource).rte$expire(now)) {
                resources.set(write++, resource);
            }
        }
        resources.removeElements(write, size);
    }

    /**
     * Returns whether the resource stays listed. For example, with expiry 1000 and now 1001,
     * existing data is released and nulled, the resource is marked untracked and false comes back.
     */
    @Override
    public boolean rte$expire(long now) {
        if (data != null && now > expiry) {
            AsyncOptimizedModelBuilder.releaseIfOwned(data);
            data = null;
        }
        if (data == null) {
            rte$tracked = false;
            return false;
        }
        return true;
    }
}
