/*
 * Shows the favourites page as a titled BaseTitleActivity screen whose body comes from the
 * activity_favorite_video_detail layout.
 */
package com.zenvetia.jixiang.mine

import com.velvalix.edu.R
import com.zenvetia.jixiang.base.BaseTitleActivity

class MyFavoriteActivity : BaseTitleActivity() {

    override fun getPageTitle(): String {
        return "我的喜欢"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_favorite_video_detail
    }

}
