package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where a history view's content comes from: the model whose queue loads it in the background.
 */
public interface HistoryContext {
	@NotNull
	Executor getModel();
}
