/*
 * At the head of two part-processing lambdas in processModel, the legacy part is inspected: its
 * stage is mapped to a render stage or flagged for dropping, and its render_condition is
 * normalised in place. The size of outputParts at that moment is saved in a per-thread array. At
 * the lambda's return, that saved size marks where this part's converted entries begin. Those
 * trailing entries are then removed or annotated. The HEAD handler must run before the RETURN
 * handler on the same thread, and both clear the thread-local.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.RTE;

import java.util.Locale;

import org.mtr.legacy.resource.LegacyVehicleResource;
import org.mtr.libraries.com.google.gson.JsonArray;
import org.mtr.libraries.com.google.gson.JsonElement;
import org.mtr.libraries.com.google.gson.JsonObject;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Normalises legacy part data while {@link LegacyVehicleResource} converts model parts.
 *
 * <ul>
 *   <li>Legacy {@code stage} values are mapped to render stages; parts with an
 *       unsupported stage are removed from the converted output.</li>
 *   <li>Legacy {@code render_condition} values such as {@code DOOR_OPEN} are
 *       rewritten to their {@code DOORS_*} form and kept on each converted part
 *       as {@code rteLegacyRenderCondition}.</li>
 *   <li>Side-specific closed-door conditions set the converted part's
 *       {@code condition} to {@code NORMAL}.</li>
 * </ul>
 */
@Mixin(value = LegacyVehicleResource.class, remap = false)
public class LegacyPlugDoorFixMixin {

	/**
	 * JVM descriptor of the targeted lambdas: eleven parameters and a void return, in the same
	 * order as the handler parameters below; the numbered notes give parameter positions.
	 */
	@Unique
	private static final String PART_LAMBDA_DESCRIPTOR =
			"(Ljava/lang/String;"                           // 0: whitelistedCars
			+ "Ljava/lang/String;"                          // 1: blacklistedCars
			+ "I"
			+ "I"
			+ "Lorg/mtr/libraries/com/google/gson/JsonArray;" // 4: outputParts
			+ "Ljava/lang/String;"
			+ "D"
			+ "Z"
			+ "Z"
			+ "Lorg/mtr/libraries/com/google/gson/JsonArray;"
			+ "Lorg/mtr/libraries/com/google/gson/JsonElement;" // 10: partElement
			+ ")V";

	/**
	 * Lambda names are combined with the shared descriptor; with require = 0, a missing target
	 * leaves the injection unapplied instead of failing.
	 */
	@Unique
	private static final String PART_LAMBDA_0 = "lambda$processModel$0" + PART_LAMBDA_DESCRIPTOR;

	@Unique
	private static final String PART_LAMBDA_4 = "lambda$processModel$4" + PART_LAMBDA_DESCRIPTOR;

	/**
	 * Layout: [0] Integer outputParts size at HEAD, [1] render stage String, [2] normalised
	 * condition String, [3] Boolean drop flag.
	 */
	@Unique
	private static final ThreadLocal<Object[]> RTE_PART_STATE = new ThreadLocal<>();

	@Inject(method = {PART_LAMBDA_0, PART_LAMBDA_4}, at = @At("HEAD"), require = 0)
	private void rte$normaliseDoorCondition(
			String whitelistedCars,
			String blacklistedCars,
			int leftIndex,
			int rightIndex,
			JsonArray outputParts,
			String name,
			double posX,
			boolean countOffsetLeft,
			boolean countOffsetRight,
			JsonArray vertexTextureIndices,
			JsonElement partElement,
			CallbackInfo ci
	) {
		// Clears leftover state first, so an early return below leaves nothing for the RETURN
		// handler, which then exits on null.
		RTE_PART_STATE.remove();
		try {
			if (partElement == null || !partElement.isJsonObject()) {
				return;
			}

			final JsonObject part = partElement.getAsJsonObject();
			String rteRenderStage = "";
			boolean drop = false;

			// A missing or non-primitive stage leaves the render stage empty and drop false. For
			// example, "lights" upper-cases to LIGHTS and becomes LIGHT, while an unlisted value
			// such as "FOO" sets drop.
			if (part.has("stage") && part.get("stage").isJsonPrimitive()) {
				final String stage = part.get("stage").getAsString().toUpperCase(Locale.ROOT);
				switch (stage) {
					case "LIGHTS":
						rteRenderStage = "LIGHT";
						break;
					case "ALWAYS_ON_LIGHTS":
						rteRenderStage = "ALWAYS_ON_LIGHT";
						break;
					case "INTERIOR":
					case "INTERIOR_TRANSLUCENT":
					case "EXTERIOR":
						rteRenderStage = stage;
						break;
					default:
						drop = true;
						break;
				}
			}

			String legacyCondition = "";
			// Example: "door_left_closed" upper-cases to DOOR_LEFT_CLOSED and maps to
			// DOORS_LEFT_CLOSED. Unlisted values are kept, but upper-cased.
			if (part.has("render_condition") && part.get("render_condition").isJsonPrimitive()) {
				final String raw = part.get("render_condition").getAsString();
				final String upper = raw.toUpperCase(Locale.ROOT);
				final String normalised = switch (upper) {
					case "DOOR_OPEN" -> "DOORS_OPEN";
					case "DOOR_LEFT_OPEN" -> "DOORS_LEFT_OPEN";
					case "DOOR_RIGHT_OPEN" -> "DOORS_RIGHT_OPEN";
					case "DOOR_CLOSED" -> "DOORS_CLOSED";
					case "DOOR_LEFT_CLOSED" -> "DOORS_LEFT_CLOSED";
					case "DOOR_RIGHT_CLOSED" -> "DOORS_RIGHT_CLOSED";
					default -> upper;
				};
				legacyCondition = normalised;
				// Writes back whenever the value differs from the raw text, so a change of case
				// alone also updates the part.
				if (!normalised.equals(raw)) {
					part.addProperty("render_condition", normalised);
				}
			}

			// Remember where this part's converted output begins so RETURN can post-process it
			RTE_PART_STATE.set(new Object[]{
					outputParts == null ? 0 : outputParts.size(),
					rteRenderStage,
					legacyCondition,
					drop
			});
		} catch (Throwable t) {
			// Failures are logged and swallowed; if no state was set, the RETURN handler does
			// nothing.
			RTE.LOGGER.warn("[LegacyDoorCondition] normalisation failed", t);
		}
	}

	@Inject(method = {PART_LAMBDA_0, PART_LAMBDA_4}, at = @At("RETURN"), require = 0)
	private void rte$retainLegacyDoorMetadata(
			String whitelistedCars,
			String blacklistedCars,
			int leftIndex,
			int rightIndex,
			JsonArray outputParts,
			String name,
			double posX,
			boolean countOffsetLeft,
			boolean countOffsetRight,
			JsonArray vertexTextureIndices,
			JsonElement partElement,
			CallbackInfo ci
	) {
		// State is read and cleared together so it cannot leak into the next part's call on this
		// thread.
		Object[] state = RTE_PART_STATE.get();
		RTE_PART_STATE.remove();
		if (state == null || outputParts == null) {
			return;
		}

		// The saved size is the index of this part's first converted entry.
		final int start = Math.max(0, (Integer) state[0]);
		final boolean drop = (Boolean) state[3];
		if (drop) {
			// Removes entries from the end back to start, so indexes not yet visited stay valid.
			for (int i = outputParts.size() - 1; i >= start; i--) {
				outputParts.remove(i);
			}
			return;
		}

		final String renderStage = (String) state[1];
		final String condition = (String) state[2];
		// Only DOORS_LEFT_CLOSED and DOORS_RIGHT_CLOSED set condition NORMAL; DOORS_CLOSED is not
		// side-aware and leaves condition unchanged.
		final boolean sideAware = condition.contains("LEFT") || condition.contains("RIGHT");
		for (int i = start; i < outputParts.size(); i++) {
			// Non-object entries appended by the lambda are left untouched.
			if (!outputParts.get(i).isJsonObject()) {
				continue;
			}
			final JsonObject converted = outputParts.get(i).getAsJsonObject();
			if (!renderStage.isEmpty()) {
				converted.addProperty("renderStage", renderStage);
			}
			if (!condition.isEmpty()) {
				converted.addProperty("rteLegacyRenderCondition", condition);
				if (sideAware && condition.endsWith("_CLOSED")) {
					converted.addProperty("condition", "NORMAL");
				}
			}
		}
	}

}
