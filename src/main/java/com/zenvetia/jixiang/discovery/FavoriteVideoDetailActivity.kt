/*
 * Shows a screen with a fixed page title and the favorite-video detail layout, both supplied
 * through BaseTitleActivity's overrides.
 */
package com.zenvetia.jixiang.discovery

import com.velvalix.edu.R
import com.zenvetia.jixiang.base.BaseTitleActivity

class FavoriteVideoDetailActivity : BaseTitleActivity() {
    override fun getPageTitle(): String {
        return "我的关注"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_favorite_video_detail
    }
}
