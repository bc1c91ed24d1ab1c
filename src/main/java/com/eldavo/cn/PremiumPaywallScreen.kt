/*
 * Builds the membership screen and the card drawn for each payment plan. On first composition a
 * coroutine fetches the plans off the main thread and maps each server bean through toPlanUi into
 * state that the list reads. If the fetch fails, an error message is stored instead. The selected
 * plan id is kept in a MutableState handed to PremiumPaywallPlanItem, which draws the plans with
 * PremiumPaywallPlanCardContent. The bottom button stays disabled until plans arrive and then
 * opens the VIP web page built from the saved base URL.
 */
package com.eldavo.cn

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
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldavo.cn.data.AppContainer
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.bean.PaymentPlanItemBean
import com.eldavo.cn.network.bean.PaymentPlanRequestBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.awaitFirst
import kotlinx.coroutines.withContext

/**
 * Shared accent colour: the benefits title, the VIP label for members, the selected price, plan
 * badges and the main button all use it.
 */
private val paywallGold = Color(0xFFEFA688)

/**
 * Fills every UI field with a non-null value. A missing id or name becomes "", a missing price
 * becomes 0, and a missing point becomes an empty subtitle; for example, point = 30 gives "30点".
 * The note is only the first description entry, or "" when the list is null or empty. The original
 * price is kept nullable so the card can leave out its struck-through line.
 */
private fun PaymentPlanItemBean.toPlanUi() = PaywallPlanUi(
    id = id?.toString().orEmpty(),
    titleMain = name.orEmpty(),
    titleSub = point?.let { "${it}点" }.orEmpty(),
    price = price ?: 0,
    originalPrice = originalPrice,
    note = description?.firstOrNull().orEmpty(),
)

/**
 * Membership page: the user, the benefits, the server's plans (the first one selected) and the
 * rights. Opening a membership goes to the VIP web page, where the order is created and paid.
 * The close button leads home.
 */
@Composable
fun PremiumPaywallScreen(
    onHome: () -> Unit,
    onOpenUserProfileDetail: () -> Unit = {},
) {
    // Captured here because the click lambdas below run outside composition and cannot read
    // LocalContext.
    val context = LocalContext.current
    // Read once and remembered with no key, so the header keeps the values that were stored when
    // the screen first composed.
    val user = remember { AppContext.getInstance().getSPHelper().getUserInfoBean() }
    var plans by remember { mutableStateOf<List<PaywallPlanUi>>(emptyList()) }
    var loadError by remember { mutableStateOf<String?>(null) }
    // Kept as a MutableState object rather than a delegated var, so the same state can be handed
    // to PremiumPaywallPlanItem and any change it makes is seen here.
    val selectedPlanId = remember { mutableStateOf("") }
    // Both titles are resolved during composition because stringResource is composable and cannot
    // be called inside the onClick lambdas that use them.
    val membershipTitle = stringResource(R.string.paywall_open_membership)
    val privacyTitle = stringResource(R.string.paywall_link_privacy)

    // Keyed on Unit, so the fetch runs once when the screen enters composition and is cancelled if
    // the screen leaves before it completes.
    LaunchedEffect(Unit) {
        // Any exception from the repository call or from awaitFirst is wrapped as
        // ApiResult.Failure with ApiError.Unknown, so the when below handles both outcomes the
        // same way.
        val result = runCatching {
            // awaitFirst suspends until the Rx stream's first emission, and the work runs on
            // Dispatchers.IO rather than the main thread.
            withContext(Dispatchers.IO) { AppContainer.paymentPlanRepository.plan(PaymentPlanRequestBean()).awaitFirst() }
        }.getOrElse { ApiResult.Failure(com.eldavo.cn.network.ApiError.Unknown(it)) }
        // On success, the plan list is replaced and plans are shown. On failure, the error message
        // is stored; if that message is null, the empty-list row keeps showing the loading text.
        when (result) {
            is ApiResult.Success -> {
                plans = result.value.map { it.toPlanUi() }
                // Only fills a blank selection, so a plan already chosen is kept. If the server
                // returns no plans, the id stays "".
                if (selectedPlanId.value.isBlank()) selectedPlanId.value = plans.firstOrNull()?.id.orEmpty()
            }
            is ApiResult.Failure -> loadError = result.error.message
        }
    }

    // The list takes the remaining height through weight(1f), so the button area below stays
    // pinned to the bottom while the list scrolls.
    Column(Modifier.fillMaxSize().background(Color(0xFF1C1C20))) {
        SimpleScaffoldTopBar(stringResource(R.string.paywall_title), onHome, contentColor = Color.White)
        LazyColumn(
            modifier = Modifier.weight(1f).fillMaxWidth().padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Tapping anywhere in the header row calls onOpenUserProfileDetail.
            item {
                Row(
                    Modifier.fillMaxWidth().clickable(onClick = onOpenUserProfileDetail).padding(vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(Modifier.size(44.dp).clip(CircleShape).background(Color(0xFF2D2D32)), contentAlignment = Alignment.Center) {
                        // The avatar shows the nick's first character, so "Ann" gives "A". A null
                        // or empty nick falls back to a fixed character.
                        Text(user.nick.orEmpty().take(1).ifEmpty { "我" }, color = Color.White, fontSize = 18.sp)
                    }
                    Spacer(Modifier.width(10.dp))
                    Text(
                        user.nick.takeUnless { it.isNullOrBlank() } ?: stringResource(R.string.profile_guest_user),
                        color = Color.White,
                        fontSize = 16.sp,
                    )
                    Spacer(Modifier.width(6.dp))
                    // The label turns gold only when isVip is exactly the string "1"; any other
                    // value, including null, leaves it gray.
                    Text(
                        stringResource(R.string.paywall_vip_label),
                        modifier = Modifier
                            .background(if (user.isVip == "1") paywallGold else Color.Gray, RoundedCornerShape(6.dp))
                            .padding(horizontal = 6.dp),
                        color = Color(0xFF1C1C20),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
            item {
                Column {
                    Text(stringResource(R.string.paywall_unlock_benefits), color = paywallGold, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    listOf(R.string.paywall_benefit_1, R.string.paywall_benefit_2, R.string.paywall_benefit_3, R.string.paywall_benefit_4)
                        .forEach { Text("· ${stringResource(it)}", color = Color.White.copy(alpha = 0.8f), fontSize = 13.sp, modifier = Modifier.padding(top = 6.dp)) }
                }
            }
            // While there are no plans, this one row shows the stored error if there is one, and
            // the loading text otherwise.
            if (plans.isEmpty()) {
                item {
                    Text(
                        loadError ?: stringResource(R.string.common_loading),
                        color = Color.White.copy(alpha = 0.6f),
                        fontSize = 13.sp,
                        modifier = Modifier.padding(vertical = 24.dp),
                    )
                }
            } else {
                // PremiumPaywallPlanItem receives the whole list and the selection state, and its
                // Content() is drawn inside this list item.
                item { with(PremiumPaywallPlanItem(plans, selectedPlanId)) { Content() } }
            }
            item {
                // Each pair links a right's title resource to its description resource, and every
                // pair is drawn as one row with the same VIP icon.
                val rights = listOf(
                    R.string.paywall_right_vip_title to R.string.paywall_right_vip_desc,
                    R.string.paywall_right_all_features_title to R.string.paywall_right_all_features_desc,
                    R.string.paywall_right_high_frequency_title to R.string.paywall_right_high_frequency_desc,
                    R.string.paywall_right_video_title to R.string.paywall_right_video_desc,
                    R.string.paywall_right_advanced_title to R.string.paywall_right_advanced_desc,
                )
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    rights.forEach { (title, desc) ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Image(painterResource(R.mipmap.pic_vip), contentDescription = null, modifier = Modifier.size(28.dp))
                            Spacer(Modifier.width(10.dp))
                            Column {
                                Text(stringResource(title), color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Medium)
                                Text(stringResource(desc), color = Color.White.copy(alpha = 0.6f), fontSize = 12.sp)
                            }
                        }
                    }
                }
            }
        }
        // navigationBarsPadding keeps the button clear of the system navigation bar.
        Column(Modifier.fillMaxWidth().navigationBarsPadding().padding(16.dp)) {
            // The base URL is read at tap time, so the link always uses the value stored at that
            // moment. The button is enabled only after at least one plan has loaded.
            Button(
                onClick = {
                    val baseUrl = AppContext.getInstance().getSPHelper().getBaseUrl()
                    WebActivity.start(context, "$baseUrl/api/v1/vip", membershipTitle)
                },
                enabled = plans.isNotEmpty(),
                modifier = Modifier.fillMaxWidth().height(50.dp),
                shape = RoundedCornerShape(25.dp),
                colors = ButtonDefaults.buttonColors(containerColor = paywallGold, contentColor = Color(0xFF1C1C20)),
            ) { Text(stringResource(R.string.paywall_open_now), fontSize = 16.sp, fontWeight = FontWeight.Bold) }
            // Opens the privacy policy in WebActivity, with the title resolved above.
            Text(
                privacyTitle,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .clickable { WebActivity.start(context, "https://api.app.example/privacypolicy", privacyTitle) }
                    .padding(top = 10.dp),
                color = Color.White.copy(alpha = 0.5f),
                fontSize = 12.sp,
            )
        }
    }
}

/** One plan card: title, points, price with the struck-through original price, and its note. */
@Composable
internal fun PremiumPaywallPlanCardContent(plan: PaywallPlanUi, isSelected: Boolean) {
    // Resolved once and used as a prefix for both the price and the original price.
    val currency = stringResource(R.string.paywall_currency_symbol)
    Column(
        modifier = Modifier.fillMaxSize().padding(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.SpaceBetween,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // A badge is drawn only when the plan has a non-null badge value.
            plan.badge?.let {
                Text(it, modifier = Modifier.background(paywallGold, RoundedCornerShape(6.dp)).padding(horizontal = 4.dp), color = Color.Black, fontSize = 10.sp)
            }
            Text(plan.titleMain, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
            // Left out when the plan has no points value, because toPlanUi maps that case to "".
            if (plan.titleSub.isNotEmpty()) Text(plan.titleSub, color = Color.White.copy(alpha = 0.6f), fontSize = 11.sp)
        }
        // Shown in gold for the selected card and in white otherwise, so the selection is visible
        // from the price alone. For example, a price of 30 is drawn as the currency symbol
        // followed by 30.
        Text(
            "$currency${plan.price}",
            color = if (isSelected) paywallGold else Color.White,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
        )
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // When originalPrice is null, this line is left out entirely instead of showing an
            // empty strike-through.
            plan.originalPrice?.let {
                Text(
                    "${stringResource(R.string.paywall_original_price)}$currency$it",
                    color = Color.White.copy(alpha = 0.4f),
                    fontSize = 10.sp,
                    textDecoration = TextDecoration.LineThrough,
                )
            }
            // Capped at two lines so long descriptions do not push the card past its height.
            Text(plan.note, color = Color.White.copy(alpha = 0.6f), fontSize = 10.sp, maxLines = 2)
        }
    }
}
