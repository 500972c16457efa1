/*
 * Renders a two-pane course catalogue in Compose: a narrow left column lists category names and a
 * wider right pane lists the courses of the chosen category. Both panes are driven by position in
 * the response list, so the category at index i shows courseListResponseBodyList[i].courseList. A
 * remembered index holds the choice; each composition rebuilds the shown course list from it, and
 * a category click updates both. Each course card shows a cover, name, learner count and a
 * price-dependent button that opens CourseActivity for that course.
 */
@file:JvmName("CourseListComposeKt")

package com.zenvetia.jixiang.course

import android.annotation.SuppressLint
import android.content.Intent

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import androidx.core.content.ContextCompat

import app.ContextProvider

import app.util.AppCacheStore

import coil.compose.AsyncImage

import com.velvalix.edu.R
import com.zenvetia.jixiang.course.api.CourseItem
import com.zenvetia.jixiang.course.api.CourseListResponseBody
import com.zenvetia.jixiang.user.response.UserInfoResponseBody
import com.tencent.liteav.superplayer.utils.IntentUtils

/**
 * The lint suppression covers the course-list state below, which is created with mutableStateOf
 * outside remember and so is a fresh object on every composition.
 */
@SuppressLint("UnrememberedMutableState")
@Composable
fun CourseListUI(
    courseListResponseBodyList: List<CourseListResponseBody>,
) {

    // Reads the cached user record stored under "user_info" on every composition; the result is
    // handled as nullable, so a missing record goes through the null path below.
    val userInfo = AppCacheStore.store.decodeParcelable(
        "user_info",
        UserInfoResponseBody::class.java
    )
    // With no cached user, or a null result, this falls back to false.
    val isMember = userInfo?.isMember ?: false
    // The chosen category, remembered across recompositions; selectedCategory below is this state.
    val selectedIndex = remember { mutableStateOf(0) }
    // Not remembered, so each recomposition starts from null and is immediately refilled from the
    // remembered index on the next line; the remembered index is the real source of the selection.
    val selected = mutableStateOf<List<CourseItem>?>(null)
    // The chosen category's courses; an empty category list shows an empty course list.
    selected.value = courseListResponseBodyList.getOrNull(selectedIndex.value)?.courseList ?: emptyList()
    // Category names in the same order as the response list, so a row's index can be used directly
    // to look up that category's courses when it is clicked.
    val categoryData = mutableListOf<String>()
    courseListResponseBodyList.forEach { courseListItem ->
        categoryData.add(courseListItem.categoryName)
    }
    // Needed to resolve color resources to ARGB ints through ContextCompat.getColor.
    val context = LocalContext.current
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = Color.White
    ) {
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            // Remembered, so the highlighted row survives recomposition. It must change together
            // with selected.value, which is what the click handler does.
            var selectedCategory by selectedIndex
            Row(
                modifier = Modifier.fillMaxWidth()
            ) {
                // Left category column; each row is a fixed 80dp by 50dp cell, and the selected
                // row takes the same light gray as the course pane so the two appear joined.
                LazyColumn {
                    items(categoryData.size) { index ->
                        Row(
                            modifier = Modifier
                                .width(80.dp)
                                .height(50.dp)
                                .background(if (index == selectedCategory) Color(0xFFF6F7F9) else Color.White)
                                .clickable {
                                    // Writing the remembered index triggers recomposition, which
                                    // rebuilds the course list from this index; the direct
                                    // assignment on the next line shows the new list in the
                                    // current state object as well.
                                    selectedCategory = index
                                    selected.value = courseListResponseBodyList[index].courseList
                                },
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // A 4dp by 14dp marker bar: red when selected, transparent otherwise,
                            // so unselected rows keep the same text offset.
                            Box(
                                modifier = Modifier
                                    .width(4.dp)
                                    .height(14.dp)
                                    .background(
                                        if (index == selectedCategory) {
                                            // ContextCompat.getColor turns the color resource into
                                            // an ARGB int, which Color wraps for Compose.
                                            Color(
                                                ContextCompat.getColor(
                                                    context,
                                                    R.color.EE3B4A
                                                )
                                            )
                                        } else {
                                            Color.Transparent
                                        }
                                    )
                            )
                            // Horizontal padding of 5dp on each side makes this spacer 10dp wide
                            // between the marker and the label.
                            Spacer(modifier = Modifier.padding(horizontal = 5.dp))
                            Text(
                                text = categoryData[index],
                                color = if (index == selectedCategory) {
                                    Color(
                                        ContextCompat.getColor(
                                            context,
                                            R.color.EE3B4A
                                        )
                                    )
                                } else {
                                    Color(0xFF666666)
                                }
                            )
                        }
                    }
                }
                // Right pane; it takes the width left over after the 80dp category column.
                Surface(
                    color = Color(0xFFF6F7F9)
                ) {
                    // Padded on start, top and end only, so the last card runs to the bottom edge.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                start = 10.dp,
                                top = 5.dp,
                                end = 10.dp
                            ),
                    ) {
                        // The non-null assertion holds because the list is assigned from the
                        // selected category, or an empty list, before this content runs.
                        val courseItems = selected.value!!
                        items(courseItems.size) { index ->
                            val item = courseItems[index]
                            // One course card; its height follows its tallest child, the 100dp
                            // cover image.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight()
                                    .background(Color.White)
                                    .padding(start = 5.dp, end = 5.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Coil loads the cover from item.coverImage; FillBounds stretches
                                // it to the 100dp square without keeping its aspect ratio.
                                AsyncImage(
                                    model = item.coverImage,
                                    contentDescription = null,
                                    modifier = Modifier
                                        .width(100.dp)
                                        .height(100.dp),
                                    contentScale = ContentScale.FillBounds,
                                )
                                Spacer(modifier = Modifier.padding(horizontal = 5.dp))
                                // Fills the card's height so the weighted spacer below can push
                                // the price row to the bottom.
                                Column(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .fillMaxHeight()
                                        .padding(top = 10.dp, bottom = 10.dp)
                                ) {
                                    Text(
                                        text = item.name,
                                        color = Color(0xFF1D2129),
                                        fontSize = 16.sp,
                                    )
                                    // Padding of 10dp on all sides gives this spacer a 20dp
                                    // vertical gap between name and learner count.
                                    Spacer(modifier = Modifier.padding(10.dp))
                                    // Learner count followed by a fixed Chinese suffix, e.g.
                                    // learnNum 120 gives "120人学习中".
                                    Text(
                                        text = "${item.learnNum}人学习中",
                                        color = Color(0xFF86909C),
                                        fontSize = 14.sp
                                    )
                                    // Takes all remaining height in the column, so the price row
                                    // sits at the card's bottom.
                                    Spacer(modifier = Modifier.weight(1f))
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // A price of "0" marks a free course
                                        val priceText = if (item.price == "0") "限时免费" else "￥" + item.price
                                        // The free check is an exact string match: "0" counts as
                                        // free, while "0.00" would show "￥0.00" in red with the
                                        // "学习" button.
                                        val priceColor = if (item.price == "0") {
                                            Color(
                                                ContextCompat.getColor(
                                                    context,
                                                    R.color.FFFF8711
                                                )
                                            )
                                        } else {
                                            Color(
                                                ContextCompat.getColor(
                                                    context,
                                                    R.color.EE3B4A
                                                )
                                            )
                                        }
                                        // E.g. a price of "19.9" renders "￥19.9" in red at 18sp.
                                        Text(
                                            text = priceText,
                                            color = priceColor,
                                            fontSize = 18.sp
                                        )
                                        // Pushes the button to the end of the price row.
                                        Spacer(modifier = Modifier.weight(1f))
                                        // The button label uses the same exact "0" check as the
                                        // price text, so label, price and colors always switch
                                        // together.
                                        val buttonText = if (item.price == "0") "立即领取" else "学习"
                                        val buttonColor = if (item.price == "0") {
                                            // The free-course button uses a literal orange rather
                                            // than the orange color resource used for the free
                                            // price text.
                                            Color(0xFFFF7333)
                                        } else {
                                            Color(
                                                ContextCompat.getColor(
                                                    context,
                                                    R.color.EE3B4A
                                                )
                                            )
                                        }
                                        // Acts as the button: the whole rounded surface is
                                        // clickable, and White contentColor tints the icon.
                                        Surface(
                                            modifier = Modifier
                                                .padding(0.dp)
                                                .clickable {
                                                    // Built from ContextProvider.context rather than the
                                                    // composable's LocalContext.
                                                    val intent = Intent(
                                                        ContextProvider.context,
                                                        CourseActivity::class.java
                                                    )
                                                    // The course id and learner count are sent under
                                                    // "course_id" and "learn_num", so CourseActivity
                                                    // must read the same keys.
                                                    intent.putExtra("course_id", item.id)
                                                    intent.putExtra("learn_num", item.learnNum)
                                                    // The launch goes through
                                                    // IntentUtils.safeStartActivity instead of calling
                                                    // startActivity directly.
                                                    IntentUtils.safeStartActivity(
                                                        ContextProvider.context,
                                                        intent
                                                    )
                                                },
                                            shape = RoundedCornerShape(5.dp),
                                            color = buttonColor,
                                            contentColor = Color.White
                                        ) {
                                            Row(
                                                modifier = Modifier
                                                    .wrapContentWidth()
                                                    .padding(5.dp),
                                                verticalAlignment = Alignment.CenterVertically
                                            ) {
                                                // Sized to ButtonDefaults.IconSize so it matches the
                                                // standard Material 3 button icon size.
                                                Icon(
                                                    painter = painterResource(id = R.mipmap.icon_study),
                                                    contentDescription = null,
                                                    modifier = Modifier.size(ButtonDefaults.IconSize)
                                                )
                                                Text(
                                                    text = buttonText,
                                                    color = Color(0xFFFFFFFF),
                                                    fontSize = 12.sp
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                            // A 5dp strip in the pane's background gray, which appears as a gap
                            // between course cards.
                            Divider(
                                modifier = Modifier.height(5.dp),
                                color = Color(0xFFF6F7F9)
                            )
                        }
                    }
                }
            }
        }

    }
}
