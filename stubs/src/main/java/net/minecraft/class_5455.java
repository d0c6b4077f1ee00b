// Stand-in for the game's RegistryAccess / DynamicRegistryManager (class_5455): the registries a level holds; here the
// global ones (field_40585 = EMPTY, the fallback without a level).
package net.minecraft;

public interface class_5455 extends class_7225.class_7874 {
	class_5455 field_40585 = new class_5455() {
	};
}
