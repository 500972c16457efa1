/*
 * Holds display values for a membership offer, plus an enabled flag kept in Compose state so
 * composables that read it recompose when it changes.
 */
package app.vip

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

class VipInfo(
    val vipLastTime: String = "1个月会员",
    val vipDiscountPrice: String = "100",
    val vipOriginalPrice: String = "200",
    val memberIntroUrl: String = "",
    val itemNo: String = ""
) {
    private val vipEnabled: MutableState<Boolean> = mutableStateOf(false)
    var isVipEnabled: Boolean
        get() = vipEnabled.value
        set(value) {
            vipEnabled.value = value
        }
}
