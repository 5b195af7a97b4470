/*
 * Turns git progress lines into progress on the client flags: a leading "remote: " is dropped, the
 * first prefix the line starts with becomes the text, and the first one-to-three-digit percentage
 * after it sets the selection out of 100.
 */
package norterex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Shows on flags the git progress lines starting with one of the progress prefixes, such as "Receiving objects:  42% (21/50)".
 */
public class ProgressMessage {
	private static final Pattern PERCENT = Pattern.compile("(\\d{1,3})%");
	@NotNull
	protected final ClientFlags flags;
	private final String[] progressPrefixes;

	public ProgressMessage(@NotNull ClientFlags flags, @NotNull String... progressPrefixes) {
		this.flags = flags;
		this.progressPrefixes = progressPrefixes.clone();
	}

	public void show(@NotNull String line) {
		final String message = line.startsWith("remote: ") ? line.substring("remote: ".length()) : line;
		for (String prefix : progressPrefixes) {
			if (message.startsWith(prefix)) {
				final String text = prefix.trim();
				// For the prefix "Receiving objects: " the text is "Receiving objects"; lines
				// matching no prefix change nothing.
				flags.setText(text.endsWith(":") ? text.substring(0, text.length() - 1) : text);
				final Matcher percent = PERCENT.matcher(message.substring(prefix.length()));
				if (percent.find()) {
					flags.setSelection(Integer.parseInt(percent.group(1)), 100);
				}
				return;
			}
		}
	}
}
