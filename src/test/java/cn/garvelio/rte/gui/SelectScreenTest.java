package cn.garvelio.rte.gui;

import cn.garvelio.rte.compat.ItemData;
import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.gui.imgui.ImGuiCompoundCreatorScreen;
import cn.garvelio.rte.gui.imgui.ImGuiSelectScreen;
import cn.garvelio.rte.item.CompoundCreatorLogic;
import cn.garvelio.rte.item.RTEItems;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfEnvironmentVariable;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.core.tool.Angle;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

/** The select screen, opened from the compound creator's rail modifier task: the rail model chosen there, from a resource pack's rail models, is saved into the task in the server's held stack. */
@EnabledIfEnvironmentVariable(named = "DISPLAY", matches = ".+")
class SelectScreenTest {
	@Test
	void theRailModelChosenForARailModifierTaskReachesTheServersStack() {
		MixinHost.run(Inside.class);
	}

	/** The compound creator holding a rail modifier task, for alice on both sides. */
	static void holdCreatorWithRailModifierTask(class_3222 alice) {
		final CompoundCreatorLogic.RailModifierTask task = new CompoundCreatorLogic.RailModifierTask();
		task.rail = RailFactory.newRail(new Position(0, 0, 0), Angle.E, new Position(16, 0, 0), Angle.E, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN);
		for (final net.minecraft.class_1657 player : List.of(alice, class_310.method_1551().field_1724)) {
			final class_1799 stack = new class_1799(RTEItems.compoundCreator());
			final class_2487 tasks = new class_2487();
			tasks.method_10566("0", task.toCompoundTag().data);
			final class_2487 tag = ItemData.getOrCreateTag(stack);
			tag.method_10566(CompoundCreatorLogic.TAG_TASKS, tasks);
			ItemData.setTag(stack, tag);
			player.method_6122(class_1268.field_5808, stack);
		}
	}

	static class Inside implements Runnable {
		@Override
		public void run() {
			File runDir = null;
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				final class_310 client = class_310.method_1551();
				runDir = client.field_1697;
				final Path dir = Files.createTempDirectory("client");
				final Path rails = Files.createDirectories(dir.resolve("resourcepacks/custom/assets/rte/rails"));
				Files.writeString(rails.resolve("viaduct.json"), "{\"rte:viaduct\":{\"name\":\"Viaduct\"}}");
				Files.writeString(dir.resolve("resourcepacks/custom/pack.mcmeta"), "{\"pack\":{\"pack_format\":6}}");
				client.field_1697 = dir.toFile();
				try {
					final class_3222 alice = host.join("alice", 4);
					client.method_1520().method_14445();
					client.method_1520().method_14447(List.of("file/custom"));
					client.method_1521().join();
					holdCreatorWithRailModifierTask(alice);
					client.field_1765 = class_3965.method_17778(new class_243(0, 80, 0), class_2350.field_11036, new class_2338(0, 80, 0));
					RailPathEditorScreenTest.useKey(host);
					assertInstanceOf(ImGuiCompoundCreatorScreen.class, client.field_1755);
					host.tick();
					// the task's Edit button, then the rail editor's Select button opens the select screen of the rail models
					RailPathEditorScreenTest.click(host, 299, 148);
					host.tick();
					RailPathEditorScreenTest.click(host, 198, 96);
					assertInstanceOf(ImGuiSelectScreen.class, client.field_1755);
					host.tick();
					// the pack's model, the list's one row: chosen, it brings the rail editor back (the select window stays on the
					// workspace, over it: a click on the editor's edge brings it to the front), whose Save stores the task
					RailPathEditorScreenTest.click(host, 100, 124);
					assertInstanceOf(ImGuiCompoundCreatorScreen.class, client.field_1755);
					RailPathEditorScreenTest.click(host, 600, 100);
					RailPathEditorScreenTest.click(host, 85, 305);
					host.tick();
					final CompoundCreatorLogic.RailModifierTask task = (CompoundCreatorLogic.RailModifierTask) CompoundCreatorScreenTest.tasks(alice).get(0);
					assertEquals("rte:viaduct", ((RailExtraSupplier) task.rail).getModelKey());
				} finally {
					client.field_1765 = null;
					client.method_1507(null);
					client.method_1520().method_14447(List.of());
					client.method_1521().join();
					host.stop();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				if (runDir != null) {
					class_310.method_1551().field_1697 = runDir;
				}
			}
		}
	}
}
