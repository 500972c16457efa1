/*
 * Robolectric tests drive the gender-and-birthday page for a user who signed in with an unfinished
 * profile. One test picks a gender and a date, submits, and checks that the page finishes, opens
 * the main screen and caches both flags and the user info. The other shows that the next button
 * does nothing until both answers are given, while skip goes to the main screen at once.
 */
package com.zenvetia.jixiang.login

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import app.util.AppCacheStore
import com.velvalix.edu.MainActivity
import com.velvalix.edu.R
import com.zenvetia.jixiang.user.response.UserInfoResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import testing.StartAndLogin.nextStarted
import testing.waitUntil
import testing.StartAndLogin
import testing.TestBackend

@RunWith(RobolectricTestRunner::class)
class SelectGenderAgeActivityTest {

    @Before
    fun setUp() {
        StartAndLogin.start()
        AppCacheStore.clearUserData()
    }

    /**
     * Opened only after signIn in each test, so the page starts with a signed-in user whose
     * profile is unfinished.
     */
    private fun open() = Robolectric.buildActivity(SelectGenderAgeActivity::class.java).setup().get()

    @Test
    fun genderAndBirthdayAreSavedThenMain() {
        TestBackend.signIn("13800040051", profileDone = false)
        val activity = open()
        activity.findViewById<View>(R.id.female_button).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.female_check).visibility)

        activity.findViewById<View>(R.id.birth_day_button).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months count from zero, so 2 is March, shown as 3 月 and stored as 03.
        picker.updateDate(1990, 2, 15)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The chosen date reaches the activity after the dialog closes, so the test waits for it.
        assertTrue(waitUntil { activity.birthDay != null })
        assertEquals("1990 年3 月15 日", activity.findViewById<TextView>(R.id.birth_day_text).text.toString())
        // The stored value is the date followed by a space and a time part.
        assertTrue(activity.birthDay!!.startsWith("1990-03-15 "))

        activity.findViewById<View>(R.id.next_button).performClick()
        assertEquals(MainActivity::class.java.name, nextStarted())
        assertTrue(activity.isFinishing)
        assertTrue(AppCacheStore.store.decodeBool("sexFlag") && AppCacheStore.store.decodeBool("birthDayFlag"))
        assertNotNull(AppCacheStore.store.decodeParcelable("user_info", UserInfoResponseBody::class.java))
    }

    @Test
    fun nextWaitsForBothAnswersAndSkipGoesToMain() {
        TestBackend.signIn("13800040052", profileDone = false)
        val activity = open()
        activity.findViewById<View>(R.id.male_button).performClick()
        // With only a gender chosen, next starts nothing and saves no gender flag.
        activity.findViewById<View>(R.id.next_button).performClick()
        assertNull(nextStarted())
        assertFalse(AppCacheStore.store.decodeBool("sexFlag"))

        activity.findViewById<View>(R.id.skip_button).performClick()
        assertEquals(MainActivity::class.java.name, nextStarted())
        assertTrue(activity.isFinishing)
    }
}
