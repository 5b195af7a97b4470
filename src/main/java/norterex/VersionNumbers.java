package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Version names such as "1.2.3", split into their numbers (Integers) and the dots between them (Strings).
 */
public final class VersionNumbers {
	private static final Pattern VERSION = Pattern.compile("\\d{1,9}(\\.\\d{1,9})*");

	private VersionNumbers() {
	}

	/**
	 * The parts of the highest version among the names, at most maxNumbers numbers of it; null where no name is a version.
	 */
	@Nullable
	public static List parse(@NotNull Collection names, int maxNumbers) {
		List<Object> highest = null;
		for (Object name : names) {
			if (!VERSION.matcher((String) name).matches()) {
				continue;
			}
			final List<Object> parts = new ArrayList<>();
			for (String number : ((String) name).split("\\.")) {
				if ((parts.size() + 1) / 2 == maxNumbers) {
					break;
				}
				if (!parts.isEmpty()) {
					parts.add(".");
				}
				parts.add(Integer.parseInt(number));
			}
			if (highest == null || compare(parts, highest) > 0) {
				highest = parts;
			}
		}
		return highest;
	}

	@NotNull
	public static String join(@NotNull List parts) {
		final StringBuilder text = new StringBuilder();
		for (Object part : parts) {
			text.append(part);
		}
		return text.toString();
	}

	private static int compare(@NotNull List<Object> left, @NotNull List<Object> right) {
		for (int i = 0; i < Math.min(left.size(), right.size()); i += 2) {
			final int result = Integer.compare((Integer) left.get(i), (Integer) right.get(i));
			if (result != 0) {
				return result;
			}
		}
		return Integer.compare(left.size(), right.size());
	}
}
