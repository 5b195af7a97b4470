/*
 * Static helpers for text handling: they split raw bytes into decoded lines, strip a trailing line
 * ending, and wrap a content filter in a stream that rewrites line endings. They also build and
 * read attribute values in the form "checkout#commit", where a missing side is written as "unset".
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LineUtils {
    /**
     * Byte 10 is LF and byte 13 is CR; each one ends a line, and CR LF ends only one. For example,
     * "a\n\nb\n" gives ["a", "", "b"] and "a\r\nb" gives ["a", "b"]. Empty data gives an empty
     * list, and a trailing break adds no empty line.
     */
    public static List splitLines(byte[] data, LineDecoder decoder) {
        List result = new ArrayList();
        int lineOffset = 0;

        // The loop runs up to data.length so a last line without a terminator is flushed; the
        // index check short-circuits before reading past the array.
        for (int index = 0; index <= data.length; index++) {
            if (index == data.length || data[index] == 10 || data[index] == 13) {
                int lineSize = index - lineOffset;
                if (lineSize > 0) {
                    byte[] ba = new byte[lineSize];
                    System.arraycopy(data, lineOffset, ba, 0, ba.length);
                    String line = decoder.decode(ba);
                    result.add(line);
                } else if (index != data.length) {
                    result.add("");
                }

                // CR LF counts as a single line break
                if (index + 1 < data.length && data[index] == 13 && data[index + 1] == 10) {
                    index++;
                }

                lineOffset = index + 1;
            }
        }

        return result;
    }

    /**
     * Removes at most one trailing "\r\n" or "\n"; a lone trailing "\r" is kept.
     */
    public static String stripEol(String line) {
        if (line.endsWith("\r\n")) {
            return line.substring(0, line.length() - "\r\n".length());
        } else {
            return line.endsWith("\n") ? line.substring(0, line.length() - "\n".length()) : line;
        }
    }

    /**
     * System attributes get no value (null); all others are built with buildAttribute.
     */
    public static Attribute resolveAttribute(String v1, String v2, boolean isSystemAttribute) {
        if (isSystemAttribute) {
            return null;
        } else {
            Attribute attribute = buildAttribute(v1, v2);
            return attribute;
        }
    }

    /**
     * Returns the decoded text before the first '#', or null when there is no '#' or that side is
     * "unset". For example, "unset#x" gives null here.
     */
    @Nullable
    public static String getCheckoutValue(@NotNull Attribute attribute) {
        String value = attribute.getValue();
        int pos = value.indexOf("#");
        if (pos == -1) {
            return null;
        } else {
            String checkout = value.substring(0, pos);
            return "unset".equals(checkout) ? null : StringUtils.decode(checkout);
        }
    }

    /**
     * Returns the decoded text after the first '#'. Because encodePath turns every '#' into "%23",
     * the first '#' is the separator written by buildAttribute.
     */
    @Nullable
    public static String getCommitValue(@NotNull Attribute attribute) {
        String value = attribute.getValue();
        int pos = value.indexOf("#");
        if (pos == -1) {
            return null;
        } else {
            String checkedIn = value.substring(pos + 1);
            return "unset".equals(checkedIn) ? null : StringUtils.decode(checkedIn);
        }
    }

    @NotNull
    public static Attribute buildAttribute(@Nullable String v1, @Nullable String v2) {
        // A null side is stored as "unset", which the two getters read back as null.
        if (v1 == null) {
            v1 = "unset";
        }

        if (v2 == null) {
            v2 = "unset";
        }

        Attribute result = Attribute.create(encodePath(v1) + "#" + encodePath(v2));

        return result;
    }

    /**
     * An UNSET setting leaves the filter unchanged; CRLF wraps it with a CRLF stream, while LF and
     * NATIVE both wrap it with an LF stream.
     */
    public static ContentFilter applyEol(ContentFilter filter, EolSetting eolSetting, EolType eolType) {
        if (eolSetting == EolSetting.UNSET) {
            return filter;
        } else {
            switch(eolType) {
                case CRLF:
                    return ContentFilter.wrap(new EolStream(filter.getStream(), EolMode.CRLF), filter);
                case LF:
                case NATIVE:
                    return ContentFilter.wrap(new EolStream(filter.getStream(), EolMode.LF), filter);
                default:
                    Check.fail("Internal error: check the eol translation tables");
                    // Ends every remaining path of the switch, even if Check.fail returns
                    // normally.
                    throw new InternalError();
            }
        }
    }

    /**
     * Encodes each path segment with StringUtils.encode, rejoins the segments with '/', and then
     * escapes '#' as "%23".
     */
    @NotNull
    private static String encodePath(@NotNull String text) {
        Iterable e = PathUtils.split(text);
        StringBuilder sb = new StringBuilder();

        Iterator itr = e.iterator();

        while(itr.hasNext()) {
            Object element = itr.next();
            String s = (String)element;
            sb.append(StringUtils.encode(s));
            sb.append('/');
        }

        // The guard skips the trim when the text split into no segments.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        String result = sb.toString().replace("#", "%23");

        return result;
    }
}
