/*
 * Drives the client side: one-time registration at startup, a per-tick loop, and a full rebuild of
 * rendering resources. init registers a particle renderer, an item model predicate and a rail
 * roll-neighbour resolver, then loads the client config. tick runs every client tick in a fixed
 * order: connection transitions, texture uploads, the welcome message, editor upkeep, a fallback
 * resource load, workbench autoload, a one-time compatibility prompt, and then key handling.
 * reloadResources tears down and rebuilds the script, texture, model, atlas, rail, eye-candy and
 * train state held in the shared static managers. A re-entrancy flag and a five-second skip window
 * keep duplicate reloads from running.
 */
package cn.garvelio.rte;

import cn.garvelio.rte.client.gui.RTEConfigScreen;
import cn.garvelio.rte.compat.PackCompat;
import cn.garvelio.rte.data.EyeCandyRegistry;
import cn.garvelio.rte.data.RailChainSelection;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.data.RailModelRegistry;
import cn.garvelio.rte.data.ResourceWorkbench;
import cn.garvelio.rte.data.ScriptedCustomTrains;
import cn.garvelio.rte.data.VehicleLightRegistry;
import cn.garvelio.rte.gfx.ContextCapability;
import cn.garvelio.rte.gfx.util.DrawContext;
import cn.garvelio.rte.gfx.util.GlStateTracker;
import cn.garvelio.rte.gfxext.reuse.AtlasManager;
import cn.garvelio.rte.gfxext.reuse.DrawScheduler;
import cn.garvelio.rte.gfxext.reuse.ModelManager;
import cn.garvelio.rte.gfxext.reuse.ModelPrefetcher;
import cn.garvelio.rte.gui.BrushEditRailScreen;
import cn.garvelio.rte.gui.ErrorScreen;
import cn.garvelio.rte.gui.imgui.ImGuiCompatPromptScreen;
import cn.garvelio.rte.gui.imgui.ImGuiWorkspace;
import cn.garvelio.rte.gui.imgui.RteImGuiHost;
import cn.garvelio.rte.item.RTEItems;
import cn.garvelio.rte.mapping.holder.Identifier;
import cn.garvelio.rte.mapping.holder.Screen;
import cn.garvelio.rte.mapping.mtr.InitClient;
import cn.garvelio.rte.render.DashboardMapCache;
import cn.garvelio.rte.render.FreeNodeEditor;
import cn.garvelio.rte.render.RailChainHandles;
import cn.garvelio.rte.render.RailPicker;
import cn.garvelio.rte.render.ShadersModHandler;
import cn.garvelio.rte.render.integration.MtrModelRegistryUtil;
import cn.garvelio.rte.render.rail.RailRenderDispatcher;
import cn.garvelio.rte.render.train.BuiltinTrainRenderers;
import cn.garvelio.rte.render.train.SteamSmokeParticle;
import cn.garvelio.rte.render.train.VehicleLightRenderer;
import cn.garvelio.rte.render.train.VehicleWarmup;
import cn.garvelio.rte.scripting.ScriptContextManager;
import cn.garvelio.rte.scripting.ScriptHolderBase;
import cn.garvelio.rte.scripting.train.ScriptedTrainRenderers;
import cn.garvelio.rte.scripting.util.ScriptResourceUtil;
import cn.garvelio.rte.scripting.util.client.GraphicsTexture;
import cn.garvelio.rte.util.CompatArbiter;
import cn.garvelio.rte.util.JcmCompat;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.mtr.client.MinecraftClientData;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import org.mtr.registry.DataComponentTypes;

/**
 * All state is static, so every method acts on one client-wide set of managers and flags.
 */
public class RTEClient {
    /**
     * These five managers are shared with the rest of the client; reloadResources clears or
     * reloads them in place instead of replacing them, so references held elsewhere stay valid.
     */
    public static final ModelManager modelManager = new ModelManager();
    public static final AtlasManager atlasManager = new AtlasManager();
    public static final DrawScheduler drawScheduler = new DrawScheduler();
    public static final DrawContext drawContext = new DrawContext();
    public static final RailRenderDispatcher railRenderDispatcher = new RailRenderDispatcher();

    /**
     * Guards the particle and item-predicate registrations so that calling init more than once
     * does not register them twice.
     */
    private static boolean renderersRegistered = false;
    private static boolean itemPredicatesRegistered = false;
    /**
     * Connection state seen on the previous tick; tickConnectionState acts only when the freshly
     * computed value differs from this.
     */
    private static boolean wasConnected = false;
    private static boolean graphicsCapabilitiesLogged;
    private static boolean resourcesLoaded;
    private static boolean workbenchAutoloadPending;
    private static boolean jcmPromptChecked;
    /**
     * Set while a reload is in progress, so that a nested or concurrent call to reloadResources
     * returns at once instead of tearing down state half-way through.
     */
    private static boolean resourcesReloading;
    /**
     * Pack ids joined in load order from the last reload that finished; compared with the current
     * list to detect an unchanged pack set.
     */
    private static String lastResourcePackSignature = "";
    private static long lastResourceReloadCompletedNanos;

    /** Welcome message — shown once after joining a world. */
    private static boolean welcomePending = false;
    /**
     * Countdown before the welcome message; see tickWelcomeMessage for how 20 turns into the send
     * tick.
     */
    private static int welcomeDelayTicks = 0;
    /**
     * Whether the previous tick saw a player and a world; the false-to-true edge schedules the
     * welcome message.
     */
    private static boolean wasInWorld = false;

    /**
     * The roll-neighbour resolver and ShadersModHandler are set up on every call (set replaces the
     * earlier resolver), while the two registrations below are done only once through their flags.
     */
    public static void init() {
        ShadersModHandler.init();
        registerRollNeighborResolver();
        if (!renderersRegistered) {
            InitClient.REGISTRY_CLIENT.registerParticleRenderer(RTEParticleTypes.STEAM_SMOKE, SteamSmokeParticle::createFactory);
            renderersRegistered = true;
        }
        if (!itemPredicatesRegistered) {
            Identifier selectedPredicate = new Identifier("mtr", "selected");
            // The predicate returns 1.0 when the stack's data holds a START_POS component and 0.0
            // otherwise, so the item model can switch on whether a start position has been stored.
            InitClient.REGISTRY_CLIENT.registerItemModelPredicate(
                    RTEItems.COMPOUND_CREATOR, selectedPredicate,
                    (itemStack, clientWorld, livingEntity) -> itemStack.data.method_57826(DataComponentTypes.START_POS.get()) ? 1.0F : 0.0F
            );
            itemPredicatesRegistered = true;
        }
        ClientConfig.load();
    }

    /**
     * Connection handling runs first, so a join or disconnect clears transient state before
     * anything else this tick uses it.
     */
    public static void tick() {
        tickConnectionState();
        GraphicsTexture.flushPendingUploads();
        tickWelcomeMessage();

        FreeNodeEditor.tick();
        VehicleWarmup.tick();
        // Chain handles only stay active while the chain selection is manual; once it stops being
        // manual, the handles are exited here.
        if (RailChainHandles.isActive() && !RailChainSelection.isManual()) {
            RailChainHandles.exit();
        }
        // Open ImGui panels are closed as soon as the current screen is not an
        // ImGuiWorkspace.Panel, so the workspace cannot outlive its screen.
        if (!ImGuiWorkspace.isEmpty()) {
            class_310 client = getMinecraft();
            if (client == null || !(client.field_1755 instanceof ImGuiWorkspace.Panel)) {
                ImGuiWorkspace.closeAll();
            }
        }
        // Fallback resource loading
        class_310 fallbackClient = getMinecraft();
        // Loads resources once a world exists if no reload has run yet. resourcesLoaded is set
        // before the attempt, so a failure is logged once and is not retried on every tick.
        if (!resourcesLoaded && fallbackClient != null && fallbackClient.field_1687 != null) {
            resourcesLoaded = true;
            try {
                reloadResources(fallbackClient.method_1478());
            } catch (Exception e) {
                RTE.LOGGER.error("[RTE] Tick fallback resource load failed", e);
            }
        }
        // Set at the end of a successful reload and consumed here on a later tick, so autoloadAll
        // runs once per completed reload, outside the reload itself.
        if (workbenchAutoloadPending) {
            workbenchAutoloadPending = false;
            ResourceWorkbench.autoloadAll();
        }
        // One-time compatibility prompt
        if (!jcmPromptChecked) {
            class_310 client = getMinecraft();
            if (client != null && client.field_1724 != null && client.field_1755 == null) {
                jcmPromptChecked = true;
                CompatArbiter.adoptLegacyVehicleChoice();
                JcmCompat.verifyHandoffTargets();
                if (CompatArbiter.shouldPrompt() && RteImGuiHost.isAvailable()) {
                    client.method_1507(new ImGuiCompatPromptScreen());
                }
            }
        }
        // Rail picking along the look ray
        if (KeyMappings.RAIL_EDIT_KEY != null) {
            // The loop repeats until method_1436 returns false, handling each pending key press. A
            // press is ignored when there is no player or a screen is already open.
            while (KeyMappings.RAIL_EDIT_KEY.method_1436()) {
                class_310 client = getMinecraft();
                if (client != null && client.field_1724 != null && client.field_1755 == null) {
                    if (RailPicker.pickAlongLookRay()) {
                        // Builds the edit screen from the rail and endpoints that pickAlongLookRay
                        // has just stored in RailPicker's static fields; a null result opens
                        // nothing.
                        Screen screen = BrushEditRailScreen.createScreen(RailPicker.pickedRail, RailPicker.pickedPosStart, RailPicker.pickedPosEnd, null);
                        if (screen != null) {
                            client.method_1507(screen.data);
                        }
                    } else {
                        client.field_1724.method_7353(class_2561.method_43471("gui.rte.rail_edit_key.no_rail"), true);
                    }
                }
            }
        }

        // Without DEBUG_KEY the method ends here, which also skips the config-screen key and the
        // dev-extension tick below.
        if (KeyMappings.DEBUG_KEY == null) return;
        // Open RTE config screen
        if (KeyMappings.CONFIG_SCREEN != null) {
            while (KeyMappings.CONFIG_SCREEN.method_1436()) {
                class_310 client = getMinecraft();
                if (client != null && client.field_1755 == null) {
                    client.method_1507(RTEConfigScreen.createScreen(null));
                }
            }
        }
        DevExtensions.hooks().clientTick();
        while (KeyMappings.DEBUG_KEY.method_1436()) {
            class_310 client = getMinecraft();
            // This returns from tick altogether, so any further debug presses are left for a later
            // tick.
            if (client == null || client.field_1755 != null) return;
            reloadResourcesWithFeedback(client);
        }
    }

    /**
     * Always forces the reload, so the five-second skip window does not apply. Success or the
     * failing exception's simple class name is reported to the player when one exists.
     */
    public static void reloadResourcesWithFeedback(class_310 client) {
        class_746 player = client == null ? null : client.field_1724;
        if (client == null) return;
        try {
            reloadResources(client.method_1478(), true);
            if (player != null) {
                player.method_7353(class_2561.method_43470("RTE client resources reloaded"), true);
            }
        } catch (Exception e) {
            RTE.LOGGER.error("Failed reloading RTE client resources", e);
            if (player != null) {
                player.method_7353(class_2561.method_43470("RTE client resource reload failed: " + e.getClass().getSimpleName()), true);
            }
        }
    }

    public static void reloadResources(net.minecraft.class_3300 resourceManager) {
        reloadResources(resourceManager, false);
    }

    /**
     * Forced as well, so a reload that follows the other resource load runs even when the pack set
     * has not changed.
     */
    public static void reloadResourcesAfterMtr(net.minecraft.class_3300 resourceManager) {
        reloadResources(resourceManager, true);
    }

    /**
     * Skip rule: an unforced call returns early when the pack signature equals the last completed
     * one and less than 5 s have passed since then. For example, identical calls 2 s apart skip
     * the second, while calls 6 s apart run both. A skipped call still marks resources as loaded.
     */
    private static void reloadResources(net.minecraft.class_3300 resourceManager, boolean force) {
        if (resourcesReloading) return;
        String packSignature = resourceManager.method_29213().map(PackCompat::packId).collect(Collectors.joining("\u001f"));
        long now = System.nanoTime();
        if (!force && packSignature.equals(lastResourcePackSignature) && now - lastResourceReloadCompletedNanos < TimeUnit.SECONDS.toNanos(5L)) {
            resourcesLoaded = true;
            return;
        }
        resourcesReloading = true;
        RTE.LOGGER.info("[RTE] Reloading client resources ({} packs)", resourceManager.method_29213().count());
        JcmCompat.reset();
        boolean completed = false;
        try {
            // Marked loaded before any work, so even a reload that throws stops the tick fallback
            // from trying again.
            resourcesLoaded = true;
            ContextCapability.checkContextVersion();
            if (!graphicsCapabilitiesLogged) {
                // contextVersion packs major and minor into one number, for example 46 gives 46 /
                // 10 = 4 and 46 % 10 = 6, logged as "4.6".
                RTE.LOGGER.debug("RTE detected OpenGL {}.{}{}", ContextCapability.contextVersion / 10, ContextCapability.contextVersion % 10, ContextCapability.isGL4ES ? " (GL4ES)" : "");
                graphicsCapabilitiesLogged = true;
            }
            MtrModelRegistryUtil.resourceManager = resourceManager;
            MtrModelRegistryUtil.loadingErrorList.clear();
            ClientConfig.clearCustomResponders();
            // Script contexts, the runner, textures and the font cache are released before
            // anything is reloaded, so no script or texture from the old pack set survives into
            // the new one.
            ScriptContextManager.disposeAllContexts();
            ScriptHolderBase.resetRunner();
            GraphicsTexture.disposeAll();
            ScriptResourceUtil.clearFontCache();
            // A shader failure is logged and added to the error list, but the reload goes on
            // without it.
            try {
                drawScheduler.reloadShaders(resourceManager);
            } catch (Exception e) {
                RTE.LOGGER.error("[RTE] Failed reloading draw shaders", e);
                MtrModelRegistryUtil.recordLoadingError("Failed reloading draw shaders", e);
            }
            // Both caches are emptied before prefetch fills them again from the new resource
            // manager.
            atlasManager.clear();
            modelManager.clear();
            ModelPrefetcher.prefetch(resourceManager, modelManager, atlasManager);
            // GL state is captured before the loaders run and restored in the finally block, even
            // when a loader throws, so the game's rendering state is left unchanged.
            GlStateTracker.capture();
            try {
                cn.garvelio.rte.render.block.BlockEntityDirectNodeRenderer.initGLModel(resourceManager);
                // Each phase time is a nanoTime difference, divided by 1,000,000 in the log to
                // give whole milliseconds.
                long phase = System.nanoTime();
                RailModelRegistry.reload(resourceManager);
                railRenderDispatcher.clearRail();
                long rails = System.nanoTime() - phase;
                phase = System.nanoTime();
                EyeCandyRegistry.reload(resourceManager);
                long eyeCandies = System.nanoTime() - phase;
                phase = System.nanoTime();
                cn.garvelio.rte.scripting.util.client.ScriptResourceUtilClient.init(resourceManager);
                long scriptResources = System.nanoTime() - phase;
                phase = System.nanoTime();
                ScriptedCustomTrains.init(resourceManager);
                ScriptedTrainRenderers.clear();
                long trainScripts = System.nanoTime() - phase;
                phase = System.nanoTime();
                BuiltinTrainRenderers.reload(resourceManager);
                VehicleLightRegistry.reload(resourceManager);
                VehicleLightRenderer.reload();
                RTE.LOGGER.info("[RTE] Reload phases: rails={} ms eyeCandies={} ms scriptResources={} ms trainScripts={} ms builtinTrains={} ms",
                        rails / 1_000_000L, eyeCandies / 1_000_000L, scriptResources / 1_000_000L, trainScripts / 1_000_000L, (System.nanoTime() - phase) / 1_000_000L);
                // Cached raw models are released only after every loader above has had the chance
                // to use them.
                int releasedRawModels = modelManager.releaseLoadedRawModels();
                RTE.LOGGER.info("[RTE] Released {} cached raw models after reload", releasedRawModels);
            } finally {
                GlStateTracker.restore();
            }
            workbenchAutoloadPending = true;
            class_310 client = getMinecraft();
            // Errors recorded by any phase are copied into an immutable list and shown on one
            // error screen, but only when a client instance exists.
            if (client != null && !MtrModelRegistryUtil.loadingErrorList.isEmpty()) {
                List<String> errors = List.copyOf(MtrModelRegistryUtil.loadingErrorList);
                ErrorScreen.show(client, errors);
            }
            completed = true;
        } finally {
            // The signature and timestamp are stored only after a complete run, so a failed reload
            // is never skipped by the five-second window on the next call; the re-entrancy flag is
            // cleared in every case.
            if (completed) {
                lastResourcePackSignature = packSignature;
                lastResourceReloadCompletedNanos = System.nanoTime();
            }
            resourcesReloading = false;
        }
    }

    public static class_310 getMinecraft() {
        return class_310.method_1551();
    }

    /**
     * Given a rail and a node, the resolver returns another rail touching that node, as long as
     * exactly one other physical rail is found. Extra copies of that same rail in either direction
     * count as one rail, and a copy with a non-empty roll-angle map is preferred. Two different
     * physical rails give null. Example: with self A-B at B plus B-C (empty map) and C-B (with
     * angles), C-B is returned; adding B-D makes the result null.
     */
    private static void registerRollNeighborResolver() {
        RailExtraSupplier.ROLL_NEIGHBOR_RESOLVER.set((self, node) -> {
            try {
            Object2ObjectOpenHashMap<Position, Rail> railsAtPos = MinecraftClientData.getInstance().positionsToRail.get(node);
            if (railsAtPos == null) return null;

            RailExtraSupplier selfExtra = (RailExtraSupplier) self;
            Position sp1 = selfExtra.getExtraPosition1();
            Position sp2 = selfExtra.getExtraPosition2();

            Rail found = null;
            Position fp1 = null, fp2 = null;
            for (Map.Entry<Position, Rail> entry : railsAtPos.entrySet()) {
                Rail r = entry.getValue();
                if (r instanceof RailExtraSupplier rx) {
                    Position rp1 = rx.getExtraPosition1();
                    Position rp2 = rx.getExtraPosition2();
                    // Rails that do not supply extra data or lack either end position are ignored.
                    if (rp1 == null || rp2 == null) continue;

                    // The endpoints are compared in both directions, so the reversed entry of the
                    // rail itself is skipped too.
                    boolean sameAsSelf = (rp1.equals(sp1) && rp2.equals(sp2)) || (rp1.equals(sp2) && rp2.equals(sp1));
                    if (sameAsSelf) continue;

                    if (found == null) {
                        found = r; fp1 = rp1; fp2 = rp2;
                        continue;
                    }

                    boolean samePhysical = (rp1.equals(fp1) && rp2.equals(fp2)) ||
                            (rp1.equals(fp2) && rp2.equals(fp1));
                    if (!samePhysical) {
                        return null;
                    }
                    Map<Double, Float> foundMap = ((RailExtraSupplier) found).getRollAngleMap();
                    Map<Double, Float> candidateMap = rx.getRollAngleMap();
                    boolean foundNotEmpty = foundMap != null && !foundMap.isEmpty();
                    boolean candidateNotEmpty = candidateMap != null && !candidateMap.isEmpty();
                    if (!foundNotEmpty && candidateNotEmpty) {
                        found = r; fp1 = rp1; fp2 = rp2;
                    }
                }
            }
            return found;
            } catch (Exception | NoClassDefFoundError e) {
                return null;
            }
        });
    }

    /**
     * Shared by join and disconnect, so state from one session never carries over into the next.
     */
    private static void clearTransientState() {
        JcmCompat.reset();
        ScriptContextManager.disposeAllContexts();
        railRenderDispatcher.clearRail();
        DashboardMapCache.flushAndClear();
    }

    private static void tickConnectionState() {
        class_310 client = getMinecraft();
        // Counts as connected only when both method_1562 and field_1687 are non-null; a change in
        // either direction triggers one join or disconnect.
        boolean connected = client != null && client.method_1562() != null && client.field_1687 != null;
        if (connected == wasConnected) {
            return;
        }
        wasConnected = connected;
        if (connected) {
            onClientJoin();
        } else {
            onClientDisconnect();
        }
    }

    private static void onClientJoin() {
        clearTransientState();
        welcomePending = true;
        welcomeDelayTicks = 20;
    }

    private static void onClientDisconnect() {
        clearTransientState();
        welcomePending = false;
        welcomeDelayTicks = 0;
        wasInWorld = false;
    }

    /**
     * Whenever a player and a world become present again, the welcome message is scheduled anew.
     * Since the countdown is decremented after it is compared, a delay of 20 is checked as 20 down
     * to 1 without sending, and the message goes out on the 21st in-world tick, counting the tick
     * that scheduled it.
     */
    private static void tickWelcomeMessage() {
        class_310 client = getMinecraft();
        boolean inWorld = client != null && client.field_1724 != null && client.field_1687 != null;

        // Track world transitions
        if (!inWorld) {
            wasInWorld = false;
            return;
        }
        if (!wasInWorld) {
            wasInWorld = true;
            welcomePending = true;
            welcomeDelayTicks = 20;
        }

        // Send delayed welcome message
        if (welcomePending && welcomeDelayTicks-- <= 0) {
            welcomePending = false;
            // The message is sent once per scheduling. It is built from three text parts, the last
            // of which includes BuildStamp.buildId().
            client.field_1724.method_7353(class_2561.method_43470("欢迎使用 Rollingcats Transit Expansion！如有任何 bug 请 ")
                    .method_10852(class_2561.method_43470("[点此]").method_27694(s -> s.method_10977(class_124.field_1075).method_30938(true)
                            .method_10958(new net.minecraft.class_2558(net.minecraft.class_2558.class_2559.field_11749,
                                    "https://tracker.example/issues"))))
                    .method_10852(class_2561.method_43470(" 上报。构建号：" + cn.garvelio.rte.BuildStamp.buildId() + "。")), false);
        }
    }
}
