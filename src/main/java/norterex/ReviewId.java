/*
 * Wraps a string key as a review id that compares, hashes and prints by that key. create makes a
 * random UUID key, parse trims the text and turns blank text into null, and the display name is
 * shortened to its first eight characters.
 */
package norterex;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The id of an entry of the repository's reviews: a pull request, a note on one or a comment.
 */
public final class ReviewId {
	/**
	 * For example, a 36-character UUID key shows as its first 8 characters; keys of 8 characters
	 * or fewer show whole.
	 */
	private static final int DISPLAY_LENGTH = 8;

	private final String key;

	public ReviewId(@NotNull String key) {
		this.key = key;
	}

	@NotNull
	public static ReviewId create() {
		return new ReviewId(UUID.randomUUID().toString());
	}

	@Nullable
	public static ReviewId parse(@Nullable String text) {
		// Blank or whitespace-only text gives null instead of an id.
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		return new ReviewId(text.trim());
	}

	@NotNull
	public String getKey() {
		return key;
	}

	@NotNull
	public String getDisplayName() {
		return key.length() > DISPLAY_LENGTH ? key.substring(0, DISPLAY_LENGTH) : key;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ReviewId && ((ReviewId) obj).key.equals(key);
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	@Override
	public String toString() {
		return key;
	}
}
