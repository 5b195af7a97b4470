/*
 * Asks for a text and lists the non-merge commits reachable from HEAD in which some file's count
 * of that text differs from the first parent, or from an empty tree for a root commit. investigate
 * walks the history, changesCount diffs each commit, and count counts non-overlapping matches in a
 * blob.
 */
package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.DiffFormatter;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.util.io.DisabledOutputStream;
import org.jetbrains.annotations.NotNull;

/**
 * Finds the commits of the current branch, newest first, that changed how often the text the user enters occurs in a
 * file of the repository open in the window, as git's pickaxe does; merge commits are left out.
 */
final class InvestigateAction extends RepositoryReadingAction {
	InvestigateAction(@NotNull InvestigateModel model, @NotNull ActionContext applyContext, @NotNull SublistResolver navigationResolver, @NotNull FileBrowser fileBrowser,
	                  @NotNull ServiceContext mainContext) {
		super(applyContext, mainContext, QueryTexts.investigateTitle());
	}

	/**
	 * The commits that added or removed occurrences of the text, a line each.
	 */
	@NotNull
	static String investigate(@NotNull Path root, @NotNull String text) throws IOException {
		final StringBuilder found = new StringBuilder();
		try (Git git = Git.open(root.toFile()); RevWalk walk = new RevWalk(git.getRepository()); ObjectReader reader = git.getRepository().newObjectReader();
		     DiffFormatter diff = new DiffFormatter(DisabledOutputStream.INSTANCE)) {
			final ObjectId head = git.getRepository().resolve("HEAD");
			// A repository without commits has no HEAD, so the result is empty and the dialog
			// shows "None.".
			if (head == null) {
				return "";
			}
			diff.setRepository(git.getRepository());
			walk.markStart(walk.parseCommit(head));
			for (RevCommit commit : walk) {
				// Commits with two or more parents are skipped; a root commit has none and is
				// compared with an empty tree.
				if (commit.getParentCount() <= 1 && changesCount(diff, reader, commit, text)) {
					found.append(commit.abbreviate(7).name()).append(' ').append(commit.getAuthorIdent().getName()).append(": ").append(commit.getShortMessage()).append('\n');
				}
			}
		}
		return found.toString();
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final String text = askText("investigate", QueryTexts.investigateDescription(), "Enter the text whose changes to look for.", "Text", null);
		// An empty text is turned away here because count advances by the text's length, and a
		// match of length zero would not move it forward.
		if (text == null || text.isEmpty()) {
			return;
		}
		try {
			final String commits = investigate(Check.notNull(context.getRepository()).getDirectory(), text);
			MessageDialogs.show("investigate", getTitle(), "Commits that changed \"" + text + "\"", commits.isEmpty() ? "None." : commits, false, services.getWindow());
		}
		catch (IOException e) {
			MessageDialogs.showError(getTitle(), "Failed to search the history", String.valueOf(e.getMessage()), services.getWindow());
		}
	}

	private static boolean changesCount(@NotNull DiffFormatter diff, @NotNull ObjectReader reader, @NotNull RevCommit commit, @NotNull String text) throws IOException {
		for (DiffEntry entry : diff.scan(commit.getParentCount() > 0 ? commit.getParent(0).getTree() : null, commit.getTree())) {
			// A file counts only if its occurrence count differs, so an edit that moves the text
			// without adding or removing a copy is not reported.
			if (count(reader, entry.getOldId().toObjectId(), text) != count(reader, entry.getNewId().toObjectId(), text)) {
				return true;
			}
		}
		return false;
	}

	private static int count(@NotNull ObjectReader reader, @NotNull ObjectId blob, @NotNull String text) throws IOException {
		// DiffEntry gives the missing side of an added or deleted file the zero id, which is
		// counted as zero occurrences rather than opened.
		if (ObjectId.zeroId().equals(blob)) {
			return 0;
		}
		final String content = new String(reader.open(blob).getBytes(), StandardCharsets.UTF_8);
		int count = 0;
		// The search resumes after the end of each match, so matches never overlap: "aa" occurs
		// once in "aaa".
		for (int at = content.indexOf(text); at >= 0; at = content.indexOf(text, at + text.length())) {
			count++;
		}
		return count;
	}
}
