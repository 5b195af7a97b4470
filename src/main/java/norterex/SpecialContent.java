package norterex;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a compare shows for an entry that is no file, such as a submodule: git's text for it.
 */
public final class SpecialContent {
	private SpecialContent() {
	}

	@NotNull
	public static InputStream of(@NotNull RepoRef file, @NotNull RevisionSpec revision, @Nullable DateFormat dateFormat, @NotNull RepositoryAccess view) throws GitException {
		final String text = "Subproject commit " + view.getObjectId(file, revision) + "\n";
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}
}
