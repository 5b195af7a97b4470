package norterex;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * File changes of a selection, with whether there are any ({@link #FILES}) or not ({@link #NONE}).
 */
public final class FileChanges {
	public static final int NONE = 0;
	public static final int FILES = 1;

	private final int type;
	@NotNull
	private final Collection<FileChange> files;

	private FileChanges(int type, @NotNull Collection<FileChange> files) {
		this.type = type;
		this.files = files;
	}

	@NotNull
	public static FileChanges of(@NotNull Collection<FileChange> files) {
		return new FileChanges(files.isEmpty() ? NONE : FILES, List.copyOf(files));
	}

	public int getType() {
		return type;
	}

	@NotNull
	public Collection<FileChange> getFiles() {
		return files;
	}
}
