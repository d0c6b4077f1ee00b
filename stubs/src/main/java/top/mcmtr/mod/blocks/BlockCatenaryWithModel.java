// Stand-in for the catenary addon's model node block (BlockCatenaryWithModel): a node drawn with a model, whose block
// entity also keeps the model's rotation; the block faces a horizontal direction.
package top.mcmtr.mod.blocks;

import net.minecraft.class_2338;
import net.minecraft.class_2248;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2753;
import net.minecraft.class_4970;
import top.mcmtr.core.data.OffsetPosition;

public class BlockCatenaryWithModel extends BlockNodeBase {
	public static final class_2753 FACING = class_2741.field_12481;

	public BlockCatenaryWithModel(class_4970.class_2251 settings) {
		super(settings);
		method_9590(method_9564().method_11657(FACING, class_2350.field_11043));
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(IS_CONNECTED, FACING);
	}

	@Override
	public class_2586 method_10123(class_2338 pos, class_2680 state) {
		return top.mcmtr.mod.Init.CATENARY_WITH_MODEL.method_11032(pos, state);
	}

	public static class BlockCatenaryWithModelEntity extends BlockNodeBaseEntity {
		private OffsetPosition rotation = new OffsetPosition(0, 0, 0);

		public BlockCatenaryWithModelEntity(class_2591<?> type, class_2338 pos, class_2680 state) {
			super(type, pos, state);
		}

		public OffsetPosition getRotation() {
			return rotation;
		}

		public void setOffsetPosition(OffsetPosition offsetPosition, OffsetPosition rotation) {
			setOffsetPosition(offsetPosition);
			this.rotation = rotation;
		}

		@Override
		public void readCompoundTag(class_2487 tag) {
			super.readCompoundTag(tag);
			rotation = new OffsetPosition(tag.method_10574("rotation_x"), tag.method_10574("rotation_y"), tag.method_10574("rotation_z"));
		}

		@Override
		public void writeCompoundTag(class_2487 tag) {
			super.writeCompoundTag(tag);
			tag.method_10549("rotation_x", rotation.x());
			tag.method_10549("rotation_y", rotation.y());
			tag.method_10549("rotation_z", rotation.z());
		}
	}
}
