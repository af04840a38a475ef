/*
 * Checks that DatedEdition equality matches issues by edition code and day, not by version. A
 * downloaded product of an older version is therefore found among the kiosk issues and has the
 * same hash.
 */
package com.e_i.presse.businessmodel.newspaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatedEditionTest {

    private static DatedEdition issue(String code, long day, long version) {
        return new DatedEdition(new Edition(code, "Édition " + code), new Date(day), new Date(version), null, null, null, null);
    }

    @Test
    public void aDownloadedIssueIsFoundAgainAmongTheKioskIssues() {
        DatedEdition monday = issue("NCY", 1_700_000_000_000L, 1_700_000_100_000L);
        // the downloaded copy is of an older version of the same issue
        List<DatedEdition> downloaded = Arrays.asList(
                new DownloadedPdfProduct(issue("MTZ", 1_700_000_000_000L, 1L), null, "/files/mtz.pdf", 10L),
                new DownloadedMilibrisProduct(issue("NCY", 1_700_000_000_000L, 1L), "/files/ncy.png", "/files/ncy.zip", 20L));

        // indexOf relies on equals: the MTZ copy differs by code and the NCY copy only by version,
        // so the match is at index 1.
        assertEquals(1, downloaded.indexOf(monday));
        assertEquals(monday.hashCode(), downloaded.get(1).hashCode());
        // 1_700_086_400_000 is exactly one day (86,400,000 ms) after the issue's day, with the
        // same version.
        assertNotEquals(monday, issue("NCY", 1_700_086_400_000L, 1_700_000_100_000L));
    }
}
