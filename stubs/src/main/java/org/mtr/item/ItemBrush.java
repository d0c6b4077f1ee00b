// Stand-in for the host rail mod's ItemBrush: the brush item that carries a rail style in its custom data ("style", a
// rail style id), to paint onto rails. Used on a rail node it paints the rails ending at that node with its style, on the
// server's simulator (the click is taken on both sides, the brush with no style leaves the rails as they are); used in
// the air it does what any item does (the mod hooks that use).
package org.mtr.item;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_9279;
import net.minecraft.class_9334;
import org.mtr.MTR;
import org.mtr.block.BlockNode;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.simulation.Simulator;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

public class ItemBrush extends class_1792 {

	public ItemBrush(class_1793 settings) {
		super(settings);
	}

	@Override
	public class_1269 method_7884(class_1838 context) {
		final class_1937 world = context.method_8045();
		if (!(world.method_8320(context.method_8037()).method_26204() instanceof BlockNode)) {
			return class_1269.field_5811;
		}
		final class_9279 data = context.method_8041().method_57824(class_9334.field_49628);
		final class_2487 tag = data == null ? null : data.method_57463();
		final Simulator simulator = world.method_8608() ? null : MTR.getSimulator(world);
		if (tag != null && tag.method_10545("style") && simulator != null) {
			final ObjectArrayList<String> styles = ObjectArrayList.of(tag.method_10558("style"));
			final Position position = MTR.blockPosToPosition(context.method_8037());
			simulator.run(() -> {
				final ObjectArrayList<Rail> painted = new ObjectArrayList<>();
				simulator.rails.removeIf(rail -> (rail.getPosition1().equals(position) || rail.getPosition2().equals(position)) && painted.add(Rail.copy(rail, styles)));
				simulator.rails.addAll(painted);
				simulator.sync();
			});
		}
		return class_1269.field_5812;
	}

	@Override
	public class_1271<class_1799> method_7836(class_1937 world, class_1657 player, class_1268 hand) {
		return super.method_7836(world, player, hand);
	}
}
