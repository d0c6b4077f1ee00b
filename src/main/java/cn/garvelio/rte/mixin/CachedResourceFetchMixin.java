package cn.garvelio.rte.mixin;

import cn.garvelio.rte.render.train.AsyncLoadGate;

import java.util.ArrayDeque;

import org.mtr.resource.CachedResource;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps a per-thread stack of the force flag for nested getData calls, so the canFetchCache
 * redirect sees the innermost call.
 */
@Mixin(value = CachedResource.class, remap = false)
public abstract class CachedResourceFetchMixin<T> {

    @Unique
    private static final int RTE_MAX_FETCH_DEPTH = 64;

    @Unique
    private static final ThreadLocal<ArrayDeque<Boolean>> RTE_FORCED_FETCHES = ThreadLocal.withInitial(ArrayDeque::new);

    @Shadow
    private T data;

    @Shadow
    private static boolean canFetchCache;

    @Inject(method = "getData", at = @At("HEAD"), require = 0)
    private void rte$resetPendingFlag(boolean force, CallbackInfoReturnable<T> cir) {
        AsyncLoadGate.reset();

        // Remember whether this fetch was forced. The depth cap keeps unbalanced
        // pushes from growing the per-thread stack without bound.
        ArrayDeque<Boolean> forcedFetches = RTE_FORCED_FETCHES.get();
        // Once 64 entries pile up, the whole stack is dropped and only this call's flag remains.
        if (forcedFetches.size() >= RTE_MAX_FETCH_DEPTH) {
            forcedFetches.clear();
        }
        forcedFetches.push(force);
    }

    @Inject(method = "getData", at = @At("RETURN"), require = 0)
    private void rte$popForcedFlag(boolean force, CallbackInfoReturnable<T> cir) {
        // poll on an empty stack returns null rather than throwing.
        RTE_FORCED_FETCHES.get().poll();
    }

    @Redirect(
        method = "getData",
        at = @At(value = "FIELD", target = "Lorg/mtr/resource/CachedResource;canFetchCache:Z", opcode = Opcodes.PUTSTATIC),
        require = 0
    )
    private void rte$keepTokenWhilePending(boolean value) {
        // A forced fetch never clears the fetch token.
        if (!value && Boolean.TRUE.equals(RTE_FORCED_FETCHES.get().peek())) {
            return;
        }
        // Keep the token while there is no data yet and an async load is still pending.
        if (!value && data == null && AsyncLoadGate.isPending()) {
            return;
        }
        // Writes of true always pass through.
        canFetchCache = value;
    }
}
