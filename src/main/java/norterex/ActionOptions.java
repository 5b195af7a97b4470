package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a join works with: the location it joins from.
 */
public interface ActionOptions {
	@NotNull
	JoinUrl getJoinUrl();
}
