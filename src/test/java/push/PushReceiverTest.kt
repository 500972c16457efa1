package push

import android.widget.TextView
import com.google.gson.Gson
import com.mob.pushsdk.MobPush
import com.mob.pushsdk.MobPushNotifyMessage
import com.velvalix.edu.MainActivity
import com.velvalix.edu.R
import com.zenvetia.jixiang.web.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.waitUntil
import testing.TestBackend

@RunWith(RobolectricTestRunner::class)
class PushReceiverTest {

    @Test
    fun notificationTapOpensLessonPageAndReachesListeners() {
        val url = TestBackend.start().baseUrl() + "h5/lesson?id=7"
        TestBackend.signIn("13800050005")
        MobPush.stopPush() // as a logout leaves it; the main screen restarts push
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val clicked = mutableListOf<PushMessage>()
        PushInitializer(main).registerListener(object : PushMessageListener {
            override fun onNotificationClick(message: PushMessage) { clicked += message }
            override fun onNotificationReceive(message: PushMessage) {}
        })

        val lesson = mapOf("clientType" to "1", "payload" to "p", "studentH5URL" to url,
            "type" to "1", "roomStatus" to 1, "lessonName" to "第7课 认识图形")
        // pushData is encoded twice: data is itself a JSON string inside the outer object, which
        // is why the lesson map is serialized before it is wrapped.
        val pushData = Gson().toJson(mapOf("data" to Gson().toJson(lesson), "type" to "lesson"))
        val message = MobPushNotifyMessage().apply { extrasMap = hashMapOf("pushData" to pushData) }
        // The delivery is repeated through waitUntil until it returns a positive count, which
        // gives the restarted push time to come up.
        assertTrue(waitUntil { MobPush.deliverNotificationOpened(message) > 0 })

        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Takes started intents until the web page's intent, skipping others the main screen
        // launched; first throws if none is queued.
        val started = generateSequence { app.nextStartedActivity }.first { it.component?.className == WebViewActivity::class.java.name }
        val page = Robolectric.buildActivity(WebViewActivity::class.java, started).setup().get()
        assertEquals(url, page.url)
        assertEquals("第7课 认识图形", page.findViewById<TextView>(R.id.title_text).text.toString())

        assertTrue(waitUntil { clicked.isNotEmpty() })
        // single() also fails unless the listener was called exactly once.
        assertEquals(pushData, clicked.single().extras!!["pushData"])

        // A payload without data opens nothing.
        MobPush.deliverNotificationOpened(MobPushNotifyMessage().apply { extrasMap = hashMapOf("pushData" to """{"type":"lesson"}""") })
        // none drains the rest of the queue, so a second web page left over from the first
        // delivery would fail here too.
        assertTrue(generateSequence { app.nextStartedActivity }.none { it.component?.className == WebViewActivity::class.java.name })
    }
}
