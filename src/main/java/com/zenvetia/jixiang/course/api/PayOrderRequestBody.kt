/*
 * Names the course to pay for by its id.
 */
package com.zenvetia.jixiang.course.api

import androidx.annotation.Keep

@Keep
data class PayOrderRequestBody(val id: Number) {

    /**
     * Splitting on dots gives three parts, so index 2 yields "edu"; being declared in the body, it
     * stays out of equals and copy.
     */
    var domain = "com.example.edu".split(".")[2]

}
