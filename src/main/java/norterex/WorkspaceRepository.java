package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * The repositories of the user's workspace, which holds the state the user left it in.
 */
public interface WorkspaceRepository extends UserState {
	@NotNull
	Collection findByType(@NotNull String type);
}
