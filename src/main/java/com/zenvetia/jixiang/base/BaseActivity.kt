package com.zenvetia.jixiang.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * 所有页面的基类：设置状态栏样式（路由参数已由 BaseApplication 注入）。
 */
open class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyStatusBarStyle()
    }

    /**
     * 子类按需修改状态栏颜色与图标样式。
     */
    open fun applyStatusBarStyle() {
    }
}
