/*
 * Integer setting for the seconds the environment-reading shell may run, defaulting to 20 with a
 * minimum of 1.
 */
package norterex;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

class EnvTimeoutProperty extends @QPropDescI(
		key = "envVarParser.timeout",
		def = 20,
		min = 1,
		desc = "This option configures the time in s to wait for an invoked shell command to detect the configured environment variables for a Terminal shell."
) IntProperty
{
}
