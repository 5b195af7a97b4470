/*
 * Builds and fills the SWT header of a commit's details: a one-column composite with no margins,
 * holding a hash label above a committer label. create must run before getControl or setInfo,
 * since both use the widgets it makes.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The head of a commit's details: its hash and who committed it.
 */
public final class CommitHeaderView {
	private final Session session;
	private final int mode;
	private final Composite parent;
	private Composite control;
	private Label hashLabel;
	private Label committerLabel;

	public CommitHeaderView(@NotNull Session session, int mode, @NotNull Composite parent) {
		this.session = session;
		this.mode = mode;
		this.parent = parent;
	}

	public void create() {
		control = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		control.setLayout(layout);
		hashLabel = new Label(control, SWT.NONE);
		committerLabel = new Label(control, SWT.NONE);
		// The committer label exists in every mode but is visible only in Session.HEADER_MODE, so
		// setInfo still sets its text.
		committerLabel.setVisible(mode == Session.HEADER_MODE);
	}

	@NotNull
	public Control getControl() {
		return control;
	}

	public void setInfo(@Nullable String hash, @Nullable String committerInfo) {
		hashLabel.setText(hash != null ? hash : "");
		committerLabel.setText(committerInfo != null ? committerInfo : "");
		// Nulls become empty text, and requestLayout lays the header out again because the new
		// text can change the label sizes.
		control.requestLayout();
	}
}
