// Stand-in for the host rail mod's RenderVehicles: the vehicle renderer of the host's world pass. Each frame it draws the
// client's vehicles: each car not hidden behind blocks (occlusion culling) placed where its bogies are, relative to the
// camera (the riding offset moves the world around the riding player; camera shake is added), its bogies and, through
// its model holder, its models (doors open where the car can open them); then the host's optimized renderer draws what
// was queued. Also where a car is drawn relative to the camera.
package org.mtr.render;

import cn.garvelio.rte.mapping.holder.Box;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_761;
import net.minecraft.class_7833;
import org.mtr.client.CustomResourceLoader;
import org.mtr.client.MinecraftClientData;
import org.mtr.core.data.Vehicle;
import org.mtr.core.data.VehicleCar;
import org.mtr.core.tool.Vector;
import org.mtr.data.VehicleExtension;
import org.mtr.libraries.com.logisticscraft.occlusionculling.OcclusionCullingInstance;
import org.mtr.libraries.com.logisticscraft.occlusionculling.cache.OcclusionCache;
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
	}, new MapCache());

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
		// the cars not hidden behind blocks, each placed between its bogies, with its vehicle type
		new ObjectArrayList<>(MinecraftClientData.getInstance().vehicles).forEach(vehicle -> {
			vehicle.persistentVehicleData.oscillation.tick(vehicle.getSpeed(), millisElapsed);
			final ObjectArrayList<ObjectObjectImmutablePair<VehicleCar, ObjectArrayList<Vehicle.BogiePosition>>> vehicleCarsAndPositions = vehicle.getVehicleCarsAndPositions();
			for (int carNumber = 0; carNumber < vehicleCarsAndPositions.size(); carNumber++) {
				final int totalCars = vehicleCarsAndPositions.size();
				final VehicleCar vehicleCar = vehicleCarsAndPositions.get(carNumber).left();
				final ObjectArrayList<PositionAndRotation> bogiePositions = new ObjectArrayList<>();
				vehicleCarsAndPositions.get(carNumber).right().forEach(bogiePosition -> bogiePositions.add(new PositionAndRotation(bogiePosition.positionAndTiltAngle1().position(), bogiePosition.positionAndTiltAngle2().position(), bogiePosition.positionAndTiltAngle1().tiltAngle(), bogiePosition.positionAndTiltAngle2().tiltAngle(), true)));
				final PositionAndRotation carPosition = new PositionAndRotation(bogiePositions, vehicleCar, true);
				final Vector position = carPosition.position;
				final PositionAndRotation absolutePositionAndRotation = new PositionAndRotation(position, carPosition.yaw, carPosition.pitch, class_761.method_23794(level, new class_2338((int) Math.floor(position.x), (int) Math.floor(position.y + 1), (int) Math.floor(position.z))));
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
			storedMatrixTransformations.add(matrixStack -> matrixStack.method_22904(renderPositionAndRotation.position.x, renderPositionAndRotation.position.y, renderPositionAndRotation.position.z));
			storedMatrixTransformations.add(matrixStack -> matrixStack.method_22907(class_7833.field_40716.rotation((float) renderPositionAndRotation.yaw)));
			storedMatrixTransformations.add(matrixStack -> matrixStack.method_22907(class_7833.field_40714.rotation((float) renderPositionAndRotation.pitch)));
			storedMatrixTransformations.add(matrixStack -> matrixStack.method_22907(class_7833.field_40718.rotation((float) Math.toRadians(oscillationAmount))));
			for (int i = 0; i < Math.min(2, carToRender.bogiePositions.size()); i++) {
				final PositionAndRotation bogieRenderPositionAndRotation = getRenderPositionAndRotation(ridingOffset.left(), ridingOffset.right(), null, carToRender.bogiePositions.get(i), cameraShakeOffset);
				final StoredMatrixTransformations bogieTransformations = new StoredMatrixTransformations(true);
				bogieTransformations.add(matrixStack -> {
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
			doorways.forEach(doorway -> {
				floorsAndDoorways.add(new ObjectBooleanImmutablePair<>(new Box(doorway), false));
				if (vehicle.persistentVehicleData.getDoorValue() > 0 && RenderVehicleHelper.canOpenDoors(new Box(doorway), absolutePositionAndRotation)) {
					openDoorways.add(doorway);
				}
			});
			final boolean reversed = vehicle.getReversed();
			final int[] dynamicTextureCache = new int[1];
			final boolean isOnRoute = vehicle.getIsOnRoute();
			ObjectArrayList.of(new BuiltVehicleModelHolder(vehicleResource, totalCars)).forEach(builtVehicleModelHolder -> renderModel(storedMatrixTransformations, vehicle, carNumber, reversed, dynamicTextureCache, renderPositionAndRotation, openDoorways, isOnRoute, floorsAndDoorways, doorways, vehicleResource, absolutePositionAndRotation, cameraShakeOffset, ridingOffset, oscillationAmount, totalCars, builtVehicleModelHolder));
		});
		CustomResourceLoader.OPTIMIZED_RENDERER_WRAPPER.render();
	}

	/** One model holder of a car: its models drawn, the doors open on the doorways that can open. */
	private static void renderModel(StoredMatrixTransformations storedMatrixTransformations, VehicleExtension vehicle, int carNumber, boolean reversed, int[] dynamicTextureCache, PositionAndRotation renderPositionAndRotation, ObjectArrayList<class_238> openDoorways, boolean isOnRoute, ObjectArrayList<ObjectBooleanImmutablePair<Box>> floorsAndDoorways, ObjectArrayList<class_238> doorways, VehicleResource vehicleResource, PositionAndRotation absolutePositionAndRotation, class_243 cameraShakeOffset, ObjectObjectImmutablePair<class_243, Double> ridingOffset, double oscillationAmount, int totalCars, BuiltVehicleModelHolder builtVehicleModelHolder) {
		builtVehicleModelHolder.render(storedMatrixTransformations, vehicle, carNumber, reversed, dynamicTextureCache, absolutePositionAndRotation.light, openDoorways, false);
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

	/** The four corners of the back of the car drawn before, which the connection to the next car starts from. */
	public static final class PreviousConnectionPositions {
		private final Vector position1;
		private final Vector position2;
		private final Vector position3;
		private final Vector position4;

		public PreviousConnectionPositions(Vector position1, Vector position2, Vector position3, Vector position4) {
			this.position1 = position1;
			this.position2 = position2;
			this.position3 = position3;
			this.position4 = position4;
		}
	}

	/** The host's occlusion cache: states by block position, until reset. */
	private static final class MapCache implements OcclusionCache {
		private final Map<Long, Integer> states = new HashMap<>();
		private long last;

		public void resetCache() {
			states.clear();
		}

		public void setVisible(int x, int y, int z) {
			states.put(class_2338.method_10064(x, y, z), 1);
		}

		public void setHidden(int x, int y, int z) {
			states.put(class_2338.method_10064(x, y, z), 2);
		}

		public int getState(int x, int y, int z) {
			last = class_2338.method_10064(x, y, z);
			return states.getOrDefault(last, 0);
		}

		public void setLastHidden() {
			states.put(last, 2);
		}

		public void setLastVisible() {
			states.put(last, 1);
		}
	}
}
