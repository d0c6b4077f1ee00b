// Stand-in for the catenary addon's node block (BlockNodeBase): a block whose block entity keeps the wire anchor
// offset, saved with the block entity's data; IS_CONNECTED tells whether a wire is attached. Setting it makes its entity.
package top.mcmtr.mod.blocks;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2343;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_4970;
import net.minecraft.class_7225;
import top.mcmtr.core.data.OffsetPosition;

public class BlockNodeBase extends class_2248 implements class_2343 {
	public static final class_2746 IS_CONNECTED = class_2746.method_11825("is_connected");

	public BlockNodeBase(class_4970.class_2251 settings) {
		super(settings);
		method_9590(method_9564().method_11657(IS_CONNECTED, false));
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(IS_CONNECTED);
	}

	@Override
	public class_2586 method_10123(class_2338 pos, class_2680 state) {
		return new BlockNodeBaseEntity(null, pos, state);
	}

	public static class BlockNodeBaseEntity extends net.minecraft.class_2586 {
		private OffsetPosition offsetPosition = new OffsetPosition(0, 0, 0);

		public BlockNodeBaseEntity(class_2591<?> type, class_2338 pos, class_2680 state) {
			super(type, pos, state);
		}

		/** The block's position, by the name the addon's mapping layer gives it. */
		public class_2338 getPos2() {
			return method_11016();
		}

		public OffsetPosition getOffsetPosition() {
			return offsetPosition;
		}

		public void setOffsetPosition(OffsetPosition offsetPosition) {
			this.offsetPosition = offsetPosition;
		}

		public void readCompoundTag(class_2487 tag) {
			offsetPosition = new OffsetPosition(tag.method_10574("offset_x"), tag.method_10574("offset_y"), tag.method_10574("offset_z"));
		}

		public void writeCompoundTag(class_2487 tag) {
			tag.method_10549("offset_x", offsetPosition.x());
			tag.method_10549("offset_y", offsetPosition.y());
			tag.method_10549("offset_z", offsetPosition.z());
		}

		@Override
		protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
			readCompoundTag(nbt);
		}

		@Override
		protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {
			writeCompoundTag(nbt);
		}
	}
}
