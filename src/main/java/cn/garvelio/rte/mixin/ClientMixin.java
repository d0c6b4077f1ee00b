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
     * Queues every vehicle whose config changed for an update to this client, then clears the flag.
     */
    @Inject(method = "sendUpdates", at = @At("HEAD"))
    private void rte$queueChangedTrainConfigs(Simulator simulator, CallbackInfo ci) {
        // Cast through Object to reach the mixed-in Client instance.
        Client self = (Client) (Object) this;
        for (Siding siding : simulator.sidings) for (Vehicle train : SidingCompat.vehicles(siding)) if (train instanceof TrainExtraSupplier vehicle) {
            // Runs at HEAD, before the original sendUpdates body.
            if (vehicle.isConfigsChanged()) {
                self.update(train, true, 0);
                // Cleared after queueing, so each change is queued once.
                vehicle.isConfigsChanged(false);
            }
        }
    }
}
