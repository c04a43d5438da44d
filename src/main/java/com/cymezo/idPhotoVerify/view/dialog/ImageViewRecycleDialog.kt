/*
 * Shows a paged dialog of style templates where each swipe snaps to one page and left/right arrows
 * step one page at a time. The adapter and snap helper are created lazily when onViewCreated first
 * uses them, after onCreateView has inflated the layout. The arrow clicks move the shared position
 * counter, and every scroll recomputes it from the snapped view. Both scroll callbacks then hide
 * the arrow at whichever end is reached.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.baselibrary.model.RefineAllStyleBean
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.adapter.StyleTemplateAdapter

/**
 * Pager dialog over the given styles; position is the page index shared by the arrow buttons and
 * the scroll listener, and is updated in place as the user pages. The defaults give the no-argument
 * constructor that the system uses when it recreates the dialog (then without styles).
 */
class ImageViewRecycleDialog(var data: List<RefineAllStyleBean> = emptyList(), var position: Int = 0, var color: SpecColorBean = SpecColorBean()) :
    BaseDialogFragment() {
    private val pagerSnapHelper: PagerSnapHelper by lazy {
        PagerSnapHelper()
    }
    /**
     * Lazy so requireContext() runs only after the fragment is attached; the adapter receives
     * data, position and color as they are when first read.
     */
    private val mRefineAdapter: StyleTemplateAdapter by lazy {
        StyleTemplateAdapter(
            requireContext(),
            R.layout.item_recycler_iamgeview,
            data,
            position,
            color
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflates with the fragment's own layoutInflater rather than the inflater parameter;
        // attachToRoot is false because the fragment adds the returned view itself.
        return layoutInflater.inflate(R.layout.dialog_recycle_imageview, container, false)
    }

    override fun onResume() {
        super.onResume()
        // The !! requires a dialog window to exist; the transparent background leaves only the
        // inflated layout visible.
        dialog?.window!!.setBackgroundDrawableResource(android.R.color.transparent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rv_image).adapter = mRefineAdapter
        // Attached to the same RecyclerView the adapter fills, so onScrolled can ask this helper
        // which child is the snap target.
        pagerSnapHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rv_image))
        requireView().findViewById<ImageView>(R.id.iv_left).setOnClickListener() {
            // At the first page the click does nothing; otherwise position is decremented before
            // scrolling, so from page 3 the list scrolls to page 2.
            if (position == 0) {
                return@setOnClickListener
            }
            requireView().findViewById<RecyclerView>(R.id.rv_image).smoothScrollToPosition(--position)

        }
        requireView().findViewById<ImageView>(R.id.iv_right).setOnClickListener() {
            // With five styles lastIndex is 4, so a click on page 4 is ignored and a click on page
            // 3 scrolls to 4.
            if (position == data.lastIndex) {

                return@setOnClickListener
            }
            requireView().findViewById<RecyclerView>(R.id.rv_image).smoothScrollToPosition(++position)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_image)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // At an end only that end's arrow is hidden; both arrows return once position
                    // lies strictly between the ends.
                    if (position == 0) {
                        requireView().findViewById<ImageView>(R.id.iv_left).visibility = View.INVISIBLE
                    } else if (position == data.lastIndex) {
                        requireView().findViewById<ImageView>(R.id.iv_right).visibility = View.INVISIBLE
                    } else {
                        requireView().findViewById<ImageView>(R.id.iv_left).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.iv_right).visibility = View.VISIBLE
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Track the page the snap helper will settle on
                    val layoutManager = recyclerView.layoutManager
                    // If no snap view is found, position keeps its previous value; mid-drag it
                    // already switches to whichever child is nearest the snap point.
                    position = pagerSnapHelper.findSnapView(layoutManager)
                        ?.let { layoutManager?.getPosition(it) } ?: position
                    // The same end rule as in onScrollStateChanged, so the arrows also update
                    // while the list is still moving.
                    if (position == 0) {
                        requireView().findViewById<ImageView>(R.id.iv_left).visibility = View.INVISIBLE
                    } else if (position == data.lastIndex) {
                        requireView().findViewById<ImageView>(R.id.iv_right).visibility = View.INVISIBLE
                    } else {
                        requireView().findViewById<ImageView>(R.id.iv_left).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.iv_right).visibility = View.VISIBLE
                    }
                }
            })
    }
}
