package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Sections only refs that share their path with another ref; a ref alone under its path stays at the category's level.
 */
final class SectionizeCompactAction extends CheckableAction {
	@NotNull
	private final BranchTreeBuilder owner;
	@NotNull
	private final PreferenceStore prefs;
	@NotNull
	private final ChangeNotifier notifier;

	SectionizeCompactAction(@NotNull BranchTreeBuilder owner, @NotNull List actionList, @NotNull PreferenceStore prefs, @NotNull ChangeNotifier notifier) {
		super("Compact Sections");
		this.owner = owner;
		this.prefs = prefs;
		this.notifier = notifier;
		setCheckable(true);
		setChecked(owner.sectionizeCompact);
		updateEnabled();
		actionList.add(this);
	}

	@Override
	protected boolean isSectionize() {
		return owner.sectionize;
	}

	@Override
	protected void toggle() {
		owner.sectionizeCompact = !owner.sectionizeCompact;
		prefs.setBoolean("branches.git.sectionize.compact", owner.sectionizeCompact);
		notifier.notifyChanged("branches.sectionize");
	}
}
