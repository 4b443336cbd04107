/*
 * Holds the shared numeric limits, protocol version, variable-length tags, message type codes and
 * string constants for the CVD protocol. CVDInputStream and CVDOutputStream take them in by
 * implementing the interface. Message codes are grouped by hundreds per feature area, and
 * MSG.toString maps a code back to its name for display.
 */
package com.cisco.cluster.impl.cvd.external;

/**
 * CVD constants
 */
public interface CVDMessageConstants {
    /**
     * Signed one-byte range, the values readCHAR and writeCHAR carry.
     */
    public static final byte    CHAR_MIN = Byte.MIN_VALUE;
    public static final byte    CHAR_MAX = Byte.MAX_VALUE;
    public static final short   UCHAR_MIN = 0;
    /**
     * (127 << 1) | 1 = 255, the largest value readUCHAR returns; a short holds it without going
     * negative.
     */
    public static final short   UCHAR_MAX = (Byte.MAX_VALUE << 1) | 0x1;    
    public static final short   SHORT_MIN = Short.MIN_VALUE;
    public static final short   SHORT_MAX = Short.MAX_VALUE;    
    public static final int     USHORT_MIN = 0;
    public static final int     USHORT_MAX = (Short.MAX_VALUE << 1)| 0x1; // 65535 (2*Short.MAX_VALUE + 1)
    public static final int     INT_MIN = Integer.MIN_VALUE;
    public static final int     INT_MAX = Integer.MAX_VALUE;
    public static final int     UINT_MIN = 0;
    /**
     * Capped at Integer.MAX_VALUE because a Java int cannot hold a larger non-negative value;
     * UINT_MAX_L gives the full 32-bit range as a long.
     */
    public static final int     UINT_MAX = Integer.MAX_VALUE;
    public static final long    UINT_MIN_L = 0;
    public static final long    UINT_MAX_L = 0xFFFFFFFFL; // 2^32 - 1, 4294967295

    /**
     * Starting value of CVDOutputStream's version field until setVersion changes it.
     */
    public static final int     PROTOCOL_VERSION = 1;

    /**
     *  Protocol version for the AddToCluster message
     */
    static final int ADD_TO_CLUSTER_PROTOCOL_VERSION = 1;

    /**
     * CVD types
     */
    final short STRING_TAG = 1;
    /**
     * Interface fields are implicitly public static final even without modifiers. The tag picks
     * the length prefix in the variable-length encoding: STRING_TAG means a one-byte length (up to
     * 255) and LONG_STRING_TAG a two-byte big-endian length (up to 65535).
     */
    final short LONG_STRING_TAG = 2;

    /*****************************************************************************
     * CVD Messages
     */
    public static final int     OPEN_REQ = 1;
    /**
     * These codes are case labels in MSG.toString's switch, so a duplicate value among the codes
     * listed there fails to compile.
     */
    public static final int     OPEN_CONF = 2;
    public static final int     FAILURE_CONF = 3;

    public static final int     REG_MASTER_LISTENER = 101;
    public static final int     REG_MASTER_CONF = 102;
    public static final int     UNREG_MASTER_LISTENER = 103;
    public static final int     UNREG_MASTER_CONF = 104;
    public static final int     UNSOLICITED_MASTER_CHANGED = 105;

    public static final int     ENABLE_SNAPSHOT_REQ = 201;
    public static final int     ENABLE_SNAPSHOT_CONF = 202;

    public static final int     CRS_COMPONENT_STATUS_REQ = 301;
    public static final int     CRS_COMPONENT_STATUS_CONF = 302;

    public static final int     GET_LICENSE_REQ = 401;
    public static final int     GET_LICENSE_CONF = 402;
    public static final int     CHECKOUT_LICENSE_REQ = 403;
    public static final int     CHECKOUT_LICENSE_CONF = 404;
    public static final int     REG_LICENSE_LISTENER = 405;
    public static final int     REG_LICENSE_CONF = 406;
    public static final int     UNREG_LICENSE_LISTENER = 407;
    public static final int     UNREG_LICENSE_CONF = 408;
    public static final int     UNSOLICITED_LICENSE_CHANGED = 409;
    
    
    public static final int     REG_ENABLE_COMPONENT = 501;
    public static final int     REG_ENABLE_COMPONENT_CONF = 502;
    public static final int     UNREG_ENABLE_COMPONENT = 503;
    public static final int     UNREG_ENABLE_COMPONENT_CONF = 504;
    public static final int     UNSOLICITED_COMPONENT_STATE_CHANGE = 505;
    

    public static final int     ADD_TO_CLUSTER_REQUEST = 600;
    public static final int     ADD_TO_CLUSTER_REJECTED = 601;
    public static final int     ADD_TO_CLUSTER_ACCEPTED = 602;

    /**
     * MSG.toString has no case for these three codes, so they print through the default branch,
     * for example "unknown type: 701".
     */
    public static final int     FETCH_CONFIG = 701;
    public static final int     FETCH_CONFIG_SUCCESS_RESPONSE = 702;
    public static final int     FETCH_CONFIG_FAILURE_RESPONSE = 703;
    public static final int     LICENSE_RESERVATION = 704;
    public static final int     LICENSE_RESERVATION_CONF = 705;
    
    public static final String  OPERATION = "operation";    
    public static final String  AUTH_CODE = "authCode";
    public static final String  REQUEST_CODE = "reqCode";
    public static final String  CONF_CODE = "confCode";
    public static final String  RETURN_CODE = "returnCode";
    public static final String  RESULT = "result";
    public static final String  SUCCESS = "success";
    public static final String  FAILURE = "failure";
    public static final String  FAILURE_REASON = "failureReason";
    public static final String  IS_UPDATE_RESERVATION_REQUEST = "isUpdateReservationRequest";
    
    /**
     * Declaration order fixes each constant's ordinal(), so inserting or reordering entries
     * changes ordinal and compareTo results for any code that relies on them.
     */
    public enum LicenseReservationOperation {
        ENABLE_RESERVATION,
        REQUEST_RESERVATION,
        REQUEST_RESERVATION_PERMANENT,
        INSTALL_AUTH,
        CANCEL_RESERVATION,
        RETURN_RESERVATION,
        RETURN_RESERVATION_WITH_AUTHCODE,
        DISABLE_RESERVATION
    }

    /**
     * A class nested in an interface is implicitly public and static, so callers use
     * MSG.toString(code) without an instance; it overloads Object.toString rather than overriding
     * it.
     */
    final class MSG {
        public	static final String toString(int type) {
            // Any code without a case, including negative or unlisted values, falls to default and
            // returns "unknown type: " followed by the number.
            switch (type) {
                case OPEN_REQ:
                    return ("OPEN_REQ");
                case OPEN_CONF:
                    return ("OPEN_CONF");
                case FAILURE_CONF:
                    return ("FAILURE_CONF");

                case REG_MASTER_LISTENER:
                    return ("REG_MASTER_LISTENER");
                case REG_MASTER_CONF	:
                    return ("REG_MASTER_CONF");
                case UNREG_MASTER_LISTENER:
                    return ("UNREG_MASTER_LISTENER");
                case UNREG_MASTER_CONF:
                    return ("UNREG_MASTER_CONF");
                case UNSOLICITED_MASTER_CHANGED:
                    return ("UNSOLICITED_MASTER_CHANGED");

                case ENABLE_SNAPSHOT_REQ:
                    return ("ENABLE_SNAPSHOT_REQ");
                case ENABLE_SNAPSHOT_CONF:
                    return ("ENABLE_SNAPSHOT_CONF");

                case CRS_COMPONENT_STATUS_REQ:
                    return ("CRS_COMPONENT_STATUS");
                case CRS_COMPONENT_STATUS_CONF:
                    return ("CRS_COMPONENT_STATUS_CONF");

                case GET_LICENSE_REQ:
                    return ("GET_LICENSE_REQ");
                case GET_LICENSE_CONF:
                    return ("GET_LICENSE_CONF");
                case CHECKOUT_LICENSE_REQ:
                    return ("CHECKOUT_LICENSE_REQ");
                case CHECKOUT_LICENSE_CONF:
                    return ("CHECKOUT_LICENSE_CONF");
                case REG_LICENSE_LISTENER:
                    return ("REG_LICENSE_LISTENER");
                case REG_LICENSE_CONF:
                    return ("REG_LICENSE_CONF");
                case UNREG_LICENSE_LISTENER:
                    return ("UNREG_LICENSE_LISTENER");
                case UNREG_LICENSE_CONF:
                    return ("UNREG_LICENSE_CONF");
                case UNSOLICITED_LICENSE_CHANGED:
                    return ("UNSOLICITED_LICENSE_CHANGED");

                case REG_ENABLE_COMPONENT:
                    return ("REG_ENABLE_COMPONENT");
                case REG_ENABLE_COMPONENT_CONF:
                    return ("REG_ENABLE_COMPONENT_CONF");
                case UNREG_ENABLE_COMPONENT:
                    return ("UNREG_ENABLE_COMPONENT");
                case UNREG_ENABLE_COMPONENT_CONF:
                    return ("UNREG_ENABLE_COMPONENT_CONF");
                case UNSOLICITED_COMPONENT_STATE_CHANGE:
                    return ("UNSOLICITED_COMPONENT_STATE_CHANGE");

                case ADD_TO_CLUSTER_REQUEST:
                    return ("ADD_TO_CLUSTER_REQUEST");
                case ADD_TO_CLUSTER_REJECTED:
                    return ("ADD_TO_CLUSTER_REJECTED");
                case ADD_TO_CLUSTER_ACCEPTED:
                    return ("ADD_TO_CLUSTER_ACCEPTED");

                case LICENSE_RESERVATION:
                    return ("LICENSE_RESERVATION");
                case LICENSE_RESERVATION_CONF:
                    return ("LICENSE_RESERVATION_CONF");
                default:
                    return ("unknown type: " + type);
            }
        }
    }
}
