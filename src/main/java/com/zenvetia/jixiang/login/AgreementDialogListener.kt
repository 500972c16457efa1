package com.zenvetia.jixiang.login

import android.widget.CheckBox
import ui.ConfirmDialog

/**
 * Confirm ticks the agreement box and closes the dialog. Cancel closes it and leaves the box
 * unchanged.
 */
class AgreementDialogListener(private val box: CheckBox, private val dialog: ConfirmDialog) : ConfirmDialog.OnDialogClickListener {

    override fun onConfirm() {
        box.isChecked = true
        dialog.dismiss()
    }

    override fun onCancel() {
        dialog.dismiss()
    }

}
