/*
 * Declares the string setting "azure.url", whose default is the public Azure DevOps service
 * address.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.StringProperty;

class AzureUrlProperty extends @QPropDescS(
		key = "azure.url",
		def = "https://dev.azure.com",
		desc = "The URL of the public Azure DevOps service; an organization's REST API lies below it."
) StringProperty
{
}
