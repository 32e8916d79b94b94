package zaltevo.v0710api08.sam.scriptengine;

import zaltevo.shared.ScriptExceptionControl;

public class ScriptException extends ScriptExceptionControl
{
    // Determines when an exception processing a given command will force a break
    // out of the execute loop; otherwise, the execute loop continues.
    private boolean m_StopOnError = false;
    private int m_Type;
    // To allow the IllegalCharExceptions to shepherd the info they know about
    // the offending token back up to the Connect Script.
    private int m_Line;
    private int m_Column;
    // Cleartext version of exception data
    private String m_Description = "";
    // The error code string from the storage array, as from
    // the getLastError() method.
    private String m_ErrorCodeString;

    // This is set if a password is needed to perform the specified operation.
    private String m_Password = "";

    /**
     * Type, line and column stay 0, and the error code string stays null, until they are set.
     */
    public ScriptException()
    {
    }

    public ScriptException( int typeVal )
    {
        m_Type = typeVal;
    }

    public ScriptException( int typeVal, String descriptionVal )
    {
        m_Type = typeVal;
        m_Description = descriptionVal;
    }

    /**
     * The type stays 0 here.
     */
    public ScriptException( String descriptionVal )
    {
        m_Description = descriptionVal;
    }

    /** @return int */
    public int getColumn()
    {
        return m_Column;
    }

    /** @return String */
    public String getErrorCodeString()
    {
        return m_ErrorCodeString;
    }

    /** @return int */
    public int getLine()
    {
        return m_Line;
    }

    /**
     * Returns only the description, which is "" unless one was given.
     */
    public String getMessage()
    {
        return m_Description;
    }

    /** @return String */
    public String getPassword() {
        return m_Password;
    }

    /** @return int */
    public int getType()
    {
        return m_Type;
    }

    public boolean isStopOnErrorSet()
    {
        return m_StopOnError;
    }

    /** @param column int */
    public void setColumn(int column)
    {
        m_Column = column;
    }

    /** @param aString String */
    public void setErrorCodeString(String aString)
    {
        m_ErrorCodeString = aString;
    }

    /** @param line int */
    public void setLine(int line)
    {
        m_Line = line;
    }

    /** @param password String */
    public void setPassword(String password) {
        m_Password = password;
    }

    /** @param stopOnError boolean */
    public void setStopOnError(boolean stopOnError)
    {
        m_StopOnError = stopOnError;
    }

    /** @param typeVal int */
    public void setType(int typeVal)
    {
        m_Type = typeVal;
    }

    /** @return String */
    public String toString()
    {
        // Unlike Throwable's default, the class name is left out and only the description is
        // given.
        return m_Description;
    }
}
