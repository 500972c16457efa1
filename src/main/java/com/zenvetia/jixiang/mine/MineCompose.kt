/*
 * Builds the profile tab in Jetpack Compose. MineScreen reads the cached user record stored in
 * AppCacheStore under "user_info" and copies it into a saveable state holder. It hands that holder
 * to UI, which draws a header with avatar, nickname and member level above a white panel with
 * rounded top corners. MineScreen also subscribes to two LiveEventBus channels, so name or avatar
 * changes published elsewhere replace the state value and the header redraws. MineShortcutItem is
 * a reusable icon-and-label row whose click target is chosen by the icon resource id it is given.
 */
package com.zenvetia.jixiang.mine

import android.content.Intent
import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Observer
import coil.compose.AsyncImage
import com.jeremyliao.liveeventbus.LiveEventBus
import com.velvalix.edu.R
import com.zenvetia.jixiang.discovery.FavoriteVideoDetailActivity
import com.zenvetia.jixiang.user.response.UserInfoResponseBody
import com.tencent.liteav.superplayer.utils.IntentUtils
import com.therouter.TheRouter
import app.util.AppCacheStore
import app.ContextProvider

/**
 * The icon id is both the image to draw and the navigation key, so callers must pass exactly one
 * of the resource ids matched in the when block below.
 */
@Composable
fun MineShortcutItem(icon: Int, text: String) {
    // The whole padded box is the tap target. indication = null suppresses the press ripple, and
    // the remembered MutableInteractionSource keeps the same instance across recompositions.
    Box(
        modifier = Modifier
            .wrapContentSize()
            .padding(top = 12.dp, bottom = 12.dp) // 按钮之间的垂直间距
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                // Any icon outside these four branches still draws a clickable row, but tapping it
                // does nothing.
                when(icon){
                    R.mipmap.icon_like -> {
                        val intent = Intent(ContextProvider.context, MyFavoriteActivity::class.java)
                        IntentUtils.safeStartActivity(ContextProvider.context, intent)
                    }
                    R.mipmap.icon_follow -> {
                        val intent = Intent(ContextProvider.context, FavoriteVideoDetailActivity::class.java)
                        IntentUtils.safeStartActivity(ContextProvider.context, intent)
                    }
                    // Unlike the other branches, this one navigates through TheRouter's path
                    // lookup instead of an explicit Intent to an Activity class.
                    R.mipmap.icon_prepayment -> {
                        TheRouter.build("http://zenvetia.com/jixiang/user_prepayment").navigation()
                    }
                    R.mipmap.icon_order -> {
                        val intent = Intent(ContextProvider.context, MyOrderListActivity::class.java)
                        IntentUtils.safeStartActivity(ContextProvider.context, intent)
                    }
                }

            }
    ) {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) { // 使图标和文字垂直居中
            Image(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier.size(50.dp) // 设置图标大小
            )
            Text(text = text, color = Color.Black, fontSize = 16.sp)
        }
    }
}

@Composable
fun MineScreen() {
    // rememberSaveable keeps the holder across configuration changes. The initial record uses
    // empty strings and false, so every field has a value before the cache is read.
    val userInfo = rememberSaveable {
        mutableStateOf<UserInfoResponseBody>(UserInfoResponseBody("","","","",false))
    }
    Log.d("MineCompose","------------------ 01")

    // 获取用户数据
    val userData = AppCacheStore.store.decodeParcelable("user_info",
        UserInfoResponseBody::class.java)
    // UI is composed only when the cache holds a record. With nothing stored, this function emits
    // no content, although the event observers below are still registered.
    if (userData != null){
        // The cached record is copied into the state on each pass through this function, before UI
        // reads it.
        userInfo.value = userData
        Log.d("MineCompose","userData = $userData")
        UI(userInfo)
    }
    Log.d("MineCompose","------------------ 02")
    // The two bus observers are registered once per lifecycle owner, not on every recomposition,
    // and end with that owner.
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        // 接收用户名消息通知
        LiveEventBus.get("event_user_name", String::class.java).observe(lifecycleOwner, Observer { newName ->
            userInfo.value = UserInfoResponseBody(userInfo.value.avatarUrl,newName,userInfo.value.memberLevel,userInfo.value.memberExpirationTime,userInfo.value.isMember)
            Log.d("MineCompose","newName = $newName")
        })
        // 接收用户头像消息通知
        LiveEventBus.get("event_user_avatar", String::class.java).observe(lifecycleOwner, Observer { newAvatarUrl ->
            userInfo.value = UserInfoResponseBody(newAvatarUrl,userInfo.value.nickName,userInfo.value.memberLevel,userInfo.value.memberExpirationTime,userInfo.value.isMember)
            Log.d("MineCompose","newAvatarUrl = $newAvatarUrl")
        })
        onDispose {}
    }
}

@Composable
fun UI(userInfo: MutableState<UserInfoResponseBody>) {
    Surface(modifier = Modifier.fillMaxSize(), color = Color.Black) {
        // The negative 20dp spacing pulls the white panel upward, so its rounded top overlaps the
        // bottom 20dp of the 130dp header.
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy((-20).dp), horizontalAlignment = Alignment.Start) {
            // 用户信息栏
            Surface(modifier = Modifier
                .fillMaxWidth()
                .height(130.dp), color = Color.Black) {
                // 背景
                Image(
                    painter = painterResource(id = R.mipmap.userbg),
                    contentDescription = "bg",
                    contentScale = ContentScale.Crop
                )
                // The avatar row's net vertical shift is −20dp from this offset plus +10dp on the
                // Row, so it sits 10dp above its unshifted position.
                Surface(modifier = Modifier
                    .padding(start = 20.dp, end = 20.dp)
                    .offset(y = (-20).dp)
                    , color = Color.Transparent) {
                    Row(modifier = Modifier
                        .wrapContentSize()
                        .height(50.dp)
                        .offset(x = 0.dp, y = 10.dp),
                        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                        // A non-empty URL is loaded asynchronously with Coil and clipped to a
                        // circle. An empty string shows the bundled placeholder at the same 50dp
                        // size.
                        if(userInfo.value.avatarUrl != ""){
                            AsyncImage(model = userInfo.value.avatarUrl,
                                contentDescription = null,
                                modifier = Modifier
                                    .size(50.dp)
                                    .clip(CircleShape))
                        }else{
                            Image(
                                painter = painterResource(id = R.mipmap.image_userinfo),
                                contentDescription = null,
                                modifier = Modifier.size(50.dp) // 设置图标大小
                            )
                        }
                        Spacer(modifier = Modifier.padding(horizontal = 8.dp))
                        Box(modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight()) {
                            // The nickname sits at the top-left of the box, and "昵称" is shown when
                            // nickName is null.
                            Text(text = userInfo.value.nickName ?: "昵称", color = Color.White)
                            Box(modifier = Modifier.align(Alignment.BottomStart)) {
                                // The badge appears only when the level is non-null and non-empty.
                                // It is aligned to the bottom-left of the 50dp-high row, beneath
                                // the nickname.
                                if (userInfo.value.memberLevel?.isNotEmpty() == true){
                                    Text(text = userInfo.value.memberLevel ?: "等级",
                                        modifier = Modifier
                                            .background(color = Color(0xABFEFFC2))
                                            .padding(start = 5.dp, end = 5.dp),
                                        color = Color(0xFF891B1B))
                                }
                            }
                        }
                    }
                }
            }
            // weight(1f) gives this panel all the height left in the Column after the header. Its
            // content comes from ComposableSingletonsMineCompose.menuLambda.
            Surface(modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp, bottomEnd = 0.dp, bottomStart = 0.dp))
                .weight(1f)
                .background(color = Color.White)) {
                ComposableSingletonsMineCompose.menuLambda()
            }

        }
    }
}
