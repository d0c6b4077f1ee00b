/*
 * Wraps one class_746 instance, held in the inherited data field, behind a typed API in which
 * nearly every method is a one-line forward to a method or field of that instance. Holder
 * arguments are unwrapped through their data field before the call. Results that are game objects
 * come back either in a freshly built holder from this package or through a static convert method.
 * Primitives, strings, UUIDs, the tag set and GameProfile are returned as they come. The wrapper
 * adds no fields of its own, so state changes made through it land on the wrapped object, and cast
 * and isInstance move a value between a generic HolderBase and this type.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import com.mojang.authlib.GameProfile;

import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_299;
import net.minecraft.class_3469;
import net.minecraft.class_746;

/**
 * Final, with HolderBase's type parameter fixed to class_746, so data is already typed and no
 * delegate below needs a cast.
 */
public final class ClientPlayerEntity extends HolderBase<class_746> {
	/**
	 * Stores the given instance through the superclass constructor without checking it, so a null
	 * here only fails later, on the first delegate that dereferences data.
	 */
	public ClientPlayerEntity(class_746 data) { super(data); }

	/**
	 * Unchecked downcast: if the holder wraps anything other than a class_746, the cast throws
	 * ClassCastException, and a null holder throws NullPointerException on the field read. Call
	 * isInstance first when the type is not known. Each call builds a new wrapper around the same
	 * data rather than returning the argument itself.
	 */
	public static ClientPlayerEntity cast(HolderBase<?> holderBase) {
		return new ClientPlayerEntity((class_746)holderBase.data);
	}

	/**
	 * Null-safe type test: it returns false both for a null holder and for a holder whose data is
	 * null, because instanceof is false for null. A true result is exactly the condition under
	 * which cast succeeds.
	 */
	public static boolean isInstance(HolderBase<?> holderBase) {
		return holderBase != null && holderBase.data instanceof class_746;
	}

	/**
	 * Equality depends only on the wrapped objects. A ClientPlayerEntity therefore equals any
	 * HolderBase, of whatever subclass, that holds an equal data object. This fits the wrappers
	 * being rebuilt on every call, since two wrappers of one player compare equal even though they
	 * are distinct objects.
	 */
	@Override public boolean equals(Object o) {
		return o instanceof HolderBase && data.equals(((HolderBase) o).data);
	}
	/**
	 * The one-line delegates read .data from each holder argument with no null test, so passing a
	 * null holder throws NullPointerException. The exceptions are the few methods that test for
	 * null explicitly, such as setCustomName, getAttackDistanceScalingFactor and setAttacker.
	 */
	public boolean isPushable() {return data.method_5810();}
	public float getPitch(float tickDelta) {return data.method_5695(tickDelta);}
	/**
	 * Builds a new World wrapper on every call, so repeated calls return distinct objects and
	 * comparing them with == is always false. The same holds for every getter here that returns
	 * new SomeHolder(...).
	 */
	public World getEntityWorld() {return new World(data.method_5770());}
	public Vector3d applyMovementInput(Vector3d movementInput, float slipperiness) {return new Vector3d(data.method_26318(movementInput.data, slipperiness));}
	public void setNearbySongPlaying(BlockPos songPosition, boolean playing) {data.method_6006(songPosition.data, playing);}
	public void increaseStat(Identifier stat, int amount) {data.method_7339(stat.data, amount);}
	public void updatePositionAndAngles(double x, double y, double z, float yaw, float pitch) {data.method_5641(x, y, z, yaw, pitch);}
	public boolean canPlaceOn(BlockPos pos, Direction facing, ItemStack stack) {return data.method_7343(pos.data, facing.data, stack.data);}
	public void updateTrackedHeadRotation(float yaw, int interpolationSteps) {data.method_5683(yaw, interpolationSteps);}
	public void playSound(SoundEvent sound, float volume, float pitch) {data.method_5783(sound.data, volume, pitch);}
	public void playSound(SoundEvent sound, SoundCategory category, float volume, float pitch) {data.method_17356(sound.data, category.data, volume, pitch);}
	public void applyEnchantmentCosts(ItemStack enchantedItem, int experienceLevels) {data.method_7286(enchantedItem.data, experienceLevels);}
	public final int getStingerCount() {return data.method_21753();}
	public boolean hasPassenger(Entity passenger) {return data.method_5626(passenger.data);}
	public void setSilent(boolean silent) {data.method_5803(silent);}
	public ItemStack getOffHandStack() {return new ItemStack(data.method_6079());}
	/**
	 * Static and class-level: it calls the static method on class_746 rather than on data, so it
	 * needs no instance and its effect is not tied to any one wrapped player.
	 * getRenderDistanceMultiplier reads the same class-level value.
	 */
	public static void setRenderDistanceMultiplier(double value) {class_746.method_5840(value);}
	public int getScore() {return data.method_7272();}
	public boolean isOnFire() {return data.method_5809();}
	public boolean isCreative() {return data.method_7337();}
	public ItemStack getStackInHand(Hand hand) {return new ItemStack(data.method_5998(hand.data));}
	public void addVelocity(double deltaX, double deltaY, double deltaZ) {data.method_5762(deltaX, deltaY, deltaZ);}
	public CompoundTag getShoulderEntityLeft() {return new CompoundTag(data.method_7356());}
	/**
	 * A null name is forwarded as null instead of being dereferenced, so callers may pass null
	 * here even though most delegates reject null holders.
	 */
	public void setCustomName(Text name) {data.method_5665(name == null ? null : name.data);}
	public double offsetX(double widthScale) {return data.method_23316(widthScale);}
	public double offsetZ(double widthScale) {return data.method_23324(widthScale);}
	public void startFallFlying() {data.method_23669();}
	public void setJumping(boolean jumping) {data.method_6100(jumping);}
	public void updatePosition(double x, double y, double z) {data.method_30634(x, y, z);}
	public ItemStack getProjectileType(ItemStack stack) {return new ItemStack(data.method_18808(stack.data));}
	public void setUuid(UUID uuid) {data.method_5826(uuid);}
	public final Vector3d getCameraPosVec(float tickDelta) {return new Vector3d(data.method_5836(tickDelta));}
	public Text getDisplayName() {return new Text(data.method_5476());}
	public double getBodyY(double heightScale) {return data.method_23323(heightScale);}
	/**
	 * A null entity is passed through as null rather than throwing; any non-null entity is
	 * unwrapped as usual.
	 */
	public double getAttackDistanceScalingFactor(Entity entity) {return data.method_18390(entity == null ? null : entity.data);}
	/**
	 * The result goes through ActionResult.convert rather than a constructor, the same route used
	 * for Direction, Hand, SoundCategory and EntityPose results below.
	 */
	public ActionResult interactAt(PlayerEntity player, Vector3d hitPos, Hand hand) {return ActionResult.convert(data.method_5664(player.data, hitPos.data, hand.data));}
	public boolean isHolding(Item item) {return data.method_24518(item.data);}
	public boolean isInvisible() {return data.method_5767();}
	public void heal(float amount) {data.method_6025(amount);}
	public boolean isBaby() {return data.method_6109();}
	public boolean isSpectator() {return data.method_7325();}
	public final float getWidth() {return data.method_17681();}
	public ItemStack eatFood(World world, ItemStack stack) {return new ItemStack(data.method_60492(world.data, stack.data));}
	public static double getRenderDistanceMultiplier() {return class_746.method_5824();}
	/**
	 * The local uses the fully qualified net.minecraft.server.MinecraftServer because the simple
	 * name MinecraftServer in this package refers to the holder type. A null result is returned as
	 * null instead of being wrapped, so callers must test for null.
	 */
	public MinecraftServer getServer() {net.minecraft.server.MinecraftServer result = data.method_5682();return result == null ? null : new MinecraftServer(result);}
	public float applyMirror(Mirror mirror) {return data.method_5763(mirror.data);}
	public boolean isDescending() {return data.method_21752();}
	public boolean isSwimming() {return data.method_5681();}
	public final void setStingerCount(int stingerCount) {data.method_21755(stingerCount);}
	public boolean isFallFlying() {return data.method_6128();}
	public void tick() {data.method_5773();}
	public double squaredDistanceTo(double x, double y, double z) {return data.method_5649(x, y, z);}
	public double squaredDistanceTo(Entity entity) {return data.method_5858(entity.data);}
	public double squaredDistanceTo(Vector3d vector) {return data.method_5707(vector.data);}
	public boolean canBeSpectated(ServerPlayerEntity spectator) {return data.method_5680(spectator.data);}
	public boolean canEquip(ItemStack stack) {return data.method_18397(stack.data);}
	public void setOnGround(boolean onGround) {data.method_24830(onGround);}
	public CompoundTag writeNbt(CompoundTag nbt) {return new CompoundTag(data.method_5647(nbt.data));}
	public void swingHand(Hand hand, boolean fromServerPlayer) {data.method_23667(hand.data, fromServerPlayer);}
	/**
	 * All five holder arguments are unwrapped before the call, so each one must be non-null. Only
	 * max is passed through as a primitive.
	 */
	public float getEffectiveExplosionResistance(Explosion explosion, BlockView world, BlockPos pos, BlockState blockState, FluidState fluidState, float max) {return data.method_5774(explosion.data, world.data, pos.data, blockState.data, fluidState.data, max);}
	public boolean hasCustomName() {return data.method_16914();}
	public boolean canHarvest(BlockState state) {return data.method_7305(state.data);}
	public void updateSwimming() {data.method_5790();}
	public boolean isAttackable() {return data.method_5732();}
	public ItemStack getMainHandStack() {return new ItemStack(data.method_6047());}
	public final Vector3d method_30950(float tickDelta) {return new Vector3d(data.method_30950(tickDelta));}
	public Text getName() {return new Text(data.method_5477());}
	/**
	 * The raw result is held in a class_1297 local so that null can be checked before wrapping.
	 * With no vehicle reported, this returns null rather than an Entity wrapping null.
	 */
	public Entity getVehicle() {class_1297 result = data.method_5854();return result == null ? null : new Entity(result);}
	public double method_29241() {return data.method_29241();}
	public void setHeadYaw(float headYaw) {data.method_5847(headYaw);}
	/**
	 * Hashes the wrapped object, matching equals, which also compares only data. Wrappers of one
	 * object therefore land in the same hash bucket and can serve as map keys.
	 */
	public int hashCode() {return data.hashCode();}
	public float getHealth() {return data.method_6032();}
	public boolean startRiding(Entity entity) {return data.method_5804(entity.data);}
	public float getBlockBreakingSpeed(BlockState block) {return data.method_7351(block.data);}
	public void tickRiding() {data.method_5842();}
	/**
	 * Same null guard as getVehicle: Direction.convert is applied only to a non-null result, and
	 * null is returned otherwise.
	 */
	public Direction getSleepingDirection() {class_2350 result = data.method_18401();return result == null ? null : Direction.convert(result);}
	public boolean isUsingItem() {return data.method_6115();}
	public void baseTick() {data.method_5670();}
	public boolean isSneaking() {return data.method_5715();}
	public void setNoGravity(boolean noGravity) {data.method_5875(noGravity);}
	public void setScore(int score) {data.method_7320(score);}
	public void setExperience(float progress, int total, int level) {data.method_3145(progress, total, level);}
	public HitResult raycast(double maxDistance, float tickDelta, boolean includeFluids) {return new HitResult(data.method_5745(maxDistance, tickDelta, includeFluids));}
	public Vector3d updatePassengerForDismount(LivingEntity passenger) {return new Vector3d(data.method_24829(passenger.data));}
	public void setInvulnerable(boolean invulnerable) {data.method_5684(invulnerable);}
	/**
	 * Builds a fresh class_746 from the unwrapped client, world and network handler and wraps it.
	 * The stats and recipe book are passed as raw class_3469 and class_299 objects because they
	 * have no holder here. Every holder argument must be non-null, because its data field is read.
	 */
	public ClientPlayerEntity(MinecraftClient client, ClientWorld world, ClientPlayNetworkHandler networkHandler, class_3469 stats, class_299 recipeBook, boolean lastSneaking, boolean lastSprinting) {super(new class_746(client.data, world.data, networkHandler.data, stats, recipeBook, lastSneaking, lastSprinting));}
	/**
	 * Unlike getVehicle, this wraps the result without a null check.
	 */
	public Entity getRootVehicle() {return new Entity(data.method_5668());}
	public String getUuidAsString() {return data.method_5845();}
	public void setSprinting(boolean sprinting) {data.method_5728(sprinting);}
	public boolean isSilent() {return data.method_5701();}
	public void setSwimming(boolean swimming) {data.method_5796(swimming);}
	/**
	 * The two startRiding overloads map to different methods on data. The one-argument form does
	 * not call this one with a default flag.
	 */
	public boolean startRiding(Entity entity, boolean force) {return data.method_5873(entity.data, force);}
	public void checkDespawn() {data.method_5982();}
	public final float getHeight() {return data.method_17682();}
	public int getSleepTimer() {return data.method_7297();}
	public Vector3d applyFluidMovingSpeed(double gravity, boolean falling, Vector3d motion) {return new Vector3d(data.method_26317(gravity, falling, motion.data));}
	public double getRandomBodyY() {return data.method_23319();}
	public boolean addScoreboardTag(String tag) {return data.method_5780(tag);}
	public boolean teleport(double x, double y, double z, boolean particleEffects) {return data.method_6082(x, y, z, particleEffects);}
	public boolean canExplosionDestroyBlock(Explosion explosion, BlockView world, BlockPos pos, BlockState state, float explosionPower) {return data.method_5853(explosion.data, world.data, pos.data, state.data, explosionPower);}
	public void incrementStat(Identifier stat) {data.method_7281(stat.data);}
	public Direction getHorizontalFacing() {return Direction.convert(data.method_5735());}
	public Hand getActiveHand() {return Hand.convert(data.method_6058());}
	public void stopFallFlying() {data.method_23670();}
	/**
	 * A null attacker is forwarded as null, like setCustomName, rather than throwing.
	 */
	public void setAttacker(LivingEntity attacker) {data.method_6015(attacker == null ? null : attacker.data);}
	public float getLuck() {return data.method_7292();}
	public final void setStuckArrowCount(int stuckArrowCount) {data.method_6097(stuckArrowCount);}
	public void setBodyYaw(float bodyYaw) {data.method_5636(bodyYaw);}
	public final double getY() {return data.method_23318();}
	public final double getX() {return data.method_23317();}
	public final double getZ() {return data.method_23321();}
	public boolean hasPermissionLevel(int permissionLevel) {return data.method_5687(permissionLevel);}
	public double getEyeY() {return data.method_23320();}
	public BlockPos getBlockPos() {return new BlockPos(data.method_24515());}
	public double getParticleZ(double widthScale) {return data.method_23325(widthScale);}
	public double getParticleX(double widthScale) {return data.method_23322(widthScale);}
	public ActionResult interact(PlayerEntity player, Hand hand) {return ActionResult.convert(data.method_5688(player.data, hand.data));}
	public void updateVelocity(float speed, Vector3d movementInput) {data.method_5724(speed, movementInput.data);}
	public void setCustomNameVisible(boolean visible) {data.method_5880(visible);}
	public boolean isBlocking() {return data.method_6039();}
	public float distanceTo(Entity entity) {return data.method_5739(entity.data);}
	public final Vector3d getOppositeRotationVector(float tickDelta) {return new Vector3d(data.method_18864(tickDelta));}
	public UUID getUuid() {return data.method_5667();}
	public void pushAwayFrom(Entity entity) {data.method_5697(entity.data);}
	public void wakeUp(boolean skipSleepTimer, boolean updateSleepingPlayers) {data.method_7358(skipSleepTimer, updateSleepingPlayers);}
	public void handleStatus(byte status) {data.method_5711(status);}
	public float getAbsorptionAmount() {return data.method_6067();}
	public ActionResult interact(Entity entity, Hand hand) {return ActionResult.convert(data.method_7287(entity.data, hand.data));}
	public void stopUsingItem() {data.method_6075();}
	public boolean isBlockBreakingRestricted(World world, BlockPos pos, GameMode gameMode) {return data.method_21701(world.data, pos.data, gameMode.data);}
	public boolean giveItemStack(ItemStack stack) {return data.method_7270(stack.data);}
	public boolean canConsume(boolean ignoreHunger) {return data.method_7332(ignoreHunger);}
	public float getEyeHeight(EntityPose pose) {return data.method_18381(pose.data);}
	/**
	 * Returns the Random holder of this package, built around whatever data supplies. It is not
	 * java.util.Random, which is not imported here.
	 */
	public Random getRandom() {return new Random(data.method_59922());}
	public void setReducedDebugInfo(boolean reducedDebugInfo) {data.method_7268(reducedDebugInfo);}
	public void setMovementSpeed(float movementSpeed) {data.method_6125(movementSpeed);}
	/**
	 * Static: it works on the given vector through class_746 and never touches an instance's data.
	 */
	public static Vector3d positionInPortal(Vector3d pos) {return new Vector3d(class_746.method_31079(pos.data));}
	public boolean isSleeping() {return data.method_6113();}
	public Direction getMovementDirection() {return Direction.convert(data.method_5755());}
	public void travel(Vector3d movementInput) {data.method_6091(movementInput.data);}
	public float applyRotation(BlockRotation rotation) {return data.method_5832(rotation.data);}
	public void slowMovement(BlockState state, Vector3d multiplier) {data.method_5844(state.data, multiplier.data);}
	/**
	 * Returned as is, without a holder, because GameProfile is an authlib type that the code uses
	 * directly.
	 */
	public GameProfile getGameProfile() {return data.method_7334();}
	public Box getBoundingBox(EntityPose pose) {return new Box(data.method_24833(pose.data));}
	public void setInvisible(boolean invisible) {data.method_5648(invisible);}
	public boolean isInvisibleTo(PlayerEntity player) {return data.method_5756(player.data);}
	public void setHealth(float health) {data.method_6033(health);}
	public Scoreboard getScoreboard() {return new Scoreboard(data.method_7327());}
	public void setStackInHand(Hand hand, ItemStack stack) {data.method_6122(hand.data, stack.data);}
	public boolean isInLava() {return data.method_5771();}
	public boolean isInvulnerable() {return data.method_5655();}
	public void sendMessage(Text message, boolean overlay) {data.method_7353(message.data, overlay);}
	public ItemStack getActiveItem() {return new ItemStack(data.method_6030());}
	public void sendPickup(Entity item, int count) {data.method_6103(item.data, count);}
	public void stopRiding() {data.method_5848();}
	/**
	 * SoundCategory.convert turns the raw result into this package's holder form, so the method
	 * can be used without importing the raw type.
	 */
	public SoundCategory getSoundCategory() {return SoundCategory.convert(data.method_5634());}
	public boolean canTarget(LivingEntity target) {return data.method_18395(target.data);}
	public boolean canTarget(EntityType<?> type) {return data.method_5973(type.data);}
	public boolean isAutoJumpEnabled() {return data.method_3149();}
	public final Vector3d getRotationVec(float tickDelta) {return new Vector3d(data.method_5828(tickDelta));}
	public void refreshPositionAndAngles(double x, double y, double z, float yaw, float pitch) {data.method_5808(x, y, z, yaw, pitch);}
	public void refreshPositionAndAngles(BlockPos pos, float yaw, float pitch) {data.method_5725(pos.data, yaw, pitch);}
	public void kill() {data.method_5768();}
	public void useBook(ItemStack book, Hand hand) {data.method_7315(book.data, hand.data);}
	public boolean isCustomNameVisible() {return data.method_5807();}
	public void refreshPositionAfterTeleport(double x, double y, double z) {data.method_24203(x, y, z);}
	public void refreshPositionAfterTeleport(Vector3d pos) {data.method_29495(pos.data);}
	public EntityPose getPose() {return EntityPose.convert(data.method_18376());}
	public final float getMaxHealth() {return data.method_6063();}
	public void setVelocity(Vector3d velocity) {data.method_18799(velocity.data);}
	public void setVelocity(double x, double y, double z) {data.method_18800(x, y, z);}
	public Vector3d getPos() {return new Vector3d(data.method_19538());}
	/**
	 * Like getVehicle, the raw value is kept in a class_2561 local so that null can be returned
	 * instead of a Text wrapping null.
	 */
	public Text getCustomName() {class_2561 result = data.method_5797();return result == null ? null : new Text(result);}
	public SoundEvent getEatSound(ItemStack stack) {return new SoundEvent(data.method_18869(stack.data));}
	public boolean doesNotCollide(double offsetX, double offsetY, double offsetZ) {return data.method_5654(offsetX, offsetY, offsetZ);}
	/**
	 * The set comes straight from data with no wrapper or copy made here, so what mutation does
	 * depends on the set that the wrapped object hands out.
	 */
	public Set<String> getCommandTags() {return data.method_5752();}
	public boolean isAlive() {return data.method_5805();}
	public boolean collidesWithStateAtPos(BlockPos pos, BlockState state) {return data.method_30632(pos.data, state.data);}
	public boolean shouldRender(double cameraX, double cameraY, double cameraZ) {return data.method_5727(cameraX, cameraY, cameraZ);}
	public boolean shouldRender(double distance) {return data.method_5640(distance);}
	public void setPose(EntityPose pose) {data.method_18380(pose.data);}
	public CompoundTag getShoulderEntityRight() {return new CompoundTag(data.method_7308());}
	public boolean dropSelectedItem(boolean entireStack) {return data.method_7290(entireStack);}
	public boolean shouldDamagePlayer(PlayerEntity player) {return data.method_7256(player.data);}
	public float getYaw(float tickDelta) {return data.method_5705(tickDelta);}
	public final float getStandingEyeHeight() {return data.method_5751();}
	public boolean isSprinting() {return data.method_5624();}
	public void attack(Entity target) {data.method_7324(target.data);}
	/**
	 * The Mapped accessors from here down read or assign a public field of data directly, with no
	 * validation or side logic. A setter therefore changes the wrapped object's state at once, and
	 * getter and setter pairs round-trip exactly.
	 */
	public Hand getPreferredHandMapped() {return Hand.convert(data.field_6266);}
	/**
	 * value.data is read before the assignment, so a null Hand throws NullPointerException and
	 * leaves the field unchanged.
	 */
	public void setPreferredHandMapped(Hand value) {data.field_6266 = value.data;}
	public float getBodyYawMapped() {return data.field_6283;}
	public void setBodyYawMapped(float value) {data.field_6283 = value;}
	public float getExperienceProgressMapped() {return data.field_7510;}
	public void setExperienceProgressMapped(float value) {data.field_7510 = value;}
	public int getTotalExperienceMapped() {return data.field_7495;}
	public void setTotalExperienceMapped(int value) {data.field_7495 = value;}
	public float getSidewaysSpeedMapped() {return data.field_6212;}
	public void setSidewaysSpeedMapped(float value) {data.field_6212 = value;}
	public float getForwardSpeedMapped() {return data.field_6250;}
	public void setForwardSpeedMapped(float value) {data.field_6250 = value;}
	public float getFallDistanceMapped() {return data.field_6017;}
	public void setFallDistanceMapped(float value) {data.field_6017 = value;}
	/**
	 * Read-only: there is no matching setter, and the field value is wrapped without a null check,
	 * unlike getVehicle.
	 */
	public ClientWorld getClientWorldMapped() {return new ClientWorld(data.field_17892);}
	public float getHeadYawMapped() {return data.field_6241;}
	public void setHeadYawMapped(float value) {data.field_6241 = value;}
	/**
	 * Returns the constant 20 without reading any field. requireNonNull is there only so that a
	 * wrapper around null fails with NullPointerException, as the other accessors would.
	 */
	public int getDefaultMaxHealthMapped() {Objects.requireNonNull(data);return 20;}
	public float getUpwardSpeedMapped() {return data.field_6227;}
	public void setUpwardSpeedMapped(float value) {data.field_6227 = value;}
	public float getPrevBodyYawMapped() {return data.field_6220;}
	public void setPrevBodyYawMapped(float value) {data.field_6220 = value;}
	public int getHurtTimeMapped() {return data.field_6235;}
	public void setHurtTimeMapped(int value) {data.field_6235 = value;}
	/**
	 * The collision and no-clip flags below are plain boolean fields, so setting them only stores
	 * the value and does not recompute it.
	 */
	public boolean getHorizontalCollisionMapped() {return data.field_5976;}
	public void setHorizontalCollisionMapped(boolean value) {data.field_5976 = value;}
	public boolean getNoClipMapped() {return data.field_5960;}
	public void setNoClipMapped(boolean value) {data.field_5960 = value;}
	public boolean getVerticalCollisionMapped() {return data.field_5992;}
	public void setVerticalCollisionMapped(boolean value) {data.field_5992 = value;}
	public float getPrevHeadYawMapped() {return data.field_6259;}
	public void setPrevHeadYawMapped(float value) {data.field_6259 = value;}
	public int getDeathTimeMapped() {return data.field_6213;}
	public void setDeathTimeMapped(int value) {data.field_6213 = value;}
	public int getExperienceLevelMapped() {return data.field_7520;}
	public void setExperienceLevelMapped(int value) {data.field_7520 = value;}
	/**
	 * Read-only like getClientWorldMapped: the field is wrapped in a new ClientPlayNetworkHandler
	 * on every call, and no setter exists.
	 */
	public ClientPlayNetworkHandler getNetworkHandlerMapped() {return new ClientPlayNetworkHandler(data.field_3944);}
}
