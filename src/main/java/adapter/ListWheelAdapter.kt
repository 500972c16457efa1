package adapter

import com.zenvetia.jixiang.login.response.CountryCodeResponseBody

/**
 * 国家/地区区号的滚轮数据：每项显示“中文名 +区号”。
 */
class ListWheelAdapter(private val items: List<CountryCodeResponseBody>) {

    fun getItemsCount(): Int = items.size

    fun getItem(index: Int): String = "${items[index].chineseName} +${items[index].countryCode}"
}
