package zaltevo.v0710api08.sam.scriptengine;

import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * ScriptParserTokenManager cuts a script into the tokens of ScriptParserConstants.
 * White space and comments are skipped; words are matched in any letter case;
 * the longest match wins, and on equal length the lower kind.  It reads no
 * character beyond a token unless the token's end can only be seen from there.
 */
public class ScriptParserTokenManager implements ScriptParserConstants
{
    /** Kind of the literal "0" (tokenImage[109]), which has no named constant. */
    private static final int ZERO = 109;
    private static final String WHITE_SPACE = " \t\r\n\f";
    /**
     * The order must follow the kinds LPAREN through EQUALS, because a character's index here is
     * added to LPAREN to give its kind. '.' never reaches that lookup, since scanNumber takes it
     * first.
     */
    private static final String PUNCTUATION = "(){}[];:,.-=";  // LPAREN .. EQUALS
    /**
     * These are the characters allowed after a backslash. In a string, only the first octal digit
     * belongs to the escape; later digits are read as ordinary characters.
     */
    private static final String ESCAPES = "ntbrf\\'\"01234567";

    // keywords and word tokens in lower case, mapped to their kinds
    private static final Hashtable m_Words = createWords();

    private CharStream m_Stream;
    // characters read for the current token, and the longest match among them
    private int m_Length;
    private int m_Accepted;
    private int m_Kind;

    /** @param stream the script */
    public ScriptParserTokenManager(CharStream stream)
    {
        m_Stream = stream;
    }

    /** @param stream the script to go on with */
    public void ReInit(CharStream stream)
    {
        m_Stream = stream;
    }

    /**
     * @return the next token; at the end of input a token of kind EOF with an empty image
     * @throws TokenMgrError for a character that starts no token
     */
    public Token getNextToken()
    {
        int c;
        while (true)
        {
            // Comments and white space are skipped before the token's start is fixed, so a token
            // never begins with them. A '/' always opens a comment.
            c = m_Stream.BeginToken();
            if (c == '/')
            {
                skipComment();
            }
            else if (c == -1 || WHITE_SPACE.indexOf(c) < 0)
            {
                break;
            }
        }

        Token token = new Token();
        token.kind = (c == -1) ? EOF : scanToken(c);
        token.image = m_Stream.GetImage();
        token.beginLine = m_Stream.getBeginLine();
        token.beginColumn = m_Stream.getBeginColumn();
        token.endLine = m_Stream.getEndLine();
        token.endColumn = m_Stream.getEndColumn();
        return token;
    }

    private static Hashtable createWords()
    {
        Hashtable words = new Hashtable();
        // This relies on the word kinds being numbered without gaps from BOOLEAN to RLS_COUNTS.
        // Kinds not listed below take their single spelling from tokenImage, with the quotes
        // stripped.
        for (int kind = BOOLEAN; kind <= RLS_COUNTS; kind++)
        {
            String spellings;
            switch (kind)
            {
                case BOOLEAN:
                    spellings = "TRUE|FALSE";
                    break;
                case AVAILABILITY_OPTIONS:
                    spellings = "online|offline";
                    break;
                case CAPACITY_SPEC:
                    spellings = "bytes|KB|MB|GB|TB";
                    break;
                case MAPPING_SETTING:
                    spellings = "default|none";
                    break;
                case MODE_FMT:
                    spellings = "active|passive";
                    break;
                case USAGE_HINT_SPEC:
                    spellings = "fileSystem|dataBase|multiMedia";
                    break;
                default:
                    spellings = tokenImage[kind].substring(1, tokenImage[kind].length() - 1);
                    break;
            }
            StringTokenizer st = new StringTokenizer(spellings, "|");
            while (st.hasMoreTokens())
            {
                // Locale.ENGLISH keeps the lower-casing of letters like 'I' the same under any
                // default locale, matching the lookup in scanToken.
                String word = st.nextToken().toLowerCase(Locale.ENGLISH);
                // A spelling that is already taken keeps the lower kind.
                if (!words.containsKey(word))
                {
                    words.put(word, Integer.valueOf(kind));
                }
            }
        }
        return words;
    }

    // Skips a comment whose '/' has just been read.
    private void skipComment()
    {
        int c = m_Stream.readChar();
        if (c == '/')
        {
            while ((c = m_Stream.readChar()) != -1 && c != '\n' && c != '\r')
            {
            }
            if (c != -1)
            {
                // The break is unread so that the next BeginToken sees it and skips it as white
                // space.
                m_Stream.backup(1);  // the line break is skipped as white space
            }
        }
        else if (c == '*')
        {
            int previous = 0;
            while ((c = m_Stream.readChar()) != '/' || previous != '*')
            {
                if (c == -1)
                {
                    throw error(c);
                }
                previous = c;
            }
        }
        else
        {
            // A lone '/' is an error; the character after it is put back first.
            if (c != -1)
            {
                m_Stream.backup(1);
            }
            throw error('/');
        }
    }

    // Scans the token starting with c and returns its kind.
    private int scanToken(int c)
    {
        // This counts the first character, which BeginToken has already read.
        m_Length = 1;
        if (c == '.' || isDigit(c))
        {
            return scanNumber(c);
        }
        if (PUNCTUATION.indexOf(c) >= 0)
        {
            return LPAREN + PUNCTUATION.indexOf(c);
        }
        if (c == '"')
        {
            return scanString();
        }
        if (c == '\'')
        {
            return scanCharacter();
        }
        if (Character.isJavaIdentifierStart(c))
        {
            accept(IDENTIFIER);
            // The loop reads one character past the word, and finish gives it back.
            while (isIdentifierPart(next()))
            {
                accept(IDENTIFIER);
            }
            finish();
            // Words match in any letter case; a word not found in m_Words stays an IDENTIFIER.
            Integer word = (Integer)m_Words.get(m_Stream.GetImage().toLowerCase(Locale.ENGLISH));
            return (word != null) ? word.intValue() : IDENTIFIER;
        }
        throw error(c);
    }

    // "0", INTEGER_LITERAL, FLOATING_POINT_LITERAL or "." (first is a digit or '.')
    private int scanNumber(int first)
    {
        // '0' alone is the kind ZERO. Digits after a leading '0' count only if a '.', an exponent
        // or a suffix follows: "012.5" is one float, but "012" yields "0" and then "12".
        accept((first == '.') ? DOT : (first == '0') ? ZERO : INTEGER_LITERAL);
        int c = next();
        if (first != '.')
        {
            // With no hex digit after the 'x', finish backs up to "0", so "0x" gives "0" and then
            // the word "x".
            if (first == '0' && (c == 'x' || c == 'X'))
            {
                while (isHexDigit(c = next()))
                {
                    accept(INTEGER_LITERAL);
                }
                return finish();
            }
            while (isDigit(c))
            {
                if (first != '0')
                {
                    accept(INTEGER_LITERAL);
                }
                c = next();
            }
            if (c == '.')
            {
                accept(FLOATING_POINT_LITERAL);
                c = next();
            }
        }
        while (isDigit(c))
        {
            accept(FLOATING_POINT_LITERAL);
            c = next();
        }
        // A '.' with no digit after it is DOT and takes no exponent or suffix.
        if (m_Kind == DOT)
        {
            return finish();
        }
        if (c == 'e' || c == 'E')
        {
            c = next();
            if (c == '+' || c == '-')
            {
                c = next();
            }
            // An 'e' without digits is not part of the number: "1e+x" gives back "e+x" and yields
            // "1".
            if (!isDigit(c))
            {
                return finish();
            }
            while (isDigit(c))
            {
                accept(FLOATING_POINT_LITERAL);
                c = next();
            }
        }
        // A suffix makes even a whole number a float, so "1f" is FLOATING_POINT_LITERAL.
        if (c == 'f' || c == 'F' || c == 'd' || c == 'D')
        {
            accept(FLOATING_POINT_LITERAL);
        }
        return finish();
    }

    // STRING_LITERAL, whose opening quote has been read
    private int scanString()
    {
        int c;
        // An escaped quote is consumed in the body, so only an unescaped quote ends the string. A
        // line break or the end of input before it is an error.
        while ((c = m_Stream.readChar()) != '"')
        {
            if (c == -1 || c == '\n' || c == '\r')
            {
                throw error(c);
            }
            if (c == '\\' && ESCAPES.indexOf(c = m_Stream.readChar()) < 0)
            {
                throw error(c);
            }
        }
        return STRING_LITERAL;
    }

    // CHARACTER_LITERAL, whose opening quote has been read
    private int scanCharacter()
    {
        int c = m_Stream.readChar();
        // An empty literal '' is an error.
        if (c == -1 || c == '\'' || c == '\n' || c == '\r')
        {
            throw error(c);
        }
        if (c == '\\')
        {
            c = m_Stream.readChar();
            if (c >= '0' && c <= '7')
            {
                // An escape takes up to three octal digits if the first is 0-3 and two otherwise,
                // so '\377' is the largest. The loop ends holding the character after the digits,
                // which must be the closing quote.
                int moreDigits = (c <= '3') ? 2 : 1;
                while ((c = m_Stream.readChar()) >= '0' && c <= '7' && moreDigits > 0)
                {
                    moreDigits--;
                }
            }
            else if (ESCAPES.indexOf(c) < 0)
            {
                throw error(c);
            }
            else
            {
                c = m_Stream.readChar();
            }
        }
        else
        {
            c = m_Stream.readChar();
        }
        if (c != '\'')
        {
            throw error(c);
        }
        return CHARACTER_LITERAL;
    }

    private int next()
    {
        int c = m_Stream.readChar();
        // The end of input is not counted, so finish never backs up past it.
        if (c != -1)
        {
            m_Length++;
        }
        return c;
    }

    // The characters read so far make a token of this kind.
    private void accept(int kind)
    {
        m_Kind = kind;
        m_Accepted = m_Length;
    }

    // Gives back what was read beyond the longest match and returns its kind.
    private int finish()
    {
        // This puts back everything read after the last accept; for example, 4 read and 1 accepted
        // gives back 3.
        m_Stream.backup(m_Length - m_Accepted);
        return m_Kind;
    }

    private TokenMgrError error(int c)
    {
        // This is the position of the last character read, which is the offending one.
        return new TokenMgrError(m_Stream.getEndLine(), m_Stream.getEndColumn(), c);
    }

    private static boolean isDigit(int c)
    {
        return c >= '0' && c <= '9';
    }

    private static boolean isHexDigit(int c)
    {
        return isDigit(c) || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
    }

    private static boolean isIdentifierPart(int c)
    {
        return c != -1 && Character.isJavaIdentifierPart(c) && !Character.isIdentifierIgnorable(c);
    }
}
