/*
 * Wraps class_1802 objects in a HolderBase so that other code can pass them around in one common
 * form. It also gives one static getter per named entry; each getter reads a static field of
 * class_1802 and returns that value wrapped in a new Item. Code that holds an untyped HolderBase
 * should test it with isInstance before converting it with cast, which builds a new Items over the
 * same data. Equality between holders depends only on the wrapped data. The getters share no
 * state: each call reads its field again and allocates a new wrapper, so nothing needs to be
 * called first beyond whatever loading class_1802 requires.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_1802;

/**
 * Because the class is final, no subclass can change how equals behaves for Items. The type
 * argument fixes data to class_1802, and cast and isInstance rely on that.
 */
public final class Items extends HolderBase<class_1802> {

	/**
	 * Passes item straight to HolderBase, which keeps it as data. This constructor does no null
	 * check, so whether a null item is accepted is decided by HolderBase alone.
	 */
	public Items(class_1802 item) {
		super(item);
	}

	/**
	 * Converts by re-wrapping holder's data, not by downcasting holder, so it also works when
	 * holder is some other HolderBase subclass whose data is a class_1802. A null holder throws
	 * NullPointerException on the field read. Data of another type throws ClassCastException. Null
	 * data passes the cast and gives an Items over null, even though isInstance returns false for
	 * that same holder. Call isInstance first when the input is not already known to fit.
	 */
	public static Items cast(HolderBase<?> holder) {
		return new Items((class_1802) holder.data);
	}

	/**
	 * Returns true only when holder is non-null and its data is a class_1802 or a subclass of it.
	 * The && short-circuits, so a null holder never reaches the field read. instanceof is false
	 * for null, so a holder wrapping null also gives false. Example: a holder whose data is a
	 * String gives false, and cast on that holder would throw ClassCastException.
	 */
	public static boolean isInstance(HolderBase<?> holder) {
		return holder != null && holder.data instanceof class_1802;
	}

	/**
	 * Compares only the wrapped data, using class_1802's own equals, and ignores the concrete
	 * holder class. So any HolderBase whose data equals this data counts as equal, whatever its
	 * subclass. equals(null) returns false because instanceof rejects null before data is touched.
	 * If this holder's data is null and other is a HolderBase, data.equals throws
	 * NullPointerException.
	 */
	@Override
	public boolean equals(Object other) {
		return other instanceof HolderBase && data.equals(((HolderBase<?>)other).data);
	}

	/**
	 * Creates a new class_1802 on every call instead of using one of the static fields the getters
	 * read. Two Items built this way therefore hold different objects, and whether equals treats
	 * them as equal is up to class_1802's equals.
	 */
	public Items() {
		super(new class_1802());
	}

	/**
	 * Every getter from here to the end of the class has the same shape: it reads one static field
	 * of class_1802 and passes its value to a new Item. They return Item, not Items, and use no
	 * instance state, so no Items object is needed to call them. Calling one through an instance
	 * still ignores that instance's data. The field is read on each call, so the result wraps
	 * whatever the field holds at that moment.
	 */
	public static Item getAcaciaPlanksMapped() {
		return new Item(class_1802.field_8651);
	}

	/**
	 * Each call allocates a new object, so getMyceliumMapped() == getMyceliumMapped() is false.
	 * Keep one result in a local variable when identity matters. Whether two separate results are
	 * equal under equals is decided by Item.
	 */
	public static Item getMyceliumMapped() {
		return new Item(class_1802.field_8610);
	}

	/**
	 * The link between a getter's name and its field exists only in this source. The compiler
	 * accepts any class_1802 field whose type Item's constructor takes, so a getter pointed at the
	 * wrong field still compiles and quietly returns a different entry. Check the field name
	 * whenever you edit a getter.
	 */
	public static Item getRedSandstoneMapped() {
		return new Item(class_1802.field_20408);
	}

	public static Item getBrownConcreteMapped() {
		return new Item(class_1802.field_8762);
	}

	/**
	 * The first read of any static field of class_1802 triggers that class's initialization. If
	 * its static initializer throws, that first call fails with ExceptionInInitializerError, and
	 * any later read of a class_1802 field fails with NoClassDefFoundError. So a failure can first
	 * show up in whichever getter happens to run first.
	 */
	public static Item getLeatherChestplateMapped() {
		return new Item(class_1802.field_8577);
	}

	public static Item getPurpleConcretePowderMapped() {
		return new Item(class_1802.field_8690);
	}

	/**
	 * These getters do no null check of their own. If the field held null, a new Item over null
	 * would be built, and what happens next is decided by Item's constructor, not here.
	 */
	public static Item getPurpleBannerMapped() {
		return new Item(class_1802.field_8405);
	}

	public static Item getDarkPrismarineSlabMapped() {
		return new Item(class_1802.field_8459);
	}

	/**
	 * Each wood form has its own separate getter: log, wood, stripped forms, planks, slab, stairs,
	 * fence, gate, door, trapdoor, button, pressure plate, sign, boat, sapling and leaves. No
	 * getter takes a wood kind and picks the field for it. Code that needs one form for every wood
	 * must call each getter by name, and a new wood needs one new method per form.
	 */
	public static Item getBirchLogMapped() {
		return new Item(class_1802.field_8170);
	}

	public static Item getBirchLeavesMapped() {
		return new Item(class_1802.field_17505);
	}

	public static Item getNetherBrickFenceMapped() {
		return new Item(class_1802.field_8080);
	}

	public static Item getFireworkRocketMapped() {
		return new Item(class_1802.field_8639);
	}

	public static Item getLeatherHorseArmorMapped() {
		return new Item(class_1802.field_18138);
	}

	/**
	 * The methods follow no alphabetical or field-number order, so search by name to find a
	 * getter. A new getter can go anywhere in the class. Java rejects two methods with the same
	 * name and no parameters, so a duplicated getter name fails to compile instead of replacing
	 * the existing one.
	 */
	public static Item getStoneSlabMapped() {
		return new Item(class_1802.field_8595);
	}

	public static Item getPrismarineBrickStairsMapped() {
		return new Item(class_1802.field_8673);
	}

	public static Item getCartographyTableMapped() {
		return new Item(class_1802.field_16313);
	}

	public static Item getPurpleStainedGlassPaneMapped() {
		return new Item(class_1802.field_8739);
	}

	public static Item getLimeGlazedTerracottaMapped() {
		return new Item(class_1802.field_8649);
	}

	/**
	 * Spawn-egg getters such as this one differ from each other only in the field they read. None
	 * of them takes an entity argument, and this class offers no lookup from an entity kind to its
	 * egg.
	 */
	public static Item getHuskSpawnEggMapped() {
		return new Item(class_1802.field_8760);
	}

	public static Item getBlastFurnaceMapped() {
		return new Item(class_1802.field_16306);
	}

	public static Item getDebugStickMapped() {
		return new Item(class_1802.field_8688);
	}

	public static Item getAzureBluetMapped() {
		return new Item(class_1802.field_17501);
	}

	public static Item getFireCoralFanMapped() {
		return new Item(class_1802.field_8214);
	}

	public static Item getRedSandstoneSlabMapped() {
		return new Item(class_1802.field_18886);
	}

	public static Item getObsidianMapped() {
		return new Item(class_1802.field_8281);
	}

	/**
	 * Static methods cannot be overridden, and Items is final anyway, so every caller of a getter
	 * reaches this exact field read and no subclass can redirect it.
	 */
	public static Item getLimeConcreteMapped() {
		return new Item(class_1802.field_8839);
	}

	public static Item getChainmailLeggingsMapped() {
		return new Item(class_1802.field_8218);
	}

	public static Item getBirchSaplingMapped() {
		return new Item(class_1802.field_17537);
	}

	public static Item getCutRedSandstoneMapped() {
		return new Item(class_1802.field_20409);
	}

	public static Item getYellowBannerMapped() {
		return new Item(class_1802.field_8049);
	}

	public static Item getPurpurSlabMapped() {
		return new Item(class_1802.field_8202);
	}

	public static Item getSnowballMapped() {
		return new Item(class_1802.field_8543);
	}

	public static Item getBeetrootSoupMapped() {
		return new Item(class_1802.field_8515);
	}

	public static Item getCharcoalMapped() {
		return new Item(class_1802.field_8665);
	}

	public static Item getZombieSpawnEggMapped() {
		return new Item(class_1802.field_8441);
	}

	public static Item getNetheriteChestplateMapped() {
		return new Item(class_1802.field_22028);
	}

	/**
	 * getDeadBrainCoralFanMapped is not derived from getBrainCoralFanMapped. Live and dead forms,
	 * and coral, fan and block forms, each have their own field, so renaming or removing one
	 * getter leaves its counterparts untouched.
	 */
	public static Item getDeadBrainCoralFanMapped() {
		return new Item(class_1802.field_8585);
	}

	public static Item getPistonMapped() {
		return new Item(class_1802.field_8249);
	}

	public static Item getWitherRoseMapped() {
		return new Item(class_1802.field_17515);
	}

	public static Item getHornCoralMapped() {
		return new Item(class_1802.field_8723);
	}

	public static Item getBowMapped() {
		return new Item(class_1802.field_8102);
	}

	public static Item getDarkOakFenceMapped() {
		return new Item(class_1802.field_8454);
	}

	/**
	 * Each call allocates one wrapper object. In a loop that needs the same entry many times, call
	 * the getter once before the loop rather than on every pass.
	 */
	public static Item getAcaciaFenceMapped() {
		return new Item(class_1802.field_8646);
	}

	public static Item getArmorStandMapped() {
		return new Item(class_1802.field_8694);
	}

	public static Item getSugarMapped() {
		return new Item(class_1802.field_8479);
	}

	public static Item getTubeCoralFanMapped() {
		return new Item(class_1802.field_8521);
	}

	public static Item getQuartzBlockMapped() {
		return new Item(class_1802.field_20402);
	}

	public static Item getSheepSpawnEggMapped() {
		return new Item(class_1802.field_8607);
	}

	public static Item getSugarCaneMapped() {
		return new Item(class_1802.field_17531);
	}

	/**
	 * Combined entries such as the TNT, chest, hopper, furnace and command block minecarts read
	 * their own fields. They are not built from getMinecartMapped plus another getter's result.
	 */
	public static Item getTntMinecartMapped() {
		return new Item(class_1802.field_8069);
	}

	public static Item getWitchSpawnEggMapped() {
		return new Item(class_1802.field_8254);
	}

	public static Item getSnowMapped() {
		return new Item(class_1802.field_8749);
	}

	public static Item getPiglinBruteSpawnEggMapped() {
		return new Item(class_1802.field_25777);
	}

	public static Item getObserverMapped() {
		return new Item(class_1802.field_8537);
	}

	public static Item getCyanCarpetMapped() {
		return new Item(class_1802.field_8290);
	}

	public static Item getJungleBoatMapped() {
		return new Item(class_1802.field_8730);
	}

	public static Item getSpruceTrapdoorMapped() {
		return new Item(class_1802.field_8495);
	}

	/**
	 * The getters keep no fields of their own and only read a static field and allocate, so
	 * concurrent calls cannot affect one another through this class. Any shared state lies in
	 * class_1802 or Item.
	 */
	public static Item getMossyCobblestoneMapped() {
		return new Item(class_1802.field_20392);
	}

	public static Item getWarpedFenceMapped() {
		return new Item(class_1802.field_21996);
	}

	public static Item getDaylightDetectorMapped() {
		return new Item(class_1802.field_8566);
	}

	public static Item getJungleStairsMapped() {
		return new Item(class_1802.field_8311);
	}

	public static Item getBubbleCoralMapped() {
		return new Item(class_1802.field_8538);
	}

	public static Item getRabbitHideMapped() {
		return new Item(class_1802.field_8245);
	}

	public static Item getEnderPearlMapped() {
		return new Item(class_1802.field_8634);
	}

	public static Item getMagentaShulkerBoxMapped() {
		return new Item(class_1802.field_8050);
	}

	public static Item getWarpedTrapdoorMapped() {
		return new Item(class_1802.field_22003);
	}

	public static Item getQuartzPillarMapped() {
		return new Item(class_1802.field_8746);
	}

	public static Item getLeatherLeggingsMapped() {
		return new Item(class_1802.field_8570);
	}

	public static Item getFishingRodMapped() {
		return new Item(class_1802.field_8378);
	}

	public static Item getBirchSlabMapped() {
		return new Item(class_1802.field_8843);
	}

	public static Item getChiseledPolishedBlackstoneMapped() {
		return new Item(class_1802.field_23836);
	}

	/**
	 * Music disc getters work like every other getter: one fixed field each, with no parameter for
	 * choosing a track. To cover every disc, call each disc getter by name.
	 */
	public static Item getMusicDiscPigstepMapped() {
		return new Item(class_1802.field_23984);
	}

	public static Item getQuartzSlabMapped() {
		return new Item(class_1802.field_8412);
	}

	public static Item getLimeShulkerBoxMapped() {
		return new Item(class_1802.field_8548);
	}

	public static Item getRedstoneBlockMapped() {
		return new Item(class_1802.field_8793);
	}

	public static Item getWarpedFenceGateMapped() {
		return new Item(class_1802.field_21998);
	}

	public static Item getLeatherBootsMapped() {
		return new Item(class_1802.field_8370);
	}

	/**
	 * getMilkBucketMapped and the other filled-bucket getters do not use getBucketMapped's result.
	 * Each filled form reads a field of its own, so nothing here links a filled bucket to the
	 * empty one.
	 */
	public static Item getMilkBucketMapped() {
		return new Item(class_1802.field_8103);
	}

	public static Item getWanderingTraderSpawnEggMapped() {
		return new Item(class_1802.field_17732);
	}

	public static Item getClayBallMapped() {
		return new Item(class_1802.field_8696);
	}

	public static Item getRedStainedGlassMapped() {
		return new Item(class_1802.field_8636);
	}

	public static Item getDiamondPickaxeMapped() {
		return new Item(class_1802.field_8377);
	}

	public static Item getBarrierMapped() {
		return new Item(class_1802.field_8077);
	}

	public static Item getEnchantedBookMapped() {
		return new Item(class_1802.field_8598);
	}

	public static Item getBrainCoralFanMapped() {
		return new Item(class_1802.field_8628);
	}

	public static Item getDarkOakLogMapped() {
		return new Item(class_1802.field_8652);
	}

	public static Item getPrismarineBricksMapped() {
		return new Item(class_1802.field_20405);
	}

	public static Item getCookedBeefMapped() {
		return new Item(class_1802.field_8176);
	}

	public static Item getFarmlandMapped() {
		return new Item(class_1802.field_8365);
	}

	public static Item getSkeletonSpawnEggMapped() {
		return new Item(class_1802.field_8300);
	}

	public static Item getGlowstoneDustMapped() {
		return new Item(class_1802.field_8601);
	}

	public static Item getMagmaBlockMapped() {
		return new Item(class_1802.field_8354);
	}

	public static Item getDioriteWallMapped() {
		return new Item(class_1802.field_8559);
	}

	public static Item getDarkOakSignMapped() {
		return new Item(class_1802.field_8496);
	}

	public static Item getStriderSpawnEggMapped() {
		return new Item(class_1802.field_23255);
	}

	public static Item getWhiteStainedGlassPaneMapped() {
		return new Item(class_1802.field_8736);
	}

	public static Item getPolishedBlackstoneBricksMapped() {
		return new Item(class_1802.field_23837);
	}

	public static Item getLimeStainedGlassMapped() {
		return new Item(class_1802.field_8340);
	}

	/**
	 * getBookMapped, getWritableBookMapped, getWrittenBookMapped and getEnchantedBookMapped are
	 * four independent getters over four fields. The caller chooses among them, as no method here
	 * turns one book form into another.
	 */
	public static Item getWrittenBookMapped() {
		return new Item(class_1802.field_8360);
	}

	public static Item getBlackGlazedTerracottaMapped() {
		return new Item(class_1802.field_8096);
	}

	public static Item getChorusFlowerMapped() {
		return new Item(class_1802.field_8710);
	}

	public static Item getGoldenShovelMapped() {
		return new Item(class_1802.field_8322);
	}

	public static Item getBlueConcretePowderMapped() {
		return new Item(class_1802.field_8164);
	}

	public static Item getRabbitSpawnEggMapped() {
		return new Item(class_1802.field_8227);
	}

	public static Item getRedBannerMapped() {
		return new Item(class_1802.field_8586);
	}

	public static Item getBatSpawnEggMapped() {
		return new Item(class_1802.field_8727);
	}

	public static Item getPiglinBannerPatternMapped() {
		return new Item(class_1802.field_23831);
	}

	public static Item getYellowStainedGlassMapped() {
		return new Item(class_1802.field_8095);
	}

	public static Item getBirchFenceMapped() {
		return new Item(class_1802.field_8457);
	}

	public static Item getHoglinSpawnEggMapped() {
		return new Item(class_1802.field_22014);
	}

	public static Item getSoulLanternMapped() {
		return new Item(class_1802.field_22016);
	}

	public static Item getMapMapped() {
		return new Item(class_1802.field_8895);
	}

	/**
	 * Each getter names its field directly, as class_1802.field_ followed by digits, so the class
	 * compiles only while each named field exists. If a field is missing, the compile error points
	 * at the single getter that uses it.
	 */
	public static Item getBlueStainedGlassPaneMapped() {
		return new Item(class_1802.field_8747);
	}

	public static Item getSpruceLogMapped() {
		return new Item(class_1802.field_8684);
	}

	public static Item getNetherBrickMapped() {
		return new Item(class_1802.field_8729);
	}

	public static Item getWoodenSwordMapped() {
		return new Item(class_1802.field_8091);
	}

	public static Item getStrippedSpruceLogMapped() {
		return new Item(class_1802.field_8624);
	}

	public static Item getChorusPlantMapped() {
		return new Item(class_1802.field_8358);
	}

	public static Item getWetSpongeMapped() {
		return new Item(class_1802.field_8554);
	}

	public static Item getStructureBlockMapped() {
		return new Item(class_1802.field_8238);
	}

	public static Item getSpiderSpawnEggMapped() {
		return new Item(class_1802.field_8185);
	}

	public static Item getRedNetherBrickWallMapped() {
		return new Item(class_1802.field_8419);
	}

	public static Item getCatSpawnEggMapped() {
		return new Item(class_1802.field_16314);
	}

	public static Item getEnchantingTableMapped() {
		return new Item(class_1802.field_8657);
	}

	public static Item getPhantomSpawnEggMapped() {
		return new Item(class_1802.field_8670);
	}

	public static Item getRedCarpetMapped() {
		return new Item(class_1802.field_8482);
	}

	public static Item getAndesiteStairsMapped() {
		return new Item(class_1802.field_8526);
	}

	public static Item getPiglinSpawnEggMapped() {
		return new Item(class_1802.field_22401);
	}

	public static Item getBricksMapped() {
		return new Item(class_1802.field_20390);
	}

	public static Item getStoneHoeMapped() {
		return new Item(class_1802.field_8431);
	}

	public static Item getDiamondOreMapped() {
		return new Item(class_1802.field_8787);
	}

	public static Item getGlassPaneMapped() {
		return new Item(class_1802.field_8141);
	}

	public static Item getOakLeavesMapped() {
		return new Item(class_1802.field_17503);
	}

	public static Item getCookedCodMapped() {
		return new Item(class_1802.field_8373);
	}

	public static Item getCyanBannerMapped() {
		return new Item(class_1802.field_8629);
	}

	/**
	 * getAnvilMapped, getChippedAnvilMapped and getDamagedAnvilMapped wrap three separate fields.
	 * No damage level is computed here, so moving from one state to the next means choosing one of
	 * these three getters.
	 */
	public static Item getChippedAnvilMapped() {
		return new Item(class_1802.field_8750);
	}

	public static Item getCrimsonDoorMapped() {
		return new Item(class_1802.field_22010);
	}

	public static Item getPorkchopMapped() {
		return new Item(class_1802.field_8389);
	}

	public static Item getPinkShulkerBoxMapped() {
		return new Item(class_1802.field_8520);
	}

	/**
	 * Has the same shape as getArrowMapped but reads a different field and does not build on
	 * getArrowMapped's result. Like every getter, it takes no arguments and attaches nothing
	 * beyond the field's value.
	 */
	public static Item getTippedArrowMapped() {
		return new Item(class_1802.field_8087);
	}

	public static Item getIronNuggetMapped() {
		return new Item(class_1802.field_8675);
	}

	public static Item getMagentaBedMapped() {
		return new Item(class_1802.field_8349);
	}

	public static Item getSpongeMapped() {
		return new Item(class_1802.field_8535);
	}

	public static Item getRedBedMapped() {
		return new Item(class_1802.field_8789);
	}

	public static Item getBrownConcretePowderMapped() {
		return new Item(class_1802.field_8437);
	}

	public static Item getPurpleStainedGlassMapped() {
		return new Item(class_1802.field_8838);
	}

	public static Item getTerracottaMapped() {
		return new Item(class_1802.field_8260);
	}

	public static Item getSoulCampfireMapped() {
		return new Item(class_1802.field_23842);
	}

	public static Item getDetectorRailMapped() {
		return new Item(class_1802.field_8211);
	}

	public static Item getDioriteSlabMapped() {
		return new Item(class_1802.field_8659);
	}

	public static Item getSuspiciousStewMapped() {
		return new Item(class_1802.field_8766);
	}

	public static Item getAncientDebrisMapped() {
		return new Item(class_1802.field_22019);
	}

	public static Item getDrownedSpawnEggMapped() {
		return new Item(class_1802.field_8083);
	}

	public static Item getEndStoneBricksMapped() {
		return new Item(class_1802.field_20400);
	}

	public static Item getGlowstoneMapped() {
		return new Item(class_1802.field_8801);
	}

	/**
	 * Plain and glazed terracotta of one color are separate getters. getLimeTerracottaMapped and
	 * getLimeGlazedTerracottaMapped differ by one word in their names and return wrappers over
	 * different fields, so pick by the exact name.
	 */
	public static Item getLightGrayGlazedTerracottaMapped() {
		return new Item(class_1802.field_8172);
	}

	public static Item getCoarseDirtMapped() {
		return new Item(class_1802.field_8460);
	}

	public static Item getBrownTerracottaMapped() {
		return new Item(class_1802.field_8467);
	}

	public static Item getOrangeStainedGlassPaneMapped() {
		return new Item(class_1802.field_8761);
	}

	public static Item getWoodenAxeMapped() {
		return new Item(class_1802.field_8406);
	}

	/**
	 * Wraps only the field's value, with no map id or other contents supplied by this getter.
	 * getMapMapped reads a separate field.
	 */
	public static Item getFilledMapMapped() {
		return new Item(class_1802.field_8204);
	}

	public static Item getGraniteMapped() {
		return new Item(class_1802.field_20394);
	}

	public static Item getSandMapped() {
		return new Item(class_1802.field_8858);
	}

	public static Item getCrimsonFenceGateMapped() {
		return new Item(class_1802.field_21997);
	}

	public static Item getLecternMapped() {
		return new Item(class_1802.field_16312);
	}

	public static Item getPumpkinPieMapped() {
		return new Item(class_1802.field_8741);
	}

	public static Item getCryingObsidianMapped() {
		return new Item(class_1802.field_22421);
	}

	public static Item getCobblestoneStairsMapped() {
		return new Item(class_1802.field_8310);
	}

	public static Item getCrossbowMapped() {
		return new Item(class_1802.field_8399);
	}

	public static Item getAlliumMapped() {
		return new Item(class_1802.field_17500);
	}

	public static Item getBlackStainedGlassPaneMapped() {
		return new Item(class_1802.field_8157);
	}

	public static Item getYellowCarpetMapped() {
		return new Item(class_1802.field_8142);
	}

	public static Item getInkSacMapped() {
		return new Item(class_1802.field_8794);
	}

	public static Item getNetherWartMapped() {
		return new Item(class_1802.field_8790);
	}

	public static Item getIronLeggingsMapped() {
		return new Item(class_1802.field_8396);
	}

	public static Item getOrangeDyeMapped() {
		return new Item(class_1802.field_8492);
	}

	public static Item getHayBlockMapped() {
		return new Item(class_1802.field_17528);
	}

	public static Item getCookieMapped() {
		return new Item(class_1802.field_8423);
	}

	public static Item getLilyOfTheValleyMapped() {
		return new Item(class_1802.field_17514);
	}

	public static Item getBeetrootMapped() {
		return new Item(class_1802.field_8186);
	}

	public static Item getWarpedStairsMapped() {
		return new Item(class_1802.field_22007);
	}

	public static Item getAppleMapped() {
		return new Item(class_1802.field_8279);
	}

	public static Item getDarkOakButtonMapped() {
		return new Item(class_1802.field_8531);
	}

	public static Item getBucketMapped() {
		return new Item(class_1802.field_8550);
	}

	public static Item getBirchBoatMapped() {
		return new Item(class_1802.field_8442);
	}

	public static Item getOakButtonMapped() {
		return new Item(class_1802.field_8780);
	}

	public static Item getStrippedSpruceWoodMapped() {
		return new Item(class_1802.field_8362);
	}

	public static Item getBlackConcretePowderMapped() {
		return new Item(class_1802.field_8516);
	}

	/**
	 * Potion, splash potion and lingering potion each read their own field; see
	 * getSplashPotionMapped and getLingeringPotionMapped. The getters take no parameters, so no
	 * argument can choose a form or set any contents.
	 */
	public static Item getPotionMapped() {
		return new Item(class_1802.field_8574);
	}

	public static Item getDarkOakPressurePlateMapped() {
		return new Item(class_1802.field_8886);
	}

	public static Item getMinecartMapped() {
		return new Item(class_1802.field_8045);
	}

	public static Item getDioriteMapped() {
		return new Item(class_1802.field_20401);
	}

	public static Item getInfestedCobblestoneMapped() {
		return new Item(class_1802.field_8401);
	}

	public static Item getLightBlueConcreteMapped() {
		return new Item(class_1802.field_8364);
	}

	public static Item getPolishedAndesiteSlabMapped() {
		return new Item(class_1802.field_8395);
	}

	public static Item getEndCrystalMapped() {
		return new Item(class_1802.field_8301);
	}

	public static Item getPolishedAndesiteMapped() {
		return new Item(class_1802.field_20411);
	}

	public static Item getPrismarineStairsMapped() {
		return new Item(class_1802.field_8386);
	}

	public static Item getCornflowerMapped() {
		return new Item(class_1802.field_17513);
	}

	public static Item getMojangBannerPatternMapped() {
		return new Item(class_1802.field_8159);
	}

	public static Item getCraftingTableMapped() {
		return new Item(class_1802.field_8465);
	}

	public static Item getCrimsonHyphaeMapped() {
		return new Item(class_1802.field_22489);
	}

	public static Item getDarkOakWoodMapped() {
		return new Item(class_1802.field_8458);
	}

	public static Item getJukeboxMapped() {
		return new Item(class_1802.field_8565);
	}

	public static Item getWarpedSlabMapped() {
		return new Item(class_1802.field_21986);
	}

	public static Item getHorseSpawnEggMapped() {
		return new Item(class_1802.field_8117);
	}

	public static Item getMossyStoneBrickWallMapped() {
		return new Item(class_1802.field_8811);
	}

	public static Item getPolishedBlackstoneButtonMapped() {
		return new Item(class_1802.field_23834);
	}

	public static Item getStoneBrickWallMapped() {
		return new Item(class_1802.field_8337);
	}

	public static Item getSkeletonHorseSpawnEggMapped() {
		return new Item(class_1802.field_8232);
	}

	public static Item getTubeCoralMapped() {
		return new Item(class_1802.field_8847);
	}

	public static Item getGildedBlackstoneMapped() {
		return new Item(class_1802.field_23847);
	}

	public static Item getChestMinecartMapped() {
		return new Item(class_1802.field_8388);
	}

	public static Item getCobblestoneMapped() {
		return new Item(class_1802.field_20412);
	}

	public static Item getWoodenShovelMapped() {
		return new Item(class_1802.field_8876);
	}

	public static Item getDiamondMapped() {
		return new Item(class_1802.field_8477);
	}

	public static Item getTurtleEggMapped() {
		return new Item(class_1802.field_8618);
	}

	/**
	 * The command, chain and repeating command block getters are three independent methods.
	 * Nothing here ties them together or limits when they may be called.
	 */
	public static Item getCommandBlockMapped() {
		return new Item(class_1802.field_8866);
	}

	/**
	 * Colored entries have one getter per color and kind: wool, carpet, concrete, concrete powder,
	 * bed, banner, stained glass, pane, terracotta, glazed terracotta, shulker box and dye. These
	 * getters are scattered through the file rather than grouped. To cover every color of one
	 * kind, search the method names for that kind's word.
	 */
	public static Item getRedWoolMapped() {
		return new Item(class_1802.field_19058);
	}

	public static Item getChiseledSandstoneMapped() {
		return new Item(class_1802.field_8552);
	}

	public static Item getArrowMapped() {
		return new Item(class_1802.field_8107);
	}

	public static Item getTotemOfUndyingMapped() {
		return new Item(class_1802.field_8288);
	}

	public static Item getSmoothRedSandstoneSlabMapped() {
		return new Item(class_1802.field_8266);
	}

	public static Item getCyanStainedGlassPaneMapped() {
		return new Item(class_1802.field_8085);
	}

	public static Item getNetherBrickWallMapped() {
		return new Item(class_1802.field_8765);
	}

	public static Item getLightBlueShulkerBoxMapped() {
		return new Item(class_1802.field_8829);
	}

	public static Item getLightBlueTerracottaMapped() {
		return new Item(class_1802.field_8717);
	}

	public static Item getStrippedBirchLogMapped() {
		return new Item(class_1802.field_8767);
	}

	public static Item getSpruceDoorMapped() {
		return new Item(class_1802.field_8165);
	}

	public static Item getGraniteWallMapped() {
		return new Item(class_1802.field_8488);
	}

	public static Item getBrownWoolMapped() {
		return new Item(class_1802.field_19056);
	}

	public static Item getFireChargeMapped() {
		return new Item(class_1802.field_8814);
	}

	public static Item getZombieHeadMapped() {
		return new Item(class_1802.field_8470);
	}

	public static Item getOakWoodMapped() {
		return new Item(class_1802.field_8888);
	}

	public static Item getRabbitStewMapped() {
		return new Item(class_1802.field_8308);
	}

	public static Item getBlueOrchidMapped() {
		return new Item(class_1802.field_17499);
	}

	public static Item getWhiteTulipMapped() {
		return new Item(class_1802.field_17510);
	}

	public static Item getGrayStainedGlassMapped() {
		return new Item(class_1802.field_8507);
	}

	public static Item getEndStoneBrickStairsMapped() {
		return new Item(class_1802.field_8152);
	}

	public static Item getLapisBlockMapped() {
		return new Item(class_1802.field_8055);
	}

	public static Item getJungleSlabMapped() {
		return new Item(class_1802.field_8224);
	}

	public static Item getPurpleBedMapped() {
		return new Item(class_1802.field_8262);
	}

	public static Item getJunglePlanksMapped() {
		return new Item(class_1802.field_8842);
	}

	public static Item getDiamondHorseArmorMapped() {
		return new Item(class_1802.field_8807);
	}

	public static Item getMusicDiscStradMapped() {
		return new Item(class_1802.field_8065);
	}

	public static Item getClockMapped() {
		return new Item(class_1802.field_8557);
	}

	public static Item getBrickSlabMapped() {
		return new Item(class_1802.field_8342);
	}

	public static Item getCrackedStoneBricksMapped() {
		return new Item(class_1802.field_8343);
	}

	public static Item getFlintAndSteelMapped() {
		return new Item(class_1802.field_8884);
	}

	public static Item getOrangeShulkerBoxMapped() {
		return new Item(class_1802.field_8380);
	}

	public static Item getPurpleCarpetMapped() {
		return new Item(class_1802.field_8098);
	}

	public static Item getGoldenPickaxeMapped() {
		return new Item(class_1802.field_8335);
	}

	public static Item getGreenConcretePowderMapped() {
		return new Item(class_1802.field_8198);
	}

	public static Item getFoxSpawnEggMapped() {
		return new Item(class_1802.field_18005);
	}

	public static Item getBeeSpawnEggMapped() {
		return new Item(class_1802.field_20413);
	}

	public static Item getSandstoneWallMapped() {
		return new Item(class_1802.field_8223);
	}

	public static Item getStoneBrickStairsMapped() {
		return new Item(class_1802.field_8481);
	}

	public static Item getWolfSpawnEggMapped() {
		return new Item(class_1802.field_8485);
	}

	public static Item getDeadTubeCoralMapped() {
		return new Item(class_1802.field_8549);
	}

	public static Item getTrappedChestMapped() {
		return new Item(class_1802.field_8247);
	}

	public static Item getGreenGlazedTerracottaMapped() {
		return new Item(class_1802.field_8244);
	}

	public static Item getJunglePressurePlateMapped() {
		return new Item(class_1802.field_8047);
	}

	public static Item getBrickMapped() {
		return new Item(class_1802.field_8621);
	}

	public static Item getGrayBannerMapped() {
		return new Item(class_1802.field_8617);
	}

	public static Item getFlowerBannerPatternMapped() {
		return new Item(class_1802.field_8498);
	}

	public static Item getEggMapped() {
		return new Item(class_1802.field_8803);
	}

	public static Item getActivatorRailMapped() {
		return new Item(class_1802.field_8655);
	}

	public static Item getBowlMapped() {
		return new Item(class_1802.field_8428);
	}

	public static Item getBlackShulkerBoxMapped() {
		return new Item(class_1802.field_8268);
	}

	public static Item getMagentaConcreteMapped() {
		return new Item(class_1802.field_8508);
	}

	public static Item getJungleFenceGateMapped() {
		return new Item(class_1802.field_8097);
	}

	public static Item getBeetrootSeedsMapped() {
		return new Item(class_1802.field_8309);
	}

	public static Item getEndermanSpawnEggMapped() {
		return new Item(class_1802.field_8374);
	}

	public static Item getJungleTrapdoorMapped() {
		return new Item(class_1802.field_8321);
	}

	public static Item getDarkOakSlabMapped() {
		return new Item(class_1802.field_8540);
	}

	public static Item getCrackedPolishedBlackstoneBricksMapped() {
		return new Item(class_1802.field_23841);
	}

	public static Item getRedConcreteMapped() {
		return new Item(class_1802.field_8197);
	}

	public static Item getOakSignMapped() {
		return new Item(class_1802.field_8788);
	}

	public static Item getStrippedDarkOakLogMapped() {
		return new Item(class_1802.field_8808);
	}

	public static Item getGrayWoolMapped() {
		return new Item(class_1802.field_19051);
	}

	public static Item getGrayShulkerBoxMapped() {
		return new Item(class_1802.field_8627);
	}

	public static Item getFletchingTableMapped() {
		return new Item(class_1802.field_16310);
	}

	public static Item getOakFenceMapped() {
		return new Item(class_1802.field_8792);
	}

	public static Item getNetherBricksMapped() {
		return new Item(class_1802.field_20398);
	}

	public static Item getTropicalFishBucketMapped() {
		return new Item(class_1802.field_8478);
	}

	public static Item getWarpedDoorMapped() {
		return new Item(class_1802.field_22009);
	}

	public static Item getWheatSeedsMapped() {
		return new Item(class_1802.field_8317);
	}

	public static Item getBeehiveMapped() {
		return new Item(class_1802.field_20416);
	}

	public static Item getNameTagMapped() {
		return new Item(class_1802.field_8448);
	}

	public static Item getPolishedBasaltMapped() {
		return new Item(class_1802.field_23069);
	}

	public static Item getSpawnerMapped() {
		return new Item(class_1802.field_8849);
	}

	public static Item getJungleFenceMapped() {
		return new Item(class_1802.field_8823);
	}

	public static Item getFireCoralBlockMapped() {
		return new Item(class_1802.field_8278);
	}

	public static Item getDiamondShovelMapped() {
		return new Item(class_1802.field_8250);
	}

	public static Item getGrayGlazedTerracottaMapped() {
		return new Item(class_1802.field_8885);
	}

	public static Item getRabbitMapped() {
		return new Item(class_1802.field_8504);
	}

	public static Item getBedrockMapped() {
		return new Item(class_1802.field_8542);
	}

	public static Item getChainCommandBlockMapped() {
		return new Item(class_1802.field_8799);
	}

	public static Item getCyanGlazedTerracottaMapped() {
		return new Item(class_1802.field_8257);
	}

	public static Item getShroomlightMapped() {
		return new Item(class_1802.field_22017);
	}

	public static Item getWhiteConcretePowderMapped() {
		return new Item(class_1802.field_8582);
	}

	public static Item getWarpedFungusMapped() {
		return new Item(class_1802.field_21988);
	}

	public static Item getDiamondBootsMapped() {
		return new Item(class_1802.field_8285);
	}

	public static Item getWritableBookMapped() {
		return new Item(class_1802.field_8674);
	}

	public static Item getGrayTerracottaMapped() {
		return new Item(class_1802.field_8304);
	}

	public static Item getRailMapped() {
		return new Item(class_1802.field_8129);
	}

	public static Item getSweetBerriesMapped() {
		return new Item(class_1802.field_16998);
	}

	public static Item getNetheriteHoeMapped() {
		return new Item(class_1802.field_22026);
	}

	public static Item getPodzolMapped() {
		return new Item(class_1802.field_8382);
	}

	public static Item getWarpedWartBlockMapped() {
		return new Item(class_1802.field_22008);
	}

	/**
	 * The digits in getMusicDisc11Mapped and getMusicDisc13Mapped belong to the method names and
	 * choose nothing at run time. Each of the two methods reads its own fixed field.
	 */
	public static Item getMusicDisc11Mapped() {
		return new Item(class_1802.field_8731);
	}

	public static Item getMusicDiscWardMapped() {
		return new Item(class_1802.field_8355);
	}

	public static Item getMagmaCubeSpawnEggMapped() {
		return new Item(class_1802.field_8852);
	}

	public static Item getMusicDisc13Mapped() {
		return new Item(class_1802.field_8144);
	}

	public static Item getCarrotMapped() {
		return new Item(class_1802.field_8179);
	}

	public static Item getVineMapped() {
		return new Item(class_1802.field_17523);
	}

	public static Item getAcaciaStairsMapped() {
		return new Item(class_1802.field_8445);
	}

	public static Item getCompassMapped() {
		return new Item(class_1802.field_8251);
	}

	/**
	 * Infested forms are separate from their plain stone counterparts. Calling
	 * getStoneBricksMapped where getInfestedStoneBricksMapped was meant still compiles and returns
	 * a wrapper over the other field.
	 */
	public static Item getInfestedStoneBricksMapped() {
		return new Item(class_1802.field_8541);
	}

	public static Item getGoldenChestplateMapped() {
		return new Item(class_1802.field_8678);
	}

	public static Item getDeadFireCoralMapped() {
		return new Item(class_1802.field_8830);
	}

	public static Item getPinkTerracottaMapped() {
		return new Item(class_1802.field_8853);
	}

	public static Item getBlackCarpetMapped() {
		return new Item(class_1802.field_8611);
	}

	public static Item getPolishedBlackstoneWallMapped() {
		return new Item(class_1802.field_23833);
	}

	public static Item getBlueBedMapped() {
		return new Item(class_1802.field_8893);
	}

	public static Item getWarpedNyliumMapped() {
		return new Item(class_1802.field_22015);
	}

	public static Item getStrippedCrimsonStemMapped() {
		return new Item(class_1802.field_21983);
	}

	public static Item getBlueWoolMapped() {
		return new Item(class_1802.field_19055);
	}

	public static Item getMagentaWoolMapped() {
		return new Item(class_1802.field_19046);
	}

	public static Item getDiamondHelmetMapped() {
		return new Item(class_1802.field_8805);
	}

	public static Item getEmeraldMapped() {
		return new Item(class_1802.field_8687);
	}

	public static Item getSoulSandMapped() {
		return new Item(class_1802.field_8067);
	}

	public static Item getShulkerShellMapped() {
		return new Item(class_1802.field_8815);
	}

	public static Item getGrayStainedGlassPaneMapped() {
		return new Item(class_1802.field_8871);
	}

	public static Item getGreenStainedGlassMapped() {
		return new Item(class_1802.field_8734);
	}

	public static Item getYellowConcreteMapped() {
		return new Item(class_1802.field_8686);
	}

	public static Item getPackedIceMapped() {
		return new Item(class_1802.field_8081);
	}

	public static Item getTripwireHookMapped() {
		return new Item(class_1802.field_8366);
	}

	public static Item getCocoaBeansMapped() {
		return new Item(class_1802.field_8116);
	}

	public static Item getPinkBedMapped() {
		return new Item(class_1802.field_8417);
	}

	public static Item getDeadHornCoralMapped() {
		return new Item(class_1802.field_8272);
	}

	public static Item getIronHelmetMapped() {
		return new Item(class_1802.field_8743);
	}

	public static Item getCyanTerracottaMapped() {
		return new Item(class_1802.field_8821);
	}

	public static Item getPoppyMapped() {
		return new Item(class_1802.field_8880);
	}

	public static Item getGoldIngotMapped() {
		return new Item(class_1802.field_8695);
	}

	public static Item getOrangeStainedGlassMapped() {
		return new Item(class_1802.field_8393);
	}

	public static Item getBirchStairsMapped() {
		return new Item(class_1802.field_8130);
	}

	public static Item getBirchTrapdoorMapped() {
		return new Item(class_1802.field_8774);
	}

	public static Item getComposterMapped() {
		return new Item(class_1802.field_17530);
	}

	/**
	 * Netherite getters for tools, armor, ingot, scrap and block are ordinary field reads like all
	 * the rest. This class encodes no tier order or upgrade relation between material sets.
	 */
	public static Item getNetheriteBootsMapped() {
		return new Item(class_1802.field_22030);
	}

	public static Item getItemFrameMapped() {
		return new Item(class_1802.field_8143);
	}

	public static Item getGlassMapped() {
		return new Item(class_1802.field_8280);
	}

	public static Item getBlackTerracottaMapped() {
		return new Item(class_1802.field_8181);
	}

	public static Item getExperienceBottleMapped() {
		return new Item(class_1802.field_8287);
	}

	public static Item getStoneStairsMapped() {
		return new Item(class_1802.field_8053);
	}

	public static Item getSpruceWoodMapped() {
		return new Item(class_1802.field_8210);
	}

	public static Item getCookedChickenMapped() {
		return new Item(class_1802.field_8544);
	}

	public static Item getStrippedDarkOakWoodMapped() {
		return new Item(class_1802.field_8219);
	}

	public static Item getHoneyBlockMapped() {
		return new Item(class_1802.field_21086);
	}

	public static Item getOakPressurePlateMapped() {
		return new Item(class_1802.field_8391);
	}

	public static Item getPhantomMembraneMapped() {
		return new Item(class_1802.field_8614);
	}

	public static Item getCommandBlockMinecartMapped() {
		return new Item(class_1802.field_8220);
	}

	public static Item getLimeWoolMapped() {
		return new Item(class_1802.field_19049);
	}

	public static Item getSpruceFenceMapped() {
		return new Item(class_1802.field_8701);
	}

	public static Item getSalmonMapped() {
		return new Item(class_1802.field_8209);
	}

	public static Item getDragonEggMapped() {
		return new Item(class_1802.field_8840);
	}

	public static Item getGoldenHorseArmorMapped() {
		return new Item(class_1802.field_8560);
	}

	public static Item getMusicDiscMellohiMapped() {
		return new Item(class_1802.field_8344);
	}

	public static Item getSandstoneMapped() {
		return new Item(class_1802.field_20384);
	}

	public static Item getCrimsonStairsMapped() {
		return new Item(class_1802.field_22006);
	}

	public static Item getDeadBrainCoralMapped() {
		return new Item(class_1802.field_8381);
	}

	public static Item getBookshelfMapped() {
		return new Item(class_1802.field_8536);
	}

	public static Item getSmoothQuartzStairsMapped() {
		return new Item(class_1802.field_8430);
	}

	public static Item getBreadMapped() {
		return new Item(class_1802.field_8229);
	}

	public static Item getRepeaterMapped() {
		return new Item(class_1802.field_8619);
	}

	public static Item getAnvilMapped() {
		return new Item(class_1802.field_8782);
	}

	public static Item getRepeatingCommandBlockMapped() {
		return new Item(class_1802.field_8468);
	}

	public static Item getBirchPlanksMapped() {
		return new Item(class_1802.field_8191);
	}

	public static Item getWoodenPickaxeMapped() {
		return new Item(class_1802.field_8647);
	}

	public static Item getTurtleSpawnEggMapped() {
		return new Item(class_1802.field_8435);
	}

	public static Item getCyanConcretePowderMapped() {
		return new Item(class_1802.field_8593);
	}

	public static Item getSmokerMapped() {
		return new Item(class_1802.field_16309);
	}

	public static Item getCrimsonTrapdoorMapped() {
		return new Item(class_1802.field_22002);
	}

	public static Item getBlueCarpetMapped() {
		return new Item(class_1802.field_8115);
	}

	public static Item getCrimsonSignMapped() {
		return new Item(class_1802.field_22011);
	}

	public static Item getBirchDoorMapped() {
		return new Item(class_1802.field_8438);
	}

	public static Item getRedConcretePowderMapped() {
		return new Item(class_1802.field_8757);
	}

	public static Item getYellowDyeMapped() {
		return new Item(class_1802.field_8192);
	}

	public static Item getBookMapped() {
		return new Item(class_1802.field_8529);
	}

	public static Item getDarkOakBoatMapped() {
		return new Item(class_1802.field_8138);
	}

	public static Item getBlazeRodMapped() {
		return new Item(class_1802.field_8894);
	}

	public static Item getGrayConcreteMapped() {
		return new Item(class_1802.field_8333);
	}

	public static Item getMelonMapped() {
		return new Item(class_1802.field_17522);
	}

	public static Item getSeaLanternMapped() {
		return new Item(class_1802.field_8305);
	}

	public static Item getIronAxeMapped() {
		return new Item(class_1802.field_8475);
	}

	public static Item getDarkOakLeavesMapped() {
		return new Item(class_1802.field_17508);
	}

	public static Item getParrotSpawnEggMapped() {
		return new Item(class_1802.field_8274);
	}

	public static Item getOakSaplingMapped() {
		return new Item(class_1802.field_17535);
	}

	public static Item getDiamondBlockMapped() {
		return new Item(class_1802.field_8603);
	}

	public static Item getStoneBrickSlabMapped() {
		return new Item(class_1802.field_8524);
	}

	public static Item getBoneMapped() {
		return new Item(class_1802.field_8606);
	}

	public static Item getOrangeConcreteMapped() {
		return new Item(class_1802.field_8771);
	}

	public static Item getGreenStainedGlassPaneMapped() {
		return new Item(class_1802.field_8656);
	}

	public static Item getMusicDiscFarMapped() {
		return new Item(class_1802.field_8502);
	}

	public static Item getRedNetherBricksMapped() {
		return new Item(class_1802.field_20410);
	}

	public static Item getPoisonousPotatoMapped() {
		return new Item(class_1802.field_8635);
	}

	public static Item getShieldMapped() {
		return new Item(class_1802.field_8255);
	}

	public static Item getGreenConcreteMapped() {
		return new Item(class_1802.field_8120);
	}

	public static Item getLanternMapped() {
		return new Item(class_1802.field_16539);
	}

	public static Item getSmoothStoneMapped() {
		return new Item(class_1802.field_20389);
	}

	public static Item getCodSpawnEggMapped() {
		return new Item(class_1802.field_8661);
	}

	public static Item getSmoothStoneSlabMapped() {
		return new Item(class_1802.field_8291);
	}

	public static Item getPumpkinSeedsMapped() {
		return new Item(class_1802.field_46249);
	}

	public static Item getJungleWoodMapped() {
		return new Item(class_1802.field_8439);
	}

	public static Item getWarpedFungusOnAStickMapped() {
		return new Item(class_1802.field_23254);
	}

	public static Item getYellowTerracottaMapped() {
		return new Item(class_1802.field_8385);
	}

	public static Item getDarkOakTrapdoorMapped() {
		return new Item(class_1802.field_8844);
	}

	public static Item getChiseledRedSandstoneMapped() {
		return new Item(class_1802.field_8822);
	}

	public static Item getDeadTubeCoralBlockMapped() {
		return new Item(class_1802.field_8856);
	}

	public static Item getGoldenHelmetMapped() {
		return new Item(class_1802.field_8862);
	}

	public static Item getSmoothSandstoneMapped() {
		return new Item(class_1802.field_20388);
	}

	public static Item getWhiteBannerMapped() {
		return new Item(class_1802.field_8539);
	}

	public static Item getNetheriteIngotMapped() {
		return new Item(class_1802.field_22020);
	}

	public static Item getMossyStoneBricksMapped() {
		return new Item(class_1802.field_20396);
	}

	public static Item getPrismarineMapped() {
		return new Item(class_1802.field_20404);
	}

	public static Item getWarpedButtonMapped() {
		return new Item(class_1802.field_22005);
	}

	public static Item getAcaciaDoorMapped() {
		return new Item(class_1802.field_8758);
	}

	public static Item getNetherSproutsMapped() {
		return new Item(class_1802.field_21991);
	}

	public static Item getLingeringPotionMapped() {
		return new Item(class_1802.field_8150);
	}

	public static Item getRedSandstoneStairsMapped() {
		return new Item(class_1802.field_8456);
	}

	public static Item getRabbitFootMapped() {
		return new Item(class_1802.field_8073);
	}

	public static Item getLilacMapped() {
		return new Item(class_1802.field_17526);
	}

	public static Item getMusicDiscWaitMapped() {
		return new Item(class_1802.field_8806);
	}

	public static Item getDarkPrismarineMapped() {
		return new Item(class_1802.field_20406);
	}

	public static Item getRedstoneMapped() {
		return new Item(class_1802.field_8725);
	}

	public static Item getBrickWallMapped() {
		return new Item(class_1802.field_8804);
	}

	public static Item getAcaciaFenceGateMapped() {
		return new Item(class_1802.field_8114);
	}

	public static Item getSlimeBallMapped() {
		return new Item(class_1802.field_8777);
	}

	public static Item getMossyCobblestoneStairsMapped() {
		return new Item(class_1802.field_8275);
	}

	public static Item getLightGrayConcreteMapped() {
		return new Item(class_1802.field_8735);
	}

	public static Item getDiamondLeggingsMapped() {
		return new Item(class_1802.field_8348);
	}

	public static Item getDragonBreathMapped() {
		return new Item(class_1802.field_8613);
	}

	public static Item getBirchFenceGateMapped() {
		return new Item(class_1802.field_8289);
	}

	public static Item getBlueGlazedTerracottaMapped() {
		return new Item(class_1802.field_8484);
	}

	public static Item getBubbleCoralBlockMapped() {
		return new Item(class_1802.field_8883);
	}

	public static Item getWhiteDyeMapped() {
		return new Item(class_1802.field_8446);
	}

	public static Item getPurpleShulkerBoxMapped() {
		return new Item(class_1802.field_8816);
	}

	public static Item getIceMapped() {
		return new Item(class_1802.field_8426);
	}

	public static Item getPrismarineCrystalsMapped() {
		return new Item(class_1802.field_8434);
	}

	public static Item getBlazePowderMapped() {
		return new Item(class_1802.field_8183);
	}

	public static Item getPolishedBlackstoneMapped() {
		return new Item(class_1802.field_23848);
	}

	public static Item getGoldOreMapped() {
		return new Item(class_1802.field_8775);
	}

	public static Item getGreenCarpetMapped() {
		return new Item(class_1802.field_8664);
	}

	public static Item getClayMapped() {
		return new Item(class_1802.field_19060);
	}

	public static Item getTubeCoralBlockMapped() {
		return new Item(class_1802.field_8402);
	}

	public static Item getStrippedOakWoodMapped() {
		return new Item(class_1802.field_8248);
	}

	public static Item getLightGrayConcretePowderMapped() {
		return new Item(class_1802.field_8558);
	}

	public static Item getRedstoneOreMapped() {
		return new Item(class_1802.field_8604);
	}

	public static Item getStrippedCrimsonHyphaeMapped() {
		return new Item(class_1802.field_22487);
	}

	public static Item getSpiderEyeMapped() {
		return new Item(class_1802.field_8680);
	}

	public static Item getPigSpawnEggMapped() {
		return new Item(class_1802.field_8493);
	}

	public static Item getTurtleHelmetMapped() {
		return new Item(class_1802.field_8090);
	}

	public static Item getBrainCoralMapped() {
		return new Item(class_1802.field_8616);
	}

	public static Item getSmoothRedSandstoneStairsMapped() {
		return new Item(class_1802.field_8641);
	}

	public static Item getComparatorMapped() {
		return new Item(class_1802.field_8857);
	}

	public static Item getPufferfishBucketMapped() {
		return new Item(class_1802.field_8108);
	}

	public static Item getCoalOreMapped() {
		return new Item(class_1802.field_8476);
	}

	public static Item getFurnaceMinecartMapped() {
		return new Item(class_1802.field_8063);
	}

	public static Item getMagentaStainedGlassMapped() {
		return new Item(class_1802.field_8243);
	}

	public static Item getCrimsonPressurePlateMapped() {
		return new Item(class_1802.field_21993);
	}

	public static Item getNetheriteAxeMapped() {
		return new Item(class_1802.field_22025);
	}

	public static Item getGrassBlockMapped() {
		return new Item(class_1802.field_8270);
	}

	public static Item getKnowledgeBookMapped() {
		return new Item(class_1802.field_8361);
	}

	public static Item getLightGrayTerracottaMapped() {
		return new Item(class_1802.field_8133);
	}

	public static Item getRedSandstoneWallMapped() {
		return new Item(class_1802.field_8359);
	}

	/**
	 * The skull and head getters for skeleton, wither skeleton, zombie, creeper, dragon and player
	 * each read one field. This file gives them no shared helper, so each one is changed on its
	 * own.
	 */
	public static Item getWitherSkeletonSkullMapped() {
		return new Item(class_1802.field_8791);
	}

	public static Item getDeadFireCoralBlockMapped() {
		return new Item(class_1802.field_8160);
	}

	public static Item getLightBlueStainedGlassPaneMapped() {
		return new Item(class_1802.field_8196);
	}

	public static Item getCowSpawnEggMapped() {
		return new Item(class_1802.field_8433);
	}

	public static Item getPurpleDyeMapped() {
		return new Item(class_1802.field_8296);
	}

	public static Item getStrippedAcaciaWoodMapped() {
		return new Item(class_1802.field_8284);
	}

	public static Item getFireworkStarMapped() {
		return new Item(class_1802.field_8450);
	}

	public static Item getChainmailBootsMapped() {
		return new Item(class_1802.field_8313);
	}

	public static Item getLightGrayBannerMapped() {
		return new Item(class_1802.field_8855);
	}

	public static Item getGreenBannerMapped() {
		return new Item(class_1802.field_8295);
	}

	public static Item getElderGuardianSpawnEggMapped() {
		return new Item(class_1802.field_8769);
	}

	public static Item getBrewingStandMapped() {
		return new Item(class_1802.field_8740);
	}

	public static Item getSmoothQuartzSlabMapped() {
		return new Item(class_1802.field_8217);
	}

	public static Item getCakeMapped() {
		return new Item(class_1802.field_17534);
	}

	public static Item getCactusMapped() {
		return new Item(class_1802.field_17520);
	}

	public static Item getRedMushroomMapped() {
		return new Item(class_1802.field_17517);
	}

	public static Item getDriedKelpMapped() {
		return new Item(class_1802.field_8551);
	}

	public static Item getPolishedGraniteSlabMapped() {
		return new Item(class_1802.field_8228);
	}

	public static Item getSpruceSaplingMapped() {
		return new Item(class_1802.field_17536);
	}

	public static Item getLightBlueStainedGlassMapped() {
		return new Item(class_1802.field_8869);
	}

	public static Item getMuttonMapped() {
		return new Item(class_1802.field_8748);
	}

	public static Item getNautilusShellMapped() {
		return new Item(class_1802.field_8864);
	}

	public static Item getBlueStainedGlassMapped() {
		return new Item(class_1802.field_8126);
	}

	public static Item getZombieVillagerSpawnEggMapped() {
		return new Item(class_1802.field_8136);
	}

	public static Item getSpruceSignMapped() {
		return new Item(class_1802.field_8111);
	}

	public static Item getSlimeBlockMapped() {
		return new Item(class_1802.field_8828);
	}

	public static Item getStrippedBirchWoodMapped() {
		return new Item(class_1802.field_8472);
	}

	public static Item getRedSandMapped() {
		return new Item(class_1802.field_8200);
	}

	public static Item getShearsMapped() {
		return new Item(class_1802.field_8868);
	}

	public static Item getAcaciaPressurePlateMapped() {
		return new Item(class_1802.field_8173);
	}

	public static Item getOcelotSpawnEggMapped() {
		return new Item(class_1802.field_8132);
	}

	public static Item getMagentaBannerMapped() {
		return new Item(class_1802.field_8671);
	}

	public static Item getPolishedGraniteStairsMapped() {
		return new Item(class_1802.field_8319);
	}

	public static Item getCyanShulkerBoxMapped() {
		return new Item(class_1802.field_8213);
	}

	public static Item getPolishedBlackstoneSlabMapped() {
		return new Item(class_1802.field_23849);
	}

	public static Item getBrownMushroomMapped() {
		return new Item(class_1802.field_17516);
	}

	public static Item getNetheriteBlockMapped() {
		return new Item(class_1802.field_22018);
	}

	public static Item getQuartzStairsMapped() {
		return new Item(class_1802.field_8499);
	}

	public static Item getDriedKelpBlockMapped() {
		return new Item(class_1802.field_17533);
	}

	public static Item getPaperMapped() {
		return new Item(class_1802.field_8407);
	}

	public static Item getMooshroomSpawnEggMapped() {
		return new Item(class_1802.field_8299);
	}

	public static Item getIronPickaxeMapped() {
		return new Item(class_1802.field_8403);
	}

	public static Item getRedTerracottaMapped() {
		return new Item(class_1802.field_8353);
	}

	public static Item getLightGrayDyeMapped() {
		return new Item(class_1802.field_8851);
	}

	public static Item getStraySpawnEggMapped() {
		return new Item(class_1802.field_8514);
	}

	public static Item getPolishedDioriteSlabMapped() {
		return new Item(class_1802.field_8569);
	}

	public static Item getCrimsonFenceMapped() {
		return new Item(class_1802.field_21995);
	}

	public static Item getBrainCoralBlockMapped() {
		return new Item(class_1802.field_8474);
	}

	public static Item getRavagerSpawnEggMapped() {
		return new Item(class_1802.field_8297);
	}

	public static Item getPillagerSpawnEggMapped() {
		return new Item(class_1802.field_8325);
	}

	public static Item getSalmonBucketMapped() {
		return new Item(class_1802.field_8714);
	}

	public static Item getIronSwordMapped() {
		return new Item(class_1802.field_8371);
	}

	public static Item getSnowBlockMapped() {
		return new Item(class_1802.field_8246);
	}

	public static Item getWarpedSignMapped() {
		return new Item(class_1802.field_22012);
	}

	public static Item getSeagrassMapped() {
		return new Item(class_1802.field_8158);
	}

	public static Item getTropicalFishMapped() {
		return new Item(class_1802.field_8846);
	}

	public static Item getLightGrayStainedGlassMapped() {
		return new Item(class_1802.field_8363);
	}

	public static Item getStoneShovelMapped() {
		return new Item(class_1802.field_8776);
	}

	public static Item getLeatherMapped() {
		return new Item(class_1802.field_8745);
	}

	public static Item getFlowerPotMapped() {
		return new Item(class_1802.field_8074);
	}

	public static Item getEndPortalFrameMapped() {
		return new Item(class_1802.field_8827);
	}

	public static Item getOakPlanksMapped() {
		return new Item(class_1802.field_8118);
	}

	public static Item getBoneBlockMapped() {
		return new Item(class_1802.field_8242);
	}

	public static Item getGrayBedMapped() {
		return new Item(class_1802.field_8754);
	}

	public static Item getMuleSpawnEggMapped() {
		return new Item(class_1802.field_8331);
	}

	public static Item getPolishedDioriteMapped() {
		return new Item(class_1802.field_20403);
	}

	public static Item getCutRedSandstoneSlabMapped() {
		return new Item(class_1802.field_18887);
	}

	public static Item getPurpleTerracottaMapped() {
		return new Item(class_1802.field_8715);
	}

	public static Item getDirtMapped() {
		return new Item(class_1802.field_8831);
	}

	public static Item getWeepingVinesMapped() {
		return new Item(class_1802.field_21992);
	}

	public static Item getElytraMapped() {
		return new Item(class_1802.field_8833);
	}

	public static Item getMagmaCreamMapped() {
		return new Item(class_1802.field_8135);
	}

	public static Item getPoweredRailMapped() {
		return new Item(class_1802.field_8848);
	}

	public static Item getJungleSignMapped() {
		return new Item(class_1802.field_8867);
	}

	public static Item getGrindstoneMapped() {
		return new Item(class_1802.field_16311);
	}

	public static Item getSpruceBoatMapped() {
		return new Item(class_1802.field_8486);
	}

	public static Item getAcaciaWoodMapped() {
		return new Item(class_1802.field_8587);
	}

	public static Item getEndStoneBrickSlabMapped() {
		return new Item(class_1802.field_8282);
	}

	public static Item getDarkOakPlanksMapped() {
		return new Item(class_1802.field_8404);
	}

	public static Item getGuardianSpawnEggMapped() {
		return new Item(class_1802.field_8409);
	}

	public static Item getCutSandstoneMapped() {
		return new Item(class_1802.field_20385);
	}

	public static Item getGlisteringMelonSliceMapped() {
		return new Item(class_1802.field_8597);
	}

	public static Item getMossyCobblestoneWallMapped() {
		return new Item(class_1802.field_8708);
	}

	public static Item getSkullBannerPatternMapped() {
		return new Item(class_1802.field_8891);
	}

	public static Item getCodBucketMapped() {
		return new Item(class_1802.field_8666);
	}

	public static Item getWhiteTerracottaMapped() {
		return new Item(class_1802.field_8156);
	}

	public static Item getChiseledStoneBricksMapped() {
		return new Item(class_1802.field_8525);
	}

	public static Item getCoalMapped() {
		return new Item(class_1802.field_8713);
	}

	public static Item getPurpurBlockMapped() {
		return new Item(class_1802.field_20393);
	}

	public static Item getTridentMapped() {
		return new Item(class_1802.field_8547);
	}

	public static Item getJigsawMapped() {
		return new Item(class_1802.field_16538);
	}

	public static Item getNetheriteHelmetMapped() {
		return new Item(class_1802.field_22027);
	}

	public static Item getBlueDyeMapped() {
		return new Item(class_1802.field_8345);
	}

	public static Item getMusicDiscChirpMapped() {
		return new Item(class_1802.field_8623);
	}

	public static Item getCrimsonStemMapped() {
		return new Item(class_1802.field_21981);
	}

	public static Item getWhiteCarpetMapped() {
		return new Item(class_1802.field_8850);
	}

	public static Item getVindicatorSpawnEggMapped() {
		return new Item(class_1802.field_8149);
	}

	public static Item getAcaciaTrapdoorMapped() {
		return new Item(class_1802.field_8190);
	}

	public static Item getQuartzMapped() {
		return new Item(class_1802.field_8155);
	}

	public static Item getLargeFernMapped() {
		return new Item(class_1802.field_8561);
	}

	public static Item getJackOLanternMapped() {
		return new Item(class_1802.field_8693);
	}

	public static Item getEvokerSpawnEggMapped() {
		return new Item(class_1802.field_8795);
	}

	public static Item getFurnaceMapped() {
		return new Item(class_1802.field_8732);
	}

	public static Item getVillagerSpawnEggMapped() {
		return new Item(class_1802.field_8086);
	}

	public static Item getBirchPressurePlateMapped() {
		return new Item(class_1802.field_8779);
	}

	public static Item getBlackBedMapped() {
		return new Item(class_1802.field_8112);
	}

	public static Item getPinkDyeMapped() {
		return new Item(class_1802.field_8330);
	}

	public static Item getWarpedRootsMapped() {
		return new Item(class_1802.field_21990);
	}

	public static Item getWhiteStainedGlassMapped() {
		return new Item(class_1802.field_8483);
	}

	public static Item getCoalBlockMapped() {
		return new Item(class_1802.field_8797);
	}

	public static Item getLightGrayStainedGlassPaneMapped() {
		return new Item(class_1802.field_8240);
	}

	public static Item getHeartOfTheSeaMapped() {
		return new Item(class_1802.field_8207);
	}

	public static Item getChiseledNetherBricksMapped() {
		return new Item(class_1802.field_23829);
	}

	public static Item getPurpurPillarMapped() {
		return new Item(class_1802.field_8490);
	}

	public static Item getChainMapped() {
		return new Item(class_1802.field_23983);
	}

	public static Item getFireCoralMapped() {
		return new Item(class_1802.field_8546);
	}

	public static Item getBasaltMapped() {
		return new Item(class_1802.field_22000);
	}

	public static Item getBakedPotatoMapped() {
		return new Item(class_1802.field_8512);
	}

	public static Item getRedMushroomBlockMapped() {
		return new Item(class_1802.field_8682);
	}

	public static Item getLadderMapped() {
		return new Item(class_1802.field_8121);
	}

	public static Item getPurpurStairsMapped() {
		return new Item(class_1802.field_8644);
	}

	public static Item getCodMapped() {
		return new Item(class_1802.field_8429);
	}

	public static Item getLightBlueCarpetMapped() {
		return new Item(class_1802.field_8078);
	}

	public static Item getPetrifiedOakSlabMapped() {
		return new Item(class_1802.field_8060);
	}

	public static Item getTallGrassMapped() {
		return new Item(class_1802.field_8256);
	}

	public static Item getDeadBushMapped() {
		return new Item(class_1802.field_8689);
	}

	/**
	 * getAirMapped is built exactly like the other getters. Nothing in this class treats its
	 * result as empty or special, so code that needs an emptiness test must make that test itself.
	 */
	public static Item getAirMapped() {
		return new Item(class_1802.field_8162);
	}

	public static Item getGhastTearMapped() {
		return new Item(class_1802.field_8070);
	}

	public static Item getBrownBannerMapped() {
		return new Item(class_1802.field_8124);
	}

	public static Item getGraniteStairsMapped() {
		return new Item(class_1802.field_8608);
	}

	public static Item getBeeNestMapped() {
		return new Item(class_1802.field_20415);
	}

	public static Item getPotatoMapped() {
		return new Item(class_1802.field_8567);
	}

	public static Item getStrippedAcaciaLogMapped() {
		return new Item(class_1802.field_8072);
	}

	public static Item getBlackstoneSlabMapped() {
		return new Item(class_1802.field_23844);
	}

	public static Item getLimeDyeMapped() {
		return new Item(class_1802.field_8131);
	}

	public static Item getBoneMealMapped() {
		return new Item(class_1802.field_8324);
	}

	public static Item getLilyPadMapped() {
		return new Item(class_1802.field_17524);
	}

	public static Item getOakDoorMapped() {
		return new Item(class_1802.field_8691);
	}

	public static Item getChestMapped() {
		return new Item(class_1802.field_8106);
	}

	public static Item getDolphinSpawnEggMapped() {
		return new Item(class_1802.field_8751);
	}

	public static Item getGoldenAxeMapped() {
		return new Item(class_1802.field_8825);
	}

	public static Item getAcaciaLogMapped() {
		return new Item(class_1802.field_8820);
	}

	public static Item getInfestedMossyStoneBricksMapped() {
		return new Item(class_1802.field_8596);
	}

	public static Item getCreeperSpawnEggMapped() {
		return new Item(class_1802.field_8503);
	}

	public static Item getBrownCarpetMapped() {
		return new Item(class_1802.field_8294);
	}

	public static Item getBlackstoneStairsMapped() {
		return new Item(class_1802.field_23845);
	}

	public static Item getGoldNuggetMapped() {
		return new Item(class_1802.field_8397);
	}

	public static Item getTntMapped() {
		return new Item(class_1802.field_8626);
	}

	public static Item getMagentaConcretePowderMapped() {
		return new Item(class_1802.field_8336);
	}

	public static Item getBellMapped() {
		return new Item(class_1802.field_16315);
	}

	public static Item getOrangeGlazedTerracottaMapped() {
		return new Item(class_1802.field_8139);
	}

	public static Item getChickenSpawnEggMapped() {
		return new Item(class_1802.field_8835);
	}

	public static Item getSplashPotionMapped() {
		return new Item(class_1802.field_8436);
	}

	public static Item getChiseledQuartzBlockMapped() {
		return new Item(class_1802.field_8084);
	}

	public static Item getLimeCarpetMapped() {
		return new Item(class_1802.field_8253);
	}

	public static Item getFeatherMapped() {
		return new Item(class_1802.field_8153);
	}

	public static Item getYellowBedMapped() {
		return new Item(class_1802.field_8863);
	}

	public static Item getRoseBushMapped() {
		return new Item(class_1802.field_17527);
	}

	public static Item getYellowWoolMapped() {
		return new Item(class_1802.field_19048);
	}

	public static Item getStoneMapped() {
		return new Item(class_1802.field_20391);
	}

	public static Item getNetheriteShovelMapped() {
		return new Item(class_1802.field_22023);
	}

	public static Item getIronBarsMapped() {
		return new Item(class_1802.field_8076);
	}

	public static Item getWhiteConcreteMapped() {
		return new Item(class_1802.field_8341);
	}

	public static Item getPurpleGlazedTerracottaMapped() {
		return new Item(class_1802.field_8562);
	}

	public static Item getDiamondChestplateMapped() {
		return new Item(class_1802.field_8058);
	}

	public static Item getWaterBucketMapped() {
		return new Item(class_1802.field_8705);
	}

	public static Item getOxeyeDaisyMapped() {
		return new Item(class_1802.field_17512);
	}

	public static Item getStickMapped() {
		return new Item(class_1802.field_8600);
	}

	public static Item getHoneycombBlockMapped() {
		return new Item(class_1802.field_21087);
	}

	public static Item getBeaconMapped() {
		return new Item(class_1802.field_8668);
	}

	public static Item getStrippedWarpedStemMapped() {
		return new Item(class_1802.field_21984);
	}

	public static Item getAcaciaSignMapped() {
		return new Item(class_1802.field_8203);
	}

	public static Item getPeonyMapped() {
		return new Item(class_1802.field_17529);
	}

	public static Item getOakLogMapped() {
		return new Item(class_1802.field_8583);
	}

	public static Item getPufferfishMapped() {
		return new Item(class_1802.field_8323);
	}

	public static Item getDeadBrainCoralBlockMapped() {
		return new Item(class_1802.field_8237);
	}

	public static Item getStrippedJungleWoodMapped() {
		return new Item(class_1802.field_8785);
	}

	public static Item getCobwebMapped() {
		return new Item(class_1802.field_8786);
	}

	public static Item getNetherBrickStairsMapped() {
		return new Item(class_1802.field_8444);
	}

	public static Item getBubbleCoralFanMapped() {
		return new Item(class_1802.field_8452);
	}

	public static Item getLapisLazuliMapped() {
		return new Item(class_1802.field_8759);
	}

	public static Item getLightBlueDyeMapped() {
		return new Item(class_1802.field_8273);
	}

	public static Item getWhiteBedMapped() {
		return new Item(class_1802.field_8258);
	}

	public static Item getLavaBucketMapped() {
		return new Item(class_1802.field_8187);
	}

	public static Item getDiamondAxeMapped() {
		return new Item(class_1802.field_8556);
	}

	public static Item getSpruceSlabMapped() {
		return new Item(class_1802.field_8189);
	}

	public static Item getNoteBlockMapped() {
		return new Item(class_1802.field_8643);
	}

	public static Item getJungleLogMapped() {
		return new Item(class_1802.field_8125);
	}

	public static Item getSlimeSpawnEggMapped() {
		return new Item(class_1802.field_8881);
	}

	public static Item getWarpedHyphaeMapped() {
		return new Item(class_1802.field_22490);
	}

	public static Item getStrippedWarpedHyphaeMapped() {
		return new Item(class_1802.field_22488);
	}

	public static Item getStrippedJungleLogMapped() {
		return new Item(class_1802.field_8334);
	}

	public static Item getAndesiteSlabMapped() {
		return new Item(class_1802.field_8742);
	}

	public static Item getPinkConcretePowderMapped() {
		return new Item(class_1802.field_8222);
	}

	/**
	 * The heavy and light weighted pressure plates read two different fields and share no helper.
	 * The wood and stone pressure-plate getters are likewise separate methods.
	 */
	public static Item getHeavyWeightedPressurePlateMapped() {
		return new Item(class_1802.field_8592);
	}

	public static Item getCobblestoneSlabMapped() {
		return new Item(class_1802.field_8194);
	}

	public static Item getLightBlueConcretePowderMapped() {
		return new Item(class_1802.field_8764);
	}

	public static Item getMelonSliceMapped() {
		return new Item(class_1802.field_8497);
	}

	public static Item getDarkOakFenceGateMapped() {
		return new Item(class_1802.field_8293);
	}

	public static Item getCrimsonPlanksMapped() {
		return new Item(class_1802.field_22031);
	}

	public static Item getGoldBlockMapped() {
		return new Item(class_1802.field_8494);
	}

	public static Item getAcaciaLeavesMapped() {
		return new Item(class_1802.field_17507);
	}

	public static Item getSprucePressurePlateMapped() {
		return new Item(class_1802.field_8707);
	}

	public static Item getSpruceStairsMapped() {
		return new Item(class_1802.field_8122);
	}

	public static Item getPinkStainedGlassMapped() {
		return new Item(class_1802.field_8770);
	}

	public static Item getLightBlueGlazedTerracottaMapped() {
		return new Item(class_1802.field_8640);
	}

	public static Item getScaffoldingMapped() {
		return new Item(class_1802.field_16482);
	}

	public static Item getCyanDyeMapped() {
		return new Item(class_1802.field_8632);
	}

	public static Item getBlueIceMapped() {
		return new Item(class_1802.field_8178);
	}

	public static Item getCaveSpiderSpawnEggMapped() {
		return new Item(class_1802.field_8068);
	}

	public static Item getNetheriteLeggingsMapped() {
		return new Item(class_1802.field_22029);
	}

	public static Item getOrangeBannerMapped() {
		return new Item(class_1802.field_8824);
	}

	public static Item getLimeStainedGlassPaneMapped() {
		return new Item(class_1802.field_8581);
	}

	public static Item getGoldenBootsMapped() {
		return new Item(class_1802.field_8753);
	}

	public static Item getBlackDyeMapped() {
		return new Item(class_1802.field_8226);
	}

	public static Item getMusicDiscBlocksMapped() {
		return new Item(class_1802.field_8425);
	}

	public static Item getRespawnAnchorMapped() {
		return new Item(class_1802.field_23141);
	}

	public static Item getKelpMapped() {
		return new Item(class_1802.field_17532);
	}

	public static Item getBlueShulkerBoxMapped() {
		return new Item(class_1802.field_8350);
	}

	public static Item getCrimsonSlabMapped() {
		return new Item(class_1802.field_21985);
	}

	public static Item getHornCoralBlockMapped() {
		return new Item(class_1802.field_8104);
	}

	public static Item getDeadBubbleCoralMapped() {
		return new Item(class_1802.field_8051);
	}

	public static Item getBrownMushroomBlockMapped() {
		return new Item(class_1802.field_8506);
	}

	public static Item getDeadTubeCoralFanMapped() {
		return new Item(class_1802.field_8351);
	}

	public static Item getMagentaGlazedTerracottaMapped() {
		return new Item(class_1802.field_8318);
	}

	public static Item getGoldenHoeMapped() {
		return new Item(class_1802.field_8303);
	}

	public static Item getGreenBedMapped() {
		return new Item(class_1802.field_8368);
	}

	public static Item getEmeraldBlockMapped() {
		return new Item(class_1802.field_8733);
	}

	public static Item getIronShovelMapped() {
		return new Item(class_1802.field_8699);
	}

	public static Item getWitherSkeletonSpawnEggMapped() {
		return new Item(class_1802.field_8832);
	}

	public static Item getPolishedAndesiteStairsMapped() {
		return new Item(class_1802.field_8316);
	}

	public static Item getCauldronMapped() {
		return new Item(class_1802.field_8638);
	}

	public static Item getWhiteGlazedTerracottaMapped() {
		return new Item(class_1802.field_8177);
	}

	public static Item getNetheriteScrapMapped() {
		return new Item(class_1802.field_22021);
	}

	public static Item getDarkPrismarineStairsMapped() {
		return new Item(class_1802.field_8854);
	}

	public static Item getTwistingVinesMapped() {
		return new Item(class_1802.field_23070);
	}

	public static Item getMossyCobblestoneSlabMapped() {
		return new Item(class_1802.field_8369);
	}

	public static Item getJungleButtonMapped() {
		return new Item(class_1802.field_8887);
	}

	public static Item getBeefMapped() {
		return new Item(class_1802.field_8046);
	}

	public static Item getBlueTerracottaMapped() {
		return new Item(class_1802.field_8455);
	}

	public static Item getMushroomStemMapped() {
		return new Item(class_1802.field_17521);
	}

	public static Item getPinkConcreteMapped() {
		return new Item(class_1802.field_8127);
	}

	public static Item getGunpowderMapped() {
		return new Item(class_1802.field_8054);
	}

	public static Item getLimeBannerMapped() {
		return new Item(class_1802.field_8778);
	}

	public static Item getPrismarineShardMapped() {
		return new Item(class_1802.field_8662);
	}

	public static Item getIronChestplateMapped() {
		return new Item(class_1802.field_8523);
	}

	public static Item getMushroomStewMapped() {
		return new Item(class_1802.field_8208);
	}

	public static Item getIronBootsMapped() {
		return new Item(class_1802.field_8660);
	}

	public static Item getEnchantedGoldenAppleMapped() {
		return new Item(class_1802.field_8367);
	}

	public static Item getOrangeCarpetMapped() {
		return new Item(class_1802.field_8683);
	}

	public static Item getPinkCarpetMapped() {
		return new Item(class_1802.field_8580);
	}

	public static Item getStructureVoidMapped() {
		return new Item(class_1802.field_8615);
	}

	public static Item getHopperMinecartMapped() {
		return new Item(class_1802.field_8836);
	}

	public static Item getShulkerSpawnEggMapped() {
		return new Item(class_1802.field_8480);
	}

	public static Item getSilverfishSpawnEggMapped() {
		return new Item(class_1802.field_8564);
	}

	public static Item getGoldenAppleMapped() {
		return new Item(class_1802.field_8463);
	}

	public static Item getZombieHorseSpawnEggMapped() {
		return new Item(class_1802.field_8728);
	}

	public static Item getPoppedChorusFruitMapped() {
		return new Item(class_1802.field_8882);
	}

	public static Item getBrownDyeMapped() {
		return new Item(class_1802.field_8099);
	}

	public static Item getHornCoralFanMapped() {
		return new Item(class_1802.field_8817);
	}

	public static Item getIronHoeMapped() {
		return new Item(class_1802.field_8609);
	}

	public static Item getSaddleMapped() {
		return new Item(class_1802.field_8175);
	}

	public static Item getGreenWoolMapped() {
		return new Item(class_1802.field_19057);
	}

	public static Item getPolishedBlackstonePressurePlateMapped() {
		return new Item(class_1802.field_23835);
	}

	public static Item getPinkBannerMapped() {
		return new Item(class_1802.field_8329);
	}

	public static Item getLimeConcretePowderMapped() {
		return new Item(class_1802.field_8418);
	}

	public static Item getStonecutterMapped() {
		return new Item(class_1802.field_16305);
	}

	public static Item getFermentedSpiderEyeMapped() {
		return new Item(class_1802.field_8711);
	}

	public static Item getBirchWoodMapped() {
		return new Item(class_1802.field_8201);
	}

	public static Item getSeaPickleMapped() {
		return new Item(class_1802.field_17498);
	}

	public static Item getLodestoneMapped() {
		return new Item(class_1802.field_23256);
	}

	public static Item getBrownStainedGlassPaneMapped() {
		return new Item(class_1802.field_8501);
	}

	public static Item getIronDoorMapped() {
		return new Item(class_1802.field_8594);
	}

	public static Item getAndesiteMapped() {
		return new Item(class_1802.field_20407);
	}

	public static Item getRedNetherBrickStairsMapped() {
		return new Item(class_1802.field_8302);
	}

	public static Item getOrangeTulipMapped() {
		return new Item(class_1802.field_17509);
	}

	public static Item getYellowGlazedTerracottaMapped() {
		return new Item(class_1802.field_8889);
	}

	public static Item getInfestedStoneMapped() {
		return new Item(class_1802.field_8225);
	}

	public static Item getBrownGlazedTerracottaMapped() {
		return new Item(class_1802.field_8394);
	}

	public static Item getBarrelMapped() {
		return new Item(class_1802.field_16307);
	}

	public static Item getSpruceLeavesMapped() {
		return new Item(class_1802.field_17504);
	}

	public static Item getJungleDoorMapped() {
		return new Item(class_1802.field_8199);
	}

	public static Item getPinkWoolMapped() {
		return new Item(class_1802.field_19050);
	}

	public static Item getRottenFleshMapped() {
		return new Item(class_1802.field_8511);
	}

	public static Item getLightGrayWoolMapped() {
		return new Item(class_1802.field_19052);
	}

	public static Item getStoneAxeMapped() {
		return new Item(class_1802.field_8062);
	}

	public static Item getAcaciaSaplingMapped() {
		return new Item(class_1802.field_17539);
	}

	public static Item getCrackedNetherBricksMapped() {
		return new Item(class_1802.field_23828);
	}

	public static Item getGraniteSlabMapped() {
		return new Item(class_1802.field_8312);
	}

	public static Item getStoneButtonMapped() {
		return new Item(class_1802.field_8781);
	}

	public static Item getLightGrayBedMapped() {
		return new Item(class_1802.field_8146);
	}

	public static Item getCookedPorkchopMapped() {
		return new Item(class_1802.field_8261);
	}

	public static Item getGreenDyeMapped() {
		return new Item(class_1802.field_8408);
	}

	public static Item getRedNetherBrickSlabMapped() {
		return new Item(class_1802.field_8522);
	}

	public static Item getZoglinSpawnEggMapped() {
		return new Item(class_1802.field_23744);
	}

	public static Item getTraderLlamaSpawnEggMapped() {
		return new Item(class_1802.field_17731);
	}

	public static Item getBlackstoneMapped() {
		return new Item(class_1802.field_23843);
	}

	/**
	 * The uncolored shulker box has its own getter, separate from the colored ones. Code that goes
	 * through the colors has to add this getter on its own if it needs it.
	 */
	public static Item getShulkerBoxMapped() {
		return new Item(class_1802.field_8545);
	}

	public static Item getCarvedPumpkinMapped() {
		return new Item(class_1802.field_17519);
	}

	public static Item getStoneSwordMapped() {
		return new Item(class_1802.field_8528);
	}

	public static Item getEndermiteSpawnEggMapped() {
		return new Item(class_1802.field_8510);
	}

	public static Item getPolarBearSpawnEggMapped() {
		return new Item(class_1802.field_8346);
	}

	public static Item getDeadHornCoralBlockMapped() {
		return new Item(class_1802.field_8698);
	}

	public static Item getSpectralArrowMapped() {
		return new Item(class_1802.field_8236);
	}

	public static Item getMagentaStainedGlassPaneMapped() {
		return new Item(class_1802.field_8119);
	}

	public static Item getDeadHornCoralFanMapped() {
		return new Item(class_1802.field_8269);
	}

	public static Item getLightGrayShulkerBoxMapped() {
		return new Item(class_1802.field_8451);
	}

	public static Item getYellowStainedGlassPaneMapped() {
		return new Item(class_1802.field_8703);
	}

	public static Item getWoodenHoeMapped() {
		return new Item(class_1802.field_8167);
	}

	public static Item getGlassBottleMapped() {
		return new Item(class_1802.field_8469);
	}

	public static Item getMusicDiscCatMapped() {
		return new Item(class_1802.field_8075);
	}

	public static Item getHopperMapped() {
		return new Item(class_1802.field_8239);
	}

	public static Item getBirchButtonMapped() {
		return new Item(class_1802.field_8174);
	}

	public static Item getPolishedBlackstoneBrickWallMapped() {
		return new Item(class_1802.field_23840);
	}

	public static Item getGoldenCarrotMapped() {
		return new Item(class_1802.field_8071);
	}

	public static Item getSoulSoilMapped() {
		return new Item(class_1802.field_21999);
	}

	public static Item getNetherStarMapped() {
		return new Item(class_1802.field_8137);
	}

	public static Item getVexSpawnEggMapped() {
		return new Item(class_1802.field_8235);
	}

	public static Item getLeadMapped() {
		return new Item(class_1802.field_8719);
	}

	public static Item getCookedMuttonMapped() {
		return new Item(class_1802.field_8347);
	}

	public static Item getLightBlueWoolMapped() {
		return new Item(class_1802.field_19047);
	}

	public static Item getSoulTorchMapped() {
		return new Item(class_1802.field_22001);
	}

	public static Item getLightWeightedPressurePlateMapped() {
		return new Item(class_1802.field_8721);
	}

	public static Item getGrayConcretePowderMapped() {
		return new Item(class_1802.field_8818);
	}

	public static Item getDiamondHoeMapped() {
		return new Item(class_1802.field_8527);
	}

	public static Item getOakBoatMapped() {
		return new Item(class_1802.field_8533);
	}

	public static Item getAcaciaBoatMapped() {
		return new Item(class_1802.field_8094);
	}

	public static Item getGreenShulkerBoxMapped() {
		return new Item(class_1802.field_8461);
	}

	public static Item getDarkOakDoorMapped() {
		return new Item(class_1802.field_8517);
	}

	public static Item getDiamondSwordMapped() {
		return new Item(class_1802.field_8802);
	}

	public static Item getGrayDyeMapped() {
		return new Item(class_1802.field_8298);
	}

	public static Item getBlueConcreteMapped() {
		return new Item(class_1802.field_8737);
	}

	public static Item getEnderEyeMapped() {
		return new Item(class_1802.field_8449);
	}

	public static Item getRedstoneLampMapped() {
		return new Item(class_1802.field_8230);
	}

	public static Item getBlazeSpawnEggMapped() {
		return new Item(class_1802.field_8154);
	}

	public static Item getIronBlockMapped() {
		return new Item(class_1802.field_8773);
	}

	public static Item getCrimsonButtonMapped() {
		return new Item(class_1802.field_22004);
	}

	public static Item getWhiteShulkerBoxMapped() {
		return new Item(class_1802.field_8722);
	}

	public static Item getNetherGoldOreMapped() {
		return new Item(class_1802.field_23140);
	}

	public static Item getQuartzBricksMapped() {
		return new Item(class_1802.field_23830);
	}

	public static Item getLimeBedMapped() {
		return new Item(class_1802.field_8679);
	}

	public static Item getPolishedBlackstoneBrickStairsMapped() {
		return new Item(class_1802.field_23839);
	}

	public static Item getStrippedOakLogMapped() {
		return new Item(class_1802.field_8415);
	}

	public static Item getJungleSaplingMapped() {
		return new Item(class_1802.field_17538);
	}

	public static Item getPolishedGraniteMapped() {
		return new Item(class_1802.field_20397);
	}

	public static Item getPinkTulipMapped() {
		return new Item(class_1802.field_17511);
	}

	public static Item getInfestedCrackedStoneBricksMapped() {
		return new Item(class_1802.field_8292);
	}

	public static Item getStonePressurePlateMapped() {
		return new Item(class_1802.field_8667);
	}

	public static Item getDeadBubbleCoralBlockMapped() {
		return new Item(class_1802.field_8089);
	}

	public static Item getLeverMapped() {
		return new Item(class_1802.field_8865);
	}

	public static Item getLimeTerracottaMapped() {
		return new Item(class_1802.field_8672);
	}

	/**
	 * Takes no argument, so no owner or other detail can be chosen here. The result simply wraps
	 * the field's object.
	 */
	public static Item getPlayerHeadMapped() {
		return new Item(class_1802.field_8575);
	}

	public static Item getGreenTerracottaMapped() {
		return new Item(class_1802.field_8798);
	}

	public static Item getWhiteWoolMapped() {
		return new Item(class_1802.field_19044);
	}

	public static Item getGrayCarpetMapped() {
		return new Item(class_1802.field_8875);
	}

	public static Item getWarpedPlanksMapped() {
		return new Item(class_1802.field_22032);
	}

	public static Item getEndRodMapped() {
		return new Item(class_1802.field_8056);
	}

	public static Item getOrangeWoolMapped() {
		return new Item(class_1802.field_19045);
	}

	public static Item getOrangeConcretePowderMapped() {
		return new Item(class_1802.field_8487);
	}

	public static Item getIronIngotMapped() {
		return new Item(class_1802.field_8620);
	}

	public static Item getBrownStainedGlassMapped() {
		return new Item(class_1802.field_8332);
	}

	public static Item getEndStoneBrickWallMapped() {
		return new Item(class_1802.field_8819);
	}

	public static Item getChainmailHelmetMapped() {
		return new Item(class_1802.field_8283);
	}

	public static Item getSkeletonSkullMapped() {
		return new Item(class_1802.field_8398);
	}

	public static Item getPrismarineSlabMapped() {
		return new Item(class_1802.field_8440);
	}

	public static Item getMelonSeedsMapped() {
		return new Item(class_1802.field_46250);
	}

	public static Item getSmoothRedSandstoneMapped() {
		return new Item(class_1802.field_20387);
	}

	public static Item getFernMapped() {
		return new Item(class_1802.field_8471);
	}

	public static Item getEnderChestMapped() {
		return new Item(class_1802.field_8466);
	}

	public static Item getTorchMapped() {
		return new Item(class_1802.field_8810);
	}

	public static Item getBirchSignMapped() {
		return new Item(class_1802.field_8422);
	}

	public static Item getPaintingMapped() {
		return new Item(class_1802.field_8892);
	}

	public static Item getNetherBrickSlabMapped() {
		return new Item(class_1802.field_8505);
	}

	public static Item getDispenserMapped() {
		return new Item(class_1802.field_8357);
	}

	public static Item getCyanConcreteMapped() {
		return new Item(class_1802.field_8637);
	}

	public static Item getSmithingTableMapped() {
		return new Item(class_1802.field_16308);
	}

	public static Item getRedDyeMapped() {
		return new Item(class_1802.field_8264);
	}

	public static Item getCookedSalmonMapped() {
		return new Item(class_1802.field_8509);
	}

	public static Item getBrownShulkerBoxMapped() {
		return new Item(class_1802.field_8584);
	}

	public static Item getNetherrackMapped() {
		return new Item(class_1802.field_8328);
	}

	public static Item getPolishedBlackstoneBrickSlabMapped() {
		return new Item(class_1802.field_23838);
	}

	public static Item getIronOreMapped() {
		return new Item(class_1802.field_8599);
	}

	public static Item getChorusFruitMapped() {
		return new Item(class_1802.field_8233);
	}

	public static Item getTropicalFishSpawnEggMapped() {
		return new Item(class_1802.field_8612);
	}

	public static Item getRedStainedGlassPaneMapped() {
		return new Item(class_1802.field_8879);
	}

	public static Item getCookedRabbitMapped() {
		return new Item(class_1802.field_8752);
	}

	public static Item getEndStoneMapped() {
		return new Item(class_1802.field_20399);
	}

	public static Item getSpruceFenceGateMapped() {
		return new Item(class_1802.field_8653);
	}

	public static Item getLightBlueBannerMapped() {
		return new Item(class_1802.field_8379);
	}

	public static Item getGravelMapped() {
		return new Item(class_1802.field_8110);
	}

	public static Item getMagentaDyeMapped() {
		return new Item(class_1802.field_8669);
	}

	public static Item getYellowConcretePowderMapped() {
		return new Item(class_1802.field_8205);
	}

	public static Item getOakTrapdoorMapped() {
		return new Item(class_1802.field_8376);
	}

	public static Item getWarpedStemMapped() {
		return new Item(class_1802.field_21982);
	}

	public static Item getPurpleWoolMapped() {
		return new Item(class_1802.field_19054);
	}

	public static Item getOrangeBedMapped() {
		return new Item(class_1802.field_8059);
	}

	public static Item getIronHorseArmorMapped() {
		return new Item(class_1802.field_8578);
	}

	public static Item getLapisOreMapped() {
		return new Item(class_1802.field_8809);
	}

	public static Item getChickenMapped() {
		return new Item(class_1802.field_8726);
	}

	public static Item getCyanStainedGlassMapped() {
		return new Item(class_1802.field_8685);
	}

	public static Item getJungleLeavesMapped() {
		return new Item(class_1802.field_17506);
	}

	public static Item getRedTulipMapped() {
		return new Item(class_1802.field_17502);
	}

	public static Item getBambooMapped() {
		return new Item(class_1802.field_8648);
	}

	public static Item getDamagedAnvilMapped() {
		return new Item(class_1802.field_8427);
	}

	public static Item getGoldenSwordMapped() {
		return new Item(class_1802.field_8845);
	}

	public static Item getLeatherHelmetMapped() {
		return new Item(class_1802.field_8267);
	}

	public static Item getLlamaSpawnEggMapped() {
		return new Item(class_1802.field_8633);
	}

	public static Item getConduitMapped() {
		return new Item(class_1802.field_8140);
	}

	public static Item getRedGlazedTerracottaMapped() {
		return new Item(class_1802.field_8870);
	}

	public static Item getDandelionMapped() {
		return new Item(class_1802.field_8491);
	}

	public static Item getFlintMapped() {
		return new Item(class_1802.field_8145);
	}

	public static Item getPinkGlazedTerracottaMapped() {
		return new Item(class_1802.field_8277);
	}

	public static Item getYellowShulkerBoxMapped() {
		return new Item(class_1802.field_8271);
	}

	public static Item getDarkOakStairsMapped() {
		return new Item(class_1802.field_8658);
	}

	public static Item getNetheriteSwordMapped() {
		return new Item(class_1802.field_22022);
	}

	public static Item getDeadBubbleCoralFanMapped() {
		return new Item(class_1802.field_8462);
	}

	public static Item getBlackBannerMapped() {
		return new Item(class_1802.field_8572);
	}

	public static Item getPandaSpawnEggMapped() {
		return new Item(class_1802.field_8193);
	}

	public static Item getSalmonSpawnEggMapped() {
		return new Item(class_1802.field_8447);
	}

	public static Item getCreeperHeadMapped() {
		return new Item(class_1802.field_8681);
	}

	public static Item getLoomMapped() {
		return new Item(class_1802.field_8772);
	}

	public static Item getPrismarineBrickSlabMapped() {
		return new Item(class_1802.field_8588);
	}

	public static Item getTargetMapped() {
		return new Item(class_1802.field_22420);
	}

	public static Item getNetherQuartzOreMapped() {
		return new Item(class_1802.field_8702);
	}

	public static Item getBrickStairsMapped() {
		return new Item(class_1802.field_8663);
	}

	public static Item getPrismarineWallMapped() {
		return new Item(class_1802.field_8057);
	}

	public static Item getLightBlueBedMapped() {
		return new Item(class_1802.field_8286);
	}

	public static Item getBlackstoneWallMapped() {
		return new Item(class_1802.field_23846);
	}

	public static Item getDioriteStairsMapped() {
		return new Item(class_1802.field_8860);
	}

	public static Item getPinkStainedGlassPaneMapped() {
		return new Item(class_1802.field_8500);
	}

	public static Item getSandstoneSlabMapped() {
		return new Item(class_1802.field_18888);
	}

	public static Item getSpruceButtonMapped() {
		return new Item(class_1802.field_8048);
	}

	public static Item getPolishedBlackstoneStairsMapped() {
		return new Item(class_1802.field_23832);
	}

	public static Item getOakFenceGateMapped() {
		return new Item(class_1802.field_8874);
	}

	public static Item getSunflowerMapped() {
		return new Item(class_1802.field_17525);
	}

	public static Item getCampfireMapped() {
		return new Item(class_1802.field_17346);
	}

	public static Item getStringMapped() {
		return new Item(class_1802.field_8276);
	}

	public static Item getPufferfishSpawnEggMapped() {
		return new Item(class_1802.field_8100);
	}

	public static Item getSquidSpawnEggMapped() {
		return new Item(class_1802.field_8307);
	}

	public static Item getGhastSpawnEggMapped() {
		return new Item(class_1802.field_8265);
	}

	public static Item getCyanWoolMapped() {
		return new Item(class_1802.field_19053);
	}

	public static Item getWarpedPressurePlateMapped() {
		return new Item(class_1802.field_21994);
	}

	public static Item getPolishedDioriteStairsMapped() {
		return new Item(class_1802.field_8650);
	}

	public static Item getOakSlabMapped() {
		return new Item(class_1802.field_8320);
	}

	public static Item getOakStairsMapped() {
		return new Item(class_1802.field_8212);
	}

	public static Item getBlackStainedGlassMapped() {
		return new Item(class_1802.field_8410);
	}

	public static Item getIronTrapdoorMapped() {
		return new Item(class_1802.field_8241);
	}

	public static Item getNetheritePickaxeMapped() {
		return new Item(class_1802.field_22024);
	}

	public static Item getDonkeySpawnEggMapped() {
		return new Item(class_1802.field_8306);
	}

	public static Item getBlueBannerMapped() {
		return new Item(class_1802.field_8128);
	}

	public static Item getInfestedChiseledStoneBricksMapped() {
		return new Item(class_1802.field_8148);
	}

	public static Item getEmeraldOreMapped() {
		return new Item(class_1802.field_8837);
	}

	public static Item getMusicDiscMallMapped() {
		return new Item(class_1802.field_8534);
	}

	public static Item getHoneyBottleMapped() {
		return new Item(class_1802.field_20417);
	}

	public static Item getMusicDiscStalMapped() {
		return new Item(class_1802.field_8834);
	}

	public static Item getCrimsonFungusMapped() {
		return new Item(class_1802.field_21987);
	}

	public static Item getAcaciaButtonMapped() {
		return new Item(class_1802.field_8605);
	}

	public static Item getDarkOakSaplingMapped() {
		return new Item(class_1802.field_17540);
	}

	public static Item getChainmailChestplateMapped() {
		return new Item(class_1802.field_8873);
	}

	public static Item getCreeperBannerPatternMapped() {
		return new Item(class_1802.field_8573);
	}

	public static Item getCobblestoneWallMapped() {
		return new Item(class_1802.field_8392);
	}

	public static Item getNetherWartBlockMapped() {
		return new Item(class_1802.field_8182);
	}

	public static Item getSmoothQuartzMapped() {
		return new Item(class_1802.field_20386);
	}

	public static Item getPumpkinMapped() {
		return new Item(class_1802.field_17518);
	}

	public static Item getDeadFireCoralFanMapped() {
		return new Item(class_1802.field_8677);
	}

	public static Item getWheatMapped() {
		return new Item(class_1802.field_8861);
	}

	public static Item getMagentaCarpetMapped() {
		return new Item(class_1802.field_8384);
	}

	public static Item getRedstoneTorchMapped() {
		return new Item(class_1802.field_8530);
	}

	public static Item getStonePickaxeMapped() {
		return new Item(class_1802.field_8387);
	}

	public static Item getRedShulkerBoxMapped() {
		return new Item(class_1802.field_8676);
	}

	public static Item getCrimsonRootsMapped() {
		return new Item(class_1802.field_21989);
	}

	public static Item getStickyPistonMapped() {
		return new Item(class_1802.field_8105);
	}

	public static Item getBlackConcreteMapped() {
		return new Item(class_1802.field_8704);
	}

	public static Item getHoneycombMapped() {
		return new Item(class_1802.field_20414);
	}

	public static Item getOrangeTerracottaMapped() {
		return new Item(class_1802.field_8043);
	}

	public static Item getMossyStoneBrickStairsMapped() {
		return new Item(class_1802.field_8890);
	}

	public static Item getDropperMapped() {
		return new Item(class_1802.field_8878);
	}

	public static Item getCrimsonNyliumMapped() {
		return new Item(class_1802.field_22013);
	}

	public static Item getAcaciaSlabMapped() {
		return new Item(class_1802.field_8400);
	}

	public static Item getMagentaTerracottaMapped() {
		return new Item(class_1802.field_8783);
	}

	public static Item getSmoothSandstoneSlabMapped() {
		return new Item(class_1802.field_8872);
	}

	public static Item getCarrotOnAStickMapped() {
		return new Item(class_1802.field_8184);
	}

	public static Item getSmoothSandstoneStairsMapped() {
		return new Item(class_1802.field_8166);
	}

	public static Item getSandstoneStairsMapped() {
		return new Item(class_1802.field_8443);
	}

	public static Item getStoneBricksMapped() {
		return new Item(class_1802.field_20395);
	}

	public static Item getMossyStoneBrickSlabMapped() {
		return new Item(class_1802.field_8576);
	}

	public static Item getBrownBedMapped() {
		return new Item(class_1802.field_8464);
	}

	public static Item getGoldenLeggingsMapped() {
		return new Item(class_1802.field_8416);
	}

	public static Item getZombifiedPiglinSpawnEggMapped() {
		return new Item(class_1802.field_8093);
	}

	public static Item getPurpleConcreteMapped() {
		return new Item(class_1802.field_8411);
	}

	public static Item getBlackWoolMapped() {
		return new Item(class_1802.field_19059);
	}

	public static Item getLightGrayCarpetMapped() {
		return new Item(class_1802.field_8654);
	}

	public static Item getCyanBedMapped() {
		return new Item(class_1802.field_8390);
	}

	public static Item getSprucePlanksMapped() {
		return new Item(class_1802.field_8113);
	}

	public static Item getDragonHeadMapped() {
		return new Item(class_1802.field_8712);
	}

	/**
	 * This is the last getter. A new one added below follows the same two-line pattern and needs
	 * no registration anywhere else in this class, because nothing here lists or iterates over the
	 * getters.
	 */
	public static Item getAndesiteWallMapped() {
		return new Item(class_1802.field_8206);
	}

}
