package com.bratenor.offload.enums;

/**
 * Values 1 to 30 equal the matching TEndReason codes. ACK (0) has no counterpart there, where 0
 * reads back as WIFI_CONNECTION_END.
 */
public enum TGrantStatus {
    ACK(0),
    NACK_QUOTA_EXCEEDED(1),
    NACK_VALIDATION(2), ///< invalid Auth Request message
    NACK_INTERNAL_FAILURE(3), ///< MVNO internal failure
    NACK_SYSTEM_DOWN(4), ///< MVNO system is down
    NACK_MDN_NOT_AUTHORIZED(5), ///< MDN is not authorized
    NACK_MDN_NOT_FOUND(6), ///< MDN was not found
    NACK_FEATURE_DISABLED(20), ///< offload feature is disabled
    NACK_EMPTY_REQUEST(21), ///< empty request
    NACK_REQUEST_MISSING_MANDATORY_FIELDS(22), ///< Auth Request is missing mandatory fields
    NACK_REQUEST_EMPTY_USER_ID(23), ///< Auth Request contains empty user IDs
    NACK_NOT_IN_OFFLOAD_FLAGS(24), ///< Not in offload flags
    NACK_REQUEST_INVALID_USAGE(25), ///< invalid usage of the request
    NACK_EMPTY_RESPONSE(26), ///< empty response
    NACK_RESPONSE_WRONG_MESSAGE_ID(27), ///< wrong message ID in Auth Response
    NACK_RESPONSE_MISSING_MANDATORY_FIELDS(28), ///< Auth Response is missing mandatory fields
    NACK_NO_RESPONSE_FROM_MVNO(29), ///< no Auth Response from MVNO
    NACK_EXCEPTION_DURING_SENDING_REQUEST_TO_MVNO(30); ///< Exception during sending request to MVNO
    private final int val;

    TGrantStatus(int value) {
        val = value;
    }

    /// Maps a code to its status; unknown codes give ACK.
    static public TGrantStatus readInt(int code) {
        TGrantStatus status = ACK;
        // ACK is both code 0 and the default, so any code without a case, such as 7 or a negative
        // value, reads back as a grant. A new constant needs its own case to avoid this.
        switch (code) {
            case 0:
                status = ACK;
                break;
            case 1:
                status = NACK_QUOTA_EXCEEDED;
                break;
            case 2:
                status = NACK_VALIDATION;
                break;
            case 3:
                status = NACK_INTERNAL_FAILURE;
                break;
            case 4:
                status = NACK_SYSTEM_DOWN;
                break;
            case 5:
                status = NACK_MDN_NOT_AUTHORIZED;
                break;
            case 6:
                status = NACK_MDN_NOT_FOUND;
                break;

            case 20:
                status = NACK_FEATURE_DISABLED;
                break;
            case 21:
                status = NACK_EMPTY_REQUEST;
                break;
            case 22:
                status = NACK_REQUEST_MISSING_MANDATORY_FIELDS;
                break;
            case 23:
                status = NACK_REQUEST_EMPTY_USER_ID;
                break;
            case 24:
                status = NACK_NOT_IN_OFFLOAD_FLAGS;
                break;
            case 25:
                status = NACK_REQUEST_INVALID_USAGE;
                break;
            case 26:
                status = NACK_EMPTY_RESPONSE;
                break;
            case 27:
                status = NACK_RESPONSE_WRONG_MESSAGE_ID;
                break;
            case 28:
                status = NACK_RESPONSE_MISSING_MANDATORY_FIELDS;
                break;
            case 29:
                status = NACK_NO_RESPONSE_FROM_MVNO;
                break;
            case 30:
                status = NACK_EXCEPTION_DURING_SENDING_REQUEST_TO_MVNO;
                break;
        }
        return status;
    }

    /**
     * The largest code, 30, fits a signed byte. Codes above 127 would wrap negative and no longer
     * match readInt.
     */
    public byte getByte() {
        return (byte) this.val;
    }
}
