/*
 * Declares the bitbucket.encoding.write property, which defaults to UTF-8 for writing to
 * Bitbucket.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.StringProperty;

class BitbucketEncodingProp extends @QPropDescS(key = "bitbucket.encoding.write", def = "UTF-8", desc = "Encoding to be used for writing to Bitbucket REST API") StringProperty {
}
