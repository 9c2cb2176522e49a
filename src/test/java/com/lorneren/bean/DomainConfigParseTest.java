/*
 * Parses flat (DomainConfigV1) and grouped (DomainConfigV2) domain configs, checks lookups by id
 * or by group and id, and parses each config's toJsonString output again to show the saved copy
 * keeps the same contents.
 */
package com.lorneren.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** The super SDK's domain configs: the flat and grouped layouts, and the copy that is saved and read at the next start. */
public class DomainConfigParseTest {

    @Test
    public void flatLayoutKeepsHostOrderDropsBlanksAndSurvivesItsSavedCopy() {
        // "login" has a blank URL between two others, "pay" appears twice, and "api" has no url
        // list.
        DomainConfigV1 config = DomainConfigV1.parseJson("{\"cdn\":\"https://cdn.example/c.json\",\"domain\":["
                + "{\"id\":\"login\",\"url\":[\"https://a/login\",\"\",\"https://b/login\"]},"
                + "{\"id\":\"pay\",\"url\":[\"https://old/pay\"]},{\"id\":\"pay\",\"url\":[\"https://new/pay\"]},"
                + "{\"id\":\"api\"}]}");
        // A flat config reports version 1 even though its JSON has no version field.
        assertEquals(1, config.getVersion());
        // The blank URL is dropped and the order kept; the later "pay" entry replaces the earlier;
        // "api" gets an empty list; an unknown id gives null, as does unparseable text.
        assertEquals(Arrays.asList("https://a/login", "https://b/login"), config.getDomain("login").getUrls());
        assertEquals(Collections.singletonList("https://new/pay"), config.getDomain("pay").getUrls());
        assertEquals(Collections.emptyList(), config.getDomain("api").getUrls());
        assertNull(config.getDomain("init"));
        assertNull(DomainConfigV1.parseJson("not json"));

        // Parsing toJsonString output restores the cdn and the login URLs in order.
        DomainConfigV1 saved = DomainConfigV1.parseJson(config.toJsonString());
        assertEquals("https://cdn.example/c.json", saved.getCdn());
        assertEquals(config.getDomain("login").getUrls(), saved.getDomain("login").getUrls());
    }

    @Test
    public void groupedLayoutLooksUpByGroupAndIdAndSurvivesItsSavedCopy() {
        // The "broken" group is an object, not an array.
        DomainConfigV2 config = DomainConfigV2.parseJson("{\"version\":3,\"domains\":{"
                + "\"eu\":[{\"id\":\"login\",\"url\":[\"https://eu/login\"]}],"
                + "\"global\":[{\"id\":\"login\",\"url\":[\"https://g1/login\",\"https://g2/login\"]},{\"id\":\"log\",\"url\":[\"https://g/log\"]}],"
                + "\"broken\":{\"id\":\"login\"}}}");
        assertEquals(3, config.getVersion());
        // Lookup needs the group and the id: "eu" has no "log", and the "broken" group, like an
        // empty group name, gives null.
        assertEquals(Collections.singletonList("https://eu/login"), config.getDomain("eu", "login").getUrls());
        assertEquals(Arrays.asList("https://g1/login", "https://g2/login"), config.getDomain("global", "login").getUrls());
        assertNull(config.getDomain("eu", "log"));
        assertNull(config.getDomain("broken", "login"));
        assertNull(config.getDomain("", "login"));
        // A grouped config with no version field reports 0.
        assertEquals(0, DomainConfigV2.parseJson("{\"domains\":{}}").getVersion());

        // Parsing the saved copy keeps the version and every group's URLs.
        DomainConfigV2 saved = DomainConfigV2.parseJson(config.toJsonString());
        assertEquals(3, saved.getVersion());
        assertEquals(Collections.singletonList("https://g/log"), saved.getDomain("global", "log").getUrls());
        assertEquals(Collections.singletonList("https://eu/login"), saved.getDomain("eu", "login").getUrls());
    }
}
