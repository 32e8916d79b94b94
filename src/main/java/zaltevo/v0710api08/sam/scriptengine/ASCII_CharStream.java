package zaltevo.v0710api08.sam.scriptengine;

import java.io.IOException;
import java.io.Reader;

/**
 * ASCII_CharStream reads a script from a Reader one character at a time, and
 * only when the token manager asks for it, so that a new stream over the same
 * Reader goes on right behind the last token.  Characters read ahead and given
 * back are kept here for the next token.  "\r\n", "\r" and "\n" each end a line.
 */
public class ASCII_CharStream implements CharStream
{
    private Reader m_Reader;
    private boolean m_AtEnd = false;

    // position of the last character taken from the reader
    private int m_Line;
    private int m_Column;
    private boolean m_LastWasCR = false;
    /**
     * Set after a line ending. The line advances on the next character, so the ending keeps the
     * line it ends.
     */
    private boolean m_LineEnded = false;

    // the current token and the characters read behind it, with their positions
    private char[] m_Chars = new char[64];
    private int[] m_Lines = new int[64];
    private int[] m_Columns = new int[64];
    private int m_Size = 0;
    private int m_Pos = 0;

    /**
     * @param reader the script
     * @param startLine the line of the first character
     * @param startColumn the column of the first character
     */
    public ASCII_CharStream(Reader reader, int startLine, int startColumn)
    {
        m_Reader = reader;
        m_Line = startLine;
        // One less, because readFromReader adds one before storing; the first character gets
        // startColumn.
        m_Column = startColumn - 1;
    }

    /** {@inheritDoc} */
    public int BeginToken()
    {
        // Shifts out the previous token's characters and keeps those read ahead and given back, so
        // they start the new token at index 0.
        m_Size -= m_Pos;
        System.arraycopy(m_Chars, m_Pos, m_Chars, 0, m_Size);
        System.arraycopy(m_Lines, m_Pos, m_Lines, 0, m_Size);
        System.arraycopy(m_Columns, m_Pos, m_Columns, 0, m_Size);
        m_Pos = 0;
        return readChar();
    }

    /** {@inheritDoc} */
    public int readChar()
    {
        if (m_Pos == m_Size)
        {
            int c = readFromReader();
            if (c == -1)
            {
                return -1;
            }
            // Doubles the buffers, because a token plus its look-ahead has no length limit.
            if (m_Size == m_Chars.length)
            {
                grow();
            }
            m_Chars[m_Size] = (char) c;
            m_Lines[m_Size] = m_Line;
            m_Columns[m_Size] = m_Column;
            m_Size++;
        }
        return m_Chars[m_Pos++];
    }

    /** {@inheritDoc} */
    public void backup(int amount)
    {
        // amount must not exceed the characters read since BeginToken; it is not checked.
        m_Pos -= amount;
    }

    /** {@inheritDoc} */
    public String GetImage()
    {
        return new String(m_Chars, 0, m_Pos);
    }

    /** {@inheritDoc} */
    public int getBeginLine()
    {
        // Before any character of the token is read, this reports the position of the last
        // character taken from the reader.
        return (m_Pos > 0) ? m_Lines[0] : m_Line;
    }

    /** {@inheritDoc} */
    public int getBeginColumn()
    {
        return (m_Pos > 0) ? m_Columns[0] : m_Column;
    }

    /** {@inheritDoc} */
    public int getEndLine()
    {
        return (m_Pos > 0) ? m_Lines[m_Pos - 1] : m_Line;
    }

    /** {@inheritDoc} */
    public int getEndColumn()
    {
        return (m_Pos > 0) ? m_Columns[m_Pos - 1] : m_Column;
    }

    // Takes one character from the reader and works out its line and column.
    // A read error counts as the end of input, as in JavaCC's token managers.
    private int readFromReader()
    {
        int c = -1;
        // Once the reader has returned -1 or failed, it is never read again.
        if (!m_AtEnd)
        {
            try
            {
                c = m_Reader.read();
            }
            catch (IOException e)
            {
                c = -1;
            }
        }
        if (c == -1)
        {
            m_AtEnd = true;
            return -1;
        }
        // A "\n" right after "\r" stays on the same line, so "\r\n" is one line end. For example,
        // "a\r\nb" from 1:1 gives a 1:1, \r 1:2, \n 1:3 and b 2:1.
        if (m_LineEnded && !(m_LastWasCR && c == '\n'))
        {
            m_Line++;
            m_Column = 1;
            m_LineEnded = false;
        }
        else
        {
            m_Column++;
        }
        m_LastWasCR = (c == '\r');
        if (c == '\r' || c == '\n')
        {
            m_LineEnded = true;
        }
        return c;
    }

    private void grow()
    {
        // The three arrays always keep the same length, so index i holds one character and its
        // position.
        char[] chars = new char[m_Chars.length * 2];
        int[] lines = new int[chars.length];
        int[] columns = new int[chars.length];
        System.arraycopy(m_Chars, 0, chars, 0, m_Size);
        System.arraycopy(m_Lines, 0, lines, 0, m_Size);
        System.arraycopy(m_Columns, 0, columns, 0, m_Size);
        m_Chars = chars;
        m_Lines = lines;
        m_Columns = columns;
    }
}
