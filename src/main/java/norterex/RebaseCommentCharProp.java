/*
 * Boolean property, on by default and applied without restart, that RebaseCommand reads to decide
 * whether to detect a comment character before rebase --continue.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class RebaseCommentCharProp extends @QPropDescB(
        key = "rebase.continue.detectCommentChar",
        def = true,
        needsRestart = false,
        desc = "If this option is set and core.commentChar is not configured, NorteRex tries to detect the core.commentChar value depending on the message to prevent unsuccessful 'rebase --continue'.") BooleanProperty {

}
