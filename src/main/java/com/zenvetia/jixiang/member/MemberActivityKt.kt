/*
 * Builds the Compose screen for buying a membership: MemberUI fetches the plan list, and
 * MemberContent lays out a header, a horizontal row of plan cards, the chosen plan's intro image
 * and a bottom price bar with a pay button. These parts share the file-level selectionOption
 * state. SingleSelectionCards seeds it with the first plan, a card click replaces it, and the
 * price bar, intro image and registerMember read it. Card highlighting is kept separately in each
 * VipInfo's isVipEnabled flag, which optionClickHandler rewrites on each click. registerMember
 * needs a selection, posts its itemNo, then hands the server's pay parameters to the WeChat SDK.
 */
@file:JvmName("MemberActivityKt")

package com.zenvetia.jixiang.member

import android.util.Log
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.paddingFromBaseline
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Observer
import coil.compose.AsyncImage
import com.velvalix.edu.R
import com.zenvetia.jixiang.member.api.MemberResponseBody
import com.zenvetia.jixiang.member.api.RegisterMemberRequestBody
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import network.ServiceFactory
import memberapi.MemberApi
import app.util.AppConfig
import app.vip.VipInfo
import app.ContextProvider

/**
 * Shared by every screen in the process. Only a card click and SingleSelectionCards write it: a
 * newly opened screen starts on its first option, and a choice made there stays across
 * recompositions.
 */
private var selectionOption: MutableState<VipInfo?>? = mutableStateOf(null)

/**
 * Clears isVipEnabled on every option, then sets it on each option whose vipLastTime equals the
 * clicked one. Matching is by that text, not by identity, so two plans with the same vipLastTime
 * would both be highlighted. For example, clicking the third of three distinct plans leaves the
 * flags false, false, true.
 */
val optionClickHandler: (List<VipInfo>, VipInfo) -> Unit = { optionList, option ->
    optionList.forEach {
        it.isVipEnabled = false
        if(it.vipLastTime == option.vipLastTime) {
            it.isVipEnabled = true
        }
    }
}

@Composable
fun MemberContent(paddingValues: PaddingValues,
                  memberExpirationTime:String,
                  list: List<MemberResponseBody>?,
                  memberActivity:MemberActivity) {
    // Only the Scaffold's top inset is applied; the bottom padding is fixed at 0 so the price bar
    // sits at the very bottom of the Surface.
    val padding = paddingValues.calculateTopPadding()
    Surface(modifier = Modifier
        .padding(start = 12.dp, top = padding, end = 12.dp,bottom = 0.dp)
        .fillMaxSize(),
        color = Color.White) {
        // This column and the bottom-arranged column after it are both direct children of the
        // Surface, so they are stacked, and the price bar draws over the lower part of this
        // content.
        Column(verticalArrangement = Arrangement.Top) {
            Box {
                Image(
                    painter = painterResource(id = R.mipmap.image_vip_detail_bg),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.Crop
                )

                Text(text = "会员到期日: ${memberExpirationTime}",
                    fontSize = 16.sp, color = Color(0xFF33342E),
                    modifier = Modifier.padding(horizontal = 12.dp,vertical = 30.dp),
                )
            }

            Spacer(modifier = Modifier.padding(1.dp))
            Row(modifier = Modifier.height(30.dp)) {
                Text(
                    text = "云帆会员套餐",
                    modifier = Modifier
                        .fillMaxHeight()
                        .paddingFromBaseline(bottom = 0.dp),
                    fontSize = 18.sp, color = Color(0xFF333333),
                )
                Spacer(modifier = Modifier.padding(10.dp))
                Text(
                    text = "购会员，享多重福利",
                    modifier = Modifier
                        .fillMaxHeight()
                        .paddingFromBaseline(bottom = 0.dp),
                    fontSize = 13.sp, color = Color(0xFF666666)
                )
            }
            SingleSelectionCards(list)
            Spacer(modifier = Modifier.padding(10.dp))
            // weight(1f) gives this area whatever height is left after the header and cards, so
            // only the intro image scrolls.
            Column(modifier = Modifier
                .verticalScroll(
                    rememberScrollState()
                )
                .fillMaxWidth()
                .fillMaxHeight()
                .weight(1f)) {
                // Reads the shared selection, so a card click swaps the image; with no selection
                // the model is null and no image loads.
                AsyncImage(
                    model = selectionOption?.value?.memberIntroUrl,
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.FillWidth
                )
            }
        }

        // Price bar with the pay button, pinned to the bottom of the page
        Column(verticalArrangement = Arrangement.Bottom) {
            Row(modifier = Modifier
                .background(Color.White) //自定义背景色
                .fillMaxWidth()
                .height(50.dp)
            ) {
                Text(
                    text = "￥",
                    fontSize = 16.sp, color = Color(0xFFE0AE59),
                    modifier = Modifier
                        .fillMaxHeight()
                        .paddingFromBaseline(bottom = 10.dp)
                )

                Log.d("MemberActivity","_selectionOption = $selectionOption")
                Log.d("MemberActivity","_selectionOption.value.vipDiscountPrice = ${selectionOption?.value?.vipDiscountPrice}")
                // Shows the placeholder text until a plan is selected.
                Text(
                    text = selectionOption?.value?.vipDiscountPrice ?: "折扣价",
                    modifier = Modifier
                        .fillMaxHeight()
                        .padding(bottom = 0.dp)
                        .paddingFromBaseline(bottom = 0.dp),
                    fontSize = 26.sp, color = Color(0xFFE0AE59)
                )
                Spacer(modifier = Modifier.padding(10.dp))
                Text(
                    text = "原价",
                    modifier = Modifier
                        .fillMaxHeight()
                        .paddingFromBaseline(bottom = 10.dp),
                    fontSize = 14.sp, color = Color(0xFF999999)
                )

                // With no selection, only the "￥" sign is shown.
                Text(
                    text = "￥${selectionOption?.value?.vipOriginalPrice ?: ""}",
                    modifier = Modifier
                        .fillMaxHeight()
                        .paddingFromBaseline(bottom = 10.dp),
                    fontSize = 14.sp, color = Color(0xFF999999),
                    textDecoration = TextDecoration.LineThrough
                )

                // Takes the remaining width so the pay button is pushed to the right edge of the
                // row.
                Spacer(modifier = Modifier.fillMaxWidth().weight(1f))
                // The click is ignored while ContextProvider.context is null; otherwise
                // registerMember still does nothing unless a plan is selected.
                Button(onClick = {
                        if (ContextProvider.context != null) {
                            registerMember(memberActivity)
                        }
                    },
                    shape = RoundedCornerShape(5.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFFEEC3)),
                    contentPadding = PaddingValues(start = 24.dp, end = 24.dp)) {
                    Text(text = "去支付")
                }
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MemberUI(memberExpirationTime:String,
             memberActivity: MemberActivity) {

    // remember keeps the list across recompositions; writing to it in the observer recomposes
    // MemberContent with the fetched plans.
    val memberResponseBodyList = remember { mutableStateOf<List<MemberResponseBody>?>(null) }

    //MemberResponseBodyList
    val memberListLiveData = ServiceFactory.create(MemberApi::class.java, AppConfig.baseUrl()).getMemberList()
    // The observer is bound to memberActivity's lifecycle. Only successful results are applied,
    // and a success whose data is null throws at the !! operator. A failure leaves the list null,
    // so no cards are shown.
    memberListLiveData.observe(memberActivity, Observer {res ->
        Log.d("MemberActivity","res = $res")
        if (res.isSuccess) {
            memberResponseBodyList.value = res.data!!
            Log.d("MemberActivity", "memberResponseBodyList = $memberResponseBodyList")
        }
    })

    // Null when no dispatcher owner is provided, in which case the back icon does nothing.
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text("会员开通", color = Color.White, modifier = Modifier)
                },
                navigationIcon = {
                    IconButton(onClick = {
                        backDispatcher?.onBackPressed()
                    }) {
                        Icon(
                            Icons.Filled.ArrowBack,
                            contentDescription = "back",
                            tint = Color.Black
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.White, titleContentColor = Color.Black))
        }
    ) { padding ->
        MemberContent(padding,memberExpirationTime,memberResponseBodyList.value,memberActivity)
    }
}

@Composable
fun SingleSelectionCard( options: List<VipInfo>, selectionOption: VipInfo, onOptionClicked: (List<VipInfo>, VipInfo) -> Unit ) {
    Surface(modifier = Modifier
        .fillMaxWidth()
        .height(150.dp)
        .padding(horizontal = 8.dp, vertical = 4.dp)) {

        // Putting clickable on the Box makes the whole card area the tap target.
        Box(modifier = Modifier
            .wrapContentSize()
            .clickable {
                // the top-level state is shadowed by the parameter of the same name
                com.zenvetia.jixiang.member.selectionOption?.value = selectionOption
                Log.d("MemberActivity","_selectionOption  clickable = ${com.zenvetia.jixiang.member.selectionOption?.value?.vipDiscountPrice}")
                // Runs after the selection write, so the highlight flags and the price bar both
                // follow the same clicked option.
                onOptionClicked.invoke(options,selectionOption)
            }
        ) {
            // The selected or normal background follows the option's isVipEnabled flag set by
            // optionClickHandler, not a comparison with selectionOption.
            Image(
                painter = if (selectionOption.isVipEnabled) painterResource(id = R.mipmap.image_vip_price_select) else  painterResource(id = R.mipmap.image_vip_price_normal),
                contentDescription = null,
                modifier = Modifier.wrapContentSize(),
                contentScale = ContentScale.Fit
            )
            Text(text = selectionOption.vipLastTime,
                fontSize = 16.sp, color = Color(0xFF33342E),
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.TopCenter)
                    .padding(top = 10.dp)
            )
            Text(text = selectionOption.vipDiscountPrice,
                fontSize = 26.sp, color = Color(0xFF000000),
                modifier = Modifier
                    .align(Alignment.Center)
                    .fillMaxWidth()
            )
            // Builds "原价" followed by the crossed-out original price as one Text, aligned to the
            // card's bottom edge.
            Text(
                text = buildAnnotatedString {
                    withStyle(style = SpanStyle(textDecoration = TextDecoration.None)) {
                        append("原价")
                    }
                    withStyle(style = SpanStyle(textDecoration = TextDecoration.LineThrough)) {
                        append("￥${selectionOption.vipOriginalPrice}")
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 10.dp),
                fontSize = 16.sp, color = Color(0xFF33342E),
                style = TextStyle(textDecoration = TextDecoration.LineThrough)
            )
        }
    }
}

@Composable
private fun SingleSelectionCards(memberResponseBodyList: List<MemberResponseBody>?) {
    // A fresh list is built on every composition, but the VipInfo objects in it are remembered per
    // loop position, so their isVipEnabled flags survive recompositions.
    val optionList = mutableListOf<VipInfo>()

    memberResponseBodyList?.forEachIndexed { index, member ->
        val vipInfo =  remember {
            VipInfo(member.itemDescribe ?: "会员描述", member.price ?: "折扣价",
                member.crossPrice ?: "原价",member.memberIntroUrl ?: "",member.itemNo ?: "").apply {
                isVipEnabled = (index == 0)
                // A newly opened screen starts on its highlighted first option, not on the option
                // picked on an earlier screen.
                if (isVipEnabled) selectionOption?.value = this
            }
        }

        // Only assigns while the shared state is null. On a first composition the index-0 option
        // has already filled it inside remember, so later options do not replace it.
        if(selectionOption?.value == null) {
            selectionOption?.value = vipInfo
        }

        optionList += vipInfo
    }
    // With a null or empty list no cards are composed and the shared selection is left as it was.
    SingleSelectionCardsUI(optionList,optionClickHandler)
}

@Composable
fun SingleSelectionCardsUI(options: List<VipInfo>, onOptionClicked: (List<VipInfo>, VipInfo) -> Unit) {
    LazyRow(
    ) {
        // Every card gets the full list so the click handler can clear the other options' flags.
        items(options.size) { index ->
            SingleSelectionCard(options, options[index],onOptionClicked)
        }
    }
}

/**
 * Sends an order for the currently selected plan and, on success, launches WeChat payment with the
 * parameters the server returns.
 */
fun registerMember(memberActivity: MemberActivity) {
    // Returns without sending a request when no plan has been selected.
    val option = selectionOption?.value ?: return
    val registerMemberRequestBody = RegisterMemberRequestBody(option.itemNo)

    val registerMemberLiveData = ServiceFactory.create(MemberApi::class.java, AppConfig.baseUrl()).registerMember(registerMemberRequestBody)
    // A failed result is only logged; no payment is started and nothing is shown on screen.
    registerMemberLiveData.observe(memberActivity, Observer {res ->

        Log.d("MemberActivity","registerMember res = $res")
        if(res.isSuccess) {
            Log.d("MemberActivity", "registerMemberRequestBody = $res")
            Log.d("MemberActivity","WeChatPay start ")

            // The API is created without an app id and registered afterwards with the one in the
            // server response, so the app id comes from the backend's pay parameters.
            val wxapi = WXAPIFactory.createWXAPI(memberActivity, null)
            wxapi.registerApp(res.data!!.payParam.appId)

            val req = PayReq()
            req.appId = res.data!!.payParam.appId
            req.partnerId = res.data!!.payParam.partnerid
            req.prepayId = res.data!!.payParam.prepayid
            req.packageValue = res.data!!.payParam.packageStr
            req.nonceStr = res.data!!.payParam.noncestr
            req.timeStamp = res.data!!.payParam.timestamp
            req.sign = res.data!!.payParam.sign

            // The checkArgs result is only logged; sendReq is called whether or not the arguments
            // pass the check.
            val result = req.checkArgs()
            val sendResult = wxapi.sendReq(req)

            Log.d("MemberActivity", "WXAPIFactory check: $result")
            Log.d("MemberActivity", "WXAPIFactory result: $sendResult")
        }
    })
}
