/*
 * Describes the Log window's repositories panel: createControl builds an SWT multi-select list
 * filled from the tab's selected repositories, and getRefName reports the current branch of the
 * tab's root repository.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Log window's repositories panel: the repositories the window has open.
 */
final class RepositoriesNode implements RepositoryNode, PanelDescriptor {
	@NotNull
	private final TabHost tab;
	@NotNull
	private final String id;
	@NotNull
	private final String title;
	@NotNull
	private final SharedState filterState;

	RepositoriesNode(@NotNull TabHost tab, @NotNull String id, @NotNull String title, @NotNull SharedState filterState) {
		this.tab = tab;
		this.id = id;
		this.title = title;
		this.filterState = filterState;
	}

	@Override
	public String getId() {
		return this.id;
	}

	@Override
	public Control createControl(@NotNull Composite parent) {
		final List list = new List(parent, SWT.MULTI | SWT.V_SCROLL);
		// The panel's title serves as the list's tooltip.
		list.setToolTipText(this.title);
		for (Object key : this.tab.getSelectedRepositories()) {
			// A RepositoryEntry shows its full name; any other key falls back to its string form.
			list.add(key instanceof RepositoryEntry ? ((RepositoryEntry) key).getFullName() : String.valueOf(key));
		}
		return list;
	}

	@Override
	@Nullable
	public RefName getRefName() {
		final RepoState root = this.tab.getRoot();
		// Without a root repository in the tab there is no branch to report, so null.
		return root != null ? root.getResolver().getCurrentBranch() : null;
	}
}
