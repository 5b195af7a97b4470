package norterex;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An action that applies to what the action context holds: the open repository or the selected ones.
 */
public abstract class ContextAction extends CheckableAction {
	protected final ServiceContext services;
	@Nullable
	private final ActionContext context;

	protected ContextAction(@NotNull ServiceContext services) {
		this.services = services;
		this.context = null;
	}

	/**
	 * An item of the window whose context it is: it is enabled while it applies there and performs on it when chosen.
	 */
	protected ContextAction(@NotNull ActionContext context) {
		this.services = null;
		this.context = context;
	}

	/**
	 * An item that works with the services on the window's context.
	 */
	protected ContextAction(@NotNull ActionContext context, @NotNull ServiceContext services) {
		this.services = services;
		this.context = context;
	}

	protected abstract boolean isApplicable(@NotNull ActionContext context);

	/**
	 * Whether the action, where it applies, can be performed now.
	 */
	protected boolean isEnabledFor(@NotNull ActionContext context) {
		return true;
	}

	public boolean isEnabled(@NotNull ActionContext context) {
		return isApplicable(context) && isEnabledFor(context);
	}

	@Override
	public boolean isEnabled() {
		return context != null ? isEnabled(context) : super.isEnabled();
	}

	protected abstract void perform(@NotNull ActionContext context);

	/**
	 * The label of the action's context menu item for what the context holds.
	 */
	@NotNull
	protected String getLabel(@NotNull ActionContext context, @NotNull String label) {
		return label;
	}

	@Override
	protected boolean computeSelected() {
		return context != null && isEnabled(context);
	}

	@Override
	protected void onToggle() {
		refresh();
		if (context != null && isEnabled()) {
			perform(context);
		}
	}

	/**
	 * The git settings in effect for the repository, its own config file over the user's; null,
	 * after showing the error under the title, if they can't be read.
	 */
	@Nullable
	protected static EffectiveConfig loadEffectiveConfig(@NotNull Repository3 repository, @NotNull String title, @NotNull ProgressMonitor monitor) {
		final Path repositoryConfig = repository.getDirectory().resolve(".git").resolve("config");
		final Path userConfig = Paths.get(System.getProperty("user.home"), ".gitconfig");
		try {
			return new EffectiveConfig(repositoryConfig, userConfig);
		} catch (GitException e) {
			MessageDialogs.showError(title, "Failed to read the settings", String.valueOf(e.getMessage()), monitor);
			return null;
		}
	}
}
