/*
 * Repeats ErrorCode's four JOIN codes as decimal literals, 0x01100000 plus 6 through 9.
 */
package com.dorraria.base.api;

public class ITBWebServiceErrorCode {
    public static int ERROR_LOCAL_CONFERNCE_JOIN_SERVERIP_INVALID = 17825798;
    public static int ERROR_LOCAL_CONFERNCE_JOIN_STATUS_INVALID = 17825799;
    public static int ERROR_LOCAL_CONFERNCE_JOIN_SOAP_LIST_ERROR = 17825800;
    public static int ERROR_LOCAL_CONFERNCE_JOIN_SOAP_CONFERENCE_ERROR = 17825801;
}
