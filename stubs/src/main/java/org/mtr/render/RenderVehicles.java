// Stand-in for the host rail mod's RenderVehicles: the vehicle renderer of the host's world pass. Each frame it moves the
// client's vehicles' doors and draws them: each car not hidden behind blocks (occlusion culling) placed where its bogies are (lit by the host's light lookup at its position), relative to the
// camera (the riding offset moves the world around the riding player; camera shake is added), its bogies and, through
// its model holder, its models (doors open where the car can open them) and the gangway from the car before where both
// ends have one, the riding player moved with the car it stands in (VehicleRidingMovement); then the host's optimized renderer draws what was queued. Also where a car is drawn relative to the camera.
package org.mtr.render;

import cn.garvelio.rte.mapping.holder.Box;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_638;
import net.minecraft.class_765;
import net.minecraft.class_7833;
import org.mtr.client.CustomResourceLoader;
import org.mtr.client.GangwayMovementPositions;
import org.mtr.client.IDrawing;
import org.mtr.client.MinecraftClientData;
import org.mtr.client.VehicleRidingMovement;
import org.mtr.core.data.Vehicle;
import org.mtr.core.data.VehicleCar;
import org.mtr.core.tool.Vector;
import org.mtr.data.VehicleExtension;
import org.mtr.libraries.com.logisticscraft.occlusionculling.OcclusionCullingInstance;
import org.mtr.libraries.com.logisticscraft.occlusionculling.util.Vec3d;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectBooleanImmutablePair;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectObjectImmutablePair;
import org.mtr.model.BuiltVehicleModelHolder;
import org.mtr.resource.VehicleResource;
import org.mtr.resource.VehicleResourceCache;

import java.util.HashMap;
import java.util.Map;

public final class RenderVehicles {
	private static final OcclusionCullingInstance OCCLUSION = new OcclusionCullingInstance(256, (x, y, z) -> {
		final class_638 level = class_310.method_1551().field_1687;
		return level != null && !level.method_8320(new class_2338(x, y, z)).method_26215();
	}, new RenderRails.MapCache());

	private static final class_2960 GANGWAY_TEXTURE = class_2960.method_60655("mtr", "textures/vehicle/gangway.png");
	private static final double GANGWAY_HEIGHT = 2;
	/** By vehicle: the back of the car last drawn, which the next car's gangway starts from. */
	private static final Map<Long, PreviousConnectionPositions> PREVIOUS_CONNECTION_POSITIONS = new HashMap<>();
	/** By vehicle: the back end of the car last drawn, where the riding player may cross to the next car. */
	private static final Map<Long, GangwayMovementPositions> PREVIOUS_GANGWAY_MOVEMENT_POSITIONS = new HashMap<>();

	private RenderVehicles() {
	}

	public static void render(long millisElapsed, class_243 cameraShakeOffset) {
		final class_310 client = class_310.method_1551();
		final class_638 level = client.field_1687;
		if (level == null || client.field_1724 == null) {
			return;
		}
		final class_243 camera = client.field_1773.method_19418().method_19326();
		final Vec3d viewer = new Vec3d(camera.field_1352, camera.field_1351, camera.field_1350);
		final ObjectArrayList<CarToRender> carsToRender = new ObjectArrayList<>();
		OCCLUSION.resetCache();
		PREVIOUS_CONNECTION_POSITIONS.clear();
		PREVIOUS_GANGWAY_MOVEMENT_POSITIONS.clear();
		// the cars not hidden behind blocks, each placed between its bogies, with its vehicle type
		new ObjectArrayList<>(MinecraftClientData.getInstance().vehicles).forEach(vehicle -> {
			vehicle.persistentVehicleData.oscillation.tick(vehicle.getSpeed(), millisElapsed);
			vehicle.moveDoors(millisElapsed);
			final ObjectArrayList<ObjectObjectImmutablePair<VehicleCar, ObjectArrayList<Vehicle.BogiePosition>>> vehicleCarsAndPositions = vehicle.getVehicleCarsAndPositions();
			for (int carNumber = 0; carNumber < vehicleCarsAndPositions.size(); carNumber++) {
				final int totalCars = vehicleCarsAndPositions.size();
				final VehicleCar vehicleCar = vehicleCarsAndPositions.get(carNumber).left();
				final ObjectArrayList<PositionAndRotation> bogiePositions = new ObjectArrayList<>();
				vehicleCarsAndPositions.get(carNumber).right().forEach(bogiePosition -> bogiePositions.add(new PositionAndRotation(bogiePosition.positionAndTiltAngle1().position(), bogiePosition.positionAndTiltAngle2().position(), bogiePosition.positionAndTiltAngle1().tiltAngle(), bogiePosition.positionAndTiltAngle2().tiltAngle(), true)));
				final PositionAndRotation carPosition = new PositionAndRotation(bogiePositions, vehicleCar, true);
				final Vector position = carPosition.position;
				final int light = PositionAndRotation.getLight(position);
				final PositionAndRotation absolutePositionAndRotation = new PositionAndRotation(position, carPosition.yaw, carPosition.pitch, class_765.method_23687(light, light));
				final double halfLength = vehicleCar.getLength() / 2;
				if (!OCCLUSION.isAABBVisible(new Vec3d(position.x - halfLength, position.y, position.z - halfLength), new Vec3d(position.x + halfLength, position.y + 4, position.z + halfLength), viewer)) {
					continue;
				}
				final int carNumberCopy = carNumber;
				CustomResourceLoader.getVehicleById(vehicle.getTransportMode(), vehicleCar.getVehicleId(), vehicleResourceDetails -> carsToRender.add(new CarToRender(vehicle, carNumberCopy, totalCars, vehicleResourceDetails.left(), bogiePositions, absolutePositionAndRotation)));
			}
		});
		// each car relative to the camera: its bogies, then its models through its model holder, with the doors open on
		// the doorways beside a platform
		carsToRender.forEach(carToRender -> {
			final VehicleExtension vehicle = carToRender.vehicle;
			final int carNumber = carToRender.carNumber;
			final int totalCars = carToRender.totalCars;
			final VehicleResource vehicleResource = carToRender.vehicleResource;
			final PositionAndRotation absolutePositionAndRotation = carToRender.absolutePositionAndRotation;
			final ObjectObjectImmutablePair<class_243, Double> ridingOffset = new ObjectObjectImmutablePair<>(camera, null);
			final PositionAndRotation renderPositionAndRotation = getRenderPositionAndRotation(ridingOffset.left(), ridingOffset.right(), null, absolutePositionAndRotation, cameraShakeOffset);
			final double oscillationAmount = vehicle.persistentVehicleData.oscillation.getAmount();
			final StoredMatrixTransformations storedMatrixTransformations = new StoredMatrixTransformations(true);
			storedMatrixTransformations.add(graphicsHolder -> graphicsHolder.matrixStack.method_22904(renderPositionAndRotation.position.x, renderPositionAndRotation.position.y, renderPositionAndRotation.position.z));
			storedMatrixTransformations.add(graphicsHolder -> graphicsHolder.matrixStack.method_22907(class_7833.field_40716.rotation((float) renderPositionAndRotation.yaw)));
			storedMatrixTransformations.add(graphicsHolder -> graphicsHolder.matrixStack.method_22907(class_7833.field_40714.rotation((float) renderPositionAndRotation.pitch)));
			storedMatrixTransformations.add(graphicsHolder -> graphicsHolder.matrixStack.method_22907(class_7833.field_40718.rotation((float) Math.toRadians(oscillationAmount))));
			for (int i = 0; i < Math.min(2, carToRender.bogiePositions.size()); i++) {
				final PositionAndRotation bogieRenderPositionAndRotation = getRenderPositionAndRotation(ridingOffset.left(), ridingOffset.right(), null, carToRender.bogiePositions.get(i), cameraShakeOffset);
				final StoredMatrixTransformations bogieTransformations = new StoredMatrixTransformations(true);
				bogieTransformations.add(graphicsHolder -> {
					final class_4587 matrixStack = graphicsHolder.matrixStack;
					matrixStack.method_22904(bogieRenderPositionAndRotation.position.x, bogieRenderPositionAndRotation.position.y, bogieRenderPositionAndRotation.position.z);
					matrixStack.method_22907(class_7833.field_40716.rotation((float) bogieRenderPositionAndRotation.yaw));
					matrixStack.method_22907(class_7833.field_40714.rotation((float) bogieRenderPositionAndRotation.pitch));
				});
				vehicleResource.queueBogie(i, bogieTransformations, vehicle, absolutePositionAndRotation.light);
			}
			final VehicleResourceCache vehicleResourceCache = vehicleResource.getCachedVehicleResource(carNumber, totalCars, false);
			final ObjectArrayList<ObjectBooleanImmutablePair<Box>> floorsAndDoorways = new ObjectArrayList<>();
			final ObjectArrayList<class_238> doorways = new ObjectArrayList<>(vehicleResourceCache.doorways);
			final ObjectArrayList<class_238> openDoorways = new ObjectArrayList<>();
			vehicleResourceCache.floors.forEach(floor -> floorsAndDoorways.add(new ObjectBooleanImmutablePair<>(new Box(floor), true)));
			doorways.forEach(doorway -> floorsAndDoorways.add(new ObjectBooleanImmutablePair<>(new Box(doorway), false)));
			final boolean reversed = vehicle.getReversed();
			final int[] dynamicTextureCache = new int[1];
			final boolean isOnRoute = vehicle.getIsOnRoute();
			// the riding player moved with the car, over its floors, doorways and the gangway from the car before
			final VehicleCar vehicleCar = vehicle.vehicleExtraData.immutableVehicleCars.get(carNumber);
			final GangwayMovementPositions gangwayMovementPositions1 = new GangwayMovementPositions(absolutePositionAndRotation, vehicleCar.getWidth() / 2, -vehicleCar.getLength() / 2, vehicleResource.hasGangway1());
			final GangwayMovementPositions gangwayMovementPositions2 = new GangwayMovementPositions(absolutePositionAndRotation, vehicleCar.getWidth() / 2, vehicleCar.getLength() / 2, vehicleResource.hasGangway2());
			final PreviousConnectionPositions previousCar = PREVIOUS_CONNECTION_POSITIONS.get(vehicle.getId());
			VehicleRidingMovement.movePlayer(millisElapsed, vehicle.getId(), carNumber, floorsAndDoorways, previousCar != null && previousCar.carNumber == carNumber - 1 ? PREVIOUS_GANGWAY_MOVEMENT_POSITIONS.get(vehicle.getId()) : null, gangwayMovementPositions1, gangwayMovementPositions2, absolutePositionAndRotation);
			PREVIOUS_GANGWAY_MOVEMENT_POSITIONS.put(vehicle.getId(), gangwayMovementPositions2);
			ObjectArrayList.of(new BuiltVehicleModelHolder(vehicleResource, totalCars)).forEach(builtVehicleModelHolder -> renderModel(storedMatrixTransformations, vehicle, carNumber, reversed, dynamicTextureCache, renderPositionAndRotation, openDoorways, isOnRoute, floorsAndDoorways, doorways, vehicleResource, absolutePositionAndRotation, cameraShakeOffset, ridingOffset, oscillationAmount, totalCars, builtVehicleModelHolder));
		});
		CustomResourceLoader.OPTIMIZED_RENDERER_WRAPPER.render();
	}

	/** One model holder of a car: its models drawn, the doors open on the doorways that can open (beside a platform). */
	private static void renderModel(StoredMatrixTransformations storedMatrixTransformations, VehicleExtension vehicle, int carNumber, boolean reversed, int[] dynamicTextureCache, PositionAndRotation renderPositionAndRotation, ObjectArrayList<class_238> openDoorways, boolean isOnRoute, ObjectArrayList<ObjectBooleanImmutablePair<Box>> floorsAndDoorways, ObjectArrayList<class_238> doorways, VehicleResource vehicleResource, PositionAndRotation absolutePositionAndRotation, class_243 cameraShakeOffset, ObjectObjectImmutablePair<class_243, Double> ridingOffset, double oscillationAmount, int totalCars, BuiltVehicleModelHolder builtVehicleModelHolder) {
		if (vehicle.persistentVehicleData.getDoorValue() > 0) {
			for (final class_238 doorway : doorways) {
				if (RenderVehicleHelper.canOpenDoors(new Box(doorway), absolutePositionAndRotation)) {
					openDoorways.add(doorway);
				}
			}
		}
		builtVehicleModelHolder.render(storedMatrixTransformations, vehicle, carNumber, reversed, dynamicTextureCache, absolutePositionAndRotation.light, openDoorways, false);
		// the gangway from the car before, where that car's back and this car's front both have one
		final VehicleCar vehicleCar = vehicle.vehicleExtraData.immutableVehicleCars.get(carNumber);
		final double halfLength = vehicleCar.getLength() / 2, halfWidth = vehicleCar.getWidth() / 2;
		final PreviousConnectionPositions previous = PREVIOUS_CONNECTION_POSITIONS.get(vehicle.getId());
		final Vector[] front = corners(absolutePositionAndRotation, halfWidth, -halfLength);
		if (previous != null && previous.carNumber == carNumber - 1 && previous.hasGangway && vehicleResource.hasGangway1()) {
			renderConnection(previous.position1, previous.position2, front[0], front[1], absolutePositionAndRotation.light);
			renderConnection(previous.position2, previous.position3, front[1], front[2], absolutePositionAndRotation.light);
			renderConnection(previous.position3, previous.position4, front[2], front[3], absolutePositionAndRotation.light);
			renderConnection(previous.position4, previous.position1, front[3], front[0], absolutePositionAndRotation.light);
		}
		final Vector[] back = corners(absolutePositionAndRotation, halfWidth, halfLength);
		PREVIOUS_CONNECTION_POSITIONS.put(vehicle.getId(), new PreviousConnectionPositions(back[0], back[1], back[2], back[3], carNumber, vehicleResource.hasGangway2()));
	}

	/** The four corners of the gangway's opening at one end of a car: bottom and top left, top and bottom right. */
	private static Vector[] corners(PositionAndRotation positionAndRotation, double halfWidth, double z) {
		final double[][] corners = {{-halfWidth, 0}, {-halfWidth, GANGWAY_HEIGHT}, {halfWidth, GANGWAY_HEIGHT}, {halfWidth, 0}};
		final Vector[] positions = new Vector[4];
		for (int i = 0; i < 4; i++) {
			positions[i] = positionAndRotation.transformForwards(new Vector(corners[i][0], corners[i][1] + 1, z), Vector::rotateX, Vector::rotateY, Vector::add);
		}
		return positions;
	}

	/** One side of the gangway, from an edge of one car's opening to the same edge of the other's. */
	private static void renderConnection(Vector previous1, Vector previous2, Vector this2, Vector this1, int light) {
		MainRenderer.scheduleRender(GANGWAY_TEXTURE, false, QueuedRenderLayer.EXTERIOR, (matrixStack, vertexConsumer, offset) -> IDrawing.drawTexture(matrixStack, vertexConsumer,
				previous1.x, previous1.y, previous1.z, previous2.x, previous2.y, previous2.z, this1.x, this1.y, this1.z, this2.x, this2.y, this2.z, offset, 0, 0, 1, 1, class_2350.field_11036, -1, light));
	}

	public static PositionAndRotation getRenderPositionAndRotation(class_243 offsetVector, Double offsetRotation, PositionAndRotation ridingCarPositionAndRotation, PositionAndRotation absolutePositionAndRotation, class_243 cameraShakeOffset) {
		final double shakeX = cameraShakeOffset == null ? 0 : cameraShakeOffset.field_1352, shakeY = cameraShakeOffset == null ? 0 : cameraShakeOffset.field_1351, shakeZ = cameraShakeOffset == null ? 0 : cameraShakeOffset.field_1350;
		final Vector position = absolutePositionAndRotation.position;
		if (offsetVector == null) {
			return new PositionAndRotation(position.add(shakeX, shakeY, shakeZ), absolutePositionAndRotation.yaw, absolutePositionAndRotation.pitch, absolutePositionAndRotation.light);
		}
		final Vector relative = position.add(-offsetVector.field_1352, -offsetVector.field_1351, -offsetVector.field_1350).rotateY(offsetRotation == null ? 0 : offsetRotation).add(shakeX, shakeY, shakeZ);
		return new PositionAndRotation(relative, absolutePositionAndRotation.yaw + (offsetRotation == null ? 0 : offsetRotation), absolutePositionAndRotation.pitch, absolutePositionAndRotation.light);
	}

	private record CarToRender(VehicleExtension vehicle, int carNumber, int totalCars, VehicleResource vehicleResource, ObjectArrayList<PositionAndRotation> bogiePositions, PositionAndRotation absolutePositionAndRotation) {
	}

	/** The four corners of the back of a car drawn, which the connection to the next car starts from, and whether it has a gangway there. */
	public static final class PreviousConnectionPositions {
		private final Vector position1;
		private final Vector position2;
		private final Vector position3;
		private final Vector position4;
		private final int carNumber;
		private final boolean hasGangway;

		public PreviousConnectionPositions(Vector position1, Vector position2, Vector position3, Vector position4, int carNumber, boolean hasGangway) {
			this.position1 = position1;
			this.position2 = position2;
			this.position3 = position3;
			this.position4 = position4;
			this.carNumber = carNumber;
			this.hasGangway = hasGangway;
		}
	}
}
