package norterex;

import java.util.Collections;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The keys of the Log's branches table: F5 reloads the shown repository and its reviews, Escape gives the focus
 * back to the window.
 */
final class TableKeyListener extends KeyAdapter {
	@NotNull
	private final ReviewPanels reviewPanels;
	@NotNull
	private final Shell shell;
	@NotNull
	private final TabHost host;

	TableKeyListener(@NotNull ReviewPanels reviewPanels, @NotNull Shell shell, @NotNull TabHost host) {
		this.reviewPanels = reviewPanels;
		this.shell = shell;
		this.host = host;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.stateMask != 0) {
			return;
		}
		if (e.keyCode == SWT.F5) {
			final RepoState root = this.host.getRoot();
			if (root != null) {
				this.reviewPanels.select(root.getPath());
			}
			this.host.refresh(true, Collections.singleton(RepoRule.ROOT), ReloadMode.RESET, null);
			e.doit = false;
		}
		else if (e.keyCode == SWT.ESC) {
			this.shell.setFocus();
			e.doit = false;
		}
	}
}
