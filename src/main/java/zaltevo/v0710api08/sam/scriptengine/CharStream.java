package zaltevo.v0710api08.sam.scriptengine;

/**
 * The characters of a script as ScriptParserTokenManager reads them: one token
 * at a time, with the positions of its first and last character.
 */
public interface CharStream
{
    /**
     * Starts a new token: drops the characters of the previous one and reads
     * the first character of the new one.
     * @return the character, or -1 at the end of input
     */
    int BeginToken();

    /**
     * Reads the next character of the current token.
     * @return the character, or -1 at the end of input
     */
    int readChar();

    /**
     * Gives back the last characters read; they are read again next.
     * @param amount how many characters to give back
     */
    void backup(int amount);

    /** @return the characters of the current token */
    String GetImage();

    /** @return the line of the first character of the current token */
    int getBeginLine();

    /** @return the column of the first character of the current token */
    int getBeginColumn();

    /** @return the line of the last character read (and not given back) */
    int getEndLine();

    /** @return the column of the last character read (and not given back) */
    int getEndColumn();
}
