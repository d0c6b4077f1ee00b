// Stand-in for the game's Pack / ResourcePackProfile (class_3288): one pack on offer, made from its info, the factory
// that opens it and the metadata read from it.
package net.minecraft;

public class class_3288 {
	private final class_9224 field_49037;
	private final class_7680 field_14273;
	private final class_3272 metadata;
	private final class_9225 position;
	/** The resource pack format of the game version the stand-in claims (1.21.1). */
	private static final int CURRENT_FORMAT = 34;
	private final class_3281 compatibility;

	private class_3288(class_9224 info, class_7680 factory, class_3272 metadata, class_9225 position) {
		field_49037 = info;
		field_14273 = factory;
		this.metadata = metadata;
		this.position = position;
		compatibility = class_3281.method_14436(new class_6497<>(metadata.format(), metadata.format()), CURRENT_FORMAT);
	}

	/** getId */
	public String method_14463() {
		return field_49037.id();
	}

	/** getCompatibility: from the pack format its pack.mcmeta declares. */
	public class_3281 method_14460() {
		return compatibility;
	}

	/** isRequired */
	public boolean method_14464() {
		return position.required();
	}

	/** createResourcePack: opens the pack. */
	public class_3262 method_14458() {
		return field_14273.method_52425(field_49037, new class_7679());
	}

	/** readMetaAndCreate: opens the pack once to read its "pack" section; null (logged) when that fails or is missing. */
	public static class_3288 method_45275(class_9224 info, class_7680 factory, class_3264 type, class_9225 position) {
		try (class_3262 pack = factory.method_52424(info)) {
			final class_3272 metadata = pack.method_14407(class_3272.field_14202);
			if (metadata != null) {
				return new class_3288(info, factory, metadata, position);
			}
			System.err.println("[standin] missing metadata in pack " + info.id());
		} catch (Exception e) {
			System.err.println("[standin] failed to read pack " + info.id() + ": " + e);
		}
		return null;
	}

	/** ResourcesSupplier / PackFactory: opens the pack. */
	public interface class_7680 {
		/** openPrimary */
		class_3262 method_52424(class_9224 info);

		/** openFull */
		class_3262 method_52425(class_9224 info, class_7679 metadata);
	}

	/** Metadata: what the pack list knows of a pack. */
	public static final class class_7679 {
	}

	/** Position / InsertionPosition */
	public enum class_3289 {
		field_14281
	}
}
