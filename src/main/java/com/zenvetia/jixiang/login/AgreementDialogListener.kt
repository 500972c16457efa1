/*
 * Dialog callbacks for the agreement prompt: confirming ticks the given checkbox and dismisses,
 * while cancelling only dismisses.
 */
package com.zenvetia.jixiang.login

import android.widget.CheckBox
import dialog.ConfirmDialog

class AgreementDialogListener(private val box: CheckBox, private val dialog: ConfirmDialog) : ConfirmDialog.CommonDialogListener {

    override fun onConfirm() {
        box.isChecked = true
        dialog.dismiss()
    }

    override fun onCancel() {
        dialog.dismiss()
    }

}
