// Stand-in for authlib's MinecraftSessionService: the login service (none offline).
package com.mojang.authlib.minecraft;

public interface MinecraftSessionService {
}
