package com.zenvetia.jixiang.mine

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.velvalix.edu.R

/**
 * Stable lambdas for the favorites screen: body, title text, back icon and content.
 */
object ComposableSingletonsMyFavoriteComposeActivity {
   internal val `lambda-1`: @Composable () -> Unit = {
      MyFavoriteScreen()
   }

   internal val `lambda-2`: @Composable () -> Unit = {
      Text("\u6211\u7684\u559c\u6b22")
   }

   internal val `lambda-3`: @Composable () -> Unit = {
      Image(painter = painterResource(R.mipmap.icons_back_90), contentDescription = "backIcon")
   }

   /**
    * Passes the received PaddingValues to MyFavoriteContent unchanged.
    */
   internal val `lambda-4`: @Composable (PaddingValues) -> Unit = {
      MyFavoriteContent(it)
   }
}
