package com.jd.mrd.network.base;

/**
 * How a logistics gateway request is sent.
 */
public enum HttpMethod {
    POST, GET
}
