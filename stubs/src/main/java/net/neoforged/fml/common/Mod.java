// Stand-in for NeoForge's @Mod: marks the class that the loader builds for a mod id of neoforge.mods.toml (its
// constructor may take the mod's event bus).
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {
	String value();
}
