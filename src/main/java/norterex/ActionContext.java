package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The context the program's actions are performed in; it holds the actions the program offers,
 * by id, so that menus and toolbars can be built from them.
 */
public class ActionContext implements CommandContext {
	private final Map<ActionId, CheckableAction> actions = new LinkedHashMap<>();
	private final List<Runnable> listeners = new ArrayList<>();
	private final TargetSelection targetSelection = new TargetSelection();
	@Nullable
	private RepoState repoState;
	@Nullable
	private CommitSet selection;
	@NotNull
	private StashSelection stashSelection = new StashSelection(List.of(), false);
	private final Set<RepositoryEntry> selectedRepositories = new LinkedHashSet<>();
	private final Set<RepositoryEntry> activeRepositories = new LinkedHashSet<>();
	@NotNull
	private Side side = Side.both;
	@Nullable
	private CommandSet commands;

	/**
	 * The side of a comparison the actions apply to.
	 */
	@NotNull
	public Side getSide() {
		return side;
	}

	public void setSide(@NotNull Side side) {
		this.side = side;
	}

	/**
	 * The window's commands, which the commands of its menus and views run by key.
	 */
	public void setCommands(@NotNull CommandSet commands) {
		this.commands = commands;
	}

	@Nullable
	public Command getCommand(@NotNull ActionId id) {
		return commands != null ? commands.getCommand(id) : null;
	}

	public void addAction(@NotNull ActionId id, @NotNull CheckableAction action) {
		action.setActionId(id);
		actions.put(id, action);
	}

	@Nullable
	public CheckableAction getAction(@NotNull ActionId id) {
		return actions.get(id);
	}

	@NotNull
	public Map<ActionId, CheckableAction> getActions() {
		return Collections.unmodifiableMap(actions);
	}

	/**
	 * The repository open in the focused view, if any.
	 */
	@Nullable
	public RepoState getRepoState() {
		return repoState;
	}

	/**
	 * The repository open in the focused view, if any; the same as {@link #getRepoState()}.
	 */
	@Nullable
	public RepoState getRepository() {
		return repoState;
	}

	/**
	 * Whether a repository is open, whose current branch can be looked at.
	 */
	public boolean hasBranchStatus() {
		return repoState != null;
	}

	@NotNull
	public BranchStatus getBranchStatus() {
		return BranchStatus.of(Check.notNull(repoState));
	}

	public void setRepoState(@Nullable RepoState repoState) {
		this.repoState = repoState;
	}

	/**
	 * The commits selected in the focused view, if any.
	 */
	@Nullable
	public CommitSet getSelection() {
		return selection;
	}

	public void setSelection(@Nullable CommitSet selection) {
		this.selection = selection;
	}

	/**
	 * The stashes selected in the focused view.
	 */
	@NotNull
	public StashSelection getStashSelection() {
		return stashSelection;
	}

	public void setStashSelection(@NotNull StashSelection stashSelection) {
		this.stashSelection = stashSelection;
	}

	/**
	 * The repositories selected in the repository list.
	 */
	@NotNull
	public Set<RepositoryEntry> getSelectedRepositories() {
		return Collections.unmodifiableSet(selectedRepositories);
	}

	public void setSelectedRepositories(@NotNull Collection<RepositoryEntry> repositories) {
		selectedRepositories.clear();
		selectedRepositories.addAll(repositories);
	}

	/**
	 * The repositories active in the window.
	 */
	@NotNull
	public Set<RepositoryEntry> getActiveRepositories() {
		return Collections.unmodifiableSet(activeRepositories);
	}

	@NotNull
	public RepositorySelection getRepositorySelection() {
		return new RepositorySelection(selectedRepositories, activeRepositories);
	}

	@NotNull
	public TargetSelection getTargetSelection() {
		return targetSelection;
	}

	/**
	 * The listener runs whenever the context changes.
	 */
	public void addListener(@NotNull Runnable listener) {
		listeners.add(listener);
	}

	/**
	 * Tells the listeners, among them the actions working on this context, that it changed.
	 */
	public void notifyChanged() {
		for (Runnable listener : new ArrayList<>(listeners)) {
			listener.run();
		}
	}
}
