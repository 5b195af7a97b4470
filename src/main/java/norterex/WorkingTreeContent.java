package norterex;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;

import com.miratra.q.core.prop.BooleanProperty;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The content of a working-tree file as a compare reads it: through its content source, else through the fallback.
 */
public final class WorkingTreeContent implements StreamHolder {
	public static final BooleanProperty LARGE_FILES = new LargeFilesProperty();

	@NotNull
	private final Path file;
	@NotNull
	private final ContentSource source;
	@NotNull
	private final ContentSource fallback;

	public WorkingTreeContent(@NotNull Path file, @NotNull ContentSource source, @NotNull ContentSource fallback) {
		this.file = file;
		this.source = source;
		this.fallback = fallback;
	}

	@Override
	public Object withInputStream(@NotNull ThrowingStreamConsumer consumer) throws GitException {
		ContentReader reader = source.openReader(null);
		if (reader == null) {
			reader = fallback.openReader(null);
		}
		if (reader == null) {
			throw new GitException("'" + file + "' is no regular file.");
		}
		try {
			return reader.read(consumer::consume);
		}
		catch (IOException e) {
			throw new GitException(e);
		}
	}

	/**
	 * The file's content, first, with the clean filters of the working tree's .gitattributes, and whether the file
	 * may be written, second; null where the file is no regular file.
	 */
	@Nullable
	public static EnvPair load(@NotNull Path file, @NotNull RepoReader reader, @NotNull PathPrefix path, @NotNull DateFormat formatter) throws ExecutionException {
		if (!Files.isRegularFile(file)) {
			return null;
		}
		final AttributeFile attributes = new AttributeFile();
		final Path attributesFile = reader.getEnvironment().getRoot().resolve(".gitattributes");
		if (Files.isRegularFile(attributesFile)) {
			try (Reader content = Files.newBufferedReader(attributesFile, StandardCharsets.UTF_8)) {
				attributes.load(content);
			}
			catch (IOException e) {
				throw new ExecutionException(e);
			}
		}
		final ContentSource source = new ContentSource(file, FilterContext.of(attributes, UrlFactory.of(path.asString())));
		return new EnvPair(new WorkingTreeContent(file, source, source), Files.isWritable(file));
	}
}
