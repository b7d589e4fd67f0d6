/* Native code stores a value through SecureStorage and reads it back. */
package gms.secureStorage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import nativegame.GameHarness;
import org.junit.Test;

public class SecureStorageTest extends GameHarness {
    @Test
    public void storedValueComesBackUnknownKeyGivesEmpty() throws Exception {
        // Single-quoted JSON, which org.json accepts; the value is read back as the same string.
        call("SecureStorage_setStorageValue", "{'key':'save','value':'level 9'}");
        assertEquals("level 9", result("SecureStorage_getStorageValue", "{'key':'save'}").getString("result"));
        // An unknown key answers an empty string, not an error.
        assertEquals("", result("SecureStorage_getStorageValue", "{'key':'other'}").getString("result"));
    }

    @Test
    public void worksWhenTheManifestHasNoMetaData() throws Exception {
        // Clears the app's manifest meta-data in the package manager, so storage must work with no
        // meta-data entry present.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = null;
        call("SecureStorage_setStorageValue", "{'key':'save','value':'level 3'}");
        assertEquals("level 3", result("SecureStorage_getStorageValue", "{'key':'save'}").getString("result"));
    }
}
