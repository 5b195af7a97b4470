/*
 * Keeps two separate groups, check boxes and radio options. Selecting one sets it and clears every
 * other member of the same group, compared by identity.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Choices of which exactly one is selected.
 */
public final class ButtonGroup {
	private final List<Checkbox> members = new ArrayList<>();
	private final List<RadioOption> options = new ArrayList<>();

	void add(@NotNull Checkbox member) {
		members.add(member);
	}

	/**
	 * Selecting a check box that was never added clears all members.
	 */
	void select(@NotNull Checkbox selected) {
		for (Checkbox member : members) {
			member.setSelected(member == selected);
		}
	}

	void add(@NotNull RadioOption option) {
		options.add(option);
	}

	void select(@NotNull RadioOption selected) {
		for (RadioOption option : options) {
			option.setSelected(option == selected);
		}
	}
}
