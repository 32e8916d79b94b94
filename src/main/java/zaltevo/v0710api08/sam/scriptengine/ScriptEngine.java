/*
 * Connects a script source to a storage array. A character stream feeds the parser, and the parser
 * hands commands to an executor bound to the array and an output writer. Stop-on-error, the writer
 * and the password are held by the executor. The initialize methods swap only the input stream, so
 * these settings carry over from one script to the next.
 */
package zaltevo.v0710api08.sam.scriptengine;

import zaltevo.shared.ScriptEngineControl;
import zaltevo.v0710api08.sam.jal.StorageArrayFacade;

import java.io.Reader;
import java.io.Writer;

public class ScriptEngine implements ScriptEngineControl
{
    private ScriptParser m_ScriptParser;
    private CommandExecutor m_Executor;
    private ASCII_CharStream m_CharStream;

    public ScriptEngine(StorageArrayFacade theSA, Reader reader, Writer effectPrinter)
    {
        // Created first because the parser constructor below needs it.
        m_Executor = new CommandExecutor(theSA, effectPrinter);

        // Line and column numbering start at 1 for a new script.
        m_CharStream = new ASCII_CharStream(reader, 1, 1);
        m_ScriptParser = new ScriptParser(m_CharStream, m_Executor);
    }

    public void cancel()
    {
       m_ScriptParser.cancel();
    }

    /**
     * Passing true asks the parser to check syntax only; parse errors arrive as ScriptException.
     */
    public int execute(boolean syntaxOnly)
        throws ScriptException
    {
        return m_ScriptParser.execute(syntaxOnly);
    }

    public String getPassword()
    {
        return m_Executor.getPassword();
    }

    /**
     * Replaces the input stream while keeping the same parser and executor, so earlier settings
     * still apply.
     */
    public void initialize( Reader reader )
    {
        m_CharStream = new ASCII_CharStream(reader, 1, 1);
        m_ScriptParser.initialize(m_CharStream);
    }

    public boolean isStopOnErrorSet()
    {
        return m_Executor.isStopOnErrorSet();
    }

    /**
     * Lets positions continue from a given line and column, for example when the text comes from
     * the middle of a larger source, so that reported positions match that source.
     */
    public void reinitialize( Reader reader, int line, int col )
    {
        m_CharStream = new ASCII_CharStream(reader, line, col);
        m_ScriptParser.initialize(m_CharStream);
    }

    public void setStopOnError( boolean stopOnError )
    {
        m_Executor.setStopOnError(stopOnError);
    }

    public void setWriter( Writer effectPrinter )
    {
        m_Executor.setWriter(effectPrinter);
    }

    public void usePassword( String password )
    {
        m_Executor.specifyPassword( password );
    }
}
