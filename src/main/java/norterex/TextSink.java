package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows what a Log loader is doing, such as "Loading".
 */
public interface TextSink {
	void setText(@NotNull LogLoader source, @Nullable String text);
}
