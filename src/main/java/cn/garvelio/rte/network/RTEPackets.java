/*
 * Registers the RTE packet types with RteNetwork and hooks player joins to push the initial
 * server-to-client packets. Each registration pairs a packet class with a constructor reference
 * that decodes it from a reader. Two join listeners send the version check and the rail script
 * sources to every new player. A small helper sends the compound creator screen packet to one
 * player.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.bridge.network.RteNetwork;
import cn.garvelio.rte.mapping.holder.Hand;

import net.minecraft.class_3222;

public class RTEPackets {
	public static void init() {
		// in PacketVehiclePath and PacketVersionCheck, the only one-argument constructor takes an
		// RtePacketReader, so those references point at the decoding constructors.
		RteNetwork.register(PacketUpdateRail.class, PacketUpdateRail::new);
		RteNetwork.register(PacketSetDepotRailRule.class, PacketSetDepotRailRule::new);
		RteNetwork.register(PacketRequestRoutePathColors.class, PacketRequestRoutePathColors::new);
		RteNetwork.register(PacketRoutePathColors.class, PacketRoutePathColors::new);
		RteNetwork.register(PacketOpenCompoundCreator.class, PacketOpenCompoundCreator::new);
		RteNetwork.register(PacketUpdateBlockEntity.class, PacketUpdateBlockEntity::new);
		RteNetwork.register(PacketFreeNodeAction.class, PacketFreeNodeAction::new);
		RteNetwork.register(PacketUpdateHoldingItem.class, PacketUpdateHoldingItem::new);
		RteNetwork.register(PacketUpdateTrainCustomConfigs.class, PacketUpdateTrainCustomConfigs::new);
		RteNetwork.register(PacketReplaceRailNode.class, PacketReplaceRailNode::new);
		RteNetwork.register(PacketDeleteRail.class, PacketDeleteRail::new);
		RteNetwork.register(PacketVersionCheck.class, PacketVersionCheck::new);
		RteNetwork.register(PacketScreen.class, PacketScreen::new);
		RteNetwork.register(PacketPlaceParallelNodes.class, PacketPlaceParallelNodes::new);
		RteNetwork.register(PacketPlaceTrackside.class, PacketPlaceTrackside::new);
		RteNetwork.register(PacketPlaceCatenary.class, PacketPlaceCatenary::new);
		RteNetwork.register(PacketPlanCatenary.class, PacketPlanCatenary::new);
		RteNetwork.register(PacketRequestVehicleMarkers.class, PacketRequestVehicleMarkers::new);
		RteNetwork.register(PacketVehicleMarkers.class, PacketVehicleMarkers::new);
		RteNetwork.register(PacketRequestVehiclePath.class, PacketRequestVehiclePath::new);
		RteNetwork.register(PacketVehiclePath.class, PacketVehiclePath::new);
		RteNetwork.register(PacketRequestAllRails.class, PacketRequestAllRails::new);
		RteNetwork.register(PacketAllRails.class, PacketAllRails::new);
		RteNetwork.register(PacketGizmoState.class, PacketGizmoState::new);
		RteNetwork.register(PacketMechanismState.class, PacketMechanismState::new);
		RteNetwork.register(PacketRailScriptSources.class, PacketRailScriptSources::new);
		RteNetwork.register(PacketRailScriptErrors.class, PacketRailScriptErrors::new);
		RteNetwork.register(PacketSaveRailScript.class, PacketSaveRailScript::new);
		RteNetwork.register(PacketAssignRailScript.class, PacketAssignRailScript::new);
		RteNetwork.register(PacketRequestRailScript.class, PacketRequestRailScript::new);
		RteNetwork.register(PacketRailScriptContent.class, PacketRailScriptContent::new);
		RteNetwork.register(PacketMechanismMessage.class, PacketMechanismMessage::new);

		// the listener reads data from the joining player wrapper to get the class_3222 that the
		// send helper expects; the client then adopts the server's multiplier and sync flags, or
		// disconnects on a protocol mismatch.
		RTE.REGISTRY.eventRegistry.registerPlayerJoin((minecraftServer, serverPlayerEntity) -> PacketVersionCheck.sendVersionCheckS2C(serverPlayerEntity.data));
		// the server sends the rail script sources on every join without waiting for the client's
		// reaction to the version check.
		RTE.REGISTRY.eventRegistry.registerPlayerJoin((minecraftServer, serverPlayerEntity) -> PacketRailScriptSources.sendAll(serverPlayerEntity.data));
	}

	/**
	 * builds the packet with the given hand and sends it only to that one player.
	 */
	public static void sendOpenCompoundCreatorScreen(class_3222 player, Hand hand) {
		RteNetwork.sendToPlayer(player, new PacketOpenCompoundCreator(hand));
	}
}
