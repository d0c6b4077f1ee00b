/*
 * Keeps a rolling window of train snapshots and replays it as one JSON document. record thins
 * snapshots to one per sample interval and evicts those older than the retention period, measured
 * from the newest. json filters the kept frames by time, box and route and encodes each one
 * through TrainFrames.
 */
package cn.garvelio.rte.web.core;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 短期列车快照缓存，按采样间隔记录并按保留时长淘汰。 */
public final class TrainHistory {
	public static final long RETENTION_MS = 10 * 60_000L;
	public static final long SAMPLE_INTERVAL_MS = 2_000L;
	public static final int MAX_TRAINS_PER_FRAME = 300;
	private final ArrayDeque<TrainSnapshot> frames = new ArrayDeque<>();

	public synchronized boolean record(TrainSnapshot snapshot) {
		final TrainSnapshot last = frames.peekLast();
		// Rejects a snapshot less than 2 s after the last kept one, and also any snapshot with an
		// earlier timestamp, since its difference is negative.
		if (last != null && snapshot.builtAtMillis() - last.builtAtMillis() < SAMPLE_INTERVAL_MS) {
			return false;
		}
		frames.addLast(snapshot);
		// Age is measured from the incoming snapshot, so that snapshot itself is never evicted.
		while (!frames.isEmpty() && snapshot.builtAtMillis() - frames.peekFirst().builtAtMillis() > RETENTION_MS) {
			frames.removeFirst();
		}
		return true;
	}

	public synchronized int size() {
		return frames.size();
	}

	public synchronized void clear() {
		frames.clear();
	}

	public synchronized String json(BoundingBox box, long since, String routeId) {
		// Numbers and meta keys last for one call only, so the first included frame carries meta
		// for every train it shows. Numbers go 0, 1, 2 in first-seen order, and meta runs before
		// positions in each frame.
		final Map<String, Integer> ids = new HashMap<>();
		final Map<String, String> previousMeta = new HashMap<>();
		final StringBuilder json = new StringBuilder(4096);
		json.append("{\"retention\":").append(RETENTION_MS).append(",\"frames\":[");
		final List<String> metas = new ArrayList<>();
		boolean wroteFrame = false;
		for (TrainSnapshot frame : frames) {
			if (frame.builtAtMillis() < since) {
				continue;
			}
			List<TrainSnapshot.Train> trains = box == null ? frame.trains()
					: TrainFrames.select(frame, box, routeId != null && !routeId.isEmpty()
							? Math.max(MAX_TRAINS_PER_FRAME, frame.trains().size()) : MAX_TRAINS_PER_FRAME);
			if (routeId != null && !routeId.isEmpty()) {
				final List<TrainSnapshot.Train> routed = new ArrayList<>();
				for (TrainSnapshot.Train train : trains) {
					if (routeId.equals(train.routeId())) {
						routed.add(train);
					}
				}
				trains = routed;
			}
			if (trains.size() > MAX_TRAINS_PER_FRAME) {
				trains = trains.subList(0, MAX_TRAINS_PER_FRAME);
			}
			final String meta = TrainFrames.meta(trains, previousMeta,
					id -> ids.computeIfAbsent(id, ignored -> ids.size()));
			if (!meta.isEmpty()) {
				metas.add(meta);
			}
			if (wroteFrame) {
				json.append(',');
			}
			wroteFrame = true;
			json.append(TrainFrames.positions(trains, frame.builtAtMillis(),
					id -> ids.computeIfAbsent(id, ignored -> ids.size())));
		}
		json.append("],\"meta\":[");
		for (int index = 0; index < metas.size(); index++) {
			if (index > 0) {
				json.append(',');
			}
			json.append(metas.get(index));
		}
		return json.append("]}").toString();
	}
}
