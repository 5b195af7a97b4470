package norterex;

import java.nio.file.Path;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The branches the application knows, by the repository they belong to.
 */
public interface BranchRegistry {
	@NotNull
	Set getNames();

	@NotNull
	RepoBranchInfo getBranchInfo(@NotNull Path repository);
}
