/*
 * Shows the signed-in user's orders in a paged list with pull-to-refresh and load-more, and turns
 * taps on an order or its action buttons into navigation. onCreate wires the adapter, its
 * child-click ids and the refresh layout. refreshOrders and loadMoreOrders each request ten orders
 * from OrderApi and observe the returned LiveData. Both share the page counter and the adapter's
 * data list. onChildClick picks an action by view id and asks the server for a URL or payment
 * parameters, then opens a web view route or the WeChat pay SDK; onItemClick opens the order
 * detail screen.
 */
package com.zenvetia.jixiang.mine

import mine.adapter.OrderListAdapter
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.OrderApi
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.velvalix.edu.R
import com.zenvetia.jixiang.base.BaseTitleActivity
import com.zenvetia.jixiang.mine.request.OrderListRequestBody
import com.zenvetia.jixiang.mine.request.PayByOrderNumberRequestBody
import com.zenvetia.jixiang.mine.request.ProtocolUrlRequestBody
import com.tencent.liteav.superplayer.utils.IntentUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.therouter.TheRouter
import app.util.AppConfig
import network.ServiceFactory
import com.chad.library.adapter.base.BaseQuickAdapter

class MyOrderListActivity : BaseTitleActivity() {
    /**
     * Used only as the log tag in the app-order payment flow.
     */
    private val tag: String? = MyOrderListActivity::class.simpleName;

    /**
     * Built once per activity instance against AppConfig.baseUrl(). The list, pay, agreement,
     * appeal and invoice requests all go through this one service.
     */
    private val repository: OrderApi = ServiceFactory.create(OrderApi::class.java, AppConfig.baseUrl())

    /**
     * Number of the last page merged into the list, counting from 1. Refresh sets it back to 1;
     * load-more asks for page + 1 and increments it only when that page returns rows.
     */
    private var page: Int = 1;
    /**
     * Assigned in onCreate before any listener is registered, so the callbacks below can use it
     * without a check.
     */
    private lateinit var myOrderListAdapter: OrderListAdapter;

    override fun getPageTitle(): String {
        return "我的订单"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_order_list;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val orderRecyclerView: RecyclerView = findViewById(R.id.order_list_recycler_view);
        val swipeRefreshLayout: SmartRefreshLayout = findViewById(R.id.swipe_layout);


        myOrderListAdapter = OrderListAdapter();
        orderRecyclerView.adapter = myOrderListAdapter;
        // A tap on a whole row goes to onItemClick; taps on the registered buttons inside it go to
        // onChildClick instead.
        myOrderListAdapter.setOnItemClickListener({ adapter, view, position -> onItemClick(adapter, view, position) });
        orderRecyclerView.layoutManager = LinearLayoutManager(this);

        // 添加订单项的子项点击事件的ID
        myOrderListAdapter.addChildClickViewIds(R.id.action_pay)
        // Only views whose ids are registered with addChildClickViewIds reach the child-click
        // listener below.
        myOrderListAdapter.addChildClickViewIds(R.id.tv_express)
        myOrderListAdapter.addChildClickViewIds(R.id.tv_appeal)
        myOrderListAdapter.addChildClickViewIds(R.id.tv_invoice)
        myOrderListAdapter.addChildClickViewIds(R.id.tv_show_agreement)
        myOrderListAdapter.addChildClickViewIds(R.id.tv_sign_agreement)

        myOrderListAdapter.setOnItemChildClickListener { adapter, view, position -> onChildClick(adapter, view, position) }


        // 设置下拉刷新功能
        swipeRefreshLayout.autoRefresh();
        // Both listeners pass the layout view as well as the callback's RefreshLayout, and the
        // handlers finish the refresh or load through the view.
        swipeRefreshLayout.setOnRefreshListener { it: com.scwang.smart.refresh.layout.api.RefreshLayout ->
            refreshOrders(swipeRefreshLayout, it)
        }
        swipeRefreshLayout.setOnLoadMoreListener { it: com.scwang.smart.refresh.layout.api.RefreshLayout ->
            loadMoreOrders(swipeRefreshLayout, it)
        }
    }

    /**
     * 刷新请求数据
     */
    private fun refreshOrders(swipeRefreshLayout: SmartRefreshLayout, it: com.scwang.smart.refresh.layout.api.RefreshLayout) {
        // The first page is always requested with a page size of 10, the same size loadMoreOrders
        // uses.
        val requestBody = OrderListRequestBody(1, 10);
        val task = repository.orderList(requestBody);
        // The activity is the lifecycle owner, so the result is delivered only while the activity
        // is active, and the observer goes away when it is destroyed.
        task.observe(this, Observer { ordersResponse ->
            val orderList = ordersResponse.data?.list

            // A successful response with an empty list counts as a failed refresh. The old rows
            // stay on screen and page is not reset, so a later load-more still continues from the
            // previous count.
            if (ordersResponse.isSuccess && orderList != null && orderList.isNotEmpty()) {
                page = 1;
                // setList replaces every row, which drops any pages added by earlier load-more
                // calls.
                myOrderListAdapter.setList(orderList);
                swipeRefreshLayout.finishRefresh(true)
            } else {
                swipeRefreshLayout.finishRefresh(false)
            }
        })

    }

    private fun loadMoreOrders(swipeRefreshLayout: SmartRefreshLayout, it: com.scwang.smart.refresh.layout.api.RefreshLayout) {
        // Asks for the page after the last one merged. For example, with page = 3 it requests page
        // 4 of size 10.
        val requestBody = OrderListRequestBody(page + 1, 10);
        val task = repository.orderList(requestBody);
        task.observe(this, Observer { ordersResponse ->
            if (ordersResponse.isSuccess && ordersResponse.data != null) {
                // Only a non-empty list advances page. An empty or null list falls through to the
                // total check below.
                if (ordersResponse.data!!.list != null && ordersResponse.data!!.list!!.isNotEmpty()) {
                    page++;
                    // Inserting at the current size appends the new rows after the existing ones.
                    myOrderListAdapter.addData(myOrderListAdapter.data.size, ordersResponse.data!!.list)
                    swipeRefreshLayout.finishLoadMore(true)
                } else {
                    //判断是否加载完成
                    if (myOrderListAdapter.data.size >= ordersResponse.data!!.total) {
                        //加载完成
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        swipeRefreshLayout.finishLoadMore(false)
                    }
                }

            } else {
                // A failed response or null data finishes the load as failed and leaves page
                // unchanged.
                swipeRefreshLayout.finishLoadMore(false)
            }
        })

    }

    /**
     * 订单项子项点击事件
     */
    private fun onChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The position indexes the adapter data directly.
        val order = myOrderListAdapter.data[position];
        // A view id with no branch below does nothing.
        when (view.id) {
            R.id.action_pay -> {
                //点击了支付
                if (!order.isBlueOceanAppOrderFlag) {
                    //非APP订单
                    //跳转到网页支付
                    TheRouter.build("http://zenvetia.com/jixiang/webview")
                        .withString("loadUrl", order.payUrl)
                        .withString("loadTitle", "")
                        .withBoolean("isShowCloseBt", true)
                        .navigation(this);
                } else {
                    //APP订单
                    //开始支付流程
                    order.orderNumber?.let {
                        // App-order payment starts only when the order has a number. A null
                        // orderNumber makes the tap do nothing.
                        val requestBody = PayByOrderNumberRequestBody(it)
                        val task = repository.payByOrderNumber(requestBody)
                        task.observe(this, Observer { res ->
                            Log.d(tag, "payByOrderNumber res = $res");
                            // A failed payByOrderNumber response is only logged above; the user
                            // gets no other feedback.
                            if (res.isSuccess) {
                                Log.d(tag, "PayOrderResponseBody = $res");
                                Log.d(tag, "WeChatPay start ");
                                // A new WeChat API object is created on every tap with no app id.
                                // It is registered with the appId sent by the server just before
                                // the request uses it.
                                val api = WXAPIFactory.createWXAPI(this, null)
                                api.registerApp(res.data!!.payParam.appId);

                                // Every PayReq field is copied unchanged from the server's
                                // payParam; none is computed on the device.
                                val request = PayReq();
                                request.appId = res.data!!.payParam.appId;
                                request.partnerId = res.data!!.payParam.partnerid;
                                request.prepayId = res.data!!.payParam.prepayid;
                                request.packageValue = res.data!!.payParam.packageStr;
                                request.nonceStr = res.data!!.payParam.noncestr;
                                request.timeStamp = res.data!!.payParam.timestamp;
                                request.sign = res.data!!.payParam.sign;
                                // The result of checkArgs is only logged; sendReq is called
                                // whatever it returns.
                                val checkArgs = request.checkArgs();
                                val result = api.sendReq(request);
                                Log.d(tag, "WXAPIFactory check: $checkArgs");
                                Log.d(tag, "WXAPIFactory result: $result");
                            }
                        }
                        )
                    }
                }
            }

            // The view-agreement and sign-agreement branches differ only in the 1 or 0 passed as
            // the second request argument. Both open the returned stuProtocolUrl.
            R.id.tv_show_agreement -> {
                val orderNumber = order.orderNumber;
                if (orderNumber != null) {
                    //查看协议
                    val requestBody = ProtocolUrlRequestBody(orderNumber, 1, order.isSaas)
                    val task = repository.protocolUrl(requestBody);
                    task.observe(this, Observer { res ->
                        if (res.isSuccess && res.data != null && !TextUtils.isEmpty(res.data!!.stuProtocolUrl)) {
                            // Navigation happens only when the response carries a non-empty URL;
                            // otherwise the tap ends silently.
                            TheRouter.build("http://zenvetia.com/jixiang/webview")
                                .withString("loadUrl", res.data!!.stuProtocolUrl)
                                .withString("loadTitle", "协议")
                                .withBoolean("isShowCloseBt", true)
                                .navigation(this);
                        }
                    })
                }

            }

            R.id.tv_sign_agreement -> {
                val orderNumber = order.orderNumber;
                if (orderNumber != null) {
                    //签署协议
                    val requestBody = ProtocolUrlRequestBody(orderNumber, 0, order.isSaas)
                    val task = repository.protocolUrl(requestBody);
                    task.observe(this, Observer { res ->
                        if (res.isSuccess && res.data != null && !TextUtils.isEmpty(res.data!!.stuProtocolUrl)) {
                            TheRouter.build("http://zenvetia.com/jixiang/webview")
                                .withString("loadUrl", res.data!!.stuProtocolUrl)
                                .withString("loadTitle", "协议")
                                .withBoolean("isShowCloseBt", true)
                                .navigation(this)
                        }
                    })
                }
            }
            R.id.tv_appeal -> {
                val orderNumber = order.orderNumber;
                if (orderNumber != null) {
                    // For an appeal the response data is the URL string itself, not an object
                    // holding it.
                    val task = repository.appeal(orderNumber, order.isSaas);
                    task.observe(this, Observer { res ->
                        if (res.isSuccess && res.data != null && !TextUtils.isEmpty(res.data!!)) {
                            TheRouter.build("http://zenvetia.com/jixiang/webview")
                                .withString("loadUrl", res.data!!)
                                .withString("loadTitle", "售后")
                                .withBoolean("isShowCloseBt", true)
                                .navigation(this);
                        }
                    });
                }
            }
            R.id.tv_invoice -> {
                val orderNumber = order.orderNumber;
                if (orderNumber != null) {
                    // Invoice follows the appeal flow: the returned string is opened as the web
                    // view URL, here with the invoice title.
                    val task = repository.invoice(orderNumber, order.isSaas);
                    task.observe(this, Observer { res ->
                        if (res.isSuccess && res.data != null && !TextUtils.isEmpty(res.data!!)) {
                            TheRouter.build("http://zenvetia.com/jixiang/webview")
                                .withString("loadUrl", res.data!!)
                                .withString("loadTitle", "发票")
                                .withBoolean("isShowCloseBt", true)
                                .navigation(this);
                        }
                    })
                }
            }
        }
    }

    /**
     * 订单项点击事件
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Reads the tapped row straight from the adapter's data by position.
        val order = myOrderListAdapter.data[position]

        val intent = Intent(applicationContext, MyOrderDetailActivity::class.java);
        // The detail screen receives the order number and isSaas under these keys. A null
        // orderNumber is stored as a null extra rather than skipped.
        intent.putExtra("order_number", order.orderNumber)
        intent.putExtra("isSaas", order.isSaas);
        IntentUtils.safeStartActivity(applicationContext, intent);
    }
}
