package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A command that reads the repository open in the window, or hands it to a tool, and so applies to a read-only one
 * too.
 */
abstract class RepositoryReadingAction extends RepositoryJobAction {
	protected RepositoryReadingAction(@NotNull ServiceContext services, @NotNull String title) {
		super(services);
		setTitle(title);
	}

	protected RepositoryReadingAction(@NotNull ActionContext context, @NotNull ServiceContext services, @NotNull String title) {
		super(context, services);
		setTitle(title);
	}

	@Override
	protected boolean isApplicable(@NotNull ActionContext context) {
		return context.getRepository() != null;
	}
}
