package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Commands the platform the program runs on adds to a window.
 */
public interface CommandExtras {
	@NotNull
	Command getOpenTerminalAction();
}
