package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Offers a context action on the repository of a request: it accepts the repository where the action
 * is enabled for it, and performs the action there.
 */
class ContextActionCommand extends ConfirmAction {
	@NotNull
	private final ContextAction action;

	ContextActionCommand(@NotNull ContextAction action, @NotNull ServiceContext context) {
		super(context);
		this.action = action;
	}

	@Override
	protected boolean accepts(@NotNull ActionRequest request) {
		return request.getState() != null && action.isEnabled(contextOf(request));
	}

	@Override
	protected void perform(@NotNull ActionRequest request) {
		action.perform(contextOf(request));
	}

	@NotNull
	private static ActionContext contextOf(@NotNull ActionRequest request) {
		final ActionContext context = new ActionContext();
		context.setRepoState(request.getState());
		context.setSelection(request.getCommits());
		final StashEntry stash = request.getStash();
		context.setStashSelection(new StashSelection(stash != null ? List.of(stash) : List.of(), false));
		return context;
	}
}
