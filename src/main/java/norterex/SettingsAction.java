package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the dialog of the git settings in effect for the repository in view, its own config over the user's.
 */
final class SettingsAction extends ContextAction {
	SettingsAction(@NotNull PreferenceStore settings, @NotNull ServiceContext mainContext) {
		super(mainContext);
		setTitle("Repository Settings");
	}

	@Override
	protected boolean isApplicable(@NotNull ActionContext context) {
		return context.getRepoState() != null;
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		RepositoryRelocator.openSettings(Check.notNull(context.getRepoState()), false, services.getDialogOwner());
	}
}
