package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * The merge result of a conflicted file: the working-tree file with git's conflict markers until the user edits it.
 */
public final class ConflictResultSource implements RecordedSource {
	@NotNull
	private final byte[] merged;
	@NotNull
	private final SourceInfo info;

	public ConflictResultSource(@NotNull byte[] merged, @NotNull ResolvedFile file, @NotNull ResolvedFile encodingFile) {
		this.merged = merged;
		this.info = new SourceInfo(file.getPath(), encodingFile.getEncoding());
	}

	@Override
	public SourceInfo getInfo() {
		return info;
	}

	@Override
	public void writeRecorded(@NotNull RecordingOutput outputStream, @NotNull DocumentResolver documentResolver) throws IOException {
		final String edited = documentResolver.resolve(info);
		outputStream.write(edited != null ? edited.getBytes(info.getEncoding()) : merged);
		outputStream.flush();
	}
}
