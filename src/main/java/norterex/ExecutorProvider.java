package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Hands out the executor for background work.
 */
public interface ExecutorProvider {
	@NotNull
	BackgroundExecutor getExecutor();
}
