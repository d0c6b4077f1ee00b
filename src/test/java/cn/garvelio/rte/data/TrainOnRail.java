package cn.garvelio.rte.data;

import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.compat.SidingCompat;

import org.mtr.core.data.PathData;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.Siding;
import org.mtr.core.data.TransportMode;
import org.mtr.core.data.Vehicle;
import org.mtr.core.data.VehicleCar;
import org.mtr.core.data.VehicleExtraData;
import org.mtr.core.simulation.Simulator;
import org.mtr.core.tool.Angle;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

/** A train of those cars started at the head of its path, a siding on one rail from x 0 to 80 along z 0 at y 64. */
public final class TrainOnRail {
	private TrainOnRail() {
	}

	/** With a manual top speed of 1 when it may be driven by hand, else 0. */
	public static Vehicle add(Simulator simulator, double acceleration, boolean manualAllowed, VehicleCar... vehicleCars) {
		final Rail rail = RailFactory.newRail(new Position(0, 64, 0), Angle.E, new Position(80, 64, 0), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN);
		simulator.rails.add(rail);
		final Siding siding = new Siding(new Position(0, 64, 0), new Position(80, 64, 0), TransportMode.TRAIN, simulator);
		simulator.sidings.add(siding);
		simulator.sync();
		final ObjectArrayList<PathData> path = new ObjectArrayList<>();
		path.add(new PathData(rail, 0, 0, 0, new Position(0, 64, 0), new Position(80, 64, 0)));
		PathData.writePathCache(path, simulator, TransportMode.TRAIN);
		final Vehicle vehicle = new Vehicle(new VehicleExtraData(siding.getId(), 2, new ObjectArrayList<>(vehicleCars), path, acceleration, acceleration, manualAllowed ? 1 : 0, 0, manualAllowed), siding, TransportMode.TRAIN, simulator);
		vehicle.startUp(0, 0);
		SidingCompat.add(siding, vehicle);
		return vehicle;
	}
}
