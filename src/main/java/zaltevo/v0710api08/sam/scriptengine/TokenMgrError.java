package zaltevo.v0710api08.sam.scriptengine;

import java.text.MessageFormat;

/**
 * TokenMgrError reports a character that starts no token, or a string, character
 * literal or comment that is not closed.
 */
public class TokenMgrError extends Error
{
    /**
     * @param line the line of the offending character
     * @param column the column of the offending character
     * @param c the offending character, or -1 for the end of input
     */
    public TokenMgrError(int line, int column, int c)
    {
        // The arguments are the line, the column and the described character, in that order, for
        // the SE_LEXICAL_ERROR pattern.
        super(MessageFormat.format(Resource.getString("SE_LEXICAL_ERROR"),
                                   new Object[] { Integer.toString(line),
                                                  Integer.toString(column),
                                                  describe(c) }));
    }

    private static String describe(int c)
    {
        switch (c)
        {
            // The end of input is shown as the EOF token's image.
            case -1:
                return ScriptParserConstants.tokenImage[ScriptParserConstants.EOF];
            case '\b':
                return "\\b";
            case '\t':
                return "\\t";
            case '\n':
                return "\\n";
            case '\f':
                return "\\f";
            case '\r':
                return "\\r";
            default:
                // Other control characters are written as a backslash, a 'u' and four hex digits;
                // 7 gives the digits 0007.
                if (Character.isISOControl((char) c))
                {
                    String hex = "0000" + Integer.toHexString(c);
                    return "\\u" + hex.substring(hex.length() - 4);
                }
                return String.valueOf((char) c);
        }
    }
}
