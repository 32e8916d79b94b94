package zaltevo.v0710api08.sam.scriptengine;

/**
 * A token of a script, as handed by ScriptParserTokenManager to ScriptParser.
 */
public class Token
{
    /** The kind of the token, one of the constants of ScriptParserConstants. */
    public int kind;

    /** The characters of the token; empty for the end of input. */
    public String image;

    /** The token behind this one, once the parser has asked for it. */
    public Token next;

    /** Line of the first character. */
    public int beginLine;

    /** Column of the first character. */
    public int beginColumn;

    /** Line of the last character. */
    public int endLine;

    /** Column of the last character. */
    public int endColumn;
}
