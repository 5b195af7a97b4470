/*
 * Declares the string property bitbucket.url, which defaults to the public Bitbucket address,
 * through the QPropDescS annotation on its supertype.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.StringProperty;

class BitbucketUrlProperty extends @QPropDescS(
		key = "bitbucket.url",
		def = "https://bitbucket.org",
		desc = "The URL of the public Bitbucket service; its OAuth pages lie below it."
) StringProperty
{
}
