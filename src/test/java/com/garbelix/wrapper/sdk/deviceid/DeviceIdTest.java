/*
 * Checks how GPCDeviceIdCreator and GPCGuestIdCreator choose an id (advertising id, OAID or random
 * UUID) and that the choice is stored, so a new creator returns it. Tests seed the id sources
 * through static setters, which tearDown clears. Stored ids are edited through GPCDeviceStorage to
 * force a fresh choice.
 */
package com.garbelix.wrapper.sdk.deviceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.garbelix.wrapper.sdk.GPCDeviceStorage;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.melmerio.android.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {
    /**
     * Lower-case hex groups of 8-4-4-4-12, the shape of a UUID string.
     */
    private static final String UUID_FORM = "[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}";

    @Before
    public void setUp() {
        TestHost.startGame();
    }

    @After
    public void tearDown() {
        AdvertisingIdClient.setAdvertisingId(null);
        MdidSdkHelper.setOAID(null);
    }

    @Test
    public void forcingUuidGivesAUuidThatIsKeptUntilReset() {
        AdvertisingIdClient.setAdvertisingId("ad-1234-5678");
        GPCDeviceIdCreator creator = new GPCDeviceIdCreator();
        // The first flag set to true yields a UUID even though an advertising id is available.
        String id = creator.create(true, true);
        assertTrue(id.matches(UUID_FORM));
        // A new creator with both flags false returns the stored id, so the id outlives the
        // instance.
        assertEquals(id, new GPCDeviceIdCreator().create(false, false));
        String reset = creator.reset();
        assertNotEquals(id, reset);
        // reset replaces the stored id, and later creates return the new one.
        assertEquals(reset, creator.create(false, false));
    }

    @Test
    public void advertisingIdComesFirstAndAnAllZeroOneIsReplaced() {
        AdvertisingIdClient.setAdvertisingId("38400000-8cf0-11bd-b23e-10b96e40000d");
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", new GPCDeviceIdCreator().create(false, true));
        // The stored device id is overwritten and the stored advertising id set to all zeros; the
        // next create then returns a UUID instead.
        new GPCDeviceStorage(RuntimeEnvironment.getApplication()).setUDID("");
        new GPCDeviceStorage(RuntimeEnvironment.getApplication()).setADID("00000000-0000-0000-0000-000000000000");
        assertTrue(new GPCDeviceIdCreator().create(false, true).matches(UUID_FORM));
    }

    @Test
    public void oaidWhenSupportedWithItsWaitTimeKept() {
        MdidSdkHelper.setOAID("oaid-abcdef-123456");
        assertEquals("oaid-abcdef-123456", new GPCDeviceIdCreator().create(false, true));
        // The OAID lookup time is saved under oaid_spend_time. -1 is what the read returns when
        // the key is absent, so spent > 0 shows it was written.
        long spent = RuntimeEnvironment.getApplication().getSharedPreferences("storage_oaid_file", Context.MODE_PRIVATE)
                .getLong("oaid_spend_time", -1);
        assertTrue(spent > 0);
        new GPCDeviceStorage(RuntimeEnvironment.getApplication()).setUDID("");
        // The two-argument setter still yields this OAID on the next create.
        MdidSdkHelper.setOAID("oaid-during-init-7890", true);
        assertEquals("oaid-during-init-7890", new GPCDeviceIdCreator().create(false, true));
    }

    @Test
    public void uuidWhenNoOtherIdAndAStoredAbnormalIdIsReplaced() {
        assertTrue(new GPCDeviceIdCreator().create(false, false).matches(UUID_FORM));
        // A stored id without the UUID shape is not returned; a new UUID takes its place.
        new GPCDeviceStorage(RuntimeEnvironment.getApplication()).setUDID("1111-1111");
        assertTrue(new GPCDeviceIdCreator().create(false, false).matches(UUID_FORM));
    }

    @Test
    public void guestIdStartsAsTheDeviceIdAndResetGivesANewUuid() {
        AdvertisingIdClient.setAdvertisingId("ad-guest-000001");
        GPCGuestIdCreator creator = new GPCGuestIdCreator();
        // The guest id starts out equal to the device id, which here is the advertising id.
        assertEquals("ad-guest-000001", creator.create(false, false));
        String reset = creator.reset();
        assertTrue(reset.matches(UUID_FORM));
        // The UUID from reset is stored, so a new guest creator returns it.
        assertEquals(reset, new GPCGuestIdCreator().create(false, false));
    }
}
