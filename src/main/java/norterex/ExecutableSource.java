package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Hands out the git executable to use.
 */
public interface ExecutableSource {
	@NotNull
	GitExecutable get();
}
