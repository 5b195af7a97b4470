/*
 * Boolean preference for squashing fixup commits automatically. It is off by default and takes
 * effect without a restart.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class AutoSquashProperty extends @QPropDescB( key = "git.rebaseInteractive.autoSquash",
		def = false,
		needsRestart = false,
		desc = "Configures whether interactive rebase will automatically squash commits with the 'fixup! ' prefix." )
		BooleanProperty
{
}
