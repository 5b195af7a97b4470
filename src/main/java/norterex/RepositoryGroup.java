package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A group of the repository list: the repositories it holds, and the groups inside it.
 */
public class RepositoryGroup implements TreeNode {
	private final String name;
	private final GroupingKind groupingKind;
	@Nullable
	private final RepositoryGroup container;
	private final List<TreeNode> children = new ArrayList<>();
	private final List<Runnable> listeners = new ArrayList<>();
	private Set<RepositoryEntry> repositories = new LinkedHashSet<>();

	public RepositoryGroup(@NotNull String name, @NotNull GroupingKind groupingKind, @Nullable RepositoryGroup container) {
		this.name = name;
		this.groupingKind = groupingKind;
		this.container = container;
		if (container != null) {
			container.children.add(this);
		}
	}

	@NotNull
	public String getName() {
		return name;
	}

	@NotNull
	public GroupingKind getGroupingKind() {
		return groupingKind;
	}

	/**
	 * The group this one lies in; the top group is its own container.
	 */
	@NotNull
	public RepositoryGroup getContainer() {
		return container != null ? container : this;
	}

	@NotNull
	public Collection<TreeNode> getChildren() {
		return Collections.unmodifiableList(children);
	}

	/**
	 * A copy of the group's repositories, to change and set back.
	 */
	@NotNull
	public Set<RepositoryEntry> getRepositories() {
		return new LinkedHashSet<>(repositories);
	}

	public void removeRepositories(@NotNull Collection<RepositoryEntry> removed) {
		final Set<RepositoryEntry> remaining = getRepositories();
		remaining.removeAll(removed);
		setRepositories(remaining, true, false);
	}

	/**
	 * Sets the group's repositories, sorted by their full names if asked for, and tells the
	 * listeners if asked for.
	 */
	public void setRepositories(@NotNull Set<RepositoryEntry> repositories, boolean notify, boolean sorted) {
		final List<RepositoryEntry> ordered = new ArrayList<>(repositories);
		if (sorted) {
			ordered.sort(Comparator.comparing(RepositoryEntry::getFullName));
		}
		this.repositories = new LinkedHashSet<>(ordered);
		if (notify) {
			for (Runnable listener : new ArrayList<>(listeners)) {
				listener.run();
			}
		}
	}

	public void addListener(@NotNull Runnable listener) {
		listeners.add(listener);
	}

	@Nullable
	@Override
	public Repository3 getRepository() {
		return null;
	}

	@NotNull
	@Override
	public TreeNodeData getData() {
		return () -> null;
	}
}
