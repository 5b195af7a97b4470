package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The window's context that the investigate commands of the menu, the views and the toolbar share.
 */
final class InvestigateModel {
	@NotNull
	private final ServiceContext context;

	InvestigateModel(@NotNull ServiceContext context) {
		this.context = context;
	}

	@NotNull
	ServiceContext getContext() {
		return context;
	}
}
