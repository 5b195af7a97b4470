package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Is told the timing statistics of each Log refresh.
 */
public interface StatListener {
	void logStat(@NotNull String stat);
}
