/*
 * Declares the calls for starting a login with an MUser and for requesting information with a
 * parameter map.
 */
package com.wellerex.android.modules.login.interfaces;

import com.wellerex.android.models.MUser;

import java.util.HashMap;

public interface ILoginInformationHandler {
    void tryLogin(MUser user);
    void getInformationFromTomcat(HashMap<String, Object> params);
}
