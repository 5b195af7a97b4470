/*
 * Declares the checkout.fixEols system property, default true, which EolCheckout.createIfEnabled
 * reads. When it is false, that factory returns an inactive instance that makes no line-ending
 * corrections.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class FixEolsProperty extends @QPropDescB(key = "checkout.fixEols",
        desc = "By default, NorteRex will fix line-endings according to `.gitattributes` subsequently to checkouts. In rare circumstances this may be an expensive operation. If so and if you are willing to skip this line-ending correction, you may disable this functionality by setting this system property to `false`.",
        def = true, needsRestart = false)
        BooleanProperty
{
}
