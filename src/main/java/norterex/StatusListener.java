package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Told the status text of a Log load, such as "Loading...", or null when the load is done.
 */
public interface StatusListener {
	void statusChanged(LogLoader loader, @Nullable String text);
}
