// Stand-in for the game's CommonListenerCookie / ClientConnectionState (class_8675): what a play connection starts with.
package net.minecraft;

public class class_8675 {
}
