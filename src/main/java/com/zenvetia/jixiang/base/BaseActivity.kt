package com.zenvetia.jixiang.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.therouter.TheRouter

/**
 * 所有页面的基类：注入路由参数，设置状态栏样式。
 */
open class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        TheRouter.inject(this)
        super.onCreate(savedInstanceState)
        applyStatusBarStyle()
    }

    /**
     * 子类按需修改状态栏颜色与图标样式。
     */
    open fun applyStatusBarStyle() {
    }
}
