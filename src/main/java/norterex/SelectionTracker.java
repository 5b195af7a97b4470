/*
 * Keeps the repositories opened in the Log window as entries, each with its own Model and branch
 * refs made on demand, plus the set of selected entries and a selected ref that may point into a
 * branch. add builds and activates a model for each new entry, tells the location listener, then
 * selects the new entries and fires the change listeners. select, selectRef and remove fire the
 * selection listeners, which addAction uses to switch actions on and off. setPathFilter acts on
 * the selected ref's branch, and dispose closes every model through the location listener before
 * emptying all state.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The repositories opened in the Log window: a model per opened repository, the repositories list's entries for
 * them and which one is selected. Opening or closing a repository tells the location listener.
 */
final class SelectionTracker implements SelectionModel, CommitFilterManager {
	@NotNull
	private final RepositorySet repositorySet;
	@NotNull
	private final LocationListener locationListener;
	/**
	 * Insertion order is the opening order, which getRefs and getModels return and activate
	 * searches in.
	 */
	private final Map<RepositoryEntry, EntryRef> entries = new LinkedHashMap<>();
	/**
	 * Order matters: select falls back to the first key here when it picks a new selected ref.
	 */
	private final Set<RepositoryEntry> selectedKeys = new LinkedHashSet<>();
	private final List<Runnable> selectionListeners = new ArrayList<>();
	private final List<Runnable> changeListeners = new ArrayList<>();
	/**
	 * Counts nested locks; while the count is above zero, selectRef changes the ref without
	 * telling anyone.
	 */
	private final Guard progressGuard = new Guard();
	/**
	 * Read only by the next entry that add actually opens, and cleared by it whether or not the
	 * roots match.
	 */
	@Nullable
	private ModelLocation startupNode;
	/**
	 * Either an EntryRef or a BranchRef; select compares its entry-level parent with the selected
	 * entries to decide whether it survives.
	 */
	@Nullable
	private ModelRef selectedRef;
	@Nullable
	private PanelCreator panelCreator;

	private SelectionTracker(@NotNull RepositorySet repositorySet, @NotNull LocationListener locationListener) {
		this.repositorySet = repositorySet;
		this.locationListener = locationListener;
	}

	@NotNull
	static SelectionTracker create(@NotNull RepositorySet repositorySet, @NotNull Function cacheLookup, @NotNull EventLog eventLog,
	                               @NotNull LocationListener locationListener, @NotNull Function branchLookup, @NotNull RepoLookup repoLookup) {
		return new SelectionTracker(repositorySet, locationListener);
	}

	/**
	 * Opens the repositories that were open when the window was closed last.
	 */
	void restore() {
		add(this.repositorySet.getLastOpenedRepositories());
	}

	void restoreSelection(@NotNull Set keys) {
		// The copy keeps the caller's order, and retainAll drops keys that are not open, so select
		// never holds a key without an EntryRef; if none remain, the selection is cleared.
		final Set<RepositoryEntry> open = new LinkedHashSet<>(keys);
		open.retainAll(this.entries.keySet());
		select(open);
	}

	/**
	 * Opens the entries not open yet; returns those.
	 */
	@NotNull
	Set add(@NotNull Set keys) {
		final Set<RepositoryEntry> added = new LinkedHashSet<>();
		for (RepositoryEntry entry : (Set<RepositoryEntry>) keys) {
			// An entry that is already open keeps its model and is not reported as added.
			if (this.entries.containsKey(entry)) {
				continue;
			}
			// Example: startup node at /a, add {/b, /a} opens /b at ROOT and clears the node, so
			// /a also opens at ROOT.
			final ModelLocation startup = this.startupNode;
			final ModelLocation location = startup != null && startup.getRootPath().equals(entry.getPath())
					? startup
					: new ModelLocation(entry.getPath(), UrlFactory.ROOT, null);
			this.startupNode = null;
			final Model model = new Model(location, new ModelOptions());
			// The model is activated with an empty working tree before the location listener
			// learns of it.
			model.activate(new ModelManager(new WorkingTreeModel(location, Collections.emptyList(), null)));
			final EntryRef ref = new EntryRef(entry, model);
			this.entries.put(entry, ref);
			added.add(entry);
			this.locationListener.onLocationChanged(ref.model);
		}
		// When nothing new was opened, the selection stays as it was and no change listener runs.
		if (!added.isEmpty()) {
			select(added);
			fire(this.changeListeners);
		}
		return added;
	}

	/**
	 * Selects the entries; unless the selected ref lies in one of them, the first entry's becomes the selected ref.
	 */
	void select(@NotNull Set keys) {
		this.selectedKeys.clear();
		this.selectedKeys.addAll((Set<RepositoryEntry>) keys);
		final ModelRef ref = this.selectedRef;
		// Example: selected ref is a branch of A; select({A, B}) keeps it because A is still
		// selected, select({B}) replaces it with B's entry ref, and select({}) sets it to null.
		final ModelRef entry = ref != null && ref.getParent() != null ? ref.getParent() : ref;
		if (entry == null || !getSelectedRefs().contains(entry)) {
			this.selectedRef = this.selectedKeys.isEmpty() ? null : this.entries.get(this.selectedKeys.iterator().next());
		}
		// Fired even when the keys did not change.
		fire(this.selectionListeners);
	}

	@NotNull
	Set getSelectedKeys() {
		return new LinkedHashSet<>(this.selectedKeys);
	}

	/**
	 * The node the next opened repository with that root starts at.
	 */
	void setStartupNode(@NotNull ModelLocation startupNode) {
		this.startupNode = startupNode;
	}

	void addSelectionListener(@NotNull Runnable listener) {
		this.selectionListeners.add(listener);
	}

	/**
	 * An action on the selected repositories: enabled only while one is selected.
	 */
	void addAction(@Nullable CheckableAction action) {
		if (action == null) {
			return;
		}
		action.setEnabled(!this.selectedKeys.isEmpty());
		// The listener keeps the action for the life of the tracker; a null action is ignored
		// altogether.
		addSelectionListener(() -> action.setEnabled(!this.selectedKeys.isEmpty()));
	}

	void setPanelCreator(@NotNull PanelCreator panelCreator) {
		this.panelCreator = panelCreator;
	}

	void addChangeListener(@NotNull Runnable listener, boolean runNow) {
		this.changeListeners.add(listener);
		if (runNow) {
			listener.run();
		}
	}

	@NotNull
	Set getRefs() {
		final Set<ModelRef> refs = new LinkedHashSet<>();
		for (EntryRef ref : this.entries.values()) {
			refs.add(ref);
			// Each entry comes first, followed by its branch refs in the order they were created.
			refs.addAll(ref.branches.values());
		}
		return refs;
	}

	@NotNull
	Collection getModels() {
		final List<Model> models = new ArrayList<>();
		for (EntryRef ref : this.entries.values()) {
			models.add(ref.model);
		}
		return models;
	}

	@Nullable
	ModelRef getRef(@NotNull ModelBranch branch) {
		for (EntryRef ref : this.entries.values()) {
			if (ref.model == branch.getModel()) {
				// Models are matched by identity, and computeIfAbsent hands back the same
				// BranchRef for a node on later calls, so identity comparisons in select keep
				// working; null means the branch's model is not open here.
				return ref.branches.computeIfAbsent(branch.getNode(), node -> new BranchRef(ref, node));
			}
		}
		return null;
	}

	@Nullable
	ModelRef getSelectedRef() {
		return this.selectedRef;
	}

	@NotNull
	Set getSelectedRefs() {
		final Set<ModelRef> refs = new LinkedHashSet<>();
		for (RepositoryEntry key : this.selectedKeys) {
			final EntryRef ref = this.entries.get(key);
			if (ref != null) {
				refs.add(ref);
			}
		}
		return refs;
	}

	/**
	 * Selects the ref; the selection listeners are told unless the selection is changed under the progress guard.
	 */
	void selectRef(@NotNull ModelRef ref) {
		// The ref is stored even under the guard, and unlocking does not fire, so listeners only
		// catch up on the next selection event.
		this.selectedRef = ref;
		if (!this.progressGuard.isLocked()) {
			fire(this.selectionListeners);
		}
	}

	@NotNull
	ProgressGuard getProgressGuard() {
		return this.progressGuard;
	}

	/**
	 * Makes the shown repository's entry the selected one again.
	 */
	void activate() {
		final ModelRef ref = this.selectedRef;
		if (ref == null) {
			return;
		}
		// When the shown ref's entry is not selected, the selection becomes that entry alone;
		// select then keeps the ref, because its entry is now selected.
		final ModelRef parent = ref.getParent() != null ? ref.getParent() : ref;
		for (Map.Entry<RepositoryEntry, EntryRef> entry : this.entries.entrySet()) {
			if (entry.getValue() == parent && !this.selectedKeys.contains(entry.getKey())) {
				select(Set.of(entry.getKey()));
				return;
			}
		}
	}

	@Override
	@NotNull
	public Collection<RepositoryEntry> getSelection() {
		return new ArrayList<>(this.selectedKeys);
	}

	@Override
	public void remove(@NotNull Set<RepositoryEntry> entries) {
		// Only the selection shrinks: the entries stay open and selectedRef is left untouched;
		// listeners run only if a key was actually removed.
		if (this.selectedKeys.removeAll(entries)) {
			fire(this.selectionListeners);
		}
	}

	/**
	 * Tells the selection listeners when the selected repository's model was updated.
	 */
	@Override
	public void notifyModelUpdated(@NotNull Model model) {
		final ModelRef ref = this.selectedRef;
		// A BranchRef reports its entry's model, so updates count for branch refs as well.
		if (ref != null && ref.getModel() == model) {
			fire(this.selectionListeners);
		}
	}

	/**
	 * Filters the Log of the selected repository by the paths and reads it again.
	 */
	@Override
	public void setPathFilter(@NotNull List<String> paths) {
		final ModelRef ref = this.selectedRef;
		if (ref == null) {
			return;
		}
		// A branch ref filters its own node; an entry ref filters its model's top location, and a
		// location without a branch does nothing.
		final ModelLocation location = ref instanceof BranchRef ? ((BranchRef) ref).node : ref.getModel().getTopLocation();
		final ModelBranch branch = ref.getModel().getBranch(location);
		if (branch == null) {
			return;
		}
		branch.setPathFilter(paths);
		// The refresh covers the root rule and keeps the branch's existing filter alongside the
		// new path filter.
		branch.refresh(Collections.singleton(RepoRule.ROOT), branch.getFilter());
	}

	void dispose() {
		for (EntryRef ref : this.entries.values()) {
			// Every model is reported closed, in opening order, before the maps are cleared; no
			// selection or change listener is fired here.
			this.locationListener.onLocationClosed(ref.model);
		}
		this.entries.clear();
		this.selectedKeys.clear();
		this.selectedRef = null;
	}

	private static void fire(@NotNull List<Runnable> listeners) {
		// Iterating over a copy lets a listener register further listeners while firing without a
		// ConcurrentModificationException.
		for (Runnable listener : new ArrayList<>(listeners)) {
			listener.run();
		}
	}

	private static final class Guard implements ProgressGuard {
		private int depth;

		@Override
		public void lock() {
			this.depth++;
		}

		@Override
		public void unlock() {
			this.depth--;
		}

		boolean isLocked() {
			return this.depth > 0;
		}
	}

	/**
	 * A top-level ref for one opened entry: it has no parent and no config, and it holds the
	 * branch refs keyed by location.
	 */
	private static final class EntryRef implements ModelRef {
		@NotNull
		private final RepositoryEntry entry;
		@NotNull
		private final Model model;
		private final Map<ModelLocation, BranchRef> branches = new LinkedHashMap<>();

		EntryRef(@NotNull RepositoryEntry entry, @NotNull Model model) {
			this.entry = entry;
			this.model = model;
		}

		@Override
		public ModelRef getParent() {
			return null;
		}

		@Override
		public Model getModel() {
			return this.model;
		}

		@Override
		public ModelConfig getConfig() {
			return null;
		}

		@Override
		public Path getPath() {
			return this.entry.getPath();
		}
	}

	/**
	 * A ref into one location of an entry's model; it serves as its own config and reports the
	 * node's path.
	 */
	private static final class BranchRef implements ModelRef, BranchModelConfig {
		@NotNull
		private final EntryRef parent;
		@NotNull
		private final ModelLocation node;

		BranchRef(@NotNull EntryRef parent, @NotNull ModelLocation node) {
			this.parent = parent;
			this.node = node;
		}

		@Override
		public ModelRef getParent() {
			return this.parent;
		}

		@Override
		public Model getModel() {
			return this.parent.model;
		}

		@Override
		public ModelConfig getConfig() {
			return this;
		}

		@Override
		public Path getPath() {
			return this.node.getPath();
		}

		@Override
		@NotNull
		public ModelLocation getNode() {
			return this.node;
		}
	}
}
