// Stand-in for the host rail mod's WidgetMap: the dashboard's map of the world, centred where the player stood when it
// opened, scale pixels a block: the world map's surface (one colour a chunk), then the areas of the stations and depots of
// the client's network in the dashboard's transport mode, with their names.
package org.mtr.screen;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6382;
import org.mtr.client.MinecraftClientData;
import org.mtr.core.data.AreaBase;
import org.mtr.core.data.TransportMode;

public class WidgetMap extends class_339 {
	private final TransportMode transportMode;
	private final WorldMap worldMap = new WorldMap();
	private double scale = 1;
	private double centerX;
	private double centerY;

	public WidgetMap(int x, int y, int width, int height, TransportMode transportMode) {
		super(x, y, width, height, class_2561.method_43470(""));
		this.transportMode = transportMode;
		if (class_310.method_1551().field_1724 != null) {
			centerX = class_310.method_1551().field_1724.method_23317();
			centerY = class_310.method_1551().field_1724.method_23321();
		}
	}

	public void tick() {
		worldMap.tick();
	}

	@Override
	protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
		drawSurface(context);
		drawAreas(context);
	}

	protected void drawSurface(class_332 context) {
		worldMap.forEachChunk((chunkX, chunkZ, color) -> fill(context, chunkX * 16, chunkZ * 16, chunkX * 16 + 16, chunkZ * 16 + 16, 0xFF000000 | color));
	}

	protected void drawAreas(class_332 context) {
		final MinecraftClientData data = MinecraftClientData.getInstance();
		for (final AreaBase<?, ?> area : transportMode == null ? java.util.List.<AreaBase<?, ?>>of() : java.util.stream.Stream.concat(data.stations.stream(), data.depots.stream()).toList()) {
			if (area.isTransportMode(transportMode) && area.isValid()) {
				fill(context, area.getMinX(), area.getMinZ(), area.getMaxX() + 1, area.getMaxZ() + 1, 0x80000000 | area.getColor() & 0xFFFFFF);
				context.method_25300(class_310.method_1551().field_1772, area.getName(), screenX((area.getMinX() + area.getMaxX() + 1) / 2D), screenY((area.getMinZ() + area.getMaxZ() + 1) / 2D), 0xFFFFFFFF);
			}
		}
	}

	@Override
	protected void method_47399(class_6382 builder) {
	}

	/** A rectangle of the world (block x and z), on the map where it shows inside the widget. */
	private void fill(class_332 context, double x1, double z1, double x2, double z2, int color) {
		final int left = Math.max(method_46426(), screenX(x1)), top = Math.max(method_46427(), screenY(z1));
		final int right = Math.min(method_46426() + field_22758, screenX(x2)), bottom = Math.min(method_46427() + field_22759, screenY(z2));
		if (left < right && top < bottom) {
			context.method_25294(left, top, right, bottom, color);
		}
	}

	private int screenX(double x) {
		return (int) Math.round(method_46426() + (x - centerX) * scale + field_22758 / 2D);
	}

	private int screenY(double z) {
		return (int) Math.round(method_46427() + (z - centerY) * scale + field_22759 / 2D);
	}
}
