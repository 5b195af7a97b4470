package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A row of the Log graph; rows are told apart by identity.
 */
public class GraphRow {
	@Nullable
	private final Object data;

	public GraphRow() {
		this(null);
	}

	public GraphRow(@Nullable Object data) {
		this.data = data;
	}

	@Nullable
	public Object getData() {
		return data;
	}
}
