package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The clean filters of the file a status scan compares with its index entry; before a file is set, those of a file
 * no attribute names.
 */
public class ChangeContext extends FilterContext {
    @Nullable
    private FilterContext file;

    public ChangeContext() {
        super(TriState.AUTO, false);
    }

    /**
     * Takes the filters of the file compared next.
     */
    void setFile(@Nullable FilterContext file) {
        this.file = file;
    }

    @Override
    @NotNull
    TriState isText() {
        return file != null ? file.isText() : super.isText();
    }

    @Override
    boolean isIdent() {
        return file != null ? file.isIdent() : super.isIdent();
    }
}
