package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A state that belongs to one repository of a model: paths within it resolve against its subject.
 */
public interface Scoped {
	@NotNull
	UrlFactory resolveSubject(@NotNull UrlFactory factory);

	@Nullable
	ModelBase getModel();
}
