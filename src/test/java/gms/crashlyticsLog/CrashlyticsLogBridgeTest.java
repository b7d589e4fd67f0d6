/*
 * Checks the CrashlyticsLogger_* calls by the lines the FirebaseCrashlytics log gains during the
 * test.
 */
package gms.crashlyticsLog;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import nativegame.GameHarness;

import org.junit.Test;

public class CrashlyticsLogBridgeTest extends GameHarness {
    @Test
    public void logsAndRecordsWithKeysButNotWithoutDomainOrCode() throws Exception {
        // Only entries added after this point are compared. A record with both domain and code
        // sets code as an int key and each userInfo entry as a string key, then records an
        // Exception whose message is the domain. Records missing either field add nothing.
        int before = log("FirebaseCrashlytics").size();
        call("CrashlyticsLogger_log", "{\"message\":\"level 3\"}");
        call("CrashlyticsLogger_recordException", "{\"domain\":\"Net\",\"code\":5,\"userInfo\":{\"url\":\"/a\"}}");
        call("CrashlyticsLogger_recordException", "{\"code\":5}");
        call("CrashlyticsLogger_recordException", "{\"domain\":\"Net\"}");
        assertEquals(Arrays.asList("log: level 3", "setCustomKey int code=5", "setCustomKey string url=/a",
                "recordException: java.lang.Exception: Net"),
                log("FirebaseCrashlytics").subList(before, log("FirebaseCrashlytics").size()));
    }
}
