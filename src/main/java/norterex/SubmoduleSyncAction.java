package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Syncs the URLs of all submodules of the repository from its .gitmodules, and updates them if the user chooses so.
 */
public final class SubmoduleSyncAction extends RepositoryJobAction {
	public SubmoduleSyncAction(@NotNull ServiceContext mainContext) {
		super(mainContext);
		setTitle(CommandNames.syncSubmodule());
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final RepoState repository = Check.notNull(context.getRepository());
		final SubmoduleSyncDialog dialog = new SubmoduleSyncDialog(SubmoduleTexts.syncAllTitle(), SubmoduleTexts.syncAllMessage(), SubmoduleTexts.syncAllRecursiveLabel(), services.getWindow());
		dialog.show(new DialogCallback() {
			@Override
			protected void onConfirm() {
				services.getTaskRunner().execute(new SubmoduleSyncOperation(repository, null, dialog.isRecursive(), services), new TaskName(getTitle()));
			}
		});
	}
}
