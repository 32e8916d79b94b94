package zaltevo.v0710api08.symbol;

import java.nio.charset.StandardCharsets;

/**
 * Converts between strings and the UTF-16 bytes of a UserLabel.
 */
public class UnicodeTranslator
{
    private UnicodeTranslator() {}

    public static String getString(byte[] value)
    {
        // Big-endian without a byte-order mark. A trailing odd byte decodes to a replacement
        // character.
        return new String(value, StandardCharsets.UTF_16BE);
    }

    public static byte[] getBytes(String text)
    {
        // Two bytes per character, four for a surrogate pair: "AB" gives 4 bytes.
        return text.getBytes(StandardCharsets.UTF_16BE);
    }
}
