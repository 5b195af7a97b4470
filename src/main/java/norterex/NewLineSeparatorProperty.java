package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

/**
 * Boolean setting, off by default, that separates refs in the Log details with new lines instead
 * of commas.
 */
class NewLineSeparatorProperty extends @QPropDescB(key = "log.details.useNewLineAsRefSeparator", def = false, desc = "If set to `true` new-lines are used instead of commas to separate refs in the Log's Details view.") BooleanProperty {}
