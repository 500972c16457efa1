/*
 * Builds a menu as one stored composable lambda: a row of two shortcut items, a thick separator
 * band, then three tappable list rows, each of which navigates to a fixed route through TheRouter.
 * The three list rows share one layout (10dp side padding, 50dp height, 20dp icon, label, flexible
 * spacer, trailing chevron) and are separated by hairline dividers. The last row also reads a
 * cached boolean during composition and, when it is true, shows a dot and a short label before the
 * chevron.
 */
package com.zenvetia.jixiang.mine

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvalix.edu.R
import com.therouter.TheRouter
import app.util.AppCacheStore

object ComposableSingletonsMineCompose {
   /**
    * Being a val in an object, this is one lambda instance reused by every caller; it must run
    * inside composition because it calls remember and loads painter resources.
    */
   val menuLambda: @Composable () -> Unit = {
      Column {
         Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceAround
         ) {
            // SpaceAround splits the width evenly between the two entries; their appearance and
            // behaviour come from MineShortcutItem.
            MineShortcutItem(R.mipmap.icon_prepayment, "\u8ba2\u91d1")
            MineShortcutItem(R.mipmap.icon_order, "\u8ba2\u5355")
         }
         // The 10dp height makes this a solid band that sets the shortcut row apart from the list
         // rows below.
         Divider(modifier = Modifier.height(10.dp), color = Color(0xFFF6F7F9))

         // Each row remembers its own MutableInteractionSource and passes indication = null, so a
         // tap navigates without a ripple or pressed highlight; remember keeps the source stable
         // across recompositions.
         Row(
            modifier = Modifier
               .fillMaxWidth()
               .padding(start = 10.dp, end = 10.dp)
               .height(50.dp)
               .clickable(
                  interactionSource = remember { MutableInteractionSource() },
                  indication = null
               ) {
                  TheRouter.build("http://zenvetia.com/jixiang/user_setting").navigation()
               },
            verticalAlignment = Alignment.CenterVertically
         ) {
            Image(
               painter = painterResource(R.mipmap.icon_setting),
               contentDescription = null,
               modifier = Modifier.size(20.dp)
            )
            // Padding on an empty Spacer adds 5dp on every side, so it takes up a 10dp by 10dp gap
            // between icon and label.
            Spacer(Modifier.padding(5.dp))
            Text(
               "\u8d26\u53f7\u8bbe\u7f6e",
               modifier = Modifier.wrapContentSize(),
               color = Color(0xFF1D2129),
               fontSize = 16.sp
            )
            // Weight 1f takes all leftover row width, pushing the chevron and any badge to the
            // end.
            Spacer(Modifier.weight(1f))
            Icon(painter = painterResource(R.mipmap.icon_right_more), contentDescription = null)
         }
         // This 0.5dp line is inset 10dp from the start, lining up with the rows' start padding.
         Divider(
            modifier = Modifier.height(0.5.dp).padding(start = 10.dp),
            color = Color(0xFFE8E8E8)
         )

         Row(
            modifier = Modifier
               .fillMaxWidth()
               .padding(start = 10.dp, end = 10.dp)
               .height(50.dp)
               .clickable(
                  interactionSource = remember { MutableInteractionSource() },
                  indication = null
               ) {
                  // The layout matches the row above; only the icon, label and route differ.
                  TheRouter.build("http://zenvetia.com/videoDownload").navigation()
               },
            verticalAlignment = Alignment.CenterVertically
         ) {
            Image(
               painter = painterResource(R.mipmap.icon_download),
               contentDescription = null,
               modifier = Modifier.size(20.dp)
            )
            Spacer(Modifier.padding(5.dp))
            Text(
               "\u6211\u7684\u4e0b\u8f7d",
               modifier = Modifier.wrapContentSize(),
               color = Color(0xFF1D2129),
               fontSize = 16.sp
            )
            Spacer(Modifier.weight(1f))
            Icon(painter = painterResource(R.mipmap.icon_right_more), contentDescription = null)
         }
         Divider(
            modifier = Modifier.height(0.5.dp).padding(start = 10.dp),
            color = Color(0xFFE8E8E8)
         )

         Row(
            modifier = Modifier
               .fillMaxWidth()
               .padding(start = 10.dp, end = 10.dp)
               .height(50.dp)
               .clickable(
                  interactionSource = remember { MutableInteractionSource() },
                  indication = null
               ) {
                  TheRouter.build("http://zenvetia.com/jixiang/about_us").navigation()
               },
            verticalAlignment = Alignment.CenterVertically
         ) {
            Image(
               painter = painterResource(R.mipmap.icon_about),
               contentDescription = null,
               modifier = Modifier.size(20.dp)
            )
            Spacer(Modifier.padding(5.dp))
            Text(
               "\u5173\u4e8e\u6211\u4eec",
               modifier = Modifier.wrapContentSize(),
               color = Color(0xFF1D2129),
               fontSize = 16.sp
            )
            Spacer(Modifier.weight(1f))
            // Badge shown when an optional update is flagged in the cache
            if (AppCacheStore.store.decodeBool("optional_update", false)) {
               // The flag is read with default false, so a missing key shows only the chevron. A
               // 2dp radius in a 4dp canvas gives a 4dp diameter, so the dot exactly fills the
               // canvas.
               Canvas(modifier = Modifier.size(4.dp)) {
                  drawCircle(color = Color.Red, radius = 2.dp.toPx())
               }
               Spacer(Modifier.padding(4.dp))
               Text(
                  "\u6709\u65b0\u7248\u672c",
                  modifier = Modifier.wrapContentSize(),
                  color = Color(0xFF86909C),
                  fontSize = 14.sp
               )
               // This 8dp-wide spacer separates the label from the chevron, matching the gap after
               // the dot.
               Spacer(Modifier.padding(4.dp))
            }
            Icon(painter = painterResource(R.mipmap.icon_right_more), contentDescription = null)
         }
         // The closing divider under the last row uses the same style as those between rows.
         Divider(
            modifier = Modifier.height(0.5.dp).padding(start = 10.dp),
            color = Color(0xFFE8E8E8)
         )
      }
   }
}
