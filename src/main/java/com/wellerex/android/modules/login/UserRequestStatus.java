/*
 * Status names parsed with valueOf from a response's status field; loginResponse acts on PAIRED
 * only.
 */
package com.wellerex.android.modules.login;

public enum UserRequestStatus {
        CREATED,
        PAIRED,
        EMAIL_USED_PROVIDE_PASSWORD,
        INVALID_FACEBOOK_ACCESS_TOKEN,
        LOGIN_WITH_FACEBOOK,
        INVALID_CREDENTIALS,
        MALFORMED_EMAIL
}
