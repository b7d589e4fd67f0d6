/* Native code gets a new random UUID from each Uuid_generate call. */
package gms.uuid;

import static org.junit.Assert.*;

import java.util.UUID;
import nativegame.GameHarness;
import org.junit.Test;

public class UuidBridgeTest extends GameHarness {
    @Test
    public void eachCallGivesANewRandomUuid() throws Exception {
        UUID a = UUID.fromString(result("Uuid_generate", "{}").getString("result"));
        UUID b = UUID.fromString(result("Uuid_generate", "{}").getString("result"));
        assertNotEquals(a, b);
        assertEquals(4, a.version());
    }
}
