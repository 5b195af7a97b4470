/*
 * Declares a string setting under the key azure.vsspsUrl, with the default and description given
 * in its annotation.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.StringProperty;

class AzureHostProperty extends @QPropDescS(
		key = "azure.vsspsUrl",
		def = "https://app.vssps.visualstudio.com",
		desc = "The URL of the Azure DevOps account service (accounts, profile, OAuth token)."
) StringProperty
{
}
