/*
 * An SWT wizard window that stacks its steps and shows one at a time. create builds the title
 * label, the step stack, a red message label and the button row, then calls createSteps, where
 * subclasses register steps through addStep, and shows the first one. The action button validates
 * the shown step and runs its action only when validation reports no problem. open calls create
 * and blocks in the event loop until the shell is disposed. The insertion order of the steps
 * decides both the first step shown and the step labelled Finish.
 */
package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A wizard window that shows one of its steps at a time; its action button runs the shown step's action
 * once the step's editors are acceptable.
 */
abstract class CloneTaskBase implements WizardContext {
	private final String id;
	private final TaskQueue queue;
	private final ProgressMonitor monitor;
	/**
	 * Insertion order matters: the first key is shown by create and the last key gets the Finish
	 * label.
	 */
	private final Map<AbstractWizardPage, Control> steps = new LinkedHashMap<>();
	/**
	 * setEnabled moves a step that is enabled again to the end of this list, so its order can
	 * differ from that of steps.
	 */
	private final List<AbstractWizardPage> enabledSteps = new ArrayList<>();
	/**
	 * Only read in create for the shell style, so setFlags has to come before create to take
	 * effect.
	 */
	private CloneFlags flags = CloneFlags.defaults();
	private Shell shell;
	private Composite pages;
	private Label titleLabel;
	private Label messageLabel;
	private Button actionButton;
	@Nullable
	private AbstractWizardPage current;

	protected CloneTaskBase(int style, @NotNull String id, @NotNull TaskQueue queue, @NotNull ProgressMonitor monitor) {
		this.id = id;
		this.queue = queue;
		this.monitor = monitor;
	}

	protected abstract void createSteps();

	@NotNull
	public final String getId() {
		return id;
	}

	protected final void setFlags(@NotNull CloneFlags flags) {
		this.flags = flags;
	}

	@NotNull
	public final ProgressMonitor getMonitor() {
		return monitor;
	}

	/**
	 * Runs tasks on the UI thread.
	 */
	@NotNull
	protected final Executor getEdtRunner() {
		// Each call returns a new executor; asyncExec only queues the task, which runs later on
		// the default display's thread.
		return task -> Display.getDefault().asyncExec(task);
	}

	/**
	 * Builds the window and its steps and shows the first step.
	 */
	public void create() {
		final Shell parent = monitor.getShell();
		// With no live parent shell, the wizard opens as a top-level shell on the default display.
		shell = parent != null && !parent.isDisposed() ? new Shell(parent, flags.getStyle()) : new Shell(Display.getDefault(), flags.getStyle());
		shell.setText(CloneTexts.cloneDialogTitle());
		shell.setLayout(new GridLayout(1, false));
		titleLabel = new Label(shell, SWT.WRAP);
		titleLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		pages = new Composite(shell, SWT.NONE);
		pages.setLayout(new StackLayout());
		pages.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		messageLabel = new Label(shell, SWT.WRAP);
		messageLabel.setForeground(shell.getDisplay().getSystemColor(SWT.COLOR_RED));
		messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		final Composite buttons = new Composite(shell, SWT.NONE);
		buttons.setLayout(new GridLayout(2, true));
		buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		actionButton = new Button(buttons, SWT.PUSH);
		actionButton.setText("Next");
		actionButton.addListener(SWT.Selection, e -> performAction());
		final Button cancelButton = new Button(buttons, SWT.PUSH);
		cancelButton.setText("Cancel");
		// Cancelling both cancels the monitor and disposes the shell, which ends the loop in open.
		cancelButton.addListener(SWT.Selection, e -> {
			monitor.cancel();
			shell.dispose();
		});
		shell.setDefaultButton(actionButton);
		// Steps are created only after pages exists, because addStep builds each step's control
		// inside it.
		createSteps();
		if (!steps.isEmpty()) {
			startSubtask(steps.keySet().iterator().next());
		}
		shell.setSize(640, 420);
	}

	/**
	 * Shows the wizard and waits until it is closed.
	 */
	public void open() {
		create();
		shell.open();
		final Display display = shell.getDisplay();
		// Dispatches UI events and sleeps while idle until close, Cancel or the window's own close
		// disposes the shell.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	/**
	 * Only valid after create has built pages; each added step starts enabled.
	 */
	final void addStep(@NotNull AbstractWizardPage step) {
		steps.put(step, step.createControl(pages));
		enabledSteps.add(step);
	}

	protected final void setEnabled(@NotNull AbstractWizardPage step, boolean enabled) {
		// List.remove drops the first occurrence, so a step toggled on repeatedly is listed once.
		enabledSteps.remove(step);
		if (enabled) {
			enabledSteps.add(step);
		}
		// A step that was never added has no control here, and the call throws
		// NullPointerException.
		steps.get(step).setEnabled(enabled);
	}

	/**
	 * Shows the step.
	 */
	protected final void startSubtask(@NotNull AbstractWizardPage step) {
		current = step;
		((StackLayout) pages.getLayout()).topControl = steps.get(step);
		titleLabel.setText(step.getDescription());
		messageLabel.setText("");
		// Compared by identity with the last inserted step: with steps A, B and C, only C shows
		// Finish.
		actionButton.setText(step == lastStep() ? "Finish" : "Next");
		// Lays out the whole tree so the new top control and the changed label texts are sized
		// again.
		pages.layout(true, true);
		final Control focus = step.getFocusControl();
		if (focus != null) {
			focus.setFocus();
		}
	}

	/**
	 * Runs the shown step's action, or shows the first problem of its editors.
	 */
	public final void performAction() {
		if (current == null) {
			return;
		}
		// A null result means the step's editors are acceptable. Any text is shown and blocks the
		// action.
		final String problem = current.validate();
		// An empty text clears a message left by an earlier attempt.
		messageLabel.setText(problem != null ? problem : "");
		if (problem == null) {
			current.handleAction();
		}
	}

	/**
	 * Shows a problem of the step's action.
	 */
	final void showMessage(@NotNull String message) {
		messageLabel.setText(message);
		// Lays out the shell again, because a longer message can wrap onto more lines.
		shell.layout(true, true);
	}

	@NotNull
	public final String getMessage() {
		return messageLabel.getText();
	}

	@Nullable
	public final AbstractWizardPage getCurrentStep() {
		return current;
	}

	public final void close() {
		shell.dispose();
	}

	@NotNull
	@Override
	public final Shell getShell() {
		return shell;
	}

	@Override
	public final boolean isDisposed() {
		// Also true before create, while shell is still null.
		return shell == null || shell.isDisposed();
	}

	@Nullable
	private AbstractWizardPage lastStep() {
		// Walks the keys in insertion order and keeps the last one; the result is null when there
		// are no steps.
		AbstractWizardPage last = null;
		for (AbstractWizardPage step : steps.keySet()) {
			last = step;
		}
		return last;
	}
}
