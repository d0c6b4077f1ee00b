/*
 * Opens the train screen when its key is pressed while the player rides a vehicle and no other
 * screen is open. The vehicle is found by matching the riding vehicle's id against the client's
 * vehicle list. Screen creation needs the vehicle to implement TrainExtraSupplier and the ImGui
 * host to be available.
 */
package cn.garvelio.rte.gui;

import cn.garvelio.rte.KeyMappings;
import cn.garvelio.rte.data.TrainExtraSupplier;
import cn.garvelio.rte.gui.imgui.ImGuiTrainScreen;
import cn.garvelio.rte.gui.imgui.RteImGuiHost;
import cn.garvelio.rte.mixin.VehicleRidingMovementAccessor;

import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_746;

import org.mtr.client.MinecraftClientData;
import org.mtr.data.VehicleExtension;

public class TrainScreen {
    public static void tick() {
        if (KeyMappings.TRAIN_SCREEN == null) return;
        // Each pass handles one pending press. Any return inside the loop leaves the remaining
        // presses for a later tick.
        while (KeyMappings.TRAIN_SCREEN.method_1436()) {
            var minecraftClient = class_310.method_1551();
            class_746 player = minecraftClient.field_1724;
            if (player == null) return;

            if (minecraftClient.field_1755 != null) return;

            long vehicleId = VehicleRidingMovementAccessor.rte$getRidingVehicleId();
            // An id of 0 is taken as not riding anything.
            if (vehicleId == 0L) return;

            for (VehicleExtension vehicle : MinecraftClientData.getInstance().vehicles) {
                if (vehicle.getId() == vehicleId) {
                    // The current screen was checked to be null above, so the new screen gets null
                    // as its previous screen.
                    minecraftClient.method_1507(createScreen(vehicle, minecraftClient.field_1755));
                    return;
                }
            }
        }
    }

    public static class_437 createScreen(Object obj, class_437 previousScreen) {
        if (!(obj instanceof TrainExtraSupplier)) return previousScreen;
        if (!RteImGuiHost.isAvailable()) {
            RteImGuiHost.notifyUnavailable();
            return previousScreen;
        }
        return new ImGuiTrainScreen(obj, previousScreen);
    }
}
