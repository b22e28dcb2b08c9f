/*
 * Enumerates the outcomes a data refresh records: success or a failure kind.
 */
package com.intel.ism.core.data;

public class ErrorNum {
    public enum EGetDataErrors {
        SUCCESS,
        UNKNOWN_ERROR,
        NO_IRC_SERVER_CONNECTION,
        NO_FNC_SERVER_CONNECTION
    }
}
