package cn.garvelio.rte.mixin;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.RTE;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.class_1011;

import org.lwjgl.system.MemoryUtil;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Texture downscaling.
 * <p>Every image read through {@link class_1011#method_4303} is checked against
 * the configured maximum texture size and, only when it exceeds it, copied down
 * by a power of two with nearest-neighbour sampling into a newly allocated image.
 * Small textures take the return path immediately and pay a single comparison.
 */
@Mixin(class_1011.class)
public class NativeImageDownscaleMixin {

    /**
     * Running totals for the periodic log line. They are atomic because images may be read on
     * several threads at once.
     */
    private static final AtomicLong rte$savedBytes = new AtomicLong();
    private static final AtomicInteger rte$downscaled = new AtomicInteger();
    private static final AtomicLong rte$spentNanos = new AtomicLong();

    /**
     * Earliest time for the next log line. It starts at 0, so the first downscale reports at once.
     */
    private static final AtomicLong rte$nextReportMillis = new AtomicLong();

    /**
     * {@code require = 0} keeps it inert should the read path ever move -
     * worst case is losing the optimization, never the resource pack.
     */
    @Inject(method = "method_4303(Lnet/minecraft/class_1011$class_1012;Ljava/nio/ByteBuffer;)Lnet/minecraft/class_1011;", at = @At("RETURN"), cancellable = true, require = 0)
    private static void rte$downscaleOversized(class_1011.class_1012 format, ByteBuffer buffer,
            CallbackInfoReturnable<class_1011> cir) {
        final int limit = ClientConfig.maxTextureSize;
        if (limit <= 0) {
            return; // disabled
        }
        final class_1011 source = cir.getReturnValue();
        if (source == null) {
            return;
        }
        final int width = source.method_4307();
        final int height = source.method_4323();
        if (width <= limit && height <= limit) {
            return; // fast path: already within the limit
        }

        // Power-of-two factor that brings both axes within the limit, without
        // shrinking either axis below one pixel.
        int factor = 1;
        // Example: 3000x2000 with limit 1024 tries factor 2 (1500 is still too wide), then factor
        // 4, giving 750x500.
        while ((width / factor) > limit || (height / factor) > limit) {
            if (width / (factor * 2) < 1 || height / (factor * 2) < 1)
                break; // Already at 1 pixel
            factor *= 2;
        }

        final int targetWidth = Math.max(1, width / factor);
        final int targetHeight = Math.max(1, height / factor);
        final int components = source.method_4318().method_4335(); // bytes per pixel
        final long sourceAddress = ((NativeImageAccessor) source).rte$getPixels();
        // A zero address means there is no pixel memory, and copying from it would read address
        // zero.
        if (sourceAddress == 0L || components <= 0) {
            return; // empty or unreadable
        }

        final long started = System.nanoTime();
        final class_1011 scaled;
        try {
            // The same format as the source keeps bytes per pixel equal, so pixels copy verbatim.
            scaled = new class_1011(source.method_4318(), targetWidth, targetHeight, false);
        } catch (Throwable e) {
            RTE.LOGGER.warn("[TextureLimit] could not downscale {}x{}: {}", width, height, e.toString());
            return; // keep the full-size image rather than fail the load
        }
        final long targetAddress = ((NativeImageAccessor) scaled).rte$getPixels();
        // The new image is closed here because it will never be returned.
        if (targetAddress == 0L) {
            scaled.close();
            return;
        }

        // Row-by-row, front to back: the source read is sequential and the write is
        // sequential. The four-byte arm copies whole pixels as ints.
        for (int y = 0; y < targetHeight; y++) {
            // The source row is row y * factor of the full-width image. The long casts keep large
            // offsets from overflowing int; with factor 2, width 3000 and 4 bytes, row 1 starts
            // 24000 bytes in.
            final long sourceRow = sourceAddress + (long) y * factor * width * components;
            final long targetRow = targetAddress + (long) y * targetWidth * components;
            if (components == 4) {
                for (int x = 0; x < targetWidth; x++) {
                    // Takes every factor-th pixel; the int copy keeps all four bytes in their
                    // original order.
                    MemoryUtil.memPutInt(targetRow + x * 4L,
                            MemoryUtil.memGetInt(sourceRow + (long) x * factor * 4L));
                }
            } else {
                for (int x = 0; x < targetWidth; x++) {
                    final long from = sourceRow + (long) x * factor * components;
                    final long to = targetRow + (long) x * components;
                    for (int c = 0; c < components; c++) {
                        MemoryUtil.memPutByte(to + c, MemoryUtil.memGetByte(from + c));
                    }
                }
            }
        }

        rte$spentNanos.addAndGet(System.nanoTime() - started);
        // Example: 3000x2000 down to 750x500 at 4 bytes saves (6,000,000 - 375,000) * 4 =
        // 22,500,000 bytes.
        rte$savedBytes.addAndGet(((long) width * height - (long) targetWidth * targetHeight) * components);
        final int count = rte$downscaled.incrementAndGet();

        // Rate-limited report: threads may race here, and one winner per window
        // is all the log needs.
        final long now = System.currentTimeMillis();
        final long next = rte$nextReportMillis.get();
        // Only the thread whose compareAndSet succeeds logs; the others see a changed value and
        // skip.
        if (now >= next && rte$nextReportMillis.compareAndSet(next, now + 5_000L)) {
            RTE.LOGGER.info("[TextureLimit] downscaled {} texture(s), saved {} MB, spent {} ms (limit {})",
                    count, rte$savedBytes.get() / (1024L * 1024L), rte$spentNanos.get() / 1_000_000L, limit);
        }
        // The source is closed only on this success path; every earlier return hands the caller
        // the original image.
        source.close();
        cir.setReturnValue(scaled);
    }
}
