/*
 * Checks that getValue maps a kick code to its reason text whichever constant it is called on, and
 * gives the not-kicked text for an unknown or null code.
 */
package com.melsanor.live.entity

import org.junit.Assert.assertEquals
import org.junit.Test

class KickReasonEnumTest {

    @Test
    fun kickCodeGivesItsReasonElseNotKicked() {
        assertEquals("超时被踢", KickReasonEnum.NONE_KICK.getValue(KickNotifyEntity(4, null).code))
        assertEquals("下课被踢", KickReasonEnum.ADMIN_KICK.getValue(5))
        assertEquals("未踢", KickReasonEnum.ADMIN_KICK.getValue(9))
        assertEquals("未踢", KickReasonEnum.ADMIN_KICK.getValue(null))
    }
}
