/*
 * Jetpack Compose course picker: pickerScreen reads a ScoreInputState and reports user actions
 * only as ScoreEvent values through onIntent, without changing that state itself. The search text
 * is its only local state, and the favorites and filtered lists are rebuilt from state.courses on
 * every recomposition. When no courses are loaded it shows a full-screen status view; otherwise it
 * shows a search field and a lazy list. Tapping a row sends CourseSelected and then calls
 * onChosen, and every retry button sends CourseListRetried.
 */
package app.ralvitra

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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.course.LoadState
import app.model.Course
import app.scoring.ScoreEvent
import app.scoring.ScoreInputState
import app.theme.CourseColors

/** 統一水平間距 20 dp。 */
private val padding = 20.dp

/** Item 點擊動作：送出 CourseSelected(id)，再呼叫 onChosen。 */
private fun selectCourse(onIntent: (ScoreEvent) -> Unit, onChosen: () -> Unit, course: Course) {
    // The selection event reaches onIntent before onChosen runs, so a caller that leaves the
    // screen in onChosen has already received the chosen id.
    onIntent(ScoreEvent.CourseSelected(course.id))
    onChosen()
}

/** Retry 動作：送出 CourseListRetried。 */
private fun dismissIntent(onIntent: (ScoreEvent) -> Unit) = onIntent(ScoreEvent.CourseListRetried)

@Composable
private fun statusView(status: LoadState, onRetry: () -> Unit) {
    // Initial loading and refreshing both count as loading, so REFRESHING with an empty list still
    // shows the spinner here. Any status that is neither loading nor failed falls through to the
    // hint text.
    val loading = status == LoadState.LOADING || status == LoadState.REFRESHING
    val failed = status == LoadState.FAILED || status == LoadState.REFRESH_FAILED
    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = padding),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (loading) {
            CircularProgressIndicator(color = CourseColors.accent)
            Spacer(Modifier.height(12.dp))
        }
        // The when checks loading before failed, so only one message is chosen. Failed states show
        // the score_retry string as the message and also get the retry button below it.
        val text = stringResource(
            when {
                loading -> R.string.score_loading
                failed -> R.string.score_retry
                else -> R.string.score_status_hint
            }
        )
        Text(text, color = CourseColors.secondaryText, fontSize = 16.sp)
        if (failed) {
            TextButton(onClick = onRetry) { Text(stringResource(R.string.score_retry)) }
        }
    }
}

@Composable
private fun divider() {
    // A 1 dp full-width line used under section titles and under each course row.
    Box(Modifier.fillMaxWidth().height(1.dp).background(CourseColors.divider))
}

@Composable
private fun searchField(query: String, onQueryChange: (String) -> Unit) {
    val colors = OutlinedTextFieldDefaults.colors(
        focusedBorderColor = CourseColors.accent,
        cursorColor = CourseColors.accent
    )
    OutlinedTextField(
        value = query,
        onValueChange = onQueryChange,
        modifier = Modifier.fillMaxWidth().padding(horizontal = padding, vertical = 8.dp),
        placeholder = { Text(stringResource(R.string.score_search_hint)) },
        singleLine = true,
        shape = RoundedCornerShape(8.dp),
        colors = colors
    )
}

@Composable
private fun title(text: String) {
    Column(Modifier.fillMaxWidth().background(CourseColors.sectionBackground)) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = padding, vertical = 6.dp),
            color = CourseColors.text,
            fontSize = 14.sp
        )
        divider()
    }
}

@Composable
private fun retryButton(onRetry: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth()
            .background(CourseColors.sectionBackground)
            .padding(horizontal = padding, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(R.string.score_retry),
            modifier = Modifier.weight(1f),
            color = CourseColors.text,
            fontSize = 14.sp
        )
        TextButton(onClick = onRetry) { Text(stringResource(R.string.score_retry)) }
    }
}

@Composable
private fun cancelRow(onCancel: () -> Unit, refreshing: Boolean) {
    // The Box stacks its children: Cancel is aligned to the start, the title to the centre and the
    // optional spinner to the end.
    Box(Modifier.fillMaxWidth().background(CourseColors.accent).height(56.dp)) {
        TextButton(onClick = onCancel, modifier = Modifier.align(Alignment.CenterStart)) {
            Text(text = stringResource(R.string.team_edit_cancel), color = Color.White)
        }
        Text(
            text = stringResource(R.string.score_picker_title, stringResource(R.string.score_course)),
            modifier = Modifier.align(Alignment.Center),
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold
        )
        if (refreshing) {
            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.CenterEnd).padding(end = 16.dp).size(20.dp),
                color = Color.White,
                strokeWidth = 2.dp
            )
        }
    }
}

/**
 * 課程選擇器：頂部 [cancelRow]（Cancel + 背景 refreshing 指示）；課程清單為空時顯示 [statusView]
 * （loading/failed/hint），否則顯示搜尋框、刷新失敗時的 [retryButton]，以及最愛分區與
 * 全部課程／搜尋結果的清單。
 *
 * 進入時送出 RalviTraOpened；選中 → `ScoreEvent.CourseSelected(id)`，再呼叫 onChosen。
 */
@Composable
fun pickerScreen(
    state: ScoreInputState,
    onIntent: (ScoreEvent) -> Unit,
    onChosen: () -> Unit,
    onCancel: () -> Unit
) {
    // remember keeps the query across recompositions, but it resets to empty when the picker
    // leaves composition and enters again.
    var query by remember { mutableStateOf("") }
    // Keyed on Unit, so RalviTraOpened is sent once each time the picker enters composition,
    // not on every recomposition.
    LaunchedEffect(Unit) { onIntent(ScoreEvent.RalviTraOpened) }
    // Favorites come from the full list and ignore the keyword, so they stay visible while a
    // search is active.
    val favorites = state.courses.filter { it.isFavorite }
    // Trimming makes a query of only spaces count as empty, which shows all courses. For example,
    // "  alg " becomes "alg" and matches a course named "Algebra", because the comparison ignores
    // case.
    val keyword = query.trim()
    val filtered = if (keyword.isEmpty()) {
        state.courses
    } else {
        state.courses.filter { course -> course.name.contains(keyword, ignoreCase = true) }
    }
    val select: (Course) -> Unit = { course -> selectCourse(onIntent, onChosen, course) }
    val retry = { dismissIntent(onIntent) }
    Column(Modifier.fillMaxSize().background(Color.White)) {
        // The header spinner appears only for a background refresh over existing courses. With an
        // empty list, statusView shows the REFRESHING spinner instead, so it is never shown twice.
        cancelRow(onCancel, state.courseListStatus == LoadState.REFRESHING && state.courses.isNotEmpty())
        // An empty course list hides the search field and the list, whatever the query holds.
        if (state.courses.isEmpty()) {
            statusView(state.courseListStatus, retry)
        } else {
            searchField(query) { query = it }
            // Only REFRESH_FAILED adds the retry strip. A plain FAILED status with courses present
            // shows no retry control here.
            if (state.courseListStatus == LoadState.REFRESH_FAILED) {
                retryButton(retry)
            }
            LazyColumn(Modifier.fillMaxSize()) {
                if (favorites.isNotEmpty()) {
                    item { title(stringResource(R.string.score_favorites_section)) }
                    // 最愛也會出現在下方清單中，key 加前綴以免重複
                    items(favorites, key = { "fav-" + it.id }) { course ->
                        courseRow(course) { select(course) }
                    }
                }
                // The header follows the trimmed keyword. In search mode filtered.size is the
                // format argument, so three matches pass 3 to score_search_results.
                if (keyword.isEmpty()) {
                    item { title(stringResource(R.string.score_all_courses)) }
                } else {
                    item { title(stringResource(R.string.score_search_results, filtered.size)) }
                }
                // Raw ids are the keys, so course ids must be unique within state.courses, because
                // LazyColumn rejects duplicate keys.
                items(filtered, key = { it.id }) { course ->
                    courseRow(course) { select(course) }
                }
            }
        }
    }
}

@Composable
private fun courseRow(course: Course, onClick: () -> Unit) {
    // The clickable covers the whole Column, so the divider strip under the row also triggers
    // onClick.
    Column(modifier = Modifier.fillMaxWidth().clickable { onClick() }) {
        Row(
            modifier = Modifier.fillMaxWidth().height(52.dp).padding(horizontal = padding),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = course.name,
                color = CourseColors.text,
                fontSize = 17.sp
            )
        }
        divider()
    }
}
