package com.jd.mrd.network_common.error;

/**
 * Why a request got no usable answer (IHttpCallBack.onError).
 */
public enum NetworkError {
    /** Nothing answered: no connection, refused, or the connection broke. */
    NETWORK_ERROR,
    /** The gateway did not answer in time. */
    TIMEOUT_ERROR,
    /** The gateway answered with an HTTP status other than 2xx. */
    SERVER_ERROR,
    /** The answer is not JSON of the expected shape. */
    PARSE_ERROR,
    /** A file to upload could not be read. */
    FILE_ERROR
}
