package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A repositories list entry showing one repository of a model.
 */
public interface BranchModelConfig extends ModelConfig {
	@NotNull
	ModelLocation getNode();
}
