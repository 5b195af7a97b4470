package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a window offers its actions to do their work.
 */
public interface ActionSupport {
	@NotNull
	OperationRunner getOperationRunner();
}
