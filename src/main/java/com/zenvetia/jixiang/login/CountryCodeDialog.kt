/*
 * Shows a full-width, bottom-anchored dialog whose non-cyclic wheel lists the given countries and
 * starts at the one matching selectedIsoCode. Confirm dismisses the dialog, then passes the
 * wheel's current entry's ISO code and country code to the listener. Cancel only dismisses. The
 * views are wired from init, so the listener may be set at any time before confirm is tapped.
 */
package com.zenvetia.jixiang.login

import adapter.ListWheelAdapter
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.velvalix.edu.R
import com.zenvetia.jixiang.login.response.CountryCodeResponseBody
import com.zenvetia.jixiang.view.wheel.WheelView

class CountryCodeDialog(
    private val mContext: Context,
    private val dataList: List<CountryCodeResponseBody>,
    private val selectedIsoCode: String,
    themeResId: Int = R.style.confirm_default_dialog
) : Dialog(mContext, themeResId) {

    /**
     * Stays null until set; confirm then still dismisses the dialog but reports nothing.
     */
    private var listener: OnCountrySelectedListener? = null

    interface OnCountrySelectedListener {
        fun onCountrySelected(isoCode: String, countryCode: String)
    }

    fun setOnCountrySelectedListener(listener: OnCountrySelectedListener) {
        this.listener = listener
    }

    init {
        setContent()
    }

    fun setContent() {
        window?.let { dialogWindow ->
            dialogWindow.setContentView(R.layout.dialog_phone_nation_code)
            dialogWindow.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            val lp = dialogWindow.attributes
            lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
            val wheelView = dialogWindow.findViewById<WheelView>(R.id.view_wheel)
            wheelView?.apply {
                setCyclic(false)
                setAdapter(ListWheelAdapter(dataList))
                setOnItemSelectedListener { index -> onItemSelected(index) }
                // The loop never breaks, so with duplicate matches the last one wins (matches at 0
                // and 3 leave the wheel on 3). With no match, currentItem keeps the wheel's
                // default.
                dataList.forEachIndexed { index, country ->
                    if (country.isoCode == selectedIsoCode) {
                        currentItem = index
                    }
                }
            }
            dialogWindow.findViewById<TextView>(R.id.tv_sure)?.setOnClickListener {
                dismiss()
                // The wheel's adapter wraps this same dataList, so its current index is used
                // directly as the list position.
                wheelView?.currentItem?.let { index ->
                    dataList[index].let { country ->
                        listener?.onCountrySelected(country.isoCode, country.countryCode)
                    }
                }
            }
            dialogWindow.findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener {
                dismiss()
            }
        }
    }

    // The choice is applied only when the confirm button is tapped.
    private fun onItemSelected(index: Int) {
    }
}
