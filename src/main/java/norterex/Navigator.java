package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * The repository entries the user can navigate to.
 */
public class Navigator {
	private final List<RepositoryEntry> entries = new CopyOnWriteArrayList<>();
	@NotNull
	private final ActionContext applyContext;

	/**
	 * A navigator without a window: it has nowhere to go back to.
	 */
	public Navigator() {
		this(new ActionContext());
	}

	/**
	 * The navigator of the window whose context it is.
	 */
	public Navigator(@NotNull ActionContext applyContext) {
		this.applyContext = applyContext;
	}

	public void add(@NotNull RepositoryEntry entry) {
		entries.add(entry);
	}

	@NotNull
	public List<RepositoryEntry> getEntries() {
		return List.copyOf(entries);
	}

	/**
	 * What the windows opened from the navigator are made with.
	 */
	@NotNull
	public WindowFactory getWindowFactory() {
		return WindowFactory.DEFAULT;
	}

	/**
	 * Goes back to where the window showed before, by the window's own action.
	 */
	@NotNull
	public Command getBackAction() {
		return new ForwardingCommand(applyContext, Commands.BACK) {
		};
	}
}
