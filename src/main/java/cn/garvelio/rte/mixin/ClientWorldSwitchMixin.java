package cn.garvelio.rte.mixin;

import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_638;

import org.mtr.client.MinecraftClientData;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Resets MTR client data whenever the client gets a new level, so state from a previous world
 * is not carried over.
 */
@Mixin(class_634.class)
public abstract class ClientWorldSwitchMixin {

    /** New level on login. */
    @Inject(method = "method_11120", at = @At("TAIL"))
    private void rte$resetMtrDataOnLogin(CallbackInfo ci) {
        rte$adoptNewLevel();
    }

    /** New level on respawn. */
    @Inject(method = "method_11117", at = @At("TAIL"))
    private void rte$resetMtrDataOnRespawn(CallbackInfo ci) {
        rte$adoptNewLevel();
    }

    @Unique
    private static void rte$adoptNewLevel() {
        class_638 level = class_310.method_1551().field_1687;
        // With no level yet nothing is reset and existing MTR data stays.
        if (level == null) return;
        MinecraftClientData.reset();
    }
}
