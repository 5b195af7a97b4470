package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Sends a comment's text to the hosting service, for the repository it refers to.
 */
public interface CommentAction {
	@NotNull
	BatchOperation.Step create(@NotNull Reference reference, @NotNull String text, @NotNull RemoteConfig config, boolean flag);
}
