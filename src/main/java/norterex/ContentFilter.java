package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The content of a file as it is read through a chain of filters, such as line-ending conversion.
 */
public final class ContentFilter {
	@NotNull
	private final InputStream stream;
	@Nullable
	private final ContentFilter source;

	private ContentFilter(@NotNull InputStream stream, @Nullable ContentFilter source) {
		this.stream = stream;
		this.source = source;
	}

	@NotNull
	public static ContentFilter forObject(@NotNull Repository2 repository, @NotNull ObjectId2 objectId) {
		try {
			return new ContentFilter(repository.getRepository().open(objectId).openStream(), null);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * The filtered stream of the given content.
	 */
	@NotNull
	public static ContentFilter wrap(@NotNull InputStream stream, @Nullable ContentFilter source) {
		return new ContentFilter(stream, source);
	}

	@NotNull
	public InputStream getStream() {
		return stream;
	}

	/**
	 * The unfiltered content this one was made from, or null if it is unfiltered itself.
	 */
	@Nullable
	public ContentFilter getSource() {
		return source;
	}
}
