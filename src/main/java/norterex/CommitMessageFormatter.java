package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Cleans up a commit message as git does: drops the comment lines and the trailing blanks of each line, collapses runs
 * of empty lines and the empty lines at the start and at the end.
 */
public final class CommitMessageFormatter {
    @NotNull
    public String format(@NotNull String message) {
        List<String> lines = new ArrayList<>();
        for (String line : message.split("\r?\n", -1)) {
            if (line.startsWith("#")) {
                continue;
            }
            String stripped = line.stripTrailing();
            boolean previousEmpty = lines.isEmpty() || lines.get(lines.size() - 1).isEmpty();
            if (!stripped.isEmpty() || !previousEmpty) {
                lines.add(stripped);
            }
        }
        while (!lines.isEmpty() && lines.get(lines.size() - 1).isEmpty()) {
            lines.remove(lines.size() - 1);
        }
        return String.join("\n", lines);
    }
}
