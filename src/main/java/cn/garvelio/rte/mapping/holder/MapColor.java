/*
 * Wraps a single map colour value from the game so callers can handle it through the shared holder
 * API. Static getters each build a new wrapper around one of the type's static constants. Instance
 * getters read int fields straight from the wrapped value. cast and isInstance convert between
 * this wrapper and any other HolderBase by checking or casting its data field.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_3620;

/**
 * @see net.minecraft.class_3620
 */
@SuppressWarnings("unused")
public final class MapColor extends HolderBase<class_3620> {
    /**
     * Stores the given value as the holder's data. No null check is made here, so a null argument
     * only fails later, when a method reads from data.
     */
    public MapColor(class_3620 data) {
        super(data);
    }

    /**
     * Rewraps another holder's data without checking it first. A holder whose data is of another
     * type throws ClassCastException. A null holder throws NullPointerException. Call isInstance
     * first when the type is unknown.
     */
    public static MapColor cast(HolderBase<?> h) {
        return new MapColor((class_3620) h.data);
    }

    /**
     * Returns false for a null holder and also for a holder whose data is null, because instanceof
     * is false for null.
     */
    public static boolean isInstance(HolderBase<?> h) {
        return h != null && h.data instanceof class_3620;
    }

    /**
     * Two holders are equal when their wrapped values are equal, whatever the wrapper class, so a
     * MapColor can equal another holder type around the same value. A null argument gives false. A
     * null data field in this wrapper throws NullPointerException.
     */
    public boolean equals(Object o) {
        return (o instanceof HolderBase && data.equals(((HolderBase<?>) o).data));
    }


    /**
     * Builds a new wrapper on every call, so two calls return distinct objects that compare equal
     * under equals but not under ==. The same holds for every static getter in this class.
     */
    public static MapColor getTerracottaLightBlueMapped() {
        return new MapColor(class_3620.field_15991);
    }

    public static MapColor getField25706Mapped() {
        return new MapColor(class_3620.field_25706);
    }

    public static MapColor getTerracottaOrangeMapped() {
        return new MapColor(class_3620.field_15981);
    }

    /**
     * Returns the int field field_16021 of the wrapped value unchanged. Nothing here limits its
     * range.
     */
    public int getIdMapped() {
        return data.field_16021;
    }

    public static MapColor getLightBlueGrayMapped() {
        return new MapColor(class_3620.field_15976);
    }

    public static MapColor getBlackMapped() {
        return new MapColor(class_3620.field_16009);
    }

    public static MapColor getStoneGrayMapped() {
        return new MapColor(class_3620.field_16023);
    }

    public static MapColor getEmeraldGreenMapped() {
        return new MapColor(class_3620.field_16001);
    }

    public static MapColor getTerracottaGreenMapped() {
        return new MapColor(class_3620.field_16028);
    }

    public static MapColor getPalePurpleMapped() {
        return new MapColor(class_3620.field_16016);
    }

    public static MapColor getField25707Mapped() {
        return new MapColor(class_3620.field_25707);
    }

    public static MapColor getTerracottaLimeMapped() {
        return new MapColor(class_3620.field_16018);
    }

    public static MapColor getDiamondBlueMapped() {
        return new MapColor(class_3620.field_15983);
    }

    public static MapColor getWaterBlueMapped() {
        return new MapColor(class_3620.field_16019);
    }

    public static MapColor getTerracottaYellowMapped() {
        return new MapColor(class_3620.field_16013);
    }

    public static MapColor getBrightRedMapped() {
        return new MapColor(class_3620.field_16002);
    }

    public static MapColor getYellowMapped() {
        return new MapColor(class_3620.field_16010);
    }

    public static MapColor getMagentaMapped() {
        return new MapColor(class_3620.field_15998);
    }

    public static MapColor getCyanMapped() {
        return new MapColor(class_3620.field_16026);
    }

    public static MapColor getOakTanMapped() {
        return new MapColor(class_3620.field_15996);
    }

    public static MapColor getTerracottaGrayMapped() {
        return new MapColor(class_3620.field_16027);
    }

    public static MapColor getTerracottaLightGrayMapped() {
        return new MapColor(class_3620.field_15988);
    }

    public static MapColor getOffWhiteMapped() {
        return new MapColor(class_3620.field_16025);
    }

    public static MapColor getLightBlueMapped() {
        return new MapColor(class_3620.field_16024);
    }

    public static MapColor getLightGrayMapped() {
        return new MapColor(class_3620.field_15993);
    }

    public static MapColor getTerracottaBlueMapped() {
        return new MapColor(class_3620.field_16015);
    }

    public static MapColor getWhiteGrayMapped() {
        return new MapColor(class_3620.field_15979);
    }

    public static MapColor getDirtBrownMapped() {
        return new MapColor(class_3620.field_16000);
    }

    /**
     * The getters named after numbered fields work like the named ones: each wraps the matching
     * static constant of the wrapped type.
     */
    public static MapColor getField25704Mapped() {
        return new MapColor(class_3620.field_25704);
    }

    public static MapColor getField25702Mapped() {
        return new MapColor(class_3620.field_25702);
    }

    public static MapColor getGoldMapped() {
        return new MapColor(class_3620.field_15994);
    }

    public static MapColor getGrayMapped() {
        return new MapColor(class_3620.field_15978);
    }

    public static MapColor getBlueMapped() {
        return new MapColor(class_3620.field_15984);
    }

    /**
     * Reads field_16011 directly on each call, so a change to that field on the wrapped value
     * shows up in the next result.
     */
    public int getColorMapped() {
        return data.field_16011;
    }

    public static MapColor getTerracottaWhiteMapped() {
        return new MapColor(class_3620.field_16003);
    }

    public static MapColor getLapisBlueMapped() {
        return new MapColor(class_3620.field_15980);
    }

    public static MapColor getIronGrayMapped() {
        return new MapColor(class_3620.field_16005);
    }

    public static MapColor getOrangeMapped() {
        return new MapColor(class_3620.field_15987);
    }

    public static MapColor getBrownMapped() {
        return new MapColor(class_3620.field_15977);
    }

    public static MapColor getPinkMapped() {
        return new MapColor(class_3620.field_16030);
    }

    public static MapColor getTerracottaBlackMapped() {
        return new MapColor(class_3620.field_16007);
    }

    public static MapColor getDarkRedMapped() {
        return new MapColor(class_3620.field_16012);
    }

    public static MapColor getTerracottaPinkMapped() {
        return new MapColor(class_3620.field_15989);
    }

    public static MapColor getPaleGreenMapped() {
        return new MapColor(class_3620.field_15999);
    }

    public static MapColor getSpruceBrownMapped() {
        return new MapColor(class_3620.field_16017);
    }

    public static MapColor getPurpleMapped() {
        return new MapColor(class_3620.field_16014);
    }

    public static MapColor getGreenMapped() {
        return new MapColor(class_3620.field_15995);
    }

    public static MapColor getField25708Mapped() {
        return new MapColor(class_3620.field_25708);
    }

    public static MapColor getTerracottaBrownMapped() {
        return new MapColor(class_3620.field_15992);
    }

    public static MapColor getTerracottaPurpleMapped() {
        return new MapColor(class_3620.field_16029);
    }

    public static MapColor getWhiteMapped() {
        return new MapColor(class_3620.field_16022);
    }

    public static MapColor getDarkGreenMapped() {
        return new MapColor(class_3620.field_16004);
    }

    public static MapColor getField25705Mapped() {
        return new MapColor(class_3620.field_25705);
    }

    public static MapColor getTerracottaRedMapped() {
        return new MapColor(class_3620.field_15982);
    }

    public static MapColor getTerracottaCyanMapped() {
        return new MapColor(class_3620.field_15990);
    }

    public static MapColor getField25703Mapped() {
        return new MapColor(class_3620.field_25703);
    }

    public static MapColor getClearMapped() {
        return new MapColor(class_3620.field_16008);
    }

    public static MapColor getRedMapped() {
        return new MapColor(class_3620.field_16020);
    }

    public static MapColor getTerracottaMagentaMapped() {
        return new MapColor(class_3620.field_15985);
    }

    public static MapColor getPaleYellowMapped() {
        return new MapColor(class_3620.field_15986);
    }

    /**
     * If the static constant read here is null, the wrapper is still built, and getIdMapped or
     * getColorMapped on it then throws NullPointerException.
     */
    public static MapColor getLimeMapped() {
        return new MapColor(class_3620.field_15997);
    }
}
