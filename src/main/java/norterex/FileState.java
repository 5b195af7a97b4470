package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The state of a file as shown in the file lists.
 */
public interface FileState {
	boolean isBinary();

	boolean isLarge();

	@Nullable
	FileStateContext getContext();

	boolean isStaged();

	@NotNull
	String getPath();

	@NotNull
	String getSortKey();

	void describe(@NotNull OutputSink output);
}
