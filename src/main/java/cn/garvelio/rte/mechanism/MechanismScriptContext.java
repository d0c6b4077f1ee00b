/*
 * Binds one mechanism's script to its level. It buffers incoming events and named timers under the
 * instance lock, holds the latest sync payload, and routes state, logging and errors to the
 * mechanism and the runtime. Callers queue events as they happen. drainEvents first turns every
 * due timer into a timer event, then hands over the whole batch and clears it.
 */
package cn.garvelio.rte.mechanism;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.scripting.AbstractScriptContext;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class MechanismScriptContext extends AbstractScriptContext {
	public static final int SYNC_MAX_BYTES = 4096;
	public static final long SYNC_INTERVAL_MILLIS = 100;
	private static final int EVENT_QUEUE_LIMIT = 256;

	public final RailScriptRuntime.LevelState level;
	public final Mechanism mechanism;
	public final MechanismWrapper wrapper;

	public boolean restored;
	public boolean alive = true;

	//脚本事件队列与定时器
	private final List<MechanismEventInfo> events = new ArrayList<>();
	private final List<long[]> timerDue = new ArrayList<>();
	private final List<String> timerNames = new ArrayList<>();

	//ctx.sync 待发送数据与上次发送记录
	public volatile String pendingSync;
	public volatile String lastSync = "";
	public long lastSyncMillis;

	public volatile String savedStateJson;

	public MechanismScriptContext(RailScriptRuntime.LevelState level, Mechanism mechanism) {
		this.level = level;
		this.mechanism = mechanism;
		this.wrapper = new MechanismWrapper(level, mechanism, this);
	}

	public synchronized void queue(MechanismEventInfo event) {
		// Once 256 events are pending, further events are dropped without any error.
		if (events.size() < EVENT_QUEUE_LIMIT) {
			events.add(event);
		}
	}

	//收事件前先把到期定时器转为timer事件
	public synchronized List<MechanismEventInfo> drainEvents(long nowMillis) {
		// Walking backwards lets remove(i) run without shifting the indexes still to be visited,
		// and timerDue and timerNames stay index-aligned because they are removed together.
		for (int i = timerDue.size() - 1; i >= 0; i--) {
			if (timerDue.get(i)[0] <= nowMillis) {
				final MechanismEventInfo event = new MechanismEventInfo("timer");
				event.timer = timerNames.get(i);
				events.add(event);
				timerDue.remove(i);
				timerNames.remove(i);
			}
		}
		final List<MechanismEventInfo> drained = new ArrayList<>(events);
		events.clear();
		return drained;
	}

	//登记命名定时器：给定毫秒后触发timer事件
	public synchronized void after(long millis, String name) {
		// Once 256 timers are pending, new ones are ignored, and a negative delay is clamped so
		// the timer fires on the next drain.
		if (timerDue.size() >= EVENT_QUEUE_LIMIT) {
			return;
		}
		timerDue.add(new long[]{System.currentTimeMillis() + Math.max(0, millis)});
		timerNames.add(name == null ? "" : name);
	}

	//ctx.sync：超出上限则报错，否则覆盖待发送数据
	public void sync(Object value) {
		final String text = value == null ? "" : value.toString();
		// The limit counts UTF-8 bytes, not characters: 2000 two-byte characters (4000 bytes)
		// pass, but 1400 three-byte characters (4200 bytes) are rejected.
		if (text.getBytes(StandardCharsets.UTF_8).length > SYNC_MAX_BYTES) {
			reportError("ctx.sync payload exceeds 4096 bytes", -1);
			return;
		}
		// Only the last value before a send survives, because each call overwrites the one before
		// it.
		pendingSync = text;
	}

	public String savedState() {
		return mechanism.stateJson;
	}

	//持久化写入（256KB上限）
	public void storeState(String json) {
		// A null or oversized state is ignored without any error report, unlike in sync.
		if (json != null && json.getBytes(StandardCharsets.UTF_8).length <= 262144) {
			mechanism.stateJson = json;
		}
	}

	public void reportError(String message, int line) {
		level.runtime.reportRuntimeError(mechanism.scriptId, line, message);
	}

	public long now() {
		return System.currentTimeMillis();
	}

	public void log(Object message) {
		RTE.LOGGER.info("[RailScript:{}] {}", mechanism.group, message);
	}

	@Override
	public void renderFunctionFinished() {
	}

	@Override
	public Object getWrapperObject() {
		return wrapper;
	}

	@Override
	public boolean isBearerAlive() {
		return alive;
	}
}
