/*
 * Renders the home screen from the model that HomeProxy exposes, and binds a HomeControllerImpl to
 * that proxy while the composable is in composition. The controller reaches the UI through
 * callbacks in HomeControllerDependencies, which write into local Compose states for the settings
 * panel, the reload snackbar and the door-opened message. User actions go back as HomeView.Event
 * values through homeProxy.dispatch. Once the proxy emits a model, the loading, error or content
 * branch is picked from its flags. Two snackbars hide themselves through coroutine jobs kept in
 * Ref holders, so a newer message cancels the pending hide.
 */
package com.branovio.keychain.home

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.arkivanov.mvikotlin.core.lifecycle.LifecycleRegistry
import com.branovio.keychain.R
import com.branovio.keychain.home.proxies.HomeProxy
import com.branovio.keychain.home.views.HomeAlert
import com.branovio.keychain.home.views.HomeContent
import com.branovio.keychain.home.views.HomeDoorOpenedSnackbar
import com.branovio.keychain.home.views.HomeEntranceSnackbar
import com.branovio.keychain.home.views.HomeError
import com.branovio.keychain.home.views.HomeHeader
import com.branovio.keychain.home.views.HomeProgress
import com.branovio.keychain.home.views.HomeSnackbar
import com.branovio.keychain.models.Theme
import com.branovio.keychain.models.remote.Entrance
import com.branovio.keychain.modules.home.controllers.HomeControllerDependencies
import com.branovio.keychain.modules.home.controllers.HomeControllerImpl
import com.branovio.keychain.modules.home.views.HomeView
import com.branovio.keychain.style.PFKeychainTheme
import com.branovio.utility.logging.AnalyticsEventLogger

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Stateful home screen: state is remembered per composition, and the controller's lifecycle
 * follows this composable's entry and disposal.
 */
@Composable
@ExperimentalAnimationApi
@ExperimentalMaterialApi
fun HomeView(
    fallbackTheme: Theme,
    onThemeChanged: (Theme) -> Unit,
    onLoggedOut: () -> Unit,
    entranceId: Int?,
    theme: PFKeychainTheme,
    eventLogger: AnalyticsEventLogger
) {
    // UI-only flags that the controller callbacks and the child views share; they survive
    // recomposition but not leaving composition.
    val isSettingExpanded = remember { mutableStateOf(false) }
    val isReloadErrorEnabled = remember { mutableStateOf(false) }
    val isLogoutConfirmationExpanded = remember { mutableStateOf(false) }
    val entranceError = remember { mutableStateOf<String?>(null) }
    val doorOpenedMessage = remember { mutableStateOf<String?>(null) }

    val localContext = LocalContext.current

    // A single proxy per composition, so the model flow collected below and the controller
    // attached in DisposableEffect use the same instance.
    val homeProxy = remember { HomeProxy() }
    val homeDependencies =
        remember {
            // Built once: onLoggedOut and entranceId are captured from the first composition, and
            // later argument changes do not reach the controller.
            HomeControllerDependencies(
                onLoggedOut = onLoggedOut,
                onSettingsClicked = { isSettingExpanded.value = true },
                onRefreshError = { isReloadErrorEnabled.value = true },
                onDoorOpen = { message -> doorOpenedMessage.value = message },
                entranceId = entranceId,
                lifecycle = LifecycleRegistry()
            )
        }
    // Remembered together with its dependencies, so recomposition never creates a second
    // controller.
    val controller = remember { HomeControllerImpl(homeDependencies) }

    val scope = rememberCoroutineScope()
    // Pending hide jobs of the entrance error and door opened snackbars
    val job = remember { Ref.ObjectRef<Job?>() }
    // Ref.ObjectRef is a plain holder rather than Compose state, so swapping jobs never triggers
    // recomposition.
    val doorJob = remember { Ref.ObjectRef<Job?>() }

    // Starts as null, so nothing inside the Box is drawn until the proxy emits; the
    // DisposableEffect below still runs on the first composition.
    val model = homeProxy.model.collectAsState(null).value
    // run makes isLoading, isError, errorType and errorMessage readable from the model without
    // qualification.
    model?.run {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(theme.backgroundColor),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .fillMaxSize()
                    .padding(horizontal = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                HomeHeader(
                    Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(start = 16.dp, end = 16.dp, top = 32.dp),
                    title = localContext.getString(R.string.general_access_control),
                    theme = theme
                )

                // Content appears only in the steady state; progress and error views are drawn
                // instead, as later siblings inside the Box.
                if (!isLoading && !isError) {
                    HomeContent(
                        model,
                        homeProxy,
                        theme,
                        isSettingExpanded,
                        onThemeChanged,
                        onError = { message ->
                            handleEntranceError(entranceError, job, scope, message)
                        },
                        onLoggedOut = onLoggedOut,
                        isLogoutConfirmationExpanded,
                        fallbackTheme,
                        eventLogger
                    )
                }
            }

            if (isLoading) {
                HomeProgress(theme)
            }

            if (isError) {
                // Each error kind gets its own hint and button texts. For example, PERMISSION
                // shows "Ok" and "Change account" with no hint, and any other value falls to the
                // generic "Try again in a minute" variant.
                when (errorType) {
                    Entrance.ErrorType.CONNECTION ->
                        HomeError(
                            onRetry = { handleRetry(homeProxy) },
                            onLogoutClicked = { handleLoggedOut(isLogoutConfirmationExpanded) },
                            fallbackTheme,
                            theme,
                            message = errorMessage,
                            hint = "Connect to the Internet and try again",
                            logout = "Log out",
                            retry = "Retry"
                        )
                    Entrance.ErrorType.LOCATION ->
                        HomeError(
                            onRetry = { handleRetry(homeProxy) },
                            onLogoutClicked = { handleLoggedOut(isLogoutConfirmationExpanded) },
                            fallbackTheme,
                            theme,
                            message = errorMessage,
                            hint = null,
                            logout = "Change account",
                            retry = "Retry"
                        )
                    Entrance.ErrorType.PERMISSION ->
                        HomeError(
                            onRetry = { handleRetry(homeProxy) },
                            onLogoutClicked = { handleLoggedOut(isLogoutConfirmationExpanded) },
                            fallbackTheme,
                            theme,
                            message = errorMessage,
                            hint = null,
                            logout = "Change account",
                            retry = "Ok"
                        )
                    else ->
                        HomeError(
                            onRetry = { handleRetry(homeProxy) },
                            onLogoutClicked = { handleLoggedOut(isLogoutConfirmationExpanded) },
                            fallbackTheme,
                            theme,
                            message = errorMessage,
                            hint = "Try again in a minute",
                            logout = "Log out",
                            retry = "Retry"
                        )
                }
            }

            // Shown when the controller calls onRefreshError and hidden again by handleRefresh.
            AnimatedVisibility(
                isReloadErrorEnabled.value,
                modifier = Modifier.align(Alignment.BottomCenter)
            ) {
                HomeSnackbar(
                    onReloadClick = { handleRefresh(homeProxy, isReloadErrorEnabled) },
                    theme
                )
            }

            // Opened by handleLoggedOut from the error view; HomeContent also receives this state,
            // so it can open the alert as well.
            if (isLogoutConfirmationExpanded.value) {
                HomeAlert(
                    onCancelClicked = { handleLogoutDismiss(isLogoutConfirmationExpanded) },
                    confirm = { handleLogoutOk(homeProxy) },
                    theme
                )
            }

            AnimatedVisibility(
                visible = entranceError.value != null,
                modifier = Modifier.align(Alignment.BottomCenter)
            ) {
                // Null check inside the block, because the exit animation can still compose after
                // the message has been cleared.
                entranceError.value?.let { message -> HomeEntranceSnackbar(message, theme) }
            }

            AnimatedVisibility(
                visible = doorOpenedMessage.value != null,
                modifier = Modifier.align(Alignment.BottomCenter)
            ) {
                // LaunchedEffect is keyed on the text, so a new message restarts the hide timer.
                // Setting the same text again while it is shown is not a state change and does not
                // restart it.
                doorOpenedMessage.value?.let { message ->
                    LaunchedEffect(message) { handleDoorOpened(doorJob, scope, doorOpenedMessage) }
                    HomeDoorOpenedSnackbar(message, theme)
                }
            }
        }
    }

    // Keyed on Unit, so it runs once per entry into composition: the controller gets the proxy
    // first and is then started, and it is stopped when the composable leaves.
    DisposableEffect(Unit) {
        controller.onCreated(homeProxy)
        controller.onStart()
        onDispose { controller.onStop() }
    }
}

private fun handleRetry(homeProxy: HomeProxy) {
    homeProxy.dispatch(HomeView.Event.RetryClicked)
}

/**
 * Only opens the confirmation alert; the actual logout event is sent by handleLogoutOk.
 */
private fun handleLoggedOut(isLogoutConfirmationExpanded: MutableState<Boolean>) {
    isLogoutConfirmationExpanded.value = true
}

private fun handleRefresh(
    homeProxy: HomeProxy,
    isReloadErrorEnabled: MutableState<Boolean>
) {
    // The event is dispatched before the snackbar is hidden. If the refresh fails again,
    // onRefreshError sets the flag back to true.
    homeProxy.dispatch(HomeView.Event.RefreshClicked)
    isReloadErrorEnabled.value = false
}

private fun handleLogoutDismiss(isLogoutConfirmationExpanded: MutableState<Boolean>) {
    isLogoutConfirmationExpanded.value = false
}

/**
 * Shows the message at once and clears it 2000 ms after the latest call. For example, errors at
 * t=0 and t=1500 keep the snackbar up until t=3500, because the second call cancels the first
 * timer.
 */
private fun handleEntranceError(
    error: MutableState<String?>,
    job: Ref.ObjectRef<Job?>,
    scope: CoroutineScope,
    message: String
) {
    error.value = message
    job.element?.cancel()
    job.element = scope.launch(Dispatchers.IO) {
        delay(2000)
        // The state write is moved back to Main, since the timer itself runs on Dispatchers.IO.
        withContext(Dispatchers.Main) {
            error.value = null
        }
    }
}

/**
 * Clears the door-opened message 3000 ms after the latest call, cancelling the door-opened hide
 * job that is still pending.
 */
private fun handleDoorOpened(
    job: Ref.ObjectRef<Job?>,
    scope: CoroutineScope,
    message: MutableState<String?>
) {
    job.element?.cancel()
    job.element = scope.launch(Dispatchers.IO) {
        // The delay runs inside the Main context, so the IO dispatcher only starts the job. With
        // calls at t=0 and t=1000, the message is cleared at t=4000.
        withContext(Dispatchers.Main) {
            delay(3000)
            message.value = null
        }
    }
}

private fun handleLogoutOk(homeProxy: HomeProxy) {
    // The alert state is not reset here; the confirmed logout is left to the controller through
    // the dispatched event.
    homeProxy.dispatch(HomeView.Event.LogoutClicked)
}
