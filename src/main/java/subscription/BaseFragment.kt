package subscription

import androidx.fragment.app.Fragment

/** Base of the subscription plan pages. */
open class BaseFragment : Fragment()
