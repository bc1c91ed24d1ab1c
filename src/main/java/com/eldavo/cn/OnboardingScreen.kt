/*
 * Shows the onboarding pages in a horizontal pager. Each page is a looping raw video, or an empty
 * space, above a title and subtitle. A dot row and a button sit over the bottom of the pager. The
 * button steps to the next page and, on the last page, runs the same leave action as the skip
 * button. Leave writes the completion flag before choosing between main and login.
 */
package com.eldavo.cn

import android.net.Uri
import android.widget.VideoView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.eldavo.cn.startup.BootstrapSessionFlow
import kotlinx.coroutines.launch

/**
 * The list order is the page order. Its size sets the page count, the number of dots and which
 * page counts as last.
 */
private val onboardingPages = listOf(
    OnboardingPage(R.raw.no_boarding_page_1, true, "一键生成电商详情图", "上传商品图，秒出整套详情页"),
    OnboardingPage(R.raw.no_boarding_page_2, true, "爆款视频一键复刻", "参考热门视频，快速产出同款"),
    OnboardingPage(R.raw.no_boarding_page_3, true, "AI 穿搭与商品视频", "模特上身、商品展示，轻松搞定"),
)

/**
 * First-open introduction: three video pages. Leaving it (skip, or start on the last page) marks
 * the onboarding done, then goes on to login, or straight to main when a user is already saved.
 * Review mode shows every page: no skip.
 */
@Composable
fun OnboardingScreen(
    isShenhe: Boolean,
    navigateToLogin: () -> Unit,
    onFinish: () -> Unit,
) {
    val pagerState = rememberPagerState { onboardingPages.size }
    val scope = rememberCoroutineScope()
    // The completion flag is written before either route is taken, whether the user skipped or
    // finished.
    val leave = {
        AppContext.getInstance().getSPHelper().setKeyValue("ONBOARDING_FLOW_COMPLETED", true)
        if (BootstrapSessionFlow.hasCachedUser()) onFinish() else navigateToLogin()
    }
    Box(Modifier.fillMaxSize().background(Color.White)) {
        // Each page builds its own VideoView when the pager composes it, so only composed pages
        // play.
        HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { index ->
            val page = onboardingPages[index]
            Column(Modifier.fillMaxSize().statusBarsPadding(), horizontalAlignment = Alignment.CenterHorizontally) {
                if (page.isVideo) {
                    AndroidView(
                        factory = { context ->
                            VideoView(context).apply {
                                setVideoURI(Uri.parse("android.resource://${context.packageName}/${page.resId}"))
                                // Looping is set once the player is prepared, because the
                                // MediaPlayer is only handed over at that point.
                                setOnPreparedListener { it.isLooping = true }
                                // Calling start before preparation is allowed: VideoView begins
                                // playing once the file is ready.
                                start()
                            }
                        },
                        modifier = Modifier.fillMaxWidth().weight(1f),
                    )
                } else {
                    // Takes the video's weighted space, so a page without video keeps its text in
                    // the same place.
                    Spacer(Modifier.weight(1f))
                }
                Text(page.title, fontSize = 22.sp, fontWeight = FontWeight.Bold, color = Color(0xFF111827), modifier = Modifier.padding(top = 24.dp))
                // The 140dp bottom padding keeps the subtitle clear of the dots and button drawn
                // over the bottom of the pager.
                Text(page.subtitle, fontSize = 14.sp, color = Color(0xFF6B7280), modifier = Modifier.padding(top = 8.dp, bottom = 140.dp))
            }
        }
        // In review mode the skip button is left out, so the only way to leave is through the last
        // page's button.
        if (!isShenhe) {
            TextButton(onClick = leave, modifier = Modifier.align(Alignment.TopEnd).statusBarsPadding().padding(8.dp)) {
                Text("跳过", color = Color(0xFF6B7280))
            }
        }
        Column(
            Modifier.align(Alignment.BottomCenter).fillMaxWidth().navigationBarsPadding().padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The dot for the current page is drawn dark and the others light.
                repeat(onboardingPages.size) { i ->
                    Box(
                        Modifier.size(8.dp).background(
                            if (i == pagerState.currentPage) Color(0xFF111827) else Color(0xFFD1D5DB),
                            CircleShape,
                        )
                    )
                }
            }
            Spacer(Modifier.height(20.dp))
            // With three pages, last is true only at index 2.
            val last = pagerState.currentPage == onboardingPages.lastIndex
            Button(
                onClick = { if (last) leave() else scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) } },
                modifier = Modifier.fillMaxWidth().height(48.dp),
                shape = RoundedCornerShape(24.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF111827)),
            ) { Text(if (last) "立即体验" else "下一步") }
        }
    }
}
