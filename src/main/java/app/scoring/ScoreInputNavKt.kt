/*
 * Runs a score-entry flow for a new or an existing game, starting at setup when no game id is
 * given and at overview otherwise. An opening intent tells the view model which of the two cases
 * applies. Four routes (setup, course picker, overview and entry) all draw the same collected
 * state and send user intents back to the view model. One-shot effects from the view model's event
 * flow drive navigation, toasts and the final exit callback.
 */
package app.scoring

import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.ralvitra.GameScreen
import app.ralvitra.ReminderSettingsContent
import app.ralvitra.drawScoreScreen
import app.ralvitra.pickerScreen
import dalnelia.ContentSurface

@Composable
fun ScoreInputNavHost(
    gameId: String?,
    preselectCourseId: String?,
    onExit: (success: Boolean, createdNew: Boolean, createdGameId: String?) -> Unit,
    viewModel: ScoreInputViewModel = viewModel()
) {
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current

    // Initial Setup based on mode
    LaunchedEffect(Unit) {
        if (gameId == null) {
            viewModel.onIntent(ScoreEvent.Started(preselectCourseId))
        } else {
            viewModel.onIntent(ScoreEvent.EditStarted(gameId))
        }
    }

    ContentSurface {
        val nav = rememberNavController()

        // This collector sits inside ContentSurface so it can reach nav. It keeps running until
        // the surface leaves composition.
        LaunchedEffect(Unit) {
            viewModel.eventFlow.collect { effect ->
                when (effect) {
                    ScoreInputEffect.NavigateToOverview -> {
                        // Clearing setup inclusively means back from overview cannot land on setup
                        // again. When overview was the start route, setup is not on the stack.
                        nav.navigate("overview") {
                            popUpTo("setup") { inclusive = true }
                        }
                    }
                    ScoreInputEffect.NavigateToSetup -> nav.navigate("setup")
                    ScoreInputEffect.PopBack -> nav.popBackStack()
                    // Dismiss behaves exactly like PopBack and removes one entry.
                    ScoreInputEffect.Dismiss -> nav.popBackStack()
                    is ScoreInputEffect.ShowMessage -> {
                        Toast.makeText(context, effect.message, Toast.LENGTH_LONG).show()
                    }
                    ScoreInputEffect.Finished -> {
                        // Extract the result data and invoke the exit callback
                        val current = viewModel.state.value
                        onExit(true, current.createdNew, current.createdGameId)
                    }
                }
            }
        }

        NavHost(
            navController = nav,
            startDestination = if (gameId == null) "setup" else "overview"
        ) {
            composable("setup") {
                ReminderSettingsContent(
                    state = state,
                    onIntent = viewModel::onIntent,
                    onBack = {
                        if (viewModel.state.value.isEditingSettings) nav.popBackStack()
                        else onExit(false, false, null)
                    },
                    onCancel = { nav.navigate("course_picker") { launchSingleTop = true } }
                )
            }

            composable("course_picker") {
                pickerScreen(
                    state = state,
                    onIntent = viewModel::onIntent,
                    onCancel = { nav.popBackStack() },
                    onChosen = { nav.popBackStack() } // Return to Setup
                )
            }

            composable("overview") {
                drawScoreScreen(
                    state = state,
                    onIntent = viewModel::onIntent,
                    onOpenInput = { p, h ->
                        viewModel.onIntent(ScoreEvent.OpenInputAt(p, h))
                        nav.navigate("entry")
                    }
                )
            }

            composable("entry") {
                GameScreen(
                    state = state,
                    onIntent = viewModel::onIntent,
                    onBack = { nav.popBackStack() }
                )
            }
        }
    }
}
