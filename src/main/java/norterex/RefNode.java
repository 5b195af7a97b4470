package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A ref as a view shows it.
 */
public interface RefNode extends DropElement {
	@NotNull
	RepoRef getOwner();

	@NotNull
	RefName getRef();

	@NotNull
	String getLabel();

	@Nullable
	CommitId getTarget();
}
