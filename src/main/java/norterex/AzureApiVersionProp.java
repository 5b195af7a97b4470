/*
 * Declares the azure.apiVersion string property, with default 6.0, sent on REST calls.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.StringProperty;

class AzureApiVersionProp extends @QPropDescS(key = "azure.apiVersion", def = "6.0", desc = "The API version which will be sent with each REST call.") StringProperty {
}
