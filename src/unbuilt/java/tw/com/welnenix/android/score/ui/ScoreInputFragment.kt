/*
 * Shows a cover-flow carousel of hole positions 0 to 17 for one player of the current game, with a
 * keypad that enters a total score or a putting count into the selected hole. Keypad callbacks log
 * an analytics event, pass the number or delete to ScoreInputAdapter, and move the carousel
 * forward or back. Adapter data changes reach dataObserver, which rebuilds the action bar title
 * from the player's name and the sum over both scorecards. The coverFlow tag works as a Boolean
 * input lock that is released INPUT_DELAY_TIME ms after each input. Player and focused hole come
 * from the arguments or the saved state, and a fragment result is posted when the fragment is
 * destroyed.
 */
package tw.com.welnenix.android.score.ui

import android.database.DataSetObserver
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.NavHostFragment
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentScoreInputBinding
import tw.com.welnenix.android.R
import tw.com.welnenix.android.custom_view.SumPuttingKeypad
import tw.com.welnenix.android.score.adapter.ScoreInputAdapter
import tw.com.welnenix.android.score.viewmodel.AddScoreCardViewModel
import util.AnalyticsTracker
import util.DateUtils

/**
 * Fragment for input the game score.
 */
@AndroidEntryPoint
class ScoreInputFragment : Hilt_ScoreInputFragment() {
	/**
	 * Scoped to the activity, so this fragment and other fragments of the same activity work on
	 * one game instance.
	 */
	private val viewModel: AddScoreCardViewModel by activityViewModels()

	/** Index of player in game to input score. */
	private var playerIndex = 0

	/** Default hole to be set focus on. */
	private var focusIndex = 0

	/**
	 * Built once in onViewCreated and kept across view recreation, so the observer registration
	 * happens only once; it stays null while there is no current game.
	 */
	private var adapter: ScoreInputAdapter? = null

	private var _binding: FragmentScoreInputBinding? = null
	/**
	 * Valid only between onCreateView and onDestroyView, which is why every callback checks
	 * _binding before touching views.
	 */
	private val binding get() = _binding!!

	private val onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
		override fun onItemSelected(
			parent: AdapterView<*>?,
			view: View,
			position: Int,
			id: Long
		) {
			if (_binding == null) return
			val game = viewModel.getCurrentGame()
			// Positions 0 to 8 belong to scorecard 0 and positions 9 and up to scorecard 1; for
			// example, position 12 shows the zone of scorecard 1.
			binding.zoneName.text =
				if (position < 9) game?.getScorecard(0)?.zone?.zoneName
				else game?.getScorecard(1)?.zone?.zoneName
		}

		override fun onNothingSelected(parent: AdapterView<*>?) = Unit
	}

	private val dataObserver = object : DataSetObserver() {
		override fun onChanged() {
			super.onChanged()
			if (_binding == null) return
			// Each input changes the adapter data, so the running total in the title is recomputed
			// here.
			updateTitle()
		}
	}

	private val onKeypadClickListener = object : SumPuttingKeypad.OnKeypadClickListener {
		override fun onNumericClicked(number: Int) {
			if (_binding == null) return
			if (adapter != null) {
				// Tracking number pad click event
				val isNew = viewModel.isNewScoreCard.value!!
				// One of four event names is chosen by whether the card is new and whether the
				// keypad is in putting mode.
				if (isNew) {
					if (adapter!!.isPuttingMode) {
						AnalyticsTracker.logEvent(
							activity!!.application,
							"Enter Putting in New Score Card Mode"
						)
					} else {
						AnalyticsTracker.logEvent(
							activity!!.application,
							"Enter Total Score in New Score Card Mode"
						)
					}
				} else {
					if (adapter!!.isPuttingMode) {
						AnalyticsTracker.logEvent(
							activity!!.application,
							"Enter Putting in Edit Mode"
						)
					} else {
						AnalyticsTracker.logEvent(
							activity!!.application,
							"Enter Total Score in Edit Mode"
						)
					}
				}
				// Prevent duplicate operation
				if (binding.coverFlow.tag as Boolean) {
					return
				} else {
					// Sets the lock, and the posted runnable clears it 200 ms later, so taps
					// inside that window return at the check above; the runnable rechecks isAdded
					// and _binding because the view may be gone when it fires.
					binding.coverFlow.setTag(true)
					binding.coverFlow.postDelayed({
						// When fragment is still add and its view still exists
						if (isAdded && _binding != null) {
							binding.coverFlow.setTag(false)
						}
					}, INPUT_DELAY_TIME.toLong())
				}
				val selectedHole = binding.coverFlow.selectedItemPosition
				adapter?.inputAction(selectedHole, number)
				// After an entry the selection advances one hole, but it stays in place at index
				// 17, the last position.
				if (selectedHole < 17) {
					binding.coverFlow.setSelection(selectedHole + 1, true)
				}
			}
		}

		override fun onDeleteClicked() {
			if (_binding == null) return
			if (binding.coverFlow.tag as Boolean) return
			else {
				binding.coverFlow.setTag(true)
				binding.coverFlow.postDelayed(
					{
						// When fragment is still add and its view still exists
						if (isAdded && _binding != null) {
							binding.coverFlow.setTag(false)
						}
					},
					INPUT_DELAY_TIME.toLong()
				)
			}
			val selectedHole = binding.coverFlow.selectedItemPosition
			// When deleteAction returns false and this is not the first hole, the selection steps
			// back one, so repeated deletes walk backward through the holes.
			if (!adapter?.deleteAction(selectedHole)!! && selectedHole > 0) {
				binding.coverFlow.setSelection(selectedHole - 1, true)
			}
		}

		override fun onNumberSwitched(index: Int) {
			return
		}

		override fun onSumPuttingSwitched(putting: Boolean) {
			if (_binding == null) return
			// The analytics event is logged only on a real mode change, but the mode, background
			// and title below are applied on every call.
			if (adapter?.isPuttingMode != putting) {
				val isNew = viewModel.isNewScoreCard.value!!
				if (isNew) {
					if (putting) {
						AnalyticsTracker.logEvent(
							activity!!.application,
							"Switch to Putting Keyboard in New Score Card Mode"
						)
					} else {
						AnalyticsTracker.logEvent(
							activity!!.application,
							"Switch to Total Score Keyboard in New Score Card Mode"
						)
					}
				} else {
					if (putting) {
						AnalyticsTracker.logEvent(
							activity!!.application,
							"Switch to Putting Keyboard in Edit Mode"
						)
					} else {
						AnalyticsTracker.logEvent(
							activity!!.application,
							"Switch to Total Score Keyboard in Edit Mode"
						)
					}
				}
			}
			// Change mode
			adapter?.setIsPutting(putting)
			// Change background color
			if (putting) {
				binding.keypadContainer.setBackgroundResource(R.color.putting_background)
			} else {
				binding.keypadContainer.setBackgroundResource(R.color.sum_background)
			}
			updateTitle()
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// A fresh start reads the arguments, defaulting both values to 0, while a restore reads
		// the same keys written by onSaveInstanceState.
		if (null == savedInstanceState) {
			val arg = arguments
			if (null != arg) {
				playerIndex = arg.getInt("ARG_PLAYER_INDEX", 0)
				focusIndex = arg.getInt("ARG_FOCUS_HOLE_INDEX", 0)
			}
		} else {
			playerIndex = savedInstanceState.getInt("ARG_PLAYER_INDEX")
			focusIndex = savedInstanceState.getInt("ARG_FOCUS_HOLE_INDEX", 0)
		}
	}

	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		super.onCreateOptionsMenu(menu, inflater)
		if (null == view) return
		updateTitle()
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		_binding = FragmentScoreInputBinding.inflate(inflater, container, false)
		return binding.root
	}

	override fun onDestroy() {
		// This runs in onDestroy rather than onDestroyView, so the result is sent only when the
		// fragment itself ends, with an empty Bundle under "requestKey".
		super.onDestroy()
		// Notify the parent fragment manager that score input has ended
		parentFragmentManager.setFragmentResult("requestKey", Bundle())
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// After this the binding getter throws, and the _binding checks in the listeners make late
		// callbacks return early.
		_binding = null
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
		android.R.id.home -> {
			// Popping the back stack destroys this fragment, which in turn posts the fragment
			// result.
			NavHostFragment.findNavController(this).popBackStack()
			true
		}
		else -> super.onOptionsItemSelected(item)
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		outState.putInt("ARG_PLAYER_INDEX", playerIndex)
		outState.putInt("ARG_FOCUS_HOLE_INDEX", focusIndex)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		binding.coverFlow.setCallbackDuringFling(false)
		binding.coverFlow.setAnimationDuration(800)
		binding.coverFlow.setUnselectedAlpha(0.1f)
		binding.coverFlow.setMaxRotation(75)
		// The keypad handlers cast this tag to Boolean, so it must be set before the keypad
		// listener is attached.
		binding.coverFlow.setTag(false)
		viewModel.getCurrentGame()?.let { game ->
			if (null == adapter) adapter = ScoreInputAdapter(2, game, playerIndex).apply {
				registerDataSetObserver(dataObserver)
			}
			binding.coverFlow.adapter = adapter
			// The selection is set before the item listener is attached, so the initial zone name
			// is filled in by hand below instead.
			binding.coverFlow.setSelection(focusIndex)
			binding.coverFlow.setOnItemSelectedListener(onItemSelectedListener)
			binding.keypad.setOnKeypadClickListener(onKeypadClickListener)
			// Init game info
			binding.startTime.text = DateUtils.formatDate(game.gameStartTime)
			binding.courseName.text = game.getCourse()?.courseName
			binding.zoneName.text =
				if (focusIndex < 9) game.getScorecard(0)?.zone?.zoneName
				else game.getScorecard(1)?.zone?.zoneName
		}
		// This lets onCreateOptionsMenu run, which sets the first title once the view exists.
		setHasOptionsMenu(true)
	}

	private fun updateTitle() {
		viewModel.getCurrentGame()?.let { game ->
			val playerName: String = if (null != game.getPlayer(playerIndex))
				game.getPlayer(playerIndex).realName
			else game.getPlayerNickname(playerIndex)
			(requireActivity() as AppCompatActivity).supportActionBar?.run {
				// Set action bar title if supportActionBar is not null
				if (adapter?.isPuttingMode == true) {
					// The total spans both scorecards; for example, 16 putts on scorecard 0 plus
					// 15 on scorecard 1 gives 31, formatted through golfTerm_putterWith.
					var sum = game.getScorecard(0).getSumOfPutting(playerIndex)
					sum += game.getScorecard(1).getSumOfPutting(playerIndex)
					title = "$playerName(${
						java.lang.String.format(
							getString(R.string.golfTerm_putterWith),
							sum.toString()
						)
					})"
				} else {
					var sum = game.getScorecard(0).getSumOfScore(playerIndex)
					sum += game.getScorecard(1).getSumOfScore(playerIndex)
					title = "$playerName(${
						java.lang.String.format(
							getString(R.string.golfTerm_shotWith),
							sum.toString()
						)
					})"
				}
			}
		}
	}

	companion object {
		private val TAG: String by lazy { ScoreInputFragment::class.java.name }
		/**
		 * Length in milliseconds of the input lock on coverFlow's tag.
		 */
		private const val INPUT_DELAY_TIME = 200
	}
}
