package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens the Log of the directory selected in the window's directories view.
 */
final class DirectoryLogAction extends RepositoryReadingAction {
	@NotNull
	private final RepositoryTable files;

	DirectoryLogAction(@NotNull ServiceContext services, @NotNull RepositoryTable files) {
		super(services, "Log Selection");
		this.files = files;
	}

	@Override
	protected boolean isApplicable(@NotNull ActionContext context) {
		return super.isApplicable(context) && getDirectory(context) != null;
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		LogView.open(Check.notNull(services.getApplication()), Check.notNull(context.getRepository()).getDirectory(), Check.notNull(getDirectory(context)));
	}

	/**
	 * The selected directory, relative to the working tree of the window's repository; null for none or its root.
	 */
	@Nullable
	private String getDirectory(@NotNull ActionContext context) {
		final String directory = this.files.getDirectory();
		final String root = RepoRef.toKey(new RepoRef(Check.notNull(context.getRepository()).getDirectory())) + "/";
		return directory != null && directory.startsWith(root) && directory.length() > root.length() ? directory.substring(root.length(), directory.length() - 1) : null;
	}
}
