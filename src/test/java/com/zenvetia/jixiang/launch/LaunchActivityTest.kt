package com.zenvetia.jixiang.launch

import android.widget.TextView
import com.velvalix.edu.R
import dialog.ConfirmDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest {

    @Test
    fun firstStartShowsPrivacyDialog() {
        Robolectric.buildActivity(LaunchActivity::class.java).setup()

        val dialog = ShadowDialog.getLatestDialog() as ConfirmDialog
        assertTrue(dialog.isShowing)
        assertEquals("同意并继续", dialog.findViewById<TextView>(R.id.dialog_confirm).text.toString())
        assertTrue(dialog.getMessageView().text.contains("《用户协议》和《隐私政策》"))
    }
}
