// Stand-in for the game's MapColor (class_3620): the colour a block shows on maps (those named by callers).
package net.minecraft;

public final class class_3620 {
	/** CLEAR: nothing drawn. */
	public static final class_3620 field_16008 = new class_3620(0, 0);
	/** STONE (gray). */
	public static final class_3620 field_16023 = new class_3620(11, 0x707070);
	/** WATER (blue). */
	public static final class_3620 field_16019 = new class_3620(12, 0x4040FF);
	/** The other map colours, by the game's id (the holder MapColor names them). */
	public static final class_3620 field_15999 = new class_3620(1, 0x7FB238);
	public static final class_3620 field_15986 = new class_3620(2, 0xF7E9A3);
	public static final class_3620 field_15979 = new class_3620(3, 0xC7C7C7);
	public static final class_3620 field_16002 = new class_3620(4, 0xFF0000);
	public static final class_3620 field_16016 = new class_3620(5, 0xA0A0FF);
	public static final class_3620 field_16005 = new class_3620(6, 0xA7A7A7);
	public static final class_3620 field_16004 = new class_3620(7, 0x007C00);
	public static final class_3620 field_16022 = new class_3620(8, 0xFFFFFF);
	public static final class_3620 field_15976 = new class_3620(9, 0xA4A8B8);
	public static final class_3620 field_16000 = new class_3620(10, 0x976D4D);
	public static final class_3620 field_15996 = new class_3620(13, 0x8F7748);
	public static final class_3620 field_16025 = new class_3620(14, 0xFFFCF5);
	public static final class_3620 field_15987 = new class_3620(15, 0xD87F33);
	public static final class_3620 field_15998 = new class_3620(16, 0xB24CD8);
	public static final class_3620 field_16024 = new class_3620(17, 0x6699D8);
	public static final class_3620 field_16010 = new class_3620(18, 0xE5E533);
	public static final class_3620 field_15997 = new class_3620(19, 0x7FCC19);
	public static final class_3620 field_16030 = new class_3620(20, 0xF27FA5);
	public static final class_3620 field_15978 = new class_3620(21, 0x4C4C4C);
	public static final class_3620 field_15993 = new class_3620(22, 0x999999);
	public static final class_3620 field_16026 = new class_3620(23, 0x4C7F99);
	public static final class_3620 field_16014 = new class_3620(24, 0x7F3FB2);
	public static final class_3620 field_15984 = new class_3620(25, 0x334CB2);
	public static final class_3620 field_15977 = new class_3620(26, 0x664C33);
	public static final class_3620 field_15995 = new class_3620(27, 0x667F33);
	public static final class_3620 field_16020 = new class_3620(28, 0x993333);
	public static final class_3620 field_16009 = new class_3620(29, 0x191919);
	public static final class_3620 field_15994 = new class_3620(30, 0xFAEE4D);
	public static final class_3620 field_15983 = new class_3620(31, 0x5CDBD5);
	public static final class_3620 field_15980 = new class_3620(32, 0x4A80FF);
	public static final class_3620 field_16001 = new class_3620(33, 0x00D93A);
	public static final class_3620 field_16017 = new class_3620(34, 0x815631);
	public static final class_3620 field_16012 = new class_3620(35, 0x700200);
	public static final class_3620 field_16003 = new class_3620(36, 0xD1B1A1);
	public static final class_3620 field_15981 = new class_3620(37, 0x9F5224);
	public static final class_3620 field_15985 = new class_3620(38, 0x95576C);
	public static final class_3620 field_15991 = new class_3620(39, 0x706C8A);
	public static final class_3620 field_16013 = new class_3620(40, 0xBA8524);
	public static final class_3620 field_16018 = new class_3620(41, 0x677535);
	public static final class_3620 field_15989 = new class_3620(42, 0xA04D4E);
	public static final class_3620 field_16027 = new class_3620(43, 0x392923);
	public static final class_3620 field_15988 = new class_3620(44, 0x876B62);
	public static final class_3620 field_15990 = new class_3620(45, 0x575C5C);
	public static final class_3620 field_16029 = new class_3620(46, 0x7A4958);
	public static final class_3620 field_16015 = new class_3620(47, 0x4C3E5C);
	public static final class_3620 field_15992 = new class_3620(48, 0x4C3223);
	public static final class_3620 field_16028 = new class_3620(49, 0x4C522A);
	public static final class_3620 field_15982 = new class_3620(50, 0x8E3C2E);
	public static final class_3620 field_16007 = new class_3620(51, 0x251610);
	public static final class_3620 field_25702 = new class_3620(52, 0xBD3031);
	public static final class_3620 field_25703 = new class_3620(53, 0x943F61);
	public static final class_3620 field_25704 = new class_3620(54, 0x5C191D);
	public static final class_3620 field_25705 = new class_3620(55, 0x167E86);
	public static final class_3620 field_25706 = new class_3620(56, 0x3A8E8C);
	public static final class_3620 field_25707 = new class_3620(57, 0x562C3E);
	public static final class_3620 field_25708 = new class_3620(58, 0x14B485);
	public final int field_16021;
	public final int field_16011;

	/**
	 * The game's constructor also stores each colour in a table indexed by id, and it throws when
	 * an id falls outside 0 to 63; this stub checks nothing, registers nothing, and has no method
	 * for a colour's shaded variants.
	 */
	private class_3620(int id, int color) {
		field_16021 = id;
		field_16011 = color;
	}
}
