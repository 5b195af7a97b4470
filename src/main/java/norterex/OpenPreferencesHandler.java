/*
 * Builds a modal preferences window with one tab for each of three pages, fills the pages from the
 * current user profile's settings, and saves them back when OK is pressed. The Git page is saved
 * first, and its check of the chosen executable can throw; in that case nothing is saved and its
 * tab is brought forward. Otherwise the other pages are saved, the profile is written, a change of
 * the gravatar preference is announced and the window closes. The Git page reruns its version
 * check whenever its panel changes.
 */
package norterex;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens the preferences dialog, one tab for each preference page, loaded from the user's profile; OK saves the pages
 * to the profile, unless the Git page's executable is refused.
 */
public final class OpenPreferencesHandler extends DialogCallback {
	@NotNull
	private final ProgressMonitor monitor;

	public OpenPreferencesHandler(@NotNull ProgressMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	protected void onConfirm() {
		final UserProfile profile = UserProfile.current();
		final ConfigSettings settings = profile.getAppSettings();
		final GitPage git = new GitPage(monitor);
		final RevisionSearchOptionsPage search = new RevisionSearchOptionsPage(SearchFields.PRIMARY.getFlag() | SearchFields.SECONDARY.getFlag(), monitor);
		final UsageStatisticsPage privacy = new UsageStatisticsPage(profile.getCache(), false, new UsageStatistics(UserProfile.getConfigDirectory().resolve("statistics")));
		final Shell parent = monitor.getShell();
		// Parented to the monitor's shell when there is one, so the dialog stays modal over that
		// window; otherwise it belongs to the default display.
		final Shell shell = parent != null ? new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE)
				: new Shell(Display.getDefault(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
		shell.setText("Preferences");
		shell.setLayout(new GridLayout(1, false));
		final TabFolder folder = new TabFolder(shell, SWT.TOP);
		folder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Tabs follow the list's order, so the Git page is tab 0, which the OK handler selects
		// when validation fails.
		for (PreferencePage page : List.of(git, search, privacy)) {
			final TabItem item = new TabItem(folder, SWT.NONE);
			item.setText(page.getTitle());
			item.setControl(page.createControl(folder));
		}
		// The Git page's loading writes to the version label that createControl makes, so loading
		// has to come after the tabs are built.
		git.loadFrom(settings.getGitSettings());
		search.loadFrom(settings.getSearchSettings());
		privacy.loadFrom(settings.getPreferences());
		final Button okButton = new Button(shell, SWT.PUSH);
		okButton.setText("OK");
		okButton.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		okButton.addListener(SWT.Selection, e -> {
			try {
				// Saved before the other pages: a refused executable returns here with no page or
				// profile written.
				git.saveTo(settings.getGitSettings());
			} catch (ValidationException ex) {
				folder.setSelection(0);
				return;
			}
			search.saveTo(settings.getSearchSettings());
			privacy.saveTo(settings.getPreferences());
			profile.save();
			profile.getPropertyEvents().fireChanged(Set.of("settings.preferences.gravatar"));
			shell.close();
		});
		shell.setDefaultButton(okButton);
		shell.pack();
		shell.open();
	}

	/**
	 * The git executable the program runs, chosen in a {@link GitExecutablePanel}, with its version.
	 */
	private static final class GitPage implements PreferencePage {
		private final GitExecutablePanel panel = new GitExecutablePanel(true);
		private final ProgressMonitor monitor;
		private Label version;

		GitPage(@NotNull ProgressMonitor monitor) {
			this.monitor = monitor;
		}

		@Override
		public String getTitle() {
			return "Git";
		}

		@NotNull
		@Override
		public Control createControl(@NotNull Composite parent) {
			final Composite composite = Widgets.createComposite(parent);
			final GridBuilder layout = panel.createPanel("All Files", monitor, null, composite);
			version = new Label(composite, SWT.NONE);
			layout.addRowGap();
			layout.add(version, layout.addRow(), 2, 1, 3, true, false, true, false);
			// Each edit in the executable panel reruns the version check and updates the label.
			panel.getEditorContext().addChangeListener(this::showVersion);
			return composite;
		}

		@Override
		public void apply(@NotNull ControlRegistry resources) {
			panel.apply(resources);
		}

		void loadFrom(@NotNull GitExeSettings settings) {
			panel.populateExecutables(settings.getExecutablePath(), List.of());
			panel.setPreInstalledSelected(settings.isUseSystemGitFlow());
			showVersion();
		}

		/**
		 * readVersion throws before anything is set, so a path that is not a git executable leaves
		 * the settings untouched.
		 */
		void saveTo(@NotNull GitExeSettings settings) throws ValidationException {
			readVersion();
			settings.setExecutablePath(panel.getPath());
			settings.setUseSystemGitFlow(panel.isPreInstalledSelected());
		}

		private void showVersion() {
			try {
				final String found = readVersion();
				// No path gives an empty label; a path that isn't git shows the validation message
				// from the catch instead.
				version.setText(found != null ? "Git version " + found : "");
			} catch (ValidationException e) {
				version.setText(e.getMessage());
			}
			version.requestLayout();
		}

		@Nullable
		private String readVersion() throws ValidationException {
			final Path path = panel.getPath();
			// The version is detected anew on each call, so showing and saving both check the
			// current path; a null path is accepted and yields null.
			final String found = path != null ? GitExecutable.detectVersion(path, new DaemonExecutor()) : null;
			if (path != null && found == null) {
				throw new ValidationException(panel.getEditorContext(), "sgExecutableNotGit", "Please specify the 'git' executable.", "The specified file is not a Git executable.");
			}
			return found;
		}
	}
}
