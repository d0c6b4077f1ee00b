/*
 * Wraps values of class_2246 in a HolderBase so they can be passed around, tested and unwrapped.
 * Instances come from the two constructors, or from cast, which rewraps the data of any holder
 * once isInstance has confirmed its type. equals compares the wrapped data and ignores the
 * holder's concrete class. A long run of static getters each read one static field of class_2246
 * and return it wrapped in a new Block. refreshShapeCache only forwards to a static method of
 * class_2246, and the class declares no fields of its own beyond what it inherits from HolderBase.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_2246;

/**
 * Final, so nothing can subclass it. The type argument fixes data as class_2246, so code inside
 * this class reads data without a cast, while static helpers that receive an arbitrary
 * HolderBase<?> must cast.
 */
public final class Blocks extends HolderBase<class_2246> {
    /**
     * Hands block to the HolderBase constructor unchanged. There is no null check here, so passing
     * null produces a holder on which equals later throws NullPointerException, because it
     * dereferences data.
     */
    public Blocks(class_2246 block) {
        super(block);
    }

    /**
     * The precondition is unchecked, so callers should test with isInstance first. A null holder
     * throws NullPointerException when data is read, and data of another type throws
     * ClassCastException. Null data passes the cast, since casting null always succeeds, and
     * yields a Blocks that wraps null even though isInstance would have rejected it. A new wrapper
     * is returned every time, even when holder is already a Blocks.
     */
    public static Blocks cast(HolderBase<?> holder) {
        return new Blocks((class_2246) holder.data);
    }

    /**
     * Tests the wrapped value rather than the holder's class, so a holder of any HolderBase
     * subclass passes if its data is a class_2246. A null holder short-circuits before data is
     * touched. Null data gives false, because instanceof is false for null. For example,
     * isInstance(null) is false, while a holder whose data is a class_2246 gives true, and cast
     * then succeeds on it.
     */
    public static boolean isInstance(HolderBase<?> holder) {
        return holder != null && holder.data instanceof class_2246;
    }

    /**
     * Returns true for any HolderBase, not only a Blocks, whose data equals this holder's data. A
     * Blocks and a holder of another subclass that wrap the same value therefore compare equal.
     * The comparison runs as this.data.equals(other.data), so class_2246's equals on the receiving
     * side decides. A null argument fails instanceof and gives false. Null data in this holder
     * throws NullPointerException instead of returning a result.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof HolderBase<?> && data.equals(((HolderBase<?>) other).data);
    }

    /**
     * Static and independent of any holder. It only calls method_26979 on class_2246 and returns
     * nothing, so its effect, its cost and any order in which it must be called are those of that
     * method.
     */
    public static void refreshShapeCache() {
        class_2246.method_26979();
    }

    /**
     * Builds its data with class_2246's no-argument constructor instead of taking one of the
     * static fields that the getters read. The wrapped value is a freshly created object, distinct
     * by identity from every value that existed when it was made.
     */
    public Blocks() {
        super(new class_2246());
    }

    /**
     * Each getter from here on follows one shape. It reads a single static field of class_2246 at
     * call time and passes it to a new Block. Nothing is cached, so two calls return two different
     * wrapper objects, and the return type is Block, not this class.
     */
    public static Block getMagentaWoolMapped() {
        return new Block(class_2246.field_10215);
    }

    /**
     * The pairing of method name and field exists only in this return line. Replacing field_10514
     * with any other field of the same type still compiles and silently changes what every caller
     * of getBlueWoolMapped receives.
     */
    public static Block getBlueWoolMapped() {
        return new Block(class_2246.field_10514);
    }

    public static Block getGrayStainedGlassPaneMapped() {
        return new Block(class_2246.field_10077);
    }

    public static Block getGreenStainedGlassMapped() {
        return new Block(class_2246.field_10357);
    }

    public static Block getSoulSandMapped() {
        return new Block(class_2246.field_10114);
    }

    public static Block getPackedIceMapped() {
        return new Block(class_2246.field_10225);
    }

    public static Block getYellowConcreteMapped() {
        return new Block(class_2246.field_10542);
    }

    public static Block getTripwireHookMapped() {
        return new Block(class_2246.field_10348);
    }

    public static Block getPoppyMapped() {
        return new Block(class_2246.field_10449);
    }

    public static Block getCyanTerracottaMapped() {
        return new Block(class_2246.field_10235);
    }

    public static Block getPinkBedMapped() {
        return new Block(class_2246.field_10610);
    }

    public static Block getDeadHornCoralMapped() {
        return new Block(class_2246.field_10032);
    }

    public static Block getOrangeStainedGlassMapped() {
        return new Block(class_2246.field_10227);
    }

    public static Block getBirchTrapdoorMapped() {
        return new Block(class_2246.field_10486);
    }

    public static Block getComposterMapped() {
        return new Block(class_2246.field_17563);
    }

    public static Block getPottedBambooMapped() {
        return new Block(class_2246.field_10586);
    }

    public static Block getBirchStairsMapped() {
        return new Block(class_2246.field_10408);
    }

    /**
     * Comparing the results of two calls with == gives false, because each call constructs its own
     * Block. Any comparison of results has to go through whatever equality Block defines.
     */
    public static Block getGlassMapped() {
        return new Block(class_2246.field_10033);
    }

    public static Block getStoneStairsMapped() {
        return new Block(class_2246.field_10440);
    }

    public static Block getBlackTerracottaMapped() {
        return new Block(class_2246.field_10626);
    }

    public static Block getSpruceWoodMapped() {
        return new Block(class_2246.field_10155);
    }

    public static Block getHoneyBlockMapped() {
        return new Block(class_2246.field_21211);
    }

    public static Block getStrippedDarkOakWoodMapped() {
        return new Block(class_2246.field_10374);
    }

    public static Block getOakPressurePlateMapped() {
        return new Block(class_2246.field_10484);
    }

    public static Block getLimeWoolMapped() {
        return new Block(class_2246.field_10028);
    }

    public static Block getSpruceFenceMapped() {
        return new Block(class_2246.field_10020);
    }

    public static Block getSandstoneMapped() {
        return new Block(class_2246.field_9979);
    }

    public static Block getCrimsonStairsMapped() {
        return new Block(class_2246.field_22098);
    }

    public static Block getDragonEggMapped() {
        return new Block(class_2246.field_10081);
    }

    public static Block getBookshelfMapped() {
        return new Block(class_2246.field_10504);
    }

    public static Block getSmoothQuartzStairsMapped() {
        return new Block(class_2246.field_10245);
    }

    public static Block getDeadBrainCoralMapped() {
        return new Block(class_2246.field_10572);
    }

    public static Block getAnvilMapped() {
        return new Block(class_2246.field_10535);
    }

    public static Block getRepeaterMapped() {
        return new Block(class_2246.field_10450);
    }

    public static Block getGrayBannerMapped() {
        return new Block(class_2246.field_10185);
    }

    public static Block getActivatorRailMapped() {
        return new Block(class_2246.field_10546);
    }

    public static Block getJungleTrapdoorMapped() {
        return new Block(class_2246.field_10017);
    }

    public static Block getLightBlueWallBannerMapped() {
        return new Block(class_2246.field_10050);
    }

    public static Block getBlackShulkerBoxMapped() {
        return new Block(class_2246.field_10371);
    }

    public static Block getBubbleCoralWallFanMapped() {
        return new Block(class_2246.field_10447);
    }

    public static Block getJungleFenceGateMapped() {
        return new Block(class_2246.field_10041);
    }

    public static Block getMagentaConcreteMapped() {
        return new Block(class_2246.field_10585);
    }

    public static Block getRedConcreteMapped() {
        return new Block(class_2246.field_10058);
    }

    public static Block getCrackedPolishedBlackstoneBricksMapped() {
        return new Block(class_2246.field_23875);
    }

    public static Block getOakSignMapped() {
        return new Block(class_2246.field_10121);
    }

    public static Block getCyanWallBannerMapped() {
        return new Block(class_2246.field_10372);
    }

    public static Block getDarkOakSlabMapped() {
        return new Block(class_2246.field_10500);
    }

    public static Block getStrippedDarkOakLogMapped() {
        return new Block(class_2246.field_10244);
    }

    public static Block getGrayWoolMapped() {
        return new Block(class_2246.field_10423);
    }

    public static Block getOakFenceMapped() {
        return new Block(class_2246.field_10620);
    }

    public static Block getNetherBricksMapped() {
        return new Block(class_2246.field_10266);
    }

    public static Block getFletchingTableMapped() {
        return new Block(class_2246.field_16331);
    }

    public static Block getWarpedDoorMapped() {
        return new Block(class_2246.field_22103);
    }

    public static Block getGrayShulkerBoxMapped() {
        return new Block(class_2246.field_10140);
    }

    public static Block getBeehiveMapped() {
        return new Block(class_2246.field_20422);
    }

    public static Block getPolishedBasaltMapped() {
        return new Block(class_2246.field_23151);
    }

    public static Block getJungleFenceMapped() {
        return new Block(class_2246.field_10319);
    }

    public static Block getSpawnerMapped() {
        return new Block(class_2246.field_10260);
    }

    public static Block getGrayGlazedTerracottaMapped() {
        return new Block(class_2246.field_10220);
    }

    public static Block getFireCoralBlockMapped() {
        return new Block(class_2246.field_10516);
    }

    public static Block getPottedLilyOfTheValleyMapped() {
        return new Block(class_2246.field_10273);
    }

    public static Block getShroomlightMapped() {
        return new Block(class_2246.field_22122);
    }

    public static Block getChainCommandBlockMapped() {
        return new Block(class_2246.field_10395);
    }

    public static Block getCyanGlazedTerracottaMapped() {
        return new Block(class_2246.field_10078);
    }

    /**
     * If no code has used class_2246 before, this static field read triggers that class's static
     * initialisation under Java's rules before the value is returned. The first getter call of a
     * run can therefore take longer than later ones.
     */
    public static Block getBedrockMapped() {
        return new Block(class_2246.field_9987);
    }

    public static Block getNetherPortalMapped() {
        return new Block(class_2246.field_10316);
    }

    public static Block getRailMapped() {
        return new Block(class_2246.field_10167);
    }

    public static Block getGrayTerracottaMapped() {
        return new Block(class_2246.field_10349);
    }

    public static Block getGrayWallBannerMapped() {
        return new Block(class_2246.field_10267);
    }

    public static Block getWhiteConcretePowderMapped() {
        return new Block(class_2246.field_10197);
    }

    public static Block getWarpedFungusMapped() {
        return new Block(class_2246.field_22114);
    }

    public static Block getPodzolMapped() {
        return new Block(class_2246.field_10520);
    }

    public static Block getWarpedWartBlockMapped() {
        return new Block(class_2246.field_22115);
    }

    public static Block getInfestedStoneBricksMapped() {
        return new Block(class_2246.field_10387);
    }

    public static Block getBubbleColumnMapped() {
        return new Block(class_2246.field_10422);
    }

    public static Block getVineMapped() {
        return new Block(class_2246.field_10597);
    }

    public static Block getPottedSpruceSaplingMapped() {
        return new Block(class_2246.field_10192);
    }

    public static Block getAcaciaStairsMapped() {
        return new Block(class_2246.field_10256);
    }

    public static Block getPinkTerracottaMapped() {
        return new Block(class_2246.field_10444);
    }

    public static Block getBlackCarpetMapped() {
        return new Block(class_2246.field_10106);
    }

    public static Block getBlackWallBannerMapped() {
        return new Block(class_2246.field_10537);
    }

    public static Block getDeadFireCoralMapped() {
        return new Block(class_2246.field_10579);
    }

    public static Block getPottedAlliumMapped() {
        return new Block(class_2246.field_10162);
    }

    public static Block getBlueBedMapped() {
        return new Block(class_2246.field_10527);
    }

    public static Block getWarpedNyliumMapped() {
        return new Block(class_2246.field_22113);
    }

    public static Block getStrippedCrimsonStemMapped() {
        return new Block(class_2246.field_22119);
    }

    public static Block getPolishedBlackstoneWallMapped() {
        return new Block(class_2246.field_23865);
    }

    public static Block getIceMapped() {
        return new Block(class_2246.field_10295);
    }

    public static Block getPurpleShulkerBoxMapped() {
        return new Block(class_2246.field_10268);
    }

    public static Block getClayMapped() {
        return new Block(class_2246.field_10460);
    }

    public static Block getTubeCoralBlockMapped() {
        return new Block(class_2246.field_10309);
    }

    public static Block getPolishedBlackstoneMapped() {
        return new Block(class_2246.field_23873);
    }

    public static Block getGoldOreMapped() {
        return new Block(class_2246.field_10571);
    }

    public static Block getGreenCarpetMapped() {
        return new Block(class_2246.field_10338);
    }

    public static Block getStrippedOakWoodMapped() {
        return new Block(class_2246.field_10250);
    }

    public static Block getLightGrayConcretePowderMapped() {
        return new Block(class_2246.field_10628);
    }

    /**
     * The field is passed through without validation. If it holds null at call time, the Block
     * constructor receives null, and what happens next is decided there.
     */
    public static Block getDragonWallHeadMapped() {
        return new Block(class_2246.field_10472);
    }

    public static Block getRedstoneOreMapped() {
        return new Block(class_2246.field_10080);
    }

    public static Block getStrippedCrimsonHyphaeMapped() {
        return new Block(class_2246.field_22506);
    }

    public static Block getComparatorMapped() {
        return new Block(class_2246.field_10377);
    }

    public static Block getBrainCoralMapped() {
        return new Block(class_2246.field_10339);
    }

    public static Block getSmoothRedSandstoneStairsMapped() {
        return new Block(class_2246.field_10039);
    }

    public static Block getMagentaStainedGlassMapped() {
        return new Block(class_2246.field_10574);
    }

    public static Block getCrimsonPressurePlateMapped() {
        return new Block(class_2246.field_22130);
    }

    public static Block getCoalOreMapped() {
        return new Block(class_2246.field_10418);
    }

    public static Block getGrassBlockMapped() {
        return new Block(class_2246.field_10219);
    }

    public static Block getLightBlueStainedGlassPaneMapped() {
        return new Block(class_2246.field_10193);
    }

    public static Block getWitherSkeletonSkullMapped() {
        return new Block(class_2246.field_10177);
    }

    public static Block getRedSandstoneWallMapped() {
        return new Block(class_2246.field_10413);
    }

    public static Block getLightGrayTerracottaMapped() {
        return new Block(class_2246.field_10590);
    }

    public static Block getDeadFireCoralBlockMapped() {
        return new Block(class_2246.field_10111);
    }

    public static Block getLightGrayBannerMapped() {
        return new Block(class_2246.field_9985);
    }

    public static Block getGreenBannerMapped() {
        return new Block(class_2246.field_10198);
    }

    public static Block getStrippedAcaciaWoodMapped() {
        return new Block(class_2246.field_10103);
    }

    public static Block getCakeMapped() {
        return new Block(class_2246.field_10183);
    }

    public static Block getSmoothQuartzSlabMapped() {
        return new Block(class_2246.field_10601);
    }

    public static Block getCactusMapped() {
        return new Block(class_2246.field_10029);
    }

    public static Block getBrewingStandMapped() {
        return new Block(class_2246.field_10333);
    }

    public static Block getPolishedGraniteSlabMapped() {
        return new Block(class_2246.field_10329);
    }

    public static Block getSpruceSaplingMapped() {
        return new Block(class_2246.field_10217);
    }

    public static Block getLightBlueStainedGlassMapped() {
        return new Block(class_2246.field_10271);
    }

    public static Block getRedMushroomMapped() {
        return new Block(class_2246.field_10559);
    }

    public static Block getSlimeBlockMapped() {
        return new Block(class_2246.field_10030);
    }

    public static Block getStrippedBirchWoodMapped() {
        return new Block(class_2246.field_10204);
    }

    public static Block getSpruceSignMapped() {
        return new Block(class_2246.field_10411);
    }

    public static Block getBlueStainedGlassMapped() {
        return new Block(class_2246.field_10060);
    }

    public static Block getPolishedGraniteStairsMapped() {
        return new Block(class_2246.field_10435);
    }

    public static Block getMagentaBannerMapped() {
        return new Block(class_2246.field_10438);
    }

    public static Block getAcaciaPressurePlateMapped() {
        return new Block(class_2246.field_10397);
    }

    public static Block getRedSandMapped() {
        return new Block(class_2246.field_10534);
    }

    public static Block getNetheriteBlockMapped() {
        return new Block(class_2246.field_22108);
    }

    public static Block getCyanShulkerBoxMapped() {
        return new Block(class_2246.field_10532);
    }

    public static Block getPolishedBlackstoneSlabMapped() {
        return new Block(class_2246.field_23862);
    }

    public static Block getBrownMushroomMapped() {
        return new Block(class_2246.field_10251);
    }

    public static Block getQuartzStairsMapped() {
        return new Block(class_2246.field_10451);
    }

    public static Block getDriedKelpBlockMapped() {
        return new Block(class_2246.field_10342);
    }

    public static Block getBirchPlanksMapped() {
        return new Block(class_2246.field_10148);
    }

    public static Block getTripwireMapped() {
        return new Block(class_2246.field_10589);
    }

    public static Block getRepeatingCommandBlockMapped() {
        return new Block(class_2246.field_10263);
    }

    public static Block getSmokerMapped() {
        return new Block(class_2246.field_16334);
    }

    public static Block getCyanConcretePowderMapped() {
        return new Block(class_2246.field_10233);
    }

    public static Block getBlueCarpetMapped() {
        return new Block(class_2246.field_10043);
    }

    public static Block getCrimsonTrapdoorMapped() {
        return new Block(class_2246.field_22094);
    }

    public static Block getCrimsonSignMapped() {
        return new Block(class_2246.field_22104);
    }

    public static Block getRedConcretePowderMapped() {
        return new Block(class_2246.field_10287);
    }

    public static Block getBirchDoorMapped() {
        return new Block(class_2246.field_10352);
    }

    /**
     * The numeric suffixes of the fields are not sorted along with the methods; this one is far
     * from its neighbours. The only way to check a mapping is to read its return line.
     */
    public static Block getMelonMapped() {
        return new Block(class_2246.field_46283);
    }

    public static Block getSeaLanternMapped() {
        return new Block(class_2246.field_10174);
    }

    public static Block getDarkOakLeavesMapped() {
        return new Block(class_2246.field_10035);
    }

    public static Block getGrayConcreteMapped() {
        return new Block(class_2246.field_10038);
    }

    public static Block getStoneBrickSlabMapped() {
        return new Block(class_2246.field_10131);
    }

    public static Block getOakSaplingMapped() {
        return new Block(class_2246.field_10394);
    }

    public static Block getLavaMapped() {
        return new Block(class_2246.field_10164);
    }

    public static Block getDiamondBlockMapped() {
        return new Block(class_2246.field_10201);
    }

    public static Block getRedNetherBricksMapped() {
        return new Block(class_2246.field_9986);
    }

    public static Block getGreenStainedGlassPaneMapped() {
        return new Block(class_2246.field_10419);
    }

    public static Block getOrangeConcreteMapped() {
        return new Block(class_2246.field_10210);
    }

    public static Block getSmoothStoneSlabMapped() {
        return new Block(class_2246.field_10136);
    }

    public static Block getSmoothStoneMapped() {
        return new Block(class_2246.field_10360);
    }

    public static Block getOrangeWallBannerMapped() {
        return new Block(class_2246.field_10599);
    }

    /**
     * The getter is static and reads no state of this class, so it needs no Blocks instance and is
     * called as Blocks.getVoidAirMapped().
     */
    public static Block getVoidAirMapped() {
        return new Block(class_2246.field_10243);
    }

    public static Block getGreenConcreteMapped() {
        return new Block(class_2246.field_10367);
    }

    public static Block getLanternMapped() {
        return new Block(class_2246.field_16541);
    }

    public static Block getJungleWoodMapped() {
        return new Block(class_2246.field_10303);
    }

    public static Block getChiseledRedSandstoneMapped() {
        return new Block(class_2246.field_10117);
    }

    public static Block getDarkOakTrapdoorMapped() {
        return new Block(class_2246.field_10246);
    }

    public static Block getYellowTerracottaMapped() {
        return new Block(class_2246.field_10143);
    }

    public static Block getSmoothSandstoneMapped() {
        return new Block(class_2246.field_10467);
    }

    public static Block getDeadTubeCoralBlockMapped() {
        return new Block(class_2246.field_10614);
    }

    public static Block getMossyStoneBricksMapped() {
        return new Block(class_2246.field_10065);
    }

    public static Block getPrismarineMapped() {
        return new Block(class_2246.field_10135);
    }

    public static Block getWarpedButtonMapped() {
        return new Block(class_2246.field_22101);
    }

    public static Block getAcaciaDoorMapped() {
        return new Block(class_2246.field_10232);
    }

    public static Block getWhiteBannerMapped() {
        return new Block(class_2246.field_10154);
    }

    public static Block getNetherSproutsMapped() {
        return new Block(class_2246.field_22117);
    }

    public static Block getDarkPrismarineMapped() {
        return new Block(class_2246.field_10297);
    }

    public static Block getDeadBrainCoralWallFanMapped() {
        return new Block(class_2246.field_10116);
    }

    public static Block getLilacMapped() {
        return new Block(class_2246.field_10378);
    }

    public static Block getRedSandstoneStairsMapped() {
        return new Block(class_2246.field_10420);
    }

    public static Block getLightGrayConcreteMapped() {
        return new Block(class_2246.field_10172);
    }

    public static Block getMossyCobblestoneStairsMapped() {
        return new Block(class_2246.field_10207);
    }

    public static Block getWitherSkeletonWallSkullMapped() {
        return new Block(class_2246.field_10101);
    }

    public static Block getBirchFenceGateMapped() {
        return new Block(class_2246.field_10513);
    }

    public static Block getAcaciaFenceGateMapped() {
        return new Block(class_2246.field_10457);
    }

    public static Block getBrickWallMapped() {
        return new Block(class_2246.field_10269);
    }

    public static Block getBlueGlazedTerracottaMapped() {
        return new Block(class_2246.field_10550);
    }

    public static Block getBubbleCoralBlockMapped() {
        return new Block(class_2246.field_10000);
    }

    public static Block getWarpedFenceGateMapped() {
        return new Block(class_2246.field_22097);
    }

    public static Block getBarrierMapped() {
        return new Block(class_2246.field_10499);
    }

    public static Block getRedStainedGlassMapped() {
        return new Block(class_2246.field_10272);
    }

    public static Block getBrainCoralFanMapped() {
        return new Block(class_2246.field_10079);
    }

    public static Block getPrismarineBricksMapped() {
        return new Block(class_2246.field_10006);
    }

    public static Block getDarkOakLogMapped() {
        return new Block(class_2246.field_10010);
    }

    public static Block getSkeletonWallSkullMapped() {
        return new Block(class_2246.field_10388);
    }

    public static Block getFarmlandMapped() {
        return new Block(class_2246.field_10362);
    }

    public static Block getDarkOakSignMapped() {
        return new Block(class_2246.field_10330);
    }

    public static Block getDioriteWallMapped() {
        return new Block(class_2246.field_10517);
    }

    public static Block getMagmaBlockMapped() {
        return new Block(class_2246.field_10092);
    }

    public static Block getLimeStainedGlassMapped() {
        return new Block(class_2246.field_10157);
    }

    public static Block getPottedAzureBluetMapped() {
        return new Block(class_2246.field_10365);
    }

    public static Block getWhiteStainedGlassPaneMapped() {
        return new Block(class_2246.field_9991);
    }

    public static Block getPolishedBlackstoneBricksMapped() {
        return new Block(class_2246.field_23874);
    }

    public static Block getChorusFlowerMapped() {
        return new Block(class_2246.field_10528);
    }

    public static Block getBlackGlazedTerracottaMapped() {
        return new Block(class_2246.field_10501);
    }

    public static Block getBlueConcretePowderMapped() {
        return new Block(class_2246.field_10456);
    }

    public static Block getRedBannerMapped() {
        return new Block(class_2246.field_10406);
    }

    public static Block getSoulFireMapped() {
        return new Block(class_2246.field_22089);
    }

    public static Block getYellowStainedGlassMapped() {
        return new Block(class_2246.field_10049);
    }

    public static Block getSoulLanternMapped() {
        return new Block(class_2246.field_22110);
    }

    public static Block getPottedRedTulipMapped() {
        return new Block(class_2246.field_10598);
    }

    public static Block getBirchFenceMapped() {
        return new Block(class_2246.field_10299);
    }

    public static Block getSpruceLogMapped() {
        return new Block(class_2246.field_10037);
    }

    public static Block getBlueStainedGlassPaneMapped() {
        return new Block(class_2246.field_9982);
    }

    public static Block getChorusPlantMapped() {
        return new Block(class_2246.field_10021);
    }

    public static Block getStrippedSpruceLogMapped() {
        return new Block(class_2246.field_10436);
    }

    public static Block getRedCarpetMapped() {
        return new Block(class_2246.field_10536);
    }

    public static Block getEnchantingTableMapped() {
        return new Block(class_2246.field_10485);
    }

    public static Block getRedNetherBrickWallMapped() {
        return new Block(class_2246.field_10311);
    }

    public static Block getWetSpongeMapped() {
        return new Block(class_2246.field_10562);
    }

    /**
     * The getters are declared in no order by name, so a name search is how to find one. Java
     * rejects two methods with the same name and no parameters, so each getter name can appear
     * only once.
     */
    public static Block getStructureBlockMapped() {
        return new Block(class_2246.field_10465);
    }

    public static Block getPistonHeadMapped() {
        return new Block(class_2246.field_10379);
    }

    public static Block getCrimsonWallSignMapped() {
        return new Block(class_2246.field_22106);
    }

    public static Block getBricksMapped() {
        return new Block(class_2246.field_10104);
    }

    public static Block getAndesiteStairsMapped() {
        return new Block(class_2246.field_10386);
    }

    public static Block getRedSandstoneMapped() {
        return new Block(class_2246.field_10344);
    }

    public static Block getBrownConcreteMapped() {
        return new Block(class_2246.field_10439);
    }

    public static Block getAcaciaPlanksMapped() {
        return new Block(class_2246.field_10218);
    }

    public static Block getMyceliumMapped() {
        return new Block(class_2246.field_10402);
    }

    public static Block getBirchLogMapped() {
        return new Block(class_2246.field_10511);
    }

    public static Block getDarkPrismarineSlabMapped() {
        return new Block(class_2246.field_10623);
    }

    public static Block getPurpleBannerMapped() {
        return new Block(class_2246.field_10368);
    }

    public static Block getPurpleConcretePowderMapped() {
        return new Block(class_2246.field_10404);
    }

    public static Block getNetherBrickFenceMapped() {
        return new Block(class_2246.field_10364);
    }

    public static Block getBirchLeavesMapped() {
        return new Block(class_2246.field_10539);
    }

    public static Block getLimeWallBannerMapped() {
        return new Block(class_2246.field_10318);
    }

    public static Block getStoneSlabMapped() {
        return new Block(class_2246.field_10454);
    }

    public static Block getPrismarineBrickStairsMapped() {
        return new Block(class_2246.field_10190);
    }

    public static Block getPurpleStainedGlassPaneMapped() {
        return new Block(class_2246.field_10152);
    }

    public static Block getLimeGlazedTerracottaMapped() {
        return new Block(class_2246.field_10046);
    }

    public static Block getCartographyTableMapped() {
        return new Block(class_2246.field_16336);
    }

    public static Block getAzureBluetMapped() {
        return new Block(class_2246.field_10573);
    }

    public static Block getObsidianMapped() {
        return new Block(class_2246.field_10540);
    }

    public static Block getRedSandstoneSlabMapped() {
        return new Block(class_2246.field_10624);
    }

    public static Block getFireCoralFanMapped() {
        return new Block(class_2246.field_10551);
    }

    public static Block getBlastFurnaceMapped() {
        return new Block(class_2246.field_16333);
    }

    public static Block getBeetrootsMapped() {
        return new Block(class_2246.field_10341);
    }

    public static Block getPurpurSlabMapped() {
        return new Block(class_2246.field_10175);
    }

    public static Block getBirchSaplingMapped() {
        return new Block(class_2246.field_10575);
    }

    public static Block getLimeConcreteMapped() {
        return new Block(class_2246.field_10421);
    }

    public static Block getYellowBannerMapped() {
        return new Block(class_2246.field_10547);
    }

    public static Block getCutRedSandstoneMapped() {
        return new Block(class_2246.field_10518);
    }

    public static Block getPistonMapped() {
        return new Block(class_2246.field_10560);
    }

    public static Block getDeadBrainCoralFanMapped() {
        return new Block(class_2246.field_10097);
    }

    public static Block getWitherRoseMapped() {
        return new Block(class_2246.field_10606);
    }

    public static Block getTubeCoralFanMapped() {
        return new Block(class_2246.field_10053);
    }

    public static Block getHornCoralMapped() {
        return new Block(class_2246.field_10169);
    }

    public static Block getAcaciaFenceMapped() {
        return new Block(class_2246.field_10144);
    }

    public static Block getDarkOakFenceMapped() {
        return new Block(class_2246.field_10132);
    }

    public static Block getSugarCaneMapped() {
        return new Block(class_2246.field_10424);
    }

    public static Block getBrainCoralWallFanMapped() {
        return new Block(class_2246.field_10186);
    }

    public static Block getSnowMapped() {
        return new Block(class_2246.field_10477);
    }

    public static Block getQuartzBlockMapped() {
        return new Block(class_2246.field_10153);
    }

    public static Block getSpruceTrapdoorMapped() {
        return new Block(class_2246.field_10323);
    }

    public static Block getObserverMapped() {
        return new Block(class_2246.field_10282);
    }

    public static Block getCyanCarpetMapped() {
        return new Block(class_2246.field_10433);
    }

    public static Block getBubbleCoralMapped() {
        return new Block(class_2246.field_10134);
    }

    public static Block getJungleStairsMapped() {
        return new Block(class_2246.field_10122);
    }

    public static Block getMossyCobblestoneMapped() {
        return new Block(class_2246.field_9989);
    }

    public static Block getDaylightDetectorMapped() {
        return new Block(class_2246.field_10429);
    }

    public static Block getWarpedFenceMapped() {
        return new Block(class_2246.field_22133);
    }

    public static Block getWarpedTrapdoorMapped() {
        return new Block(class_2246.field_22095);
    }

    public static Block getQuartzPillarMapped() {
        return new Block(class_2246.field_10437);
    }

    public static Block getMagentaShulkerBoxMapped() {
        return new Block(class_2246.field_10063);
    }

    public static Block getQuartzSlabMapped() {
        return new Block(class_2246.field_10237);
    }

    public static Block getLimeShulkerBoxMapped() {
        return new Block(class_2246.field_10275);
    }

    public static Block getBirchSlabMapped() {
        return new Block(class_2246.field_10257);
    }

    public static Block getDeadBubbleCoralWallFanMapped() {
        return new Block(class_2246.field_10094);
    }

    public static Block getChiseledPolishedBlackstoneMapped() {
        return new Block(class_2246.field_23876);
    }

    public static Block getRedstoneBlockMapped() {
        return new Block(class_2246.field_10002);
    }

    public static Block getPurpleWallBannerMapped() {
        return new Block(class_2246.field_10054);
    }

    public static Block getLightBlueConcreteMapped() {
        return new Block(class_2246.field_10242);
    }

    public static Block getPolishedAndesiteSlabMapped() {
        return new Block(class_2246.field_10322);
    }

    public static Block getInfestedCobblestoneMapped() {
        return new Block(class_2246.field_10492);
    }

    public static Block getDioriteMapped() {
        return new Block(class_2246.field_10508);
    }

    public static Block getRedWallBannerMapped() {
        return new Block(class_2246.field_10279);
    }

    public static Block getCornflowerMapped() {
        return new Block(class_2246.field_9995);
    }

    /**
     * Because results are not cached, a caller that needs the same wrapper several times can keep
     * the returned reference instead of calling again and allocating another Block.
     */
    public static Block getCraftingTableMapped() {
        return new Block(class_2246.field_9980);
    }

    public static Block getPolishedAndesiteMapped() {
        return new Block(class_2246.field_10093);
    }

    public static Block getPrismarineStairsMapped() {
        return new Block(class_2246.field_10350);
    }

    public static Block getJukeboxMapped() {
        return new Block(class_2246.field_10223);
    }

    public static Block getJungleWallSignMapped() {
        return new Block(class_2246.field_10587);
    }

    public static Block getCrimsonHyphaeMapped() {
        return new Block(class_2246.field_22505);
    }

    public static Block getDarkOakWoodMapped() {
        return new Block(class_2246.field_10178);
    }

    public static Block getStoneBrickWallMapped() {
        return new Block(class_2246.field_10252);
    }

    public static Block getWarpedSlabMapped() {
        return new Block(class_2246.field_22129);
    }

    public static Block getPolishedBlackstoneButtonMapped() {
        return new Block(class_2246.field_23864);
    }

    public static Block getSpruceWallSignMapped() {
        return new Block(class_2246.field_10088);
    }

    public static Block getMossyStoneBrickWallMapped() {
        return new Block(class_2246.field_10059);
    }

    public static Block getGildedBlackstoneMapped() {
        return new Block(class_2246.field_23880);
    }

    public static Block getTubeCoralMapped() {
        return new Block(class_2246.field_10125);
    }

    public static Block getCobblestoneMapped() {
        return new Block(class_2246.field_10445);
    }

    public static Block getTurtleEggMapped() {
        return new Block(class_2246.field_10195);
    }

    public static Block getCommandBlockMapped() {
        return new Block(class_2246.field_10525);
    }

    public static Block getRedWoolMapped() {
        return new Block(class_2246.field_10314);
    }

    public static Block getNetherBrickWallMapped() {
        return new Block(class_2246.field_10127);
    }

    public static Block getLightBlueShulkerBoxMapped() {
        return new Block(class_2246.field_10203);
    }

    public static Block getSmoothRedSandstoneSlabMapped() {
        return new Block(class_2246.field_10283);
    }

    public static Block getChiseledSandstoneMapped() {
        return new Block(class_2246.field_10292);
    }

    public static Block getCyanStainedGlassPaneMapped() {
        return new Block(class_2246.field_10355);
    }

    public static Block getGraniteWallMapped() {
        return new Block(class_2246.field_10072);
    }

    public static Block getZombieHeadMapped() {
        return new Block(class_2246.field_10241);
    }

    public static Block getBrownWoolMapped() {
        return new Block(class_2246.field_10113);
    }

    public static Block getStrippedBirchLogMapped() {
        return new Block(class_2246.field_10366);
    }

    public static Block getLightBlueTerracottaMapped() {
        return new Block(class_2246.field_10325);
    }

    public static Block getSpruceDoorMapped() {
        return new Block(class_2246.field_10521);
    }

    public static Block getBlueOrchidMapped() {
        return new Block(class_2246.field_10086);
    }

    public static Block getWhiteTulipMapped() {
        return new Block(class_2246.field_10156);
    }

    public static Block getGrayStainedGlassMapped() {
        return new Block(class_2246.field_10555);
    }

    public static Block getOakWoodMapped() {
        return new Block(class_2246.field_10126);
    }

    public static Block getJunglePlanksMapped() {
        return new Block(class_2246.field_10334);
    }

    public static Block getEndStoneBrickStairsMapped() {
        return new Block(class_2246.field_10012);
    }

    public static Block getLapisBlockMapped() {
        return new Block(class_2246.field_10441);
    }

    public static Block getPurpleBedMapped() {
        return new Block(class_2246.field_10019);
    }

    public static Block getJungleSlabMapped() {
        return new Block(class_2246.field_10617);
    }

    public static Block getCrackedStoneBricksMapped() {
        return new Block(class_2246.field_10416);
    }

    public static Block getBrickSlabMapped() {
        return new Block(class_2246.field_10191);
    }

    public static Block getOrangeShulkerBoxMapped() {
        return new Block(class_2246.field_10407);
    }

    public static Block getPurpleCarpetMapped() {
        return new Block(class_2246.field_10510);
    }

    public static Block getTubeCoralWallFanMapped() {
        return new Block(class_2246.field_10584);
    }

    public static Block getGreenConcretePowderMapped() {
        return new Block(class_2246.field_10529);
    }

    /**
     * Deleting a getter breaks its callers at compile time. Changing the field it reads only
     * changes behaviour at run time, so that kind of edit has to be checked by hand against what
     * callers expect.
     */
    public static Block getWaterMapped() {
        return new Block(class_2246.field_10382);
    }

    public static Block getMelonStemMapped() {
        return new Block(class_2246.field_46287);
    }

    public static Block getStoneBrickStairsMapped() {
        return new Block(class_2246.field_10392);
    }

    public static Block getSandstoneWallMapped() {
        return new Block(class_2246.field_10630);
    }

    public static Block getTrappedChestMapped() {
        return new Block(class_2246.field_10380);
    }

    public static Block getJunglePressurePlateMapped() {
        return new Block(class_2246.field_10026);
    }

    public static Block getGreenGlazedTerracottaMapped() {
        return new Block(class_2246.field_10475);
    }

    public static Block getDeadTubeCoralMapped() {
        return new Block(class_2246.field_10082);
    }

    public static Block getOakLeavesMapped() {
        return new Block(class_2246.field_10503);
    }

    public static Block getCyanBannerMapped() {
        return new Block(class_2246.field_10165);
    }

    public static Block getChippedAnvilMapped() {
        return new Block(class_2246.field_10105);
    }

    public static Block getDiamondOreMapped() {
        return new Block(class_2246.field_10442);
    }

    public static Block getGlassPaneMapped() {
        return new Block(class_2246.field_10285);
    }

    public static Block getCarrotsMapped() {
        return new Block(class_2246.field_10609);
    }

    public static Block getCrimsonDoorMapped() {
        return new Block(class_2246.field_22102);
    }

    public static Block getPinkShulkerBoxMapped() {
        return new Block(class_2246.field_10051);
    }

    public static Block getWarpedWallSignMapped() {
        return new Block(class_2246.field_22107);
    }

    public static Block getPottedBrownMushroomMapped() {
        return new Block(class_2246.field_10324);
    }

    public static Block getSpongeMapped() {
        return new Block(class_2246.field_10258);
    }

    public static Block getRedBedMapped() {
        return new Block(class_2246.field_10069);
    }

    public static Block getMagentaBedMapped() {
        return new Block(class_2246.field_10230);
    }

    public static Block getTerracottaMapped() {
        return new Block(class_2246.field_10415);
    }

    public static Block getBrownConcretePowderMapped() {
        return new Block(class_2246.field_10023);
    }

    public static Block getPurpleStainedGlassMapped() {
        return new Block(class_2246.field_10399);
    }

    public static Block getCreeperWallHeadMapped() {
        return new Block(class_2246.field_10509);
    }

    public static Block getCutSandstoneSlabMapped() {
        return new Block(class_2246.field_18890);
    }

    public static Block getSoulCampfireMapped() {
        return new Block(class_2246.field_23860);
    }

    public static Block getDetectorRailMapped() {
        return new Block(class_2246.field_10025);
    }

    public static Block getAncientDebrisMapped() {
        return new Block(class_2246.field_22109);
    }

    public static Block getDioriteSlabMapped() {
        return new Block(class_2246.field_10507);
    }

    public static Block getGlowstoneMapped() {
        return new Block(class_2246.field_10171);
    }

    public static Block getCoarseDirtMapped() {
        return new Block(class_2246.field_10253);
    }

    public static Block getLightGrayGlazedTerracottaMapped() {
        return new Block(class_2246.field_10052);
    }

    public static Block getRedstoneWireMapped() {
        return new Block(class_2246.field_10091);
    }

    public static Block getYellowWallBannerMapped() {
        return new Block(class_2246.field_10139);
    }

    public static Block getEndStoneBricksMapped() {
        return new Block(class_2246.field_10462);
    }

    public static Block getWhiteWallBannerMapped() {
        return new Block(class_2246.field_10202);
    }

    public static Block getBrownTerracottaMapped() {
        return new Block(class_2246.field_10123);
    }

    public static Block getOrangeStainedGlassPaneMapped() {
        return new Block(class_2246.field_10496);
    }

    public static Block getOakWallSignMapped() {
        return new Block(class_2246.field_10187);
    }

    public static Block getGraniteMapped() {
        return new Block(class_2246.field_10474);
    }

    public static Block getSandMapped() {
        return new Block(class_2246.field_10102);
    }

    public static Block getCobblestoneStairsMapped() {
        return new Block(class_2246.field_10596);
    }

    public static Block getCryingObsidianMapped() {
        return new Block(class_2246.field_22423);
    }

    public static Block getBlackStainedGlassPaneMapped() {
        return new Block(class_2246.field_10070);
    }

    public static Block getAlliumMapped() {
        return new Block(class_2246.field_10226);
    }

    public static Block getCrimsonFenceGateMapped() {
        return new Block(class_2246.field_22096);
    }

    public static Block getLecternMapped() {
        return new Block(class_2246.field_16330);
    }

    public static Block getHayBlockMapped() {
        return new Block(class_2246.field_10359);
    }

    public static Block getLilyOfTheValleyMapped() {
        return new Block(class_2246.field_10548);
    }

    public static Block getNetherWartMapped() {
        return new Block(class_2246.field_9974);
    }

    public static Block getYellowCarpetMapped() {
        return new Block(class_2246.field_10512);
    }

    public static Block getWarpedStairsMapped() {
        return new Block(class_2246.field_22099);
    }

    public static Block getPottedOrangeTulipMapped() {
        return new Block(class_2246.field_10249);
    }

    public static Block getPottedRedMushroomMapped() {
        return new Block(class_2246.field_10138);
    }

    public static Block getDarkOakButtonMapped() {
        return new Block(class_2246.field_10493);
    }

    public static Block getOakButtonMapped() {
        return new Block(class_2246.field_10057);
    }

    public static Block getStrippedSpruceWoodMapped() {
        return new Block(class_2246.field_10558);
    }

    public static Block getDarkOakPressurePlateMapped() {
        return new Block(class_2246.field_10470);
    }

    public static Block getBlackConcretePowderMapped() {
        return new Block(class_2246.field_10506);
    }

    public static Block getHopperMapped() {
        return new Block(class_2246.field_10312);
    }

    public static Block getBirchButtonMapped() {
        return new Block(class_2246.field_10417);
    }

    public static Block getPottedBlueOrchidMapped() {
        return new Block(class_2246.field_9981);
    }

    /**
     * Each call allocates one Block. Called once per item in a loop, it allocates once per
     * iteration.
     */
    public static Block getPotatoesMapped() {
        return new Block(class_2246.field_10247);
    }

    public static Block getPolishedBlackstoneBrickWallMapped() {
        return new Block(class_2246.field_23879);
    }

    public static Block getPumpkinStemMapped() {
        return new Block(class_2246.field_46286);
    }

    public static Block getSoulTorchMapped() {
        return new Block(class_2246.field_22092);
    }

    public static Block getLightBlueWoolMapped() {
        return new Block(class_2246.field_10294);
    }

    public static Block getSoulSoilMapped() {
        return new Block(class_2246.field_22090);
    }

    public static Block getLightWeightedPressurePlateMapped() {
        return new Block(class_2246.field_10224);
    }

    public static Block getGrayConcretePowderMapped() {
        return new Block(class_2246.field_10353);
    }

    public static Block getDarkOakDoorMapped() {
        return new Block(class_2246.field_10403);
    }

    public static Block getGreenShulkerBoxMapped() {
        return new Block(class_2246.field_10055);
    }

    public static Block getRedstoneLampMapped() {
        return new Block(class_2246.field_10524);
    }

    public static Block getBlueConcreteMapped() {
        return new Block(class_2246.field_10011);
    }

    public static Block getCrimsonButtonMapped() {
        return new Block(class_2246.field_22100);
    }

    public static Block getIronBlockMapped() {
        return new Block(class_2246.field_10085);
    }

    public static Block getWhiteShulkerBoxMapped() {
        return new Block(class_2246.field_10199);
    }

    public static Block getLightGrayWallBannerMapped() {
        return new Block(class_2246.field_10604);
    }

    public static Block getStrippedOakLogMapped() {
        return new Block(class_2246.field_10519);
    }

    public static Block getPottedPinkTulipMapped() {
        return new Block(class_2246.field_10061);
    }

    public static Block getNetherGoldOreMapped() {
        return new Block(class_2246.field_23077);
    }

    public static Block getLimeBedMapped() {
        return new Block(class_2246.field_10180);
    }

    public static Block getPottedDeadBushMapped() {
        return new Block(class_2246.field_10487);
    }

    public static Block getQuartzBricksMapped() {
        return new Block(class_2246.field_23868);
    }

    public static Block getPolishedBlackstoneBrickStairsMapped() {
        return new Block(class_2246.field_23878);
    }

    public static Block getStonePressurePlateMapped() {
        return new Block(class_2246.field_10158);
    }

    public static Block getLeverMapped() {
        return new Block(class_2246.field_10363);
    }

    public static Block getDeadBubbleCoralBlockMapped() {
        return new Block(class_2246.field_10396);
    }

    public static Block getJungleSaplingMapped() {
        return new Block(class_2246.field_10276);
    }

    public static Block getTallSeagrassMapped() {
        return new Block(class_2246.field_10238);
    }

    public static Block getPolishedGraniteMapped() {
        return new Block(class_2246.field_10289);
    }

    public static Block getPinkTulipMapped() {
        return new Block(class_2246.field_10315);
    }

    public static Block getInfestedCrackedStoneBricksMapped() {
        return new Block(class_2246.field_10100);
    }

    public static Block getGreenTerracottaMapped() {
        return new Block(class_2246.field_10526);
    }

    public static Block getWhiteWoolMapped() {
        return new Block(class_2246.field_10446);
    }

    public static Block getGrayCarpetMapped() {
        return new Block(class_2246.field_10591);
    }

    public static Block getLimeTerracottaMapped() {
        return new Block(class_2246.field_10014);
    }

    public static Block getPlayerHeadMapped() {
        return new Block(class_2246.field_10432);
    }

    public static Block getOrangeConcretePowderMapped() {
        return new Block(class_2246.field_10022);
    }

    public static Block getOrangeWoolMapped() {
        return new Block(class_2246.field_10095);
    }

    public static Block getWarpedPlanksMapped() {
        return new Block(class_2246.field_22127);
    }

    public static Block getEndRodMapped() {
        return new Block(class_2246.field_10455);
    }

    public static Block getGreenWallBannerMapped() {
        return new Block(class_2246.field_10594);
    }

    public static Block getEndStoneBrickWallMapped() {
        return new Block(class_2246.field_10001);
    }

    public static Block getSkeletonSkullMapped() {
        return new Block(class_2246.field_10481);
    }

    public static Block getBrownStainedGlassMapped() {
        return new Block(class_2246.field_10073);
    }

    public static Block getSmoothRedSandstoneMapped() {
        return new Block(class_2246.field_10483);
    }

    public static Block getPrismarineSlabMapped() {
        return new Block(class_2246.field_10389);
    }

    public static Block getBirchSignMapped() {
        return new Block(class_2246.field_10231);
    }

    public static Block getEnderChestMapped() {
        return new Block(class_2246.field_10443);
    }

    public static Block getFernMapped() {
        return new Block(class_2246.field_10112);
    }

    public static Block getTorchMapped() {
        return new Block(class_2246.field_10336);
    }

    public static Block getSeaPickleMapped() {
        return new Block(class_2246.field_10476);
    }

    public static Block getLodestoneMapped() {
        return new Block(class_2246.field_23261);
    }

    public static Block getSoulWallTorchMapped() {
        return new Block(class_2246.field_22093);
    }

    public static Block getBirchWoodMapped() {
        return new Block(class_2246.field_10307);
    }

    public static Block getMovingPistonMapped() {
        return new Block(class_2246.field_10008);
    }

    public static Block getBrownStainedGlassPaneMapped() {
        return new Block(class_2246.field_10163);
    }

    public static Block getIronDoorMapped() {
        return new Block(class_2246.field_9973);
    }

    public static Block getInfestedStoneMapped() {
        return new Block(class_2246.field_10277);
    }

    public static Block getYellowGlazedTerracottaMapped() {
        return new Block(class_2246.field_10096);
    }

    public static Block getBrownGlazedTerracottaMapped() {
        return new Block(class_2246.field_10004);
    }

    public static Block getBarrelMapped() {
        return new Block(class_2246.field_16328);
    }

    public static Block getAndesiteMapped() {
        return new Block(class_2246.field_10115);
    }

    public static Block getRedNetherBrickStairsMapped() {
        return new Block(class_2246.field_10497);
    }

    public static Block getOrangeTulipMapped() {
        return new Block(class_2246.field_10048);
    }

    public static Block getSpruceLeavesMapped() {
        return new Block(class_2246.field_9988);
    }

    public static Block getJungleDoorMapped() {
        return new Block(class_2246.field_10627);
    }

    public static Block getWeepingVinesPlantMapped() {
        return new Block(class_2246.field_22124);
    }

    public static Block getLightGrayWoolMapped() {
        return new Block(class_2246.field_10222);
    }

    public static Block getPinkWoolMapped() {
        return new Block(class_2246.field_10459);
    }

    public static Block getAcaciaSaplingMapped() {
        return new Block(class_2246.field_10385);
    }

    public static Block getLightGrayBedMapped() {
        return new Block(class_2246.field_10326);
    }

    public static Block getStoneButtonMapped() {
        return new Block(class_2246.field_10494);
    }

    public static Block getGraniteSlabMapped() {
        return new Block(class_2246.field_10189);
    }

    public static Block getCrackedNetherBricksMapped() {
        return new Block(class_2246.field_23867);
    }

    public static Block getRedNetherBrickSlabMapped() {
        return new Block(class_2246.field_10478);
    }

    public static Block getBlackstoneMapped() {
        return new Block(class_2246.field_23869);
    }

    public static Block getCarvedPumpkinMapped() {
        return new Block(class_2246.field_10147);
    }

    public static Block getDeadHornCoralBlockMapped() {
        return new Block(class_2246.field_10488);
    }

    public static Block getShulkerBoxMapped() {
        return new Block(class_2246.field_10603);
    }

    public static Block getMagentaStainedGlassPaneMapped() {
        return new Block(class_2246.field_10469);
    }

    public static Block getDeadHornCoralFanMapped() {
        return new Block(class_2246.field_10221);
    }

    public static Block getAcaciaWallSignMapped() {
        return new Block(class_2246.field_10401);
    }

    public static Block getPottedCrimsonFungusMapped() {
        return new Block(class_2246.field_22424);
    }

    public static Block getLightGrayShulkerBoxMapped() {
        return new Block(class_2246.field_10320);
    }

    public static Block getYellowStainedGlassPaneMapped() {
        return new Block(class_2246.field_10578);
    }

    public static Block getFireCoralWallFanMapped() {
        return new Block(class_2246.field_10498);
    }

    public static Block getSpruceButtonMapped() {
        return new Block(class_2246.field_10066);
    }

    public static Block getSandstoneSlabMapped() {
        return new Block(class_2246.field_10007);
    }

    public static Block getSunflowerMapped() {
        return new Block(class_2246.field_10583);
    }

    public static Block getCampfireMapped() {
        return new Block(class_2246.field_17350);
    }

    public static Block getPottedWhiteTulipMapped() {
        return new Block(class_2246.field_10400);
    }

    public static Block getPolishedBlackstoneStairsMapped() {
        return new Block(class_2246.field_23861);
    }

    public static Block getOakFenceGateMapped() {
        return new Block(class_2246.field_10188);
    }

    public static Block getCyanWoolMapped() {
        return new Block(class_2246.field_10619);
    }

    public static Block getOakSlabMapped() {
        return new Block(class_2246.field_10119);
    }

    public static Block getHornCoralWallFanMapped() {
        return new Block(class_2246.field_9976);
    }

    public static Block getPolishedDioriteStairsMapped() {
        return new Block(class_2246.field_10310);
    }

    public static Block getWarpedPressurePlateMapped() {
        return new Block(class_2246.field_22131);
    }

    public static Block getInfestedChiseledStoneBricksMapped() {
        return new Block(class_2246.field_10176);
    }

    public static Block getBlueBannerMapped() {
        return new Block(class_2246.field_10281);
    }

    public static Block getOakStairsMapped() {
        return new Block(class_2246.field_10563);
    }

    public static Block getBlackStainedGlassMapped() {
        return new Block(class_2246.field_9997);
    }

    public static Block getIronTrapdoorMapped() {
        return new Block(class_2246.field_10453);
    }

    public static Block getKelpPlantMapped() {
        return new Block(class_2246.field_10463);
    }

    public static Block getEmeraldOreMapped() {
        return new Block(class_2246.field_10013);
    }

    public static Block getDarkOakSaplingMapped() {
        return new Block(class_2246.field_10160);
    }

    public static Block getAcaciaButtonMapped() {
        return new Block(class_2246.field_10278);
    }

    public static Block getCrimsonFungusMapped() {
        return new Block(class_2246.field_22121);
    }

    public static Block getDeadFireCoralFanMapped() {
        return new Block(class_2246.field_10568);
    }

    public static Block getWheatMapped() {
        return new Block(class_2246.field_10293);
    }

    public static Block getBlueWallBannerMapped() {
        return new Block(class_2246.field_10067);
    }

    public static Block getNetherWartBlockMapped() {
        return new Block(class_2246.field_10541);
    }

    public static Block getCobblestoneWallMapped() {
        return new Block(class_2246.field_10625);
    }

    public static Block getPumpkinMapped() {
        return new Block(class_2246.field_46282);
    }

    public static Block getSmoothQuartzMapped() {
        return new Block(class_2246.field_9978);
    }

    public static Block getStickyPistonMapped() {
        return new Block(class_2246.field_10615);
    }

    public static Block getCrimsonRootsMapped() {
        return new Block(class_2246.field_22125);
    }

    public static Block getRedstoneTorchMapped() {
        return new Block(class_2246.field_10523);
    }

    public static Block getMagentaCarpetMapped() {
        return new Block(class_2246.field_10482);
    }

    public static Block getRedShulkerBoxMapped() {
        return new Block(class_2246.field_10068);
    }

    public static Block getPottedPoppyMapped() {
        return new Block(class_2246.field_10151);
    }

    public static Block getMossyStoneBrickStairsMapped() {
        return new Block(class_2246.field_10173);
    }

    /**
     * A new getter should keep this shape: public static, no parameters, returning new Block of
     * one class_2246 field. Callers rely on it taking no arguments and needing no instance.
     */
    public static Block getDropperMapped() {
        return new Block(class_2246.field_10228);
    }

    public static Block getBlackConcreteMapped() {
        return new Block(class_2246.field_10458);
    }

    public static Block getOrangeTerracottaMapped() {
        return new Block(class_2246.field_10184);
    }

    public static Block getCrimsonNyliumMapped() {
        return new Block(class_2246.field_22120);
    }

    public static Block getAcaciaSlabMapped() {
        return new Block(class_2246.field_10031);
    }

    public static Block getSmoothSandstoneStairsMapped() {
        return new Block(class_2246.field_10549);
    }

    public static Block getMagentaTerracottaMapped() {
        return new Block(class_2246.field_10015);
    }

    public static Block getSmoothSandstoneSlabMapped() {
        return new Block(class_2246.field_10262);
    }

    public static Block getAttachedPumpkinStemMapped() {
        return new Block(class_2246.field_46284);
    }

    public static Block getBrownBedMapped() {
        return new Block(class_2246.field_10288);
    }

    public static Block getPottedDandelionMapped() {
        return new Block(class_2246.field_10354);
    }

    public static Block getSandstoneStairsMapped() {
        return new Block(class_2246.field_10142);
    }

    public static Block getMossyStoneBrickSlabMapped() {
        return new Block(class_2246.field_10024);
    }

    public static Block getStoneBricksMapped() {
        return new Block(class_2246.field_10056);
    }

    public static Block getCyanBedMapped() {
        return new Block(class_2246.field_10109);
    }

    public static Block getPurpleConcreteMapped() {
        return new Block(class_2246.field_10206);
    }

    public static Block getBlackWoolMapped() {
        return new Block(class_2246.field_10146);
    }

    public static Block getLightGrayCarpetMapped() {
        return new Block(class_2246.field_10209);
    }

    public static Block getFireMapped() {
        return new Block(class_2246.field_10036);
    }

    public static Block getAndesiteWallMapped() {
        return new Block(class_2246.field_10489);
    }

    public static Block getSprucePlanksMapped() {
        return new Block(class_2246.field_9975);
    }

    public static Block getDragonHeadMapped() {
        return new Block(class_2246.field_10337);
    }

    public static Block getCyanConcreteMapped() {
        return new Block(class_2246.field_10308);
    }

    public static Block getSmithingTableMapped() {
        return new Block(class_2246.field_16329);
    }

    public static Block getDispenserMapped() {
        return new Block(class_2246.field_10200);
    }

    public static Block getNetherBrickSlabMapped() {
        return new Block(class_2246.field_10390);
    }

    public static Block getPottedCornflowerMapped() {
        return new Block(class_2246.field_10358);
    }

    public static Block getBrownShulkerBoxMapped() {
        return new Block(class_2246.field_10373);
    }

    public static Block getRedStainedGlassPaneMapped() {
        return new Block(class_2246.field_10118);
    }

    public static Block getNetherrackMapped() {
        return new Block(class_2246.field_10515);
    }

    public static Block getIronOreMapped() {
        return new Block(class_2246.field_10212);
    }

    public static Block getPolishedBlackstoneBrickSlabMapped() {
        return new Block(class_2246.field_23877);
    }

    public static Block getGravelMapped() {
        return new Block(class_2246.field_10255);
    }

    public static Block getEndStoneMapped() {
        return new Block(class_2246.field_10471);
    }

    public static Block getSpruceFenceGateMapped() {
        return new Block(class_2246.field_10291);
    }

    public static Block getLightBlueBannerMapped() {
        return new Block(class_2246.field_10452);
    }

    public static Block getPurpleWoolMapped() {
        return new Block(class_2246.field_10259);
    }

    public static Block getWarpedStemMapped() {
        return new Block(class_2246.field_22111);
    }

    public static Block getOakTrapdoorMapped() {
        return new Block(class_2246.field_10137);
    }

    public static Block getYellowConcretePowderMapped() {
        return new Block(class_2246.field_10145);
    }

    public static Block getOrangeBedMapped() {
        return new Block(class_2246.field_10410);
    }

    public static Block getLapisOreMapped() {
        return new Block(class_2246.field_10090);
    }

    public static Block getCyanStainedGlassMapped() {
        return new Block(class_2246.field_10248);
    }

    public static Block getRedTulipMapped() {
        return new Block(class_2246.field_10270);
    }

    public static Block getJungleLeavesMapped() {
        return new Block(class_2246.field_10335);
    }

    public static Block getConduitMapped() {
        return new Block(class_2246.field_10502);
    }

    public static Block getDamagedAnvilMapped() {
        return new Block(class_2246.field_10414);
    }

    public static Block getPinkWallBannerMapped() {
        return new Block(class_2246.field_10531);
    }

    public static Block getBambooMapped() {
        return new Block(class_2246.field_10211);
    }

    public static Block getCocoaMapped() {
        return new Block(class_2246.field_10302);
    }

    public static Block getRedGlazedTerracottaMapped() {
        return new Block(class_2246.field_10383);
    }

    public static Block getPinkGlazedTerracottaMapped() {
        return new Block(class_2246.field_10567);
    }

    public static Block getDandelionMapped() {
        return new Block(class_2246.field_10182);
    }

    public static Block getDarkOakStairsMapped() {
        return new Block(class_2246.field_10616);
    }

    public static Block getYellowShulkerBoxMapped() {
        return new Block(class_2246.field_10600);
    }

    public static Block getBlackBannerMapped() {
        return new Block(class_2246.field_10062);
    }

    public static Block getDeadBubbleCoralFanMapped() {
        return new Block(class_2246.field_10047);
    }

    public static Block getNetherQuartzOreMapped() {
        return new Block(class_2246.field_10213);
    }

    public static Block getLoomMapped() {
        return new Block(class_2246.field_10083);
    }

    public static Block getCreeperHeadMapped() {
        return new Block(class_2246.field_10042);
    }

    public static Block getZombieWallHeadMapped() {
        return new Block(class_2246.field_10581);
    }

    public static Block getTargetMapped() {
        return new Block(class_2246.field_22422);
    }

    public static Block getPrismarineBrickSlabMapped() {
        return new Block(class_2246.field_10236);
    }

    public static Block getBrickStairsMapped() {
        return new Block(class_2246.field_10089);
    }

    public static Block getEndPortalMapped() {
        return new Block(class_2246.field_10027);
    }

    public static Block getPlayerWallHeadMapped() {
        return new Block(class_2246.field_10208);
    }

    public static Block getDioriteStairsMapped() {
        return new Block(class_2246.field_10216);
    }

    public static Block getBlackstoneWallMapped() {
        return new Block(class_2246.field_23871);
    }

    public static Block getPinkStainedGlassPaneMapped() {
        return new Block(class_2246.field_10565);
    }

    public static Block getPrismarineWallMapped() {
        return new Block(class_2246.field_10530);
    }

    public static Block getLightBlueBedMapped() {
        return new Block(class_2246.field_10621);
    }

    public static Block getBirchWallSignMapped() {
        return new Block(class_2246.field_10391);
    }

    public static Block getWarpedRootsMapped() {
        return new Block(class_2246.field_22116);
    }

    public static Block getPurpurPillarMapped() {
        return new Block(class_2246.field_10505);
    }

    public static Block getCoalBlockMapped() {
        return new Block(class_2246.field_10381);
    }

    public static Block getWhiteStainedGlassMapped() {
        return new Block(class_2246.field_10087);
    }

    public static Block getChiseledNetherBricksMapped() {
        return new Block(class_2246.field_23866);
    }

    public static Block getLightGrayStainedGlassPaneMapped() {
        return new Block(class_2246.field_10129);
    }

    public static Block getChainMapped() {
        return new Block(class_2246.field_23985);
    }

    public static Block getFireCoralMapped() {
        return new Block(class_2246.field_10618);
    }

    public static Block getWallTorchMapped() {
        return new Block(class_2246.field_10099);
    }

    public static Block getBasaltMapped() {
        return new Block(class_2246.field_22091);
    }

    public static Block getLadderMapped() {
        return new Block(class_2246.field_9983);
    }

    public static Block getRedMushroomBlockMapped() {
        return new Block(class_2246.field_10240);
    }

    public static Block getPurpurStairsMapped() {
        return new Block(class_2246.field_9992);
    }

    public static Block getPetrifiedOakSlabMapped() {
        return new Block(class_2246.field_10298);
    }

    public static Block getLightBlueCarpetMapped() {
        return new Block(class_2246.field_10290);
    }

    public static Block getDeadBushMapped() {
        return new Block(class_2246.field_10428);
    }

    public static Block getMagentaWallBannerMapped() {
        return new Block(class_2246.field_10274);
    }

    public static Block getTallGrassMapped() {
        return new Block(class_2246.field_10214);
    }

    public static Block getGraniteStairsMapped() {
        return new Block(class_2246.field_10607);
    }

    public static Block getBeeNestMapped() {
        return new Block(class_2246.field_20421);
    }

    /**
     * Like every getter here, it reads the field when called rather than when Blocks is loaded.
     * The result reflects the value the field holds at that moment.
     */
    public static Block getAirMapped() {
        return new Block(class_2246.field_10124);
    }

    public static Block getBrownBannerMapped() {
        return new Block(class_2246.field_10602);
    }

    public static Block getStrippedAcaciaLogMapped() {
        return new Block(class_2246.field_10622);
    }

    public static Block getBlackstoneSlabMapped() {
        return new Block(class_2246.field_23872);
    }

    public static Block getOakDoorMapped() {
        return new Block(class_2246.field_10149);
    }

    public static Block getLilyPadMapped() {
        return new Block(class_2246.field_10588);
    }

    public static Block getChestMapped() {
        return new Block(class_2246.field_10034);
    }

    public static Block getAcaciaLogMapped() {
        return new Block(class_2246.field_10533);
    }

    public static Block getInfestedMossyStoneBricksMapped() {
        return new Block(class_2246.field_10480);
    }

    public static Block getRedstoneWallTorchMapped() {
        return new Block(class_2246.field_10301);
    }

    public static Block getBlackstoneStairsMapped() {
        return new Block(class_2246.field_23870);
    }

    public static Block getBrownCarpetMapped() {
        return new Block(class_2246.field_10473);
    }

    public static Block getTwistingVinesPlantMapped() {
        return new Block(class_2246.field_23079);
    }

    public static Block getBellMapped() {
        return new Block(class_2246.field_16332);
    }

    public static Block getTntMapped() {
        return new Block(class_2246.field_10375);
    }

    public static Block getMagentaConcretePowderMapped() {
        return new Block(class_2246.field_10300);
    }

    public static Block getOrangeGlazedTerracottaMapped() {
        return new Block(class_2246.field_10280);
    }

    public static Block getRedTerracottaMapped() {
        return new Block(class_2246.field_10328);
    }

    public static Block getBrainCoralBlockMapped() {
        return new Block(class_2246.field_10629);
    }

    public static Block getCrimsonFenceMapped() {
        return new Block(class_2246.field_22132);
    }

    public static Block getPolishedDioriteSlabMapped() {
        return new Block(class_2246.field_10412);
    }

    public static Block getSweetBerryBushMapped() {
        return new Block(class_2246.field_16999);
    }

    public static Block getSnowBlockMapped() {
        return new Block(class_2246.field_10491);
    }

    public static Block getWarpedSignMapped() {
        return new Block(class_2246.field_22105);
    }

    public static Block getSeagrassMapped() {
        return new Block(class_2246.field_10376);
    }

    public static Block getPottedOxeyeDaisyMapped() {
        return new Block(class_2246.field_10074);
    }

    public static Block getLightGrayStainedGlassMapped() {
        return new Block(class_2246.field_9996);
    }

    public static Block getFlowerPotMapped() {
        return new Block(class_2246.field_10495);
    }

    public static Block getEndPortalFrameMapped() {
        return new Block(class_2246.field_10398);
    }

    public static Block getOakPlanksMapped() {
        return new Block(class_2246.field_10161);
    }

    public static Block getDeadTubeCoralWallFanMapped() {
        return new Block(class_2246.field_10347);
    }

    public static Block getPolishedDioriteMapped() {
        return new Block(class_2246.field_10346);
    }

    public static Block getGrayBedMapped() {
        return new Block(class_2246.field_10141);
    }

    public static Block getBoneBlockMapped() {
        return new Block(class_2246.field_10166);
    }

    public static Block getDirtMapped() {
        return new Block(class_2246.field_10566);
    }

    public static Block getWeepingVinesMapped() {
        return new Block(class_2246.field_22123);
    }

    public static Block getPurpleTerracottaMapped() {
        return new Block(class_2246.field_10570);
    }

    public static Block getCutRedSandstoneSlabMapped() {
        return new Block(class_2246.field_18891);
    }

    public static Block getAcaciaWoodMapped() {
        return new Block(class_2246.field_9999);
    }

    public static Block getEndStoneBrickSlabMapped() {
        return new Block(class_2246.field_10064);
    }

    public static Block getDarkOakPlanksMapped() {
        return new Block(class_2246.field_10075);
    }

    public static Block getPoweredRailMapped() {
        return new Block(class_2246.field_10425);
    }

    public static Block getJungleSignMapped() {
        return new Block(class_2246.field_10544);
    }

    public static Block getGrindstoneMapped() {
        return new Block(class_2246.field_16337);
    }

    public static Block getMossyCobblestoneWallMapped() {
        return new Block(class_2246.field_9990);
    }

    public static Block getWhiteTerracottaMapped() {
        return new Block(class_2246.field_10611);
    }

    public static Block getCutSandstoneMapped() {
        return new Block(class_2246.field_10361);
    }

    public static Block getPurpurBlockMapped() {
        return new Block(class_2246.field_10286);
    }

    public static Block getJigsawMapped() {
        return new Block(class_2246.field_16540);
    }

    public static Block getChiseledStoneBricksMapped() {
        return new Block(class_2246.field_10552);
    }

    public static Block getWhiteCarpetMapped() {
        return new Block(class_2246.field_10466);
    }

    public static Block getCrimsonStemMapped() {
        return new Block(class_2246.field_22118);
    }

    public static Block getAcaciaTrapdoorMapped() {
        return new Block(class_2246.field_10608);
    }

    public static Block getLargeFernMapped() {
        return new Block(class_2246.field_10313);
    }

    public static Block getBlackBedMapped() {
        return new Block(class_2246.field_10461);
    }

    public static Block getBirchPressurePlateMapped() {
        return new Block(class_2246.field_10592);
    }

    public static Block getJackOLanternMapped() {
        return new Block(class_2246.field_10009);
    }

    public static Block getFurnaceMapped() {
        return new Block(class_2246.field_10181);
    }

    public static Block getScaffoldingMapped() {
        return new Block(class_2246.field_16492);
    }

    public static Block getBlueIceMapped() {
        return new Block(class_2246.field_10384);
    }

    public static Block getSpruceStairsMapped() {
        return new Block(class_2246.field_10569);
    }

    public static Block getLightBlueGlazedTerracottaMapped() {
        return new Block(class_2246.field_10345);
    }

    public static Block getPinkStainedGlassMapped() {
        return new Block(class_2246.field_10317);
    }

    /**
     * The returned Block is not a Blocks, so isInstance and cast in this class cannot be applied
     * to it unless Block is itself a HolderBase. That relationship is not established by this
     * class.
     */
    public static Block getCaveAirMapped() {
        return new Block(class_2246.field_10543);
    }

    public static Block getLimeStainedGlassPaneMapped() {
        return new Block(class_2246.field_10305);
    }

    public static Block getOrangeBannerMapped() {
        return new Block(class_2246.field_10045);
    }

    public static Block getKelpMapped() {
        return new Block(class_2246.field_9993);
    }

    public static Block getRespawnAnchorMapped() {
        return new Block(class_2246.field_23152);
    }

    public static Block getPottedJungleSaplingMapped() {
        return new Block(class_2246.field_10304);
    }

    public static Block getHornCoralBlockMapped() {
        return new Block(class_2246.field_10464);
    }

    public static Block getCrimsonSlabMapped() {
        return new Block(class_2246.field_22128);
    }

    public static Block getBlueShulkerBoxMapped() {
        return new Block(class_2246.field_10605);
    }

    public static Block getDeadBubbleCoralMapped() {
        return new Block(class_2246.field_10296);
    }

    public static Block getPottedCactusMapped() {
        return new Block(class_2246.field_10018);
    }

    public static Block getMagentaGlazedTerracottaMapped() {
        return new Block(class_2246.field_10538);
    }

    public static Block getBrownMushroomBlockMapped() {
        return new Block(class_2246.field_10580);
    }

    public static Block getDeadTubeCoralFanMapped() {
        return new Block(class_2246.field_10448);
    }

    public static Block getPottedOakSaplingMapped() {
        return new Block(class_2246.field_10468);
    }

    public static Block getEmeraldBlockMapped() {
        return new Block(class_2246.field_10234);
    }

    public static Block getCauldronMapped() {
        return new Block(class_2246.field_10593);
    }

    public static Block getPolishedAndesiteStairsMapped() {
        return new Block(class_2246.field_9994);
    }

    public static Block getGreenBedMapped() {
        return new Block(class_2246.field_10561);
    }

    public static Block getBrownWallBannerMapped() {
        return new Block(class_2246.field_10370);
    }

    public static Block getPottedBirchSaplingMapped() {
        return new Block(class_2246.field_10577);
    }

    public static Block getDeadFireCoralWallFanMapped() {
        return new Block(class_2246.field_10557);
    }

    public static Block getWhiteGlazedTerracottaMapped() {
        return new Block(class_2246.field_10595);
    }

    public static Block getTwistingVinesMapped() {
        return new Block(class_2246.field_23078);
    }

    public static Block getDarkPrismarineStairsMapped() {
        return new Block(class_2246.field_10130);
    }

    public static Block getBambooSaplingMapped() {
        return new Block(class_2246.field_10108);
    }

    public static Block getMossyCobblestoneSlabMapped() {
        return new Block(class_2246.field_10405);
    }

    public static Block getMushroomStemMapped() {
        return new Block(class_2246.field_10556);
    }

    public static Block getBlueTerracottaMapped() {
        return new Block(class_2246.field_10409);
    }

    public static Block getJungleButtonMapped() {
        return new Block(class_2246.field_10553);
    }

    public static Block getLimeBannerMapped() {
        return new Block(class_2246.field_10229);
    }

    public static Block getPinkConcreteMapped() {
        return new Block(class_2246.field_10434);
    }

    public static Block getOrangeCarpetMapped() {
        return new Block(class_2246.field_9977);
    }

    public static Block getPinkCarpetMapped() {
        return new Block(class_2246.field_10393);
    }

    public static Block getStructureVoidMapped() {
        return new Block(class_2246.field_10369);
    }

    public static Block getFrostedIceMapped() {
        return new Block(class_2246.field_10110);
    }

    public static Block getDeadHornCoralWallFanMapped() {
        return new Block(class_2246.field_10239);
    }

    public static Block getPottedWarpedRootsMapped() {
        return new Block(class_2246.field_22427);
    }

    public static Block getHornCoralFanMapped() {
        return new Block(class_2246.field_10005);
    }

    public static Block getPinkBannerMapped() {
        return new Block(class_2246.field_10612);
    }

    public static Block getPolishedBlackstonePressurePlateMapped() {
        return new Block(class_2246.field_23863);
    }

    public static Block getGreenWoolMapped() {
        return new Block(class_2246.field_10170);
    }

    public static Block getStonecutterMapped() {
        return new Block(class_2246.field_16335);
    }

    public static Block getLimeConcretePowderMapped() {
        return new Block(class_2246.field_10133);
    }

    public static Block getPottedAcaciaSaplingMapped() {
        return new Block(class_2246.field_10564);
    }

    public static Block getPottedDarkOakSaplingMapped() {
        return new Block(class_2246.field_10076);
    }

    public static Block getChiseledQuartzBlockMapped() {
        return new Block(class_2246.field_10044);
    }

    public static Block getLimeCarpetMapped() {
        return new Block(class_2246.field_10040);
    }

    public static Block getPottedWarpedFungusMapped() {
        return new Block(class_2246.field_22425);
    }

    public static Block getEndGatewayMapped() {
        return new Block(class_2246.field_10613);
    }

    public static Block getYellowBedMapped() {
        return new Block(class_2246.field_10356);
    }

    public static Block getRoseBushMapped() {
        return new Block(class_2246.field_10430);
    }

    public static Block getStoneMapped() {
        return new Block(class_2246.field_10340);
    }

    public static Block getYellowWoolMapped() {
        return new Block(class_2246.field_10490);
    }

    public static Block getIronBarsMapped() {
        return new Block(class_2246.field_10576);
    }

    public static Block getWhiteConcreteMapped() {
        return new Block(class_2246.field_10107);
    }

    public static Block getPurpleGlazedTerracottaMapped() {
        return new Block(class_2246.field_10426);
    }

    public static Block getBeaconMapped() {
        return new Block(class_2246.field_10327);
    }

    public static Block getHoneycombBlockMapped() {
        return new Block(class_2246.field_21212);
    }

    public static Block getAcaciaSignMapped() {
        return new Block(class_2246.field_10284);
    }

    public static Block getStrippedWarpedStemMapped() {
        return new Block(class_2246.field_22112);
    }

    public static Block getOxeyeDaisyMapped() {
        return new Block(class_2246.field_10554);
    }

    public static Block getPeonyMapped() {
        return new Block(class_2246.field_10003);
    }

    public static Block getDeadBrainCoralBlockMapped() {
        return new Block(class_2246.field_10264);
    }

    public static Block getStrippedJungleWoodMapped() {
        return new Block(class_2246.field_10084);
    }

    public static Block getOakLogMapped() {
        return new Block(class_2246.field_10431);
    }

    public static Block getDarkOakWallSignMapped() {
        return new Block(class_2246.field_10265);
    }

    public static Block getPottedWitherRoseMapped() {
        return new Block(class_2246.field_9998);
    }

    public static Block getNetherBrickStairsMapped() {
        return new Block(class_2246.field_10159);
    }

    public static Block getCobwebMapped() {
        return new Block(class_2246.field_10343);
    }

    public static Block getPottedFernMapped() {
        return new Block(class_2246.field_10128);
    }

    public static Block getBubbleCoralFanMapped() {
        return new Block(class_2246.field_10427);
    }

    public static Block getWhiteBedMapped() {
        return new Block(class_2246.field_10120);
    }

    public static Block getSpruceSlabMapped() {
        return new Block(class_2246.field_10071);
    }

    public static Block getWarpedHyphaeMapped() {
        return new Block(class_2246.field_22503);
    }

    public static Block getJungleLogMapped() {
        return new Block(class_2246.field_10306);
    }

    public static Block getNoteBlockMapped() {
        return new Block(class_2246.field_10179);
    }

    public static Block getAttachedMelonStemMapped() {
        return new Block(class_2246.field_46285);
    }

    public static Block getStrippedJungleLogMapped() {
        return new Block(class_2246.field_10254);
    }

    public static Block getAndesiteSlabMapped() {
        return new Block(class_2246.field_10016);
    }

    public static Block getStrippedWarpedHyphaeMapped() {
        return new Block(class_2246.field_22504);
    }

    public static Block getLightBlueConcretePowderMapped() {
        return new Block(class_2246.field_10321);
    }

    public static Block getHeavyWeightedPressurePlateMapped() {
        return new Block(class_2246.field_10582);
    }

    public static Block getPinkConcretePowderMapped() {
        return new Block(class_2246.field_10522);
    }

    public static Block getCobblestoneSlabMapped() {
        return new Block(class_2246.field_10351);
    }

    public static Block getAcaciaLeavesMapped() {
        return new Block(class_2246.field_10098);
    }

    public static Block getSprucePressurePlateMapped() {
        return new Block(class_2246.field_10332);
    }

    public static Block getDarkOakFenceGateMapped() {
        return new Block(class_2246.field_10196);
    }

    public static Block getPottedCrimsonRootsMapped() {
        return new Block(class_2246.field_22426);
    }

    public static Block getGoldBlockMapped() {
        return new Block(class_2246.field_10205);
    }

    /**
     * This is the last of the getters. The class declares no further members after it, so an
     * instance carries only the state inherited from HolderBase, and its behaviour comes from the
     * constructors, cast, isInstance and equals.
     */
    public static Block getCrimsonPlanksMapped() {
        return new Block(class_2246.field_22126);
    }
}
