package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Compares two file versions, in a configured diff tool or in a compare window.
 */
public interface FileCompareSupport {
	boolean hasAnyDiffTool(String tool);

	boolean hasDefaultDiffTool(String tool);

	@Nullable
	TaskResult compareFiles(@NotNull CompareSide fileA, @NotNull CompareSide fileB, @Nullable CompareSide base, @NotNull String repositoryName,
	                        boolean askIfUnchanged, @NotNull ProgressMonitor progress);

	boolean isExternalToolEnabled();
}
