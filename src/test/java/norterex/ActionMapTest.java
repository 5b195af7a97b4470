/*
 * Checks how an ActionMap made with a parent resolves keys, and which of its puts reach the shared
 * AppCache.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Set;

import org.junit.jupiter.api.Test;

class ActionMapTest {
    @Test
    void childFindsParentActionsAndOnlyTheRootOnesReachTheWindowCache() {
        AppCache cache = new AppCache();
        ActionMap main = new ActionMap();
        ActionMap alternatives = new ActionMap(main);
        CheckableAction pull = new CheckableAction("Pull");
        CheckableAction pullWithOptions = new CheckableAction("Pull with options");
        CheckableAction push = new CheckableAction("Push");
        CheckableAction unbound = new CheckableAction("Push to Gerrit");

        main.put(LogActionKeys.PULL, pull, cache);
        main.put(LogActionKeys.PUSH, push, cache);
        alternatives.put(LogActionKeys.PULL, pullWithOptions, cache);
        alternatives.addUnbound(unbound);

        // The child's own PULL shadows the parent's, while PUSH, which the child lacks, comes from
        // the parent; a key that neither map holds gives null.
        assertSame(pullWithOptions, alternatives.getAction(LogActionKeys.PULL));
        assertSame(push, alternatives.getAction(LogActionKeys.PUSH));
        assertNull(main.getAction(LogActionKeys.FETCH));
        // The cache keeps the root map's PULL and not the child's, though both were put with the
        // same cache.
        assertSame(pull, cache.getButton(LogActionKeys.PULL));
        // getActions lists only the child's own actions, bound or unbound, and none of the
        // parent's.
        assertEquals(Set.of(pullWithOptions, unbound), alternatives.getActions());
    }
}
