package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The Log's menus, built from the program's actions, and the status of the repositories.
 */
public final class DefaultRepositoryViews implements RepositoryViews {
	@NotNull
	private final LogMenuBuilder logMenuBuilder;
	@NotNull
	private final StatusProvider statusProvider;

	public DefaultRepositoryViews(@NotNull ActionContext actionContext, @NotNull StatusProvider statusProvider) {
		this.logMenuBuilder = new LogMenuBuilder(actionContext);
		this.statusProvider = statusProvider;
	}

	@NotNull
	@Override
	public LogMenuBuilder getLogMenuBuilder() {
		return logMenuBuilder;
	}

	@NotNull
	@Override
	public StatusProvider getStatusProvider() {
		return statusProvider;
	}
}
