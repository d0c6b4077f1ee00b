// Stand-in for DataFixerUpper's DataFixer: the game's save-format upgrader (nothing to upgrade in the stand-in).
package com.mojang.datafixers;

public interface DataFixer {
}
