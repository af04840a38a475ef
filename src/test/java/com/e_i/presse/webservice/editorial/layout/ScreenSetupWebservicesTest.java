/*
 * Loads the data the screens are built from, each through call on its own webservice: front page
 * layouts, keyword block layouts, global configuration, templates and the ad configuration. The
 * layout test checks order and block models as returned by BackendStandIn. The configuration test
 * checks single fields or fragments of text in the parsed results. The last test stops
 * BackendStandIn first, so the front page request ends as a network error instead of data.
 */
package com.e_i.presse.webservice.editorial.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.e_i.presse.businessmodel.GlobalConfiguration;
import com.e_i.presse.businessmodel.editorial.html.TemplateList;
import com.e_i.presse.businessmodel.editorial.layout.BlockModel;
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.webservice.BackendStandInTestBase;
import com.e_i.presse.webservice.editorial.template.TemplateWebservice;
import com.e_i.presse.webservice.globalconfiguration.GlobalConfigurationWebservice;
import com.e_i.presse.webservice.headerbidding.AdConfigurationWebservice;

import org.junit.Test;

import java.util.List;

import stubs.backend.BackendStandIn;

/** What the home screen loads first: front pages, keyword blocks, templates and configurations. */
public class ScreenSetupWebservicesTest extends BackendStandInTestBase {

    @Test
    public void frontPagesAndKeywordBlocksGiveTheLayoutOfTheScreens() {
        List<? extends FrontPageLayout> pages = call(new FrontPageLayoutsWebservice()).getData();
        assertEquals(2, pages.size());
        // The first of the two front pages is the one flagged as default, and it must carry at
        // least one block.
        assertTrue(pages.get(0).isDefaultFrontPage());
        assertFalse(pages.get(0).getBlocks().isEmpty());

        // The two keyword URLs are joined by ";" in one argument. The blocks come back in that
        // order: "/sport" first, then "/format/photos" as a gallery block.
        List<? extends KeywordBlockLayout> blocks = call(new KeywordBlockLayoutWebservice("/sport;/format/photos")).getData();
        assertEquals("/sport", blocks.get(0).getRelativeUrl());
        assertEquals(BlockModel.GALLERY, blocks.get(1).getBlockModel());
    }

    @Test
    public void configurationsAndTemplatesAreParsed() {
        GlobalConfiguration configuration = call(new GlobalConfigurationWebservice()).getData();
        assertTrue(configuration.getWebViewGamAdsSwitchOn());
        assertNotNull(configuration.getElectionConfiguration());

        TemplateList templates = call(new TemplateWebservice()).getData();
        // The global template is kept as text, and only the "{{body}}" placeholder inside it is
        // checked.
        assertTrue(templates.getGlobalTemplate().contains("{{body}}"));

        // The ad configuration is returned as a string, and only the presence of "networkCode" in
        // it is checked.
        assertTrue(call(new AdConfigurationWebservice()).getData().contains("networkCode"));
    }

    @Test
    public void aStoppedServerIsANetworkError() {
        // Once BackendStandIn is stopped, the request gets no response, and the returned
        // ResourceBase reports a network error rather than a service error.
        BackendStandIn.stop();

        ResourceBase<? extends List<? extends FrontPageLayout>> result = call(new FrontPageLayoutsWebservice());

        assertTrue(result.isNetworkError());
    }
}
