/*
 * Shows a three-column grid of SKUs fetched from loginRepository and lets the user pick up to four
 * before moving on to the gender and age step. Tapping an item toggles its isSelected flag and
 * adds or removes its adapter position in selectedPositions. That list also sets the next button's
 * label and background. Submission maps those positions back to adapter items to send their ids,
 * then stores skuFlag on success and navigates forward. Skip navigates without saving and without
 * finishing this screen.
 */
package com.zenvetia.jixiang.login

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.velvalix.edu.R
import com.zenvetia.jixiang.base.BaseActivity
import com.zenvetia.jixiang.login.request.SkuRequestBody
import com.therouter.TheRouter
import app.util.AppCacheStore
import app.util.AppConfig
import network.ServiceFactory
import toast.ToastUtil
import databinding.ActivitySelectSkuBinding
import repository.LoginRepository
import adapter.SkuAdapter

class SelectSkuActivity : BaseActivity() {

    private val tag = this.javaClass.simpleName

    private lateinit var binding: ActivitySelectSkuBinding

    private lateinit var skuAdapter: SkuAdapter

    private val maxSelectCount = 4

    /**
     * Holds adapter positions in tap order, not SKU ids; onSubmitClick looks them up in
     * skuAdapter.data to get the ids.
     */
    private val selectedPositions = ArrayList<Int>()

    private val loginRepository = ServiceFactory.create(LoginRepository::class.java, AppConfig.baseUrl())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySelectSkuBinding.inflate(layoutInflater); //初始化出这个布局
        //具体可以把R.layout.xxx替换成binding.root这种
        setContentView(binding.root)

        skuAdapter = SkuAdapter()
        //添加布局管理器
        binding.recyclerView.apply {
            layoutManager = GridLayoutManager(this@SelectSkuActivity, 3, LinearLayoutManager.VERTICAL ,false)
            adapter = skuAdapter
        }
        skuAdapter.setOnItemClickListener { adapter, view, position ->

            val item = skuAdapter.data[position]
            if (!item.isSelected){
                // With four items already chosen, tapping a fifth unselected item only shows a
                // toast.
                if (selectedPositions.size < maxSelectCount){
                    item.isSelected = true
                    selectedPositions.add(position)
                    skuAdapter.notifyItemChanged(position)

                    // The label shows the count over the limit; two chosen items give 下一步（2/4个）.
                    binding.nextButton.text = "下一步（${selectedPositions.size }/${maxSelectCount }个）"
                    binding.nextButton.background = ContextCompat.getDrawable( this, R.drawable.login_sku_submit_selected_bg)

                }else{
                    ToastUtil.show("最多选择${maxSelectCount}个")
                }
            }else{
                item.isSelected = false
                // Removes by value, not by index, because Kotlin's remove takes the element and
                // removeAt takes the index; position 7 is dropped wherever it sits in the list.
                selectedPositions.remove(position)

                // Deselecting the last item restores the default text and background.
                if (selectedPositions.size > 0){
                    binding.nextButton.text = "下一步（${selectedPositions.size }/${maxSelectCount }个）"
                    binding.nextButton.background = ContextCompat.getDrawable( this, R.drawable.login_sku_submit_selected_bg)

                }else{
                    binding.nextButton.text = "下一步（最多${maxSelectCount }个）"
                    binding.nextButton.background = ContextCompat.getDrawable( this, R.drawable.login_sku_submit_default_bg)
                }

                skuAdapter.notifyItemChanged(position)
            }
        }

        //跳过按钮点击
        binding.skipButton.setOnClickListener {
            onSkipClick(it)
        }
        //下一步按钮点击
        binding.nextButton.setOnClickListener {
            onSubmitClick(it)
        }

        val liveData = loginRepository.fetchSkuList()

        liveData.observe(this) {
            if (it.isSuccess()) {
              // Only a successful response with a non-null skuList fills the grid; otherwise the
              // grid stays empty and no message is shown.
              if (it.data != null && it.data!!.skuList != null){
                  skuAdapter.setList(it.data!!.skuList)
              }
            }
        }
    }

    /**
     * 跳过
     */
    private fun onSkipClick(view: View) {
        TheRouter.build("http://app.example/app/loginSelectGenderAge").navigation(this)
    }

    /**
     * 下一步
     */
    private fun onSubmitClick(view: View) {
        // With nothing selected, the tap does nothing.
        if (selectedPositions.size > 0){
            val skuIds = ArrayList<Long>()
            // Ids are sent in the order the items were tapped.
            for (index in selectedPositions) {
                val sku = skuAdapter.data[index]
                skuIds.add(sku.id)
            }

            var liveData = loginRepository.submitSkus(SkuRequestBody(skuIds))
            liveData.observe(this) {
                // A failed response leaves the screen unchanged and shows no message.
                if (it.isSuccess()){
                    AppCacheStore.store.encode("skuFlag", true)

                    TheRouter.build("http://app.example/app/loginSelectGenderAge").navigation(this)
                    // finish removes this screen after a successful submission, while skip leaves
                    // it on the back stack.
                    finish()
                }
            }

        }
    }


}
