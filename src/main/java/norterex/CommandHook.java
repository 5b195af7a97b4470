package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Called before a git executable runs a command.
 */
public interface CommandHook {
	void executeCommand(@NotNull GitExecutable executable) throws GitException;
}
