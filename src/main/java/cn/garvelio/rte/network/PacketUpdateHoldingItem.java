/*
 * Sends the tag of the item in one of the client's hands to the server, which merges selected
 * parts of it into its own stack in the same hand. The client constructor copies the stack's tag,
 * adds the block entity data under `ItemData.BLOCK_ENTITY_TAG`, and keeps the result as a string.
 * The server does not replace the whole tag. It copies the rail brush, `tasks`, eye-candy block
 * entity data and tool keys. When no tag arrives it strips those same keys and removes the tag if
 * nothing is left.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.bridge.network.RtePacket;
import cn.garvelio.rte.bridge.network.RtePacketReader;
import cn.garvelio.rte.bridge.network.RtePacketWriter;
import cn.garvelio.rte.compat.ItemData;
import cn.garvelio.rte.item.BlockItemEyeCandy;
import cn.garvelio.rte.mapping.holder.ClientPlayerEntity;
import cn.garvelio.rte.mapping.holder.CompoundTag;
import cn.garvelio.rte.mapping.holder.Hand;
import cn.garvelio.rte.mapping.holder.ItemStack;
import cn.garvelio.rte.mapping.holder.MinecraftClient;

import java.util.ArrayList;

import net.minecraft.class_1268;
import net.minecraft.class_2487;
import net.minecraft.class_2522;
import net.minecraft.class_3222;
import net.minecraft.class_9279;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

public class PacketUpdateHoldingItem extends RtePacket {

	private final boolean isMainHand;
	private final boolean hasTag;
	private final String tagString;

	public PacketUpdateHoldingItem(RtePacketReader receiver) {
		isMainHand = receiver.readBoolean();
		hasTag = receiver.readBoolean();
		// No string follows a false flag, so this read keeps the order used by `write`.
		tagString = hasTag ? receiver.readString() : "";
	}

	public PacketUpdateHoldingItem(Hand hand) {
		isMainHand = hand == Hand.MAIN_HAND;
		final ClientPlayerEntity player = MinecraftClient.getInstance().getPlayerMapped();
		// With no client player the stack is empty, so both tags stay null and the packet carries
		// no tag.
		final ItemStack itemStack = player == null ? ItemStack.getEmptyMapped() : player.getStackInHand(hand);
		final CompoundTag compoundTag = itemStack.isEmpty() ? null : itemStack.getTag();
		// The block entity data (the eye candy's choices) has its own component: it travels under its key in the tag.
		final class_2487 blockEntityTag = itemStack.isEmpty() ? null : ItemData.getTagElement(itemStack.data, ItemData.BLOCK_ENTITY_TAG);
		final class_2487 tag = compoundTag == null ? new class_2487() : compoundTag.data.method_10553();
		if (blockEntityTag != null) tag.method_10566(ItemData.BLOCK_ENTITY_TAG, blockEntityTag);
		hasTag = !tag.method_33133();
		tagString = hasTag ? tag.toString() : "";
	}

	@Override
	protected void write(RtePacketWriter sender) {
		sender.writeBoolean(isMainHand);
		sender.writeBoolean(hasTag);
		if (hasTag) sender.writeString(tagString);
	}

	@Override
	protected void handleServer(MinecraftServer server, class_3222 player) {
		server.execute(() -> {
			// The edit goes to whatever the server's player holds in the named hand; an empty hand
			// ends handling with no change.
			final ItemStack itemStack = new ItemStack(player.method_5998(isMainHand ? class_1268.field_5808 : class_1268.field_5810));
			if (itemStack.isEmpty()) return;
			try {
				if (hasTag) {
					final class_2487 incoming = class_2522.method_10718(tagString);
					final class_2487 existing = ItemData.getOrCreateTag(itemStack.data);
					// The rail brush is accepted under either key name but always stored as
					// "RteRailBrush"; when both are present the "RteRailBrush" value wins.
					if (incoming.method_10545("RteRailBrush") || incoming.method_10545("NTERailBrush")) {
						existing.method_10566("RteRailBrush", incoming.method_10545("RteRailBrush") ? incoming.method_10562("RteRailBrush") : incoming.method_10562("NTERailBrush"));
					}
					// The whole `tasks` compound replaces the server's copy instead of merging
					// into it.
					if (incoming.method_10545("tasks")) {
						existing.method_10566("tasks", incoming.method_10562("tasks"));
					}
					// Only the eye candy's screen edits block entity data on a held item.
					if (incoming.method_10545(ItemData.BLOCK_ENTITY_TAG) && itemStack.data.method_7909() instanceof BlockItemEyeCandy) {
						itemStack.data.method_57379(class_9334.field_49611, class_9279.method_57456(incoming.method_10562(ItemData.BLOCK_ENTITY_TAG)));
					}
					copyToolKeys(incoming, existing);
				} else {
					// With no incoming tag, the brush under both names, `tasks` and every tool key
					// are removed; passing an empty tag to `copyToolKeys` deletes the tool keys
					// and adds none.
					final class_2487 existing = ItemData.getTag(itemStack.data);
					if (existing != null) {
						existing.method_10551("RteRailBrush");
						existing.method_10551("NTERailBrush");
						existing.method_10551("tasks");
						copyToolKeys(new class_2487(), existing);
						// A tag left with no keys is taken off the stack entirely.
						if (existing.method_33133()) {
							ItemData.setTag(itemStack.data, null);
						}
					}
				}
			} catch (Exception exception) {
				// Any failure is logged, and steps completed before it stay applied to the stack.
				RTE.LOGGER.error("Failed updating holding item NBT", exception);
			}
		});
	}

	/**
	 * RoutePathCreator (rte_*) and RailPathEditor (start, end) keep their state in the held stack, edited on the
	 * client: the server's stack takes the client's values and drops the keys the client no longer has.
	 */
	private static void copyToolKeys(class_2487 incoming, class_2487 existing) {
		// The filtering works on a copy so the incoming tag itself keeps all its keys.
		final class_2487 tools = incoming.method_10553();
		// The key set is copied into a list before the loop, so removing keys does not alter the
		// set being iterated.
		for (final String key : new ArrayList<>(tools.method_10541())) {
			if (!isToolKey(key)) tools.method_10551(key);
		}
		for (final String key : new ArrayList<>(existing.method_10541())) {
			if (isToolKey(key)) existing.method_10551(key);
		}
		// For example, existing {rte_a, start, foo} with incoming {rte_b, bar} ends as {foo,
		// rte_b}: the old tool keys go, the non-tool key stays, and bar is filtered out.
		existing.method_10543(tools);
	}

	private static boolean isToolKey(String key) {
		// Any key with the "rte_" prefix counts as a tool key, along with the exact names "start"
		// and "end".
		return key.startsWith("rte_") || key.equals("start") || key.equals("end");
	}
}
