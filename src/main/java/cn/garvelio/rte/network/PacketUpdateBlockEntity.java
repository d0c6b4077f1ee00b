/*
 * Carries one block entity's position and its tag, held as a string, from client to server so the
 * server can apply the edit to an eye-candy or direct-node block entity. The client constructor
 * has the entity write itself into a tag. `write` sends the position as a long, a flag, and then
 * the string only when the flag is set, and the reader constructor reads them back in that order.
 * The server handles the packet on its own thread: it checks edit permission, rebuilds the tag,
 * loads it into the entity, and for eye candy brings the block state's LEVEL in line with the
 * entity's light level.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.block.BlockDirectNode;
import cn.garvelio.rte.block.BlockEyeCandy;
import cn.garvelio.rte.bridge.network.RteClientNetwork;
import cn.garvelio.rte.bridge.network.RtePacket;
import cn.garvelio.rte.bridge.network.RtePacketReader;
import cn.garvelio.rte.bridge.network.RtePacketWriter;
import cn.garvelio.rte.compat.McCompat;
import cn.garvelio.rte.mapping.holder.BlockPos;
import cn.garvelio.rte.mapping.holder.BlockState;
import cn.garvelio.rte.mapping.holder.CompoundTag;
import cn.garvelio.rte.mapping.mapper.BlockEntityExtension;
import cn.garvelio.rte.util.RailEditPermission;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2522;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class PacketUpdateBlockEntity extends RtePacket {

	private final BlockPos pos;
	private final boolean hasTag;
	private final String tagString;

	public PacketUpdateBlockEntity(RtePacketReader receiver) {
		pos = BlockPos.fromLong(receiver.readLong());
		hasTag = receiver.readBoolean();
		// When the flag is false no string follows in the stream, so the read must stop after the
		// boolean to match `write`.
		tagString = hasTag ? receiver.readString() : "";
	}

	public PacketUpdateBlockEntity(BlockEntityExtension blockEntity) {
		final CompoundTag compoundTag = new CompoundTag();
		blockEntity.writeCompoundTag(compoundTag);
		pos = new BlockPos(blockEntity.method_11016());
		// `hasTag` comes from this check on the written tag, and it decides whether `write` sends
		// the string at all.
		hasTag = !compoundTag.data.method_33133();
		tagString = hasTag ? compoundTag.data.toString() : "";
	}

	@Override
	protected void write(RtePacketWriter sender) {
		sender.writeLong(pos.asLong());
		sender.writeBoolean(hasTag);
		if (hasTag) sender.writeString(tagString);
	}

	@Override
	protected void handleServer(MinecraftServer server, class_3222 player) {
		server.execute(() -> {
			// Permission is checked at the block's horizontal centre (x + 0.5, z + 0.5); a null
			// player is rejected and logged like any refusal.
			if (player == null || !RailEditPermission.allowed(player, pos.getX() + 0.5d, pos.getY(), pos.getZ() + 0.5d)) {
				RailEditPermission.logRejected("PacketUpdateBlockEntity", player);
				return;
			}
			final class_2586 blockEntity = McCompat.serverLevel(player).method_8321(new class_2338(pos.getX(), pos.getY(), pos.getZ()));
			// Only these two block entity types are edited; any other entity, or none, ends
			// handling with the world unchanged.
			if (!(blockEntity instanceof BlockEyeCandy.BlockEntityEyeCandy) && !(blockEntity instanceof BlockDirectNode.BlockEntityDirectNode)) {
				return;
			}
			final class_2487 nativeTag;
			try {
				// A string that fails to parse drops the packet without a log; with no flag an
				// empty tag is used, so the entity still reads a tag.
				nativeTag = hasTag ? class_2522.method_10718(tagString) : new class_2487();
			} catch (Exception ignored) {
				return;
			}
			if (blockEntity instanceof BlockEyeCandy.BlockEntityEyeCandy eyeCandy) {
				eyeCandy.readCompoundTag(new CompoundTag(nativeTag));
				final BlockState state = eyeCandy.getCachedState2();
				// The block state is rewritten only when the entity's light level differs from
				// LEVEL; for example, entity level 12 against state level 0 sets the state to 12,
				// while 12 against 12 writes nothing.
				if (state != null && state.data.method_26204() instanceof BlockEyeCandy) {
					final int newLightLevel = eyeCandy.getLightLevel();
					final int oldLightLevel = (Integer) state.data.method_11654((class_2769) BlockEyeCandy.LEVEL.data);
					if (newLightLevel != oldLightLevel) {
						McCompat.serverLevel(player).method_8652(new class_2338(pos.getX(), pos.getY(), pos.getZ()), (class_2680) state.data.method_11657((class_2769) BlockEyeCandy.LEVEL.data, newLightLevel), 2);
					}
				}
			} else if (blockEntity instanceof BlockDirectNode.BlockEntityDirectNode directNode) {
				directNode.readCompoundTag(new CompoundTag(nativeTag));
			}
			blockEntity.method_5431();
			// The entity's current state is passed as both the old and the new state, so this
			// signals an update without changing the block.
			McCompat.serverLevel(player).method_8413(blockEntity.method_11016(), blockEntity.method_11010(), blockEntity.method_11010(), 3);
		});
	}

	public static void sendUpdateC2S(BlockEntityExtension blockEntity) {
		RteClientNetwork.sendToServer(new PacketUpdateBlockEntity(blockEntity));
	}
}
