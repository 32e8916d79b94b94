/*
 * Checked exception for command-line failures that carries an int type code, set by either
 * constructor and read back through getType, so callers can branch on the kind of failure. A
 * message, when given, goes to the Exception superclass.
 */
package zaltevo.cli;

class CLIException extends Exception
{
        private int     m_Type;       
        /**
         * exception type codes
         */
        public static final int DUPLICATE_ARGUMENT = 0;
        /**
         * The codes are plain int constants; the constructors accept any int, not only these.
         */
        public static final int NON_UNIQUE_SA_NAME_IN_CONFIG_FILE = 1;
        public static final int NO_SA_IN_CONFIG_FILE_FOUND = 2;
        public static final int SANAME_NOT_IN_CONFIG_FILES = 3;
        public static final int UNABLE_TO_COMMUNICATE = 4;
        
        /**
         *  Construct a CLIException
         */
        CLIException(int exceptionType)
        {
                super();
                m_Type = exceptionType;
        }

        /**
         *  Construct a CLIException
         */
        CLIException(int exceptionType, String message)
        {
                super(message);
                m_Type = exceptionType;
        }
        
        /**
         * get the exception type 
         * @return the Exception Type 
         */
        int getType()
        {
                return m_Type;
        }
}
