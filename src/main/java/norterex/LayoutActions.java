package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The commands that save the window's layout of views and load a saved one, by the window's own actions.
 */
final class LayoutActions {
	private LayoutActions() {
	}

	@NotNull
	static Command createSave(@NotNull ActionContext applyContext, @NotNull ServiceContext mainContext) {
		return new SaveLayoutMenuCommand(applyContext, mainContext);
	}

	@NotNull
	static Command createLoad(@NotNull ActionContext applyContext, @NotNull ServiceContext mainContext) {
		return new LoadLayoutMenuCommand(applyContext, mainContext);
	}
}
