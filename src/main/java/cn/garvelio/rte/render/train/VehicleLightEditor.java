/*
 * Captures a snapshot of each rendered vehicle car every frame, and lets the user pick one and
 * edit its lamp list with an orbit camera, ray picking and dragging along one axis at a time.
 * record() stores each car's pose and lights under a key built from vehicle id and car index.
 * beginFrame() advances the frame counter that ages those snapshots. open() and cycle() target a
 * recent car and load its saved overrides, or seed lamps from the snapshot. changed() then
 * rebuilds the immutable preview that previewFor() returns while the editor is active. All state
 * is static and shared, and save, export and reset act on the current resource id.
 */
package cn.garvelio.rte.render.train;

import cn.garvelio.rte.compat.MatrixCompat;
import cn.garvelio.rte.compat.VertexCompat;
import cn.garvelio.rte.data.VehicleLightOverrides;
import cn.garvelio.rte.data.VehicleLightRegistry;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_243;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.mtr.resource.VehicleResource;

/** Editor for dragging lamps in place on a vehicle and saving them as overrides. */
public final class VehicleLightEditor {
    /**
     * A snapshot counts as current for open() and cycle() only if it was recorded within this many
     * frames. This is separate from the 320-frame eviction in beginFrame().
     */
    private static final long STALE_FRAMES = 40L;
    /**
     * Concurrent map keyed by key(vehicleId, car). A newer record() for the same car replaces the
     * older snapshot.
     */
    private static final Map<Long, CarSnapshot> CARS = new ConcurrentHashMap<>();
    private static final List<EditableLight> LIGHTS = new ArrayList<>();
    /**
     * Body boxes of the targeted car, cleared and refilled by target(). The getter hands out this
     * same list.
     */
    private static final List<float[]> BODY = new ArrayList<>();
    /**
     * Layout is {minX, maxX, minY, maxY, minZ, maxZ}, as the min/max updates in target() show.
     * These values apply until a car is first targeted.
     */
    private static final float[] BOUNDS = {-1.5F, 1.5F, 0F, 4F, -10F, 10F};
    private static long frame;
    private static boolean active;
    private static long targetKey;
    private static String resourceId = "";
    private static int selected = -1;
    /**
     * Always replaced by a fresh List.copyOf() or null and never mutated, so a reader of this
     * volatile field sees either a whole list or none.
     */
    private static volatile List<VehicleLightRegistry.Light> preview;
    private static final float AXIS_LENGTH = 0.80F;
    private static final float PICK_RADIUS = 0.20F;
    private static final float AXIS_PICK_RADIUS = 0.09F;
    private static final int[] AXIS_COLORS = {0xFFE04040, 0xFF40D040, 0xFF4080FF};

    /**
     * orbitTarget is in lamp coordinates and becomes a world position through world(). Yaw and
     * pitch are in degrees. dragAxis -1 means no drag. dragStart is the axis parameter at press
     * time, and dragOrigin is the lamp position at press time.
     */
    private static final float[] orbitTarget = {0,1.6F,0};
    private static float orbitYaw=210,orbitPitch=18,orbitDistance=14;
    private static int dragAxis=-1; private static float dragStart; private static float[] dragOrigin;

    private VehicleLightEditor() {
    }

    /**
     * The array fields are final, so callers and the drag code change values in place instead of
     * replacing the arrays.
     */
    public static final class EditableLight {
        public VehicleLightRegistry.Type type = VehicleLightRegistry.Type.HEADLIGHT;
        public final float[] position = {0, 1.2F, 10F};
        public final float[] axis = {0, 0, 1F};
        public final float[] color = {1F, 0.95F, 0.86F};
        public final float[] brightness = {1F};
        public final float[] flareSize = {1.1F};
        public final int[] blink = {0, 0};
        public boolean mirrorX;

        /**
         * The copy is a JSON round trip, so it is not exact. Vector components are rounded to
         * thousandths and colour is cut to 8 bits per channel.
         */
        public EditableLight copy() {
            return fromJson(toJson());
        }

        public JsonObject toJson() {
            JsonObject object = new JsonObject();
            object.addProperty("type", type.name().toLowerCase(Locale.ROOT));
            object.add("pos", vector(position));
            object.add("axis", vector(axis));
            // Six hex digits from rgb(). The default colour {1, 0.95, 0.86} becomes channels 255,
            // 242, 219, giving "#FFF2DB".
            object.addProperty("color", String.format(Locale.ROOT, "#%06X", rgb()));
            object.addProperty("brightness", brightness[0]);
            object.addProperty("flareSize", flareSize[0]);
            // The blink array is written only when both the on and off times are positive, and its
            // third element is always 0.
            if (blink[0] > 0 && blink[1] > 0) {
                JsonArray array = new JsonArray();
                array.add(blink[0]);
                array.add(blink[1]);
                array.add(0);
                object.add("blink", array);
            }
            // mirrorX is written only when true. fromJson() treats a missing key as false.
            if (mirrorX) object.addProperty("mirrorX", true);
            return object;
        }

        /**
         * Packs the three clamped channels into 24 bits with no alpha. render() adds the alpha
         * itself.
         */
        public int rgb() {
            return channel(color[0]) << 16 | channel(color[1]) << 8 | channel(color[2]);
        }

        static EditableLight fromJson(JsonObject object) {
            // The registry light carries no mirror flag, so mirrorX is read from the raw object
            // and passed in separately.
            return from(VehicleLightRegistry.readLight(object), object.has("mirrorX") && object.get("mirrorX").getAsBoolean());
        }

        static EditableLight from(VehicleLightRegistry.Light light, boolean mirrorX) {
            EditableLight editable = new EditableLight();
            editable.type = light.type();
            editable.position[0] = light.x();
            editable.position[1] = light.y();
            editable.position[2] = light.z();
            editable.axis[0] = light.axisX();
            editable.axis[1] = light.axisY();
            editable.axis[2] = light.axisZ();
            editable.color[0] = ((light.rgb() >> 16) & 255) / 255F;
            editable.color[1] = ((light.rgb() >> 8) & 255) / 255F;
            editable.color[2] = (light.rgb() & 255) / 255F;
            editable.brightness[0] = light.brightness();
            // One editable size stands for both flare dimensions, so the larger of width and
            // height is kept. A 1.0 by 0.6 flare becomes 1.0.
            editable.flareSize[0] = Math.max(light.flareWidth(), light.flareHeight());
            editable.blink[0] = light.blinkOnMillis();
            editable.blink[1] = light.blinkOffMillis();
            editable.mirrorX = mirrorX;
            return editable;
        }

        private static JsonArray vector(float[] values) {
            JsonArray array = new JsonArray();
            // Rounds to the nearest thousandth and stores it as a double. For example, 1.23456
            // becomes 1235 / 1000 = 1.235.
            for (float value : values) array.add(Math.round(value * 1000F) / 1000D);
            return array;
        }

        private static int channel(float value) {
            // Scales to 0..255 and clamps. For example, 1.2 becomes 306 and then 255, and -0.1
            // becomes 0.
            return Math.max(0, Math.min(255, Math.round(value * 255F)));
        }
    }

    public static void record(long vehicleId, int car, int carCount, VehicleResource resource, Matrix4f pose, List<VehicleLightRegistry.Light> lights) {
        // The pose is copied into a new matrix so the snapshot does not follow later changes to
        // the caller's matrix. Null lights become an empty list, and the snapshot is stamped with
        // the current frame.
        CARS.put(key(vehicleId, car), new CarSnapshot(vehicleId, car, carCount, resource, resource.getId(), new Matrix4f(pose), lights == null ? List.of() : lights, frame));
    }

    public static List<float[]> bodyBoxes() {
        return BODY;
    }

    public static float[] bodyBounds() {
        // Returns a clone so callers cannot alter the editor's bounds.
        return BOUNDS.clone();
    }

    public static void beginFrame() {
        frame++;
        // Runs the sweep once every 256 frames and drops snapshots older than 320 frames. At frame
        // 512, a snapshot from frame 191 (age 321) is removed and one from frame 192 is kept.
        if ((frame & 255L) == 0L) CARS.values().removeIf(snapshot -> frame - snapshot.frame > 320L);
    }

    public static List<VehicleLightRegistry.Light> previewFor(String resource) {
        // The match is case-insensitive. Null means no preview: the editor is closed, or the
        // caller asked about a different resource.
        return active && resource != null && resource.equalsIgnoreCase(resourceId) ? preview : null;
    }

    public static boolean isActive() {
        return active;
    }

    public static String resourceId() {
        return resourceId;
    }

    public static List<EditableLight> lights() {
        return LIGHTS;
    }

    public static int selected() {
        return selected;
    }

    public static void select(int index) {
        // Any out-of-range index clears the selection instead of throwing.
        selected = index >= 0 && index < LIGHTS.size() ? index : -1;
    }

    /**
     * Targets the nearest car of the preferred vehicle first, otherwise the nearest recent car.
     * Returns false and stays inactive when no snapshot is within STALE_FRAMES.
     */
    public static boolean open(class_243 camera, long preferredVehicle) {
        List<CarSnapshot> cars = sortedCars(camera, preferredVehicle);
        if (cars.isEmpty()) return false;
        target(cars.get(0));
        active = true;
        return true;
    }

    /**
     * Sorts by distance only, locates the current target (index 0 if absent), and steps with
     * wraparound. With 3 cars, index 0 and direction -1, floorMod gives 2. It does not check that
     * the editor is active.
     */
    public static void cycle(class_243 camera, int direction) {
        List<CarSnapshot> cars = sortedCars(camera, 0L);
        if (cars.isEmpty()) return;
        int index = 0;
        for (int i = 0; i < cars.size(); i++)
            if (key(cars.get(i).vehicleId, cars.get(i).car) == targetKey) index = i;
        target(cars.get(Math.floorMod(index + direction, cars.size())));
    }

    /**
     * Keeps targetKey, resourceId, the body boxes and the orbit settings. Only lamp state,
     * preview, selection and drag are cleared.
     */
    public static void close() {
        active = false;
        preview = null;
        LIGHTS.clear();
        selected = -1;
        dragAxis = -1;
    }

    /**
     * True only while the targeted snapshot is still in the map, so orbiting stops once
     * beginFrame() evicts it.
     */
    public static boolean isOrbiting(){return active&&CARS.containsKey(targetKey);}
    /**
     * The eye sits orbitDistance back from the world-space centre along forward(). Yaw 0 and pitch
     * 0 look along +z, and a positive pitch gives a negative y, so the eye rises above the centre.
     */
    public static class_243 orbitEye(){Vector3f centre=orbitCentre();float[] forward=forward();return new class_243(centre.x-forward[0]*orbitDistance,centre.y-forward[1]*orbitDistance,centre.z-forward[2]*orbitDistance);}
    public static float orbitYaw(){return orbitYaw;}
    public static float orbitPitch(){return orbitPitch;}
    /**
     * 0.4 degrees per input unit. Pitch is clamped to ±89 so forward() never points straight up or
     * down.
     */
    public static void orbit(float dx,float dy){orbitYaw+=dx*0.40F;orbitPitch=Math.max(-89F,Math.min(89F,orbitPitch+dy*0.40F));}
    /**
     * Multiplicative zoom. A delta of 1 shrinks the distance by 12%, so 14 becomes 12.32, and the
     * result is clamped to 1.2..80.
     */
    public static void zoom(float delta){orbitDistance=Math.max(1.2F,Math.min(80F,orbitDistance*(1F-delta*0.12F)));}
    /**
     * Builds screen right and up from forward() and a world up, falling back when they are
     * parallel. The offset is scaled by orbitDistance so far views pan faster. The offset is
     * turned into car-local axes with the inverse pose, then applied with the same component signs
     * as moveFocus().
     */
    public static void pan(float dx,float dy){CarSnapshot car=CARS.get(targetKey);if(car==null)return;float[] forward=forward();Vector3f right=new Vector3f(forward[0],forward[1],forward[2]).cross(new Vector3f(0,1,0));if(right.lengthSquared()<1e-6F)right.set(1,0,0);right.normalize();Vector3f up=new Vector3f(right).cross(new Vector3f(forward[0],forward[1],forward[2])).normalize();float scale=orbitDistance*0.0018F;Vector3f delta=right.mul(-dx*scale).add(up.mul(dy*scale));Vector3f local=new Matrix4f(car.pose).invert().transformDirection(delta);orbitTarget[0]+=local.x;orbitTarget[1]-=local.y;orbitTarget[2]-=local.z;}
    /**
     * Forward movement uses the look direction with y removed, so it stays level, and vertical
     * movement is separate. Speed is max(2, 0.8 × distance) per unit of frameTime, so at distance
     * 14 it is 11.2. A non-positive frameTime does nothing.
     */
    public static void moveFocus(float forward,float right,float up,float frameTime){CarSnapshot car=CARS.get(targetKey);if(car==null||frameTime<=0)return;float[] look=forward();Vector3f ahead=new Vector3f(look[0],0,look[2]);if(ahead.lengthSquared()<1e-6F)ahead.set(0,0,1);ahead.normalize();Vector3f strafe=new Vector3f(ahead).cross(new Vector3f(0,1,0)).normalize();float speed=Math.max(2F,orbitDistance*0.80F)*frameTime;Vector3f delta=ahead.mul(forward*speed).add(strafe.mul(right*speed)).add(0,up*speed,0);Vector3f local=new Matrix4f(car.pose).invert().transformDirection(delta);orbitTarget[0]+=local.x;orbitTarget[1]-=local.y;orbitTarget[2]-=local.z;}
    /**
     * Centres the orbit on the selected lamp and caps the distance at 4. Only a negative index is
     * rejected here.
     */
    public static void focusSelected(){if(selected>=0){System.arraycopy(LIGHTS.get(selected).position,0,orbitTarget,0,3);orbitDistance=Math.min(orbitDistance,4);}}
    /**
     * Restores the same defaults that the orbit fields start with.
     */
    public static void focusCar(){orbitTarget[0]=0;orbitTarget[1]=1.6F;orbitTarget[2]=0;orbitDistance=14;}

    /**
     * Picks a gizmo axis first, then a lamp. For a selected lamp, each axis line is tested against
     * the ray from orbitEye() in x, y, z order, and the first hit wins. A hit needs rayT > 0, an
     * axis parameter in -0.05..0.90, and a gap within 0.09 scaled past 6 units (0.18 at 12 units).
     * Lamps, including mirrored copies, match within 0.2 scaled the same way, and the nearest
     * along the ray wins. A miss returns false and leaves the selection unchanged.
     */
    public static boolean press(double x,double y){CarSnapshot car=CARS.get(targetKey);if(!active||car==null)return false;Vector3f ray=ray(x,y);if(ray==null)return false;class_243 eye=orbitEye();Vector3f cameraPosition=new Vector3f((float)eye.field_1352,(float)eye.field_1351,(float)eye.field_1350);if(selected>=0){EditableLight light=LIGHTS.get(selected);Vector3f origin=world(car.pose,light.position[0],light.position[1],light.position[2]);for(int axis=0;axis<3;axis++){float[] hit=closest(cameraPosition,ray,origin,axisDirection(car.pose,axis));if(hit!=null&&hit[0]>0&&hit[1]>=-0.05F&&hit[1]<=AXIS_LENGTH+0.10F&&hit[2]<=AXIS_PICK_RADIUS*Math.max(1F,hit[0]/6F)){dragAxis=axis;dragStart=hit[1];dragOrigin=light.position.clone();return true;}}}int best=-1;float bestDistance=Float.MAX_VALUE;for(int i=0;i<LIGHTS.size();i++){EditableLight light=LIGHTS.get(i);for(float sign:light.mirrorX?new float[]{1,-1}:new float[]{1}){Vector3f position=world(car.pose,light.position[0]*sign,light.position[1],light.position[2]);Vector3f relative=new Vector3f(position).sub(cameraPosition);float along=relative.dot(ray);if(along<=0)continue;float distance=new Vector3f(ray).mul(along).sub(relative).length();if(distance<=PICK_RADIUS*Math.max(1F,along/6F)&&along<bestDistance){best=i;bestDistance=along;}}}if(best>=0){selected=best;return true;}return false;}
    public static boolean isDraggingAxis(){return dragAxis>=0;}
    /**
     * Measures against the axis through dragOrigin, not the current position, so error does not
     * build up between moves. The coordinate is origin + (axisT - dragStart), rounded to
     * hundredths: 10 + 0.757 - 0.3 gives 10.46. The other two components are reset to the origin,
     * and the preview is rebuilt.
     */
    public static void drag(double x,double y){CarSnapshot car=CARS.get(targetKey);if(dragAxis<0||car==null||selected<0||selected>=LIGHTS.size())return;Vector3f ray=ray(x,y);if(ray==null)return;class_243 eye=orbitEye();Vector3f cameraPosition=new Vector3f((float)eye.field_1352,(float)eye.field_1351,(float)eye.field_1350);Vector3f origin=world(car.pose,dragOrigin[0],dragOrigin[1],dragOrigin[2]);float[] hit=closest(cameraPosition,ray,origin,axisDirection(car.pose,dragAxis));if(hit==null)return;EditableLight light=LIGHTS.get(selected);System.arraycopy(dragOrigin,0,light.position,0,3);light.position[dragAxis]=Math.round((dragOrigin[dragAxis]+hit[1]-dragStart)*100F)/100F;changed();}
    /**
     * Ends the drag and leaves the lamp where it was last moved.
     */
    public static void release(){dragAxis=-1;}
    // closest(): nearest points between the pick ray and an axis line, both directions unit length; returns {rayT, axisT, gap}.
    private static Vector3f orbitCentre(){CarSnapshot car=CARS.get(targetKey);return car==null?new Vector3f():world(car.pose,orbitTarget[0],orbitTarget[1],orbitTarget[2]);}private static float[] forward(){double yaw=Math.toRadians(orbitYaw),pitch=Math.toRadians(orbitPitch);return new float[]{(float)(-Math.sin(yaw)*Math.cos(pitch)),(float)-Math.sin(pitch),(float)(Math.cos(yaw)*Math.cos(pitch))};}private static Vector3f ray(double x,double y){Matrix4f inverse=VehicleLightRenderer.projection().mul(VehicleLightRenderer.view()).invert();Vector4f near=inverse.transform(new Vector4f((float)x,(float)y,-1,1)),far=inverse.transform(new Vector4f((float)x,(float)y,1,1));if(Math.abs(near.w)<1e-9F||Math.abs(far.w)<1e-9F)return null;Vector3f start=new Vector3f(near.x/near.w,near.y/near.w,near.z/near.w),end=new Vector3f(far.x/far.w,far.y/far.w,far.z/far.w).sub(start);return end.lengthSquared()<1e-12F?null:end.normalize();}private static float[] closest(Vector3f rayOrigin,Vector3f rayDirection,Vector3f axisOrigin,Vector3f axisDirection){Vector3f delta=new Vector3f(rayOrigin).sub(axisOrigin);float b=rayDirection.dot(axisDirection),d=rayDirection.dot(delta),e=axisDirection.dot(delta),denominator=1F-b*b;if(Math.abs(denominator)<1e-6F)return null;float rayT=(b*e-d)/denominator,axisT=(e-b*d)/denominator;Vector3f rayPoint=new Vector3f(rayDirection).mul(rayT).add(rayOrigin),axisPoint=new Vector3f(axisDirection).mul(axisT).add(axisOrigin);return new float[]{rayT,axisT,rayPoint.distance(axisPoint)};}private static Vector3f axisDirection(Matrix4f pose,int axis){return direction(pose,axis==0?1:0,axis==1?1:0,axis==2?1:0).normalize();}

    /**
     * Runs each lamp through toJson() and readLight(), so the preview holds the same rounded
     * values that save() writes. A mirrored lamp adds a second light with x and axis x negated: x
     * 0.8 and axis x 0.2 give -0.8 and -0.2.
     */
    public static void changed() {
        List<VehicleLightRegistry.Light> list = new ArrayList<>();
        for (EditableLight light : LIGHTS) {
            VehicleLightRegistry.Light normal = VehicleLightRegistry.readLight(light.toJson());
            list.add(normal);
            if (light.mirrorX) list.add(new VehicleLightRegistry.Light(normal.type(), normal.rgb(), normal.brightness(), -normal.x(),
                    normal.y(), normal.z(), -normal.axisX(), normal.axisY(), normal.axisZ(), normal.flareWidth(), normal.flareHeight(),
                    normal.beamDiameter(), normal.beamLength(), normal.blinkOnMillis(), normal.blinkOffMillis()));
        }
        preview = List.copyOf(list);
    }

    public static void save() throws IOException {
        // Writes every current lamp under the targeted resource id, with no reload here.
        VehicleLightOverrides.save(resourceId, toJson());
    }

    /**
     * The override is removed and the renderer reloaded before registry lights are read again. If
     * the target snapshot has been evicted, the list stays empty and preview stays null.
     */
    public static void resetToAutomatic() throws IOException {
        VehicleLightOverrides.remove(resourceId);
        VehicleLightRenderer.reload();
        CarSnapshot car = CARS.get(targetKey);
        LIGHTS.clear();
        selected = -1;
        preview = null;
        if (car != null) seedFrom(car.resourceId, VehicleLightRegistry.lightsFor(car.resourceId));
    }

    public static Path export() throws IOException {
        // Saves first, so the export includes the unsaved edits.
        save();
        return VehicleLightOverrides.export();
    }

    public static void add() {
        // Duplicates the selected lamp (with copy() rounding), or else adds a default headlight at
        // (0, 1.2, 10) facing +z. The new lamp becomes selected.
        EditableLight light = selected >= 0 ? LIGHTS.get(selected).copy() : new EditableLight();
        LIGHTS.add(light);
        selected = LIGHTS.size() - 1;
        changed();
    }

    public static void remove(int index) {
        if (index < 0 || index >= LIGHTS.size()) return;
        LIGHTS.remove(index);
        // Lamps before the selection shift the selected index down by one.
        if (index < selected) selected--;
        // Removing the selected lamp keeps its index, so selection moves to the following lamp, or
        // to the new last one. It becomes -1 when the list empties.
        selected = Math.min(selected, LIGHTS.size() - 1);
        changed();
    }

    /**
     * Each lamp, and its mirrored copy, is drawn as a camera-facing square plus a half-unit bar
     * along its axis with alpha 0xC0. The selected lamp adds three coloured axis handles, and the
     * dragged one is drawn thicker.
     */
    public static void render(class_4587 poseStack, class_4597.class_4598 buffers, class_243 camera) {
        if (!active) return;
        CarSnapshot car = CARS.get(targetKey);
        if (car == null) return;
        Matrix4f view = MatrixCompat.pose(poseStack);
        class_4588 consumer = buffers.method_23000(VehicleLightRenderType.editor());
        Vector3f eye = new Vector3f((float) camera.field_1352, (float) camera.field_1351, (float) camera.field_1350);
        for (int i = 0; i < LIGHTS.size(); i++) {
            EditableLight light = LIGHTS.get(i);
            boolean chosen = i == selected;
            int rgb = 0xFF000000 | light.rgb();
            for (float sign : light.mirrorX ? new float[]{1, -1} : new float[]{1}) {
                Vector3f position = world(car.pose, light.position[0] * sign, light.position[1], light.position[2]);
                Vector3f axis = direction(car.pose, light.axis[0] * sign, light.axis[1], light.axis[2]);
                // Only the unmirrored copy gets the highlight and handles, because dragging edits
                // only the stored position.
                square(consumer, view, camera, position, eye, chosen && sign > 0 ? 0.14400001F : 0.09F, chosen && sign > 0 ? 0xFFFFE040 : rgb);
                bar(consumer, view, camera, position, new Vector3f(position).add(new Vector3f(axis).normalize().mul(0.5F)), eye, 0.015000001F, (rgb & 0x00FF_FFFF) | 0xC000_0000);
                if (chosen && sign > 0) {
                    for (int axisIndex = 0; axisIndex < 3; axisIndex++) {
                        Vector3f tip = new Vector3f(position).add(axisDirection(car.pose, axisIndex).mul(AXIS_LENGTH));
                        bar(consumer, view, camera, position, tip, eye, axisIndex == dragAxis ? 0.044999998F : 0.030000001F, AXIS_COLORS[axisIndex]);
                        square(consumer, view, camera, tip, eye, 0.063F, AXIS_COLORS[axisIndex]);
                    }
                }
            }
        }
        buffers.method_22994(VehicleLightRenderType.editor());
    }

    /**
     * Half-width is at least 1, and height starts at 0..4 before the body boxes widen the bounds.
     * For example, length 20 and width 1.5 give x ±1 and z ±10. Saved overrides win over the
     * snapshot's lights.
     */
    private static void target(CarSnapshot car) {
        targetKey = key(car.vehicleId, car.car);
        resourceId = car.resourceId;
        focusCar();
        BODY.clear();
        BODY.addAll(ModelLampFinder.bodyBoxes(car.resource, car.car, car.carCount));
        float halfLength = (float) car.resource.getLength() / 2F;
        float halfWidth = (float) Math.max(1D, car.resource.getWidth() / 2D);
        BOUNDS[0] = -halfWidth; BOUNDS[1] = halfWidth; BOUNDS[2] = 0F; BOUNDS[3] = 4F; BOUNDS[4] = -halfLength; BOUNDS[5] = halfLength;
        for (float[] box : BODY) {
            BOUNDS[0] = Math.min(BOUNDS[0], box[0]); BOUNDS[1] = Math.max(BOUNDS[1], box[1]);
            BOUNDS[2] = Math.min(BOUNDS[2], box[2]); BOUNDS[3] = Math.max(BOUNDS[3], box[3]);
            BOUNDS[4] = Math.min(BOUNDS[4], box[4]); BOUNDS[5] = Math.max(BOUNDS[5], box[5]);
        }
        LIGHTS.clear();
        selected = -1;
        JsonArray raw = VehicleLightOverrides.rawFor(resourceId);
        if (raw != null) {
            // Elements that are not objects are skipped. changed() runs even when the array is
            // empty, giving an empty preview.
            for (JsonElement element : raw) if (element.isJsonObject()) LIGHTS.add(EditableLight.fromJson(element.getAsJsonObject()));
            changed();
        } else seedFrom(resourceId, car.lights);
    }

    private static void seedFrom(String resource, List<VehicleLightRegistry.Light> source) {
        LIGHTS.clear();
        // Each source light becomes one unmirrored editable lamp.
        if (source != null) for (VehicleLightRegistry.Light light : source) LIGHTS.add(EditableLight.from(light, false));
        changed();
    }

    private static JsonArray toJson() {
        JsonArray array = new JsonArray();
        for (EditableLight light : LIGHTS) array.add(light.toJson());
        return array;
    }

    private static List<CarSnapshot> sortedCars(class_243 camera, long preferredVehicle) {
        List<CarSnapshot> list = new ArrayList<>();
        // Only snapshots within STALE_FRAMES are candidates.
        for (CarSnapshot car : CARS.values()) if (frame - car.frame <= STALE_FRAMES) list.add(car);
        Vector3f eye = new Vector3f((float) camera.field_1352, (float) camera.field_1351, (float) camera.field_1350);
        // A nonzero preferred vehicle sorts first, then cars are ordered by squared distance from
        // the camera to the pose translation.
        list.sort(Comparator.<CarSnapshot>comparingInt(car -> preferredVehicle != 0 && car.vehicleId == preferredVehicle ? 0 : 1).thenComparingDouble(car -> car.pose.getTranslation(new Vector3f()).distanceSquared(eye)));
        return list;
    }

    private static Vector3f world(Matrix4f pose, float x, float y, float z) {
        // Lamp coordinates go through lampToCar() and then the full pose. direction() below drops
        // the translation.
        return pose.transformPosition(VehicleLightRenderer.lampToCar(x, y, z));
    }

    private static Vector3f direction(Matrix4f pose, float x, float y, float z) {
        return pose.transformDirection(VehicleLightRenderer.lampToCar(x, y, z));
    }

    private static void square(class_4588 consumer, Matrix4f view, class_243 camera, Vector3f position, Vector3f eye, float size, int argb) {
        // Builds a billboard basis facing the eye. The reference up switches to x when the view is
        // nearly vertical, so the cross product stays nonzero. size is a half-extent, so each side
        // is 2 × size.
        Vector3f toEye = new Vector3f(eye).sub(position).normalize();
        Vector3f up = Math.abs(toEye.y) > 0.9F ? new Vector3f(1, 0, 0) : new Vector3f(0, 1, 0);
        Vector3f right = new Vector3f(up).cross(toEye).normalize().mul(size);
        Vector3f top = new Vector3f(toEye).cross(right).normalize().mul(size);
        quad(consumer, view, camera, new Vector3f(position).sub(right).add(top), new Vector3f(position).add(right).add(top),
                new Vector3f(position).add(right).sub(top), new Vector3f(position).sub(right).sub(top), argb);
    }

    private static void bar(class_4588 consumer, Matrix4f view, class_243 camera, Vector3f start, Vector3f end, Vector3f eye, float thickness, int argb) {
        // The side vector is axis × toEye, so the strip faces the viewer. Nothing is drawn for a
        // zero-length bar or one seen exactly end-on.
        Vector3f axis = new Vector3f(end).sub(start);
        if (axis.lengthSquared() < 1.0e-8F) return;
        Vector3f toEye = new Vector3f(eye).sub(start);
        Vector3f side = new Vector3f(axis).cross(toEye);
        if (side.lengthSquared() < 1.0e-8F) return;
        side.normalize().mul(thickness);
        quad(consumer, view, camera, new Vector3f(start).add(side), new Vector3f(end).add(side), new Vector3f(end).sub(side), new Vector3f(start).sub(side), argb);
    }

    private static void quad(class_4588 consumer, Matrix4f view, class_243 camera, Vector3f a, Vector3f b, Vector3f c, Vector3f d, int argb) {
        // Vertices are emitted relative to the camera position. The ARGB value is unpacked with an
        // unsigned shift for alpha.
        for (Vector3f point : new Vector3f[]{a, b, c, d}) VertexCompat.of(consumer).vertex(view, (float) (point.x - camera.field_1352), (float) (point.y - camera.field_1351), (float) (point.z - camera.field_1350)).color((argb >> 16) & 255, (argb >> 8) & 255, argb & 255, (argb >>> 24) & 255).endVertex();
    }

    // Packs vehicle id and car index into one map key.
    private static long key(long vehicleId, int car) {
        // Keys stay distinct only while car is in 0..63. Vehicle 5, car 2 gives 322.
        return vehicleId * 64L + car;
    }

    /**
     * Holds a copied pose and the frame it was recorded in, which the freshness and eviction
     * checks compare against.
     */
    private record CarSnapshot(long vehicleId, int car, int carCount, VehicleResource resource, String resourceId,
                               Matrix4f pose, List<VehicleLightRegistry.Light> lights, long frame) {
    }
}
