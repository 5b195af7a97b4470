package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The variables every tool command may use, and the terminal setting ("TERM=...") its process gets.
 */
public final class ToolEnvironment {
	@NotNull
	private final Map variables;
	@Nullable
	private final String term;

	public ToolEnvironment(@NotNull Map variables, @Nullable String term) {
		this.variables = variables;
		this.term = term;
	}

	@NotNull
	public Map getVariables() {
		return variables;
	}

	@Nullable
	public String getTerm() {
		return term;
	}
}
