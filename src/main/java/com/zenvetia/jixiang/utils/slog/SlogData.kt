/*
 * Builds one logging event as JSON, with fixed library and project fields, a flag asking for
 * server time, and a fresh five-digit random value on each toJson call. The uidentity and ps
 * objects are created on first use, and callers chain addParam to fill ps before calling toJson.
 */
package com.zenvetia.jixiang.utils.slog

import org.json.JSONObject

import java.util.Random

class SlogData(var eid: String) {

    var sid:String = "10162"
    val uidentity by lazy {
        JSONObject()
    }
    val ps by lazy {
        JSONObject()
    }


    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("use_server_time", true)
        json.put("ct", 200)
        json.put("lib", "android")
        json.put("lib_ver", "v1.0")
        json.put("stype", 100)
        json.put("sid", sid)
        json.put("project", "及象APP")
        json.put("r", randomDigits(5))
        json.put("uidentity", uidentity)
        json.put("eid", eid)
        json.put("ps", ps)
        return json
    }

    /**
     * Each digit is drawn from 0 to 9 on its own, so leading zeros stay; for example, digits=5 can
     * give "04719". A digits value below 1 gives an empty string.
     */
    fun randomDigits(digits: Int): String { //digits 你需要的位数
        val sb = StringBuilder()
        val rand = Random()
        for (i in 1..digits) {
            sb.append(rand.nextInt(10))
        }
        return sb.toString()
    }

    /**
     * Returns this so calls can be chained; a second put with the same key replaces the earlier
     * value.
     */
    fun addParam(key: String, value: Any):SlogData {
        ps.put(key,value)
        return this
    }

    /**
     * Equality and hashCode use only eid, so events that differ in sid or params still compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SlogData) return false

        if (eid != other.eid) return false

        return true
    }

    override fun hashCode(): Int {
        return eid.hashCode()
    }

    override fun toString(): String {
        return "SlogData(eid=$eid)"
    }


    companion object
}
