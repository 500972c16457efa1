package app.vip

import f0.c1_2
import f0.h0_2

class VipInfo(
    val vipLastTime: String = "1个月会员",
    val vipDiscountPrice: String = "100",
    val vipOriginalPrice: String = "200",
    val memberIntroUrl: String = "",
    val itemNo: String = ""
) {
    private val vipEnabled: h0_2<Boolean> = c1_2.e(false, null, 2, null)
    /**
     * Starts false for every new instance; reads and writes both go through vipEnabled.
     */
    var isVipEnabled: Boolean
        get() = vipEnabled.value
        set(value) {
            vipEnabled.value = value
        }
}
