package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A window's queue of background tasks on its repositories, run one after the other.
 */
interface TaskScheduler {
	void schedule(@NotNull TaskBody task);
}
