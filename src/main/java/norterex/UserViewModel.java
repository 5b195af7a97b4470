package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the user's view of the repository holds, such as how typed filters match.
 */
public interface UserViewModel {
	@NotNull
	InputMatcher getInputMatcher();
}
