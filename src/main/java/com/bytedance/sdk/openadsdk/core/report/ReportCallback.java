/*
 * What DeviceInfoReporter hands the report's outcome to: the server's answer, or, when no answer
 * can be had, a request to fall back to the locally kept settings.
 */
package com.bytedance.sdk.openadsdk.core.report;

import org.json.JSONObject;

public interface ReportCallback {
    void loadLocal();

    void handleResponse(JSONObject json);
}
