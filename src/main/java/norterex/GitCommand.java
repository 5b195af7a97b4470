package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A git command's arguments, the command's name first.
 */
public interface GitCommand {
	@NotNull
	List<String> args();
}
