// Stand-in (stubs/) for the Facebook sign-in SDK (not served).
package com.facebook;

/**
 * Stand-in for the Facebook SDK (a sign-in service, not served): a Graph request's method.
 */
public enum HttpMethod {
    GET, POST, DELETE
}
