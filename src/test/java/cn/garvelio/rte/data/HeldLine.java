package cn.garvelio.rte.data;

import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.compat.SidingCompat;

import org.mtr.core.data.PathData;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.Siding;
import org.mtr.core.data.TransportMode;
import org.mtr.core.data.Vehicle;
import org.mtr.core.data.VehicleExtraData;
import org.mtr.core.simulation.Simulator;
import org.mtr.core.tool.Angle;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import standin.host.ServerHost;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** A line of three 40 m rails from x0 along z 0 at y 64, with its siding on the first, whose middle rail a test holds. */
public final class HeldLine {
	public final ObjectArrayList<PathData> path = new ObjectArrayList<>();
	public final Siding siding;
	private final Simulator simulator;

	public HeldLine(Simulator simulator, int x0) {
		this.simulator = simulator;
		for (int x = x0; x < x0 + 120; x += 40) {
			final Position a = new Position(x, 64, 0), b = new Position(x + 40, 64, 0);
			simulator.rails.add(RailFactory.newRail(a, Angle.E, b, Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 300, 300, false, false, true, false, true, TransportMode.TRAIN));
			path.add(new PathData(null, 0, 0, 0, a, b));
		}
		siding = new Siding(new Position(x0, 64, 0), new Position(x0 + 40, 64, 0), TransportMode.TRAIN, simulator);
		simulator.sidings.add(siding);
		simulator.sync();
		PathData.writePathCache(path, simulator, TransportMode.TRAIN);
	}

	/** The middle rail's id. */
	public String heldRailId() {
		return path.get(1).getRail().getHexId();
	}

	/**
	 * A train sent along the line on the rails as they stand now: it stops at the held rail's start and, 20 ticks after,
	 * still stands there.
	 */
	public void assertATrainStandsBeforeTheHeldRail(ServerHost host) throws InterruptedException {
		PathData.writePathCache(path, simulator, TransportMode.TRAIN);
		final Vehicle vehicle = new Vehicle(new VehicleExtraData(1, 2, new ObjectArrayList<>(), path, 0.001, 0.001, 0, 0, false), null, TransportMode.TRAIN, simulator);
		vehicle.startUp(0, 0);
		SidingCompat.add(siding, vehicle);
		for (int i = 0; i < 400 && (vehicle.getRailProgress() == 0 || vehicle.getSpeed() > 0); i++) {
			host.tick();
			Thread.sleep(5);
		}
		for (int i = 0; i < 20; i++) {
			host.tick();
			Thread.sleep(5);
		}
		assertEquals(path.get(1).getStartDistance(), vehicle.getRailProgress());
		assertEquals(0, vehicle.getSpeed());
	}
}
