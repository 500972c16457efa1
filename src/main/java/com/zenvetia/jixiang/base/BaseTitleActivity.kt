package com.zenvetia.jixiang.base

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.velvalix.edu.R

/**
 * 带标题栏的页面：标题栏 + getLayoutId() 的内容。
 */
abstract class BaseTitleActivity : BaseActivity() {

    var titleBar: View? = null

    abstract fun getLayoutId(): Int

    open fun getPageTitle(): String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_title)
        titleBar = findViewById(R.id.title_bar)
        findViewById<TextView>(R.id.title_text).text = getPageTitle()
        findViewById<View>(R.id.title_back).setOnClickListener { closeScreen() }
        findViewById<View>(R.id.title_close).setOnClickListener { finish() }
        layoutInflater.inflate(getLayoutId(), findViewById<FrameLayout>(R.id.title_content), true)
    }

    open fun closeScreen() {
        finish()
    }

    fun setCloseVisibility(visibility: Int) {
        findViewById<View>(R.id.title_close).visibility = visibility
    }
}
