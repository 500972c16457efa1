/*
 * Response envelope holding a nullable command code and its string payload.
 */
package com.melsanor.live.entity

data class BaseResponseEntity (

    val cmd: Int?,//返回类型
    val payload: String?//具体实体类

)
