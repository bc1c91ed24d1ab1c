/*
 * Shows the splash artwork and, until the user has agreed, a privacy agreement dialog that blocks
 * startup. Once consent exists, the bootstrap flow runs; on success it either goes to onboarding
 * or resolves the user session to pick main or login. All state lives in remembered values:
 * disposableRef holds the single tracked Rx subscription, and navigateTo carries the chosen route
 * from the callbacks to an effect that calls the navigation lambdas. Errors are toasted and leave
 * a retry pill on screen until it is tapped.
 */
package com.eldavo.cn.startup

import android.app.Activity
import android.app.Application
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.eldavo.cn.AppContext
import com.eldavo.cn.R
import com.eldavo.cn.Utils.UIUtils
import com.eldavo.cn.WebActivity
import com.eldavo.cn.application.BaseApplication
import com.eldavo.cn.ui.AppPopup
import com.eldavo.cn.ui.pageBackground
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.delay

/**
 * Splash screen with an optional privacy agreement dialog; runs the bootstrap flow,
 * toasts its errors and routes to onboarding, main or login.
 */
@Composable
fun BootstrapScreen(
    navController: NavHostController,
    onNavigateToOnboarding: () -> Unit = {},
    onNavigateToMain: () -> Unit = {},
    onNavigateToLogin: () -> Unit = {},
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val application = context.applicationContext as Application

    // Read once when the screen enters composition, so it seeds the dialog's initial visibility
    // and does not change on recomposition.
    val needsPrivacy = remember { !UIUtils.isAgreeXY() }
    // A missing key reads as false, so a fresh install counts as a first open and is sent to
    // onboarding.
    val isFirstOpen = remember {
        !AppContext.getInstance().spHelper.getKeyValue("ONBOARDING_FLOW_COMPLETED", false)
    }

    val showPrivacyDialog = remember { mutableStateOf(needsPrivacy) }
    // Guards against a second start, since both the consent button and the effect below can begin
    // the bootstrap.
    val bootstrapStarted = remember { mutableStateOf(false) }
    val homeResolveLoading = remember { mutableStateOf(false) }
    val bootstrapError = remember { mutableStateOf<String?>(null) }
    val navigateTo = remember { mutableStateOf<String?>(null) }
    // Holds the flow currently in flight so that a new run, or leaving the screen, can dispose of
    // it.
    val disposableRef = remember { mutableStateOf<Disposable?>(null) }

    // Called from the bootstrap's success callback. It records review mode, then either routes
    // straight to onboarding with no session check, or shows the loading overlay while the user is
    // resolved. Each outcome callback clears the overlay before setting a route or an error.
    fun proceedAfterConfig(reviewMode: Boolean) {
        StartupLaunchState.isReviewMode = reviewMode
        if (isFirstOpen) {
            navigateTo.value = "onboarding"
        } else {
            homeResolveLoading.value = true
            // Drops whatever subscription is still stored before replacing it, so disposableRef
            // tracks one flow at a time.
            disposableRef.value?.dispose()
            disposableRef.value = BootstrapSessionFlow.resolveUserForHome(
                lifecycleOwner = lifecycleOwner,
                isReview = reviewMode,
                onReadyForHome = {
                    homeResolveLoading.value = false
                    navigateTo.value = "main"
                },
                onNeedLogin = {
                    homeResolveLoading.value = false
                    navigateTo.value = "login"
                },
                onError = { throwable ->
                    homeResolveLoading.value = false
                    bootstrapError.value = throwable.message ?: "启动失败"
                },
            )
        }
    }

    // Used for the first start and for every retry. Clearing the error first hides the retry pill
    // while the new run is in flight.
    fun beginBootstrap() {
        disposableRef.value?.dispose()
        bootstrapError.value = null
        disposableRef.value = BootstrapSessionFlow.run(
            application = application,
            lifecycleOwner = lifecycleOwner,
            onSuccess = { reviewMode -> proceedAfterConfig(reviewMode) },
            onError = { throwable ->
                bootstrapError.value = throwable.message ?: "启动失败"
            },
        )
    }

    // Re-runs whenever either key changes. With no dialog it starts the bootstrap on first
    // composition. After the consent click, bootstrapStarted is already true, so this effect does
    // not start a second run.
    LaunchedEffect(showPrivacyDialog.value, bootstrapStarted.value) {
        if (!showPrivacyDialog.value && !bootstrapStarted.value) {
            bootstrapStarted.value = true
            beginBootstrap()
        }
    }

    // Each route is consumed one at a time. After a 200 ms pause the matching lambda is called,
    // and the value is reset to null so a later identical route still changes the key. If the
    // screen leaves composition during the pause, the effect is cancelled and no navigation
    // happens.
    LaunchedEffect(navigateTo.value) {
        val target = navigateTo.value ?: return@LaunchedEffect
        delay(200)
        when (target) {
            "onboarding" -> onNavigateToOnboarding()
            "main" -> onNavigateToMain()
            "login" -> onNavigateToLogin()
        }
        navigateTo.value = null
    }

    // Keyed on the message, so a toast is shown when the error changes to a new non-null value.
    LaunchedEffect(bootstrapError.value) {
        val msg = bootstrapError.value ?: return@LaunchedEffect
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    if (showPrivacyDialog.value) {
        // Not dismissible: the only ways out are the agree button or the exit button.
        AppPopup(popupAlignment = Alignment.Center, dismissible = false) {
            Text(
                text = "用户协议及隐私政策",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                color = Color(0xFF111827),
            )
            Spacer(modifier = Modifier.height(4.dp))
            // The two link spans carry the tag URL with an item key; a click resolves its
            // character offset back to that key.
            val privacyText = buildAnnotatedString {
                withStyle(SpanStyle(color = Color(0xFF6B7280))) { append("感谢您使用我们的应用！在您使用之前，请务必仔细阅读并同意") }
                pushStringAnnotation(tag = "URL", annotation = "user_agreement")
                withStyle(SpanStyle(color = Color(0xFF2563EB))) { append("《用户服务协议》") }
                pop()
                withStyle(SpanStyle(color = Color(0xFF6B7280))) { append("和") }
                pushStringAnnotation(tag = "URL", annotation = "privacy_policy")
                withStyle(SpanStyle(color = Color(0xFF2563EB))) { append("《隐私政策》") }
                pop()
            }
            ClickableText(
                text = privacyText,
                style = MaterialTheme.typography.bodySmall.copy(lineHeight = 20.sp),
                onClick = { offset ->
                    privacyText.getStringAnnotations(tag = "URL", start = offset, end = offset)
                        .firstOrNull()
                        ?.let { ann ->
                            val url = if (ann.item == "user_agreement") {
                                "https://api.app.example/useragreement"
                            } else {
                                "https://api.app.example/privacypolicy"
                            }
                            val title = if (ann.item == "user_agreement") {
                                context.getString(R.string.profile_user_agreement)
                            } else {
                                context.getString(R.string.profile_privacy_policy)
                            }
                            WebActivity.start(context, url, title)
                        }
                },
            )
            // Order matters here. Consent is persisted, then the initialisation that waits for
            // agreement runs. Setting started before the effect next sees the hidden dialog keeps
            // the bootstrap from starting twice.
            Button(
                onClick = {
                    UIUtils.setAgreeXY(true)
                    (application as BaseApplication).initAfterAgreement()
                    showPrivacyDialog.value = false
                    bootstrapStarted.value = true
                    beginBootstrap()
                },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF111827)),
            ) { Text("同意并继续") }
            // Closes this task's activities. If the context is not an Activity, the tap does
            // nothing.
            OutlinedButton(
                onClick = { (context as? Activity)?.finishAffinity() },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = Color(0xFF6B7280)),
                border = BorderStroke(1.dp, Color(0xFFE5E7EB)),
            ) { Text("退出应用") }
        }
    }

    // The Box stacks the loading overlay and the retry pill above the splash column.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .pageBackground()
            .systemBarsPadding(),
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Together with the spacer below the top image, these two equal weights split the free
            // height, centring that image vertically.
            Spacer(modifier = Modifier.weight(1f))
            Image(
                painter = painterResource(R.mipmap.pic_splash_top),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(modifier = Modifier.weight(1f))
            Image(
                painter = painterResource(R.mipmap.splash_logo),
                contentDescription = null,
                modifier = Modifier.scale(0.75f),
            )
            // The navigation bar inset is added to the fixed 48 dp gap, so the logo clears the
            // gesture area.
            Spacer(modifier = Modifier.navigationBarsPadding().height(48.dp))
        }

        // Shown only while the session is resolved for a returning user; it covers the splash with
        // a light tint but does not block the dialog.
        if (homeResolveLoading.value) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White.copy(alpha = 0.35f)),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(color = Color(0xFF6366F1))
            }
        }

        // Tapping clears the error and reruns the whole bootstrap, not just the user resolution
        // step.
        bootstrapError.value?.let {
            Surface(
                onClick = {
                    bootstrapError.value = null
                    beginBootstrap()
                },
                shape = RoundedCornerShape(20.dp),
                color = Color(0xFF111827),
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(16.dp),
            ) {
                Text(
                    text = stringResource(R.string.common_retry),
                    color = Color.White,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                )
            }
        }
    }

    // Disposes the last tracked flow when the screen leaves composition, so its callbacks no
    // longer update this screen's state.
    DisposableEffect(Unit) {
        onDispose {
            disposableRef.value?.dispose()
        }
    }
}
