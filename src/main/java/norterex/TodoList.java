package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The todo list of an interactive rebase, edited in a dialog: each commit in the order it is rebased, with what to
 * do with it. A reworded commit gets the message entered for it, a squashed one adds its message to the commit
 * before it, a fixup only its changes; a dropped commit is left out.
 */
final class TodoList extends SimpleDialog {
	enum Action {
		PICK("Pick"), REWORD("Reword"), EDIT("Edit"), SQUASH("Squash"), FIXUP("Fixup"), DROP("Drop");

		final String label;

		Action(@NotNull String label) {
			this.label = label;
		}
	}

	static final class Line {
		final PickedCommit commit;
		Action action;
		String message;
		String author;

		Line(@NotNull PickedCommit commit) {
			this.commit = commit;
			// A commit marked edit starts as Pick; every other commit starts as Fixup.
			this.action = commit.edit ? Action.PICK : Action.FIXUP;
			this.message = commit.commitInfo.getMessage();
			// Kept as text so the author field can edit it; findError checks its form and toPlan
			// compares it with the original.
			this.author = String.valueOf(commit.commitInfo.getAuthor());
		}
	}

	final List<Line> lines = new ArrayList<>();
	private Table table;
	private Text messageText;
	private Text authorText;

	TodoList(@NotNull List<PickedCommit> commits, @Nullable ItemInfo commitInfo, @NotNull GitContext rebaseOptions, @NotNull GitSettings editorFactory,
	         boolean wasModified, @NotNull ProgressMonitor progress) {
		super(SWT.DIALOG_TRIM | SWT.RESIZE, "sgRebaseInteractive", RebaseTexts.rebaseInteractiveTitle(), heading(commitInfo, wasModified), progress);
		for (PickedCommit commit : commits) {
			lines.add(new Line(commit));
		}
		setOkLabel("Rebase");
	}

	@NotNull
	private static String heading(@Nullable ItemInfo commitInfo, boolean wasModified) {
		String heading = commitInfo != null && commitInfo.getHeadName() != null
				? "Rebasing " + commitInfo.getHeadName() + ". Choose what to do with each commit."
				: "Choose what to do with each commit.";
		if (wasModified) {
			heading += " Some of these commits are on a remote branch already: rewriting them changes published history.";
		}
		return heading;
	}

	@NotNull
	@Override
	protected Control createControl(@NotNull Composite parent) {
		final Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));

		table = new Table(composite, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		for (String name : new String[]{"Action", "Commit", "Message"}) {
			new TableColumn(table, SWT.LEFT).setText(name);
		}
		// One item per line, in the same order, each holding its Line as data; move depends on
		// that order.
		for (Line line : lines) {
			new TableItem(table, SWT.NONE).setData(line);
		}
		refreshTable();
		for (TableColumn column : table.getColumns()) {
			column.pack();
		}
		table.addListener(SWT.Selection, e -> showMessage());

		final Composite actions = new Composite(composite, SWT.NONE);
		actions.setLayout(new RowLayout());
		for (Action action : Action.values()) {
			final Button button = new Button(actions, SWT.PUSH);
			button.setText(action.label);
			button.addListener(SWT.Selection, e -> setAction(action));
		}
		for (int step : new int[]{-1, 1}) {
			final Button button = new Button(actions, SWT.PUSH);
			button.setText(step < 0 ? "Move Up" : "Move Down");
			button.addListener(SWT.Selection, e -> move(step));
		}

		messageText = new Text(composite, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		final GridData messageData = new GridData(SWT.FILL, SWT.FILL, true, false);
		messageData.heightHint = 80;
		messageText.setLayoutData(messageData);
		messageText.setEnabled(false);
		// Writes back only for a single reworded row, so when showMessage clears the field for
		// another selection, no message is overwritten.
		messageText.addListener(SWT.Modify, e -> {
			final Line line = getRewordedLine();
			if (line != null) {
				line.message = messageText.getText();
			}
		});
		authorText = new Text(composite, SWT.BORDER);
		authorText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		authorText.setEnabled(false);
		authorText.addListener(SWT.Modify, e -> {
			// The same single-row guard keeps showMessage's empty text from overwriting an author
			// while several rows, or none, are selected. A changed author is checked again at
			// once.
			if (table.getSelectionCount() == 1) {
				((Line) table.getSelection()[0].getData()).author = authorText.getText();
				updateStatus();
			}
		});
		return composite;
	}

	/**
	 * Applies the action to every selected row, then redraws the table. It reloads the fields,
	 * since a row may have become or stopped being Reword, and checks the list again.
	 */
	private void setAction(@NotNull Action action) {
		for (TableItem item : table.getSelection()) {
			((Line) item.getData()).action = action;
		}
		refreshTable();
		showMessage();
		updateStatus();
	}

	private void move(int step) {
		final int index = table.getSelectionIndex();
		// Works only when exactly one row is selected and its target stays inside the list; with
		// no selection the index is -1 and the count check stops it.
		if (table.getSelectionCount() != 1 || index + step < 0 || index + step >= lines.size()) {
			return;
		}
		// Swaps the lines, then points the two items at their new lines so items and list keep the
		// same order; the selection follows the moved row.
		Collections.swap(lines, index, index + step);
		table.getItem(index).setData(lines.get(index));
		table.getItem(index + step).setData(lines.get(index + step));
		table.setSelection(index + step);
		refreshTable();
		updateStatus();
	}

	private void refreshTable() {
		for (TableItem item : table.getItems()) {
			final Line line = (Line) item.getData();
			item.setText(new String[]{line.action.label, CommitFormatter.format(line.commit.commit), line.commit.commitInfo.getSubject()});
		}
	}

	private void showMessage() {
		final Line line = getRewordedLine();
		// The message field is open only for a single reworded row; the author field is open for
		// any single row.
		messageText.setEnabled(line != null);
		messageText.setText(line != null ? line.message : "");
		authorText.setEnabled(table.getSelectionCount() == 1);
		authorText.setText(table.getSelectionCount() == 1 ? ((Line) table.getSelection()[0].getData()).author : "");
	}

	@Nullable
	private Line getRewordedLine() {
		final TableItem[] selection = table.getSelection();
		if (selection.length != 1) {
			return null;
		}
		final Line line = (Line) selection[0].getData();
		return line.action == Action.REWORD ? line : null;
	}

	@Override
	protected void updateStatus() {
		super.updateStatus();
		final String error = findError();
		setErrorMessage(error);
		// Runs after the base class has set the OK button, so a found error keeps OK disabled
		// whatever the base class decided.
		if (error != null) {
			getOkButton().setEnabled(false);
		}
	}

	@Nullable
	private String findError() {
		// previous is the last line that can take squashes or fixups. Dropped lines are skipped,
		// so they need no valid author and do not break a chain.
		Line previous = null;
		for (Line line : lines) {
			if (line.action == Action.DROP) {
				continue;
			}
			if (!line.author.matches(".+ <[^<>]*>")) {
				return "The author must read: Name <email>";
			}
			if (line.action == Action.SQUASH || line.action == Action.FIXUP) {
				if (previous == null) {
					return "The first commit can't be squashed or fixed up: there is no commit before it.";
				}
				// An edit line becomes a plan without the lines after it, so nothing may be
				// squashed or fixed up into it.
				if (previous.action == Action.EDIT) {
					return "An edited commit can't take other commits: squash or fix them up into a picked commit.";
				}
			}
			else {
				previous = line;
			}
		}
		// If every line is dropped, previous stays null.
		return previous == null ? "All commits are dropped." : null;
	}

	/**
	 * What git is to do, one entry for each commit that is kept together with the commits squashed or fixed up into it.
	 */
	@NotNull
	List<RebasePlan> getEntries() {
		final List<RebasePlan> entries = new ArrayList<>();
		int start = 0;
		// Each group starts at one line and takes the squash, fixup and drop lines after it. For
		// example, Pick a, Squash b, Drop c, Fixup d, Reword e gives two plans: a with b and d,
		// then e.
		while (start < lines.size()) {
			final Line first = lines.get(start);
			int end = start + 1;
			while (end < lines.size() && (lines.get(end).action == Action.SQUASH || lines.get(end).action == Action.FIXUP || lines.get(end).action == Action.DROP)) {
				end++;
			}
			// A dropped start occurs only at the top, since later drops join the group above.
			// findError rejects squash or fixup lines under it, so such a group holds only drops.
			if (first.action != Action.DROP) {
				entries.add(toPlan(first, lines.subList(start + 1, end)));
			}
			start = end;
		}
		return entries;
	}

	@NotNull
	private static RebasePlan toPlan(@NotNull Line first, @NotNull List<Line> following) {
		if (first.action == Action.EDIT) {
			// The following lines are not used; in a list that passes findError they can only be
			// drops.
			return DefaultRebasePlan.ofCommitEdit(first.commit.commit, true);
		}
		final List<CommitId> commits = new ArrayList<>();
		commits.add(first.commit.commit);
		// The message starts from the first line's text, reworded or not. Each squash adds a blank
		// line and its own message, while a fixup adds only its commit.
		final StringBuilder message = new StringBuilder(first.message);
		// A message amend is added only for Reword or when a squash is present; a Pick with only
		// fixups gets none.
		boolean newMessage = first.action == Action.REWORD;
		for (Line line : following) {
			if (line.action == Action.DROP) {
				continue;
			}
			commits.add(line.commit.commit);
			if (line.action == Action.SQUASH) {
				message.append("\n\n").append(line.message);
				newMessage = true;
			}
		}
		final List<AmendCommandFactory> execs = new ArrayList<>();
		if (newMessage) {
			execs.add(new MessageAmend(first.commit.commit, message.toString()));
		}
		if (!first.author.equals(String.valueOf(first.commit.commitInfo.getAuthor()))) {
			final int at = first.author.lastIndexOf(" <");
			execs.add(new AmendAuthorCommand(first.author.substring(0, at), first.author.substring(at + 2, first.author.length() - 1)));
		}
		return DefaultRebasePlan.ofCommits(commits, execs);
	}

	/**
	 * Gives the rebased commit its message, kept in a file beside the todo list.
	 */
	private static final class MessageAmend implements AmendCommandFactory {
		private final CommitId commit;
		private final String message;

		MessageAmend(@NotNull CommitId commit, @NotNull String message) {
			this.commit = commit;
			this.message = message;
		}

		@NotNull
		@Override
		public String toCommand(@Nullable Path todoFile) throws IOException {
			final Path messageFile = Check.notNull(todoFile).resolveSibling("norterex-message-" + commit.getHash());
			Files.writeString(messageFile, message, StandardCharsets.UTF_8);
			// --cleanup=strip has git drop comment lines and surrounding blank lines; --no-verify
			// skips the commit hooks.
			return "exec git commit --amend --allow-empty --no-verify --cleanup=strip -F " + InteractiveRebase.escapePath(messageFile.toAbsolutePath());
		}
	}
}
