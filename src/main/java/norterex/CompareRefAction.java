/*
 * Lets the user pick another ref to compare with the selected branch, then lists the files that
 * differ between the two. perform reads all refs, drops the selected one, asks the user to choose
 * from the rest, and reports the changed files in an information dialog. A null result from either
 * git read, or a null choice, ends the action without a dialog.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Compares the selected ref, else the current branch, with another ref the user picks: shows the files that differ.
 */
final class CompareRefAction extends RepositoryJobAction {
	CompareRefAction(@NotNull ServiceContext mainContext) {
		super(mainContext);
		setTitle("Compare");
	}

	@Override
	protected boolean isEnabledFor(@NotNull ActionContext context) {
		// perform depends on this check, because it calls Check.notNull on the same lookup.
		return getSelectedBranch(context) != null;
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final RepoState repository = Check.notNull(context.getRepository());
		final String ref = Check.notNull(getSelectedBranch(context)).getFullName();
		final List<String> lines = read(repository, RepoCommandExecutor::listRefs);
		if (lines == null) {
			return;
		}
		final List<String> others = new ArrayList<>();
		for (String line : lines) {
			// The ref name is the third tab-separated field of each listRefs line. The -1 limit
			// keeps trailing empty fields.
			final String name = line.split("\t", -1)[2];
			if (!name.equals(ref)) {
				others.add(name);
			}
		}
		// choose is given the text to show when the list is empty, which happens when the selected
		// ref is the only one.
		final String other = choose("sgCompareRef", "Compare '" + ref + "' with:", "There is no other ref.", others);
		if (other == null) {
			return;
		}
		// The chosen ref is passed first and the selected ref second.
		final List<String> files = read(repository, git -> git.listChangedFiles(() -> other, () -> ref));
		if (files != null) {
			MessageDialogs.showInformation("sgCompareRefFiles", getTitle(), files.size() + " file(s) differ between '" + other + "' and '" + ref + "'",
					String.join("\n", files), false, services.getWindow());
		}
	}
}
