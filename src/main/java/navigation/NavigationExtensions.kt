package navigation

import android.content.Intent
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Gives each tab of the bottom navigation its own NavHostFragment (tag "bottomNavigation#<index>",
 * index in the order of navGraphIds), so each tab keeps its own back stack. The menu item ids are
 * the ids of the graphs. Only the selected tab's host is attached; the others stay detached.
 *
 * @return the NavController of the selected tab, updated on every tab switch
 */
fun BottomNavigationView.setupWithNavController(
        navGraphIds: List<Int>,
        fragmentManager: FragmentManager,
        containerId: Int,
        intent: Intent
): LiveData<NavController> {
    val selectedNavController = MutableLiveData<NavController>()
    val tagOfGraph = HashMap<Int, String>()

    navGraphIds.forEachIndexed { index, navGraphId ->
        val tag = "bottomNavigation#$index"
        val navHostFragment = obtainNavHostFragment(fragmentManager, tag, navGraphId, containerId)
        val graphId = navHostFragment.navController.graph.id
        tagOfGraph[graphId] = tag

        // After a restart by the system the hosts exist already; only the selected one is shown.
        if (selectedItemId == graphId) {
            selectedNavController.value = navHostFragment.navController
            fragmentManager.beginTransaction()
                    .attach(navHostFragment)
                    .setPrimaryNavigationFragment(navHostFragment)
                    .commitNow()
        } else {
            fragmentManager.beginTransaction()
                    .detach(navHostFragment)
                    .commitNow()
        }
    }

    var selectedTag = tagOfGraph[selectedItemId]

    setOnItemSelectedListener { item ->
        // A switch while the state is saved would be lost, so it is refused.
        if (fragmentManager.isStateSaved) {
            return@setOnItemSelectedListener false
        }
        val newTag = tagOfGraph[item.itemId] ?: return@setOnItemSelectedListener false
        if (newTag != selectedTag) {
            val newHost = fragmentManager.findFragmentByTag(newTag) as NavHostFragment
            val transaction = fragmentManager.beginTransaction()
                    .attach(newHost)
                    .setPrimaryNavigationFragment(newHost)
            selectedTag?.let { oldTag ->
                fragmentManager.findFragmentByTag(oldTag)?.let { transaction.detach(it) }
            }
            transaction.setReorderingAllowed(true).commit()
            selectedTag = newTag
            selectedNavController.value = newHost.navController
        }
        true
    }

    // A deep link in the start intent opens the tab whose graph handles it.
    navGraphIds.forEachIndexed { index, _ ->
        val navHostFragment = fragmentManager.findFragmentByTag("bottomNavigation#$index") as NavHostFragment
        if (navHostFragment.navController.handleDeepLink(intent)) {
            val graphId = navHostFragment.navController.graph.id
            if (selectedItemId != graphId) {
                selectedItemId = graphId
            }
        }
    }

    return selectedNavController
}

private fun obtainNavHostFragment(
        fragmentManager: FragmentManager,
        tag: String,
        navGraphId: Int,
        containerId: Int
): NavHostFragment {
    val existing = fragmentManager.findFragmentByTag(tag) as NavHostFragment?
    if (existing != null) {
        return existing
    }
    val navHostFragment = NavHostFragment.create(navGraphId)
    fragmentManager.beginTransaction()
            .add(containerId, navHostFragment, tag)
            .commitNow()
    return navHostFragment
}
