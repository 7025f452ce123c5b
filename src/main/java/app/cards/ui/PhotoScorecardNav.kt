/*
 * Runs a photo scorecard flow as a nav graph whose steps go game info, photo pick, frame select,
 * advertisement and then result. It starts the view model with the game object id and passes the
 * same collected state to every step. Each step's button sends its UiEvent to the view model
 * before it navigates or pops. Cancel on game info and close on result call onFinish to leave the
 * flow.
 */
package app.cards.ui

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

/** 写真スコアカードフロー画面。Navigation のバックスタックで各ステップを管理する。 */
@Composable
fun PhotoScorecardScreen(
    gameObjectId: String,
    onFinish: () -> Unit,
    viewModel: PhotoScorecardViewModel = viewModel(),
) {
    // Keyed on gameObjectId, so Started is sent once per id. Recomposition does not resend it, but
    // a new id cancels the effect and sends Started again.
    LaunchedEffect(gameObjectId) {
        viewModel.onIntent(UiEvent.Started(gameObjectId))
    }

    // State is read here, above the NavHost, so whichever destination is showing recomposes with
    // the latest value.
    val state by viewModel.uiState.collectAsState()

    PhotoScorecardScreen {
        val navController = rememberNavController()
        NavHost(navController = navController, startDestination = "game_info") {
            composable("game_info") {
                PhotoScorecardGameInfoScreen(
                    state = state,
                    onIntent = viewModel::onIntent,
                    onCancel = {
                        viewModel.onIntent(UiEvent.GameInfoCancelTapped)
                        onFinish()
                    },
                    onNext = {
                        viewModel.onIntent(UiEvent.GameInfoNextTapped)
                        navController.navigate("photo_pick")
                    },
                )
            }
            composable("photo_pick") {
                // Makes system back match the on-screen back button. Without it, system back would
                // pop the stack without sending PhotoPickBackTapped.
                BackHandler {
                    viewModel.onIntent(UiEvent.PhotoPickBackTapped)
                    navController.popBackStack()
                }
                PhotoPickStep(
                    state = state,
                    onIntent = viewModel::onIntent,
                    onBack = {
                        viewModel.onIntent(UiEvent.PhotoPickBackTapped)
                        navController.popBackStack()
                    },
                    onNext = {
                        viewModel.onIntent(UiEvent.PhotoPickNextTapped)
                        navController.navigate("frame_select")
                    },
                )
            }
            composable("frame_select") {
                // Same as on photo pick: system back must send FrameBackTapped before popping.
                BackHandler {
                    viewModel.onIntent(UiEvent.FrameBackTapped)
                    navController.popBackStack()
                }
                PhotoScorecardFrameSelectScreen(
                    state = state,
                    onIntent = viewModel::onIntent,
                    onBack = {
                        viewModel.onIntent(UiEvent.FrameBackTapped)
                        navController.popBackStack()
                    },
                    onConfirm = {
                        viewModel.onIntent(UiEvent.FrameConfirmTapped)
                        navController.navigate("advertisement")
                    },
                )
            }
            // Sends no UiEvent. It only moves on to the result step.
            composable("advertisement") {
                NativeAdContent(
                    onNext = {
                        navController.navigate("result") {
                            // Removes the ad from the back stack, so back from result goes to
                            // frame_select. The stack then holds game_info, photo_pick,
                            // frame_select and result.
                            popUpTo("advertisement") { inclusive = true }
                        }
                    },
                )
            }
            // Back here only pops and sends no event, and system back is left to the NavHost
            // default.
            composable("result") {
                PhotoScorecardResultScreen(
                    state = state,
                    onIntent = viewModel::onIntent,
                    onBack = { navController.popBackStack() },
                    onClose = {
                        viewModel.onIntent(UiEvent.ResultCloseTapped)
                        onFinish()
                    },
                )
            }
        }
    }
}
