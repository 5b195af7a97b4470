/*
 * Declares the bitbucket.oauth.clientId setting, which is read once into BitbucketClient.CLIENT_ID
 * when that class loads.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.StringProperty;

class BitbucketClientIdProperty extends @QPropDescS(
		key = "bitbucket.oauth.clientId",
		desc = "The key of the program's OAuth consumer at Bitbucket."
) StringProperty
{
}
