package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows a diff tool by its name.
 */
final class DiffToolLabelProvider extends ListLabelProvider {
	DiffToolLabelProvider() {
		super("");
	}

	@Override
	public String getText(@NotNull Object object) {
		return ((DiffTool) object).getName();
	}
}
