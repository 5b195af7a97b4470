package norterex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * The key a remote candidate is remembered by.
 */
public final class RefPattern {
	private final String pattern;

	public RefPattern(@NotNull String pattern) {
		this.pattern = pattern;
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
