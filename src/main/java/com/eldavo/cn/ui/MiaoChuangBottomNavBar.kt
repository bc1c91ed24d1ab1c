/*
 * Draws a fixed row of four bottom tabs from bottomTabs. The bar holds no state: the caller passes
 * the selected id in and gets the tapped id from onTabClick, and must pass the new id back for the
 * highlight to move. Each tab shows a mipmap image or a vector icon above its label, and both are
 * tinted by selection.
 */
package com.eldavo.cn.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldavo.cn.R

/**
 * A tab gives either a mipmap resource id or a vector; if both were set the mipmap wins, and with
 * neither the tab shows only its label.
 */
private class BottomTab(val id: String, val label: String, val mipmap: Int? = null, val vector: ImageVector? = null)

/**
 * List order is the left-to-right order on screen, and id is the value compared with
 * selectedTabId.
 */
private val bottomTabs = listOf(
    BottomTab("home", "首页", mipmap = R.mipmap.ic_tab_home),
    BottomTab("smart_gen", "智能生图", vector = Icons.Filled.AutoAwesome),
    BottomTab("works", "作品", mipmap = R.mipmap.ic_tab_works),
    BottomTab("profile", "我的", vector = Icons.Filled.Person),
)

/** The main tabs: home, smart_gen, works and profile. The selected tab is drawn dark, the rest grey. */
@Composable
fun MiaoChuangBottomNavBar(
    selectedTabId: String,
    onTabClick: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    /**
     * The background comes before navigationBarsPadding, so the white fills the system bar inset
     * too; the 60dp height then applies to the content above that inset.
     */
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.White)
            .navigationBarsPadding()
            .height(60.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        bottomTabs.forEach { tab ->
            val selected = tab.id == selectedTabId
            val tint = if (selected) Color(0xFF111828) else Color(0xFF9CA3AF)
            // weight(1f) gives each of the four tabs a quarter of the width; clickable comes
            // before padding, so the 6dp padding also takes taps.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .clickable { onTabClick(tab.id) }
                    .padding(vertical = 6.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // ColorFilter.tint recolours the mipmap so it follows the same selected and
                // unselected colours as the vector icons.
                if (tab.mipmap != null) {
                    Image(
                        painter = painterResource(tab.mipmap),
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        colorFilter = ColorFilter.tint(tint),
                    )
                } else if (tab.vector != null) {
                    Icon(tab.vector, contentDescription = null, modifier = Modifier.size(24.dp), tint = tint)
                }
                Spacer(Modifier.height(2.dp))
                // The label uses the same tint as the icon and is semibold only when selected.
                Text(
                    tab.label,
                    color = tint,
                    fontSize = 11.sp,
                    fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                )
            }
        }
    }
}
