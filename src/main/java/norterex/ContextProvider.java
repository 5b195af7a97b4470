package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provides the runners of the application's external processes and the extensions of a type.
 */
public interface ContextProvider {
	@NotNull
	ProcessRunner createProcessRunner(@NotNull ProgressMonitor processMonitor);

	@NotNull
	ProcessCommandProvider getProcessCommand();

	@NotNull
	Set findAll(@NotNull String extensionType, @Nullable Class afterType);
}
