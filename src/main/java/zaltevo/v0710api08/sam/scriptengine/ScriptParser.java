/*
 * Parses a storage-management script one statement at a time and, unless a syntax-only run was
 * requested, passes each parsed statement to a CommandExecutor. Callers normally go through
 * execute(boolean), which clears the cancel flag and resets stop-on-error before statementList
 * starts looping. That loop peeks at the next token's kind, descends through simpleStatement into
 * a rule for one command, and afterwards replaces the three shared vectors that the rules fill
 * with attributes, attribute-value pairs and drive positions. Value rules turn token text into
 * numbers, check ranges and throw ParseException with a localized message that includes the
 * current line. The lower half holds the token machinery: a cached next-token kind, bounded
 * multi-token lookahead kept in JJCalls chains, and the bookkeeping that turns a failed match into
 * a ParseException listing the expected tokens.
 */
package zaltevo.v0710api08.sam.scriptengine;

import zaltevo.v0710api08.symbol.Controller;
import zaltevo.v0710api08.symbol.ObjectBundle;
import zaltevo.v0710api08.symbol.TraySlot;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The token kind constants and tokenImage are used here without qualification and are not declared
 * in this class, so they resolve through the implemented ScriptParserConstants interface.
 */
public class ScriptParser implements ScriptParserConstants
{
	/**
	 * Collects the attribute-value pairs that the set and create rules build for the statement now
	 * being parsed. After each statement, statementList points this field at a fresh Vector
	 * instead of clearing it, so a list already handed to the executor is never emptied here.
	 */
	private Vector m_AttributePairList = new Vector();
	/**
	 * Collects value-less attributes for the show and upload statements; it is renewed after each
	 * statement in the same way as the pair list.
	 */
	private Vector m_AttributeList = new Vector();
	/**
	 * Holds TraySlot entries appended by driveList for the set-drive and manual create-volume
	 * statements.
	 */
	private Vector m_DriveList = new Vector();
	/**
	 * Receives every parsed command. The two-argument constructor and setCommandExecutor set it;
	 * any parse that reaches an executor call or execute(boolean) needs it to be non-null.
	 */
	private CommandExecutor m_Executor;
	/**
	 * When true, statements are still parsed and range-checked, but no executor command runs.
	 * onErrorStatement is the one exception: it always calls setStopOnError.
	 */
	private boolean m_SyntaxCheckOnly = false;
	/**
	 * Read by statementList only after a whole statement has finished, so a cancel takes effect
	 * between statements and never inside one.
	 */
	private boolean m_ScriptCanceled = false;
	/**
	 * Supplies the line and column for error messages. Only the two-argument constructor and
	 * initialize set it, so getLine needs one of them to have run first.
	 */
	private CharStream m_CharStream;
	/**
	 * Keeps the most recent parse error that this class built with a localized message; every such
	 * throw assigns it first.
	 */
	ParseException m_ParseException;

	/**
	 * Builds the token manager through the one-argument constructor, then links parser and
	 * executor in both directions. Because setParser is called on e, e must not be null.
	 */
	public ScriptParser( CharStream stream, CommandExecutor e )
	{
		this( stream );
		m_CharStream = stream;
		m_Executor = e;
		m_Executor.setParser( this );
	}
	
	/**
	 * Makes the same parser object ready for a new script. It empties all three lists, clears both
	 * flags and restarts token reading on the new stream, but it keeps the executor and the last
	 * stored ParseException.
	 */
	public void initialize( CharStream stream )
	{
		m_AttributePairList = new Vector();
		m_AttributeList = new Vector();
		m_DriveList = new Vector();
		m_SyntaxCheckOnly = false;
		m_ScriptCanceled = false;
		m_CharStream = stream;
		// ReInit drops the old token chain, the cached next kind, the generation counter and every
		// lookahead record, so state from the previous script cannot affect matching on the new
		// stream.
		ReInit( stream );
	}
	
	/**
	 * Runs the statement loop directly, without the flag resets done by execute(boolean). Whatever
	 * syntax-only and cancel values were set earlier stay in force.
	 */
	public final int execute()
		throws ParseException, ScriptException
	{
		return( statementList() );
	}
	
	/**
	 * Asks the character stream for its end line, which is where reading last stopped. Peeking may
	 * already have read later tokens, so the line reported can lie after the token being checked.
	 */
	int getLine()
	{
		return( m_CharStream.getEndLine() );
	}
	
	/**
	 * Returns 0 when the end of input is reached and 1 when a statement left the script canceled.
	 * Parse errors and executor failures leave this method as exceptions.
	 */
	public int execute( boolean syntaxOnly )
		throws ScriptException
	{
		int result = 0;
		
		m_SyntaxCheckOnly = syntaxOnly;
		m_ScriptCanceled = false;
		// Every run starts in continue-on-error mode. Only an on-error statement in the script
		// switches the executor to stopping.
		m_Executor.setStopOnError( false );
		
		try
		{
			result = execute();
		}
		catch( TokenMgrError tme )
		{
			throw new ParseException( tme.getMessage() );
		}
		
		return( result );
	}
	
	/**
	 * Only sets the flag; statementList returns 1 the next time it checks, after the current
	 * statement. downloadSArrayStatement calls this when a firmware download fails.
	 */
	public void cancel()
	{
		m_ScriptCanceled = true;
	}

	/**
	 * Unlike the two-argument constructor, this does not call setParser on the new executor, so
	 * that executor gets no reference back to this parser from this method.
	 */
	public void setCommandExecutor( CommandExecutor e )
	{
		m_Executor = e;
	}

  /**
   * A volume name is either a quoted string, with its quotes removed, or a bare identifier
   * returned exactly as written.
   */
  final public String volumeSpec() throws ParseException {
    // The expression peeks at the next token's kind. It fetches a token only when no kind is
    // cached, and every successful consume resets the cache to -1. Every choice in this class uses
    // the same idiom.
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case STRING_LITERAL:
      return stringLiteral();
    case IDENTIFIER:
      jj_consume_token(IDENTIFIER);
      return token.image;
    default:
      // Stamping jj_la1 with the current generation marks this choice as failed at this token, so
      // generateParseException can list its alternatives. Consuming kind -1 then throws that
      // detailed exception; the explicit throw after it only ends the branch for the compiler.
      jj_la1[11] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
  }

  /**
   * Accepts only a decimal INTEGER_LITERAL. For example "3" gives 3, while "4000000000" overflows
   * Integer.parseInt and produces the integer-format error with the line and the int bounds.
   */
  final public int volumeGroupSpec() throws ParseException {
  // Three slots, filled with the line, the lowest int and the highest int for the message pattern.
  Object argArray[] = new Object[3];
    jj_consume_token(INTEGER_LITERAL);
    try
    {
    	return Integer.parseInt( token.image );
    }
    catch( NumberFormatException nfe )
    {
    	argArray[0] = Integer.toString( getLine() );
    	argArray[1] = Integer.toString( Integer.MIN_VALUE );
    	argArray[2] = Integer.toString( Integer.MAX_VALUE );
    	String errorMessage = MessageFormat.format(
             		Resource.getString( "SE_PARSE_EXCEPTION_INVALID_INTEGER_NUMBER_FORMAT" ), argArray );
		// The error is stored in m_ParseException before it is thrown, the same as at every other
		// custom-message throw in this class.
		m_ParseException = new ParseException( errorMessage );
    	throw m_ParseException;
    }
  }

  /**
   * AVAILABILITY is the only attribute a volume show list can name.
   */
  final public Attribute volumeAttribute() throws ParseException {
    jj_consume_token(AVAILABILITY);
    return new Attribute( Attribute.AVAILABILITY );
  }

  /**
   * A one-or-more loop. After each attribute it continues only while the next token is
   * AVAILABILITY, and any other token ends the list without being consumed.
   */
  final public void volumeAttributeList() throws ParseException {
  Attribute a = null;
    label_1:
    while (true) {
      a = volumeAttribute();
	m_AttributeList.addElement( a );
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case AVAILABILITY:
        ;
        break;
      default:
        jj_la1[40] = jj_gen;
        break label_1;
      }
    }
  }

  /**
   * Reads one keyword = value pair for a set-volume statement, dispatching on the keyword. Boolean
   * settings keep the BOOLEAN token's text and leave interpretation to BooleanAttributeValuePair.
   * OWNER takes a controller token, and USER_LABEL goes through the 30-character label check.
   */
  final public Attribute volumeAttributeValuePair() throws ParseException {
  String tok = null;
  Object argArray[] = new Object[3];
  int choice;
  IntegerAttributeValuePair iap;
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case USER_LABEL:
      jj_consume_token(USER_LABEL);
      jj_consume_token(EQUALS);
      tok = userLabelLiteral();
				return new StringAttributeValuePair( Attribute.USER_LABEL, tok );
    case CACHE_FLUSH_MODIFIER:
      jj_consume_token(CACHE_FLUSH_MODIFIER);
      jj_consume_token(EQUALS);
      // cacheFlushValue returns an index from 0 to 15 rather than the number written in the
      // script. For example, 10 becomes 8 and INFINITE becomes 15.
      choice = cacheFlushValue();
					iap = new IntegerAttributeValuePair( Attribute.CACHE_FLUSH_MODIFIER );
					iap.setValue( choice );
					return iap;
    case CACHE_WO_BATTERY_ENABLED:
      jj_consume_token(CACHE_WO_BATTERY_ENABLED);
      jj_consume_token(EQUALS);
      jj_consume_token(BOOLEAN);
				return new BooleanAttributeValuePair( Attribute.CACHE_WITHOUT_BATTERY_ENABLED, token.image );
    case MEDIA_SCAN_ENABLED:
      jj_consume_token(MEDIA_SCAN_ENABLED);
      jj_consume_token(EQUALS);
      jj_consume_token(BOOLEAN);
				return new BooleanAttributeValuePair( Attribute.MEDIA_SCAN_ENABLED, token.image );
    case MIRROR_ENABLED:
      jj_consume_token(MIRROR_ENABLED);
      jj_consume_token(EQUALS);
      jj_consume_token(BOOLEAN);
				return new BooleanAttributeValuePair( Attribute.MIRROR_ENABLED, token.image );
    case OWNER:
      jj_consume_token(OWNER);
      jj_consume_token(EQUALS);
      tok = controllerSpec();
				return new StringAttributeValuePair( Attribute.OWNER, tok );
    case REDUNDANCY_CHECK_ENABLED:
      jj_consume_token(REDUNDANCY_CHECK_ENABLED);
      jj_consume_token(EQUALS);
      jj_consume_token(BOOLEAN);
				return new BooleanAttributeValuePair( Attribute.REDUNDANCY_CHECK_ENABLED, token.image );
    case READ_CACHE_ENABLED:
      jj_consume_token(READ_CACHE_ENABLED);
      jj_consume_token(EQUALS);
      jj_consume_token(BOOLEAN);
				return new BooleanAttributeValuePair( Attribute.READ_CACHE_ENABLED, token.image );
    case READ_AHEAD_MULTIPLIER:
      jj_consume_token(READ_AHEAD_MULTIPLIER);
      jj_consume_token(EQUALS);
      // Accepts an INTEGER_LITERAL or token kind 109, but both are parsed as decimal text by
      // Integer.parseInt below.
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case INTEGER_LITERAL:
        jj_consume_token(INTEGER_LITERAL);
        break;
      case 109:
        jj_consume_token(109);
        break;
      default:
        jj_la1[27] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
			iap = new IntegerAttributeValuePair( Attribute.READ_AHEAD_MULTIPLIER );
			try
			{
				iap.setValue( Integer.parseInt( token.image ) );
				return iap;
			}
			catch( NumberFormatException e )
			{
				argArray[0] = Integer.toString( getLine() );
				argArray[1] = Integer.toString( Integer.MIN_VALUE );
				argArray[2] = Integer.toString( Integer.MAX_VALUE );
				String errorMessage = MessageFormat.format(
										Resource.getString( "SE_PARSE_EXCEPTION_INVALID_INTEGER_NUMBER_FORMAT" ),
										argArray );
				m_ParseException = new ParseException( errorMessage );
				throw m_ParseException;
			}
    // The priority words become fixed integers: HIGHEST is 0, HIGH 1, MEDIUM 2, LOW 3 and LOWEST
    // 4. Smaller numbers therefore mean higher priority, whatever order the words appear in the
    // switch.
    case MODIFICATION_PRIORITY:
      jj_consume_token(MODIFICATION_PRIORITY);
      jj_consume_token(EQUALS);
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case HIGH:
        jj_consume_token(HIGH);
                             choice = 1;
        break;
      case HIGHEST:
        jj_consume_token(HIGHEST);
                             choice = 0;
        break;
      case MEDIUM:
        jj_consume_token(MEDIUM);
                             choice = 2;
        break;
      case LOW:
        jj_consume_token(LOW);
                             choice = 3;
        break;
      case LOWEST:
        jj_consume_token(LOWEST);
                             choice = 4;
        break;
      default:
        jj_la1[28] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
				iap = new IntegerAttributeValuePair( Attribute.MODIFICATION_PRIORITY );
					iap.setValue( choice );
					return iap;
    case WRITE_CACHE_ENABLED:
      jj_consume_token(WRITE_CACHE_ENABLED);
      jj_consume_token(EQUALS);
      jj_consume_token(BOOLEAN);
				return new BooleanAttributeValuePair( Attribute.WRITE_CACHE_ENABLED, token.image );
    default:
      jj_la1[29] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
  }

  /**
   * Adds each pair to m_AttributePairList. It loops while the next token can begin another volume
   * pair and stops at the first token that cannot, usually the SEMICOLON that the caller then
   * consumes.
   */
  final public void volumeAttributeValueList() throws ParseException {
  Attribute a = null;
    label_2:
    while (true) {
      a = volumeAttributeValuePair();
	m_AttributePairList.addElement( a );
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case USER_LABEL:
      case CACHE_FLUSH_MODIFIER:
      case CACHE_WO_BATTERY_ENABLED:
      case MEDIA_SCAN_ENABLED:
      case MIRROR_ENABLED:
      case OWNER:
      case REDUNDANCY_CHECK_ENABLED:
      case READ_CACHE_ENABLED:
      case READ_AHEAD_MULTIPLIER:
      case MODIFICATION_PRIORITY:
      case WRITE_CACHE_ENABLED:
        ;
        break;
      default:
        jj_la1[26] = jj_gen;
        break label_2;
      }
    }
  }

  /**
   * Parses the number as decimal and then allows only RAID levels 0, 1, 3 and 5. For example "6"
   * parses without error but is rejected with the invalid-RAID-level message.
   */
  final public int raidLevel() throws ParseException {
  Object argArray[] = new Object[3];
  int raidLevel = 0;
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case INTEGER_LITERAL:
      jj_consume_token(INTEGER_LITERAL);
      break;
    case 109:
      jj_consume_token(109);
      break;
    default:
      jj_la1[45] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
    try
    {
    	raidLevel = Integer.parseInt( token.image );
    }
    catch( NumberFormatException nfe )
    {
    	argArray[0] = Integer.toString( getLine() );
    	argArray[1] = Integer.toString( Integer.MIN_VALUE );
    	argArray[2] = Integer.toString( Integer.MAX_VALUE );
    	String errorMessage = MessageFormat.format(
             		Resource.getString( "SE_PARSE_EXCEPTION_INVALID_INTEGER_NUMBER_FORMAT" ), argArray );
		m_ParseException = new ParseException( errorMessage );
    	throw m_ParseException;
    }
		// This check runs only after the text has parsed as an int, so overflowing input reports
		// the integer-format error and never reaches the RAID-level error.
		if( !( raidLevel == 0 || raidLevel == 1 || raidLevel == 3 || raidLevel == 5 ) )
		{
    	argArray[0] = new Integer( getLine() );
    	String errorMessage = MessageFormat.format(
            		Resource.getString( "SE_PARSE_EXCEPTION_INVALID_RAID_LEVEL" ), argArray );
			m_ParseException = new ParseException( errorMessage );
    	throw m_ParseException;
		}	
		return raidLevel;
  }

  /**
   * Turns a flush setting into a table index. IMMEDIATE gives 0 and INFINITE gives 15. Numbers go
   * through getCacheFlushModifierValue, and any value outside its table becomes a ParseException.
   */
  final public int cacheFlushValue() throws ParseException {
  int ret = 0;
  Object argArray[] = new Object[3];
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case IMMEDIATE:
      jj_consume_token(IMMEDIATE);
                            return 0;
    case INFINITE:
      jj_consume_token(INFINITE);
                              return 15;
    case INTEGER_LITERAL:
      jj_consume_token(INTEGER_LITERAL);
      try
      {
      	ret = Integer.parseInt( token.image );
      }
      catch( NumberFormatException nfe )
      {
      	argArray[0] = Integer.toString( getLine() );
      	argArray[1] = Integer.toString( Integer.MIN_VALUE );
      	argArray[2] = Integer.toString( Integer.MAX_VALUE );
      	String errorMessage = MessageFormat.format(
             		Resource.getString( "SE_PARSE_EXCEPTION_INVALID_INTEGER_NUMBER_FORMAT" ), argArray );
		m_ParseException = new ParseException( errorMessage );
      	throw m_ParseException;
      }
      	
      // The int is widened to double for the table lookup. For example 10 maps to 8, while 3 maps
      // to -1 and produces the invalid cache-flush error.
      if( ( ret = getCacheFlushModifierValue( ret ) ) == -1 )
      {
      	argArray[0] = new Integer( getLine() );
    	String errorMessage = MessageFormat.format(
             		Resource.getString( "SE_PARSE_EXCEPTION_INVALID_CACHE_FLUSH_MODIFIER" ),
								argArray );
		m_ParseException = new ParseException( errorMessage );
      	throw m_ParseException;
      }
      
      	return ret;
    case FLOATING_POINT_LITERAL:
      jj_consume_token(FLOATING_POINT_LITERAL);
				// Floating literals use the same table: "1.5" gives 5 and "0.5" gives 2, while
				// "0.3" is not in the table and is rejected.
				ret = getCacheFlushModifierValue( Double.valueOf( token.image ).doubleValue() );
				if( ret == -1 )
				{
					argArray[0] = new Integer( getLine() );
    			String errorMessage = MessageFormat.format(
             					Resource.getString( "SE_PARSE_EXCEPTION_INVALID_CACHE_FLUSH_MODIFIER" ),
									argArray );
					m_ParseException = new ParseException( errorMessage );
      		throw m_ParseException;
      	}
				
      	return ret;
    default:
      jj_la1[46] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
  }

  /**
   * Matches the value exactly against fifteen allowed values, returning their positions 0 to 14,
   * and returns -1 for anything else. Every listed value, including 0.25, 0.5 and 0.75, can be
   * represented exactly as a double, so literals parsed from those texts compare equal.
   */
  private int getCacheFlushModifierValue( double arg )
  {
  	int ret = 0;
  	
  	if( arg == 0.0 )
  		ret = 0;
  	else if( arg == 0.25 )
  		ret = 1;
  	else if( arg == 0.50 )
  		ret = 2;
  	else if( arg == 0.75 )
  		ret = 3;
  	else if( arg == 1 )
  		ret = 4;
  	else if( arg == 1.5 )
		ret = 5;
  	else if( arg == 2 )
  		ret = 6;
  	else if( arg == 5 )
  		ret = 7;
  	else if( arg == 10 )
  		ret = 8;
  	else if( arg == 20 )
  		ret = 9;
  	else if( arg == 60 )
  		ret = 10;
  	else if( arg == 120 )
  		ret = 11;
  	else if( arg == 300 )
  		ret = 12;
  	else if( arg == 1200 )
  		ret = 13;
  	else if( arg == 3600 )
  		ret = 14;
  	else
  		ret = -1;
  	
  	return( ret );
  }

  /**
   * Adds OWNER pairs to m_AttributePairList and loops while the next token is OWNER, so the only
   * setting a volume group takes is its owning controller.
   */
  final public void volGroupAttributeValueList() throws ParseException {
  Attribute a = null;
    label_3:
    while (true) {
      a = volGroupAttributeValuePair();
	m_AttributePairList.addElement( a );
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case OWNER:
        ;
        break;
      default:
        jj_la1[34] = jj_gen;
        break label_3;
      }
    }
  }

  /**
   * Consumes OWNER = controller and stores the controller token's text as a string pair.
   */
  final public Attribute volGroupAttributeValuePair() throws ParseException {
  String tok = null;
    jj_consume_token(OWNER);
    jj_consume_token(EQUALS);
    tok = controllerSpec();
	return new StringAttributeValuePair( Attribute.OWNER, tok );
  }

  /**
   * Fills m_AttributeList with AVAILABILITY entries, with the same loop shape as
   * volumeAttributeList.
   */
  final public void volGroupAttributeList() throws ParseException {
  Attribute a = null;
    label_4:
    while (true) {
      a = volGroupAttribute();
	m_AttributeList.addElement( a );
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case AVAILABILITY:
        ;
        break;
      default:
        jj_la1[41] = jj_gen;
        break label_4;
      }
    }
  }

  final public Attribute volGroupAttribute() throws ParseException {
    jj_consume_token(AVAILABILITY);
    return new Attribute( Attribute.AVAILABILITY );
  }

  /**
   * Accepts exactly the CONT_A or CONT_B token and returns its text unchanged. The executor
   * receives that text as the controller identifier.
   */
  final public String controllerSpec() throws ParseException {
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case CONT_A:
      jj_consume_token(CONT_A);
          return token.image;
    case CONT_B:
      jj_consume_token(CONT_B);
            return token.image;
    default:
      jj_la1[10] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
  }

  /**
   * Fills m_AttributeList for show-controller. The list continues while the next token is MODE or
   * one of the three NVSRAM byte keywords.
   */
  final public void contAttributeList() throws ParseException {
  Attribute a = null;
    label_5:
    while (true) {
      a = contAttribute();
	m_AttributeList.addElement( a );
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case MODE:
      case NVSRAM_BYTE:
      case GLOBAL_NVSRAM_BYTE:
      case HOST_NVSRAM_BYTE:
        ;
        break;
      default:
        jj_la1[38] = jj_gen;
        break label_5;
      }
    }
  }

  /**
   * The set form accepts more keywords than the show form, adding AVAILABILITY and
   * BATTERY_INSTALL_DATE. Each parsed pair is appended to m_AttributePairList.
   */
  final public void contAttributeValueList() throws ParseException {
  Attribute a = null;
    label_6:
    while (true) {
      a = contAttributeValuePair();
	m_AttributePairList.addElement( a );
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case MODE:
      case AVAILABILITY:
      case NVSRAM_BYTE:
      case BATTERY_INSTALL_DATE:
      case GLOBAL_NVSRAM_BYTE:
      case HOST_NVSRAM_BYTE:
        ;
        break;
      default:
        jj_la1[15] = jj_gen;
        break label_6;
      }
    }
  }

  /**
   * Plain MODE needs no argument. The NVSRAM forms read a bracketed offset, and nvsramOffset
   * receives the attribute kind because the allowed range depends on it.
   */
  final public Attribute contAttribute() throws ParseException {
  int nvsramOffset = 0;
  int hostType = 0;
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case MODE:
      jj_consume_token(MODE);
           return new Attribute( Attribute.MODE );
    case NVSRAM_BYTE:
      jj_consume_token(NVSRAM_BYTE);
      jj_consume_token(LBRACKET);
      nvsramOffset = nvsramOffset( Attribute.NVSRAM_BYTE );
      jj_consume_token(RBRACKET);
               return new NVSRAMAttribute( nvsramOffset );
    case GLOBAL_NVSRAM_BYTE:
      jj_consume_token(GLOBAL_NVSRAM_BYTE);
      jj_consume_token(LBRACKET);
      nvsramOffset = nvsramOffset( Attribute.GLOBAL_NVSRAM_BYTE );
      jj_consume_token(RBRACKET);
 return new GlobalNVSRAMAttribute( nvsramOffset );
    case HOST_NVSRAM_BYTE:
      jj_consume_token(HOST_NVSRAM_BYTE);
      jj_consume_token(LBRACKET);
      // The host form brackets two numbers: first the host type index, then a comma, then the
      // offset.
      hostType = hostTypeIndex();
      jj_consume_token(COMMA);
      nvsramOffset = nvsramOffset( Attribute.HOST_NVSRAM_BYTE );
      jj_consume_token(RBRACKET);
 return new HostNVSRAMAttribute( hostType, nvsramOffset );
    default:
      jj_la1[39] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
  }

  /**
   * Reads one controller setting. MODE and AVAILABILITY keep their option token's text, and the
   * NVSRAM forms take either a single byte value or a mask and a value separated by a comma.
   */
  final public Attribute contAttributeValuePair() throws ParseException {
  int nvsramOffset = 0;
  int hostType = 0;
  byte nvsramByteValue;
  byte nvsramByteMask;
  NVSRAMAttribute nvsramAttr;
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case MODE:
      jj_consume_token(MODE);
      jj_consume_token(EQUALS);
      jj_consume_token(MODE_FMT);
				return new StringAttributeValuePair( Attribute.MODE, token.image );
    case AVAILABILITY:
      jj_consume_token(AVAILABILITY);
      jj_consume_token(EQUALS);
      jj_consume_token(AVAILABILITY_OPTIONS);
				return new StringAttributeValuePair( Attribute.AVAILABILITY, token.image );
    case BATTERY_INSTALL_DATE:
      jj_consume_token(BATTERY_INSTALL_DATE);
      jj_consume_token(EQUALS);
      jj_consume_token(BOOLEAN);
                        return new BooleanAttributeValuePair( Attribute.BATTERY, token.image );
    case NVSRAM_BYTE:
      jj_consume_token(NVSRAM_BYTE);
      jj_consume_token(LBRACKET);
      nvsramOffset = nvsramOffset( Attribute.NVSRAM_BYTE );
      jj_consume_token(RBRACKET);
      jj_consume_token(EQUALS);
      // Looks two tokens ahead for a number followed by a COMMA. For "= 0xF0, 0x20" the first byte
      // is the mask and the second the value, giving mask 0xF0 and value 0x20. For "= 0x20" only
      // the value is set and setMask is never called.
      if (jj_2_10(2)) {
        nvsramByteMask = byteValue();
        jj_consume_token(COMMA);
        nvsramByteValue = byteValue();
				nvsramAttr = new NVSRAMAttribute( nvsramOffset );
				nvsramAttr.setValue( nvsramByteValue );
				nvsramAttr.setMask( nvsramByteMask );
				return nvsramAttr;
      } else {
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case INTEGER_LITERAL:
        case 109:
          nvsramByteValue = byteValue();
					nvsramAttr = new NVSRAMAttribute( nvsramOffset );
					nvsramAttr.setValue( nvsramByteValue );
					return nvsramAttr;
        default:
          jj_la1[16] = jj_gen;
          jj_consume_token(-1);
          throw new ParseException();
        }
      }
    case GLOBAL_NVSRAM_BYTE:
      jj_consume_token(GLOBAL_NVSRAM_BYTE);
      jj_consume_token(LBRACKET);
      nvsramOffset = nvsramOffset( Attribute.GLOBAL_NVSRAM_BYTE );
      jj_consume_token(RBRACKET);
      jj_consume_token(EQUALS);
      // Same mask-or-value choice as the plain NVSRAM form, using its own lookahead slot so the
      // failure records for different choice points stay separate.
      if (jj_2_12(2)) {
        nvsramByteMask = byteValue();
        jj_consume_token(COMMA);
        nvsramByteValue = byteValue();
					nvsramAttr = new GlobalNVSRAMAttribute( nvsramOffset );
					nvsramAttr.setValue( nvsramByteValue );
					nvsramAttr.setMask( nvsramByteMask );
					return nvsramAttr;
      } else {
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case INTEGER_LITERAL:
        case 109:
          nvsramByteValue = byteValue();
					nvsramAttr = new GlobalNVSRAMAttribute( nvsramOffset );
					nvsramAttr.setValue( nvsramByteValue );
					return nvsramAttr;
        default:
          jj_la1[18] = jj_gen;
          jj_consume_token(-1);
          throw new ParseException();
        }
      }
    case HOST_NVSRAM_BYTE:
      jj_consume_token(HOST_NVSRAM_BYTE);
      jj_consume_token(LBRACKET);
      hostType = hostTypeIndex();
      jj_consume_token(COMMA);
      nvsramOffset = nvsramOffset( Attribute.HOST_NVSRAM_BYTE );
      jj_consume_token(RBRACKET);
      jj_consume_token(EQUALS);
      // For the host form the host index and offset are already consumed at this point, so the
      // lookahead inspects only the byte values after EQUALS.
      if (jj_2_11(2)) {
        nvsramByteMask = byteValue();
        jj_consume_token(COMMA);
        nvsramByteValue = byteValue();
				nvsramAttr = new HostNVSRAMAttribute( hostType, nvsramOffset );
				nvsramAttr.setValue( nvsramByteValue );
				nvsramAttr.setMask( nvsramByteMask );
				return nvsramAttr;
      } else {
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case INTEGER_LITERAL:
        case 109:
          nvsramByteValue = byteValue();
					nvsramAttr = new HostNVSRAMAttribute( hostType, nvsramOffset );
					nvsramAttr.setValue( nvsramByteValue );
					return nvsramAttr;
        default:
          jj_la1[17] = jj_gen;
          jj_consume_token(-1);
          throw new ParseException();
        }
      }
    default:
      jj_la1[19] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
  }

  /**
   * Parses a host type index from either number token kind, as hexadecimal or decimal, with no
   * range check. For example "0x1F" and "0X1F" both give 31, and "12" gives 12.
   */
  final public int hostTypeIndex() throws ParseException {
  Token tok = null;
  Object argArray[] = new Object[3];
  String hexPrefix = "0x";
  int value;
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case INTEGER_LITERAL:
      tok = jj_consume_token(INTEGER_LITERAL);
      break;
    case 109:
      tok = jj_consume_token(109);
      break;
    default:
      jj_la1[43] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
    // Lower-casing is used only for the prefix test. substring(2) is applied to the original text,
    // and radix-16 parsing accepts either letter case.
    if( tok.image.toLowerCase().startsWith( hexPrefix ) )
    {
    	try
    	{
    		value = Integer.parseInt( tok.image.substring( 2 ), 16 );
    	}
    	catch( NumberFormatException nfe )
    	{
    		argArray[0] = Integer.toString( getLine() );
    		// For hexadecimal input the bounds in the message are also written in hex, as
    		// "0x80000000" and "0x7fffffff" from Integer.toHexString.
    		argArray[1] = hexPrefix + Integer.toHexString( Integer.MIN_VALUE );
    		argArray[2] = hexPrefix + Integer.toHexString( Integer.MAX_VALUE );
    		String errorMessage = MessageFormat.format(
             		Resource.getString( "SE_PARSE_EXCEPTION_INVALID_INTEGER_NUMBER_FORMAT" ), argArray );
		m_ParseException = new ParseException( errorMessage );
    		throw m_ParseException;
    	}
    }
    else
    {
    	try
    	{
    		value = Integer.parseInt( tok.image );
    	}
    	catch( NumberFormatException nfe )
    	{
    		argArray[0] = Integer.toString( getLine() );
    		argArray[1] = Integer.toString( Integer.MIN_VALUE );
    		argArray[2] = Integer.toString( Integer.MAX_VALUE );
    		String errorMessage = MessageFormat.format(
             		Resource.getString( "SE_PARSE_EXCEPTION_INVALID_INTEGER_NUMBER_FORMAT" ), argArray );
		m_ParseException = new ParseException( errorMessage );
    		throw m_ParseException;
    	}
    }
    return value;
  }

  /**
   * Parses an offset in hexadecimal or decimal and then checks it against the NVSRAM size that
   * matches attributeType.
   */
  final public int nvsramOffset( int attributeType ) throws ParseException {
  Token tok = null;
  Object argArray[] = new Object[3];
  String hexPrefix = "0x";
  int value;
  int limit;
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case INTEGER_LITERAL:
      tok = jj_consume_token(INTEGER_LITERAL);
      break;
    case 109:
      tok = jj_consume_token(109);
      break;
    default:
      jj_la1[44] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
    if( tok.image.toLowerCase().startsWith( hexPrefix ) )
    {
    	try
    	{
    		value = Integer.parseInt( tok.image.substring( 2 ), 16 );
    	}
    	catch( NumberFormatException nfe )
    	{
    		argArray[0] = Integer.toString( getLine() );
    		argArray[1] = hexPrefix + Integer.toHexString( Integer.MIN_VALUE );
    		argArray[2] = hexPrefix + Integer.toHexString( Integer.MAX_VALUE );
    		String errorMessage = MessageFormat.format(
             		Resource.getString( "SE_PARSE_EXCEPTION_INVALID_INTEGER_NUMBER_FORMAT" ), argArray );
		m_ParseException = new ParseException( errorMessage );
    		throw m_ParseException;
    	}
    }
    else
    {
    	try
    	{
    		value = Integer.parseInt( tok.image );
    	}
    	catch( NumberFormatException nfe )
    	{
    		argArray[0] = Integer.toString( getLine() );
    		argArray[1] = Integer.toString( Integer.MIN_VALUE );
    		argArray[2] = Integer.toString( Integer.MAX_VALUE );
    		String errorMessage = MessageFormat.format(
             		Resource.getString( "SE_PARSE_EXCEPTION_INVALID_INTEGER_NUMBER_FORMAT" ), argArray );
		m_ParseException = new ParseException( errorMessage );
    		throw m_ParseException;
    	}
    }
    // the allowed offset range depends on the kind of NVSRAM attribute
    switch( attributeType )
    {
    case Attribute.GLOBAL_NVSRAM_BYTE:
    	limit = ObjectBundle.GLOBAL_NVSRAM_SIZE;
    	break;
    default:
    	limit = Controller.NVSRAM_SIZE;
    	break;
    }
    // The range is half-open: an offset equal to the limit is rejected, and so is any negative
    // value that parses.
    if( value >= 0 && value < limit )
    	return value;
    argArray[0] = new Integer( getLine() );
    String errorMessage = MessageFormat.format(
             	Resource.getString( "SE_PARSE_EXCEPTION_INVALID_NVSRAM_OFFSET" ), argArray );
	m_ParseException = new ParseException( errorMessage );
    throw m_ParseException;
  }

  /**
   * Accepts 0 through 255 in decimal or hexadecimal and narrows the result to a signed byte. For
   * example 0xFF becomes -1, 0x80 becomes -128, and 256 is rejected with the invalid-byte message.
   */
  final public byte byteValue() throws ParseException {
  Object argArray[] = new Object[3];
  String hexPrefix = "0x";
  int value;
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case INTEGER_LITERAL:
      jj_consume_token(INTEGER_LITERAL);
      break;
    case 109:
      jj_consume_token(109);
      break;
    default:
      jj_la1[47] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
    if( token.image.toLowerCase().startsWith( hexPrefix ) )
    {
    	try
    	{
    		value = Integer.parseInt( token.image.substring( 2 ), 16 );
    	}
    	catch( NumberFormatException nfe )
    	{
    		argArray[0] = Integer.toString( getLine() );
    		argArray[1] = hexPrefix + Integer.toHexString( Integer.MIN_VALUE );
    		argArray[2] = hexPrefix + Integer.toHexString( Integer.MAX_VALUE );
    		String errorMessage = MessageFormat.format(
             		Resource.getString( "SE_PARSE_EXCEPTION_INVALID_INTEGER_NUMBER_FORMAT" ), argArray );
		m_ParseException = new ParseException( errorMessage );
    		throw m_ParseException;
    	}
    }
    else
    {
    	try
    	{
    		value = Integer.parseInt( token.image );
    	}
    	catch( NumberFormatException nfe )
    	{
    		argArray[0] = Integer.toString( getLine() );
    		argArray[1] = Integer.toString( Integer.MIN_VALUE );
    		argArray[2] = Integer.toString( Integer.MAX_VALUE );
    		String errorMessage = MessageFormat.format(
             		Resource.getString( "SE_PARSE_EXCEPTION_INVALID_INTEGER_NUMBER_FORMAT" ), argArray );
		m_ParseException = new ParseException( errorMessage );
    		throw m_ParseException;
    	}
    }
    if( value >= 0 && value <= 255 )
    	return ( byte )value;
    argArray[0] = new Integer( getLine() );
    String errorMessage = MessageFormat.format(
             	Resource.getString( "SE_PARSE_EXCEPTION_INVALID_BYTE" ), argArray );
	m_ParseException = new ParseException( errorMessage );
    throw m_ParseException;
  }

  /**
   * The whole statement, up to and including the SEMICOLON, is consumed before the executor runs.
   * A syntax error anywhere in it therefore prevents the upload. The file name arrives without its
   * quotes.
   */
  final public void uploadStatement() throws ParseException, ScriptException {
  String contSpec = null;
  String filename = null;
    jj_consume_token(UPLOAD);
    jj_consume_token(CONTROLLER);
    jj_consume_token(LBRACKET);
    contSpec = controllerSpec();
    jj_consume_token(RBRACKET);
    jj_consume_token(FILE);
    jj_consume_token(EQUALS);
    filename = stringLiteral();
    jj_consume_token(CONTENT);
    jj_consume_token(EQUALS);
    uploadContentAttributeList();
    jj_consume_token(SEMICOLON);
    
    if( !m_SyntaxCheckOnly )
    {
		m_Executor.performUploadOperation( filename, contSpec, 
												m_AttributeList );
    }
  }

  /**
   * Adds RLS_COUNTS attributes to m_AttributeList for as long as the next token is RLS_COUNTS; an
   * upload needs at least one.
   */
  final public void uploadContentAttributeList() throws ParseException {
  Attribute ua = null;
    label_17:
    while (true) {
      ua = uploadContentAttribute();
		m_AttributeList.addElement( ua );
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case RLS_COUNTS:
        ;
        break;
      default:
        jj_la1[14] = jj_gen;
        break label_17;
      }
    }
  }

  final public Attribute uploadContentAttribute() throws ParseException {
    jj_consume_token(RLS_COUNTS);
    return new Attribute( Attribute.RLS_COUNTS );
  }

  /**
   * Parses the controller in brackets and one or more settings, and only then hands the controller
   * text and the pair list to the executor.
   */
  final public void setControllerStatement() throws ParseException, ScriptException {
  String tok = null;
    jj_consume_token(SET);
    jj_consume_token(CONTROLLER);
    jj_consume_token(LBRACKET);
    tok = controllerSpec();
    jj_consume_token(RBRACKET);
    contAttributeValueList();
    jj_consume_token(SEMICOLON);
	if( !m_SyntaxCheckOnly )
	{
		m_Executor.setController( tok, m_AttributePairList );
	}
  }

  /**
   * Parses the controller in brackets and the attributes to show, then passes them to the executor
   * unless this is a syntax-only run.
   */
  final public void showControllerStatement() throws ParseException, ScriptException {
  String tok = null;
    jj_consume_token(SHOW);
    jj_consume_token(CONTROLLER);
    jj_consume_token(LBRACKET);
    tok = controllerSpec();
    jj_consume_token(RBRACKET);
    contAttributeList();
    jj_consume_token(SEMICOLON);
	if( !m_SyntaxCheckOnly )
	{
		m_Executor.showController( tok, m_AttributeList );
	}
  }

  /**
   * Dispatches on the first token of a statement. The eight accepted kinds are the same ones
   * statementList checks before calling statement.
   */
  final public void simpleStatement() throws ParseException, ScriptException {
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case USE:
      useStatement();
      break;
    case SET:
      setStatement();
      break;
    case SHOW:
      showStatement();
      break;
    case CREATE:
      createVolumeStatement();
      break;
    case DELETE:
      deleteStatement();
      break;
    case DOWNLOAD:
      downloadStatement();
      break;
    case UPLOAD:
      uploadStatement();
      break;
    case ON:
      onErrorStatement();
      break;
    default:
      jj_la1[1] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
  }

  final public void downloadStatement() throws ParseException, ScriptException {
    downloadSArrayStatement();
  }

  /**
   * Reads which file area to load, followed by a quoted file name. NVSRAM_FILE selects area 0 and
   * FIRMWARE_FILE selects area 1, and the executor receives the name without quotes.
   */
  final public void downloadSArrayStatement() throws ParseException, ScriptException {
  String filename = null;
  int fwAreaIndex = 0;
    jj_consume_token(DOWNLOAD);
    jj_consume_token(STORAGE_ARRAY);
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case NVSRAM_FILE:
      jj_consume_token(NVSRAM_FILE);
                    fwAreaIndex = 0;
      break;
    case FIRMWARE_FILE:
      jj_consume_token(FIRMWARE_FILE);
                             fwAreaIndex = 1;
      break;
    default:
      jj_la1[8] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
    jj_consume_token(EQUALS);
    filename = stringLiteral();
    jj_consume_token(SEMICOLON);
				if( !m_SyntaxCheckOnly )
				{
					try
					{
						m_Executor.downloadControllerFirmware( filename, fwAreaIndex );
					}
					catch( ScriptException se )
					{
						// A failed download marks the script canceled and stamps the exception
						// with the stream's end column before rethrowing it. The cancel flag then
						// stays set until execute(boolean) clears it.
						cancel();
						se.setColumn( m_CharStream.getEndColumn() );
						throw se;
					}
				}
  }

  /**
   * Tries two-token lookaheads in a fixed order: SET STORAGE_ARRAY, SET CONTROLLER, SET VOLUME,
   * SET VOLUME_GROUP. If none matches, a bare SET is treated as a drive statement, and any other
   * token raises the expected-token error.
   */
  final public void setStatement() throws ParseException, ScriptException {
    if (jj_2_4(2)) {
      setSArrayStatement();
    } else if (jj_2_5(2)) {
      setControllerStatement();
    } else if (jj_2_6(2)) {
      setVolumeStatement();
    } else if (jj_2_7(2)) {
      setVolumeGroupStatement();
    } else {
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case SET:
        setDriveStatement();
        break;
      default:
        jj_la1[5] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
    }
  }

  /**
   * Reads one or more storage-array settings and passes them to setSArray. This command needs no
   * target in brackets.
   */
  final public void setSArrayStatement() throws ParseException, ScriptException {
    jj_consume_token(SET);
    jj_consume_token(STORAGE_ARRAY);
    sArrayAttributeValueList();
    jj_consume_token(SEMICOLON);
    
    if( !m_SyntaxCheckOnly )
    {
    	m_Executor.setSArray( m_AttributePairList );
    }
  }

  /**
   * Loops while the next token is one of the ten storage-array setting keywords, appending each
   * pair to m_AttributePairList.
   */
  final public void sArrayAttributeValueList() throws ParseException {
  Attribute a = null;
    label_7:
    while (true) {
      a = sArrayAttributeValuePair();
	m_AttributePairList.addElement( a );
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case USER_LABEL:
      case TIME_OF_DAY:
      case BATTERY_INSTALL_DATE:
      case CACHE_BLOCK_SIZE:
      case CLEAR_EVENT_LOG:
      case DEMAND_FLUSH_AMOUNT:
      case DEMAND_FLUSH_THRESHOLD:
      case MEDIA_SCAN_RATE:
      case PASSWORD:
      case RESET_CONFIG:
        ;
        break;
      default:
        jj_la1[20] = jj_gen;
        break label_7;
      }
    }
  }

  /**
   * Reads one storage-array setting. Labels go through the 30-character check, numbers are parsed
   * as decimal, and the two demand-flush settings are limited to 0 through 100.
   */
  final public Attribute sArrayAttributeValuePair() throws ParseException {
  String tok = null;
  int cacheBlockSize = 0;
  Object argArray[] = new Object[3];
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case USER_LABEL:
      jj_consume_token(USER_LABEL);
      jj_consume_token(EQUALS);
      tok = userLabelLiteral();
				return new StringAttributeValuePair( Attribute.USER_LABEL, tok );
    case CLEAR_EVENT_LOG:
      jj_consume_token(CLEAR_EVENT_LOG);
      jj_consume_token(EQUALS);
      jj_consume_token(BOOLEAN);
				return new BooleanAttributeValuePair( Attribute.CLEAR_EVENT_LOG, token.image );
    case CACHE_BLOCK_SIZE:
      jj_consume_token(CACHE_BLOCK_SIZE);
      jj_consume_token(EQUALS);
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case INTEGER_LITERAL:
        jj_consume_token(INTEGER_LITERAL);
        break;
      case 109:
        jj_consume_token(109);
        break;
      default:
        jj_la1[22] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
      try
      {
      	// The cache block size is only checked for int overflow. Any int that parses, zero and
      	// negative numbers included, is passed on unchanged.
      	cacheBlockSize = Integer.parseInt( token.image );
      }
      catch( NumberFormatException nfe )
      {
      	argArray[0] = Integer.toString( getLine() );
      	argArray[1] = Integer.toString( Integer.MIN_VALUE );
      	argArray[2] = Integer.toString( Integer.MAX_VALUE );
      	String errorMessage = MessageFormat.format(
             		Resource.getString( "SE_PARSE_EXCEPTION_INVALID_INTEGER_NUMBER_FORMAT" ), argArray );
			m_ParseException = new ParseException( errorMessage );
      	throw m_ParseException;
      }
				return new IntegerAttributeValuePair( Attribute.CACHE_BLOCK_SIZE, cacheBlockSize );
    case DEMAND_FLUSH_AMOUNT:
      jj_consume_token(DEMAND_FLUSH_AMOUNT);
      jj_consume_token(EQUALS);
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case INTEGER_LITERAL:
        jj_consume_token(INTEGER_LITERAL);
        break;
      case 109:
        jj_consume_token(109);
        break;
      default:
        jj_la1[23] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
				int demandFlush;
									
				 try
				 {
					demandFlush = Integer.parseInt( token.image );
				 }
				 catch( NumberFormatException nfe )
				 {
					argArray[0] = Integer.toString( getLine() );
					argArray[1] = Integer.toString( Integer.MIN_VALUE );
					argArray[2] = Integer.toString( Integer.MAX_VALUE );
					String errorMessage = MessageFormat.format(
             					Resource.getString( "SE_PARSE_EXCEPTION_INVALID_INTEGER_NUMBER_FORMAT" ),
								argArray );
					m_ParseException = new ParseException( errorMessage );
					throw m_ParseException;
				}

				// The bounds are inclusive: 0 and 100 pass and 101 is rejected. Both demand-flush
				// settings use the same message key.
				if( demandFlush >= 0 && demandFlush <= 100 )
				{
					IntegerAttributeValuePair iap = new IntegerAttributeValuePair( Attribute.DEMAND_FLUSH_AMOUNT );
					iap.setValue( demandFlush );
					return( iap );
				}
				else
				{
					argArray[0] = new Integer( getLine() );
					String errorMessage = MessageFormat.format(
								Resource.getString( "SE_PARSE_EXCEPTION_INVALID_DEMAND_FLUSH_VALUE" ),
								argArray );
					m_ParseException = new ParseException( errorMessage );
					throw m_ParseException;
				}
    case DEMAND_FLUSH_THRESHOLD:
      jj_consume_token(DEMAND_FLUSH_THRESHOLD);
      jj_consume_token(EQUALS);
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case INTEGER_LITERAL:
        jj_consume_token(INTEGER_LITERAL);
        break;
      case 109:
        jj_consume_token(109);
        break;
      default:
        jj_la1[24] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
				int demandFlushThreshold;
									
				 try
				 {
					demandFlushThreshold = Integer.parseInt( token.image );
				 }
				 catch( NumberFormatException nfe )
				 {
					argArray[0] = Integer.toString( getLine() );
					argArray[1] = Integer.toString( Integer.MIN_VALUE );
					argArray[2] = Integer.toString( Integer.MAX_VALUE );
					String errorMessage = MessageFormat.format(
             					Resource.getString( "SE_PARSE_EXCEPTION_INVALID_INTEGER_NUMBER_FORMAT" ),
								argArray );
					m_ParseException = new ParseException( errorMessage );
					throw m_ParseException;
				}

				if( demandFlushThreshold >= 0 && demandFlushThreshold <= 100 )
				{
					IntegerAttributeValuePair iap = new IntegerAttributeValuePair( Attribute.DEMAND_FLUSH_THRESHOLD );
					iap.setValue( demandFlushThreshold );
					return( iap );
				}
				else
				{
					argArray[0] = new Integer( getLine() );
					String errorMessage = MessageFormat.format(
								Resource.getString( "SE_PARSE_EXCEPTION_INVALID_DEMAND_FLUSH_VALUE" ),
								argArray );
					m_ParseException = new ParseException( errorMessage );
					throw m_ParseException;
				}
    case RESET_CONFIG:
      jj_consume_token(RESET_CONFIG);
      jj_consume_token(EQUALS);
      jj_consume_token(BOOLEAN);
				return new BooleanAttributeValuePair( Attribute.RESET_CONFIGURATION, token.image );
    case BATTERY_INSTALL_DATE:
      jj_consume_token(BATTERY_INSTALL_DATE);
      jj_consume_token(EQUALS);
      jj_consume_token(BOOLEAN);
				return new BooleanAttributeValuePair( Attribute.BATTERY, token.image );
    case MEDIA_SCAN_RATE:
      jj_consume_token(MEDIA_SCAN_RATE);
      jj_consume_token(EQUALS);
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      // DISABLED is stored as the number 0. A numeric rate must be an INTEGER_LITERAL, because
      // kind 109 is not accepted here, and the parsed value is not range-checked.
      case DISABLED:
        jj_consume_token(DISABLED);
				IntegerAttributeValuePair disabled = new IntegerAttributeValuePair( Attribute.MEDIA_SCAN_RATE );
				disabled.setValue( 0 );
				return disabled;
      case INTEGER_LITERAL:
        jj_consume_token(INTEGER_LITERAL);
				int mediaScanRate;
				
				try
				{
					mediaScanRate = Integer.parseInt( token.image );
				}
				catch( NumberFormatException nfe )
				{
					argArray[0] = Integer.toString( getLine() );
					argArray[1] = Integer.toString( Integer.MIN_VALUE );
					argArray[2] = Integer.toString( Integer.MAX_VALUE );
					String errorMessage = MessageFormat.format(
             					Resource.getString( "SE_PARSE_EXCEPTION_INVALID_INTEGER_NUMBER_FORMAT" ),
								argArray );
					m_ParseException = new ParseException( errorMessage );
					throw m_ParseException;
				}
				IntegerAttributeValuePair iap = new IntegerAttributeValuePair( Attribute.MEDIA_SCAN_RATE );
				iap.setValue( mediaScanRate );
				return iap;
      default:
        jj_la1[21] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
    case TIME_OF_DAY:
      jj_consume_token(TIME_OF_DAY);
      jj_consume_token(EQUALS);
      jj_consume_token(BOOLEAN);
				return new BooleanAttributeValuePair( Attribute.TIME_OF_DAY, token.image );
    case PASSWORD:
      jj_consume_token(PASSWORD);
      jj_consume_token(EQUALS);
      // The password goes through stringLiteral, not userLabelLiteral, so the 30-character limit
      // does not apply to it.
      tok = stringLiteral();
				return new StringAttributeValuePair( Attribute.PASSWORD, tok );
    default:
      jj_la1[25] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
  }

  /**
   * Reads the group number in brackets with volumeGroupSpec, then the OWNER settings, and calls
   * setVolumeGroup only on a real run.
   */
  final public void setVolumeGroupStatement() throws ParseException, ScriptException {
  int volGroup = 0;
    jj_consume_token(SET);
    jj_consume_token(VOLUME_GROUP);
    jj_consume_token(LBRACKET);
    volGroup = volumeGroupSpec();
    jj_consume_token(RBRACKET);
    volGroupAttributeValueList();
    jj_consume_token(SEMICOLON);
	if( !m_SyntaxCheckOnly )
	{
		m_Executor.setVolumeGroup( volGroup, m_AttributePairList );
	}
  }

  /**
   * The volume in brackets may be a quoted name or a bare identifier, and the settings that follow
   * fill m_AttributePairList.
   */
  final public void setVolumeStatement() throws ParseException, ScriptException {
  String volName = null;
    jj_consume_token(SET);
    jj_consume_token(VOLUME);
    jj_consume_token(LBRACKET);
    volName = volumeSpec();
    jj_consume_token(RBRACKET);
    volumeAttributeValueList();
    jj_consume_token(SEMICOLON);
	if( !m_SyntaxCheckOnly )
	{
		m_Executor.setVolumeCommand( volName, m_AttributePairList );
	}
  }

  /**
   * DRIVE and DRIVES are interchangeable here. The bracketed positions fill m_DriveList before the
   * HOTSPARE settings are read.
   */
  final public void setDriveStatement() throws ParseException, ScriptException {
    jj_consume_token(SET);
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case DRIVE:
      jj_consume_token(DRIVE);
      break;
    case DRIVES:
      jj_consume_token(DRIVES);
      break;
    default:
      jj_la1[9] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
    jj_consume_token(LBRACKET);
    driveList();
    jj_consume_token(RBRACKET);
    driveAttributeValueList();
    jj_consume_token(SEMICOLON);
	if( !m_SyntaxCheckOnly )
	{
		m_Executor.setDrives( m_DriveList, m_AttributePairList );
	}
  }

  /**
   * AVAILABILITY is the only attribute a drive show list names.
   */
  final public Attribute driveAttribute() throws ParseException {
    jj_consume_token(AVAILABILITY);
    return new Attribute( Attribute.AVAILABILITY );
  }

  /**
   * Same one-or-more loop as the other show lists, appending AVAILABILITY attributes to
   * m_AttributeList.
   */
  final public void driveAttributeList() throws ParseException {
  Attribute a = null;
    label_8:
    while (true) {
      a = driveAttribute();
	m_AttributeList.addElement( a );
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case AVAILABILITY:
        ;
        break;
      default:
        jj_la1[42] = jj_gen;
        break label_8;
      }
    }
  }

  /**
   * HOTSPARE is the only setting the drive form accepts, and the loop repeats while another
   * HOTSPARE follows.
   */
  final public void driveAttributeValueList() throws ParseException {
  Attribute a = null;
    label_9:
    while (true) {
      a = driveAttributeValuePair();
	m_AttributePairList.addElement( a );
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case HOTSPARE:
        ;
        break;
      default:
        jj_la1[35] = jj_gen;
        break label_9;
      }
    }
  }

  /**
   * Stores the BOOLEAN token's text under Attribute.HOTSPARE.
   */
  final public Attribute driveAttributeValuePair() throws ParseException {
    jj_consume_token(HOTSPARE);
    jj_consume_token(EQUALS);
    jj_consume_token(BOOLEAN);
	return new BooleanAttributeValuePair( Attribute.HOTSPARE, token.image );
  }

  /**
   * Reads drive positions until the next token is not a number. No separator token is consumed
   * between positions, so the tokens 1 , 5 1 , 6 produce the two slots tray 1 slot 5 and tray 1
   * slot 6.
   */
  final public void driveList() throws ParseException {
  TraySlot slot = null;
    label_10:
    while (true) {
      slot = driveSpec();
	m_DriveList.addElement( slot );
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case INTEGER_LITERAL:
      case 109:
        ;
        break;
      default:
        jj_la1[12] = jj_gen;
        break label_10;
      }
    }
  }

  /**
   * The tray may be either number kind, but the slot must be an INTEGER_LITERAL, and both are
   * parsed as decimal.
   */
  final public TraySlot driveSpec() throws ParseException {
  TraySlot slot = new TraySlot();
  Token tray = null;
  Token drive = null;
  Object argArray[] = new Object[3];
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case INTEGER_LITERAL:
      tray = jj_consume_token(INTEGER_LITERAL);
      break;
    case 109:
      tray = jj_consume_token(109);
      break;
    default:
      jj_la1[13] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
    jj_consume_token(COMMA);
    try
    {
    	// Consuming the slot token inside the try does not change how a syntax error is reported,
    	// because the handler catches only NumberFormatException.
    	drive = jj_consume_token(INTEGER_LITERAL);
    	slot.setTray( Integer.parseInt( tray.image ) );
    	slot.setSlot( Integer.parseInt( drive.image ) );
    	return slot;
    }
    catch( NumberFormatException nfe )
    {
    	argArray[0] = Integer.toString( getLine() );
    	argArray[1] = Integer.toString( Integer.MIN_VALUE );
    	argArray[2] = Integer.toString( Integer.MAX_VALUE );
    	String errorMessage = MessageFormat.format(
             		Resource.getString( "SE_PARSE_EXCEPTION_INVALID_INTEGER_NUMBER_FORMAT" ), argArray );
		m_ParseException = new ParseException( errorMessage );
    	throw m_ParseException;
    }
  }

  /**
   * Uses three tokens of lookahead. CREATE VOLUME DRIVE or DRIVES means drives listed by hand, and
   * CREATE VOLUME VOLUME_GROUP means an existing group. Any other CREATE is parsed as the
   * drive-count form.
   */
  final public void createVolumeStatement() throws ParseException, ScriptException {
    if (jj_2_2(3)) {
      createManualVolumeStatement();
    } else if (jj_2_3(3)) {
      createFreeExtentVolumeStatement();
    } else {
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case CREATE:
        createAutoVolumeStatement();
        break;
      default:
        jj_la1[4] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
    }
  }

  /**
   * Builds m_DriveList from the bracketed positions and the pair list from the settings, then
   * calls createVolumeManual.
   */
  final public void createManualVolumeStatement() throws ParseException, ScriptException {
    jj_consume_token(CREATE);
    jj_consume_token(VOLUME);
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case DRIVE:
      jj_consume_token(DRIVE);
      break;
    case DRIVES:
      jj_consume_token(DRIVES);
      break;
    default:
      jj_la1[7] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
    jj_consume_token(LBRACKET);
    driveList();
    jj_consume_token(RBRACKET);
    createVolumeAttributeValueList();
    jj_consume_token(SEMICOLON);
	if( !m_SyntaxCheckOnly )
	{
		m_Executor.createVolumeManual( m_DriveList, m_AttributePairList );
	}
  }

  /**
   * Creates the volume on the numbered existing group, read by volumeGroupSpec.
   */
  final public void createFreeExtentVolumeStatement() throws ParseException, ScriptException {
  int volGroup = 0;
    jj_consume_token(CREATE);
    jj_consume_token(VOLUME);
    jj_consume_token(VOLUME_GROUP);
    jj_consume_token(LBRACKET);
    volGroup = volumeGroupSpec();
    jj_consume_token(RBRACKET);
    createVolumeAttributeValueList();
    jj_consume_token(SEMICOLON);
	if( !m_SyntaxCheckOnly )
	{
		m_Executor.createVolumeOnExistingGroup( volGroup, m_AttributePairList );
	}
  }

  /**
   * The drive count is kept as a token here and converted only when the command is executed.
   */
  final public void createAutoVolumeStatement() throws ParseException, ScriptException {
  Token driveCount = null;
  Object argArray[] = new Object[3];
    jj_consume_token(CREATE);
    jj_consume_token(VOLUME);
    jj_consume_token(DRIVE_COUNT);
    jj_consume_token(LBRACKET);
    driveCount = jj_consume_token(INTEGER_LITERAL);
    jj_consume_token(RBRACKET);
    createVolumeAttributeValueList();
    jj_consume_token(SEMICOLON);
	// Because the count is parsed inside this block, an overflowing drive count is reported only
	// on a real run; a syntax-only run accepts it.
	if( !m_SyntaxCheckOnly )
	{
		try
		{
			m_Executor.createVolumeAuto( Integer.parseInt( driveCount.image ), 
										m_AttributePairList );
		}
		catch( NumberFormatException nfe )
		{
    	argArray[0] = Integer.toString( getLine() );
    	argArray[1] = Integer.toString( Integer.MIN_VALUE );
    	argArray[2] = Integer.toString( Integer.MAX_VALUE );
    	String errorMessage = MessageFormat.format(
             		Resource.getString( "SE_PARSE_EXCEPTION_INVALID_INTEGER_NUMBER_FORMAT" ), argArray );
			m_ParseException = new ParseException( errorMessage );
    	throw m_ParseException;
		}
	}
  }

  /**
   * Loops while the next token is one of the seven create-volume setting keywords, so settings may
   * appear in any order and may repeat.
   */
  final public void createVolumeAttributeValueList() throws ParseException {
  Attribute a = null;
    label_11:
    while (true) {
      a = createVolumeAttributeValuePair();
	m_AttributePairList.addElement( a );
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case USER_LABEL:
      case CAPACITY:
      case MAPPING:
      case OWNER:
      case SEGMENT_SIZE:
      case RAID_LEVEL:
      case USAGE_HINT:
        ;
        break;
      default:
        jj_la1[30] = jj_gen;
        break label_11;
      }
    }
  }

  /**
   * Reads one create-volume setting. Labels are limited to 30 characters, RAID levels are checked
   * by raidLevel, and capacity and segment size are converted to numbers.
   */
  final public Attribute createVolumeAttributeValuePair() throws ParseException {
  Token tok = null;
  String label = null;
  int raidLevel = 0;
  Object argArray[] = new Object[3];
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case USER_LABEL:
      jj_consume_token(USER_LABEL);
      jj_consume_token(EQUALS);
      label = userLabelLiteral();
				return new StringAttributeValuePair( Attribute.USER_LABEL, label );
    case RAID_LEVEL:
      jj_consume_token(RAID_LEVEL);
      jj_consume_token(EQUALS);
      raidLevel = raidLevel();
				return new IntegerAttributeValuePair( Attribute.RAID_LEVEL, raidLevel );
    case CAPACITY:
      jj_consume_token(CAPACITY);
	// The capacity pair is created as soon as the CAPACITY keyword is consumed, before EQUALS, and
	// the number and unit are then set on it.
	CapacityAttributeValuePair cap = new CapacityAttributeValuePair( Attribute.CAPACITY );
      jj_consume_token(EQUALS);
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case INTEGER_LITERAL:
        jj_consume_token(INTEGER_LITERAL);
        break;
      case FLOATING_POINT_LITERAL:
        jj_consume_token(FLOATING_POINT_LITERAL);
        break;
      default:
        jj_la1[31] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
				
				// new Double parses integer or floating text alike, so "2" and "2.0" both store
				// 2.0.
				cap.setValue( new Double( token.image ) );
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case CAPACITY_SPEC:
        tok = jj_consume_token(CAPACITY_SPEC);
        break;
      default:
        jj_la1[32] = jj_gen;
      }
				// tok is assigned only when a CAPACITY_SPEC token follows, so null means no unit
				// was written, and the localized bytes unit is used.
				if( tok == null )
					cap.setCapacityModifier( Resource.getString( "SE_CAPACITY_MODIFIER_BYTES" ) );
				else
					cap.setCapacityModifier( token.image );
					
				return cap;
    case MAPPING:
      jj_consume_token(MAPPING);
      jj_consume_token(EQUALS);
      jj_consume_token(MAPPING_SETTING);
				// The pair is true only when the mapping token's text equals "default" ignoring
				// case; any other mapping setting is false.
				return new BooleanAttributeValuePair( Attribute.MAPPING, token.image.equalsIgnoreCase( "default" ) );
    case USAGE_HINT:
      jj_consume_token(USAGE_HINT);
      jj_consume_token(EQUALS);
      jj_consume_token(USAGE_HINT_SPEC);
				return new StringAttributeValuePair( Attribute.USAGE_HINT, token.image );
    case OWNER:
      jj_consume_token(OWNER);
      jj_consume_token(EQUALS);
      label = controllerSpec();
			return new StringAttributeValuePair( Attribute.OWNER, label );
    case SEGMENT_SIZE:
      jj_consume_token(SEGMENT_SIZE);
      jj_consume_token(EQUALS);
      jj_consume_token(INTEGER_LITERAL);
	// Segment size must be an INTEGER_LITERAL and is parsed as decimal without a range check; only
	// overflow is reported.
	try {return new IntegerAttributeValuePair( Attribute.SEGMENT_SIZE, Integer.parseInt( token.image ) );}
	catch( NumberFormatException nfe ) { 
	argArray[0] = Integer.toString( getLine() );
	argArray[1] = Integer.toString( Integer.MIN_VALUE );
	argArray[2] = Integer.toString( Integer.MAX_VALUE );
	String errorMessage = MessageFormat.format( Resource.getString("SE_PARSE_EXCEPTION_INVALID_INTEGER_NUMBER_FORMAT"), argArray );
	m_ParseException = new ParseException( errorMessage );
	throw m_ParseException;
	}
    default:
      jj_la1[33] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
  }

  /**
   * Reads one or more attribute keywords and asks showSArray for them unless this is a syntax-only
   * run.
   */
  final public void showSArrayStatement() throws ParseException, ScriptException {
    jj_consume_token(SHOW);
    jj_consume_token(STORAGE_ARRAY);
    sArrayAttributeList();
    jj_consume_token(SEMICOLON);
	if( !m_SyntaxCheckOnly )
	{
		m_Executor.showSArray( m_AttributeList );
	}
  }

  final public void useStatement() throws ParseException, ScriptException {
    usePasswordStatement();
  }

  /**
   * The password is a quoted string with its quotes removed, and specifyPassword receives it only
   * on a real run.
   */
  final public void usePasswordStatement() throws ParseException, ScriptException {
  String password = null;
    jj_consume_token(USE);
    jj_consume_token(PASSWORD);
    password = stringLiteral();
    jj_consume_token(SEMICOLON);
	if( !m_SyntaxCheckOnly )
	{
		m_Executor.specifyPassword( password );
	}
  }

  /**
   * A two-token DELETE VOLUME lookahead chooses the volume form; any other DELETE is parsed as a
   * volume-group deletion.
   */
  final public void deleteStatement() throws ParseException, ScriptException {
    if (jj_2_1(2)) {
      deleteVolumeStatement();
    } else {
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case DELETE:
        deleteVolumeGroupStatement();
        break;
      default:
        jj_la1[3] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
    }
  }

  final public void deleteVolumeStatement() throws ParseException, ScriptException {
  String volName = null;
    jj_consume_token(DELETE);
    jj_consume_token(VOLUME);
    jj_consume_token(LBRACKET);
    volName = volumeSpec();
    jj_consume_token(RBRACKET);
    jj_consume_token(SEMICOLON);
	if( !m_SyntaxCheckOnly )
	{
		m_Executor.deleteVolume( volName );
	}
  }

  /**
   * The starting -1 is always overwritten by volumeGroupSpec before it is used, since a failed
   * parse throws.
   */
  final public void deleteVolumeGroupStatement() throws ParseException, ScriptException {
  int volGroup = -1;
    jj_consume_token(DELETE);
    jj_consume_token(VOLUME_GROUP);
    jj_consume_token(LBRACKET);
    volGroup = volumeGroupSpec();
    jj_consume_token(RBRACKET);
    jj_consume_token(SEMICOLON);
	if( !m_SyntaxCheckOnly )
	{
		m_Executor.deleteVolumeGroup( volGroup );
	}
  }

  /**
   * SHOW STORAGE_ARRAY and SHOW CONTROLLER are tested with two-token lookahead; any other SHOW
   * must be followed by a quoted string.
   */
  final public void showStatement() throws ParseException, ScriptException {
    if (jj_2_8(2)) {
      showSArrayStatement();
    } else if (jj_2_9(2)) {
      showControllerStatement();
    } else {
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case SHOW:
        showStringStatement();
        break;
      default:
        jj_la1[6] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
    }
  }

  /**
   * Passes the string to showString with its quotes removed, unless this is a syntax-only run.
   */
  final public void showStringStatement() throws ParseException {
  String s = null;
    jj_consume_token(SHOW);
    s = stringLiteral();
    jj_consume_token(SEMICOLON);
	if( !m_SyntaxCheckOnly )
	{
		m_Executor.showString( s );
	}
  }

  final public void statement() throws ParseException, ScriptException {
    simpleStatement();
  }

  /**
   * Drops the first and last characters of the token, which are the quotes. Escape sequences
   * inside the string are not processed here, so "abc" in quotes yields abc.
   */
  final public String stringLiteral() throws ParseException {
    jj_consume_token(STRING_LITERAL);
    return token.image.substring( 1, token.image.length() - 1 );
  }

  /**
   * Loops while the next token is PROFILE, HEALTH_STATUS, BATTERY_AGE or HOST_TYPE_TABLE,
   * appending each attribute to m_AttributeList.
   */
  final public void sArrayAttributeList() throws ParseException {
  Attribute a = null;
    label_14:
    while (true) {
      a = sArrayAttribute();
	m_AttributeList.addElement( a );
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case PROFILE:
      case HEALTH_STATUS:
      case BATTERY_AGE:
      case HOST_TYPE_TABLE:
        ;
        break;
      default:
        jj_la1[36] = jj_gen;
        break label_14;
      }
    }
  }

  /**
   * BATTERY_AGE maps to Attribute.BATTERY, the same attribute the set form stores for
   * BATTERY_INSTALL_DATE. HOST_TYPE_TABLE uses its own attribute class.
   */
  final public Attribute sArrayAttribute() throws ParseException {
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case BATTERY_AGE:
      jj_consume_token(BATTERY_AGE);
                   return new Attribute( Attribute.BATTERY );
    case PROFILE:
      jj_consume_token(PROFILE);
                   return new Attribute( Attribute.PROFILE );
    case HEALTH_STATUS:
      jj_consume_token(HEALTH_STATUS);
                   return new Attribute( Attribute.HEALTH_STATUS );
    case HOST_TYPE_TABLE:
      jj_consume_token(HOST_TYPE_TABLE);
                   return( new HostTypeTableAttribute() );
    default:
      jj_la1[37] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
  }

  /**
   * CONTINUE sets stop-on-error to false and STOP sets it to true.
   */
  final public void onErrorStatement() throws ParseException {
	  boolean onError = false;
    jj_consume_token(ON);
    jj_consume_token(ERROR);
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case CONTINUE:
      jj_consume_token(CONTINUE);
                                                                         onError = false;
      break;
    case STOP:
      jj_consume_token(STOP);
                                                                            onError = true;
      break;
    default:
      jj_la1[2] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
    jj_consume_token(SEMICOLON);
	// Applied even in syntax-only runs, since this call is not guarded by m_SyntaxCheckOnly.
	m_Executor.setStopOnError( onError );
  }

  /**
   * Measures the label without its two quotes. A token of 32 characters holds a 30-character label
   * and passes, while 31 characters of label are rejected with the length message.
   */
  final public String userLabelLiteral() throws ParseException {
  Object argArray[] = new Object[2];
    jj_consume_token(STRING_LITERAL);
if( token.image.length() - 2 > 30 )
{
    	argArray[0] = Integer.toString( getLine() );
    	argArray[1] = Integer.toString( 30 );
    	String errorMessage = MessageFormat.format(
             		Resource.getString( "SE_PARSE_EXCEPTION_INVALID_USER_LABEL_LENGTH" ), argArray );
		m_ParseException = new ParseException( errorMessage );
    	throw m_ParseException;
}
    return token.image.substring( 1, token.image.length() - 1 );
  }

  /** Returns 1 if the script was canceled, 0 once the end of input is reached. */
  final public int statementList() throws ParseException, ScriptException {
    // Each pass handles one statement. A token that cannot begin a statement must be EOF;
    // otherwise consuming EOF throws the expected-token error.
    while (true) {
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case DELETE:
      case DOWNLOAD:
      case UPLOAD:
      case CREATE:
      case SET:
      case SHOW:
      case ON:
      case USE:
        ;
        break;
      default:
        jj_la1[0] = jj_gen;
        jj_consume_token(EOF);
        return 0;
      }
      statement();
	    // Fresh lists keep values from one statement out of the next. If a statement throws, its
	    // partial lists remain until initialize replaces them.
	    m_AttributePairList = new Vector();
	    m_AttributeList = new Vector();
	    m_DriveList = new Vector();
	    // Cancellation is checked only after a statement returns normally, so a canceled run
	    // returns 1 without parsing the rest of the script.
	    if( m_ScriptCanceled )
	    	return 1;
    }
  }

  /** Generated Token Manager. */
  public ScriptParserTokenManager token_source;
  /** Current token. */
  public Token token;
  /** Next token. */
  public Token jj_nt;
  /**
   * Kind of the next token, or -1 when it has not been fetched since the last consume.
   */
  private int jj_ntk;
  /**
   * jj_scanpos is the cursor of the running lookahead; jj_lastpos is the furthest token that scan
   * has reached.
   */
  private Token jj_scanpos, jj_lastpos;
  /**
   * How many more new tokens the running lookahead may examine before it stops and counts as a
   * match.
   */
  private int jj_la;
  /**
   * When true, getToken counts from the lookahead cursor instead of the current token; the methods
   * here leave it false.
   */
  public boolean lookingAhead = false;
  private boolean jj_semLA;
  /**
   * Counts consumed tokens since the last initialization and serves as a timestamp for choice
   * failures and lookahead records.
   */
  private int jj_gen;
  /**
   * Entry i holds the generation at which choice point i last failed. All entries start at -1, so
   * none can match generation 0 until a failure stamps it.
   */
  final private int[] jj_la1 = new int[48];
  /**
   * Four parallel bit-mask tables indexed by choice point. Bit j of entry i in table w marks token
   * kind 32*w+j as acceptable at choice point i, and generateParseException reads them only for
   * choice points stamped with the current generation.
   */
  final private int[] jj_la1_0 = {
      0x6fc00,0x6fc00,0x60000000,0x400,0x2000,0x4000,0x8000,0x300000,
      0x0,0x300000,0xc000000,0x0,0x0,0x0,0x0,0x80000000,
      0x0,0x0,0x0,0x80000000,0x0,0x0,0x0,0x0,
      0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,
      0x0,0x0,0x0,0x0,0x0,0x0,0x80000000,0x80000000,
      0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,};
  final private int[] jj_la1_1 = {
      0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,
      0xc0,0x0,0x0,0x0,0x0,0x0,0x0,0x422,
      0x0,0x0,0x0,0x422,0x382508,0x400000,0x0,0x0,
      0x0,0x382508,0x80014008,0x0,0x3000000,0x80014008,0x20020008,0x0,
      0x40000,0x20020008,0x0,0x4000000,0x814,0x814,0x20,0x20,
      0x2,0x2,0x2,0x0,0x0,0x0,0x18000000,0x0,};
  final private int[] jj_la1_2 = {
      0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,
      0x0,0x0,0x0,0x60000000,0x800000,0x800000,0x400000,0xc0000,
      0x800000,0x800000,0x800000,0xc0000,0x841,0x800000,0x800000,0x800000,
      0x800000,0x841,0x205b4,0x800000,0x6002,0x205b4,0x9210,0x4800000,
      0x0,0x9210,0x10,0x0,0x100000,0x100000,0xc0000,0xc0000,
      0x0,0x0,0x0,0x800000,0x800000,0x800000,0x4800000,0x800000,};
  final private int[] jj_la1_3 = {
      0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,
      0x0,0x0,0x0,0x0,0x2000,0x2000,0x0,0x0,
      0x2000,0x2000,0x2000,0x0,0x0,0x0,0x2000,0x2000,
      0x2000,0x0,0x0,0x2000,0x0,0x0,0x0,0x0,
      0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,
      0x0,0x0,0x0,0x2000,0x2000,0x2000,0x0,0x2000,};
  /**
   * One record chain per syntactic lookahead. Slot k belongs to jj_2_(k+1), so jj_2_1 saves to
   * slot 0 and jj_2_12 saves to slot 11.
   */
  final private JJCalls[] jj_2_rtns = new JJCalls[12];
  /**
   * True only while jj_rescan_token replays lookaheads, which makes jj_scan_token report the
   * tokens it compares.
   */
  private boolean jj_rescan = false;
  /**
   * Counts successful consumes between clean-ups of stale lookahead records.
   */
  private int jj_gc = 0;

  /** Constructor with CharStream. */
  public ScriptParser(CharStream stream) {
    // Sets up the token manager and resets every piece of matching state. It does not set
    // m_CharStream or the executor, which the two-argument constructor or initialize supply.
    token_source = new ScriptParserTokenManager(stream);
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 48; i++) jj_la1[i] = -1;
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
  }

  /** Reinitialise. */
  public void ReInit(CharStream stream) {
    // Resets the same state as the constructor but keeps the existing token manager, pointing it
    // at the new stream.
    token_source.ReInit(stream);
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 48; i++) jj_la1[i] = -1;
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
  }

  /** Constructor with generated Token Manager. */
  public ScriptParser(ScriptParserTokenManager tm) {
    // Uses a supplied token manager directly. m_CharStream stays unset here too.
    token_source = tm;
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 48; i++) jj_la1[i] = -1;
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
  }

  /** Reinitialise. */
  public void ReInit(ScriptParserTokenManager tm) {
    // Swaps in another token manager and clears token, lookahead and failure state.
    token_source = tm;
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 48; i++) jj_la1[i] = -1;
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
  }

  /**
   * Every jj_2_ method works the same way: it sets the lookahead budget, starts the scan at the
   * current token and runs the matching jj_3_ routine, which returns true on mismatch, then
   * inverts the result. jj_save records the attempt so a later error can replay it.
   */
  private final boolean jj_2_1(int xla) {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    boolean retval = !jj_3_1();
    jj_save(0, xla);
    return retval;
  }

  private final boolean jj_2_10(int xla) {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    boolean retval = !jj_3_10();
    jj_save(9, xla);
    return retval;
  }

  private final boolean jj_2_11(int xla) {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    boolean retval = !jj_3_11();
    jj_save(10, xla);
    return retval;
  }

  private final boolean jj_2_12(int xla) {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    boolean retval = !jj_3_12();
    jj_save(11, xla);
    return retval;
  }

  private final boolean jj_2_2(int xla) {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    boolean retval = !jj_3_2();
    jj_save(1, xla);
    return retval;
  }

  private final boolean jj_2_3(int xla) {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    boolean retval = !jj_3_3();
    jj_save(2, xla);
    return retval;
  }

  private final boolean jj_2_4(int xla) {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    boolean retval = !jj_3_4();
    jj_save(3, xla);
    return retval;
  }

  private final boolean jj_2_5(int xla) {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    boolean retval = !jj_3_5();
    jj_save(4, xla);
    return retval;
  }

  private final boolean jj_2_6(int xla) {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    boolean retval = !jj_3_6();
    jj_save(5, xla);
    return retval;
  }

  private final boolean jj_2_7(int xla) {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    boolean retval = !jj_3_7();
    jj_save(6, xla);
    return retval;
  }

  private final boolean jj_2_8(int xla) {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    boolean retval = !jj_3_8();
    jj_save(7, xla);
    return retval;
  }

  private final boolean jj_2_9(int xla) {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    boolean retval = !jj_3_9();
    jj_save(8, xla);
    return retval;
  }

  /**
   * Matches DELETE followed by VOLUME. The check after each scanned token ends the scan as a
   * success once the budget is spent at the newest token.
   */
  private final boolean jj_3R_15() {
    if (jj_scan_token(DELETE)) return true;
    // jj_la reaching 0 while the cursor sits on the newest token means the allowed number of
    // tokens has matched, so the scan stops early and reports success.
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_scan_token(VOLUME)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Matches CREATE VOLUME and then DRIVE or DRIVES. xsp saves the cursor so that, if DRIVE fails,
   * the scan rewinds and tries DRIVES from the same token.
   */
  private final boolean jj_3R_16() {
    if (jj_scan_token(CREATE)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_scan_token(VOLUME)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_25()) {
      jj_scanpos = xsp;
      if (jj_3R_26()) return true;
      if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    } else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * The three-token prefix CREATE VOLUME VOLUME_GROUP selects the existing-group form.
   */
  private final boolean jj_3R_17() {
    if (jj_scan_token(CREATE)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_scan_token(VOLUME)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_scan_token(VOLUME_GROUP)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * The SET and SHOW prefixes here differ only in their second token, which is why two tokens of
   * lookahead are enough to choose among them.
   */
  private final boolean jj_3R_18() {
    if (jj_scan_token(SET)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_scan_token(STORAGE_ARRAY)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private final boolean jj_3R_19() {
    if (jj_scan_token(SET)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_scan_token(CONTROLLER)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private final boolean jj_3R_20() {
    if (jj_scan_token(SET)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_scan_token(VOLUME)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private final boolean jj_3R_21() {
    if (jj_scan_token(SET)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_scan_token(VOLUME_GROUP)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private final boolean jj_3R_22() {
    if (jj_scan_token(SHOW)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_scan_token(STORAGE_ARRAY)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private final boolean jj_3R_23() {
    if (jj_scan_token(SHOW)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_scan_token(CONTROLLER)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * A number is either an INTEGER_LITERAL or token kind 109. The first is tried, and the cursor
   * rewinds before the second is tried.
   */
  private final boolean jj_3R_24() {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_27()) {
      jj_scanpos = xsp;
      if (jj_3R_28()) return true;
      if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    } else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private final boolean jj_3R_25() {
    if (jj_scan_token(DRIVE)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private final boolean jj_3R_26() {
    if (jj_scan_token(DRIVES)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private final boolean jj_3R_27() {
    if (jj_scan_token(INTEGER_LITERAL)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private final boolean jj_3R_28() {
    if (jj_scan_token(109)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private final boolean jj_3_1() {
    if (jj_3R_15()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * A number followed by COMMA. The three NVSRAM value choices use this test to detect the
   * mask-then-value form.
   */
  private final boolean jj_3_10() {
    if (jj_3R_24()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_scan_token(COMMA)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private final boolean jj_3_11() {
    if (jj_3R_24()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_scan_token(COMMA)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private final boolean jj_3_12() {
    if (jj_3R_24()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_scan_token(COMMA)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private final boolean jj_3_2() {
    if (jj_3R_16()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private final boolean jj_3_3() {
    if (jj_3R_17()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private final boolean jj_3_4() {
    if (jj_3R_18()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private final boolean jj_3_5() {
    if (jj_3R_19()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private final boolean jj_3_6() {
    if (jj_3R_20()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private final boolean jj_3_7() {
    if (jj_3R_21()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private final boolean jj_3_8() {
    if (jj_3R_22()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private final boolean jj_3_9() {
    if (jj_3R_23()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Advances to the next token, fetching it if needed. On a kind match it increases the generation
   * and returns the token; on a mismatch it restores the previous token, remembers the wanted kind
   * and throws the detailed exception.
   */
  private final Token jj_consume_token(int kind) throws ParseException {
    Token oldToken;
    if ((oldToken = token).next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    jj_ntk = -1;
    if (token.kind == kind) {
      jj_gen++;
      // On every 101st successful consume, lookahead records older than the current generation
      // drop their first-token references, so tokens the parse has passed can be released.
      if (++jj_gc > 100) {
        jj_gc = 0;
        for (int i = 0; i < jj_2_rtns.length; i++) {
          JJCalls c = jj_2_rtns[i];
          while (c != null) {
            if (c.gen < jj_gen) c.first = null;
            c = c.next;
          }
        }
      }
      return token;
    }
    token = oldToken;
    jj_kind = kind;
    throw generateParseException();
  }

  /**
   * Moves the lookahead cursor one token forward and returns true when that token's kind differs
   * from the one wanted. Fetching a new token costs one unit of budget; walking tokens already in
   * the chain costs nothing.
   */
  private final boolean jj_scan_token(int kind) {
    if (jj_scanpos == jj_lastpos) {
      jj_la--;
      if (jj_scanpos.next == null) {
        jj_lastpos = jj_scanpos = jj_scanpos.next = token_source.getNextToken();
      } else {
        jj_lastpos = jj_scanpos = jj_scanpos.next;
      }
    } else {
      jj_scanpos = jj_scanpos.next;
    }
    // During an error rescan, counts how far the cursor is past the current token and records the
    // wanted kind at that position for the expected-sequence list.
    if (jj_rescan) {
      int i = 0; Token tok = token;
      while (tok != null && tok != jj_scanpos) { i++; tok = tok.next; }
      if (tok != null) jj_add_error_token(kind, i);
    }
    return (jj_scanpos.kind != kind);
  }


/** Get the next Token. */
  final public Token getNextToken() {
    // Advances without checking kind, clears the cached next kind and counts one more generation.
    if (token.next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    jj_ntk = -1;
    jj_gen++;
    return token;
  }

/** Get the specific Token. */
  final public Token getToken(int index) {
    // Index 0 returns the current token and 1 the next. Tokens are fetched and linked into the
    // chain as needed, so later consumes reuse them.
    Token t = lookingAhead ? jj_scanpos : token;
    for (int i = 0; i < index; i++) {
      if (t.next != null) t = t.next;
      else t = t.next = token_source.getNextToken();
    }
    return t;
  }

  /**
   * Fetches the next token if the chain ends at the current one, and caches its kind in jj_ntk.
   */
  private final int jj_ntk() {
    if ((jj_nt=token.next) == null)
      return (jj_ntk = (token.next=token_source.getNextToken()).kind);
    else
      return (jj_ntk = jj_nt.kind);
  }

  /**
   * Distinct expected-token sequences gathered for the exception being built.
   */
  private Vector jj_expentries = new Vector();
  private int[] jj_expentry;
  /**
   * The kind a failed consume asked for, or -1 after generateParseException has used it.
   */
  private int jj_kind = -1;
  /**
   * The sequence being built during a rescan, up to 100 positions long, with jj_endpos as its
   * length.
   */
  private int[] jj_lasttokens = new int[100];
  private int jj_endpos;

  /**
   * Positions 100 and beyond are ignored. A position one past the current end extends the
   * sequence. Otherwise a non-empty sequence is copied, stored if no equal sequence exists yet,
   * and restarted at the new position. For example, kinds at positions 1 and 2 build a two-kind
   * sequence that is saved when position 1 comes up again.
   */
  private void jj_add_error_token(int kind, int pos) {
    if (pos >= 100) return;
    if (pos == jj_endpos + 1) {
      jj_lasttokens[jj_endpos++] = kind;
    } else if (jj_endpos != 0) {
      jj_expentry = new int[jj_endpos];
      for (int i = 0; i < jj_endpos; i++) {
        jj_expentry[i] = jj_lasttokens[i];
      }
      boolean exists = false;
      for (Enumeration e = jj_expentries.elements(); e.hasMoreElements();) {
        int[] oldentry = (int[])(e.nextElement());
        if (oldentry.length == jj_expentry.length) {
          exists = true;
          for (int i = 0; i < jj_expentry.length; i++) {
            if (oldentry[i] != jj_expentry[i]) {
              exists = false;
              break;
            }
          }
          if (exists) break;
        }
      }
      if (!exists) jj_expentries.addElement(jj_expentry);
      // With pos 0, as in the final flush call, the sequence is only saved and nothing new is
      // started.
      if (pos != 0) jj_lasttokens[(jj_endpos = pos) - 1] = kind;
    }
  }

  /** Generate ParseException. */
  final public ParseException generateParseException() {
    // Builds the expected-token list from three sources: the kind the last consume wanted, every
    // choice point that failed at the current generation, and multi-token sequences found by
    // replaying lookaheads.
    jj_expentries.removeAllElements();
    // 110 slots, one per token kind from 0 to 109.
    boolean[] la1tokens = new boolean[110];
    for (int i = 0; i < 110; i++) {
      la1tokens[i] = false;
    }
    if (jj_kind >= 0) {
      la1tokens[jj_kind] = true;
      jj_kind = -1;
    }
    // Only choice points stamped with the current generation failed at the token where the error
    // occurred; older stamps belong to tokens already passed.
    for (int i = 0; i < 48; i++) {
      if (jj_la1[i] == jj_gen) {
        for (int j = 0; j < 32; j++) {
          if ((jj_la1_0[i] & (1<<j)) != 0) {
            la1tokens[j] = true;
          }
          if ((jj_la1_1[i] & (1<<j)) != 0) {
            la1tokens[32+j] = true;
          }
          if ((jj_la1_2[i] & (1<<j)) != 0) {
            la1tokens[64+j] = true;
          }
          if ((jj_la1_3[i] & (1<<j)) != 0) {
            la1tokens[96+j] = true;
          }
        }
      }
    }
    for (int i = 0; i < 110; i++) {
      if (la1tokens[i]) {
        jj_expentry = new int[1];
        jj_expentry[0] = i;
        jj_expentries.addElement(jj_expentry);
      }
    }
    // Resets the sequence length, replays the lookaheads, and then flushes the last sequence with
    // a zero-position call.
    jj_endpos = 0;
    jj_rescan_token();
    jj_add_error_token(0, 0);
    int[][] exptokseq = new int[jj_expentries.size()][];
    for (int i = 0; i < jj_expentries.size(); i++) {
      exptokseq[i] = (int[])jj_expentries.elementAt(i);
    }
    // The exception carries the current token, the expected sequences and tokenImage, which
    // supplies display text for each kind.
    return new ParseException(token, exptokseq, tokenImage);
  }

  /** Enable tracing. */
  final public void enable_tracing() {
  }

  /** Disable tracing. */
  final public void disable_tracing() {
  }

  /**
   * Replays each saved lookahead whose generation lies beyond the current one, meaning it examined
   * tokens past the error position, with rescanning switched on so jj_scan_token records what it
   * expected.
   */
  private final void jj_rescan_token() {
    jj_rescan = true;
    for (int i = 0; i < 12; i++) {
      JJCalls p = jj_2_rtns[i];
      do {
        if (p.gen > jj_gen) {
          jj_la = p.arg; jj_lastpos = jj_scanpos = p.first;
          switch (i) {
            case 0: jj_3_1(); break;
            case 1: jj_3_2(); break;
            case 2: jj_3_3(); break;
            case 3: jj_3_4(); break;
            case 4: jj_3_5(); break;
            case 5: jj_3_6(); break;
            case 6: jj_3_7(); break;
            case 7: jj_3_8(); break;
            case 8: jj_3_9(); break;
            case 9: jj_3_10(); break;
            case 10: jj_3_11(); break;
            case 11: jj_3_12(); break;
          }
        }
        p = p.next;
      } while (p != null);
    }
    jj_rescan = false;
  }

  /**
   * Reuses the first record in the slot's chain whose generation is not past the current one, or
   * appends a new record when all of them are still live.
   */
  private final void jj_save(int index, int xla) {
    JJCalls p = jj_2_rtns[index];
    while (p.gen > jj_gen) {
      if (p.next == null) { p = p.next = new JJCalls(); break; }
      p = p.next;
    }
    // The stored generation is the position the scan reached. A two-token lookahead that used its
    // whole budget stores jj_gen+2, while one that failed on its first token, leaving jj_la at 1,
    // stores jj_gen+1.
    p.gen = jj_gen + xla - jj_la; p.first = token; p.arg = xla;
  }

  /**
   * One saved lookahead attempt, linked to further attempts made at the same choice point.
   */
  static final class JJCalls {
    /**
     * Generation up to which this attempt looked ahead; jj_rescan_token replays the attempt while
     * this exceeds the current generation.
     */
    int gen;
    /**
     * Token the attempt started from; cleared during consume clean-up once it is stale.
     */
    Token first;
    /**
     * The lookahead limit the attempt ran with, restored into jj_la when it is replayed.
     */
    int arg;
    JJCalls next;
  }

}
