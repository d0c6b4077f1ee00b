/*
 * Wraps the game's client object and exposes its methods and public fields through holder types.
 * Getters that return other game objects wrap the result in a new holder on each call. Where the
 * underlying value may be null, they return null instead of a wrapper around null. Setters unwrap
 * holders through their data field. Methods ending in Mapped read or write public fields directly,
 * while the others call the client's own methods.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import com.mojang.authlib.minecraft.MinecraftSessionService;
import com.mojang.datafixers.DataFixer;

import java.io.File;
import java.net.Proxy;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_542;
import net.minecraft.class_634;

/**
 * @see net.minecraft.class_310
 */
@SuppressWarnings("unused")
public final class MinecraftClient extends HolderBase<class_310> {
    /**
     * Stores the given client without checks. A null client only fails when a method later reads
     * data.
     */
    public MinecraftClient(class_310 data) {
        super(data);
    }

    public static MinecraftClient cast(HolderBase<?> h) {
        return new MinecraftClient((class_310) h.data);
    }

    public static boolean isInstance(HolderBase<?> h) {
        return h != null && h.data instanceof class_310;
    }

    public boolean equals(Object o) {
        return (o instanceof HolderBase && data.equals(((HolderBase<?>) o).data));
    }

    /**
     * Returns null rather than an empty wrapper when the client has no network handler, so callers
     * must check for null.
     */
    public ClientPlayNetworkHandler getNetworkHandler() {
        class_634 netHandler = this.data.method_1562();
        return netHandler == null ? null : new ClientPlayNetworkHandler(netHandler);
    }

    public void close() {
        this.data.close();
    }

    public MinecraftSessionService getSessionService() {
        return this.data.method_1495();
    }

    public void runTasks(BooleanSupplier noTimeout) {
        this.data.method_18857(noTimeout);
    }

    public void stop() {
        this.data.method_1490();
    }

    public boolean isPaused() {
        return this.data.method_1493();
    }

    public String getVersionType() {
        return this.data.method_1547();
    }

    /**
     * Builds a new client from the given run arguments instead of wrapping an existing one.
     */
    public MinecraftClient(class_542 args) {
        super(new class_310(args));
    }

    /**
     * Wraps the client returned by the static accessor. Each call makes a new wrapper, so compare
     * results with equals, not ==.
     */
    public static MinecraftClient getInstance() {
        return new MinecraftClient(class_310.method_1551());
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return new EntityRenderDispatcher(this.data.method_1561());
    }

    public boolean isRunning() {
        return this.data.method_22108();
    }

    /**
     * Calls the client's method rather than reading field_1719 as getCameraEntityMapped does. A
     * null result is returned as null.
     */
    public Entity getCameraEntity() {
        class_1297 camEntity = this.data.method_1560();
        return camEntity == null ? null : new Entity(camEntity);
    }

    public SoundManager getSoundManager() {
        return new SoundManager(this.data.method_1483());
    }

    public BufferBuilderStorage getBufferBuilders() {
        return new BufferBuilderStorage(this.data.method_22940());
    }

    public Window getWindow() {
        return new Window(this.data.method_22683());
    }

    public void run() {
        this.data.method_1514();
    }

    /**
     * Reads e.data, so a null entity throws NullPointerException before the client is asked.
     */
    public boolean hasOutline(Entity e) {
        return this.data.method_27022(e.data);
    }

    /**
     * A null screen is passed through as null, so callers may clear the screen with this method.
     */
    public void openScreen(Screen screen) {
        this.data.method_1507(screen == null ? null : screen.data);
    }

    public CompletableFuture<Void> submit(Runnable runnable) {
        return this.data.method_20493(runnable);
    }

    /**
     * Returns the future produced by the client, so when the supplier runs is decided by the
     * client.
     */
    public <V> CompletableFuture<V> submit(Supplier<V> task) {
        return this.data.method_5385(task);
    }

    public DataFixer getDataFixer() {
        return this.data.method_1543();
    }

    public void tick() {
        this.data.method_1574();
    }

    public void execute(Runnable runnable) {
        this.data.execute(runnable);
    }

    public Proxy getNetworkProxy() {
        return this.data.method_1487();
    }

    public TextureManager getTextureManager() {
        return new TextureManager(this.data.method_1531());
    }

    /**
     * Unlike setCameraEntityMapped, this reads entity.data without a null check, so it needs a
     * non-null entity.
     */
    public void setCameraEntity(Entity entity) {
        this.data.method_1504(entity.data);
    }

    public ResourceManager getResourceManager() {
        return new ResourceManager(this.data.method_1478());
    }

    public final boolean isDemo() {
        return this.data.method_1530();
    }


    public static boolean getIsSystemMacMapped() {
        return class_310.field_1703;
    }

    /**
     * Returns the File held in field_1697 itself. Nothing here copies it.
     */
    public File getRunDirectoryMapped() {
        return this.data.field_1697;
    }

    public ClientWorld getWorldMapped() {
        return this.data.field_1687 == null ? null : new ClientWorld(this.data.field_1687);
    }

    /**
     * Assigns the field directly, so none of the client's own logic runs. A null world clears the
     * field.
     */
    public void setWorldMapped(ClientWorld world) {
        this.data.field_1687 = (world == null ? null : world.data);
    }

    public Entity getCameraEntityMapped() {
        return this.data.field_1719 == null ? null : new Entity(this.data.field_1719);
    }

    public void setCameraEntityMapped(Entity entity) {
        this.data.field_1719 = (entity == null ? null : entity.data);
    }

    /**
     * Wraps the options field without a null check, so a null field gives a wrapper whose data is
     * null.
     */
    public GameOptions getOptionsMapped() {
        return new GameOptions(this.data.field_1690);
    }

    public GameRenderer getGameRendererMapped() {
        return new GameRenderer(this.data.field_1773);
    }

    public Entity getTargetedEntityMapped() {
        return this.data.field_1692 == null ? null : new Entity(this.data.field_1692);
    }

    public void setTargetedEntityMapped(Entity entity) {
        this.data.field_1692 = (entity == null ? null : entity.data);
    }

    public ClientPlayerEntity getPlayerMapped() {
        return this.data.field_1724 == null ? null : new ClientPlayerEntity(this.data.field_1724);
    }

    public void setPlayerMapped(ClientPlayerEntity player) {
        this.data.field_1724 = (player == null ? null : player.data);
    }

    public HitResult getCrosshairTargetMapped() {
        return this.data.field_1765 == null ? null : new HitResult(this.data.field_1765);
    }

    public void setCrosshairTargetMapped(HitResult crosshairTarget) {
        this.data.field_1765 = (crosshairTarget == null ? null : crosshairTarget.data);
    }

    public String getFpsDebugStringMapped() {
        return this.data.field_1770;
    }

    /**
     * Stores the string as given, and null is allowed.
     */
    public void setFpsDebugStringMapped(String fpsDebugString) {
        this.data.field_1770 = fpsDebugString;
    }

    public WorldRenderer getWorldRendererMapped() {
        return new WorldRenderer(this.data.field_1769);
    }

    public Screen getCurrentScreenMapped() {
        return this.data.field_1755 == null ? null : new Screen(this.data.field_1755);
    }

    /**
     * Writes field_1755 directly, unlike openScreen, which calls the client's method. A null
     * screen clears it.
     */
    public void setCurrentScreenMapped(Screen screen) {
        this.data.field_1755 = (screen == null ? null : screen.data);
    }
}
