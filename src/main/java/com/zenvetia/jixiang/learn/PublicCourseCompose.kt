/*
 * Draws an empty-state screen with a placeholder image, a hint line and a pill-shaped gradient
 * button below them. The button navigates to navigation_course when a NavController is given and
 * does nothing when it is null. The context is used only to read the two gradient colours from
 * resources.
 */
package com.zenvetia.jixiang.learn

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.Image
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import com.velvalix.edu.R

@Composable
fun PublicEmptyCourseUI(navController: NavController?) {
    val context = LocalContext.current
    // fillMaxWidth, then padding, then wrapContentSize(Center) centres the content inside the
    // padded full width.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .wrapContentSize(Alignment.Center),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The inner Column keeps its default start alignment, so the text lines up with the
        // image's left edge while the outer Column centres the pair.
        Column {
            Image(
                painter = painterResource(id = R.mipmap.image_empty_no_course),
                contentDescription = ""
            )
            Text(
                text = "暂无内容，去发现更多好课吧！",
                fontWeight = FontWeight(400),
                fontSize = 14.sp,
                color = Color(0xFF999999)
            )
        }

        // Leaves a fixed 24dp gap between the hint and the button.
        Spacer(modifier = Modifier.height(24.dp))

        // The 50dp corner radius is larger than half of the 44dp height, so it is capped at 22dp
        // and gives fully round ends. The transparent container colour lets the gradient
        // background show through.
        Button(
            modifier = Modifier
                .size(165.dp, 44.dp)
                .graphicsLayer(shape = MaterialTheme.shapes.medium)
                .background(
                    brush = Brush.horizontalGradient(
                        listOf(
                            Color(ContextCompat.getColor(context, R.color.FFFA982A)),
                            Color(ContextCompat.getColor(context, R.color.FFF8611C)),
                        )
                    ),
                    shape = RoundedCornerShape(50.dp)
                ),
            colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
            onClick = { navController?.navigate(R.id.navigation_course) }
        ) {
            // No colour is set here, so the text takes the button's default content colour.
            Text(
                text = "去选课",
                fontWeight = FontWeight(600),
                fontSize = 17.sp
            )
        }
    }
}
