// Stand-in for the game's ClientInformation (class_8791): a client's settings; nothing of it is read here.
package net.minecraft;

public record class_8791() {
	public static class_8791 method_53821() {
		return new class_8791();
	}
}
