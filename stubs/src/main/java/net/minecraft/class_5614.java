// Stand-in for the game's BlockEntityRendererProvider (class_5614): makes the renderer of a block entity type from the
// renderer context (class_5615).
package net.minecraft;

@FunctionalInterface
public interface class_5614<T extends class_2586> {
	class_827<T> method_32144(class_5615 context);

	// Stand-in for the game's BlockEntityRendererProvider.Context: what renderers are made with; the stand-in client has
	// no model parts or fonts to hand over.
	final class class_5615 {
	}
}
