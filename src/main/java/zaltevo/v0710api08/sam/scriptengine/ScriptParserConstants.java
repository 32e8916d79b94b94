package zaltevo.v0710api08.sam.scriptengine;

/**
 * Token literal values and constants.
 */
public interface ScriptParserConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int SINGLE_LINE_COMMENT = 6;
  /** RegularExpression Id. */
  int FORMAL_COMMENT = 7;
  /** RegularExpression Id. */
  int MULTI_LINE_COMMENT = 8;
  /** RegularExpression Id. */
  int BOOLEAN = 9;
  /** RegularExpression Id. */
  int DELETE = 10;
  /** RegularExpression Id. */
  int DOWNLOAD = 11;
  /** RegularExpression Id. */
  int UPLOAD = 12;
  /** RegularExpression Id. */
  int CREATE = 13;
  /** RegularExpression Id. */
  int SET = 14;
  /** RegularExpression Id. */
  int SHOW = 15;
  /** RegularExpression Id. */
  int ERROR = 16;
  /** RegularExpression Id. */
  int ON = 17;
  /** RegularExpression Id. */
  int USE = 18;
  /** RegularExpression Id. */
  int CONTROLLER = 19;
  /** RegularExpression Id. */
  int DRIVE = 20;
  /** RegularExpression Id. */
  int DRIVES = 21;
  /** RegularExpression Id. */
  int DRIVE_COUNT = 22;
  /** RegularExpression Id. */
  int STORAGE_ARRAY = 23;
  /** RegularExpression Id. */
  int VOLUME = 24;
  /** RegularExpression Id. */
  int VOLUME_GROUP = 25;
  /** RegularExpression Id. */
  int CONT_A = 26;
  /** RegularExpression Id. */
  int CONT_B = 27;
  /** RegularExpression Id. */
  int FILE = 28;
  /** RegularExpression Id. */
  int CONTINUE = 29;
  /** RegularExpression Id. */
  int STOP = 30;
  /** RegularExpression Id. */
  int MODE = 31;
  /** RegularExpression Id. */
  int STATUS = 32;
  /** RegularExpression Id. */
  int AVAILABILITY = 33;
  /** RegularExpression Id. */
  int PROFILE = 34;
  /** RegularExpression Id. */
  int USER_LABEL = 35;
  /** RegularExpression Id. */
  int HEALTH_STATUS = 36;
  /** RegularExpression Id. */
  int NVSRAM_BYTE = 37;
  /** RegularExpression Id. */
  int NVSRAM_FILE = 38;
  /** RegularExpression Id. */
  int FIRMWARE_FILE = 39;
  /** RegularExpression Id. */
  int TIME_OF_DAY = 40;
  /** RegularExpression Id. */
  int AVAILABILITY_OPTIONS = 41;
  /** RegularExpression Id. */
  int BATTERY_INSTALL_DATE = 42;
  /** RegularExpression Id. */
  int BATTERY_AGE = 43;
  /** RegularExpression Id. */
  int BOARD_ID = 44;
  /** RegularExpression Id. */
  int CACHE_BLOCK_SIZE = 45;
  /** RegularExpression Id. */
  int CACHE_FLUSH_MODIFIER = 46;
  /** RegularExpression Id. */
  int CACHE_MEMORY_SIZE = 47;
  /** RegularExpression Id. */
  int CACHE_WO_BATTERY_ENABLED = 48;
  /** RegularExpression Id. */
  int CAPACITY = 49;
  /** RegularExpression Id. */
  int CAPACITY_SPEC = 50;
  /** RegularExpression Id. */
  int CLEAR_EVENT_LOG = 51;
  /** RegularExpression Id. */
  int DEMAND_FLUSH_AMOUNT = 52;
  /** RegularExpression Id. */
  int DEMAND_FLUSH_THRESHOLD = 53;
  /** RegularExpression Id. */
  int DISABLED = 54;
  /** RegularExpression Id. */
  int ENTERPRISE_CACHE_DUMP_ENABLED = 55;
  /** RegularExpression Id. */
  int HIGH = 56;
  /** RegularExpression Id. */
  int HIGHEST = 57;
  /** RegularExpression Id. */
  int HOTSPARE = 58;
  /** RegularExpression Id. */
  int IMMEDIATE = 59;
  /** RegularExpression Id. */
  int INFINITE = 60;
  /** RegularExpression Id. */
  int MAPPING = 61;
  /** RegularExpression Id. */
  int MAPPING_SETTING = 62;
  /** RegularExpression Id. */
  int MEDIA_SCAN_ENABLED = 63;
  /** RegularExpression Id. */
  int MEDIA_SCAN_RATE = 64;
  /** RegularExpression Id. */
  int MEDIUM = 65;
  /** RegularExpression Id. */
  int MIRROR_ENABLED = 66;
  /** RegularExpression Id. */
  int MODE_FMT = 67;
  /** RegularExpression Id. */
  int OWNER = 68;
  /** RegularExpression Id. */
  int REDUNDANCY_CHECK_ENABLED = 69;
  /** RegularExpression Id. */
  int PASSWORD = 70;
  /** RegularExpression Id. */
  int READ_CACHE_ENABLED = 71;
  /** RegularExpression Id. */
  int READ_AHEAD_MULTIPLIER = 72;
  /** RegularExpression Id. */
  int SEGMENT_SIZE = 73;
  /** RegularExpression Id. */
  int MODIFICATION_PRIORITY = 74;
  /** RegularExpression Id. */
  int RESET_CONFIG = 75;
  /** RegularExpression Id. */
  int RAID_LEVEL = 76;
  /** RegularExpression Id. */
  int LOW = 77;
  /** RegularExpression Id. */
  int LOWEST = 78;
  /** RegularExpression Id. */
  int USAGE_HINT = 79;
  /** RegularExpression Id. */
  int USAGE_HINT_SPEC = 80;
  /** RegularExpression Id. */
  int WRITE_CACHE_ENABLED = 81;
  /** RegularExpression Id. */
  int GLOBAL_NVSRAM_BYTE = 82;
  /** RegularExpression Id. */
  int HOST_NVSRAM_BYTE = 83;
  /** RegularExpression Id. */
  int HOST_TYPE_TABLE = 84;
  /** RegularExpression Id. */
  int CONTENT = 85;
  /** RegularExpression Id. */
  int RLS_COUNTS = 86;
  /** RegularExpression Id. */
  int INTEGER_LITERAL = 87;
  /** RegularExpression Id. */
  int DECIMAL_LITERAL = 88;
  /** RegularExpression Id. */
  int HEX_LITERAL = 89;
  /** RegularExpression Id. */
  int FLOATING_POINT_LITERAL = 90;
  /** RegularExpression Id. */
  int EXPONENT = 91;
  /** RegularExpression Id. */
  int CHARACTER_LITERAL = 92;
  /** RegularExpression Id. */
  int STRING_LITERAL = 93;
  /** RegularExpression Id. */
  int IDENTIFIER = 94;
  /** RegularExpression Id. */
  int LETTER = 95;
  /** RegularExpression Id. */
  int DIGIT = 96;
  /** RegularExpression Id. */
  int LPAREN = 97;
  /** RegularExpression Id. */
  int RPAREN = 98;
  /** RegularExpression Id. */
  int LBRACE = 99;
  /** RegularExpression Id. */
  int RBRACE = 100;
  /** RegularExpression Id. */
  int LBRACKET = 101;
  /** RegularExpression Id. */
  int RBRACKET = 102;
  /** RegularExpression Id. */
  int SEMICOLON = 103;
  /** RegularExpression Id. */
  int COLON = 104;
  /** RegularExpression Id. */
  int COMMA = 105;
  /** RegularExpression Id. */
  int DOT = 106;
  /** RegularExpression Id. */
  int DASH = 107;
  /** RegularExpression Id. */
  int EQUALS = 108;

  /** Lexical state. */
  int DEFAULT = 0;

  /** Literal token values. */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\r\"",
    "\"\\n\"",
    "\"\\f\"",
    "<SINGLE_LINE_COMMENT>",
    "<FORMAL_COMMENT>",
    "<MULTI_LINE_COMMENT>",
    "<BOOLEAN>",
    "\"delete\"",
    "\"download\"",
    "\"upload\"",
    "\"create\"",
    "\"set\"",
    "\"show\"",
    "\"error\"",
    "\"on\"",
    "\"use\"",
    "\"controller\"",
    "\"drive\"",
    "\"drives\"",
    "\"driveCount\"",
    "\"storagesubsystem\"",
    "\"logicaldrive\"",
    "\"array\"",
    "\"a\"",
    "\"b\"",
    "\"file\"",
    "\"continue\"",
    "\"stop\"",
    "\"mode\"",
    "\"status\"",
    "\"availability\"",
    "\"profile\"",
    "\"userLabel\"",
    "\"healthStatus\"",
    "\"NVSRAMByte\"",
    "\"NVSRAMFile\"",
    "\"firmwareFile\"",
    "\"timeOfDay\"",
    "<AVAILABILITY_OPTIONS>",
    "\"batteryInstallDate\"",
    "\"batteryAge\"",
    "\"boardID\"",
    "\"cacheBlockSize\"",
    "\"cacheFlushModifier\"",
    "\"cacheMemorySize\"",
    "\"cacheWithoutBatteryEnabled\"",
    "\"capacity\"",
    "<CAPACITY_SPEC>",
    "\"clearEventLog\"",
    "\"cacheFlushStop\"",
    "\"cacheFlushStart\"",
    "\"disabled\"",
    "\"enterpriseCacheDumpEnabled\"",
    "\"high\"",
    "\"highest\"",
    "\"hotspare\"",
    "\"immediate\"",
    "\"infinite\"",
    "\"mapping\"",
    "<MAPPING_SETTING>",
    "\"mediaScanEnabled\"",
    "\"mediaScanRate\"",
    "\"medium\"",
    "\"mirrorEnabled\"",
    "<MODE_FMT>",
    "\"owner\"",
    "\"redundancyCheckEnabled\"",
    "\"password\"",
    "\"readCacheEnabled\"",
    "\"readAheadMultiplier\"",
    "\"segmentSize\"",
    "\"modificationPriority\"",
    "\"resetConfiguration\"",
    "\"RAIDLevel\"",
    "\"low\"",
    "\"lowest\"",
    "\"usageHint\"",
    "<USAGE_HINT_SPEC>",
    "\"writeCacheEnabled\"",
    "\"globalNVSRAMByte\"",
    "\"hostNVSRAMByte\"",
    "\"hostTypeTable\"",
    "\"content\"",
    "\"RLSCounts\"",
    "<INTEGER_LITERAL>",
    "<DECIMAL_LITERAL>",
    "<HEX_LITERAL>",
    "<FLOATING_POINT_LITERAL>",
    "<EXPONENT>",
    "<CHARACTER_LITERAL>",
    "<STRING_LITERAL>",
    "<IDENTIFIER>",
    "<LETTER>",
    "<DIGIT>",
    "\"(\"",
    "\")\"",
    "\"{\"",
    "\"}\"",
    "\"[\"",
    "\"]\"",
    "\";\"",
    "\":\"",
    "\",\"",
    "\".\"",
    "\"-\"",
    "\"=\"",
    "\"0\"",
  };

}
