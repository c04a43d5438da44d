package com.cymezo.baselibrary.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Base of the app's fragments: inflates the layout from getViewId(), then runs initUI on the
 * created view and initEvent.
 */
abstract class BaseFragment : Fragment() {

    abstract fun getViewId(): Int

    abstract fun initUI(view: View)

    abstract fun initEvent()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getViewId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs once the view exists, so initUI can look up child views on it.
        initUI(view)
        initEvent()
    }
}
