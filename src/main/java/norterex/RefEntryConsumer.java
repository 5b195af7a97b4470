package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Takes the refs of a commit net one by one.
 */
public interface RefEntryConsumer {
	void accept(@NotNull RefEntry ref, @Nullable CommitId commit);
}
