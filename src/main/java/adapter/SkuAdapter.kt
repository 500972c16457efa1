package adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velvalix.edu.R
import com.zenvetia.jixiang.login.response.Sku

/**
 * 兴趣 SKU 网格：图标、名称，选中时整项高亮。
 */
class SkuAdapter : BaseQuickAdapter<Sku, BaseViewHolder>(R.layout.item_login_sku) {

    override fun convert(holder: BaseViewHolder, item: Sku) {
        holder.setText(R.id.tv_sku_name, item.name)
        Glide.with(holder.itemView).load(item.iconUrl).into(holder.getView<ImageView>(R.id.iv_sku_icon))
        holder.itemView.isSelected = item.isSelected
    }
}
