/*
 * Checks that DetailDataHelper.getClientsType returns the SIHC_SOESS_CLIENTSTYPE system property
 * when it is set, and "2" once the finally block has cleared it.
 */
package kd.sihc.soess.business.detaildata;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DetailDataHelperTest {
    @Test
    void clientsTypeIsTheSetParameterOrTwoWhenUnset() {
        try {
            System.setProperty("SIHC_SOESS_CLIENTSTYPE", "1");
            assertEquals("1", DetailDataHelper.getClientsType());
        } finally {
            System.clearProperty("SIHC_SOESS_CLIENTSTYPE");
        }
        assertEquals("2", DetailDataHelper.getClientsType());
    }
}
