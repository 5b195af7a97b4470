package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * What the application tells about itself to the processes it starts.
 */
public interface FacadeInfo {
	/**
	 * The variables the application adds to the environment of each process it starts.
	 */
	@NotNull
	Map<String, String> getEnvironment();
}
