package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An action on the repository and the selection of a window: it applies where the repository's
 * state allows it and the selection fits it.
 */
public abstract class RepositoryAction extends CheckableAction {
	protected final ActionContext uiContext;
	protected final ServiceContext actionContext;
	@Nullable
	private final GitRepository2 repository;
	protected final ActionSupport window;

	protected RepositoryAction(@NotNull ActionContext uiContext, @NotNull ServiceContext serviceContext) {
		this.uiContext = uiContext;
		this.actionContext = serviceContext;
		this.repository = null;
		this.window = null;
	}

	/**
	 * An action of a window, on the repositories its state names.
	 */
	protected RepositoryAction(@NotNull ActionSupport window) {
		this.uiContext = null;
		this.actionContext = null;
		this.repository = null;
		this.window = window;
	}

	/**
	 * A command on the repository itself, which no window offers.
	 */
	protected RepositoryAction(@NotNull GitRepository2 repository) {
		this.uiContext = null;
		this.actionContext = null;
		this.repository = repository;
		this.window = null;
	}

	@NotNull
	public GitRepository2 getRepository() {
		return Check.notNull(repository);
	}

	protected boolean isApplicable(@NotNull ActionContext uiContext) {
		return false;
	}

	protected boolean isApplicableWithSelection(@NotNull ActionContext uiContext) {
		return false;
	}

	protected void perform(@NotNull ActionContext uiContext) {
	}

	/**
	 * Whether the action applies to the window's state.
	 */
	public boolean accepts(@NotNull ActionState state) {
		return false;
	}

	public void perform(@NotNull ActionState state) {
	}

	@Override
	protected boolean computeSelected() {
		return isApplicable(uiContext) && isApplicableWithSelection(uiContext);
	}

	@Override
	protected void onToggle() {
		refresh();
		if (isEnabled()) {
			perform(uiContext);
		}
	}
}
