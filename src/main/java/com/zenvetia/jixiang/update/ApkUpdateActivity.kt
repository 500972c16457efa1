package com.zenvetia.jixiang.update

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.velvalix.edu.R
import com.zenvetia.jixiang.base.BaseActivity
import com.zenvetia.jixiang.update.response.ApkUpdateResponseBody

/**
 * 版本更新页：显示新版本说明，点击更新后下载并安装。type 为 3 时是强制更新，不能跳过。
 */
class ApkUpdateActivity : BaseActivity() {

    @JvmField
    var updateResponse: ApkUpdateResponseBody? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apk_update)
        val data = updateResponse
        findViewById<TextView>(R.id.tv_update_title).text = data?.title ?: "发现新版本 ${data?.version.orEmpty()}"
        findViewById<TextView>(R.id.tv_update_content).text = data?.context.orEmpty().joinToString("\n")
        val cancel = findViewById<TextView>(R.id.tv_update_cancel)
        cancel.visibility = if (data?.type == 3) View.GONE else View.VISIBLE
        cancel.setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_update_confirm).setOnClickListener {
            val url = data?.sdkPath ?: return@setOnClickListener
            ApkUpdateDialog(this).apply {
                setUpdateInfo(url, data.version.orEmpty())
                show()
                startDownload()
            }
        }
    }
}
