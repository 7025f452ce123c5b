/*
 * Shows a clickable list of courses by name and narrows it by a search string. setDataSource
 * stores the full list and shows all of it. The filter from getFilter builds a matching subset off
 * the main thread, and publishResults swaps that subset into the shown list and redraws. Tapping a
 * row passes that row's course to the listener.
 */
package tw.com.welnenix.android.score.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList
import java.util.Locale

import databinding.SimpleRowInfoDetailsBinding

import tw.com.welnenix.android.R
import tw.com.welnenix.android.parseobject.CourseModel

class CourseListAdapter(private val listener: ItemSelectedListener) : RecyclerView.Adapter<CourseListAdapter.ViewHolder>(), Filterable {
    
    companion object {
        private val TAG by lazy { CourseListAdapter::class.java.name }
    }
    
    interface ItemSelectedListener {
        fun onItemSelected(model: CourseModel)
    }
    
    /**
     * Full list that every filter pass searches; only setDataSource replaces it.
     */
    private var courseList: ArrayList<CourseModel> = ArrayList()
    /**
     * Rows currently shown; getItemCount and onBindViewHolder index into this list, so positions
     * follow the filtered order, not the full list.
     */
    private var courseListFiltered: ArrayList<CourseModel> = ArrayList()
    
    override fun getItemCount(): Int = courseListFiltered.size
    
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(course: CourseModel) {
            val binding = SimpleRowInfoDetailsBinding.bind(itemView)
            binding.nameText.text = course.courseName
        }
    }
    
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val charSearch = charSequence.toString()
                // Case-insensitive substring match on the course name
                val filteredList: ArrayList<CourseModel>
                if (charSearch.isEmpty()) {
                    // An empty search returns the full list itself, not a copy, so both fields
                    // then point at the same list.
                    filteredList = courseList
                } else {
                    val resultList = ArrayList<CourseModel>()
                    for (row in courseList) {
                        // Lowercasing both sides with Locale.ROOT lets "AL" match "Alpha" while
                        // "Beta" is dropped.
                        if (row.courseName.lowercase(Locale.ROOT)
                                .contains(charSearch.lowercase(Locale.ROOT))
                        ) {
                            resultList.add(row)
                        }
                    }
                    // The shown list is only replaced in publishResults, on the main thread.
                    filteredList = resultList
                }
                val filterResults = FilterResults()
                filterResults.values = filteredList
                return filterResults
            }
            
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // The cast relies on performFiltering always storing an ArrayList of courses in
                // values.
                courseListFiltered = results?.values as ArrayList<CourseModel>
                notifyDataSetChanged()
            }
        }
    }
    
    fun setDataSource(courseList: ArrayList<CourseModel>) {
        // The caller's list itself becomes both the full and the shown list, which clears any
        // active filter until the filter runs again.
        this.courseList = courseList
        this.courseListFiltered = courseList
        notifyDataSetChanged()
    }
    
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val course = courseListFiltered[position]
        holder.bind(course)
        // The click listener is set again on every bind, so a recycled row reports the course it
        // now shows.
        holder.itemView.setOnClickListener {
            listener.onItemSelected(course)
        }
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.simple_row_info_details, parent, false)
        return ViewHolder(itemView)
    }
}
