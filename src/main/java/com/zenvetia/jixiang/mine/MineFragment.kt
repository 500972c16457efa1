/*
 * Hosts the MineScreen composable in a ComposeView built in code instead of inflating a layout.
 */
package com.zenvetia.jixiang.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.zenvetia.jixiang.base.BaseFragment

class MineFragment : BaseFragment() {
    private var param1: String? = null
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // param1 and param2 are read only when arguments exist; without them both stay null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The ComposeView is built on the fragment's context, which requireContext returns once
        // the fragment is attached.
        return ComposeView(requireContext()).apply {
            setContent {
                MineScreen()
            }
        }
    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
    }
}
