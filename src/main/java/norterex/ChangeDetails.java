/*
 * Holds how a working-tree file differs from its index entry: a change kind, flags for content,
 * line-ending, mode and type differences, and an optional equality hint. Only the kind, the type
 * flag and the hint have getters. The content, line-ending and mode flags show only in toString.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How a working-tree file differs from its index entry: the kind of change and what it rests on.
 */
public final class ChangeDetails {
    @NotNull
    private final ChangeKind kind;
    private final boolean contentModified;
    private final boolean eolModified;
    private final boolean modeChanged;
    private final boolean typeChanged;
    @Nullable
    private final EqualityHint equalityHint;

    public ChangeDetails(@NotNull ChangeKind kind, boolean contentModified, boolean eolModified, boolean modeChanged, boolean typeChanged,
                         @Nullable EqualityHint equalityHint) {
        this.kind = kind;
        this.contentModified = contentModified;
        this.eolModified = eolModified;
        this.modeChanged = modeChanged;
        this.typeChanged = typeChanged;
        this.equalityHint = equalityHint;
    }

    @NotNull
    public ChangeKind getKind() {
        return kind;
    }

    public boolean isTypeChanged() {
        return typeChanged;
    }

    @Nullable
    public EqualityHint getEqualityHint() {
        return equalityHint;
    }

    @Override
    public String toString() {
        // Prints the kind followed by a word for each set flag; for example, with content and mode
        // set, the kind is followed by " content mode".
        return kind + (contentModified ? " content" : "") + (eolModified ? " eol" : "") + (modeChanged ? " mode" : "")
               + (typeChanged ? " type" : "") + (equalityHint != null ? " " + equalityHint : "");
    }
}
