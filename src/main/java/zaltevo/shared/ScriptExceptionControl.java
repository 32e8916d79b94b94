package zaltevo.shared;

/**
 * What a script engine's exception tells the command line interface.
 */
public abstract class ScriptExceptionControl extends Exception
{
    /** The script has a syntax error. */
    public static final int SYNTAX_ERROR = 0;
    /** The script set a new password and must go on with it. */
    public static final int RESTART_WITH_PASSWORD = 1;

    /** @return SYNTAX_ERROR, RESTART_WITH_PASSWORD or any other value for an execution error */
    public abstract int getType();

    /** @return the new password of a RESTART_WITH_PASSWORD */
    public abstract String getPassword();

    /** @return the line the script goes on from */
    public abstract int getLine();

    /** @return the column the script goes on from */
    public abstract int getColumn();

    /** @return true if the script stops at the first error */
    public abstract boolean isStopOnErrorSet();
}
