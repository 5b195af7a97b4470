/*
 * Builds clipboard actions over the commits selected in a Repo, each defined by a Part that turns
 * one LogCommitItem into text and a separator that joins the results. CopyAction gathers the part
 * of every selected item in order and copies the joined string only when all reads succeed.
 * Messages and details read the repository through a RepoCommandExecutor on the item's root, which
 * is why Part may throw GitException. A second createCopyId works on an ActionContext instead,
 * resolving each selected commit id by reading the commit.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * The actions that copy what the Log holds of the selected commits to the clipboard: their ids, messages,
 * authors, dates, or all of these.
 */
final class CopyActions {
    private CopyActions() {
    }

    @NotNull
    static CheckableAction createCopyId(@NotNull Repo repo, @NotNull Display display) {
        // One id per line, so three selected commits give three lines with no trailing newline.
        return new CopyAction(repo, display, "Copy Commit Id", "\n", item -> item.getCommitId().getHash());
    }

    /**
     * Copies the ids of the commits selected in the main window.
     */
    @NotNull
    static ContextAction createCopyId(@NotNull ServiceContext services) {
        // Enabled only when a repository state and a non-empty commit selection are present, which
        // lets perform use Check.notNull on both.
        return new ContextAction(services) {
            @Override
            protected boolean isApplicable(@NotNull ActionContext context) {
                return context.getRepoState() != null && context.getSelection() != null && !context.getSelection().getCommits().isEmpty();
            }

            @Override
            protected void perform(@NotNull ActionContext context) {
                RepoState root = Check.notNull(context.getRepoState());
                List<String> ids = new ArrayList<>();
                // Each id is read back from the repository and its returned hash copied; a single
                // failing read abandons the whole copy, so nothing partial reaches the clipboard.
                try {
                    for (CommitId id : Check.notNull(context.getSelection()).getCommits()) {
                        ids.add(new RepoCommandExecutor(root.getDirectory(), root.getEnvironment()).readCommit(id.getHash()).getHash());
                    }
                } catch (GitException e) {
                    // String.valueOf turns a missing exception message into the text "null" rather
                    // than failing.
                    MessageDialogs.showError("Copy Commit Id", "Failed to read the repository", String.valueOf(e.getMessage()), services.getDialogOwner());
                    return;
                }
                PullRequestAction.copyToClipboard(String.join("\n", ids));
            }
        };
    }

    @NotNull
    static CheckableAction createCopyMessage(@NotNull Repo repo, @NotNull Display display) {
        // Messages may span several lines, so they are set apart by a blank line instead of a
        // single newline.
        return new CopyAction(repo, display, "Copy Message", "\n\n", CopyActions::readMessage);
    }

    @NotNull
    static CheckableAction createCopyAuthor(@NotNull Repo repo, @NotNull Display display) {
        return new CopyAction(repo, display, "Copy Author", "\n", LogCommitItem::getAuthor);
    }

    @NotNull
    static CheckableAction createCopyDate(@NotNull Repo repo, @NotNull Display display) {
        return new CopyAction(repo, display, "Copy Date", "\n", item -> DateFormats.DATE.format(item.getDate()));
    }

    @NotNull
    static CheckableAction createCopyDetails(@NotNull Repo repo, @NotNull Display display) {
        // For one commit this gives "<hash>\nAuthor: <author>\nDate: <date>\n\n<message>"; several
        // commits are joined with a blank line between them.
        return new CopyAction(repo, display, "Copy Details", "\n\n", item -> details(item, "Author: ", "Date: ", "\n\n"));
    }

    /**
     * The details of each selected commit without their headings: id, author, date and message.
     */
    @NotNull
    static CheckableAction createCopyDetailsPlain(@NotNull Repo repo, @NotNull Display display) {
        // The same fields without headings and with a single newline before the message:
        // "<hash>\n<author>\n<date>\n<message>".
        return new CopyAction(repo, display, "Copy Details (Plain)", "\n\n", item -> details(item, "", "", "\n"));
    }

    /**
     * The headings and the text before the message are the only differences between the plain and
     * headed forms.
     */
    @NotNull
    private static String details(@NotNull LogCommitItem item, @NotNull String authorHeading, @NotNull String dateHeading, @NotNull String beforeMessage) throws GitException {
        return item.getCommitId().getHash()
                + "\n" + authorHeading + item.getAuthor()
                + "\n" + dateHeading + DateFormats.DATE.format(item.getDate())
                + beforeMessage + readMessage(item);
    }

    @NotNull
    private static String readMessage(@NotNull LogCommitItem item) throws GitException {
        RepoState root = item.getRoot();
        return new RepoCommandExecutor(root.getDirectory(), root.getEnvironment()).readMessage(item.getCommitId().getHash());
    }

    /**
     * A function that may throw GitException, so readMessage and details can be passed as parts
     * where a plain Function could not throw it.
     */
    private interface Part {
        @NotNull
        String of(@NotNull LogCommitItem item) throws GitException;
    }

    /**
     * Copies a part of each selected commit, the parts set apart by the separator.
     */
    private static final class CopyAction extends SelectAction<Repo> {
        @NotNull
        private final Display display;
        @NotNull
        private final String separator;
        @NotNull
        private final Part part;

        CopyAction(@NotNull Repo repo, @NotNull Display display, @NotNull String title, @NotNull String separator, @NotNull Part part) {
            super(repo);
            this.display = display;
            this.separator = separator;
            this.part = part;
            setTitle(title);
            // Computes the enabled state at once from the current selection, using isEnabledFor.
            updateState();
        }

        @Override
        protected boolean isEnabledFor(@NotNull Repo repo) {
            return !repo.getSelectedItems().isEmpty();
        }

        @Override
        protected void runOnObject(@NotNull Repo repo) {
            List<String> parts = new ArrayList<>();
            try {
                // Items are read in selection order; the first GitException stops the loop and
                // discards the parts already read.
                for (LogCommitItem item : repo.getSelectedItems()) {
                    parts.add(part.of(item));
                }
            } catch (GitException e) {
                MessageDialogs.showError(getTitle(), "Failed to read the repository", String.valueOf(e.getMessage()), repo.getOwner());
                return;
            }
            // Copies through the given Display, unlike the context version, which calls the
            // overload without it.
            PullRequestAction.copyToClipboard(display, String.join(separator, parts));
        }
    }
}
