/*
 * Paging parameters for the prepayment list: page index and count per page.
 */
package com.zenvetia.jixiang.mine.request

import androidx.annotation.Keep

@Keep
data class PrepaymentListRequestBody(val pageIndex: Number, val countPerPage: Number)
