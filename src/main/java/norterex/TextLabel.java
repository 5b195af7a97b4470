package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A label whose text can be set.
 */
public interface TextLabel {
	void setText(@Nullable String text);
}
