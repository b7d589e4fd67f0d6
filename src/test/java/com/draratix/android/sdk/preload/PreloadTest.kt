/*
 * The preload fragments as the DraraTix SDK calls them: preloaded MRAID views and their page hold
 * timer, the VAST cache update script, and the asset cache jobs.
 */
package com.draratix.android.sdk.preload

import com.draratix.android.sdk.analytics.ClientErrorController
import com.draratix.android.sdk.api.data.AdUnitData
import com.draratix.android.sdk.core.js.JsEngine
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PreloadTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Placement name to view; the manager removes entries from this same map when a timer expires.
     */
    private val views = mutableMapOf<String, MraidPreloadedWebView>()
    private val dir = File(context.cacheDir, "assets").apply { mkdirs() }
    /**
     * Unconfined runs cache jobs on the calling thread until their first suspension.
     */
    private val controller = CacheController(DiskAssetStore(dir), ClientErrorController(),
        CoroutineScope(Dispatchers.Unconfined))

    /**
     * Views and manager share the runBlocking scope, so timer jobs are its children; the page hold
     * timeout is 50 ms.
     */
    private fun CoroutineScope.preload(name: String): MraidPreloadedWebView {
        val manager = PreloadedMraidManager(context, views, ClientErrorController(), this)
        return MraidPreloadedWebViewFactory().createPreloadedWebView(context, name, 50, manager, this)
            .also { views[name] = it }
    }

    /**
     * The WebView shadow records whether destroy was called.
     */
    private fun destroyed(view: MraidPreloadedWebView) = shadowOf(view.webView).wasDestroyCalled()

    @Test
    fun pageHoldTimeoutRemovesPlacementAndDestroysItsView() = runBlocking {
        val view = preload("p1")
        val other = preload("p2")
        assertNotSame(view.webView, other.webView)
        val start = System.currentTimeMillis()
        view.startPageHoldTimer(50)
        // expirationTime is start time plus 50, and the range allows for time passing between the
        // call and the check.
        assertTrue(view.expirationTime in start + 50..System.currentTimeMillis() + 50)
        // Marking the page ready does not stop the timer; the view is still removed when it
        // expires.
        PageReadyCallback(view)()
        assertTrue(view.pageReady)
        view.job!!.join()
        assertTrue(System.currentTimeMillis() >= view.expirationTime)
        assertEquals(setOf("p2"), views.keys)
        assertTrue(destroyed(view))
        assertFalse(destroyed(other))
    }

    @Test
    fun restartedTimerCancelsTheEarlierOne() = runBlocking {
        val view = preload("p1")
        view.startPageHoldTimer(50)
        val first = view.job!!
        // Restarting cancels the 50 ms job, so joining it returns with p1 still held; only the 200
        // ms job removes it.
        view.startPageHoldTimer(200)
        val second = view.job!!
        first.join()
        assertSame(view, views["p1"])
        second.join()
        assertTrue(System.currentTimeMillis() >= view.expirationTime)
        assertTrue(views.isEmpty())
    }

    @Test
    fun removingUnknownPlacementChangesNothing() = runBlocking {
        val view = preload("p1")
        // An unknown name leaves the map and the existing view untouched.
        PreloadedMraidManager(context, views, ClientErrorController(), this).onRemoveRequested("p9", true)
        assertSame(view, views["p1"])
        assertFalse(destroyed(view))
    }

    @Test
    fun vastCacheUpdaterHandsEngineTheScript() = runBlocking {
        createVastCacheUpdater(JsEngine()).updateVastCacheState("ad42")
        // The engine logs the script it gets; the ad id is quoted inside the call.
        assertEquals("HYPRRequestParameterManager.updateVastCacheState(\"ad42\");",
            ShadowLog.getLogsForTag("DraraTixJsEngine").last().msg)
    }

    @Test
    fun removeAssetJobDeletesAssetOrReportsJournalError() = runBlocking {
        File(dir, "a1").writeText("video")
        // The first run deletes the file and reports no client error.
        RemoveAssetFromDiskJob("a1", controller)()
        assertFalse(File(dir, "a1").exists())
        assertTrue(ShadowLog.getLogsForTag("DraraTixClientErrors").isEmpty())
        // The file is gone now, so the delete fails and one journal error with code 4 is logged.
        RemoveAssetFromDiskJob("a1", controller)()
        assertEquals("HYPRErrorTypeCacheJournal (4): There was an error removing the asset with assetKey: a1",
            ShadowLog.getLogsForTag("DraraTixClientErrors").single().msg)
    }

    @Test
    fun videoDownloadCachesUncachedUnit() = runBlocking {
        // The asset file exists, so the download job marks the uncached unit as cached.
        File(dir, "v1").writeText("video")
        val unit = AdUnitData("v1", false)
        StartVideoDownloadJob(unit, controller)()
        assertTrue(unit.isCached)
    }

    @Test
    fun videoDownloadSkipsCachedUnitAndKeepsFailedOneUncached() = runBlocking {
        // An already cached unit is not downloaded again, so no failure is logged.
        StartVideoDownloadJob(AdUnitData("gone", true), controller)()
        assertTrue(ShadowLog.getLogsForTag("DraraTix").none { it.msg.contains("failed") })
        val unit = AdUnitData("gone", false)
        // No file is stored under "gone", so loading fails, the failure is logged and the unit
        // stays uncached.
        StartVideoDownloadJob(unit, controller)()
        assertFalse(unit.isCached)
        assertTrue(ShadowLog.getLogsForTag("DraraTix").last().msg.startsWith("Loading asset gone failed"))
    }
}
