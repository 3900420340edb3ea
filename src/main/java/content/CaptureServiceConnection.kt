/*
 * Turns a screenshot from the capture service into on-screen text boxes through a web OCR engine.
 * onServiceConnected registers the screenshot callback, and onBitmap caches the full picture,
 * shrinks and Base64-encodes it, then sends it to Baidu (token first) or XF (signed POST). The
 * answer reaches OcrCallback, which parses it with baiduNodes or xfNodes; scaled maps each box
 * back to screen size. The mode given at construction picks both the request and the parser, so
 * they always match.
 */
package content

import android.content.ComponentName
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.IBinder
import android.util.Base64
import androidx.lifecycle.settings
import app.appmanager.HttpRequests
import app.appmanager.UiUtils
import app.camera.CaptureListener
import app.screen.ActivityContext
import app.screen.ApiHost
import app.screen.TokenRequestCallback
import cache.ScreenshotCache
import com.evrorio.searchEVO.R
import com.evrorio.searchEVO.ScreenContent.screenshot.CaptureScreenService
import com.evrorio.searchEVO.screenContent.ScreenContentActivity
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.IOException
import kotlin.math.max
import com.evrorio.searchEVO.ScreenContent.ScreenContentActivity as CaptureHost

/**
 * Connection of ScreenContentActivity (screenContent) to the capture service. The screenshot the
 * service takes is kept (ScreenshotCache) and read by the OCR engine of mode (Baidu or XF, with
 * the keys of the settings), and the text it finds is shown as boxes. The picture is sent at 0.7
 * of the screen size, so the boxes that come back are scaled up by 1/0.7.
 */
class CaptureServiceConnection(
    private val activity: ScreenContentActivity,
    private val mode: Int,
) : ServiceConnection, ScreenContentActivity.BitmapCallback {

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // The cast assumes the binder is CaptureScreenService's LocalBinder; any other binder
        // throws ClassCastException here.
        val capture = (service as CaptureScreenService.LocalBinder).service
        // Assigning the callback replaces any earlier one, so each later screenshot reaches
        // onBitmap on this connection.
        capture.screenshotCallback = CaptureHost.ScreenshotCallback { onBitmap(it) }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
    }

    override fun onBitmap(bitmap: Bitmap?) {
        // Only BAIDU (3) and XF (4) go on. runOnUiThread keeps finish on the main thread whichever
        // thread delivered the bitmap.
        if (bitmap == null || (mode != ScreenContentMode.BAIDU && mode != ScreenContentMode.XF)) {
            // Nothing to read, or a way without an OCR engine.
            activity.runOnUiThread { activity.finish() }
            return
        }
        // The full-size bitmap is cached; only the copy sent to the engine is shrunk.
        ScreenshotCache.cached = bitmap
        val prefs = settings
        // For example, 1080x2340 becomes 756x1638. max(1, …) keeps a 1-pixel side from truncating
        // to 0, which createScaledBitmap rejects.
        val scaled = Bitmap.createScaledBitmap(
            bitmap, max(1, (bitmap.width * SCALE).toInt()), max(1, (bitmap.height * SCALE).toInt()), true
        )
        val out = ByteArrayOutputStream()
        scaled.compress(Bitmap.CompressFormat.JPEG, 90, out)
        // NO_WRAP keeps line breaks out of the encoded image, which goes into a form field.
        val image = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
        if (mode == ScreenContentMode.BAIDU) {
            // %arg1 and %arg2 are replaced by the stored key and secret; a missing setting becomes
            // an empty string.
            val tokenUrl = ApiHost.rebase(
                prefs, "api_host_baidu",
                "https://aip.baidubce.com/oauth/2.0/token?grant_type=client_credentials&client_id=%arg1&client_secret=%arg2"
            )
                .replace("%arg1", prefs.getString("ocr_api_baidu_apiKey", "") ?: "")
                .replace("%arg2", prefs.getString("ocr_api_baidu_secretKye", "") ?: "")
            // With no setting stored, the accurate endpoint is used.
            val ocrUrl = ApiHost.rebase(
                prefs, "api_host_baidu",
                if (prefs.getBoolean("ocr_api_baidu_isAccurate", true))
                    "https://aip.baidubce.com/rest/2.0/ocr/v1/accurate?access_token=%arg1"
                else "https://aip.baidubce.com/rest/2.0/ocr/v1/general?access_token=%arg1"
            )
            // The token request goes first. TokenRequestCallback is given the OCR URL, the image
            // and an OcrCallback for the final answer.
            HttpRequests.get(tokenUrl, TokenRequestCallback(ActivityContext(activity, prefs), ocrUrl, image, OcrCallback()))
        } else {
            // XF signs each request: X-CheckSum = md5(appKey + X-CurTime + X-Param).
            val curTime = (System.currentTimeMillis() / 1000L).toString()
            // The same encoded string goes into X-Param and into the checksum, so both must be
            // built from this one value.
            val param = Base64.encodeToString(
                "{\"language\":\"cn|en\",\"location\":\"true\"}".toByteArray(), Base64.NO_WRAP
            )
            val request = Request.Builder()
                .url(ApiHost.rebase(prefs, "api_host_xf", "https://webapi.xfyun.cn/v1/service/v1/ocr/general"))
                .header("X-Appid", prefs.getString("ocr_api_xf_appId", "") ?: "")
                .header("X-CurTime", curTime)
                .header("X-Param", param)
                .header("X-CheckSum", CaptureListener.md5((prefs.getString("ocr_api_xf_appKey", "") ?: "") + curTime + param))
                .post(FormBody.Builder().add("image", image).build())
                .build()
            // enqueue runs asynchronously and calls back on an OkHttp thread, which is why
            // OcrCallback posts its UI work.
            OkHttpClient().newCall(request).enqueue(OcrCallback())
        }
    }

    /** Turns the engine's answer into nodes and shows them; a failed request closes the screen. */
    inner class OcrCallback : Callback {
        override fun onFailure(call: Call, e: IOException) {
            activity.runOnUiThread { activity.finish() }
        }

        override fun onResponse(call: Call, response: Response) {
            val nodes = try {
                // A null body becomes "", which JSONObject rejects with JSONException. Missing
                // keys in the parsers also throw it, so every malformed answer ends as null here.
                val json = JSONObject(response.body?.string() ?: "")
                if (mode == ScreenContentMode.BAIDU) baiduNodes(json) else xfNodes(json)
            } catch (e: JSONException) {
                null
            }
            activity.runOnUiThread {
                // The screen is already closing, so no toast and no boxes are shown.
                if (activity.finishing) return@runOnUiThread
                if (nodes == null) {
                    UiUtils.showToast(activity.applicationContext, R.string.net_api_error)
                    activity.finish()
                    return@runOnUiThread
                }
                activity.presenter?.setNodes(nodes)
                activity.unbindCapture()
                // For an empty list, setNodes has already shown its no-content toast before the
                // screen closes.
                if (nodes.isEmpty()) activity.finish()
            }
        }
    }

    /** One node per line of words_result. */
    private fun baiduNodes(json: JSONObject): ArrayList<ScreenContentNode> {
        val nodes = ArrayList<ScreenContentNode>()
        // An error answer without words_result throws here and is caught in onResponse.
        val lines = json.getJSONArray("words_result")
        for (i in 0 until lines.length()) {
            val line = lines.getJSONObject(i)
            val location = line.getJSONObject("location")
            val left = location.getInt("left")
            // Example: left 100, top 50, width 200, height 30 gives 100,50,300,80, which scaled
            // turns into 142,71,428,114.
            val top = location.getInt("top")
            nodes.add(
                ScreenContentNode(
                    scaled(left, top, left + location.getInt("width"), top + location.getInt("height")),
                    line.getString("words")
                )
            )
        }
        return nodes
    }

    /** One node per line of the text blocks, spanning its words. */
    private fun xfNodes(json: JSONObject): ArrayList<ScreenContentNode> {
        val nodes = ArrayList<ScreenContentNode>()
        val blocks = json.getJSONObject("data").getJSONArray("block")
        for (i in 0 until blocks.length()) {
            val block = blocks.getJSONObject(i)
            // Blocks of any other type are skipped.
            if (block.getString("type") != "text") continue
            val lines = block.getJSONArray("line")
            for (j in 0 until lines.length()) {
                val words = lines.getJSONObject(j).getJSONArray("word")
                // A line with no words would leave an empty box, so it adds no node.
                if (words.length() == 0) continue
                val text = StringBuilder()
                // The box starts empty, so the first union sets it to the first word's box. Each
                // later word widens it; a word whose box has no area leaves it unchanged.
                val box = Rect()
                for (k in 0 until words.length()) {
                    val word = words.getJSONObject(k)
                    text.append(word.getString("content"))
                    val location = word.getJSONObject("location")
                    val topLeft = location.getJSONObject("top_left")
                    val rightBottom = location.getJSONObject("right_bottom")
                    box.union(topLeft.getInt("x"), topLeft.getInt("y"), rightBottom.getInt("x"), rightBottom.getInt("y"))
                }
                nodes.add(ScreenContentNode(scaled(box.left, box.top, box.right, box.bottom), text.toString()))
            }
        }
        return nodes
    }

    /**
     * toInt truncates, so each edge rounds toward zero after dividing by SCALE.
     */
    private fun scaled(left: Int, top: Int, right: Int, bottom: Int) = Rect(
        (left / SCALE).toInt(), (top / SCALE).toInt(), (right / SCALE).toInt(), (bottom / SCALE).toInt()
    )

    companion object {
        // Shrinking and scaling back both read this value, so changing it keeps the boxes aligned.
        const val SCALE = 0.7F
    }
}
