package zaltevo.shared;

import java.io.Reader;

/**
 * The script engine as the command line interface drives it.
 */
public interface ScriptEngineControl
{
    void usePassword(String password);

    /**
     * Runs the script.
     *
     * @param syntaxOnly true to check the syntax without changing the array
     * @return 1 if the script was canceled, else 0
     */
    int execute(boolean syntaxOnly) throws ScriptExceptionControl;

    void initialize(Reader reader);

    void reinitialize(Reader reader, int line, int column);

    void setStopOnError(boolean stopOnError);
}
