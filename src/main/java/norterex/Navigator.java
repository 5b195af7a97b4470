package norterex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * The repository entries the user can navigate to, in the order the window lists them, and which of them are selected.
 */
public class Navigator {
	private final List<RepositoryEntry> entries = new CopyOnWriteArrayList<>();
	private final Set selected = new LinkedHashSet();
	private final Deque<Set> back = new ArrayDeque<>();
	private final Deque<Set> forward = new ArrayDeque<>();
	private boolean navigating;

	public void add(@NotNull RepositoryEntry entry) {
		entries.add(entry);
	}

	@NotNull
	public List<RepositoryEntry> getEntries() {
		return List.copyOf(entries);
	}

	/**
	 * Lists exactly these entries, in this order.
	 */
	public void setEntries(@NotNull List<RepositoryEntry> ordered) {
		entries.clear();
		entries.addAll(ordered);
		selected.retainAll(ordered);
	}

	@NotNull
	public Set getSelectedRepositories() {
		return new LinkedHashSet(selected);
	}

	public void select(@NotNull Set repositories) {
		remember(repositories);
		selected.clear();
		selected.addAll(repositories);
	}

	/**
	 * Keeps the selection that the given one replaces, to go back to.
	 */
	protected final void remember(@NotNull Set next) {
		final Set current = getSelectedRepositories();
		if (!navigating && !current.isEmpty() && !current.equals(next)) {
			back.push(current);
			forward.clear();
		}
	}

	/**
	 * Selects again what was selected before the last change; whether there was something.
	 */
	public boolean goBack() {
		return go(back, forward);
	}

	/**
	 * Selects again what was selected before going back; whether there was something.
	 */
	public boolean goForward() {
		return go(forward, back);
	}

	/**
	 * Selects the entry offset places from the first selected one, or with none selected the first (offset above 0)
	 * or the last entry; whether there is one to select.
	 */
	public boolean step(int offset) {
		final List<RepositoryEntry> all = getEntries();
		final int current = firstSelected(all);
		final int target = current < 0 ? (offset > 0 ? 0 : all.size() - 1) : current + offset;
		if (target < 0 || target >= all.size() || target == current) {
			return false;
		}
		select(Set.of(all.get(target)));
		return true;
	}

	/**
	 * Whether the selected entries can be moved one place up (offset -1) or down (offset 1).
	 */
	public boolean canMove(int offset) {
		final List<RepositoryEntry> all = getEntries();
		final Set chosen = getSelectedRepositories();
		if (all.stream().noneMatch(chosen::contains)) {
			return false;
		}
		final RepositoryEntry edge = offset < 0 ? all.get(0) : all.get(all.size() - 1);
		return !chosen.contains(edge);
	}

	/**
	 * Moves the selected entries one place up (offset -1) or down (offset 1), each past its unselected neighbour.
	 */
	public void move(int offset) {
		if (!canMove(offset)) {
			return;
		}
		final List<RepositoryEntry> all = new ArrayList<>(getEntries());
		final Set chosen = getSelectedRepositories();
		final int start = offset < 0 ? 1 : all.size() - 2;
		for (int index = start; index >= 0 && index < all.size(); index -= offset) {
			if (chosen.contains(all.get(index)) && !chosen.contains(all.get(index + offset))) {
				all.add(index + offset, all.remove(index));
			}
		}
		setEntries(all);
		select(chosen);
	}

	/**
	 * What the windows opened from the navigator are made with.
	 */
	@NotNull
	public WindowFactory getWindowFactory() {
		return WindowFactory.DEFAULT;
	}

	/**
	 * Goes back to the repositories the window showed before.
	 */
	@NotNull
	public Command getBackAction() {
		return new Command() {
			@Override
			protected void execute() {
				goBack();
			}
		};
	}

	private boolean go(@NotNull Deque<Set> from, @NotNull Deque<Set> to) {
		if (from.isEmpty()) {
			return false;
		}
		to.push(getSelectedRepositories());
		navigating = true;
		try {
			select(from.pop());
		} finally {
			navigating = false;
		}
		return true;
	}

	private int firstSelected(@NotNull List<RepositoryEntry> all) {
		final Set chosen = getSelectedRepositories();
		for (int index = 0; index < all.size(); index++) {
			if (chosen.contains(all.get(index))) {
				return index;
			}
		}
		return -1;
	}
}
