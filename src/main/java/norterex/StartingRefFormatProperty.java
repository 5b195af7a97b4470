/*
 * Declares a string property, keyed and described by its annotation, for how starting refs are
 * shown: none, short or full.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.StringProperty;

class StartingRefFormatProperty extends @QPropDescS(key = "tagGrouping.startingRefFormat", desc = "The format how the 'starting' refs will be displayed, either `none`, `short` or `full`.") StringProperty {
}
