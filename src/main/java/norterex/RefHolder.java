/*
 * Pairs a non-null Repository3 with a non-negative index, both fixed at construction, and a
 * mutable label that may be null. A null ref raises IllegalArgumentException, and a negative index
 * fails Check.isTrue.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RefHolder {


    @NotNull
	final Repository3 ref;
    final int index;

    @Nullable
    String label;


    protected RefHolder(@NotNull Repository3 ref, int site) {
        if (ref == null) {
            failNull(0);
        }
        Check.isTrue(site >= 0);

        this.ref = ref;
        this.index = site;
    }

    private static void failNull(int site) {
        String msg = String.format("Argument %s for @NotNull parameter must not be null", "0");
        throw new IllegalArgumentException(msg);
    }
}
