package com.garbelix.wrapper.sdk.account.passport.view;

import java.io.Serializable;
import java.util.Map;

/**
 * What the passport page is opened with; travels in the activity's intent.
 */
public interface IGPCPassportParamsProxy extends Serializable {
    String getUserAgent();

    String getDomain();

    int getScenario();

    boolean getIsForAudting();

    /**
     * Extra headers to send with a request to the given url.
     */
    Map<String, String> getHeaders(String url);
}
