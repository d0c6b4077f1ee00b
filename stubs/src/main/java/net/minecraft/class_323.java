// Stand-in for the game's ScreenManager / MonitorTracker (class_323): the monitors a window may use (none here).
package net.minecraft;

public class class_323 {
}
