package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A ref of the repository tree that a hosting provider added.
 */
public interface HostingRefNode extends TreeItem {
	@NotNull
	Object getProvider();

	@NotNull
	RefName getRefName();
}
