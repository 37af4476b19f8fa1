package com.facebook;

/**
 * Stand-in for the Facebook SDK (a sign-in service, not served): a Graph request's method.
 */
public enum HttpMethod {
    GET, POST, DELETE
}
