package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Takes the refs of a commit net one by one.
 */
public interface RefEntryConsumer {
	void accept(@NotNull RefEntry entry);
}
