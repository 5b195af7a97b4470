package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a panel of the project window adds to the window: the command that opens a terminal, and the compare type
 * its current change asks for.
 */
public interface CommandExtras {
	@NotNull
	Command getOpenTerminalAction();

	/**
	 * The compare type the current change is to be shown with, or {@code null} to keep the shown one.
	 */
	@Nullable
	CompareType getCurrent();
}
