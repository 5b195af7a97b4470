package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * A comment the Log lists for a commit: who wrote it, when, and its text.
 */
public interface LogComment {
	@NotNull
	AuthorIdentity getAuthor();

	@NotNull
	Date getDate();

	void writeTo(@NotNull OutputSink sink);
}
