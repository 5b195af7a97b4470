package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A command that a drop in the Log offers.
 */
public interface DragTask {
	@NotNull
	String getTitle();

	void run();
}
