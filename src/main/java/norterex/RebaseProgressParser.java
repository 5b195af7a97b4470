/*
 * Output handler for rebase runs. It turns "Rebasing (cur/total)" lines into progress calls on the
 * given ClientFlags and swallows them. All other output goes to the base handler, and so do all
 * errors except one editor-problem message.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class RebaseProgressParser extends OutputHandler {
    private final ClientFlags progress;
    /**
     * The total from the first accepted line. Later lines with a different total are not treated
     * as progress and fall through to the base handler.
     */
    private int lastTotal;


    protected RebaseProgressParser(Reporter reporter, ClientFlags progress) {
        super(reporter);
        this.progress = progress;
    }

    @Override
    public void onOutput(@NotNull String line) {
        if (parseRebasingLine(line)) {
            return;
        }

        super.onOutput(line);
    }

    @Override
    public void onError(@NotNull String line) {
        if (line.contains("here was a problem with the editor")
                && line.contains("irebase.sh")) {
            // --> just ignore it
            return;
        }

        super.onError(line);
    }

    private boolean parseRebasingLine(String line) {
        if (!line.startsWith("Rebasing (")) {
            return false;
        }
        // The slash search starts one past the opening parenthesis, so at least one character must
        // come before the slash.
        int p1 = "Rebasing (".length() + 1;
        int idx = line.indexOf('/', p1);
        if (idx < 0) {
            return false;
        }
        int p2 = line.indexOf(')', idx + 1);
        // The closing parenthesis must be the last character. Example: "Rebasing (3/7)" yields cur
        // 3 and total 7 and reports progress 2 of 7, counting commits already finished.
        if (p2 != line.length() - 1) {
            return false;
        }

        String currentString = line.substring("Rebasing (".length(), idx);
        String totalString = line.substring(idx + 1, p2);
        try {
            int cur = Integer.parseInt(currentString);
            int total = Integer.parseInt(totalString);
            if (cur < 1)
                return false;
            if (total < cur)
                return false;
            if (lastTotal > 0 && lastTotal != total)
                return false;
            lastTotal = total;
            progress.setSelection(cur - 1, total);
            return true;
        } catch (NumberFormatException e) {
            // A non-numeric part is logged and the line is passed on as ordinary output.
            log.warn("Could not parse line: " + line);
            return false;
        }
    }

}
