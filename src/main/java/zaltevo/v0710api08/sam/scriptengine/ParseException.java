package zaltevo.v0710api08.sam.scriptengine;

import java.text.MessageFormat;

public class ParseException extends ScriptException
{
    /**
     * This variable determines which constructor was used to create
     * this object and thereby affects the semantics of the
     * "getMessage" method (see below).
     */
    protected boolean specialConstructor;

    /**
     * This is the last token that has been consumed successfully.  If
     * this object has been created due to a parse error, the token
     * followng this token will (therefore) be the first error token.
     */
    public Token currentToken;

    /**
     * Each entry in this array is an array of integers.  Each array
     * of integers represents a sequence of tokens (by their ordinal
     * values) that is expected at this point of the parse.
     */
    public int[][] expectedTokenSequences;

    /**
     * This is a reference to the "tokenImage" array of the generated
     * parser within which the parse error occurred.  This array is
     * defined in the generated ...Constants interface.
     */
    public String[] tokenImage;

    /**
     * The end of line string for this machine.
     */
    protected String eol = System.getProperty("line.separator", "\n");

    /**
     * getMessage returns the superclass message here rather than building a token report.
     */
    public ParseException()
    {
        specialConstructor = false;
    }

    /**
     * This constructor is used by the method "generateParseException"
     * in the generated parser.  Calling this constructor generates
     * a new object of this type with the fields "currentToken",
     * "expectedTokenSequences", and "tokenImage" set.  The boolean
     * flag "specialConstructor" is also set to true to indicate that
     * this constructor was used to create this object.
     */
    public ParseException(Token currentTokenVal,
                          int[][] expectedTokenSequencesVal,
                          String[] tokenImageVal)
    {
        // This empty description is never shown, because getMessage builds its text from the
        // tokens when specialConstructor is true.
        super( "" );
        specialConstructor = true;
        currentToken = currentTokenVal;
        expectedTokenSequences = expectedTokenSequencesVal;
        tokenImage = tokenImageVal;
    }

    /**
     * Typed as SYNTAX_ERROR, and getMessage returns the given text unchanged.
     */
    public ParseException(String aMessage)
    {
        super( SYNTAX_ERROR, aMessage );
        specialConstructor = false;
    }

    /**
     * This method has the standard behavior when this object has been
     * created using the standard constructors.  Otherwise, it uses
     * "currentToken" and "expectedTokenSequences" to generate a parse
     * error message and returns it.  If this object has been created
     * due to a parse error, and you do not catch it (it gets thrown
     * from the parser), then this method is called during the printing
     * of the final stack trace, and hence the correct error message
     * gets displayed.
     */
    /** @return String */
    @Override
    public String getMessage()
    {
        Object[] messageArgs = new Object[2];
        String expected = "";

        if (!specialConstructor)
        {
            return super.getMessage();
        }

        // maxSize becomes the length of the longest expected sequence, and that many tokens of
        // actual input are echoed back. For sequences of lengths 1 and 3, up to 3 encountered
        // tokens are shown.
        int maxSize = 0;
        for (int i = 0; i < expectedTokenSequences.length; i++)
        {
            if (maxSize < expectedTokenSequences[i].length)
            {
                maxSize = expectedTokenSequences[i].length;
            }
            for (int j = 0; j < expectedTokenSequences[i].length; j++)
            {
                expected +=
                    tokenImage[expectedTokenSequences[i][j]] + " ";
            }
            // A sequence whose last token is not EOF (kind 0) may continue, so the three-dots
            // marker follows it.
            if (expectedTokenSequences[i][expectedTokenSequences[i].length - 1]
                != 0)
            {
                expected += Resource.getString("SE_THREE_DOTS");
            }

            // if this is the last element of expectedTokenSequences before
            // we do the actual expected stuff, we want to output two eol's
            // before we start ouputing the expected messages and the depth
            // indent should not be added either
            if (i == expectedTokenSequences.length - 1)
            {
                // The last sequence ends with two line separators; the others end with one
                // separator plus a four-space indent for the next.
                expected += eol + eol;
            }
            // still wedged in the middle of ouputting expected messages
            else
            {
                expected += eol + "    ";
            }
        }
        String encountered = Resource.getString("SE_ENCOUNTERED");
        // Echoing starts at the first token not consumed, the one after currentToken.
        Token tok = currentToken.next;
        int cnt = 0;
        while(cnt < maxSize)
        {
            if (cnt != 0)
            {
                encountered += " ";
            }
            // Stops at end of file and prints the EOF image, since no token follows it.
            if (tok.kind == 0)
            {
                encountered += tokenImage[0];
                break;
            }
            encountered += add_escapes(tok.image);
            tok = tok.next;
            cnt++;
        }

        // The reported position is where the first offending token begins.
        messageArgs[0] = new Integer(currentToken.next.beginLine);
        messageArgs[1] = new Integer(currentToken.next.beginColumn);
        encountered += MessageFormat.format(
            Resource.getString("SE_LINE_NUM_STRING_PARSE_ERROR"), messageArgs);

        // Singular or plural wording depends on how many alternatives were expected.
        if (expectedTokenSequences.length == 1)
        {
            encountered += Resource.getString("SE_PASRSE_ERR_WAS_EXPECTING_ONE");
        }
        else
        {
            encountered += Resource.getString("SE_PASRSE_ERR_WAS_EXPECTING_MULTI");
        }
        // Order is: encountered tokens, position, the expecting phrase, then the expected
        // sequences.
        return encountered + expected;
    }

    /**
    * Used to convert raw characters to their escaped version
    * when these raw version cannot be used as part of an ASCII
    * string literal.
    * @param str String
    * @return String
    */
    protected String add_escapes(String str)
    {
        // Builds a printable form of a token image, one character at a time.
        StringBuffer retval = new StringBuffer();
        char ch;
        for (int i = 0; i < str.length(); i++)
        {
            switch (str.charAt(i))
            {
                // NUL characters are dropped rather than escaped.
                case 0:
                    continue;
                case '\b':
                    retval.append("\\b");
                    continue;
                case '\t':
                    retval.append("\\t");
                    continue;
                case '\n':
                    retval.append("\\n");
                    continue;
                case '\f':
                    retval.append("\\f");
                    continue;
                case '\r':
                    retval.append("\\r");
                    continue;
                case '\"':
                    retval.append("\\\"");
                    continue;
                case '\'':
                    retval.append("\\\'");
                    continue;
                case '\\':
                    retval.append("\\\\");
                    continue;
                default:
                    if ((ch = str.charAt(i)) < 0x20 || ch > 0x7e)
                    {
                        String s = "0000" + Integer.toString(ch, 16);
                        retval.append("\\u" + s.substring(s.length() - 4,
                                                          s.length()));
                    }
                    else
                    {
                        retval.append(ch);
                    }
                    continue;
            }
        }
        return retval.toString();
    }



}
