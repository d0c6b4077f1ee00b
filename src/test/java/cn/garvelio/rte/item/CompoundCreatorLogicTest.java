/*
 * Unit tests of CompoundCreatorLogic that need no running host. They check how a slice task picks
 * its lumps along a rail from repeating segments, and how tasks survive being written into an item
 * stack's data and read back. They also check how resizing a slice's grid keeps a filled lump over
 * the same offset, and how block states are written as text and parsed back. Each test builds its
 * own tasks; the only field they share is STONE.
 */
package cn.garvelio.rte.item;

import cn.garvelio.rte.mapping.holder.BlockState;
import cn.garvelio.rte.mapping.holder.CompoundTag;
import cn.garvelio.rte.mapping.holder.ItemStack;

import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2350;
import net.minecraft.class_2510;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CompoundCreatorLogicTest {

	/**
	 * Comparisons go through .data with assertSame, so a read-back state must be the very same
	 * state object and not just an equal one.
	 */
	private static final BlockState STONE = new BlockState(class_2246.field_10340.method_9564());

	@Test
	void segmentsTakeTurnsAlongTheRailAndWrap() {
		final CompoundCreatorLogic.SliceTask task = new CompoundCreatorLogic.SliceTask();
		assertSame(task.lumps, task.lumpsAt(42), "without segments the base grid is used everywhere");
		task.segments.add(new CompoundCreatorLogic.Segment(CompoundCreatorLogic.Lump.copyFrom(task.lumps), 3));
		task.segments.add(new CompoundCreatorLogic.Segment(CompoundCreatorLogic.Lump.copyFrom(task.lumps), 5));
		final List<CompoundCreatorLogic.Lump> a = task.segments.get(0).lumps;
		final List<CompoundCreatorLogic.Lump> b = task.segments.get(1).lumps;
		// The cycle is the sum of the segment lengths: 3 + 5 = 8.
		assertEquals(8, task.segmentCycleLength());
		// Positions are taken modulo 8. From 0 up to just below 3 falls in a, and from 3 up to
		// just below 8 falls in b. 8 wraps to 0, giving a, and -1 wraps to 7, giving b.
		assertSame(a, task.lumpsAt(0));
		assertSame(a, task.lumpsAt(2.9));
		assertSame(b, task.lumpsAt(3));
		assertSame(b, task.lumpsAt(7.9));
		assertSame(a, task.lumpsAt(8));
		assertSame(b, task.lumpsAt(-1));
	}

	@Test
	void tasksRoundTripThroughTheHeldItem() {
		final CompoundCreatorLogic.SliceTask slice = new CompoundCreatorLogic.SliceTask();
		slice.name = "deck";
		slice.length = 10.0;
		slice.pierInterval = 8;
		slice.pierDepth = 20;
		slice.lumps.get(4).blockState = STONE;
		slice.lumps.get(4).replacement = false;
		slice.segments.add(new CompoundCreatorLogic.Segment(CompoundCreatorLogic.Lump.copyFrom(slice.lumps), 3));
		final CompoundCreatorLogic.RailModifierTask modifier = new CompoundCreatorLogic.RailModifierTask();
		modifier.isOneWay = true;

		// Stored as the compound creator screen stores them: "tasks" -> "0", "1" ... in the item's data.
		final ItemStack stack = new ItemStack(new class_1799(new class_1792(new class_1792.class_1793())));
		final CompoundTag tasksTag = new CompoundTag();
		// Keys "0" and "1" follow this list, and the asserts below expect getTasks to return the
		// modifier first.
		final List<CompoundCreatorLogic.Task> tasks = List.of(modifier, slice);
		for (int i = 0; i < tasks.size(); i++) {
			tasks.get(i).order = i;
			tasksTag.data.method_10566(String.valueOf(i), tasks.get(i).toCompoundTag().data);
		}
		stack.getOrCreateTag().data.method_10566(CompoundCreatorLogic.TAG_TASKS, tasksTag.data);

		final List<CompoundCreatorLogic.Task> read = CompoundCreatorLogic.getTasks(stack);
		assertEquals(2, read.size());
		final CompoundCreatorLogic.RailModifierTask readModifier = (CompoundCreatorLogic.RailModifierTask) read.get(0);
		assertTrue(readModifier.isOneWay);
		assertFalse(readModifier.isReversed);
		assertEquals(modifier.rail.getHexId(), readModifier.rail.getHexId());
		final CompoundCreatorLogic.SliceTask readSlice = (CompoundCreatorLogic.SliceTask) read.get(1);
		assertEquals("deck", readSlice.name);
		assertEquals(10.0, readSlice.length);
		// interval was never set, so it must read back as null.
		assertNull(readSlice.interval);
		assertEquals(8, readSlice.pierInterval);
		assertEquals(20, readSlice.pierDepth);
		assertSame(STONE.data, readSlice.lumps.get(4).blockState.data);
		assertFalse(readSlice.lumps.get(4).replacement);
		// Lump 0 was left empty and must stay null after the round trip.
		assertNull(readSlice.lumps.get(0).blockState);
		assertEquals(1, readSlice.segments.size());
		assertEquals(3, readSlice.segments.get(0).length);
		assertSame(STONE.data, readSlice.segments.get(0).lumps.get(4).blockState.data);

		final CompoundCreatorLogic.SliceTask copy = (CompoundCreatorLogic.SliceTask) CompoundCreatorLogic.copyTask(readSlice);
		copy.lumps.get(4).blockState = null;
		assertSame(STONE.data, readSlice.lumps.get(4).blockState.data, "a copied task does not share its lumps");
		// A stack with no tasks data gives an empty list.
		assertTrue(CompoundCreatorLogic.getTasks(new ItemStack(new class_1799(new class_1792(new class_1792.class_1793())))).isEmpty());
	}

	@Test
	void resizingKeepsEachLumpOverItsOffsetFromTheRail() {
		final CompoundCreatorLogic.SliceTask task = new CompoundCreatorLogic.SliceTask();
		task.lumps.get(4).blockState = STONE;
		// In a 5-wide, 3-high grid of 15 lumps, the centre is index 7 whether rows or columns come
		// first: 1*5+2 and 2*3+1 both give 7.
		assertTrue(task.setWidthAndHeight(5, 3));
		assertEquals(15, task.lumps.size());
		assertSame(STONE, task.lumps.get(7).blockState, "the centre stays the centre");
		// Asking for the current size again returns false, and a zero width is refused.
		assertFalse(task.setWidthAndHeight(5, 3));
		assertFalse(task.setWidthAndHeight(0, 3));
		// At 1 by 1 only the centre lump is left, at index 0, and it still holds STONE.
		assertTrue(task.setWidthAndHeight(1, 1));
		assertSame(STONE, task.lumps.get(0).blockState);
	}

	@Test
	void blockStatesAreNamedWithTheirPropertiesAndReadBack() {
		final BlockState stairs = new BlockState(class_2246.field_10563.method_9564()
				.method_11657(class_2510.field_11571, class_2350.field_11034)
				.method_11657(class_2510.field_11573, true));
		final String described = CompoundCreatorLogic.Lump.describeState(stairs);
		assertTrue(described.contains("facing=east") && described.contains("waterlogged=true"), described);
		// Parsing the described text gives back the same state object, so all property values
		// survived.
		assertSame(stairs.data, CompoundCreatorLogic.Lump.parseState(described).data);
		// An unknown value keeps that property's default; the other properties are still read.
		assertSame(class_2246.field_10563.method_9564().method_11657(class_2510.field_11573, true),
				CompoundCreatorLogic.Lump.parseState(described.replace("facing=east", "facing=sideways")).data);
		// An unknown block id yields null.
		assertNull(CompoundCreatorLogic.Lump.parseState("minecraft:no_such_block"));
	}
}
