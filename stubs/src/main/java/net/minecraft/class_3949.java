// Stand-in for the game's ChunkProgressListener (class_3949): told about chunk generation (the stand-in generates none).
package net.minecraft;

public interface class_3949 {
}
