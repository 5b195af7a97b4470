/*
 * Holds label text plus whether its first letter may be lowercased.
 */
package norterex;

class BranchLabel {
    private final String text;
    private final boolean lowercaseable;

    public BranchLabel(String text, boolean lowercaseable) {
        this.text = text;
        this.lowercaseable = lowercaseable;
    }

    /**
     * E.g. "Theirs" becomes "theirs"; empty or non-lowercaseable text is returned unchanged.
     */
    public String getText(boolean lowerCase) {
        return lowerCase && this.lowercaseable && this.text.length() >= 1 ? Character.toLowerCase(this.text.charAt(0)) + this.text.substring(1) : this.text;
    }
}
