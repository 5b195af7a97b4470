/*
 * Declares the boolean option refresh.checkAssumeUnchangedFiles, default true, which decides
 * whether assume-unchanged files still get their contents compared.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class AssumeUnchangedProp extends @QPropDescB(
    key = "refresh.checkAssumeUnchangedFiles",
    def = true,
    desc = "By default, NorteRex will check whether 'assume-unchanged' files are really unchanged or not. " +
        "To disable this check, set the option to `false`."
) BooleanProperty {
}
