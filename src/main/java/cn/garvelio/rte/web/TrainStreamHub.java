/*
 * Streams train map updates to up to MAX_SUBSCRIBERS async HTTP clients as Server-Sent Events.
 * subscribe starts the async context and registers the subscriber. The first subscribe also
 * creates one daemon executor that runs pushAll every PUSH_INTERVAL_MS and registers shutdown with
 * WebSnapshotService. Each Subscriber keeps its own send state: the last snapshot time it got, the
 * meta keys already sent, and compact per-train indices. Any write failure, timeout or error
 * closes the subscriber, which removes it and completes its context.
 */
package cn.garvelio.rte.web;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.web.core.BoundingBox;
import cn.garvelio.rte.web.core.TrainFrames;
import cn.garvelio.rte.web.core.TrainSnapshot;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.mtr.libraries.jakarta.servlet.AsyncContext;
import org.mtr.libraries.jakarta.servlet.AsyncEvent;
import org.mtr.libraries.jakarta.servlet.AsyncListener;
import org.mtr.libraries.jakarta.servlet.ServletOutputStream;
import org.mtr.libraries.jakarta.servlet.http.HttpServletRequest;
import org.mtr.libraries.jakarta.servlet.http.HttpServletResponse;

/**
 * Server-Sent-Events push for the train map.
 *
 * <p>Each snapshot build from {@link TrainSnapshotService#get} is pushed at most once per
 * subscriber: a {@code meta} event when slow-changing train fields changed, followed by a
 * {@code positions} event. Idle streams get a ping comment.
 */
public final class TrainStreamHub {
	/** Maximum number of concurrent stream subscribers. */
	public static final int MAX_SUBSCRIBERS = 64;
	/**
	 * Pushes run this many milliseconds after the previous one finishes, so a new snapshot reaches
	 * a client at most about half a second late.
	 */
	private static final long PUSH_INTERVAL_MS = 500;
	private static final long PING_INTERVAL_MS = 15000;

	/**
	 * Copy-on-write lets pushAll iterate while close removes entries from inside the same loop.
	 */
	private static final CopyOnWriteArrayList<Subscriber> SUBSCRIBERS = new CopyOnWriteArrayList<>();
	/**
	 * Only read or replaced inside the synchronized subscribe and shutdown.
	 */
	private static ScheduledExecutorService executor;

	private TrainStreamHub() {
	}

	/**
	 * Opens an async SSE stream for the caller's bounding box. Returns {@code false} when the
	 * subscriber limit is reached.
	 */
	public static synchronized boolean subscribe(String dimension, BoundingBox box, HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Checked under the class lock, so concurrent subscribes cannot push the count past the
		// limit.
		if (SUBSCRIBERS.size() >= MAX_SUBSCRIBERS) {
			return false;
		}

		response.setStatus(HttpServletResponse.SC_OK);
		response.setContentType("text/event-stream; charset=utf-8");
		response.setHeader("Cache-Control", "no-cache");
		final AsyncContext context = request.startAsync();
		// A timeout of 0 leaves the async stream open until it is completed or fails.
		context.setTimeout(0);
		final Subscriber subscriber = new Subscriber(dimension, box, context, response.getOutputStream());
		context.addListener(new AsyncListener() {
			@Override
			public void onComplete(AsyncEvent event) {
				// The context has already completed here, so only the list entry is removed.
				SUBSCRIBERS.remove(subscriber);
			}

			@Override
			public void onTimeout(AsyncEvent event) {
				close(subscriber);
			}

			@Override
			public void onError(AsyncEvent event) {
				close(subscriber);
			}

			@Override
			public void onStartAsync(AsyncEvent event) {
			}
		});

		SUBSCRIBERS.add(subscriber);
		// A null executor means none exists yet, or shutdown has run since; either way a new one
		// is created.
		if (executor == null) {
			WebSnapshotService.setStreamShutdown(TrainStreamHub::shutdown);
			executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
				final Thread thread = new Thread(runnable, "RTE-WebMap-Stream");
				thread.setDaemon(true);
				return thread;
			});

			// Initial delay 0, so the new subscriber gets the current snapshot on the first run.
			executor.scheduleWithFixedDelay(TrainStreamHub::pushAll, 0, PUSH_INTERVAL_MS, TimeUnit.MILLISECONDS);
		}

		return true;
	}

	public static int subscriberCount() {
		return SUBSCRIBERS.size();
	}

	/** Completes every open stream and stops the push executor. */
	public static synchronized void shutdown() {
		for (final Subscriber subscriber : SUBSCRIBERS) {
			close(subscriber);
		}

		SUBSCRIBERS.clear();
		if (executor != null) {
			// shutdownNow interrupts a push in progress; executor is reset so a later subscribe
			// starts a fresh one.
			executor.shutdownNow();
			executor = null;
		}
	}

	private static void pushAll() {
		final long now = System.currentTimeMillis();
		for (final Subscriber subscriber : SUBSCRIBERS) {
			try {
				push(subscriber, now);
			} catch (Exception e) {
				// An IOException or any other failure on one subscriber closes only that one; the
				// rest still get their push.
				close(subscriber);
			}
		}
	}

	private static void push(Subscriber subscriber, long now) throws IOException {
		final TrainSnapshot snapshot = TrainSnapshotService.get(subscriber.dimension);
		final StringBuilder output = new StringBuilder();
		// Frames are built only when the snapshot is newer than the last one sent, so each build
		// goes out at most once per subscriber.
		if (snapshot.builtAtMillis() > subscriber.lastSnapshotTime) {
			subscriber.lastSnapshotTime = snapshot.builtAtMillis();
			final List<TrainSnapshot.Train> trains = TrainFrames.select(snapshot, subscriber.box, TrainFrames.MAX_TRAINS);
			// meta compares against sentKeys and is empty when nothing slow-changing changed, in
			// which case the meta event is left out.
			final String meta = TrainFrames.meta(trains, subscriber.sentKeys, subscriber::index);
			if (!meta.isEmpty()) {
				output.append("event: meta\ndata: ").append(meta).append("\n\n");
			}

			output.append("event: positions\ndata: ").append(TrainFrames.positions(trains, snapshot.builtAtMillis(), subscriber::index)).append("\n\n");
		}

		// A comment line is written only when nothing else is pending and 15 s have passed since
		// the last write.
		if (output.isEmpty() && now - subscriber.lastWriteTime >= PING_INTERVAL_MS) {
			output.append(": ping\n\n");
		}

		if (!output.isEmpty()) {
			subscriber.output.write(output.toString().getBytes(StandardCharsets.UTF_8));
			subscriber.output.flush();
			// lastWriteTime only advances after a flushed write, so pings are measured from real
			// output.
			subscriber.lastWriteTime = now;
		}
	}

	private static void close(Subscriber subscriber) {
		SUBSCRIBERS.remove(subscriber);
		try {
			subscriber.context.complete();
		} catch (Exception e) {
			RTE.LOGGER.debug("[WebMap] stream close failed", e);
		}
	}

	private static final class Subscriber {
		private final String dimension;
		private final BoundingBox box;
		private final AsyncContext context;
		private final ServletOutputStream output;
		/**
		 * Per-subscriber state handed to TrainFrames.meta to decide which train metadata must be
		 * resent.
		 */
		private final Map<String, String> sentKeys = new HashMap<>();
		private final Map<String, Integer> indices = new HashMap<>();
		/**
		 * Starts at 0, so the first stored snapshot with a positive build time is always sent.
		 */
		private long lastSnapshotTime;
		private long lastWriteTime;

		private Subscriber(String dimension, BoundingBox box, AsyncContext context, ServletOutputStream output) {
			this.dimension = dimension;
			this.box = box;
			this.context = context;
			this.output = output;
		}

		private int index(String id) {
			// size is read before the insert, so ids are numbered 0, 1, 2 in the order first seen;
			// entries are never removed.
			return indices.computeIfAbsent(id, key -> indices.size());
		}
	}
}
