/*
 * Wraps each GpsCourseSnapshot passed to setDataSource in a GameState that carries a gradient
 * color, download state and image-version comparison, and shows that state in rows drawn by
 * CourseViewHolder. The displayed list, items, is what binding, lookups and replacement work on.
 * On its first pass, CourseFilter copies items into allItems on the filter's worker thread, then
 * publishes matching subsets back into items. setDataSource drops that snapshot so the next filter
 * pass copies the new list. Row clicks reach OnCourseActionListener with the position from bind
 * time, and tinted bitmaps for icons and the seek bar thumb are redrawn on every bind.
 */
package course.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.graphics.createBitmap
import androidx.recyclerview.widget.RecyclerView

import app.course.download.GameState
import app.dto.GpsCourseSnapshot
import app.golf.ui.dpToPx
import app.golf.ui.getDownloadedVersion
import app.golf.ui.hasDownloadedImages
import app.ui.binding.ItemDetailBinding

import androidx.core.graphics.drawable.DrawableCompat

import java.util.Locale

class CourseAdapter(
    private val context: Context,
    private val listener: OnCourseActionListener
) : RecyclerView.Adapter<CourseAdapter.CourseViewHolder>(), Filterable {

    /**
     * The list that is currently shown; publishResults replaces it with a new filtered list, so
     * positions given to the listener index into this list, not the full source.
     */
    private var items = ArrayList<GameState>()
    /**
     * Unfiltered snapshot that is null until the first filter pass over a non-empty list.
     * setDataSource resets it to null, and publishResults ignores results while it is null.
     */
    private var allItems: ArrayList<GameState>? = null
    // The filter's worker holds this adapter's monitor, the one @Synchronized methods hold, while
    // it copies the lists.
    private val lock = this

    /**
     * 線性插值顏色
     * @param fraction 插值比例，0 到 1 之間。0 時返回起始顏色，1 時返回結束顏色
     * @return 插值後的顏色值
     */
    private fun interpolateColor(fraction: Float): Int {
        // Returns a color between the two gradient ends; setDataSource only calls this for middle
        // rows, so fraction lies strictly between 0 and 1. Example, fraction 0.5: r = (-193 ×
        // 0.5).toInt() + 193 = 97, g = (-152 × 0.5).toInt() + 214 = 138, b = (-30 × 0.5).toInt() +
        // 30 = 15.
        return try {
            // 解析起始顏色 (#C1D61E)
            val startR = "C1".toInt(16)
            val startG = "C1D61E".substring(2, 4).toInt(16)
            val startB = "C1D61E".substring(4, 6).toInt(16)
            
            // 解析結束顏色 (#003E00)
            val endR = "00".toInt(16)
            val endG = "003E00".substring(2, 4).toInt(16)
            val endB = "003E00".substring(4, 6).toInt(16)
            
            // 線性插值：根據 fraction 在起始和結束值之間計算
            val r = ((endR - startR) * fraction).toInt() + startR
            val g = ((endG - startG) * fraction).toInt() + startG
            val b = ((endB - startB) * fraction).toInt() + startB
            
            TAG.d("result RGB = ($r , $g, $b)")
            Color.rgb(r, g, b)
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            // A color int of 0 is fully transparent black.
            0
        }
    }

    override fun getFilter(): Filter {
        return CourseFilter()
    }

    override fun getItemCount() = items.size

    /**
     * Resets the flags on every shown GameState, which makes bind draw each row as not downloaded
     * with no update hint. The snapshot in allItems holds the same objects, so a later filter
     * result keeps the reset.
     */
    fun clearSelection() {
        items.forEach { item ->
            item.isFinished = false
            item.isVisible = false
        }
        notifyDataSetChanged()
    }

    /**
     * Looks for the first shown row whose course name equals the argument exactly, case included,
     * and returns its index in the current list. The result is -1 for an empty list, a null name
     * or no match.
     */
    fun indexOfCourse(courseName: String?): Int {
        if (items.size == 0) return -1
        courseName ?: return -1
        val size = items.size
        for (i in 0 until size) {
            val gpsCourse = items[i].payload
            if (gpsCourse?.courseName == courseName) return i
        }
        return -1
    }

    /**
     * Indexes the shown list, so it throws for a position outside the current filtered size.
     */
    fun getItem(position: Int) = items[position]

    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) {
        holder.bind(listener, items[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder {
        val binding = ItemDetailBinding.inflate(LayoutInflater.from(context), parent, false)
        return CourseViewHolder(binding)
    }

    /**
     * Changes only the shown list at that index; allItems keeps whatever object it copied earlier.
     */
    fun updateItem(position: Int, courseStatusData: GameState) {
        items[position] = courseStatusData
        notifyDataSetChanged()
    }

    @Synchronized
    fun replaceItem(courseStatusData: GameState) {
        val size = items.size
        for (i in 0 until size) {
            val data = items[i]
            if (data.payload?.objectId == courseStatusData.payload?.objectId) {
                items[i] = courseStatusData
                notifyDataSetChanged()
                break
            }
        }
    }

    @Synchronized
    fun setDataSource(courseList: ArrayList<GpsCourseSnapshot>) {
        // Dropping the snapshot makes the next filter pass copy the new list rather than the old
        // one, and it also makes any pass still in flight publish nothing.
        allItems?.clear()
        allItems = null
        items.clear()
        
        val courseSize = courseList.size
        for (i in 0 until courseSize) {
            val gpsCourse = courseList[i]
            val courseState = GameState().apply {
                setSequence(i)
                this.payload = gpsCourse
                level = gpsCourse.holesCount

                // This first download check is overwritten by the same check further down, before
                // isFinished is read.
                val isDownload = context.hasDownloadedImages(gpsCourse.objectId)
                TAG.d("isDownload = $isDownload")
                isFinished = isDownload

                // 以漸層色區分
                height = when (i) {
                    0 -> Color.parseColor("#C1D61E")
                    courseSize - 1 -> Color.parseColor("#003E00")
                    else -> {
                        val fraction = i.toFloat() / (courseSize - 1)
                        interpolateColor(fraction)
                    }
                }

                val gpsImageVersion = gpsCourse.gpsImageVersion
                // title holds the server's image version and subtitle holds the version stored on
                // the device; isVisible is set only when both exist and differ, and bind then
                // shows hintText.
                title = gpsImageVersion
                isFinished = context.hasDownloadedImages(id = gpsCourse.objectId)

                // 是否有更新圖片
                if (isFinished) {
                    val currentImageVersion = context.getDownloadedVersion(gpsCourse.objectId)
                    if (null != currentImageVersion) {
                        subtitle = currentImageVersion
                        //檢查是否更新
                        if (gpsImageVersion != currentImageVersion) {
                            TAG.d("gpsImageVersion = $gpsImageVersion , currentImageVersion = $currentImageVersion")
                            isVisible = true
                        }
                    }
                }
            }

            items.add(courseState)
        }
        notifyDataSetChanged()
    }

    inner class CourseFilter : Filter() {
        /**
         * Runs on the Filter's worker thread. An empty prefix returns a copy of the whole
         * snapshot; otherwise it returns rows whose course name contains the keyword.
         */
        override fun performFiltering(prefix: CharSequence): FilterResults {
            val result = FilterResults()

            if (allItems == null) {
                TAG.d("ArrayFilter courseList size = ${items.size}")
                // With nothing to snapshot, the result's values stay null, so publishResults
                // leaves the list as it is.
                if (items.size == 0) {
                    TAG.d()
                    return result
                }
                synchronized(lock) {
                    allItems = ArrayList(items)
                }
            }

            if (prefix.isEmpty()) {
                synchronized(lock) {
                    // Copying under the lock keeps a concurrent setDataSource from changing the
                    // list during the copy; a snapshot already cleared to null ends the pass with
                    // an empty result.
                    val list = ArrayList(allItems ?: return result)
                    result.values = list
                    result.count = list.size
                }
                return result
            }

            // The keyword is lowercased, so the lowercase name finds mixed-case matches: "lake"
            // matches "Green Lake" through "green lake". The raw name only matches keywords whose
            // case already agrees.
            var keyword = prefix.toString()
            keyword = keyword.lowercase(Locale.ROOT)

            val list: ArrayList<GameState>
            synchronized(lock) {
                list = ArrayList(allItems ?: return result)
            }
            val numbers = ArrayList<GameState>()

            val size = list.size
            for (i in 0 until size) {
                val courseStatusData = list[i]
                val gpsCourse = courseStatusData.payload

                val course = gpsCourse?.courseName?.lowercase(Locale.ROOT)
                val courseToShow = gpsCourse?.courseName

                if (course != null && courseToShow != null) {
                    //search keyword any part
                    if (course.contains(keyword) || courseToShow.contains(keyword)) numbers.add(
                        courseStatusData
                    )
                    //search keyword starting part
                    else if (course.startsWith(keyword) || courseToShow.startsWith(keyword)) numbers.add(
                        courseStatusData
                    )
                }
            }
            result.values = numbers
            result.count = numbers.size
            return result
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            // A null or non-list value (the empty-source case) leaves the current items untouched,
            // as does a pass begun before setDataSource dropped its snapshot. Only GameState
            // elements are copied into the new list.
            if (results.values is ArrayList<*> && allItems != null) {
                val list = results.values as ArrayList<*>
                val filteredItems = ArrayList<GameState>()
                for (item in list) {
                    if (item is GameState) {
                        filteredItems.add(item)
                    }
                }
                items = filteredItems
                notifyDataSetChanged()
            }
        }
    }

    interface OnCourseActionListener {
        fun onInfoClick(position: Int)
        fun onSecondaryClick(position: Int)
        fun onPrimaryClick(position: Int)
        fun onItemClick(position: Int)
    }

    /**
     * Holds one row binding. Listeners and bitmaps are set again on every bind, because a recycled
     * view keeps whatever the previous row set.
     */
    class CourseViewHolder(itemBinding: ItemDetailBinding) : RecyclerView.ViewHolder(itemBinding.rootView) {
        private val binding = itemBinding
        private val context = itemBinding.rootView.context

        /**
         * Each lambda captures the position given at bind time, and the listener receives that
         * index into the adapter's shown list.
         */
        private fun bindClickListeners(
            itemBinding: ItemDetailBinding,
            position: Int,
            courseStatusData: GameState,
            listener: OnCourseActionListener
        ) {
            itemBinding.closeImage.setOnClickListener {
                listener.onPrimaryClick(position)
            }

            itemBinding.hintText.setOnClickListener {
                listener.onSecondaryClick(position)
            }

            itemBinding.arrowImage.setOnClickListener {
                listener.onInfoClick(position)
            }

            itemBinding.labelText.setOnClickListener {
                listener.onSecondaryClick(position)
            }

            itemBinding.rootView.setOnClickListener {
                listener.onItemClick(position)
            }

            // The round icon starts the item action for downloaded courses and the secondary
            // action for courses that are not downloaded, which matches the play and arrow images
            // chosen in bind.
            if (courseStatusData.isFinished) {
                itemBinding.iconImage.setOnClickListener {
                    listener.onItemClick(position)
                }
            } else {
                itemBinding.iconImage.setOnClickListener {
                    listener.onSecondaryClick(position)
                }
            }
        }

        //利用 PorterDuff 混合模式(DST_IN）將指定顏色填充到圖示，先建立一個新的 Bitmap 和 Canvas，然後繪製顏色填充，再以原始 png 的透明區域裁切。
        private fun createTintedBitmap(color: Int, resId: Int): Bitmap {
            // The output bitmap has the same pixel size as the decoded resource.
            val originalDrawable = BitmapFactory.decodeResource(context.resources, resId)
            val bitmap =
                createBitmap(originalDrawable.width, originalDrawable.height)
            val canvas = Canvas(bitmap)

            //使用指定的顏色填充 Bitmap 然後移除 xfermode
            val filterPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                this.color = color
                xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            }

            val paint = Paint().apply {
                this.color = color
            }
            // The color is filled first so that DST_IN can keep that fill only where the
            // resource's pixels are opaque, scaled by their alpha.
            canvas.drawRect(0f, 0f, originalDrawable.width.toFloat(), originalDrawable.height.toFloat(), paint)
            canvas.drawBitmap(originalDrawable, 0f, 0f, filterPaint)

            filterPaint.xfermode = null
            return bitmap
        }

        private fun setThumbWithProgress(bar: AppCompatSeekBar, color: Int, progressText: String) {
            //取得Bitmap
            val bitmap = createTintedBitmap(color, R.drawable.bg_flag_green).copy(Bitmap.Config.ARGB_8888, true)
            val canvas = Canvas(bitmap)

            //建立畫筆
            TAG.d("progressText = $progressText")
            val textPaint = Paint().apply {
                textSkewX = -0.25f
                //4.設定字體顏色
                this.color = Color.WHITE
                //5.設定字體大小
                textSize = context.dpToPx(10f)
                textAlign = Paint.Align.CENTER
            }
            val textBounds = Rect().apply {
                textPaint.getTextBounds(progressText, 0, progressText.length, this)
            }

            //6.設置 Typeface 為粗體
            textPaint.typeface = Typeface.DEFAULT_BOLD

            //7.計算文字的位置--bitmap的中央。
            val x = bitmap.width / 2 + context.dpToPx(2f)
            val y = context.dpToPx(11f)

            //8.繪製文字
            canvas.drawText(progressText, x, y, textPaint)

            // The thumb is replaced with a new drawable on every bind of a started row.
            bar.thumb = BitmapDrawable(context.resources, bitmap)
        }

        /**
         * Sets every visibility in both branches so that a recycled row shows no state from its
         * previous course. When the payload is null, click listeners, name and seek bar settings
         * are skipped, but the rest still runs.
         */
        fun bind(listener: OnCourseActionListener, courseStatusData: GameState, position: Int) {
            val gpsCourse = courseStatusData.payload
            if (null != gpsCourse) {

                //點擊事件
                bindClickListeners(binding, position, courseStatusData, listener)

                binding.subtitleText.text = gpsCourse.courseName
                val hasGreenFlag = gpsCourse.hasGreenFlag()
                val hasFlyoverVideo = gpsCourse.hasFlyoverVideo()

                if (hasGreenFlag) {
                    binding.valueText.visibility = View.VISIBLE
                } else {
                    binding.valueText.visibility = View.GONE
                }

                if (hasFlyoverVideo) {
                    binding.captionText.visibility = View.VISIBLE
                } else {
                    binding.captionText.visibility = View.GONE
                }

                // statusText shows only when both the green-flag and flyover features are present.
                if (hasGreenFlag && hasFlyoverVideo) {
                    binding.statusText.visibility = View.VISIBLE
                } else {
                    binding.statusText.visibility = View.GONE
                }

                // The seek bar runs from 0 to the hole count, and score is shown against it in the
                // started branch.
                binding.seekBar.max = gpsCourse.holesCount
                DrawableCompat.setTint(binding.seekBar.progressDrawable, courseStatusData.height)
            }

            binding.closeImage.setImageBitmap(createTintedBitmap(courseStatusData.height, R.drawable.bg_circle_close))

            // A started course shows the progress layout with the close button; any other course
            // shows the details row with the round action icon.
            if (courseStatusData.isStarted) {
                binding.itemLayout.visibility = View.VISIBLE
                binding.subtitleText.visibility = View.GONE
                binding.arrowImage.visibility = View.GONE
                binding.labelText.visibility = View.GONE
                binding.detailLayout.visibility = View.GONE

                val progress = courseStatusData.score
                TAG.d("Adapter progress = $progress")
                binding.seekBar.progress = progress
                setThumbWithProgress(binding.seekBar, courseStatusData.height, "$progress")
                val doing = "${gpsCourse?.courseName} ${context.getString(R.string.doing)}"
                binding.titleText.text = doing
                binding.iconImage.visibility = View.GONE
                binding.closeImage.visibility = View.VISIBLE
            } else {
                binding.itemLayout.visibility = View.GONE
                binding.subtitleText.visibility = View.VISIBLE
                binding.detailLayout.visibility = View.VISIBLE
                binding.iconImage.visibility = View.VISIBLE
                binding.closeImage.visibility = View.GONE

                val gd = GradientDrawable().apply {
                    // A 30dp radius rounds the icon background in the row's gradient color.
                    val radius = context.dpToPx(30f).toInt()
                    setColor(courseStatusData.height)
                    cornerRadius = radius.toFloat()
                }
                binding.iconImage.background = gd
                if (courseStatusData.isFinished) {
                    // 已下載
                    binding.labelText.visibility = View.GONE
                    binding.arrowImage.visibility = View.VISIBLE
                    // 下載的圖片
                    binding.arrowImage.setImageBitmap(createTintedBitmap(courseStatusData.height, R.drawable.ic_download))
                    binding.iconImage.setImageResource(R.drawable.ic_play)

                    if (courseStatusData.isVisible) {
                        binding.hintText.visibility = View.VISIBLE
                    } else {
                        binding.hintText.visibility = View.GONE
                    }
                } else {
                    // 未下載
                    binding.labelText.visibility = View.VISIBLE
                    binding.hintText.visibility = View.GONE
                    binding.arrowImage.visibility = View.GONE
                    binding.iconImage.setImageResource(R.drawable.slide_arrw)
                }
            }
        }
    }

    companion object LogTag{
        /**
         * The tag is the adapter's fully qualified class name.
         */
        private val TAG by lazy { CourseAdapter::class.java.name }
        /**
         * Joins the messages with spaces; with no arguments it logs an empty message.
         */
        private fun String.d(vararg messages: String) = Log.d(this, messages.joinToString(" "))
    }
}
