/*
 * Shows the about page in one full-height column: a top bar with back action, the launcher icon,
 * the app name, the slogan and the installed version, then three small footer lines pinned to the
 * bottom. Every text comes from string resources except the version name, which is read from the
 * installed package.
 */
package com.eldavo.cn

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.blankj.utilcode.util.AppUtils

/** About us: logo, name, slogan and installed version; the model provider and filings at the foot. */
@Composable
fun AboutUsScreen(onBackClick: () -> Unit) {
    // fillMaxSize gives the column the full screen height, which the weighted spacer below needs
    // to push the footer to the bottom.
    Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
        SimpleScaffoldTopBar(stringResource(R.string.profile_about_us), onBackClick)
        Spacer(Modifier.height(48.dp))
        // The icon is decorative, so it has no content description; the clip rounds its corners by
        // 18dp inside an 80dp square.
        Image(
            painter = painterResource(R.mipmap.ic_launcher),
            contentDescription = null,
            modifier = Modifier.size(80.dp).clip(RoundedCornerShape(18.dp)),
        )
        Spacer(Modifier.height(14.dp))
        Text(stringResource(R.string.about_us_app_name), color = Color(0xFF111827), fontSize = 20.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(6.dp))
        Text(
            stringResource(R.string.about_us_app_slogan),
            modifier = Modifier.padding(horizontal = 32.dp),
            color = Color(0xFF6B7280),
            fontSize = 13.sp,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(10.dp))
        // orEmpty turns a null version name into an empty one, so the line then shows just the
        // label and a trailing space.
        Text(
            "${stringResource(R.string.about_us_version)} ${AppUtils.getAppVersionName().orEmpty()}",
            color = Color(0xFF6B7280),
            fontSize = 13.sp,
        )
        // Takes all the height the items above leave unused, so the footer sits at the bottom on
        // any screen height.
        Spacer(Modifier.weight(1f))
        // The 24dp bottom gap is applied inside the navigation-bar inset, so the footer always
        // clears the system bar.
        Column(
            Modifier.fillMaxWidth().navigationBarsPadding().padding(bottom = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The three lines render in this fixed order, each with 4dp of space above it.
            listOf(R.string.about_us_model_provider, R.string.about_us_record_1, R.string.about_us_record_2).forEach {
                Text(stringResource(it), color = Color(0xFF9CA3AF), fontSize = 11.sp, modifier = Modifier.padding(top = 4.dp))
            }
        }
    }
}
