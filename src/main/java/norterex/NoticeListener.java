package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Hears of the notices a Log view passes on to its change listeners.
 */
public interface NoticeListener {
	void noticed(@NotNull Object notice);
}
