/*
 * Null-tolerant checks for empty and whitespace-only character sequences.
 */
package net.dalneza;

import android.annotation.TargetApi;

@TargetApi(4)
public class StringUtils {

    public static boolean isBlank(CharSequence s) {

        // Null and empty count as blank. Otherwise any character that Character.isWhitespace
        // rejects makes the sequence non-blank.
        if (s == null || s.length() == 0) return true;
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) return false;
        }
        return true;
    }

    public static final boolean isEmpty(CharSequence s) {

        return s == null || s.length() == 0;
    }

    public static final boolean isNotEmpty(CharSequence s) {

        return !isEmpty(s);
    }

}
