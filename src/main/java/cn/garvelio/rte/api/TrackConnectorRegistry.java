/*
 * Keeps an insertion-ordered map from connector id to track connector, filled at class load with
 * one built-in connector per rail preset and open to further registrations. Built-in connectors
 * take their id and translation key from the lowercased preset name and hand computation to the
 * shared preset logic; callers read a snapshot list of every registered connector.
 */
package cn.garvelio.rte.api;

import cn.garvelio.rte.data.RailPresets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.mtr.core.data.Rail;

/**
 * 铁轨连接器注册表。
 * <p>
 * 所有内置 {@link RailPresets.Preset} 已自动注册，可通过 {@link #getAll()} 获取所有连接器。
 * 附属可通过 {@link #register(TrackConnector)} 添加自定义的铁轨连接规则。
 */
public final class TrackConnectorRegistry {

	private TrackConnectorRegistry() {
	}

	/**
	 * Iteration yields built-ins in preset declaration order, then custom connectors in
	 * registration order; the public methods touch it only while holding the class lock.
	 */
	private static final Map<String, TrackConnector> CONNECTORS = new LinkedHashMap<>();

	static {
		// 自动注册所有内置预设
		for (final RailPresets.Preset preset : RailPresets.Preset.values()) {
			// Locale.ROOT keeps the lowercased id the same whatever the system's default locale.
			final String id = "rte:" + preset.name().toLowerCase(Locale.ROOT);
			CONNECTORS.put(id, new BuiltinConnector(id, preset));
		}
	}

	/**
	 * 注册一个自定义连接器
	 */
	public static synchronized void register(final TrackConnector connector) {
		if (connector == null || connector.id() == null) {
			throw new IllegalArgumentException("connector and id must not be null");
		}
		// A repeated id replaces the earlier connector, built-ins included, but keeps that entry's
		// original position in iteration order.
		CONNECTORS.put(connector.id(), connector);
	}

	/**
	 * 获取所有已注册的连接器（不可变视图）
	 */
	public static synchronized List<TrackConnector> getAll() {
		// The copy is taken under the lock, so later registrations never appear in a list already
		// returned.
		return Collections.unmodifiableList(new ArrayList<>(CONNECTORS.values()));
	}

	// ============================================================
	//  内置连接器
	// ============================================================

	private static class BuiltinConnector implements TrackConnector {

		private final String id;
		private final RailPresets.Preset preset;

		BuiltinConnector(String id, RailPresets.Preset preset) {
			this.id = id;
			this.preset = preset;
		}

		@Override
		public String id() {
			return id;
		}

		@Override
		public String translationKey() {
			return "gui.rte.rail_preset." + preset.name().toLowerCase(Locale.ROOT);
		}

		@Override
		public RailPresets.PresetResult compute(Rail rail) {
			return RailPresets.compute(rail, preset);
		}
	}

	// ============================================================
	//  公共接口
	// ============================================================

	/**
	 * 铁轨连接器。
	 * <p>
	 * 实现此接口可定义自定义铁轨连接规则。
	 * 内置连接器已在注册表中注册，可随时引用。
	 */
	public interface TrackConnector {

		/** 唯一标识，建议使用 "modid:name" 格式，内置前缀为 "rte:" */
		String id();

		/** 语言文件中的翻译键 */
		String translationKey();

		/**
		 * 计算连接结果。
		 *
		 * @param rail 目标铁轨
		 * @return 计算结果
		 */
		RailPresets.PresetResult compute(Rail rail);
	}
}
