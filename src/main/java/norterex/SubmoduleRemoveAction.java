/*
 * Asks for a submodule path and a confirmation, then runs a single-submodule task in the current
 * repository that removes the submodule through the operator and announces the change.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Removes the submodule at the path the user enters, once confirmed: its working tree, its entry in the index and
 * in .gitmodules.
 */
public final class SubmoduleRemoveAction extends RepositoryJobAction {
	public SubmoduleRemoveAction(@NotNull ServiceContext mainContext) {
		super(mainContext);
		setTitle("Remove Submodule");
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final RepoState repository = Check.notNull(context.getRepository());
		final String path = askText("sgSubmoduleRemove", "Remove a submodule", "Enter the path of the submodule.", "Path", null);
		// No task runs for a null path or for a declined confirmation.
		if (path == null || !confirm("sgSubmoduleRemoveConfirm", "Remove the submodule '" + path + "'?", "Its working tree is deleted and it is removed from the index and from .gitmodules.", "Remove")) {
			return;
		}
		// The typed text goes unchanged to UrlFactory.of and is resolved against the repository's
		// directory.
		services.getTaskRunner().execute(new SubmoduleOperation(new SubmoduleRef(repository, UrlFactory.of(path)).toRepoRef()) {
			@Override
			protected void runOnSubmodule(UrlFactory submodulePath, RepoContext rc, TaskContext fetchSettings, ChangeNotifier notifier, ClientFlags clientFlags, ProtocolFlags protocolFlags) throws GitException {
				rc.getSubmoduleOperator().remove(submodulePath, fetchSettings.getProgress());
				// The notifications come after the removal, so a failing remove fires neither; the
				// root gets SUBMODULES because the index and .gitmodules changed.
				notifier.fireChanged(submodulePath, ChangeKind.REMOVED, true);
				notifier.fireChanged(UrlFactory.ROOT, ChangeKind.SUBMODULES, true);
			}
		}, new TaskName(getTitle()));
	}
}
