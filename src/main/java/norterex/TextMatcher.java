package norterex;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tests a text of a commit, such as an author's name, against the Log's filter; a missing text never matches.
 */
final class TextMatcher {
	private TextMatcher() {
	}

	@SuppressWarnings("unchecked")
	static boolean matches(@Nullable String text, @NotNull Predicate predicate) {
		return text != null && predicate.test(text);
	}
}
