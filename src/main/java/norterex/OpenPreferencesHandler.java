package norterex;

import java.nio.file.Paths;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.jetbrains.annotations.NotNull;

/**
 * Opens the preferences dialog, one tab for each preference page; OK applies the pages.
 */
public final class OpenPreferencesHandler extends DialogCallback {
	@NotNull
	private final ProgressMonitor monitor;

	public OpenPreferencesHandler(@NotNull ProgressMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	protected void onConfirm() {
		final List<PreferencePage> pages = List.of(
				new RevisionSearchOptionsPage(SearchFields.PRIMARY.getFlag() | SearchFields.SECONDARY.getFlag(), monitor),
				new UsageStatisticsPage(null, false, new UsageStatistics(Paths.get(EnvDefaults.USER_HOME, ".norterex"))));
		final Shell parent = monitor.getShell();
		final Shell shell = parent != null ? new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE)
				: new Shell(Display.getDefault(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
		shell.setText("Preferences");
		shell.setLayout(new GridLayout(1, false));
		final TabFolder folder = new TabFolder(shell, SWT.TOP);
		folder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		for (PreferencePage page : pages) {
			final TabItem item = new TabItem(folder, SWT.NONE);
			item.setText(page.getTitle());
			item.setControl(page.createControl(folder));
		}
		final Button okButton = new Button(shell, SWT.PUSH);
		okButton.setText("OK");
		okButton.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		okButton.addListener(SWT.Selection, e -> {
			final ControlRegistry resources = new ControlRegistry();
			for (PreferencePage page : pages) {
				page.apply(resources);
			}
			shell.close();
		});
		shell.setDefaultButton(okButton);
		shell.pack();
		shell.open();
	}
}
