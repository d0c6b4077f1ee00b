package cn.garvelio.rte.mixin;

import cn.garvelio.rte.compat.SidingCompat;
import cn.garvelio.rte.data.TrainExtraSupplier;

import org.mtr.core.data.Client;
import org.mtr.core.data.Siding;
import org.mtr.core.data.Vehicle;
import org.mtr.core.simulation.Simulator;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Client.class, remap = false)
public abstract class ClientMixin {
    /**
     * Queues every vehicle whose config changed for an update to every client of the simulator, then clears the flag.
     */
    @Inject(method = "sendUpdates", at = @At("HEAD"))
    private void rte$queueChangedTrainConfigs(Simulator simulator, CallbackInfo ci) {
        for (Siding siding : simulator.sidings) for (Vehicle train : SidingCompat.vehicles(siding)) if (train instanceof TrainExtraSupplier vehicle) {
            // Runs at HEAD, before the original sendUpdates body.
            if (vehicle.isConfigsChanged()) {
                simulator.clients.forEach(client -> client.update(train, true, 0));
                // Cleared after queueing, so each change is queued once for each client.
                vehicle.isConfigsChanged(false);
            }
        }
    }
}
