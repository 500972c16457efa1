/*
 * Shows the user's deposits as a paged list and lets them open a deposit's details, pay through a
 * web page, or ask for a refund. The pull-to-refresh layout drives paging: refresh reloads page
 * one and replaces the list, and load-more fetches the next page and appends it. A refund that
 * needs card details opens a separate screen for a result, and pendingPosition remembers that row
 * so onActivityResult can re-fetch its state. Rows change in place: the item's fields are
 * overwritten and the adapter is told that one position changed.
 */
package com.zenvetia.jixiang.mine

import mine.adapter.PrepaymentListAdapter
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.velvalix.edu.R
import com.zenvetia.jixiang.base.BaseTitleActivity
import com.zenvetia.jixiang.mine.request.PrepaymentListRequestBody
import com.zenvetia.jixiang.mine.request.PrepaymentStateRequestBody
import com.therouter.TheRouter
import app.util.AppConfig
import dialog.ConfirmDialog
import network.ServiceFactory
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import repository.PrepaymentRepository
import toast.ToastUtil

class MyPrepaymentListActivity : BaseTitleActivity() {
    private val tag = MyPrepaymentListActivity::class.simpleName
    private lateinit var myPrepaymentListAdapter: PrepaymentListAdapter
    /**
     * Sent when the refund screen is opened. A result is acted on only if it also carries
     * resultCode.
     */
    private val requestCode = 1
    private val resultCode = 2
    /**
     * Set only when the refund screen is opened. Until then, matching results are ignored.
     */
    private var pendingPosition: Int?=null
    /**
     * The last page loaded so far. A successful refresh resets it to 1, and it goes up only when
     * load-more returns items.
     */
    private var pageNo = 1
    private var repository =
        ServiceFactory.create(PrepaymentRepository::class.java, AppConfig.baseUrl())

    override fun getPageTitle() = "我的订金"

    override fun getLayoutId() = R.layout.activity_my_prepayment_list

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The parameters shadow the fields, so this. is needed to compare against the stored
        // codes.
        if(requestCode!=this.requestCode || resultCode!=this.resultCode) return
        pendingPosition?.let { position ->
            val body = myPrepaymentListAdapter.data[position]
            // Re-fetches just this deposit's state instead of reloading the whole list.
            repository.getPrepaymentState(PrepaymentStateRequestBody(body.depositNo,body.isSaas)).observe(this){
                if(it.isSuccess && it.data!=null){
                    body.depositState = it.data!!.depositState
                    body.depositStateDesc = it.data!!.depositStateDesc
                    myPrepaymentListAdapter.notifyItemChanged(position)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val recyclerView = findViewById<RecyclerView>(R.id.rv_list)
        val swipeLayout = findViewById<SmartRefreshLayout>(R.id.swipe_layout)
        myPrepaymentListAdapter = PrepaymentListAdapter()
        recyclerView.adapter = myPrepaymentListAdapter
        recyclerView.layoutManager = LinearLayoutManager(this)

        myPrepaymentListAdapter.setOnItemClickListener(this::onItemClick)
        // Registering these ids sends taps on the refund and pay buttons to onItemChildClick, not
        // to the row click.
        myPrepaymentListAdapter.addChildClickViewIds(R.id.tv_refund)
        myPrepaymentListAdapter.addChildClickViewIds(R.id.tv_pay)
        myPrepaymentListAdapter.setOnItemChildClickListener(this::onItemChildClick)
        swipeLayout.setOnRefreshListener {
            onRefresh(swipeLayout, it)
        }
        swipeLayout.setOnLoadMoreListener {
            onLoadMore(swipeLayout, it)
        }
        // Triggers onRefresh, so the first page loads when the screen opens.
        swipeLayout.autoRefresh()
    }

    /**
     * Opens the detail screen for the tapped row, passing its deposit number and isSaas flag.
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = myPrepaymentListAdapter.data[position]
        TheRouter
            .build("http://zenvetia.com/jixiang/user_prepayment_detail")
            .withString("depositNo",item.depositNo)
            .withBoolean("isSaas",item.isSaas)
            .navigation(this)
    }

    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = myPrepaymentListAdapter.data[position]
        if(view.id == R.id.tv_refund){
            val dialog = ConfirmDialog(this)
            dialog.setContent("","确认要申请退款吗","确认","取消")
            dialog.setListener(object : ConfirmDialog.CommonDialogListener{
                override fun onConfirm() {
                    dialog.dismiss()
                    repository.refundPrepayment(PrepaymentStateRequestBody(item.depositNo,item.isSaas))
                        .observe(this@MyPrepaymentListActivity){result ->
                        val pre = result.data
                        // A failed request shows nothing. If the server says a card is needed, the
                        // refund screen is opened for a result; otherwise a success toast is shown
                        // and the row's state is fetched again.
                        if(result.isSuccess){
                            if(pre!=null && pre.needCard){
                                pendingPosition = position
                                TheRouter.build("http://zenvetia.com/jixiang/user_refund_prepayment")
                                    .withString("depositNo",item.depositNo)
                                    .navigation(this@MyPrepaymentListActivity, requestCode)
                            }else{
                                ToastUtil.show("申请成功")
                                repository.getPrepaymentState(PrepaymentStateRequestBody(item.depositNo,item.isSaas))
                                    .observe(this@MyPrepaymentListActivity){
                                        val prepaymentState = it.data
                                        if(it.isSuccess && prepaymentState!=null){
                                            item.depositState = prepaymentState.depositState
                                            item.depositStateDesc = prepaymentState.depositStateDesc
                                            this@MyPrepaymentListActivity.myPrepaymentListAdapter.notifyItemChanged(position)
                                        }
                                    }
                            }
                        }
                    }
                }

                override fun onCancel() {
                    dialog.dismiss()
                }
            })
            dialog.show()
        }else if(view.id == R.id.tv_pay){
            // Opens the item's own url in the web view with an empty title.
            TheRouter.build("http://zenvetia.com/jixiang/webview").withString("loadUrl", item.url)
                .withString("loadTitle","").navigation(this)
        }
    }

    private fun onRefresh(swipeLayout: SmartRefreshLayout, refreshLayout: RefreshLayout) {
        // Always asks for page 1 with 20 items. pageNo is reset only on success, so a failed
        // refresh keeps the current paging position.
        repository.getPrepaymentList(PrepaymentListRequestBody(pageIndex = 1,countPerPage = 20)).observe(this){
            if(it.isSuccess){
                pageNo=1
                // An empty or missing list keeps the old rows on screen and ends the refresh as
                // failed.
                if(it.data!=null && !it.data!!.list.isNullOrEmpty()){
                    myPrepaymentListAdapter.setList(it.data!!.list)
                    swipeLayout.finishRefresh(true)
                }else{
                    swipeLayout.finishRefresh(false)
                }
            }else{
                swipeLayout.finishRefresh(false)
            }
        }
    }

    private fun onLoadMore(swipeLayout: SmartRefreshLayout, refreshLayout: RefreshLayout) {
        // Asks for the page after the last one loaded. For example, after a refresh pageNo is 1,
        // so page 2 is requested, and a non-empty reply moves pageNo to 2.
        repository.getPrepaymentList(PrepaymentListRequestBody(pageIndex = pageNo+1,countPerPage = 20)).observe(this){
            if(it.isSuccess){
                if(it.data!=null){
                    if(!it.data!!.list.isNullOrEmpty()){
                        pageNo++
                        myPrepaymentListAdapter.addData(myPrepaymentListAdapter.data.size,it.data!!.list)
                        swipeLayout.finishLoadMore(true)
                    }else{
                        // For an empty page: with 40 of 40 rows loaded, the footer shows no more
                        // data. With 35 of 40 loaded, load-more ends as failed so the user can
                        // pull again.
                        if(myPrepaymentListAdapter.data.size>=it.data!!.total){
                            swipeLayout.finishLoadMoreWithNoMoreData()
                        }else{
                            swipeLayout.finishLoadMore(false)
                        }
                    }
                }else{
                    swipeLayout.finishLoadMore(false)
                }
            }else{
                swipeLayout.finishLoadMore(false)
            }
        }
    }
}
