package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The key a remote candidate is remembered by.
 */
public final class RefPattern {
	private final String pattern;

	public RefPattern(@NotNull String pattern) {
		this.pattern = pattern;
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
