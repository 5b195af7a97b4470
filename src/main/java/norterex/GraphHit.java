package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * What a location in the Log graph hits: a ref label, or none.
 */
interface GraphHit {
    @Nullable
    RefName getRef();
}
