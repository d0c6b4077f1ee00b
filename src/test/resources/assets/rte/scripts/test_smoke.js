// A pack's rail script: a puff of steam smoke over the rail each frame, while the player has train smoke on.
function render(ctx, state, rail) {
	if (Packages.cn.garvelio.rte.ClientConfig.enableSmoke) {
		Packages.cn.garvelio.rte.mapping.holder.MinecraftClient.getInstance().getWorldMapped().addParticle(
			new Packages.cn.garvelio.rte.mapping.holder.ParticleEffect(Packages.cn.garvelio.rte.RTEParticleTypes.STEAM_SMOKE.get().data), 0.5, 66, 3.5, 0, 0.05, 0);
	}
}
