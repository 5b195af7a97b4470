package norterex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * The key a remote candidate is remembered by.
 */
public final class RefPattern implements RemoteLocator {
	private final String pattern;

	public RefPattern(@NotNull String pattern) {
		this.pattern = pattern;
	}

	/**
	 * Whether text matches pattern, where each "*" of the pattern stands for any run of characters.
	 */
	public static boolean matches(@NotNull RefPattern text, @NotNull RefPattern pattern) {
		final StringBuilder regex = new StringBuilder();
		for (String part : pattern.pattern.split("\\*", -1)) {
			if (regex.length() > 0) {
				regex.append(".*");
			}
			regex.append(Pattern.quote(part));
		}
		return text.pattern.matches(regex.toString());
	}

	@NotNull
	@Override
	public String getName() {
		return pattern;
	}

	@NotNull
	public Matcher matcher(@NotNull CharSequence text) {
		return Pattern.compile(pattern).matcher(text);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof RefPattern && ((RefPattern) obj).pattern.equals(pattern);
	}

	@Override
	public int hashCode() {
		return pattern.hashCode();
	}

	@Override
	public String toString() {
		return pattern;
	}
}
