/*
 * Shows a list of commits in a dialog. perform reads HEAD of the request's repository and passes
 * it to open. open gets one line per commit from readCommits and fills a resizable multi-select
 * list with them. readCommits runs git show for the commit hashes and collects the non-empty
 * output lines. A failure while reading HEAD or the commits is shown in an error dialog, and then
 * no list dialog opens.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Shows commits of a repository, by their short ids and subjects; the action itself shows HEAD.
 */
public final class CommitsAction extends ConfirmAction {
	@NotNull
	private final ExternalToolLauncher handler;

	public CommitsAction(@NotNull ExternalToolLauncher handler, @NotNull ServiceContext context) {
		super(context);
		this.handler = handler;
	}

	@Override
	protected boolean accepts(@NotNull ActionRequest request) {
		// Only requests with a repository state are accepted, which is why perform may treat the
		// state as non-null.
		return request.getState() != null;
	}

	@Override
	protected void perform(@NotNull ActionRequest request) {
		final RepoState state = Check.notNull(request.getState());
		final CommitId head;
		try {
			head = new RepoCommandExecutor(state.getDirectory(), state.getEnvironment()).readHead();
		}
		catch (GitException e) {
			MessageDialogs.showError("Commits", "Failed to read HEAD", String.valueOf(e.getMessage()), context.getDialogOwner());
			return;
		}
		open(CommitQuery.of(state.getRepoRef(), List.of(head)), handler, context);
	}

	public static void open(@NotNull CommitQuery query, @NotNull ExternalToolLauncher handler, @NotNull ServiceContext services) {
		final List<String> lines;
		try {
			lines = readCommits(query, services);
		}
		catch (GitException e) {
			MessageDialogs.showError("Commits", "Failed to read the commits", String.valueOf(e.getMessage()), services.getDialogOwner());
			return;
		}
		new SimpleDialog(SWT.DIALOG_TRIM | SWT.RESIZE, "sgCommits", "Commits", query.getRepoRef().toString(), services.getDialogOwner()) {
			@NotNull
			@Override
			protected Control createContent(@NotNull Composite parent) {
				final org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(parent, SWT.MULTI | SWT.V_SCROLL);
				list.setItems(lines.toArray(new String[0]));
				return list;
			}
		}.open();
	}

	/**
	 * The commits of the query as "short-id subject" lines, in the query's order.
	 */
	@NotNull
	static List<String> readCommits(@NotNull CommitQuery query, @NotNull ServiceContext services) throws GitException {
		// -s drops the diffs, --no-walk=unsorted shows only the given commits in the given order,
		// and the format prints the abbreviated hash and the subject, as in "abc1234 Fix parser".
		final CommandLine cmd = CommandLine.of("show", "-s", "--no-walk=unsorted", "--format=%h %s");
		for (CommitId commit : query.getCommits()) {
			cmd.add(commit.getHash());
		}
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final ByteArrayOutputStream err = new ByteArrayOutputStream();
		final int exitCode = services.getRepositoryConfig().runGit(cmd, query.getRepoRef().getLocation(), null, out, err,
				InputStream.nullInputStream(), false, null, null, services.getDialogOwner());
		// Any nonzero exit becomes a GitException that carries git's trimmed error output.
		if (exitCode != 0) {
			throw new GitException("git show failed: " + err.toString(StandardCharsets.UTF_8).trim());
		}
		final List<String> lines = new ArrayList<>();
		// Empty lines are skipped, so the list holds only commit lines.
		for (String line : out.toString(StandardCharsets.UTF_8).split("\n")) {
			if (!line.isEmpty()) {
				lines.add(line);
			}
		}
		return lines;
	}
}
