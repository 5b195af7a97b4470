/*
 * Boolean setting, on by default and applied without restart; CommitNet reads it to leave mirror
 * remotes' branches out of relevant refs.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class IgnoreMirrorRemotesProp extends @QPropDescB(key = "commitnet.ignoreMirrorRemotes", def = true, needsRestart = false,
        desc = "By default, NorteRex will ignore remote branches of 'mirror' remotes for evaluation of the 'pushable' state (and related states).") BooleanProperty
{
}
