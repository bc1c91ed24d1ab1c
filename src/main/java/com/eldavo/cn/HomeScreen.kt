/*
 * Builds the Home screen: a top row with the app name and a profile avatar, a pager of looping
 * banner clips, a two-column grid of tool cards, and a demo dialog. Taps leave through callbacks.
 * A tool card first reports its QuickTool to onQuickTool, when it has one, then calls its own
 * navigation callback, and the dialog's try-now button does the same pairing. The only state kept
 * here is which banner dialog is open, plus user info read once when the screen enters
 * composition. Every clip plays from res/raw through a platform VideoView hosted by AndroidView.
 */
package com.eldavo.cn

import android.net.Uri
import android.widget.VideoView
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog

/** A Home shortcut to a creation tool; id is the label its "credit_use" event carries. */
enum class QuickTool(val id: String) {
    /**
     * The grid order on Home is set by the features list in HomeScreen, not by the order of these
     * constants.
     */
    TapToVideo("tap_to_video"),
    ReplicaVideo("replica_video"),
    EcommerceDetail("ecommerce_detail"),
    EcommerceTiled("ecommerce_tiled"),
    ActionImitation("action_imitation"),
    EcommerceVideo("ecommerce_video"),
    EcommerceOutfit("ecommerce_outfit"),
}

/** A demo clip shown on Home; remoteVideoUrl is what the full-screen preview plays. */
class HomeVideoTemplate(val remoteVideoUrl: String)

/**
 * A null image marks a card that shows the "new" tag instead of a picture. A null tool means the
 * tap is not reported to onQuickTool.
 */
private class HomeFeature(
    @StringRes val title: Int,
    @StringRes val subtitle: Int,
    @DrawableRes val image: Int?,
    val tool: QuickTool?,
    val onClick: () -> Unit,
)

/**
 * The raw resource id is appended as a decimal number after the package name.
 */
private fun rawUri(packageName: String, @RawRes resId: Int): String = "android.resource://$packageName/$resId"

/**
 * Home: banner clips (the first two open a demo dialog, the last plays full screen), then the
 * eight creation tools. The newest two (video prompt, smart image generation) carry a "new" tag.
 */
@Composable
fun HomeScreen(
    onReplica: () -> Unit,
    onEcommerceVideo: () -> Unit,
    onEcommerceDetail: () -> Unit,
    onEcommerceTiled: () -> Unit,
    onEcommerceOutfit: () -> Unit,
    onActionImitation: () -> Unit,
    onVideoPrompt: () -> Unit,
    onSmartGen: () -> Unit,
    onQuickTool: (QuickTool) -> Unit = {},
    onVideoTemplateClick: (HomeVideoTemplate) -> Unit = {},
    onNavigateToProfile: () -> Unit = {},
) {
    // null means no dialog is open. Only banner pages 0 and 1 set a value.
    var dialog by remember { mutableStateOf<HomeBannerDialogType?>(null) }
    // The list is rebuilt on every recomposition, and its order sets the grid. chunked(2) pairs
    // the eight entries into four rows, so replica and product video share the first row.
    val features = listOf(
        HomeFeature(R.string.home_feature_replica_title, R.string.home_feature_replica_subtitle, R.mipmap.home_feature_replica, QuickTool.ReplicaVideo, onReplica),
        HomeFeature(R.string.home_feature_commerce_video_title, R.string.home_feature_commerce_video_subtitle, R.mipmap.home_feature_ecom_video, QuickTool.EcommerceVideo, onEcommerceVideo),
        HomeFeature(R.string.home_feature_detail_title, R.string.home_feature_detail_subtitle, R.mipmap.home_feature_detail, QuickTool.EcommerceDetail, onEcommerceDetail),
        HomeFeature(R.string.home_feature_tiled_title, R.string.home_feature_tiled_subtitle, R.mipmap.home_feature_tiled, QuickTool.EcommerceTiled, onEcommerceTiled),
        HomeFeature(R.string.home_feature_outfit_title, R.string.home_feature_outfit_subtitle, R.mipmap.home_feature_outfit, QuickTool.EcommerceOutfit, onEcommerceOutfit),
        HomeFeature(R.string.home_feature_imitation_title, R.string.home_feature_imitation_subtitle, R.mipmap.home_feature_imitation, QuickTool.ActionImitation, onActionImitation),
        HomeFeature(R.string.home_feature_video_prompt_title, R.string.home_feature_video_prompt_subtitle, null, QuickTool.TapToVideo, onVideoPrompt),
        HomeFeature(R.string.home_feature_smart_gen_title, R.string.home_feature_smart_gen_subtitle, null, null, onSmartGen),
    )
    // Remembered with no keys, the user info is read once while HomeScreen stays in composition. A
    // nickname changed elsewhere shows only after the screen leaves composition and comes back.
    val user = remember { AppContext.getInstance().getSPHelper().getUserInfoBean() }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                stringResource(R.string.app_name),
                modifier = Modifier.weight(1f),
                color = Color(0xFF111827),
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
            )
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .background(Color(0xFF111828))
                    .clickable(onClick = onNavigateToProfile),
                contentAlignment = Alignment.Center,
            ) {
                // The avatar shows the nickname's first character. A null or empty nickname falls
                // back to a fixed one-character label.
                Text(user.nick.orEmpty().take(1).ifEmpty { "我" }, color = Color.White, fontSize = 15.sp)
            }
        }

        // Page 0 opens the replica demo and page 1 the product-video demo. Any other page, with
        // three clips only page 2, hands its raw clip URI to onVideoTemplateClick.
        HomeBanner(
            onBannerClick = { index, clipUri ->
                when (index) {
                    0 -> dialog = HomeBannerDialogType.Replica
                    1 -> dialog = HomeBannerDialogType.EcommerceVideo
                    else -> onVideoTemplateClick(HomeVideoTemplate(clipUri))
                }
            },
        )

        Spacer(Modifier.height(16.dp))
        // Each card has weight(1f), so a pair splits the row evenly, and a lone last card would
        // take the whole row.
        features.chunked(2).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), modifier = Modifier.padding(bottom = 12.dp)) {
                // The tool is reported before navigation, so onQuickTool runs before the screen
                // changes.
                row.forEach { feature ->
                    HomeFeatureCard(
                        feature = feature,
                        modifier = Modifier.weight(1f),
                        onClick = {
                            feature.tool?.let(onQuickTool)
                            feature.onClick()
                        },
                    )
                }
            }
        }
        // Room for the bottom tab bar drawn over this screen.
        Spacer(Modifier.height(88.dp))
    }

    // onTryNow closes the dialog before reporting the tool and navigating, matching the order used
    // by the tool cards.
    dialog?.let { type ->
        HomeBannerDemoDialog(
            type = type,
            onDismiss = { dialog = null },
            onTryNow = {
                dialog = null
                when (type) {
                    HomeBannerDialogType.Replica -> {
                        onQuickTool(QuickTool.ReplicaVideo)
                        onReplica()
                    }
                    HomeBannerDialogType.EcommerceVideo -> {
                        onQuickTool(QuickTool.EcommerceVideo)
                        onEcommerceVideo()
                    }
                }
            },
        )
    }
}

@Composable
private fun HomeBanner(onBannerClick: (Int, String) -> Unit) {
    // The pager page count and the number of indicator dots both follow the size of this list.
    val clips = listOf(R.raw.home_banner_1, R.raw.home_banner_2, R.raw.home_banner_3)
    val pagerState = rememberPagerState { clips.size }
    // The package name is read here because the click lambda below builds the clip URI and has no
    // Context of its own.
    val packageName = LocalContext.current.packageName
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(16f / 9f)
            .clip(RoundedCornerShape(16.dp))
            .background(Color(0xFF1F2937)),
    ) {
        HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { index ->
            Box(Modifier.fillMaxSize()) {
                LoopingClip(clips[index], Modifier.fillMaxSize())
                // The VideoView takes touches itself, so a transparent layer above it takes taps.
                Box(
                    Modifier
                        .fillMaxSize()
                        .clickable { onBannerClick(index, rawUri(packageName, clips[index])) },
                )
            }
        }
        Row(
            modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // The dot for the current page is solid white and the others are white at 40% alpha.
            repeat(clips.size) { i ->
                Box(
                    Modifier
                        .size(6.dp)
                        .background(if (i == pagerState.currentPage) Color.White else Color.White.copy(alpha = 0.4f), CircleShape),
                )
            }
        }
    }
}

/** A muted clip from res/raw that loops, played by the platform VideoView. */
@Composable
private fun LoopingClip(@RawRes resId: Int, modifier: Modifier) {
    // The VideoView is created once in factory, and onRelease stops playback when the view leaves
    // composition.
    AndroidView(
        factory = { context ->
            VideoView(context).apply {
                // Calling start() before preparation finishes is allowed: VideoView begins playing
                // once the media is prepared.
                setVideoURI(Uri.parse(rawUri(context.packageName, resId)))
                // Looping and the muted volume are set in the prepared callback because the
                // MediaPlayer is handed over there.
                setOnPreparedListener {
                    it.isLooping = true
                    it.setVolume(0f, 0f)
                }
                start()
            }
        },
        modifier = modifier,
        onRelease = { it.stopPlayback() },
    )
}

@Composable
private fun HomeFeatureCard(feature: HomeFeature, modifier: Modifier, onClick: () -> Unit) {
    // A fixed 118 dp height keeps the two cards in a row the same size, whatever text or image
    // each one holds.
    Box(
        modifier = modifier
            .height(118.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White)
            .clickable(onClick = onClick)
            .padding(12.dp),
    ) {
        Column(Modifier.fillMaxWidth()) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The title is limited to one line so the "new" tag stays on the same row.
                Text(
                    stringResource(feature.title),
                    color = Color(0xFF111827),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                )
                // A missing image doubles as the "new" marker, so this tag and the picture below
                // never appear together.
                if (feature.image == null) {
                    Spacer(Modifier.width(4.dp))
                    Text(
                        stringResource(R.string.home_feature_new),
                        modifier = Modifier
                            .background(Color(0xFFEF4444), RoundedCornerShape(6.dp))
                            .padding(horizontal = 5.dp),
                        color = Color.White,
                        fontSize = 10.sp,
                    )
                }
            }
            Spacer(Modifier.height(4.dp))
            Text(
                stringResource(feature.subtitle),
                color = Color(0xFF6B7280),
                fontSize = 11.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // The picture is drawn after the column, so it sits on top of the text in the card's
        // bottom-end corner at 48 dp.
        if (feature.image != null) {
            Image(
                painter = painterResource(feature.image),
                contentDescription = null,
                modifier = Modifier.size(48.dp).align(Alignment.BottomEnd),
                contentScale = ContentScale.Fit,
            )
        }
    }
}

/**
 * Before-and-after demo of a tool: the replica dialog shows the reference video and the product
 * beside the replicated result; the product-video dialog shows the product shot and the video made
 * from it.
 */
@Composable
private fun HomeBannerDemoDialog(type: HomeBannerDialogType, onDismiss: () -> Unit, onTryNow: () -> Unit) {
    // This dialog keeps the platform's default width, unlike the full-screen dialogs used for
    // records.
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(20.dp))
                .background(Color.White)
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(Modifier.fillMaxWidth()) {
                // Every type other than Replica gets the product-video title image and
                // description.
                Image(
                    painter = painterResource(
                        if (type == HomeBannerDialogType.Replica) R.mipmap.pic_dialog_title_bksp else R.mipmap.pic_dialog_title_dhsp,
                    ),
                    contentDescription = stringResource(
                        if (type == HomeBannerDialogType.Replica) R.string.home_feature_replica_title else R.string.home_feature_commerce_video_title,
                    ),
                    modifier = Modifier.height(28.dp).align(Alignment.Center),
                    contentScale = ContentScale.Fit,
                )
                Image(
                    painter = painterResource(R.mipmap.pic_dialog_close),
                    contentDescription = stringResource(R.string.common_close),
                    modifier = Modifier.size(24.dp).align(Alignment.CenterEnd).clickable(onClick = onDismiss),
                )
            }
            Spacer(Modifier.height(14.dp))
            // Replica shows three cells and product video shows two. Each cell has weight(1f), so
            // the three replica cells are each narrower.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                if (type == HomeBannerDialogType.Replica) {
                    DemoCell(R.string.home_banner_dialog_reference_video, Modifier.weight(1f)) {
                        LoopingClip(R.raw.dialog_replica_ref, Modifier.fillMaxSize())
                    }
                    DemoCell(R.string.home_banner_dialog_replica_product, Modifier.weight(1f)) {
                        DemoImage(R.mipmap.dialog_replica_product)
                    }
                    DemoCell(R.string.home_banner_dialog_replica_result, Modifier.weight(1f)) {
                        LoopingClip(R.raw.dialog_replica_result, Modifier.fillMaxSize())
                    }
                } else {
                    DemoCell(R.string.home_banner_dialog_product_shot, Modifier.weight(1f)) {
                        DemoImage(R.mipmap.dialog_ecom_product)
                    }
                    DemoCell(R.string.home_banner_dialog_generated_result, Modifier.weight(1f)) {
                        LoopingClip(R.raw.dialog_ecom_video, Modifier.fillMaxSize())
                    }
                }
            }
            Spacer(Modifier.height(16.dp))
            // onTryNow is supplied by HomeScreen, which closes the dialog and then navigates.
            Button(
                onClick = onTryNow,
                modifier = Modifier.fillMaxWidth().height(46.dp),
                shape = RoundedCornerShape(23.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF111828)),
            ) { Text(stringResource(R.string.home_banner_dialog_try_now)) }
        }
    }
}

@Composable
private fun DemoCell(@StringRes label: Int, modifier: Modifier, content: @Composable () -> Unit) {
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        // Each cell is a 9:16 portrait frame, clipped to rounded corners so video and image edges
        // follow the curve.
        Box(
            Modifier
                .fillMaxWidth()
                .aspectRatio(9f / 16f)
                .clip(RoundedCornerShape(10.dp))
                .background(Color(0xFFF3F4F6)),
        ) { content() }
        Spacer(Modifier.height(6.dp))
        Text(stringResource(label), color = Color(0xFF4B5563), fontSize = 12.sp)
    }
}

@Composable
private fun DemoImage(@DrawableRes resId: Int) {
    // Crop fills the whole frame and trims the image edges that fall outside the 9:16 shape.
    Image(
        painter = painterResource(resId),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Crop,
    )
}
