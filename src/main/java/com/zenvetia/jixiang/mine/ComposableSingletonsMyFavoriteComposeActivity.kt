/*
 * Holds four internal composable lambdas: the full screen, a title text, a back icon image, and a
 * content slot. The content slot passes the PaddingValues it receives straight to
 * MyFavoriteContent. Being internal, they can be used only within this module.
 */
package com.zenvetia.jixiang.mine

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.velvalix.edu.R

object ComposableSingletonsMyFavoriteComposeActivity {
   internal val screenLambda: @Composable () -> Unit = {
      MyFavoriteScreen()
   }

   internal val titleLambda: @Composable () -> Unit = {
      Text("\u6211\u7684\u559c\u6b22")
   }

   internal val backIconLambda: @Composable () -> Unit = {
      Image(painter = painterResource(R.mipmap.icons_back_90), contentDescription = "backIcon")
   }

   internal val contentLambda: @Composable (PaddingValues) -> Unit = {
      MyFavoriteContent(it)
   }
}
