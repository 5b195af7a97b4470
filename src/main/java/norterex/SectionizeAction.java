/*
 * A checkable action that flips the owner's sectionize flag, saves it, and posts
 * branches.sectionize. It neither joins the shared list nor calls updateEnabled itself.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

final class SectionizeAction extends CheckableAction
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

	/*package*/ SectionizeAction(BranchTreeBuilder owner, PreferenceStore prefs, ChangeNotifier notifier, List actionList)
	{
		this.owner = owner;
		this.prefs = prefs;
		this.notifier = notifier;
		this.actionList = actionList;

		setCheckable(true);
		setChecked(owner.sectionize);
	}


	/*
	 * internal
	 */

	@Override
	protected void toggle()
	{
		owner.sectionize = !owner.sectionize;
		prefs.setBoolean("branches.git.sectionize", owner.sectionize);
		notifier.notifyChanged("branches.sectionize");

		// After the flag changes, each sub-option in the shared list refreshes through
		// updateEnabled, reading the new value via isSectionize.
		for (Iterator it = actionList.iterator(); it.hasNext(); )
		{
			CheckableAction km = (CheckableAction)it.next();
			km.updateEnabled();
		}
	}
}
