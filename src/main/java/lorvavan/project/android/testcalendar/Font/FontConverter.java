package lorvavan.project.android.testcalendar.Font;

/**
 * Digit conversion for display. Each character maps to exactly one character, so lengths and
 * positions measured on the result match the input.
 */
public class FontConverter {

    // ASCII digits 0-9 become the Persian digits U+06F0-U+06F9; everything else is kept.
    public static String convertNumbersToPersian(String text) {
        if (text == null)
            return null;
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= '0' && chars[i] <= '9')
                chars[i] = (char) ('\u06F0' + (chars[i] - '0'));
        }
        return new String(chars);
    }
}
