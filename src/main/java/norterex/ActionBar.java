/*
 * Shows the Log's Details panel as two controls stacked in a StackLayout: a read-only styled text
 * with the selected commit's details, and an area with a message field and a Commit button.
 * setCommit stores the graph node and its result, and show() rebuilds the text and picks which
 * control is on top. The panel only exists once the SelectablePanel's factory has run, so show()
 * does nothing before that. commit() runs the commit command on the repository held in repo, and
 * the callback it hands over clears the field and focuses the graph's table on the UI thread.
 */
package norterex;

import java.text.DateFormat;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Log's Details panel: the details of the single selected commit, or, for the working tree, the field for the
 * commit message with the button that commits.
 */
final class ActionBar {
	@NotNull
	private final HostingProvider urlProvider;
	@NotNull
	private final CommitCommand commitCommand;
	@Nullable
	private Repo repo;
	@Nullable
	private GraphView graphView;
	@Nullable
	private GraphNode commit;
	@Nullable
	private NodeResult result;
	@Nullable
	private Composite control;
	@Nullable
	private StyledText details;
	@Nullable
	private Composite commitArea;
	@Nullable
	private Text message;
	@Nullable
	private Button commitButton;

	ActionBar(boolean showChildren, @NotNull Shell shell, @NotNull HostingProvider urlProvider, @NotNull HostingProvider extension,
	          @NotNull RevealTarget commitTarget, @NotNull RemoteAccess remoteAccess, @NotNull CommitCommand commitCommand,
	          @NotNull SettingsStore settingsStore, @NotNull SettingsRegistry settingsRegistry, @NotNull LogHost host,
	          @NotNull ClientEnvironment clientEnvironment, @NotNull ServiceContext services, @NotNull ClientFactory clientFactory,
	          @NotNull PreferenceStore preferenceStore, @NotNull Preferences prefs) {
		this.urlProvider = urlProvider;
		this.commitCommand = commitCommand;
	}

	@NotNull
	PanelDescriptor createView(@NotNull SelectionChecker files, @NotNull SharedState state, @NotNull PanelContainer container) {
		// The factory fills the details, commitArea, message, commitButton and control fields. It
		// ends with show() so that a commit set before the panel existed appears at once.
		return new SelectablePanel("details", state.getPanelSelection(), parent -> {
			final Composite panel = new Composite(parent, SWT.NONE);
			panel.setLayout(new StackLayout());
			this.details = new StyledText(panel, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
			final Composite area = new Composite(panel, SWT.NONE);
			area.setLayout(new GridLayout(1, false));
			final Text text = new Text(area, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
			text.setMessage("Commit Message");
			text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			final Button button = new Button(area, SWT.PUSH);
			button.setText("Commit");
			button.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
			button.addListener(SWT.Selection, event -> commit());
			this.commitArea = area;
			this.message = text;
			this.commitButton = button;
			this.control = panel;
			show();
			return panel;
		});
	}

	/**
	 * The window's repository, that the commit goes to.
	 */
	void setLayout(@NotNull Repo repo) {
		this.repo = repo;
	}

	/**
	 * The graph that gets the focus back once committed.
	 */
	void setGraphView(@NotNull GraphView graphView) {
		this.graphView = graphView;
	}

	/**
	 * Shows the commit, or with the working tree as result, the commit message field; nothing for neither.
	 */
	void setCommit(@Nullable GraphNode commit, @Nullable NodeResult result, boolean force) {
		// The nodes are compared by identity, so setting the same node and result again skips the
		// rebuild; force rebuilds even then.
		if (!force && commit == this.commit && result == this.result) {
			return;
		}
		this.commit = commit;
		this.result = result;
		show();
	}

	/**
	 * The window's repository changed: the commit button is enabled only while one is open.
	 */
	void update(@NotNull Repo repo) {
		this.repo = repo;
		// Before the panel is built, or after it is disposed, there is no button, and only the
		// repository is kept.
		if (this.commitButton != null && !this.commitButton.isDisposed()) {
			this.commitButton.setEnabled(repo.getRepository() != null);
		}
	}

	void dispose() {
		if (this.control != null && !this.control.isDisposed()) {
			this.control.dispose();
		}
		this.control = null;
	}

	private void show() {
		final Composite panel = this.control;
		final StyledText text = this.details;
		// Before createView's factory has run, or after dispose(), control or details is null or
		// disposed and there is nothing to show.
		if (panel == null || panel.isDisposed() || text == null) {
			return;
		}
		final StyledTextContent content = new StyledTextContent();
		final GraphNode node = this.commit;
		// For the working tree no details are written, but the empty content is still applied, so
		// the text of an earlier commit is cleared.
		if (node != null && this.result != NodeResult.WORKING_TREE) {
			writeDetails(node, content);
		}
		content.applyTo(text);
		((StackLayout) panel.getLayout()).topControl = this.result == NodeResult.WORKING_TREE ? this.commitArea : text;
		panel.layout();
	}

	private void writeDetails(@NotNull GraphNode node, @NotNull OutputSink writer) {
		final CommitId commitId = node.getCommitId();
		if (commitId != null) {
			writer.appendStrong("Commit: ");
			// The commit id becomes a link only when a repository is open and the provider gives a
			// URL for it; otherwise it is the plain name.
			final Repository3 repository = this.repo != null ? this.repo.getRepository() : null;
			final String url = repository != null ? this.urlProvider.getCommitUrl(repository, commitId) : null;
			if (url != null) {
				writer.appendLink(commitId.getName(), url);
			}
			else {
				writer.append(commitId.getName());
			}
			writer.appendNewLines(1);
		}
		final String author = node.getAuthorName();
		if (author != null) {
			writer.appendStrong("Author: ");
			writer.append(author);
			writer.appendNewLines(1);
		}
		final Date date = node.getDate();
		if (date != null) {
			writer.appendStrong("Date: ");
			writer.append(DateFormat.getDateTimeInstance().format(date));
			writer.appendNewLines(1);
		}
		final String subject = node.getSubject();
		if (subject != null) {
			// An empty line sets the subject apart from the Commit, Author and Date lines above
			// it.
			writer.appendNewLines(1);
			writer.append(subject);
		}
	}

	private void commit() {
		final Text text = this.message;
		final Repository3 repository = this.repo != null ? this.repo.getRepository() : null;
		// A blank message, a missing repository or a disposed field means nothing is committed.
		if (text == null || text.isDisposed() || repository == null || text.getText().isBlank()) {
			return;
		}
		// The display is taken before the call so the callback can post its work with asyncExec to
		// the UI thread, where SWT widgets must be used.
		final Display display = text.getDisplay();
		this.commitCommand.commit(repository, new CommitOptions(text.getText()), false, false, false, false, () -> display.asyncExec(() -> {
			// The field or the graph may have been disposed before the posted code runs.
			if (!text.isDisposed()) {
				text.setText("");
			}
			if (this.graphView != null && !this.graphView.getTable().isDisposed()) {
				this.graphView.getTable().setFocus();
			}
		}));
	}
}
