package toast

import style.ToastLayout

/**
 * What ToastUtil.showCustom shows: the custom layout if one is set, else the text.
 */
class ToastBuilder {
    var customView: ToastLayout? = null
    var text: CharSequence? = null
}
