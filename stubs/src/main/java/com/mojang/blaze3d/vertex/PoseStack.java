// Stand-in for the game's PoseStack under its Mojang name, as Forge code names it: the same class as the intermediary
// class_4587, which implements it.
package com.mojang.blaze3d.vertex;

public interface PoseStack {
}
