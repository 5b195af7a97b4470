package norterex;

import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;

/**
 * Sets up a table once it is created.
 */
public interface TableConfigurer {
	void configure(@NotNull Table table);
}
