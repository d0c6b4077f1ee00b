// Stand-in for Architectury's Env: the physical side the code runs on.
package dev.architectury.utils;

public enum Env {
	CLIENT, SERVER
}
