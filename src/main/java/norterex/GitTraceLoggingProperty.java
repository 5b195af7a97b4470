/*
 * Boolean setting, off by default and applied without restart, that enables Git trace logging.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class GitTraceLoggingProperty extends @QPropDescB(
		key = "executable.traceLogging",
		def = false,
		needsRestart = false,
		desc = "Set to `true` to enable Git trace logging (GIT_TRACE=1)"
) BooleanProperty
{
}
