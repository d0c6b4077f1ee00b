package cn.garvelio.rte.scripting.compat;

/**
 * 路线颜色与名称 / A route's colour and name, as scripts read them from DataCacheCompat.stationIdToRoutes.
 */
public class ColorNameCompat {

    public final int color;
    public final String name;

    public ColorNameCompat(int color, String name) {
        this.color = color;
        this.name = name;
    }
}
