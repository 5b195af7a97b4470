package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * A top-level window of the program. The program's own instance, a shell on its display that is never shown, keeps
 * the windows open there and tells its listeners when one opens, closes, hides or is gone.
 */
public class AppWindow implements ParentWindow, WindowHost {
	private final AppWindow application;
	private final Shell shell;
	private final List<AppWindow> windows = new ArrayList<>();
	private final List<WindowListener> listeners = new ArrayList<>();

	public AppWindow(@NotNull Display display) {
		this.application = this;
		this.shell = new Shell(display);
	}

	/**
	 * The program's own instance, which has the exceptions that escape the handling of UI events on the display
	 * reported to the error handler.
	 */
	public AppWindow(@NotNull Consumer<RuntimeException> errorHandler, @NotNull Display display) {
		this(display);
		display.setRuntimeExceptionHandler(errorHandler);
	}

	protected AppWindow(@NotNull AppWindow application, @NotNull Shell shell) {
		this.application = application;
		this.shell = shell;
		application.windows.add(this);
		shell.addListener(SWT.Close, e -> application.fire(WindowListener::onClose));
		shell.addListener(SWT.Iconify, e -> application.fire(WindowListener::onHide));
		shell.addListener(SWT.Dispose, e -> {
			application.windows.remove(this);
			application.fire(WindowListener::onDispose);
		});
	}

	/**
	 * The windows open on the program's display.
	 */
	@NotNull
	public Collection<AppWindow> getWindows() {
		return new ArrayList<>(application.windows);
	}

	public void addListener(@NotNull WindowListener listener) {
		listeners.add(listener);
	}

	@NotNull
	@Override
	public Shell getShell() {
		return shell;
	}

	@NotNull
	public ProgressMonitor getMonitor() {
		return new ProgressMonitor(shell);
	}

	public void open() {
		shell.open();
		application.fire(WindowListener::onOpen);
	}

	public void activate() {
		ShellUtils.bringToFront(shell);
	}

	public void setMinimized(boolean minimized) {
		shell.setMinimized(minimized);
	}

	private void fire(@NotNull Consumer<WindowListener> event) {
		for (WindowListener listener : new ArrayList<>(listeners)) {
			event.accept(listener);
		}
	}
}
