/*
 * Declares the boolean system property log.onlyHead, off by default, as a BooleanProperty subclass
 * whose key, default and help text sit in the annotation on its supertype; LogView reads its value
 * once.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;

class LogOnlyHeadProp
    extends com.miratra.q.core.prop.@QPropDescB(key = "log.onlyHead", def = false, desc = "Set this system property to `true` if you are having performance- or memory-related problems when showing a /File/ or /Sub-Directory/ Log for a huge repository: by default, NorteRex will run the log for all branches and tags. This is necessary to e.g. properly assign branches\\/tags to the File or Sub-Directory commits. Also, by default, you will be able to toggle Log roots in the *Branches* view. When setting this option, NorteRex will only log the current HEAD commit and the *Branches* view will remain empty.") BooleanProperty {
}
