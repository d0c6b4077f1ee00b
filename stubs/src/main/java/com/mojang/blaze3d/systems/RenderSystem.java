// Stand-in for the game's RenderSystem (com.mojang.blaze3d.systems): the render-state calls. There is no GPU: the state
// is kept in fields (readable by tests) and render calls queued from other threads run on the next replayQueue().
package com.mojang.blaze3d.systems;

import net.minecraft.class_2960;
import net.minecraft.class_5944;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Supplier;

public final class RenderSystem {
	private static final Queue<Runnable> QUEUE = new ConcurrentLinkedQueue<>();
	private static volatile Thread renderThread;
	public static boolean blend, depthTest, cull = true, depthMask = true, scissor;
	public static int depthFunc = 515;
	public static float lineWidth = 1;
	public static class_5944 shader;
	public static final class_2960[] shaderTextures = new class_2960[12];
	private static final org.joml.Matrix4f projectionMatrix = new org.joml.Matrix4f();

	private RenderSystem() {
	}

	/** Stand-in only: the calling thread becomes the render thread. */
	public static void initRenderThread() {
		renderThread = Thread.currentThread();
	}

	public static boolean isOnRenderThread() {
		return renderThread == null || Thread.currentThread() == renderThread;
	}

	/** The projection of the frame being drawn (identity: the stand-in's level render sets none). */
	public static org.joml.Matrix4f getProjectionMatrix() {
		return projectionMatrix;
	}

	public static void recordRenderCall(Runnable call) {
		QUEUE.add(call);
	}

	/** Runs the queued render calls (the game does this once per frame on the render thread). */
	public static void replayQueue() {
		for (Runnable call; (call = QUEUE.poll()) != null; ) {
			call.run();
		}
	}

	public static void setShader(Supplier<class_5944> supplier) {
		shader = supplier.get();
	}

	public static void setShaderTexture(int unit, class_2960 texture) {
		shaderTextures[unit] = texture;
	}

	public static void enableBlend() {
		blend = true;
	}

	public static void disableBlend() {
		blend = false;
	}

	public static void defaultBlendFunc() {
	}

	public static void enableDepthTest() {
		depthTest = true;
	}

	public static void disableDepthTest() {
		depthTest = false;
	}

	public static void depthMask(boolean mask) {
		depthMask = mask;
	}

	public static void depthFunc(int func) {
		depthFunc = func;
	}

	public static void enableCull() {
		cull = true;
	}

	public static void disableCull() {
		cull = false;
	}

	/** The clip rectangle in window pixels, while scissor is on. */
	public static final int[] scissorBox = new int[4];

	public static void enableScissor(int x, int y, int width, int height) {
		scissor = true;
		scissorBox[0] = x;
		scissorBox[1] = y;
		scissorBox[2] = width;
		scissorBox[3] = height;
	}

	public static void disableScissor() {
		scissor = false;
	}

	public static void lineWidth(float width) {
		lineWidth = width;
	}
}
