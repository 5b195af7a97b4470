package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A git command made with all it needs, run on its own.
 */
public interface RunnableCommand {
	void execute(@NotNull Reporter reporter) throws GitException;
}
