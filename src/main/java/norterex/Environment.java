package norterex;

import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The UI environment: the display's UI thread, its system cursors, fonts and colours.
 */
public final class Environment {
	private static final Environment INSTANCE = new Environment();
	private static final String HINT_FONT_KEY = "norterex.hintFont";
	@Nullable
	private static Display display;

	private Environment() {
	}

	@NotNull
	public static Environment current() {
		return getInstance();
	}

	public static Environment getInstance() {
		return INSTANCE;
	}

	@NotNull
	public static Environment getSettings() {
		return INSTANCE;
	}

	/**
	 * Makes the progress of work started from outside any window.
	 */
	@NotNull
	public static ProgressFactory getProgressFactory() {
		return ProgressFactory.ACTIVE_SHELL;
	}

	/**
	 * The git executable found on the PATH.
	 */
	@NotNull
	public GitExecutable getGitExecutable() {
		return new GitExecutable(ConfigFactory.getDefault().getLayout(), new DaemonExecutor(), ProcessHandle::new, git -> {
		});
	}

	/**
	 * The UI context that results of background tasks run for: the display's active shell, if any.
	 */
	@NotNull
	public ProgressMonitor getMode() {
		final Display display = Display.getCurrent();
		return new ProgressMonitor(display != null ? display.getActiveShell() : null);
	}

	/**
	 * The program's display, also once it is disposed: a background task must not create another.
	 */
	@NotNull
	private static synchronized Display getDisplay() {
		if (display == null) {
			display = Display.getDefault();
		}
		return display;
	}

	@NotNull
	public static Cursor getCursor(int style) {
		return getDisplay().getSystemCursor(style);
	}

	/**
	 * Runs the runnable on the UI thread later, unless the shell it belongs to is disposed by then.
	 */
	public static void invokeLater(@NotNull Runnable runnable, @Nullable Shell shell) {
		Display display = shell != null && !shell.isDisposed() ? shell.getDisplay() : getDisplay();
		display.asyncExec(() -> {
			if (shell == null || !shell.isDisposed()) {
				runnable.run();
			}
		});
	}

	public static void invokeLater(@NotNull Runnable runnable) {
		invokeLater(runnable, null);
	}

	/**
	 * Runs the runnable on the UI thread later, unless the window's shell is disposed by then.
	 */
	public static void invokeLaterIn(@NotNull Runnable runnable, @NotNull ProjectWindow window) {
		invokeLater(runnable, window.getShell());
	}

	/**
	 * Runs the runnable on the UI thread later, unless the scheduler it belongs to is disposed by
	 * then.
	 */
	public static void asyncExec(@NotNull Runnable runnable, @NotNull Scheduler scheduler) {
		getDisplay().asyncExec(() -> {
			if (!scheduler.isDisposed()) {
				runnable.run();
			}
		});
	}

	/**
	 * Runs the runnable on the UI thread and waits for it; nothing runs once the scheduler is
	 * disposed.
	 */
	public static void runOn(@NotNull Runnable runnable, @NotNull Scheduler scheduler) {
		callOn(() -> {
			runnable.run();
			return null;
		}, scheduler);
	}

	/**
	 * Computes the value on the UI thread and waits for it; null once the scheduler is disposed.
	 */
	@Nullable
	public static <T> T callOn(@NotNull Supplier<T> code, @NotNull Scheduler scheduler) {
		return syncExec(() -> scheduler.isDisposed() ? null : code.get());
	}

	/**
	 * Computes the value on the UI thread and waits for it; with a scheduler, null once it is disposed.
	 */
	@Nullable
	public static <T> T compute(@NotNull Supplier<T> code, @Nullable Scheduler scheduler) {
		return scheduler != null ? callOn(code, scheduler) : syncExec(code);
	}

	/**
	 * Computes the value on the UI thread and waits for it; null once the display is disposed.
	 */
	public static <T> T syncExec(@NotNull Supplier<T> code) {
		final Object[] result = new Object[1];
		final Runnable call = () -> result[0] = code.get();
		if (Display.getCurrent() != null) {
			call.run();
		} else if (!getDisplay().isDisposed()) {
			getDisplay().syncExec(call);
		}
		@SuppressWarnings("unchecked")
		final T value = (T) result[0];
		return value;
	}

	/**
	 * Runs the runnable at once on the UI thread, or later from any other thread.
	 */
	public static void runOnUiThread(@NotNull Runnable runnable) {
		if (Display.getCurrent() != null) {
			runnable.run();
		} else {
			getDisplay().asyncExec(runnable);
		}
	}

	/**
	 * Fails when called on the UI thread, for work that blocks.
	 */
	public static void assertBackgroundThread() {
		if (Display.getCurrent() != null) {
			throw new IllegalStateException("On the UI thread: " + Thread.currentThread().getName());
		}
	}

	public static void assertNotUiThread() {
		assertBackgroundThread();
	}

	public static void assertUiThread() {
		checkDispatchThread();
	}

	/**
	 * The GTK version SWT runs on, empty on other platforms.
	 */
	@NotNull
	public static String getGtkVersion() {
		return System.getProperty("org.eclipse.swt.internal.gtk.version", "");
	}

	/**
	 * Closes the display owned by the calling thread, before the program exits.
	 */
	public static void prepareExit() {
		final Display display = Display.getCurrent();
		if (display != null && !display.isDisposed()) {
			display.dispose();
		}
	}

	public static void runInUi(@NotNull Runnable runnable, @Nullable Shell shell) {
		invokeLater(runnable, shell);
	}

	/**
	 * Fails unless called on the UI thread.
	 */
	public static void checkDispatchThread() {
		if (Display.getCurrent() == null) {
			throw new IllegalStateException("Not on the UI thread: " + Thread.currentThread().getName());
		}
	}

	/**
	 * Fails on a thread whose work was cancelled by an interrupt; the UI thread and the background threads that
	 * load the Log's graph (CommitNet) both pass.
	 */
	public static void checkThread() {
		if (Thread.currentThread().isInterrupted()) {
			throw new IllegalStateException("Interrupted: " + Thread.currentThread().getName());
		}
	}

	/**
	 * Makes sure the display the UI runs on exists.
	 */
	public static void ensureInitialized() {
		getDisplay();
	}

	public static void prepare() {
		ensureInitialized();
	}

	/**
	 * Whether the descriptions in dialogs wrap at the dialog's width.
	 */
	public boolean isWrap() {
		return new WrapLabelsProperty().getValue();
	}

	@NotNull
	public Font getFont() {
		return getDefaultFont();
	}

	public Font getDefaultFont() {
		return getDisplay().getSystemFont();
	}

	@NotNull
	public Color getHintColor() {
		return getDisplay().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW);
	}

	@NotNull
	public Color getTextColor() {
		return getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
	}

	/**
	 * The default font one point smaller, for hints; made once per display.
	 */
	@NotNull
	public Font getHintFont() {
		Display display = getDisplay();
		Font font = (Font) display.getData(HINT_FONT_KEY);
		if (font == null) {
			FontData[] data = display.getSystemFont().getFontData();
			for (FontData fontData : data) {
				fontData.setHeight(Math.max(1, fontData.getHeight() - 1));
			}
			Font created = new Font(display, data);
			display.setData(HINT_FONT_KEY, created);
			display.disposeExec(created::dispose);
			font = created;
		}
		return font;
	}

	@NotNull
	public Color getInfoColor() {
		return getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE);
	}

	/**
	 * Runs the task through the runner, such as on the UI thread.
	 */
	public static void run(@NotNull Runnable task, @NotNull Executor runner) {
		runner.execute(task);
	}

	public Font getHintStyle() {
		return getHintFont();
	}

	/**
	 * Whether the calling thread is the UI thread.
	 */
	public static boolean isEventThread() {
		return Display.getCurrent() != null;
	}
}
