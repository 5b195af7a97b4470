package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Offers to join a repository's detached HEAD: a description with a button, which runs the join in the
 * background; the join also runs when the program is idle. Once done, the completion message goes to the events.
 */
public abstract class RepoAction extends CheckableAction implements TaskFactory {
	private final Repository3 repository;
	private final ActionHost host;
	private final ActionEvents events;
	private final ActionOptions options;
	private final String completionMessage;
	@NotNull
	private JoinMode joinMode = JoinMode.MANUAL;

	/**
	 * A step of an operation, run with {@link #run(RepoContext, RepoRequest, OperationState, ClientFlags, ProtocolFlags)}; it offers no join.
	 */
	protected RepoAction() {
		this.repository = null;
		this.host = null;
		this.events = null;
		this.options = null;
		this.completionMessage = null;
	}

	protected RepoAction(@NotNull Repository3 repository, @NotNull ActionConfig config, @NotNull ActionHost host, @NotNull ActionEvents events, @NotNull ActionOptions options,
	                     @NotNull String title, @NotNull String iconName, @NotNull String completionMessage, @NotNull String id, boolean checkable) {
		super(title);
		this.repository = repository;
		this.host = host;
		this.events = events;
		this.options = options;
		this.completionMessage = completionMessage;
		setImage(Icons.forName(iconName));
		setActionId(new ActionId(id));
		setCheckable(checkable);
	}

	/**
	 * Writes what the join does to the sink; returns the label of the button that starts it.
	 */
	@NotNull
	public String describe(@NotNull OutputSink sink) {
		return describeJoin(repository, sink);
	}

	/**
	 * Joins when the program is idle, unless the repository's state forbids it.
	 */
	public void joinWhenIdle() {
		if (checkJoinAllowed(repository, null)) {
			joinMode = JoinMode.IDLE;
			host.getJobQueue().submit(this);
		}
	}

	@Override
	protected void onToggle() {
		if (checkJoinAllowed(repository, host.getDialogOwner())) {
			joinMode = JoinMode.MANUAL;
			host.getJobQueue().submit(this);
		}
	}

	@Override
	public TaskResult run(@NotNull Object clientFactory, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags, @NotNull ProgressMonitor monitor) throws GitException {
		joinDetachedAny(repository, clientFactory, options.getJoinUrl(), joinMode, clientFlags, protocolFlags);
		return progress -> events.completed(completionMessage);
	}

	/**
	 * Runs the action as a step of an operation on the repository of the context; returns whether it was done.
	 * By default, joins the repository's detached HEAD.
	 */
	public boolean run(@NotNull RepoContext environment, @NotNull RepoRequest repository, @NotNull OperationState state,
	                   @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
		if (options != null) {
			joinDetachedAny(this.repository, environment.getClientFactory(), options.getJoinUrl(), joinMode, clientFlags, protocolFlags);
		}
		return true;
	}

	/**
	 * Writes what the join does to the sink; returns the label of the button that starts it. By default, the title.
	 */
	@NotNull
	protected String describeJoin(@NotNull Repository3 repository, @NotNull OutputSink sink) {
		return getTitle();
	}

	/**
	 * Whether the join may run; by default it may.
	 */
	protected boolean checkJoinAllowed(@NotNull Repository3 repository, @Nullable ProgressMonitor monitor) {
		return true;
	}

	/**
	 * Joins the detached HEAD; by default there is nothing to join.
	 */
	protected void joinDetachedAny(@NotNull Repository3 repository, @NotNull Object clientFactory, @NotNull JoinUrl joinUrl, @NotNull JoinMode joinMode, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
	}
}
