package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The language git runs in; null where it is unset.
 */
class ExecutableLanguageProperty extends GitLanguageProperty {
	@Override
	@Nullable
	public String getValue() {
		return ShellSplitter.emptyToNull(super.getValue());
	}
}
