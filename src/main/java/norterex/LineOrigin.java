/*
 * Origin of an aligned row; code is the byte DiffAlignment stores per row.
 */
package norterex;

public enum LineOrigin {
    common((byte) 0), left((byte) 1), right((byte) 2);

    final byte code;

    LineOrigin(byte code) {
        this.code = code;
    }
}
