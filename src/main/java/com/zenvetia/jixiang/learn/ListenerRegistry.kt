package com.zenvetia.jixiang.learn

import listener.FragmentHostListener

/**
 * 学习页子页面登记的宿主监听，由 LearnFragment 逐个交付 NavController 与刷新控件。
 */
object ListenerRegistry {
    val listeners = mutableListOf<FragmentHostListener>()

    fun addListener(listener: FragmentHostListener) {
        listeners.add(listener)
    }
}
