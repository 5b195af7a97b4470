/*
 * Declares the string setting "log.graph.filterCommitCache", defaulting to "auto" and applied
 * without a restart, which chooses whether commits read while filtering the Log graph are cached.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.StringProperty;

/**
 * The setting's metadata sits as a type annotation on the extended StringProperty; the class
 * itself adds no members.
 */
class FilterCommitCacheProperty extends @QPropDescS(
    key = "log.graph.filterCommitCache",
    def = "auto",
    needsRestart = false,
    desc = "When filtering commits in the Log graph, it's usually necessary to read all commits from the repository. " +
    "For most small and medium-sized repositories, it's fine to cache these commits for subsequent filtering to perform much faster. " +
    "For large repositories, filtering these commits might require too much memory. " +
    "By default, NorteRex will decide whether to cache or not based on the repository size (`auto`). " +
    "To force caching commits always, set to `always`, to never cache commits set to `never`." ) StringProperty {
}
