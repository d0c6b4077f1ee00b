package cn.garvelio.rte.gui;

import cn.garvelio.rte.client.gui.SliceTaskCanvasScreen;
import cn.garvelio.rte.gui.imgui.ImGuiCompoundCreatorScreen;
import cn.garvelio.rte.item.CompoundCreatorLogic;
import cn.garvelio.rte.item.RTEItems;
import cn.garvelio.rte.mapping.holder.ItemStack;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfEnvironmentVariable;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import java.nio.file.Files;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

/** The compound creator used in the air opens its editor in the client's window; a slice task added there and widened in the slice editor is kept in the server's held stack, and a widening left with Back is not. */
@EnabledIfEnvironmentVariable(named = "DISPLAY", matches = ".+")
class CompoundCreatorScreenTest {
	@Test
	void useKeyInTheAirOpensTheEditorWhoseSliceTaskIsEditedIntoTheServersStack() {
		MixinHost.run(Inside.class);
	}

	static List<CompoundCreatorLogic.Task> tasks(class_3222 player) {
		return CompoundCreatorLogic.getTasks(new ItemStack(player.method_6047()));
	}

	static class Inside implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				final class_310 client = class_310.method_1551();
				try {
					final class_3222 alice = host.join("alice", 4);
					alice.method_6122(class_1268.field_5808, new class_1799(RTEItems.compoundCreator()));
					client.field_1724.method_6122(class_1268.field_5808, new class_1799(RTEItems.compoundCreator()));
					client.field_1765 = class_3965.method_17778(new class_243(0, 80, 0), class_2350.field_11036, new class_2338(0, 80, 0));
					RailPathEditorScreenTest.useKey(host);
					assertInstanceOf(ImGuiCompoundCreatorScreen.class, client.field_1755);
					host.tick();
					// + and, in its menu, Slice: the new task reaches the server's stack
					RailPathEditorScreenTest.click(host, 75, 113);
					host.tick();
					RailPathEditorScreenTest.click(host, 100, 127);
					host.tick();
					assertInstanceOf(CompoundCreatorLogic.SliceTask.class, tasks(alice).get(0));
					// its Edit button opens the slice editor, where +W widens the slice by two, and Save brings the editor back
					RailPathEditorScreenTest.click(host, 299, 148);
					assertInstanceOf(SliceTaskCanvasScreen.class, client.field_1755);
					host.tick();
					RailPathEditorScreenTest.click(host, 28, 119);
					RailPathEditorScreenTest.click(host, 35, 311);
					assertInstanceOf(ImGuiCompoundCreatorScreen.class, client.field_1755);
					host.tick();
					assertEquals(1, tasks(alice).size());
					assertEquals(5, ((CompoundCreatorLogic.SliceTask) tasks(alice).get(0)).width);
					// edited again and left with Back, the slice keeps its width
					RailPathEditorScreenTest.click(host, 299, 148);
					host.tick();
					RailPathEditorScreenTest.click(host, 28, 119);
					RailPathEditorScreenTest.click(host, 85, 311);
					assertInstanceOf(ImGuiCompoundCreatorScreen.class, client.field_1755);
					host.tick();
					assertEquals(5, ((CompoundCreatorLogic.SliceTask) tasks(alice).get(0)).width);
				} finally {
					client.field_1765 = null;
					client.method_1507(null);
					host.stop();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
