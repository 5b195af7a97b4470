package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A task that leaves work to be done once it has finished.
 */
public interface PostTaskProvider
{
	@Nullable
	PostTask createPostTask( @NotNull TaskHost context );
}
