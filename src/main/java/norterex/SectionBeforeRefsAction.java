/*
 * A checkable action that flips the owner's sectionBeforeRefs, saves it under the preference key
 * registerActions reads, and posts branches.sectionize. isSectionize reports the owner's
 * sectionize flag to the base class.
 */
package norterex;

import java.util.List;

final class SectionBeforeRefsAction extends CheckableAction
{
	/*
	 * dynamic context
	 */

	final BranchTreeBuilder owner;
	final List actionList;
	final PreferenceStore prefs;
	final ChangeNotifier notifier;

	/*
	 * constructors
	 */

	/*package*/ SectionBeforeRefsAction(BranchTreeBuilder owner, List actionList, PreferenceStore prefs, ChangeNotifier notifier)
	{
		this.owner = owner;
		this.actionList = actionList;
		this.prefs = prefs;
		this.notifier = notifier;

		setCheckable(true);
		setChecked(owner.sectionBeforeRefs);
		updateEnabled();

		// Joining the shared list lets SectionizeAction call updateEnabled here whenever
		// sectionize is toggled.
		actionList.add(this);
	}


	/*
	 * internal
	 */

	@Override
	protected boolean isSectionize()
	{
		return owner.sectionize;
	}

	@Override
	protected void toggle()
	{
		owner.sectionBeforeRefs = !owner.sectionBeforeRefs;
		prefs.setBoolean("branches.git.sectionize.sectionBeforeRefs", owner.sectionBeforeRefs);
		notifier.notifyChanged("branches.sectionize");
	}
}
