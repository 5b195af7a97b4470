package norterex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The UI context a job runs for: the shell its dialogs belong to, and whether the user cancelled it.
 */
public class ProgressMonitor implements DialogParent, ProgressMessage {
	private static final Pattern PERCENT = Pattern.compile("(\\d{1,3})%");
	@Nullable
	private final Shell shell;
	private final ClientFlags flags;
	private final String[] progressPrefixes;
	private volatile boolean cancelled;

	public ProgressMonitor() {
		this(null);
	}

	public ProgressMonitor(@Nullable Shell shell) {
		this.shell = shell;
		this.flags = ClientFlags.DEFAULT;
		this.progressPrefixes = new String[0];
	}

	/**
	 * A monitor that shows on flags the git progress lines starting with one of progressPrefixes, such as "Receiving objects:  42% (21/50)".
	 */
	public ProgressMonitor(@NotNull ClientFlags flags, @NotNull String... progressPrefixes) {
		this.shell = null;
		this.flags = flags;
		this.progressPrefixes = progressPrefixes.clone();
	}

	@Override
	public void show(@NotNull String line) {
		final String message = line.startsWith("remote: ") ? line.substring("remote: ".length()) : line;
		for (String prefix : progressPrefixes) {
			if (message.startsWith(prefix)) {
				final String text = prefix.trim();
				flags.setText(text.endsWith(":") ? text.substring(0, text.length() - 1) : text);
				final Matcher percent = PERCENT.matcher(message.substring(prefix.length()));
				if (percent.find()) {
					flags.setSelection(Integer.parseInt(percent.group(1)), 100);
				}
				return;
			}
		}
	}

	@Override
	@Nullable
	public Shell getShell() {
		return shell;
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled || flags.isCancelled();
	}
}
