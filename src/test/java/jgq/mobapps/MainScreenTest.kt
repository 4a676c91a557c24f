/*
 * Starts MainActivity the way a successful login does, with an odoo_url extra. The tests check the
 * loaded address, cookies, the two JavaScript bridges, the back key and link handling. chooseFile
 * plays the page asking for files. It returns the chooser dialog with a list that records every
 * value the page is answered with, so each chooser test can pick an option and check what came
 * back.
 */
package jgq.mobapps

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.TextView
import app.bridge.FileChooserClient
import app.bridge.PrintBridge
import app.bridge.ScanBridge
import app.dialog.AlertDialog
import bridge.WebClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The main screen as a successful login starts it: the Odoo WebView, its buttons, bridges and file chooser. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    /**
     * Passing null leaves the extra off entirely, the case where nothing is loaded and the scan
     * and camera buttons are hidden.
     */
    private fun main(url: String? = "http://127.0.0.1:8069/"): MainActivity {
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity::class.java)
        if (url != null) intent.putExtra("odoo_url", url)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    @Test
    fun loadsOdooWithBridgesAndGoesBackInTheWebView() {
        val activity = main()
        val web = shadowOf(activity.webView)
        assertEquals("http://127.0.0.1:8069/web", web.lastLoadedUrl)
        assertTrue(CookieManager.getInstance().acceptCookie())
        assertTrue(web.getJavascriptInterface("BarcodeScan") is ScanBridge)
        assertTrue(web.getJavascriptInterface("HprtPrint") is PrintBridge)
        assertEquals(View.VISIBLE, activity.barcodeScanButton.visibility)
        assertEquals(View.VISIBLE, activity.cameraButton.visibility)

        web.setCanGoBack(true)
        // With a page to go back to, the back key is consumed (true is returned) and goBack is
        // called exactly once.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertEquals(1, web.goBackInvocations)

        val bare = main(null)
        assertNull(shadowOf(bare.webView).lastLoadedUrl)
        assertEquals(View.GONE, bare.barcodeScanButton.visibility)
        assertEquals(View.GONE, bare.cameraButton.visibility)
    }

    @Test
    fun settingsButtonOpensSettingsAndOdooLinksStayInTheWebView() {
        val activity = main()
        activity.findViewById<View>(R.id.btn_settings)!!.performClick()
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val client = shadowOf(activity.webView).webViewClient
        assertTrue(client is WebClient)
        // A link on the same host is not overridden, so the WebView loads it itself.
        assertTrue(!client.shouldOverrideUrlLoading(activity.webView, "http://127.0.0.1:8069/web#action=12"))
    }

    /** The page's file input: opens the chooser dialog and returns it with the values the page received. */
    private fun chooseFile(activity: MainActivity): Pair<AlertDialog, MutableList<Array<Uri>?>> {
        val received = mutableListOf<Array<Uri>?>()
        // Multiple-image mode with a plain GET_CONTENT intent, as a page's file input would ask.
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN_MULTIPLE
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        }
        val chrome = shadowOf(activity.webView).webChromeClient as FileChooserClient
        // Returning true means the client has taken the callback. Each answer is appended to
        // received, so a single entry shows it was answered exactly once.
        assertTrue(chrome.onShowFileChooser(activity.webView, ValueCallback<Array<Uri>?> { received.add(it) }, params))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("选择", dialog.findViewById<TextView>(android.R.id.title)!!.text)
        val list = dialog.alertController.mListView
        // Item 0 is the file picker and item 1 the camera, the order in which the tests click
        // them.
        assertEquals(listOf("文件", "拍照"), (0 until list.adapter.count).map { list.adapter.getItem(it).toString() })
        return dialog to received
    }

    @Test
    fun fileChooserPicksFilesForThePage() {
        val activity = main()
        val (dialog, received) = chooseFile(activity)
        dialog.alertController.mListView.performItemClick(null, 0, 0)
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        val picked = Intent().setData(Uri.parse("content://media/external/images/media/7"))
        // The picked content URI arrives in the result's data and is passed to the page as a
        // one-element array.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, picked)
        assertEquals(listOf("content://media/external/images/media/7"), received.single()!!.map { it.toString() })
        assertTrue(!dialog.isShowing)
    }

    @Test
    fun fileChooserTakesAPhotoForThePage() {
        val activity = main()
        // Registers an activity that answers IMAGE_CAPTURE, so the photo option has a camera to
        // start.
        shadowOf(activity.packageManager).apply {
            val camera = ComponentName("com.example.camera", "com.example.camera.Capture")
            addActivityIfNotPresent(camera)
            addIntentFilterForActivity(camera, IntentFilter("android.media.action.IMAGE_CAPTURE").apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
        val (dialog, received) = chooseFile(activity)
        dialog.alertController.mListView.performItemClick(null, 1, 1)
        val capture = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.action)
        val output = capture.getParcelableExtra("output", Uri::class.java)!!
        // The capture intent carries an output URI from the app's file provider under camera/. The
        // file is named UPLOAD_ plus eight digits, an underscore, six digits and .jpg.
        assertTrue(output.toString(), Regex("content://jgq\\.mobapps\\.fileprovider/camera/UPLOAD_\\d{8}_\\d{6}\\.jpg").matches(output.toString()))
        // The result carries no data; the page still gets the output URI the camera was told to
        // write to.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null)
        assertEquals(listOf(output), received.single()!!.toList())
    }

    @Test
    fun cancellingTheChooserAnswersThePageWithNull() {
        val activity = main()
        val (dialog, received) = chooseFile(activity)
        dialog.cancel()
        // Idling runs the cancel handling, which answers the page with null once and clears
        // fileChooserCallback.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<Array<Uri>?>(null), received)
        assertNull(activity.fileChooserCallback)
    }
}
