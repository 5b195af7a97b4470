/*
 * Offers the Edit Config command in two forms: the global form opens the user's Git config, and
 * the local form opens the config of the current or selected repository. accepts decides whether
 * the command is enabled. perform takes the path from the PathProvider and hands a
 * ConfigEditOperation to the window's operation runner. For the local form, perform and
 * resolveConfig count on accepts having found either a repository state or a first selection.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Edit Config... command.
 */
public final class ConfigEditAction extends RepositoryAction {

	private final Preferences settings;
	private final RepositoryWindowHandler handler;
	private final PathProvider pathSource;
	/**
	 * True for the global form; this flag chooses the enabling rule and whether a repository state
	 * is passed to the operation.
	 */
	private final boolean global;

	public static RepositoryAction createLocal(Preferences settings, PathProvider pathSource, RepositoryWindowHandler handler, ActionSupport dialogFactory) {
		return new ConfigEditAction(false, settings, pathSource, handler, dialogFactory);
	}

	public static RepositoryAction createGlobal(Preferences settings, PathProvider pathSource, RepositoryWindowHandler handler, ActionSupport dialogFactory) {
		return new ConfigEditAction(true, settings, pathSource, handler, dialogFactory);
	}

	private ConfigEditAction(boolean global, Preferences settings, PathProvider pathSource, RepositoryWindowHandler handler, ActionSupport dialogFactory) {
		super(dialogFactory);

		this.settings = settings;
		this.global = global;
		this.handler = handler;
		this.pathSource = pathSource;
	}

	@Override
	public boolean accepts(@NotNull ActionState state) {
		if (global) {
			// global config is always available
			return true;
		}

		if (state.getRepositoryState() != null) {
			// available when concrete config is available
			return true;
		}

		// Without a current repository state, only the first selected repository decides, and only
		// when its root reports itself configurable.
		final SelectedRepository dependant = state.getSelection().getFirst();
		if (dependant == null) {
			return false;
		}

		return dependant.getRoot().getInfo().isConfigurable();
	}

	@Override
	public void perform(@NotNull ActionState state) {
		final Path file = pathSource.getPath();
		// With no path from the provider, nothing is run.
		if (file == null) {
			return;
		}

		if (global) {
			// A null state makes the operation edit the global config file instead of a
			// repository's.
			window.getOperationRunner().run(new ConfigEditOperation(null, file, settings, handler));
			return;
		}

		final RepoState config = resolveConfig(state);
		// Only repositories of kind NORMAL get their config edited; any other kind returns without
		// running anything.
		if (config.getKind() != RepositoryKind.NORMAL) {
			return;
		}
		window.getOperationRunner().run(new ConfigEditOperation(config, file, settings, handler));
	}

	private RepoState resolveConfig(@NotNull ActionState state) {
		// The current repository state wins over the selection, in the same order that accepts
		// checks them.
		RepoState config = state.getRepositoryState();
		if (config == null) {
			final SelectedRepository dependant = state.getSelection().getFirst();
			config = ((SelectedRepository) Check.notNull(dependant)).getState();
		}
		return config;
	}
}
