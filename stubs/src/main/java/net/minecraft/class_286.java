// Stand-in for the game's BufferUploader (class_286): "draws" a finished mesh; there is no GPU, so it only counts.
package net.minecraft;

public final class class_286 {
	/** Stand-in only: meshes drawn so far. */
	public static int drawn;

	public static void method_43433(class_9801 mesh) {
		drawn++;
		mesh.close();
	}
}
