/*
 * Checks that BuildData_getVersionCode and BuildData_getVersionName answer the version code "1"
 * and name "1.0.0" as strings under result, the same values AppActivityTest's report mail carries.
 */
package gms.buildData;

import static org.junit.Assert.assertEquals;

import nativegame.GameHarness;

import org.junit.Test;

public class BuildDataBridgeTest extends GameHarness {
    @Test
    public void answersTheManifestVersion() throws Exception {
        assertEquals("1", result("BuildData_getVersionCode", "{}").getString("result"));
        assertEquals("1.0.0", result("BuildData_getVersionName", "{}").getString("result"));
    }
}
