/*
 * Pins how TeamInfo reads a team role value bit by bit. Any one of the low four bits grants
 * managing, and each single-bit check ignores the other bits. Bit 16 on its own counts only as
 * membership. The join setting is two independent bits.
 */
package com.zendezo.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The team role bits (1 creator, 2 captain, 4 leader, 8 coach) the team screens branch on. */
public class TeamInfoRoleTest {

    @Test
    public void anyManagerBitMayEditButAPlainMemberMayNot() {
        // 6 is captain plus leader, and 8 | 16 is a coach with the extra bit 16; both pass because
        // one manager bit is enough.
        for (int role : new int[] {1, 2, 4, 8, 6, 8 | 16}) {
            assertTrue("role " + role, TeamInfo.hasAnyFlag(role));
        }
        // 16 lies outside the four manager bits, so a role holding only that bit may not edit, and
        // neither may 0.
        assertFalse(TeamInfo.hasAnyFlag(16));
        assertFalse(TeamInfo.hasAnyFlag(0));
    }

    @Test
    public void onlyTheCreatorBitMarksTheCreator() {
        assertTrue(TeamInfo.hasBit1(1));
        assertTrue(TeamInfo.hasBit1(1 | 2));
        // A captain or coach manages the team without being its creator.
        assertTrue(TeamInfo.hasAnyFlag(2) && !TeamInfo.hasBit1(2));
        // Every other bit is set, yet without bit 1 the role is not the creator.
        assertFalse(TeamInfo.hasBit1(8 | 4 | 2 | 16));
    }

    @Test
    public void eachOtherRoleBitIsReadOnItsOwn() {
        assertTrue(TeamInfo.hasBit2(2 | 1));
        assertTrue(TeamInfo.hasBit4(4 | 8));
        assertTrue(TeamInfo.hasBit8(8 | 16));
        // Each value carries every role bit except the one asked for, so these checks fail only if
        // a check looks at its own bit alone.
        assertFalse(TeamInfo.hasBit2(1 | 4 | 8));
        assertFalse(TeamInfo.hasBit4(1 | 2 | 8));
        assertFalse(TeamInfo.hasBit8(1 | 2 | 4));
    }

    @Test
    public void anyPositiveRoleIsAMember() {
        // Membership is any value above zero, so the non-manager bit 16 is enough; 0 and negative
        // values mean not a member.
        assertTrue(TeamInfo.isPositive(16));
        assertTrue(TeamInfo.isPositive(1));
        assertFalse(TeamInfo.isPositive(0));
        assertFalse(TeamInfo.isPositive(-1));
    }

    @Test
    public void joinSettingsOfferCodeAndMessageSeparately() {
        // The values 1, 2, 3 and 0 cover one setting, the other setting, both, and neither.
        assertTrue(TeamInfo.isBit1Set(1) && !TeamInfo.isBit2Set(1));
        assertTrue(!TeamInfo.isBit1Set(2) && TeamInfo.isBit2Set(2));
        assertTrue(TeamInfo.isBit1Set(3) && TeamInfo.isBit2Set(3));
        assertFalse(TeamInfo.isBit1Set(0) || TeamInfo.isBit2Set(0));
    }
}
