package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Collects the banners shown above a form's content and builds their controls.
 */
public final class ToolbarBuilder {
	private final List<ActionBannerBase> banners = new ArrayList<>();

	@NotNull
	public <T extends ActionBannerBase> T add(@NotNull T banner) {
		banners.add(banner);
		return banner;
	}

	void build(@NotNull Composite parent) {
		for (ActionBannerBase banner : banners) {
			banner.createControl(parent);
		}
	}
}
