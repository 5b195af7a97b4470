package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The application's surroundings as its own menu shows them.
 */
public interface EnvironmentView {
	@NotNull
	List<CheckableAction> getMenuItems();
}
