// Stand-in for the host rail mod's SavedRailScreenBase: the screen of one platform or siding (savedRailBase) with its
// name as the title, opened from the dashboard, which it goes back to when closed.
package org.mtr.screen;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import org.mtr.core.data.AreaBase;
import org.mtr.core.data.SavedRailBase;

public abstract class SavedRailScreenBase<T extends SavedRailBase<T, U>, U extends AreaBase<U, T>> extends class_437 {
	protected final T savedRailBase;
	private final class_437 previousScreen;

	protected SavedRailScreenBase(T savedRailBase, class_437 previousScreen) {
		super(class_2561.method_43470(savedRailBase.getName()));
		this.savedRailBase = savedRailBase;
		this.previousScreen = previousScreen;
	}

	@Override
	public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
		super.method_25394(graphics, mouseX, mouseY, delta);
		graphics.method_27534(field_22793, field_22785, field_22789 / 2, 6, 0xFFFFFFFF);
	}

	@Override
	public void method_25419() {
		field_22787.method_1507(previousScreen);
	}
}
