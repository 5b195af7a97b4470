package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What runs once a conflict is solved, for example staging the file and refreshing the views.
 */
@FunctionalInterface
public interface ResolveAction {
	ResolveAction NONE = progress -> {
	};

	void execute(@NotNull ProgressMonitor progress);
}
