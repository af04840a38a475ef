/*
 * Maps content-type filters to the type string sent to the service: GALLERY and VIDEO give their
 * lower-case names, while ALL and null both give an empty string.
 */
package com.e_i.presse.utils;

import static org.junit.Assert.assertEquals;

import com.e_i.presse.businessmodel.menu.ContentTypeFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuParserUtilsTest {

    @Test
    public void contentTypeFilterGivesTheTypeSentToTheServiceAndNothingForAllTypes() {
        assertEquals("gallery", MenuParserUtils.getStringForContentTypeFilter(ContentTypeFilter.GALLERY));
        assertEquals("video", MenuParserUtils.getStringForContentTypeFilter(ContentTypeFilter.VIDEO));
        assertEquals("", MenuParserUtils.getStringForContentTypeFilter(ContentTypeFilter.ALL));
        assertEquals("", MenuParserUtils.getStringForContentTypeFilter(null));
    }
}
