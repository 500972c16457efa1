/*
 * Holds one stored composable lambda that only renders MineScreen.
 */
package com.zenvetia.jixiang.mine

import androidx.compose.runtime.Composable

object ComposableSingletonsMineFragment {
   val mineScreenLambda: @Composable () -> Unit = {
      MineScreen()
   }
}
