/*
 * Draws the profile tab from the user record saved in SPHelper and keeps that record current while
 * the tab is shown. The record lives in Compose state that a lifecycle observer overwrites on each
 * ON_RESUME, so every Text that reads user recomposes with the new values. Most taps are passed to
 * the callbacks the caller supplies. Customer service, which needs an Activity, and the two legal
 * pages, which open in WebActivity, are handled here. ProfileMenuRow supplies the shared layout
 * for the rows of the bottom list.
 */
package com.eldavo.cn

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * The "me" tab: the saved user (nick, id, VIP state, points), the VIP card, recharge, customer
 * service, about us and the legal pages. The user is read again on every resume, so a purchase or
 * bind made in another page shows on return.
 */
@Composable
fun ProfileScreen(
    onRechargeClick: () -> Unit,
    onVipClick: () -> Unit,
    onUserProfileDetail: () -> Unit,
    onAboutUs: () -> Unit,
    onOpenPaywall: () -> Unit = onVipClick,
) {
    // Used by the click handlers below, which run outside composition.
    val context = LocalContext.current
    // The observer is attached to this owner's lifecycle, so refreshes follow the host screen's
    // resume events.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Read once when the screen is first composed; after that it changes only in the ON_RESUME
    // observer below.
    var user by remember { mutableStateOf(AppContext.getInstance().getSPHelper().getUserInfoBean()) }
    // Keyed on the lifecycle owner: if the owner changes, the old observer is removed and a new
    // one is added to the new owner.
    DisposableEffect(lifecycleOwner) {
        // Each resume reloads the whole record, so changes saved by another page while this one
        // was paused show up on return.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) user = AppContext.getInstance().getSPHelper().getUserInfoBean()
        }
        // A newly added observer is sent the events up to the lifecycle's current state. If the
        // screen is already resumed, this triggers one immediate reload.
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer on dispose stops a screen that has left composition from still
        // writing to its state.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    // Only the exact string "1" counts as VIP; null or any other value shows the non-member texts.
    val isVip = user.isVip == "1"
    // Resolved during composition because the click lambdas that pass these titles to WebActivity
    // cannot call stringResource.
    val privacyTitle = stringResource(R.string.profile_privacy_policy)
    val agreementTitle = stringResource(R.string.profile_user_agreement)

    // The whole tab scrolls as one column, starting below the status bar.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp),
    ) {
        // The user header opens the account detail page.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onUserProfileDetail)
                .padding(vertical = 20.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Circular avatar holding the first character of the nick.
            Box(
                Modifier.size(56.dp).clip(CircleShape).background(Color(0xFF111828)),
                contentAlignment = Alignment.Center,
            ) {
                // For example, "Ann" gives "A". A null or empty nick falls back to a fixed
                // character.
                Text(user.nick.orEmpty().take(1).ifEmpty { "我" }, color = Color.White, fontSize = 22.sp)
            }
            Spacer(Modifier.width(12.dp))
            // weight(1f) lets the name column take the free width, which pushes the chevron to the
            // right edge.
            Column(Modifier.weight(1f)) {
                Text(
                    user.nick.takeUnless { it.isNullOrBlank() } ?: stringResource(R.string.profile_guest_user),
                    color = Color(0xFF111827),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Spacer(Modifier.height(4.dp))
                // A missing user id shows as "ID: " with nothing after it.
                Text("ID: ${user.userId.orEmpty()}", color = Color(0xFF6B7280), fontSize = 12.sp)
            }
            // The chevron is decoration only; the tap is handled by the whole row.
            Text("›", color = Color(0xFF9CA3AF), fontSize = 22.sp)
        }

        // VIP card: the card opens the membership page, its button the VIP web page.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(Color(0xFF2D2D32))
                .clickable(onClick = onOpenPaywall)
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon is marked decorative with a null content description, because the text
            // beside it carries the meaning.
            Image(painterResource(R.mipmap.pic_vip), contentDescription = null, modifier = Modifier.size(36.dp))
            Spacer(Modifier.width(10.dp))
            Column(Modifier.weight(1f)) {
                // Members see the "opened" title; everyone else sees the "open" prompt.
                Text(
                    stringResource(if (isVip) R.string.profile_opened_vip else R.string.profile_open_vip),
                    color = Color(0xFFEFA688),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Spacer(Modifier.height(2.dp))
                // The expiry time appears only for members, and a missing value shows as empty
                // after the label. Non-members see a benefits hint instead.
                Text(
                    if (isVip) "${stringResource(R.string.profile_vip_expire_time)}：${user.expTime.orEmpty()}"
                    else stringResource(R.string.profile_vip_more_benefits),
                    color = Color.White.copy(alpha = 0.7f),
                    fontSize = 12.sp,
                )
            }
            // This inner text has its own click handler, so a tap on it calls onVipClick, while a
            // tap elsewhere on the card calls onOpenPaywall. The two do the same thing unless the
            // caller passes a separate onOpenPaywall.
            Text(
                stringResource(if (isVip) R.string.profile_renew_vip else R.string.profile_open_vip),
                modifier = Modifier
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color(0xFFEFA688))
                    .clickable(onClick = onVipClick)
                    .padding(horizontal = 14.dp, vertical = 6.dp),
                color = Color(0xFF2D2D32),
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
            )
        }

        Spacer(Modifier.height(12.dp))
        // The points card: the balance on the left and the recharge button on the right, pushed
        // apart by SpaceBetween.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(Color.White)
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Column {
                Text("我的积分", color = Color(0xFF6B7280), fontSize = 12.sp)
                // A null points value is shown as 0.
                Text("${user.points ?: 0}", color = Color(0xFF111827), fontSize = 22.sp, fontWeight = FontWeight.Bold)
            }
            // Only this button, not the whole card, calls onRechargeClick.
            Text(
                "充值",
                modifier = Modifier
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color(0xFF111828))
                    .clickable(onClick = onRechargeClick)
                    .padding(horizontal = 18.dp, vertical = 6.dp),
                color = Color.White,
                fontSize = 13.sp,
            )
        }

        Spacer(Modifier.height(12.dp))
        Column(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(Color.White),
        ) {
            // Customer service needs an Activity. If the context is not one, the tap does nothing.
            ProfileMenuRow(stringResource(R.string.profile_customer_service)) {
                (context as? Activity)?.let { CustomerServiceIntegration.open(it) }
            }
            HorizontalDivider(color = Color(0xFFF3F4F6))
            ProfileMenuRow(stringResource(R.string.profile_about_us), onAboutUs)
            HorizontalDivider(color = Color(0xFFF3F4F6))
            // Both legal rows open a fixed address in WebActivity and pass the row's own text as
            // the page title.
            ProfileMenuRow(privacyTitle) {
                WebActivity.start(context, "https://api.app.example/privacypolicy", privacyTitle)
            }
            HorizontalDivider(color = Color(0xFFF3F4F6))
            ProfileMenuRow(agreementTitle) {
                WebActivity.start(context, "https://api.app.example/useragreement", agreementTitle)
            }
        }
        // Room for the bottom tab bar drawn over this screen.
        Spacer(Modifier.height(88.dp))
    }
}

/**
 * One tappable menu row: the whole row is the click target, with the title on the left and a
 * chevron on the right.
 */
@Composable
private fun ProfileMenuRow(title: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) lets the title fill the free width, which keeps the chevron at the right
        // edge.
        Text(title, modifier = Modifier.weight(1f), color = Color(0xFF111827), fontSize = 15.sp)
        Text("›", color = Color(0xFF9CA3AF), fontSize = 20.sp)
    }
}
