package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A task that runs another one in its place, such as one that stops listening once the other ran.
 */
public interface WrappedTask extends Runnable {
	@NotNull
	Runnable getTask();
}
