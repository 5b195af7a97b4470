/*
 * Keeps the text after each "Would remove " prefix, as git clean --dry-run prints it, in
 * removedPaths, and forwards every line, matching or not, to the base handler.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class DryRunCollector extends OutputHandler {
    final List removedPaths = new ArrayList();

    protected DryRunCollector(Reporter reporter) {
        super(reporter);
    }

    @Override
    public void onOutput(@NotNull String line) {
        if (line.startsWith("Would remove ")) {
            removedPaths.add(line.substring("Would remove ".length()));
        }

        super.onOutput(line);
    }
}
