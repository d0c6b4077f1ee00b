/*
 * Stores the compound creator's tasks as NBT inside the held item and reads them back. getTasks
 * turns each stored compound into a SliceTask or RailModifierTask by its type and sorts them by
 * order. Each task writes itself back with toCompoundTag. A slice task holds a width by height
 * grid of Lump cells plus optional Segments, whose grids are resized along with it. Lump turns
 * block states into text and back for storage.
 */
package cn.garvelio.rte.item;

import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.mapping.holder.BlockState;
import cn.garvelio.rte.mapping.holder.CompoundTag;
import cn.garvelio.rte.mapping.holder.ItemStack;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_2248;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.core.serializer.JsonReader;
import org.mtr.core.tool.Angle;
import org.mtr.core.tool.Utilities;
import org.mtr.libraries.com.google.gson.JsonParser;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

/**
 * The compound creator's task list. It lives in the held item under "tasks", one compound per
 * task keyed "0", "1" ..., each with a "type" of "slice" or "rail_modifier".
 */
public final class CompoundCreatorLogic {

	public static final String TAG_TASKS = "tasks";

	private CompoundCreatorLogic() {
	}

	/**
	 * Tasks in their stored order; an item without tasks, or a task of an unknown type, gives
	 * nothing for it.
	 */
	public static List<Task> getTasks(ItemStack stack) {
		final List<Task> tasks = new ArrayList<>();
		final CompoundTag tag = stack.getTag();
		if (tag == null || !tag.contains(TAG_TASKS)) {
			return tasks;
		}
		final CompoundTag tasksTag = tag.getCompound(TAG_TASKS);
		for (String key : tasksTag.getKeys()) {
			final Task task = Task.fromCompoundTag(tasksTag.getCompound(key));
			if (task != null) {
				tasks.add(task);
			}
		}
		// Sorted by the stored order field, not by the key names; the sort is stable, so equal
		// orders keep the key iteration order.
		tasks.sort(Comparator.comparingInt(task -> task.order));
		return tasks;
	}

	public static Task copyTask(Task task) {
		// Anything that is not a SliceTask is cast to RailModifierTask.
		return task instanceof SliceTask sliceTask ? new SliceTask(sliceTask) : new RailModifierTask((RailModifierTask) task);
	}

	public abstract static class Task {
		public String name;
		public int order;

		public abstract CompoundTag toCompoundTag();

		/**
		 * Common fields every task writes; readBase reads the same keys.
		 */
		protected CompoundTag baseTag(String type) {
			final CompoundTag tag = new CompoundTag();
			tag.putString("type", type);
			tag.putString("name", name);
			tag.putInt("order", order);
			return tag;
		}

		protected void readBase(CompoundTag tag) {
			name = tag.getString("name");
			order = tag.getInt("order");
		}

		private static Task fromCompoundTag(CompoundTag tag) {
			return switch (tag.getString("type")) {
				case "slice" -> new SliceTask(tag);
				case "rail_modifier" -> new RailModifierTask(tag);
				default -> null;
			};
		}
	}

	/**
	 * Replaces the clicked rail by one built like the template rail.
	 */
	public static class RailModifierTask extends Task {
		public Rail rail;
		public boolean isOneWay;
		public boolean isReversed;

		public RailModifierTask() {
			name = "Rail Modifier";
			// Default template: a quadratic rail from the origin to 16 blocks east, both ends at
			// Angle.E.
			rail = RailFactory.newRail(new Position(0, 0, 0), Angle.E, new Position(16, 0, 0), Angle.E, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN);
		}

		public RailModifierTask(RailModifierTask other) {
			copyFrom(other);
		}

		public RailModifierTask(CompoundTag tag) {
			// Defaults come first, so a tag without "rail" keeps the default rail.
			this();
			readBase(tag);
			if (tag.contains("rail")) {
				// The rail is stored as a JSON string and rebuilt through the rail's JSON reader.
				rail = new Rail(new JsonReader(JsonParser.parseString(tag.getString("rail"))));
			}
			isOneWay = tag.getBoolean("isOneWay");
			isReversed = tag.getBoolean("isReversed");
		}

		public void copyFrom(RailModifierTask other) {
			name = other.name;
			order = other.order;
			// Deep copy, so editing this task's rail leaves the other task's rail alone.
			rail = copyRail(other.rail);
			isOneWay = other.isOneWay;
			isReversed = other.isReversed;
		}

		/** A deep copy through the rail's own serialised form. */
		public static Rail copyRail(Rail rail) {
			// Serialising to JSON and reading it back gives a new Rail that shares nothing with
			// the source.
			return new Rail(new JsonReader(Utilities.getJsonObjectFromData(rail)));
		}

		@Override
		public CompoundTag toCompoundTag() {
			final CompoundTag tag = baseTag("rail_modifier");
			tag.putString("rail", Utilities.getJsonObjectFromData(rail).toString());
			tag.putBoolean("isOneWay", isOneWay);
			tag.putBoolean("isReversed", isReversed);
			return tag;
		}
	}

	/**
	 * A width by height grid of lumps laid along the rail, row-major with the bottom row first.
	 * Segments, when present, replace the base grid in turn along the rail, repeating every
	 * segmentCycleLength().
	 */
	public static class SliceTask extends Task {
		public int width = 3;
		public int height = 3;
		public List<Lump> lumps = new ArrayList<>();
		public List<Segment> segments = new ArrayList<>();
		public double start;
		/** Null: one section to the rail end. */
		public Double length;
		/** Null: the section is laid once. */
		public Double interval;
		public double increment = 0.5;
		public boolean useYaw = true;
		public boolean usePitch;
		public boolean useRoll;
		public double pierInterval;
		public int pierDepth;

		public SliceTask() {
			name = "Slice";
			// Fills the default 3 by 3 grid with empty cells.
			lumps = emptyLumps(width * height);
		}

		public SliceTask(SliceTask other) {
			copyFrom(other);
		}

		public SliceTask(CompoundTag tag) {
			// Unlike RailModifierTask's tag constructor, this does not call the default
			// constructor; every field is set from the tag.
			readBase(tag);
			// A stored side below 1 reads as 1, so the grid always has at least one cell.
			width = Math.max(1, tag.getInt("width"));
			height = Math.max(1, tag.getInt("height"));
			lumps = readLumps(tag.getCompound("lumps"), width * height);
			final CompoundTag segmentsTag = tag.getCompound("segments");
			// Segments are keyed "0", "1" ..., and reading stops at the first missing key; their
			// grids are read at the base grid's size.
			for (int i = 0; segmentsTag.contains(String.valueOf(i)); i++) {
				final CompoundTag segmentTag = segmentsTag.getCompound(String.valueOf(i));
				segments.add(new Segment(readLumps(segmentTag.getCompound("lumps"), width * height), segmentTag.getDouble("length")));
			}
			start = tag.getDouble("start");
			// A missing key reads back as null, matching toCompoundTag, which skips these keys
			// when they are null.
			length = tag.contains("length") ? tag.getDouble("length") : null;
			interval = tag.contains("interval") ? tag.getDouble("interval") : null;
			increment = tag.getDouble("increment");
			useYaw = tag.getBoolean("useYaw");
			usePitch = tag.getBoolean("usePitch");
			useRoll = tag.getBoolean("useRoll");
			pierInterval = tag.getDouble("pierInterval");
			pierDepth = tag.getInt("pierDepth");
		}

		public void copyFrom(SliceTask other) {
			name = other.name;
			order = other.order;
			width = other.width;
			height = other.height;
			// Lists are new, but Lump.copyFrom keeps the same BlockState objects in the new cells.
			lumps = Lump.copyFrom(other.lumps);
			segments = new ArrayList<>();
			// A null segment list on the source gives an empty list here.
			if (other.segments != null) {
				for (Segment segment : other.segments) {
					segments.add(new Segment(Lump.copyFrom(segment.lumps), segment.length));
				}
			}
			start = other.start;
			length = other.length;
			interval = other.interval;
			increment = other.increment;
			useYaw = other.useYaw;
			usePitch = other.usePitch;
			useRoll = other.useRoll;
			pierInterval = other.pierInterval;
			pierDepth = other.pierDepth;
		}

		public boolean hasSegments() {
			return segments != null && !segments.isEmpty();
		}

		/** Each segment counts at least 0.1, as the ghost preview walks them. */
		public double segmentCycleLength() {
			double cycle = 0;
			if (segments != null) {
				for (Segment segment : segments) {
					// For example lengths 2 and 0 give a cycle of 2 + 0.1 = 2.1.
					cycle += Math.max(0.1, segment.length);
				}
			}
			return cycle;
		}

		/**
		 * The lumps in force at x along the section. x wraps around the cycle, a negative x
		 * counting back from its end; without segments the base grid is used everywhere.
		 */
		public List<Lump> lumpsAt(double x) {
			if (!hasSegments()) {
				return lumps;
			}
			final double cycle = segmentCycleLength();
			// Maps x into [0, cycle): with cycle 2.1, x = -0.5 gives 1.6.
			double position = ((x % cycle) + cycle) % cycle;
			for (Segment segment : segments) {
				final double segmentLength = Math.max(0.1, segment.length);
				// Walks the segments in order, subtracting each length: with lengths 2 and 0
				// (counted as 0.1), x = 2.05 leaves 0.05 after the first and falls in the second.
				if (position < segmentLength) {
					return segment.lumps;
				}
				position -= segmentLength;
			}
			// Fallback when no segment took the position.
			return segments.get(segments.size() - 1).lumps;
		}

		/**
		 * Grows or shrinks every grid about its centre, keeping each lump over the same offset
		 * from the rail. False when a side would drop below 1 or nothing changes.
		 */
		public boolean setWidthAndHeight(int newWidth, int newHeight) {
			if (newWidth < 1 || newHeight < 1 || newWidth == width && newHeight == height) {
				return false;
			}
			// resize reads the current width and height, so both stay old until every grid is
			// resized.
			lumps = resize(lumps, newWidth, newHeight);
			if (segments != null) {
				for (Segment segment : segments) {
					segment.lumps = resize(segment.lumps, newWidth, newHeight);
				}
			}
			width = newWidth;
			height = newHeight;
			return true;
		}

		private List<Lump> resize(List<Lump> source, int newWidth, int newHeight) {
			final List<Lump> result = emptyLumps(newWidth * newHeight);
			// Integer halves keep the centre: 3 to 5 wide gives a shift of 5/2 - 3/2 = 1, moving
			// centre column 1 to new centre 2. Shrinking 3 to 1 gives -1, so only the centre
			// column survives.
			final int shiftX = newWidth / 2 - width / 2;
			final int shiftY = newHeight / 2 - height / 2;
			// Bounded by both the list size and the old cell count, so a list of the wrong length
			// is never read past either.
			for (int i = 0; i < source.size() && i < width * height; i++) {
				final int x = i % width + shiftX;
				final int y = i / width + shiftY;
				// Cells shifted outside the new grid are dropped; new cells stay empty.
				if (x >= 0 && x < newWidth && y >= 0 && y < newHeight) {
					result.set(y * newWidth + x, source.get(i));
				}
			}
			return result;
		}

		@Override
		public CompoundTag toCompoundTag() {
			final CompoundTag tag = baseTag("slice");
			tag.putInt("width", width);
			tag.putInt("height", height);
			// Nested compounds go in through the wrapped tag's method_10566.
			tag.data.method_10566("lumps", writeLumps(lumps).data);
			final CompoundTag segmentsTag = new CompoundTag();
			if (segments != null) {
				for (int i = 0; i < segments.size(); i++) {
					final CompoundTag segmentTag = new CompoundTag();
					segmentTag.putDouble("length", segments.get(i).length);
					segmentTag.data.method_10566("lumps", writeLumps(segments.get(i).lumps).data);
					// Stored under "0", "1" ..., which the reading constructor walks until a key
					// is missing.
					segmentsTag.data.method_10566(String.valueOf(i), segmentTag.data);
				}
			}
			tag.data.method_10566("segments", segmentsTag.data);
			tag.putDouble("start", start);
			if (length != null) {
				tag.putDouble("length", length);
			}
			if (interval != null) {
				tag.putDouble("interval", interval);
			}
			tag.putDouble("increment", increment);
			tag.putBoolean("useYaw", useYaw);
			tag.putBoolean("usePitch", usePitch);
			tag.putBoolean("useRoll", useRoll);
			tag.putDouble("pierInterval", pierInterval);
			tag.putInt("pierDepth", pierDepth);
			return tag;
		}

		private static List<Lump> emptyLumps(int count) {
			final List<Lump> result = new ArrayList<>();
			for (int i = 0; i < count; i++) {
				// Empty cell: no block, replacement allowed.
				result.add(new Lump(null, true));
			}
			return result;
		}

		private static CompoundTag writeLumps(List<Lump> lumps) {
			final CompoundTag tag = new CompoundTag();
			for (int i = 0; i < lumps.size(); i++) {
				final Lump lump = lumps.get(i);
				final CompoundTag lumpTag = new CompoundTag();
				// A cell without a block gets no "state" key and reads back as null.
				if (lump.blockState != null) {
					lumpTag.putString("state", Lump.describeState(lump.blockState));
				}
				lumpTag.putBoolean("replacement", lump.replacement);
				tag.data.method_10566(String.valueOf(i), lumpTag.data);
			}
			return tag;
		}

		/** Always count lumps: missing entries are empty, and a state no longer known reads as empty. */
		private static List<Lump> readLumps(CompoundTag tag, int count) {
			final List<Lump> result = emptyLumps(count);
			// Reads exactly count cells, so extra stored entries are ignored; a state parseState
			// cannot resolve becomes null.
			for (int i = 0; i < count; i++) {
				if (tag.contains(String.valueOf(i))) {
					final CompoundTag lumpTag = tag.getCompound(String.valueOf(i));
					result.set(i, new Lump(lumpTag.contains("state") ? Lump.parseState(lumpTag.getString("state")) : null, lumpTag.getBoolean("replacement")));
				}
			}
			return result;
		}
	}

	public static class Segment {
		public List<Lump> lumps;
		public double length;

		public Segment(List<Lump> lumps, double length) {
			this.lumps = lumps;
			this.length = length;
		}
	}

	/**
	 * One cell of a slice: the block to place (null for none) and whether it may replace a block
	 * that is already there.
	 */
	public static class Lump {
		public BlockState blockState;
		public boolean replacement;

		public Lump(BlockState blockState, boolean replacement) {
			this.blockState = blockState;
			this.replacement = replacement;
		}

		public static List<Lump> copyFrom(List<Lump> source) {
			final List<Lump> result = new ArrayList<>();
			for (Lump lump : source) {
				// New Lump objects, but each BlockState reference is shared with the source.
				result.add(new Lump(lump.blockState, lump.replacement));
			}
			return result;
		}

		/** The block's id with every property, e.g. minecraft:oak_stairs[facing=east,half=bottom]. */
		@SuppressWarnings({"rawtypes", "unchecked"})
		public static String describeState(BlockState state) {
			final class_2248 block = state.data.method_26204();
			final StringBuilder builder = new StringBuilder(class_7923.field_41175.method_10221(block).toString());
			final List<String> properties = new ArrayList<>();
			for (class_2769<?> property : block.method_9595().method_11659()) {
				// Each value goes through its property's own name conversion, in the order the
				// block's state definition lists the properties.
				properties.add(property.method_11899() + "=" + ((class_2769) property).method_11901(state.data.method_11654(property)));
			}
			if (!properties.isEmpty()) {
				// A block with no properties gives just its id, with no brackets.
				builder.append('[').append(String.join(",", properties)).append(']');
			}
			return builder.toString();
		}

		/**
		 * The state describeState wrote. An unknown block gives null; an unknown property or value
		 * keeps that property's default.
		 */
		@SuppressWarnings({"rawtypes", "unchecked"})
		public static BlockState parseState(String text) {
			final int bracket = text.indexOf('[');
			// The id is the text before '[', or all of it; method_12829 gives null for an id that
			// does not parse.
			final class_2960 id = class_2960.method_12829(bracket < 0 ? text.trim() : text.substring(0, bracket).trim());
			if (id == null || !class_7923.field_41175.method_10250(id)) {
				return null;
			}
			final class_2248 block = class_7923.field_41175.method_10223(id);
			class_2680 state = block.method_9564();
			// Properties are read only when the text ends with "]"; otherwise the block's default
			// state is returned.
			if (bracket >= 0 && text.endsWith("]")) {
				for (String entry : text.substring(bracket + 1, text.length() - 1).split(",")) {
					// Split at the first '=' only; an entry without '=' is skipped.
					final String[] pair = entry.split("=", 2);
					final class_2769 property = pair.length == 2 ? block.method_9595().method_11663(pair[0].trim()) : null;
					if (property != null) {
						final class_2680 current = state;
						// current is a final copy because the lambda cannot capture the reassigned
						// state; a value the property cannot parse leaves the state as it was.
						state = (class_2680) property.method_11900(pair[1].trim()).map(value -> current.method_11657(property, (Comparable) value)).orElse(current);
					}
				}
			}
			return new BlockState(state);
		}
	}
}
