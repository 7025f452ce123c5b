/*
 * Shows one page of a magazine article from the arguments that newInstance stores: either the
 * single picture at the page's position or every picture of the article stacked in the body.
 * ADContentPageFragment.pixelView builds each picture. The article's type decides both how many
 * pictures appear and whether their text shows, and the article's aspect ratio sizes each one.
 */
package tw.com.welnenix.android.feature.more.member_only

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import tw.com.welnenix.android.R
import tw.com.welnenix.android.infrastructure.dao.ADShareContent.ADMagazineArticleData
import tw.com.welnenix.android.infrastructure.parseobject.ADMagazineArticle

/**
 * One page of a magazine article: the picture at its position for the per-picture types, or all
 * of the article's pictures in one scrolling page for the scroll types; the "with text" types show
 * each picture's text under it.
 */
class MagazineArticleFragment : Fragment() {
    companion object {
        private const val ARG_MAGAZINE_DATA = "arg_magazine_data"
        private const val ARG_POSITION = "arg_position"

        /**
         * The article and position go in the arguments Bundle, so they survive the system
         * recreating the fragment.
         */
        fun newInstance(articleData: ADMagazineArticleData, position: Int): MagazineArticleFragment {
            val fragment = MagazineArticleFragment()
            fragment.arguments = Bundle().apply {
                putSerializable(ARG_MAGAZINE_DATA, articleData)
                putInt(ARG_POSITION, position)
            }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_magazine_article, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val article = requireArguments().getSerializable(ARG_MAGAZINE_DATA) as ADMagazineArticleData
        // An article with no pictures leaves the body empty.
        val pixels = article.galleryPixels ?: return
        val body = view.findViewById<LinearLayout>(R.id.magazine_article_body)!!

        // Only TYPE_VERTICAL and TYPE_HORIZONTAL_WITH_TEXT show one picture, with the position as
        // an index into galleryPixels: position 2 shows the third picture. Every other type shows
        // the whole list in one scrolling page.
        val shown = when (article.type) {
            ADMagazineArticle.TYPE_VERTICAL, ADMagazineArticle.TYPE_HORIZONTAL_WITH_TEXT ->
                listOf(pixels[requireArguments().getInt(ARG_POSITION)])
            else -> pixels
        }
        // Text shows only for TYPE_HORIZONTAL_WITH_TEXT and TYPE_IMAGE_WITH_TEXT_SCROLL, and
        // pixelView still hides it for a picture with no text.
        val withText = article.type == ADMagazineArticle.TYPE_HORIZONTAL_WITH_TEXT ||
            article.type == ADMagazineArticle.TYPE_IMAGE_WITH_TEXT_SCROLL
        for (pixel in shown) {
            // pixelView makes each picture as wide as the screen and, when the ratio is above 0,
            // width divided by the ratio tall: 1080 px at 1.5 gives 720 px.
            body.addView(ADContentPageFragment.pixelView(requireContext(), pixel, article.aspectRatio, withText))
        }
    }
}
