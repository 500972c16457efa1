/*
 * Supplies a fixed page title and layout resource to BaseTitleActivity, adding no behavior of its
 * own beyond the inherited creation steps.
 */
package com.zenvetia.jixiang.study

import android.os.Bundle
import com.velvalix.edu.R
import com.zenvetia.jixiang.base.BaseTitleActivity

class StudyVideoGenerationActivity : BaseTitleActivity() {

    override fun getPageTitle(): String {
        return "点播生成中"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_study_video_generation
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
