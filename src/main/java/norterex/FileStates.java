package norterex;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The state of a changed file: how its index entry and its working tree file differ.
 */
public final class FileStates {
	private FileStates() {
	}

	@NotNull
	public static List<Object> getState(@NotNull RepositoryFile file) {
		return Arrays.asList(file.getIndexState(), file.getWorkingTreeState());
	}
}
