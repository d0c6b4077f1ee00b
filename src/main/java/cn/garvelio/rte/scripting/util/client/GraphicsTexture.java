package cn.garvelio.rte.scripting.util.client;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.RTE;
import cn.garvelio.rte.compat.McCompat;
import cn.garvelio.rte.scripting.AbstractScriptContext;
import cn.garvelio.rte.scripting.ScriptHolderBase;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.io.Closeable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1060;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.lwjgl.system.MemoryUtil;

/**
 * A dynamic texture registered under an identifier, together with a
 * {@link Graphics2D} instance to draw into it. Drawn pixels are pushed to the
 * GPU through {@link #upload()}.<br>
 * <br>
 * A closed texture releases its native texture once it has stayed untouched
 * for a grace period.
 */
public class GraphicsTexture implements Closeable {

	private static final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2);

	/** Field holding the native image pointer (versions vary on the name). */
	private static Field pixelsField = resolvePixelsField();

	private static Field resolvePixelsField()
	{
		try
		{
			return class_1011.class.getDeclaredField("pixels");
		}
		catch (NoSuchFieldException ignored)
		{
			// renamed on some versions: take the first non-static, non-final long field
			for (Field field : class_1011.class.getDeclaredFields())
			{
				int modifiers = field.getModifiers();
				if (field.getType() == long.class && !Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers))
				{
					return field;
				}
			}
		}
		return null;
	}

	static
	{
		if (pixelsField != null)
		{
			pixelsField.setAccessible(true);
		}
		else
		{
			RTE.LOGGER.error("Failed to locate NativeImage pixel pointer field");
		}
	}

	private volatile class_1043 dynamicTexture;
	public final class_2960 identifier;
	public BufferedImage bufferedImage;
	public Graphics2D graphics;
	public final int width, height;
	private volatile boolean isClosed = false;
	/**
	 * Starts at construction time, so a new texture counts as just uploaded for the idle checks.
	 */
	private volatile long lastUploadMillis = System.currentTimeMillis();

	/**
	 * Time of the last close() call, or 0 while the texture is active.
	 */
	private volatile long closeRequestedMillis = 0;

	/** Set once the GPU texture is released. */
	private volatile boolean released = false;

	/** Force a full re-upload on the next upload (set when freshly created). */
	private boolean forceUpload = true;

	/** True while this texture is sitting in the pending-upload queue. */
	private final AtomicBoolean uploadQueued = new AtomicBoolean();

	/**
	 * Inclusive pixel-row range changed since the last GPU upload.
	 * Accumulated in upload(), flushed by flushPendingUploads().
	 */
	private int dirtyMinRow = Integer.MAX_VALUE;
	/**
	 * The range starts empty (min above max) and is reset to this after each GPU upload.
	 */
	private int dirtyMaxRow = -1;

	/** Monotonic System.nanoTime() of the last GPU upload of this texture. */
	private volatile long lastGpuUploadNanos;

	/** Minimum time a closed texture stays untouched before its GPU texture is released. */
	private static final long RELEASE_GRACE_MILLIS = 60_000;

	/** All live GraphicsTextures, for automatic clean-up on shutdown / accounting. */
	private static final Set<GraphicsTexture> LIVE = Collections.newSetFromMap(new ConcurrentHashMap<GraphicsTexture, Boolean>());

	/** Per-script creation counters, reported periodically. */
	private static final Map<String, AtomicInteger> CREATIONS = new ConcurrentHashMap<>();
	/**
	 * Zero means the creation report window has not started yet.
	 */
	private static volatile long nextCreationReportMillis = 0;
	/** Creation-churn report window. */
	private static final long CREATION_REPORT_INTERVAL_MILLIS = 10_000;
	/** Only log creation churn above this count. */
	private static final int CREATION_REPORT_THRESHOLD = 20;
	/** Runaway guard: more creations than this in one report window means an endless loop — throw. */
	private static final int RUNAWAY_CREATION_LIMIT = 2048;
	/** Single-call guard: creations beyond this inside one script call throw immediately,
	 *  without waiting for the 10 s window. */
	private static final int PER_CALL_CREATION_LIMIT = 512;

	/**
	 * Delay before the textures owned by a script context are released.
	 */
	private static final long OWNED_RELEASE_DELAY_MILLIS = 5_000;

	/**
	 * Delay after which releaseIfIdle closes a texture that was not uploaded in the meantime.
	 */
	private static final long OWNER_GONE_IDLE_MILLIS = 15_000;

	private static final long EVICT_LOG_INTERVAL_MILLIS = 10_000;
	private static long nextEvictLogMillis = 0;

	/** In-use textures that exceeded the budget but could not be evicted. */
	public static long evictedInUseCount()
	{
		return evictedInUse;
	}

	private static long evictedInUse = 0;

	public long heapBytes()
	{
		// The long cast precedes the multiplication; 512 by 512 gives 1048576 bytes.
		return (long) this.width * this.height * 4;
	}

	public static long liveHeapBytes()
	{
		long total = 0;
		for (GraphicsTexture texture : LIVE)
		{
			if (!texture.isClosed)
				total += texture.heapBytes();
		}
		return total;
	}

	private static void enforceLiveLimit()
	{
		long now = System.currentTimeMillis();
		// Runs at most once per 10 s and only warns; nothing is closed or evicted here.
		if (now < nextEvictLogMillis)
			return;
		nextEvictLogMillis = now + EVICT_LOG_INTERVAL_MILLIS;
		int limit = ClientConfig.scriptTextureLimit;
		// A budget of 0 or less disables the heap check; 256 MB gives 268435456 bytes.
		long budget = ClientConfig.scriptTextureHeapBudgetMb * 1024L * 1024L;
		long heapBytes = liveHeapBytes();
		if ((budget > 0 && heapBytes > budget) || (limit > 0 && LIVE.size() > limit))
		{
			RTE.LOGGER.warn("[GraphicsTexture] {} live textures use {}MB (limit {}, budget {}MB); "
				+ "in-use textures are never evicted, lower maxTextureSize if memory is tight",
				LIVE.size(), heapBytes / (1024 * 1024), limit, ClientConfig.scriptTextureHeapBudgetMb);
		}
	}

	/** Diagnostic dump of live textures (closed/released flags, texture-manager registration, last upload age). */
	public static String diagnoseLive()
	{
		int closed = 0, released = 0, unregistered = 0, stale = 0;
		long now = System.currentTimeMillis();
		class_1060 manager = class_310.method_1551().method_1531();
		for (GraphicsTexture texture : LIVE)
		{
			if (texture.isClosed)
				closed++;
			if (texture.released)
				released++;
			if (now - texture.lastUploadMillis > 10_000)
				stale++;
			try
			{
				if (manager.method_34590(texture.identifier, null) == null)
					unregistered++;
			}
			catch (Throwable ignored)
			{
			}
		}
		return String.format(Locale.ROOT,
			"closed=%d released=%d unregisteredInTextureManager=%d noUploadFor10s=%d",
			closed, released, unregistered, stale);
	}

	/** Count of live textures, for diagnostics. */
	public static int liveCount()
	{
		return LIVE.size();
	}

	/**
	 * Disposes every live texture without a grace period. Intended for client shutdown only.
	 */
	public static void disposeAll()
	{
		// Iterates a copy because disposeImmediately removes each texture from LIVE.
		for (GraphicsTexture texture : new ArrayList<>(LIVE))
		{
			texture.disposeImmediately();
		}
		LIVE.clear();
	}

	/** Releases without a grace period. Must only be used on shutdown. */
	private synchronized void disposeImmediately()
	{
		if (this.released)
		{
			return;
		}
		this.isClosed = true;
		this.released = true;
		this.closeRequestedMillis = 0;
		LIVE.remove(this);
		releaseCpuImage();
		class_1043 doomed = this.dynamicTexture;

		// The placeholder is registered before the old texture is closed, so the identifier never
		// points at a closed texture.
		Runnable release = () -> {
			try
			{
				// register a placeholder under the identifier before closing the old texture
				class_1043 placeholder = new class_1043(new class_1011(1, 1, false));
				class_310.method_1551().method_1531().method_4616(this.identifier, placeholder);
				this.dynamicTexture = placeholder;
				if (doomed != null)
				{
					doomed.close();
				}
			}
			catch (Exception e)
			{
				RTE.LOGGER.error("Failed to dispose GraphicsTexture {}", this.identifier, e);
			}
		};
		// All texture-manager and close calls run through the render call queue rather than on the
		// calling thread.
		RenderSystem.recordRenderCall(release::run);
	}

	/**
	 * Creates a new graphics texture with the size and id
	 *
	 * @param width
	 *            - Width of the texture
	 * @param height
	 *            - Height of the texture
	 * @param path
	 *            - Identifier the texture is registered under
	 */
	public GraphicsTexture(int width, int height, class_2960 path)
	{
		recordCreation();
		this.width = width;
		this.height = height;
		dynamicTexture = new class_1043(new class_1011(width, height, false));
		identifier = path;

		final class_1043 created = dynamicTexture;
		// Registration is deferred to the render thread; the captured local keeps a later
		// reassignment of dynamicTexture from changing what gets registered.
		RenderSystem.recordRenderCall(() -> class_310.method_1551().method_1531().method_4616(identifier, created));
		createCpuImage();
		LIVE.add(this);

		// ownership: a script-created texture is closed some time after the owning
		// script's call if it was not uploaded since
		AbstractScriptContext owner = ScriptHolderBase.currentContext();
		if (owner != null)
		{
			owner.rte$own(this::releaseIfIdle);
		}
		enforceLiveLimit();
	}

	/**
	 * Called by the owning script context. A texture uploaded since (upload() stamps
	 * lastUploadMillis) is left alone; one that was not uploaded within
	 * {@link #OWNER_GONE_IDLE_MILLIS} is closed then.
	 */
	private void releaseIfIdle()
	{
		if (this.isClosed)
		{
			return;
		}
		long markedAt = System.currentTimeMillis();
		executor.schedule(() -> {
			// A texture uploaded after the mark is left open; only one untouched for the full 15 s
			// is closed.
			synchronized (this)
			{
				if (!this.isClosed && this.lastUploadMillis <= markedAt)
				{
					this.close(0);
				}
			}
		}, OWNER_GONE_IDLE_MILLIS, TimeUnit.MILLISECONDS);
	}

	/** Schedules the release of all textures owned by the given script context. */
	public static void releaseOwnedLater(AbstractScriptContext context)
	{
		executor.schedule(context::rte$releaseOwned, OWNED_RELEASE_DELAY_MILLIS, TimeUnit.MILLISECONDS);
	}

	/**
	 * Tallies a creation. Exceeding {@link #RUNAWAY_CREATION_LIMIT} within a report period means
	 * a script is creating textures in a loop: further creations are refused.
	 */
	private static void recordCreation()
	{
		long now = System.currentTimeMillis();
		// The first creation only opens the window; no report runs then.
		if (nextCreationReportMillis == 0)
		{
			nextCreationReportMillis = now + CREATION_REPORT_INTERVAL_MILLIS;
		}
		else if (now >= nextCreationReportMillis)
		{
			nextCreationReportMillis = now + CREATION_REPORT_INTERVAL_MILLIS;
			reportCreations();
		}

		String script = ScriptHolderBase.currentScriptName();

		// Per-invocation guard: counts up per script call and throws immediately
		AbstractScriptContext owner = ScriptHolderBase.currentContext();
		if (owner != null && ++owner.rte$texturesThisCall > PER_CALL_CREATION_LIMIT)
		{
			throw new IllegalStateException("Script " + script + " created more than "
				+ PER_CALL_CREATION_LIMIT + " GraphicsTexture objects in a single call; "
				+ "refusing further creation (likely an endless loop in the script)");
		}

		// The count covers the time since the last report, because reportCreations resets every
		// counter to zero.
		int created = CREATIONS.computeIfAbsent(script, key -> new AtomicInteger()).incrementAndGet();
		// A "?" name means the call site had no script context; the runaway throw is
		// reserved for an identifiable script.
		if (created > RUNAWAY_CREATION_LIMIT && !"?".equals(script))
		{
			throw new IllegalStateException("Script " + script + " created more than "
				+ RUNAWAY_CREATION_LIMIT + " GraphicsTexture objects within "
				+ (CREATION_REPORT_INTERVAL_MILLIS / 1000) + " s; refusing further creation "
				+ "(likely an endless loop in the script)");
		}
	}

	private static void reportCreations()
	{
		Map<String, Integer> snapshot = new TreeMap<>();
		int total = 0;
		for (Map.Entry<String, AtomicInteger> entry : CREATIONS.entrySet())
		{
			// Resetting with getAndSet keeps increments made during the report from being lost;
			// zeroed entries stay in the map.
			int count = entry.getValue().getAndSet(0);
			if (count > 0)
			{
				snapshot.put(entry.getKey(), count);
				total += count;
			}
		}
		// The threshold applies to the total over all scripts, not to a single script.
		if (total > CREATION_REPORT_THRESHOLD)
		{
			RTE.LOGGER.warn("[GraphicsTexture] {} textures created in the last {} s: {}",
				total, CREATION_REPORT_INTERVAL_MILLIS / 1000, snapshot);
		}
	}

	public GraphicsTexture(int width, int height)
	{
		// A random UUID gives each texture a distinct identifier path.
		this(width, height, McCompat.id("rte", String.format("dynamic/graphics/%s", UUID.randomUUID().toString().replace("-", "_"))));
	}

	public static BufferedImage createArgbBufferedImage(BufferedImage src)
	{
		BufferedImage newImage = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = newImage.createGraphics();
		g.drawImage(src, 0, 0, null);
		g.dispose();
		return newImage;
	}

	public synchronized void upload()
	{
		if (this.bufferedImage == null)
		{
			createCpuImage();
		}
		this.upload(this.bufferedImage);
	}

	private void createCpuImage()
	{
		this.bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		this.graphics = this.bufferedImage.createGraphics();
		this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		this.graphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
	}

	public synchronized void upload(BufferedImage image)
	{
		// A null image changes nothing, not even the reopen or the upload timestamp.
		if (image == null) return;
		// a closed texture keeps working: reopen it instead of silently dropping renders
		if (this.isClosed || this.released)
		{
			this.isClosed = false;
			this.released = false;
			this.closeRequestedMillis = 0;
			if (this.bufferedImage == null)
			{
				createCpuImage();
			}
			this.dynamicTexture = new class_1043(new class_1011(width, height, false));
			this.forceUpload = true;
			final class_1043 revived = this.dynamicTexture;
			RenderSystem.recordRenderCall(() -> class_310.method_1551().method_1531().method_4616(this.identifier, revived));
			LIVE.add(this);
		}
		this.lastUploadMillis = System.currentTimeMillis();
		enforceLiveLimit();
		if (this.isClosed) return;
		// An image of another size is ignored silently; it is never scaled.
		if (image.getWidth() != this.width || image.getHeight() != this.height) return;

		if (image.getType() != BufferedImage.TYPE_INT_ARGB)
		{
			// A non-ARGB image is drawn into a converted copy; the caller's image is left
			// unchanged.
			image = createArgbBufferedImage(image);
		}
		DataBuffer dataBuffer = image.getRaster().getDataBuffer();
		if (!(dataBuffer instanceof DataBufferInt)) return;
		int[] source = ((DataBufferInt) dataBuffer).getData();
		int pixelCount = width * height;
		// verify backing array large enough to avoid AIOOBE if image type unexpected
		if (source.length < pixelCount) return;

		class_1011 nativeImage = this.dynamicTexture.method_4525();
		if (nativeImage == null) return;
		if (nativeImage.method_4307() != width || nativeImage.method_4323() != height) return;

		try
		{
			// The native pointer is read by reflection; a missing field or a zero address skips
			// the upload.
			long pixelAddr = pixelsField != null ? (long) pixelsField.get(nativeImage) : 0;
			if (pixelAddr == 0) return;

			// track the changed row range instead of uploading the whole texture
			int changedMinRow = this.forceUpload ? 0 : Integer.MAX_VALUE;
			int changedMaxRow = this.forceUpload ? height - 1 : -1;
			for (int y = 0; y < height; y++)
			{
				int rowStart = y * width;
				boolean rowChanged = false;
				for (int i = rowStart; i < rowStart + width; i++)
				{
					// convert ARGB -> ABGR
					int p = source[i];
					// Swaps the red and blue bytes and keeps alpha and green in place, so
					// 0x11223344 becomes 0x11443322; the unsigned shift keeps the sign bit out of
					// the low byte.
					int abgr = (p & 0xFF00FF00) | ((p >>> 16) & 0xFF) | ((p & 0xFF) << 16);
					// Each pixel is 4 bytes at the native address; the long cast keeps the byte
					// offset from overflowing int on very large textures.
					long address = pixelAddr + ((long) i << 2);
					// Writing only differing pixels lets unchanged rows stay out of the dirty
					// range, so a redraw of identical content costs no GPU upload.
					if (MemoryUtil.memGetInt(address) != abgr)
					{
						MemoryUtil.memPutInt(address, abgr);
						rowChanged = true;
					}
				}
				if (rowChanged)
				{
					changedMinRow = Math.min(changedMinRow, y);
					changedMaxRow = Math.max(changedMaxRow, y);
				}
			}

			// identical to the previous upload: no upload at all
			if (changedMaxRow < changedMinRow) return;
			this.forceUpload = false;

			// CPU side done; queue the rows for the GPU upload so several upload() calls
			// before the next flush still cost a single upload per texture
			this.dirtyMinRow = Math.min(this.dirtyMinRow, changedMinRow);
			this.dirtyMaxRow = Math.max(this.dirtyMaxRow, changedMaxRow);
			// Only the caller that flips the flag adds the texture, so it sits in the queue at
			// most once however often upload() runs before a flush.
			if (this.uploadQueued.compareAndSet(false, true))
			{
				PENDING_UPLOADS.add(this);
			}
		}
		catch (Exception e)
		{
			RTE.LOGGER.error("Failed to upload GraphicsTexture", e);
		}
	}

	/**
	 * GPU uploads are rate-limited per texture: upload() marks it dirty (cheap CPU pixel
	 * compare only) and the first flush once the interval has passed does the single native
	 * upload, i.e. at most ~30 uploads per second per texture.
	 */
	private static final long GPU_UPLOAD_INTERVAL_NANOS = 33_000_000L;

	/** Textures whose CPU pixels changed but were not GPU-uploaded yet. */
	private static final Set<GraphicsTexture> PENDING_UPLOADS = ConcurrentHashMap.newKeySet();

	/**
	 * Uploads the dirty row range of queued textures to the GPU, at most once per
	 * GPU_UPLOAD_INTERVAL_NANOS per texture. Still-waiting textures stay queued, so nothing
	 * is lost — it simply appears up to ~33ms later.
	 */
	public static void flushPendingUploads()
	{
		if (PENDING_UPLOADS.isEmpty())
		{
			return;
		}
		long now = System.nanoTime();
		for (GraphicsTexture texture : PENDING_UPLOADS)
		{
			if (now - texture.lastGpuUploadNanos < GPU_UPLOAD_INTERVAL_NANOS)
			{
				continue; // still waiting for its slot — stays queued, uploads on a later flush
			}
			// Removing while iterating is allowed on this concurrent set; a texture re-added by
			// upload() meanwhile is picked up by a later flush.
			PENDING_UPLOADS.remove(texture);
			texture.uploadDirtyRows(now);
		}
	}

	/** Uploads the accumulated dirty row range to the GPU. */
	private synchronized void uploadDirtyRows(long now)
	{
		// Takes the accumulated range and resets it to the empty sentinel under the lock, so rows
		// marked after this point go to the next flush.
		int minRow = this.dirtyMinRow;
		int maxRow = this.dirtyMaxRow;
		this.dirtyMinRow = Integer.MAX_VALUE;
		this.dirtyMaxRow = -1;
		// cleared before the upload: a concurrent upload() re-marks the texture for the next flush
		this.uploadQueued.set(false);
		class_1043 texture = this.dynamicTexture;
		if (maxRow < minRow || texture == null)
		{
			return;
		}
		class_1011 pixels = texture.method_4525();
		if (pixels == null || pixels.method_4307() != width || pixels.method_4323() != height)
		{
			return;
		}
		// Stamped before the upload, so a failing upload still waits a full interval before the
		// next try.
		this.lastGpuUploadNanos = now;
		try
		{
			// bind the texture, then upload only the changed rows
			texture.method_23207();
			// The row count is inclusive: dirty rows 3 to 5 give a count of 3.
			pixels.method_4312(0, 0, minRow, 0, minRow, width, maxRow - minRow + 1, false, false);
		}
		catch (Exception e)
		{
			RTE.LOGGER.error("Failed uploading DynamicTexture {}", this.identifier, e);
		}
	}

	public boolean isClosed()
	{
		return this.isClosed;
	}

	@Override
	public void close()
	{
		this.close(10_000);
	}

	public synchronized void close(int delay)
	{
		// idempotent: only the first call closes; later calls are no-ops
		if (this.isClosed) return;
		this.isClosed = true;
		this.closeRequestedMillis = System.currentTimeMillis();
		LIVE.remove(this);
		// the CPU image stays until the GPU release (releaseIfUnused), so a script that keeps
		// drawing into a closed texture still works and upload() reopens it with its content
		// Delays below 60 s are raised to 60 s, so even close(0) keeps the native texture for at
		// least a minute.
		executor.schedule(this::releaseIfUnused, Math.max(delay, RELEASE_GRACE_MILLIS), TimeUnit.MILLISECONDS);
	}

	private synchronized void releaseCpuImage()
	{
		try
		{
			if (this.graphics != null)
			{
				this.graphics.dispose();
			}
		}
		catch (Exception ignored)
		{
		}
		this.graphics = null;
		this.bufferedImage = null;
	}

	/**
	 * True without a client instance or level, while the game is paused, or when
	 * the state cannot be read.
	 */
	private static boolean isGamePaused()
	{
		try
		{
			class_310 minecraft = class_310.method_1551();
			// A missing client or level counts as paused, so a release waits for a running game.
			return minecraft == null || minecraft.field_1687 == null || minecraft.method_1493();
		}
		catch (Exception ignored)
		{
			// Any failure reading the state also defers the release.
			return true;
		}
	}

	/** Scheduled check: releases the native texture only if untouched since close(); re-checks later otherwise. */
	private void releaseIfUnused()
	{
		final long requested = this.closeRequestedMillis;
		// A zero request time means the texture was never closed or was disposed immediately; an
		// upload newer than the close means it was revived.
		if (!this.isClosed || requested == 0 || this.lastUploadMillis > requested)
		{
			return; // reused since close(): this stale scheduled task is a no-op
		}
		// release only once the grace period has passed and the game is not paused;
		// otherwise check again later
		if (System.currentTimeMillis() - this.lastUploadMillis < RELEASE_GRACE_MILLIS || isGamePaused())
		{
			executor.schedule(this::releaseIfUnused, RELEASE_GRACE_MILLIS, TimeUnit.MILLISECONDS);
			return;
		}
		RenderSystem.recordRenderCall(() -> {
			synchronized (this)
			{
				// Checked again on the render thread under the lock, because upload() may have
				// reopened the texture between scheduling and running.
				if (!this.isClosed || this.lastUploadMillis > this.closeRequestedMillis)
				{
					return; // revived just before the GPU free: keep using the texture
				}
				class_1043 doomed = this.dynamicTexture;
				this.released = true;
				LIVE.remove(this);
				releaseCpuImage();
				try
				{
					// swap in a placeholder first so the freed handle is never bound
					class_1043 placeholder = new class_1043(new class_1011(1, 1, false));
					class_310.method_1551().method_1531().method_4616(this.identifier, placeholder);
					this.dynamicTexture = placeholder;
					doomed.close();
				}
				catch (Exception e)
				{
					RTE.LOGGER.error("Failed to close GraphicsTexture", e);
				}
			}
		});
	}
}
