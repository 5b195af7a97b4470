package norterex;

import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.jetbrains.annotations.NotNull;

/**
 * How the text of the Log's filter is matched: as a regular expression found anywhere in a value, with or without
 * case; text that is no valid expression is looked for as it is.
 */
public enum RegexFlavor {
	MATCH_CASE(0),
	IGNORE_CASE(Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

	private final int flags;

	RegexFlavor(int flags) {
		this.flags = flags;
	}

	@NotNull
	public static RegexFlavor of(boolean matchCase) {
		return matchCase ? MATCH_CASE : IGNORE_CASE;
	}

	@NotNull
	public Predicate<String> createPattern(@NotNull String text) {
		Pattern pattern;
		try {
			pattern = Pattern.compile(text, flags);
		}
		catch (PatternSyntaxException e) {
			pattern = Pattern.compile(Pattern.quote(text), flags);
		}
		final Pattern compiled = pattern;
		return value -> compiled.matcher(value).find();
	}
}
