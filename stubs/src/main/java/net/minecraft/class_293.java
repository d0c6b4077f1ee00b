// Stand-in for the game's VertexFormat (class_293): a named list of vertex elements, and its draw modes.
package net.minecraft;

import java.util.List;

public class class_293 {
	private final String name;
	private final List<String> elements;

	public class_293(String name, List<String> elements) {
		this.name = name;
		this.elements = elements;
	}

	public List<String> method_57833() {
		return elements;
	}

	@Override
	public String toString() {
		return name;
	}

	public enum class_5596 {
		field_27377(2), field_29344(2), field_27378(3), field_27379(4), field_27380(3), field_27381(3), field_27382(1);
		public final int field_27385;

		class_5596(int vertexCount) {
			this.field_27385 = vertexCount;
		}
	}
}
