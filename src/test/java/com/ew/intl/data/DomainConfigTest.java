/*
 * Tests DomainConfigManager on EwApiHost's setup: the asset's host for each service, when
 * tryRefreshConfig downloads and saves a config, and when recordResult drops the saved copy. The
 * refresh helper waits for the refresh callback and returns the thread it ran on. The tests use
 * that thread to tell a download apart from an answer that the config is already current.
 */
package com.ew.intl.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ew.intl.api.EwApiHost;
import com.ew.intl.logic.DomainConfigManager;
import com.ew.intl.util.SharedPrefsUtil;
import com.ew.intl.util.net.HttpClient;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The domain config the SDK's requests find their hosts in: the encrypted asset, replaced by the
 * newer one downloaded at init, kept for the next launch and dropped after repeated failures.
 */
public class DomainConfigTest extends EwApiHost {
    private static final String SAVED = "DomainConfig_V2";
    private static final String[] SERVICES = {"init", "login", "pay", "plat", "cs"};

    @Test
    public void bundledAssetIsDecryptedAndANewerDownloadReplacesIt() throws Exception {
        DomainConfigManager manager = DomainConfigManager.getInstance();
        for (String service : SERVICES) {
            // Before any download, each service's only URL is the placeholder followed by the
            // service name.
            assertEquals(Collections.singletonList(HttpClient.SERVER_PLACEHOLDER + "/" + service),
                    manager.getDomain(service).getUrls());
        }

        String server = System.getProperty(HttpClient.SERVER_PROPERTY);
        // Pointing the server property at a closed port makes the download fail; finally restores
        // it so the later steps reach the server.
        System.setProperty(HttpClient.SERVER_PROPERTY, deadHost());
        try {
            refresh(manager);
        } finally {
            System.setProperty(HttpClient.SERVER_PROPERTY, server);
        }
        assertNull(SharedPrefsUtil.getString(SAVED));

        // Now the download succeeds, answering on a pool thread, and is saved; a second refresh
        // finds it current and answers on the caller's thread.
        assertNotSame(Thread.currentThread(), refresh(manager));
        JSONObject saved = new JSONObject(SharedPrefsUtil.getString(SAVED));
        assertEquals(1, saved.getInt("version"));
        assertEquals(SERVICES.length, saved.getJSONArray("domain").length());
        assertSame(Thread.currentThread(), refresh(manager));

        // After a relaunch the manager reads the saved copy, treats it as current and still gives
        // the placeholder login URL.
        relaunchDomainConfig();
        assertSame(Thread.currentThread(), refresh(DomainConfigManager.getInstance()));
        assertEquals(Collections.singletonList(HttpClient.SERVER_PLACEHOLDER + "/login"),
                DomainConfigManager.getInstance().getDomain("login").getUrls());
    }

    @Test
    public void fiveFailuresInARowDropTheSavedConfig() throws Exception {
        refresh(DomainConfigManager.getInstance());
        DomainConfigManager manager = DomainConfigManager.getInstance();
        // Four failures, then a success that resets the run, then four more leave the config
        // saved; only the fifth failure in a row deletes it.
        for (int i = 0; i < 4; i++) {
            manager.recordResult(false);
        }
        manager.recordResult(true);
        for (int i = 0; i < 4; i++) {
            manager.recordResult(false);
        }
        assertNotNull(SharedPrefsUtil.getString(SAVED));
        manager.recordResult(false);
        assertNull(SharedPrefsUtil.getString(SAVED));
    }

    /**
     * Runs the refresh SdkCore runs before init; returns the thread its callback ran on: the
     * caller's when the config is up to date, the pool's when it was downloaded.
     */
    private static Thread refresh(DomainConfigManager manager) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Thread[] thread = new Thread[1];
        // The one-element array lets the lambda hand back the thread, and the latch makes that
        // write visible once await returns.
        manager.tryRefreshConfig(unused -> {
            thread[0] = Thread.currentThread();
            done.countDown();
        });
        assertTrue(done.await(15, TimeUnit.SECONDS));
        return thread[0];
    }
}
