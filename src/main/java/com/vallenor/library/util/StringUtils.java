/*
 * Null-tolerant string helpers: blank and empty tests, equality over any CharSequence, truncation,
 * joining of arrays, iterables and iterators, splitting on one character, and Java-style
 * unescaping. All members are static and share no mutable state beyond constants. The join
 * overloads funnel into two array workers and one iterator worker, and the String-returning
 * unescapeJava wraps the Writer variant, so the rules for null separators, null elements and index
 * ranges live in those workers. Null strings get a result rather than an exception.
 */
package com.vallenor.library.util;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class StringUtils {
    public static final String LF = "\n";
    public static final String CR = "\r";
    public static final String SPACE = " ";
    public static final String EMPTY = "";
    public static final int INDEX_NOT_FOUND = -1;
    private static final int PAD_LIMIT = 8192;
    private static final int STRING_BUILDER_SIZE = 256;

    /**
     * Turns null, empty and whitespace-only input into null so callers can treat all three as
     * absent; any other string is returned unchanged.
     */
    public static String blankAsNull(String str) {
        return isBlank(str) ? null : str;
    }

    /**
     * Keeps the first maxLength chars and appends three dots whenever the length reaches
     * maxLength, so the result can be maxLength + 3 long: "abcdef" with 4 gives "abcd...", and
     * "abcd" with 4 gives "abcd...". A negative maxLength makes substring throw.
     */
    public static String ellipsize(String str, int maxLength) {
        return str != null && str.length() >= maxLength?str.substring(0, maxLength) + "...":str;
    }

    /**
     * Null-safe content equality: the same reference, including both null, is equal, one null is
     * not, and differing lengths end the check before any copying.
     */
    public static boolean equals(CharSequence cs1, CharSequence cs2) {
        if(cs1 == cs2) {
            return true;
        } else if(cs1 != null && cs2 != null) {
            if(cs1.length() != cs2.length()) {
                return false;
            } else {
                // Two Strings compare directly; any other mix, such as a StringBuilder against a
                // String, is compared through toString copies.
                return cs1 instanceof String && cs2 instanceof String?cs1.equals(cs2):cs1.toString().equals(cs2.toString());
            }
        } else {
            return false;
        }
    }

    /**
     * True for null, empty, or only characters Character.isWhitespace accepts, so "  \t" is blank
     * while "a " is not; the scan stops at the first non-whitespace char.
     */
    public static boolean isBlank(CharSequence cs) {
        if(cs != null) {
            int length = cs.length();
            if(length != 0) {
                for(int i = 0; i < length; ++i) {
                    if(!Character.isWhitespace(cs.charAt(i))) {
                        return false;
                    }
                }
            }
        }

        return true;
    }
    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }
    public static boolean isNotBlank(CharSequence cs) {
        return !isBlank(cs);
    }
    public static boolean isNotEmpty(CharSequence cs) {
        return !isEmpty(cs);
    }
    /**
     * A null iterable yields null; otherwise the iterator worker decides the result.
     */
    public static String join(Iterable<?> iterable, String separator) {
        return iterable == null?null:join(iterable.iterator(), separator);
    }
    /**
     * Separator comes first here, unlike the other overloads; the varargs array goes to the
     * String-separator array worker over its full range.
     */
    public static String join(String separator, String... elements) {
        return join((Object[])elements, separator);
    }
    /**
     * Returns null for a null iterator and "" for an exhausted one. A single element goes through
     * Objects.toString, so a lone null gives "". With more elements, null elements and a null
     * separator add nothing, so ["a", null, "b"] with "," gives "a,,b". The iterator is consumed.
     */
    public static String join(Iterator<?> iterator, String separator) {
        if(iterator == null) {
            return null;
        } else if(!iterator.hasNext()) {
            return "";
        } else {
            Object first = iterator.next();
            if(!iterator.hasNext()) {
                return Objects.toString(first, "");
            } else {
                StringBuilder buf = new StringBuilder(STRING_BUILDER_SIZE);
                if(first != null) {
                    buf.append(first);
                }

                while(iterator.hasNext()) {
                    if(separator != null) {
                        buf.append(separator);
                    }

                    Object obj = iterator.next();
                    if(obj != null) {
                        buf.append(obj);
                    }
                }

                return buf.toString();
            }
        }
    }
    public static String join(Object[] array, char separator) {
        return array == null?null:join(array, separator, 0, array.length);
    }
    /**
     * Joins array[startIndex] up to but not including array[endIndex], with the separator only
     * between items and null items left empty, so {"a", null, "c"} over 0..3 with '-' gives
     * "a--c". endIndex <= startIndex gives ""; indices outside the array throw
     * ArrayIndexOutOfBoundsException.
     */
    public static String join(Object[] array, char separator, int startIndex, int endIndex) {
        if(array == null) {
            return null;
        } else {
            int noOfItems = endIndex - startIndex;
            if(noOfItems <= 0) {
                return "";
            } else {
                StringBuilder buf = newStringBuilder(noOfItems);

                for(int i = startIndex; i < endIndex; ++i) {
                    if(i > startIndex) {
                        buf.append(separator);
                    }

                    Object item = array[i];
                    if(item != null) {
                        buf.append(item);
                    }
                }

                return buf.toString();
            }
        }
    }
    public static String join(Object[] array, String separator) {
        return array == null?null:join(array, separator, 0, array.length);
    }
    /**
     * Same rules as the char variant, with a null separator treated as "" so items run together.
     */
    public static String join(Object[] array, String separator, int startIndex, int endIndex) {
        if(array == null) {
            return null;
        } else {
            String sep = separator == null?"":separator;
            int noOfItems = endIndex - startIndex;
            if(noOfItems <= 0) {
                return "";
            } else {
                StringBuilder buf = newStringBuilder(noOfItems);

                for(int i = startIndex; i < endIndex; ++i) {
                    if(i > startIndex) {
                        buf.append(sep);
                    }

                    Object item = array[i];
                    if(item != null) {
                        buf.append(item);
                    }
                }

                return buf.toString();
            }
        }
    }
    /**
     * Initial capacity guesses 16 chars per item, e.g. 5 items reserve 80; the builder grows if
     * items are longer.
     */
    private static StringBuilder newStringBuilder(int noOfItems) {
        return new StringBuilder(noOfItems * 16);
    }
    public static String[] split(String str, char separatorChar) {
        return splitWorker(str, separatorChar, false);
    }

    /**
     * Scans once, tracking where the current token starts; match is true while that token has
     * content. With preserveAllTokens false, runs of separators collapse and leading or trailing
     * separators add no empty tokens: "a,,b," on ',' gives ["a", "b"]. Null input gives null, ""
     * gives an empty array.
     */
    private static String[] splitWorker(String str, char separatorChar, boolean preserveAllTokens) {
        if(str == null) {
            return null;
        } else {
            int len = str.length();
            if(len == 0) {
                return new String[0];
            } else {
                ArrayList list = new ArrayList();
                int start = 0;
                boolean match = false;
                boolean lastMatch = false;
                int i = 0;

                while(i < len) {
                    if(str.charAt(i) == separatorChar) {
                        // Only a non-empty token is emitted here unless all tokens are preserved;
                        // start moves past the separator either way.
                        if(match || preserveAllTokens) {
                            list.add(str.substring(start, i));
                            match = false;
                            lastMatch = true;
                        }

                        ++i;
                        start = i;
                    } else {
                        lastMatch = false;
                        match = true;
                        ++i;
                    }
                }

                // Emits the final token, which had no separator after it.
                if(match || preserveAllTokens && lastMatch) {
                    list.add(str.substring(start, i));
                }

                return (String[])list.toArray(new String[0]);
            }
        }
    }
    /**
     * Buffers output in a StringWriter sized to the input, which is enough since every escape is
     * at least as long as what it writes; the Writer variant's IOException is rethrown unchecked.
     */
    public static String unescapeJava(String str) {
        if(str == null) {
            return null;
        } else {
            try {
                StringWriter writer = new StringWriter(str.length());
                unescapeJava(writer, str);
                return writer.toString();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }
    public static void unescapeJava(Writer out, String str) throws IOException {
        if(out == null) {
            throw new IllegalArgumentException("The Writer must not be null");
        } else if(str != null) {
            int sz = str.length();
            boolean hadSlash = false;// slash
            boolean inUnicode = false;// unicode
            StringBuilder unicode = new StringBuilder(4);

            for(int i = 0; i < sz; ++i) {
                char ch = str.charAt(i);

                if(inUnicode) {
                    unicode.append(ch);
                    if(unicode.length() == 4) {
                        try {
                            int value = Integer.parseInt(unicode.toString(), 16);
                            out.write((char)value);
                            unicode.setLength(0);
                            inUnicode = false;
                            hadSlash = false;
                        } catch (NumberFormatException nfe) {
                            throw new RuntimeException("Unable to parse unicode value: " + unicode, nfe);
                        }
                    }
                } else {
                    if(hadSlash) {
                        // Cases are char codes of the escape letter: quote, apostrophe and
                        // backslash map to themselves, and b, f, n, r, t to backspace, form feed,
                        // line feed, carriage return and tab; u switches to digit collection.
                        switch (ch) {
                            case 34:{
                                out.write(34);
                                break;
                            }
                            case 39: {
                                out.write(39);
                                break;
                            }
                            case 92: {
                                out.write(92);
                                break;
                            }
                            case 98: {
                                out.write(8);
                                break;
                            }
                            case 102: {
                                out.write(12);
                                break;
                            }
                            case 110: {
                                out.write(10);
                                break;
                            }
                            case 114: {
                                out.write(13);
                                break;
                            }
                            case 116: {
                                out.write(9);
                                break;
                            }
                            case 117: {
                                inUnicode = true;
                                break;
                            }
                            default:
                                // Unknown escapes drop the backslash and keep the letter, so \q
                                // becomes q.
                                out.write(ch);
                        }

                        hadSlash = false;
                    }else if(ch == 92) {
                        hadSlash = true;
                    } else{
                        out.write(ch);
                    }
                }
            }

            // A backslash at the very end has nothing to escape, so it is written as is.
            if(hadSlash) {
                out.write(92);
            }

        }
    }
}
