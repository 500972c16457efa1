/*
 * A LinearLayoutManager that asks for 300 pixels of extra layout space, so RecyclerView lays out
 * views beyond the visible area before they scroll in.
 */
package com.zenvetia.jixiang.video

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class VideoFragmentLayoutManager protected constructor() :
    LinearLayoutManager(null as Context?) {
    public override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
        return 300
    }
}
