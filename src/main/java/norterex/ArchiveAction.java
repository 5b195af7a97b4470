/*
 * Asks for an archive file name and starts a repository job that writes the selected commit's
 * tree, or HEAD's, to that file. Nothing runs when there is no repository, or when the answer is
 * cancelled or blank.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Writes the tree of the selected commit, else of HEAD, of the context's repository to an archive file the user names.
 */
final class ArchiveAction extends Command {
	private static final String title = "Export Archive";
	@NotNull
	private final ActionContext applyContext;
	@NotNull
	private final ServiceContext services;

	ArchiveAction(@NotNull ActionContext applyContext, @NotNull ServiceContext services) {
		this.applyContext = applyContext;
		this.services = services;
	}

	@Override
	protected void execute() {
		final RepoState repository = applyContext.getRepository();
		if (repository == null) {
			return;
		}
		final CommitId commit = RepositoryJobAction.getSelectedCommit(applyContext);
		// With no commit selected, the symbolic name HEAD is passed to git as the tree-ish.
		final String treeish = commit != null ? commit.getHash() : "HEAD";
		final String path = RepositoryJobAction.askText(services, "sgArchive", title, "Export " + treeish + " as an archive",
				"Enter the file to write; its extension, such as .zip or .tar.gz, sets the format.", "File", null);
		if (path != null && !path.isBlank()) {
			// Surrounding blanks are trimmed, so an answer of " out.zip " writes out.zip.
			RepoJob.start(title, repository, services, (git, reporter, clientFlags) -> git.archive(treeish, path.trim(), reporter));
		}
	}
}
