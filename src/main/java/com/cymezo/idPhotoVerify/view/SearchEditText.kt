/*
 * A search input field built on AppCompatEditText that listens to its own key presses and edits,
 * because init registers it as its own key listener and text watcher. Construction saves the
 * initial left compound drawable and sets a smaller hint. Each edit puts back only that left
 * drawable and passes the Editable to the OnTextChangeListener. Releasing Enter hides the soft
 * keyboard and calls the OnSearchClickListener, and a click calls the OnForkClickListener.
 */
package com.cymezo.idPhotoVerify.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.widget.AppCompatEditText

class SearchEditText : AppCompatEditText, View.OnKeyListener, TextWatcher {

    private var listener: OnSearchClickListener? = null
    private var drawableDel: Drawable? = null
    private var drawableLeft: Drawable? = null
    private var mListener: OnTextChangeListener? = null
    private var onForkClickListener: OnForkClickListener? = null
    private var rect: Rect? = null


    /**
     * Holds what compoundDrawables returns, in the order left, top, right, bottom.
     */
    private var drawables: Array<Drawable>? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.editTextStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }


    /**
     * 初始化默认提示文字的大小
     */
    private fun init() {
        // The one- and two-argument constructors chain to the three-argument one, which runs this
        // once; the null checks keep drawables that are already captured.
        if (drawables == null)
            drawables = compoundDrawables
        if (drawableLeft == null)
            // Index 0 is the left drawable, kept so afterTextChanged can restore it after every
            // edit.
            drawableLeft = drawables!![0]
        val spannableString = SpannableString("    输入尺寸名称、或像素、或大小")
        // The true flag makes the size 12dp, and the span covers the whole hint, so the hint is
        // drawn at 12dp whatever the typed text size.
        val ass = AbsoluteSizeSpan(12, true)
        spannableString.setSpan(ass, 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)// 字体大小

        hint = SpannedString(spannableString)


        setOnKeyListener(this)
        addTextChangedListener(this)
    }

    override fun onTextChanged(arg0: CharSequence, start: Int, lengthBefore: Int, lengthAfter: Int) {
    }

    override fun beforeTextChanged(arg0: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(s: Editable) {
        this.length()
        drawableDel = null
        // Every edit resets the drawables to the saved left one alone, dropping any top, right or
        // bottom drawable, and sets a 30px gap before the text.
        setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null)
        setCompoundDrawablePadding(30)
        if (mListener != null) {
            mListener!!.onTextChange(s)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }


    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        // Only the key release counts, so one Enter press runs the search once rather than on both
        // down and up.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
            if (listener != null) {
                // 关闭软键盘
                val inputMethodManager = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                if (inputMethodManager.isActive) {
                    inputMethodManager.hideSoftInputFromWindow(v.applicationWindowToken, 0)
                }

                listener!!.onSearchClick(v)
            }
        }
        // Returning false leaves the key unconsumed, so the default EditText handling still runs
        // afterwards.
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean {
        super.performClick()
        // Runs after super.performClick, so the standard click handling comes before the fork
        // callback.
        onForkClickListener!!.onForkClick()
        return true
    }


    interface OnSearchClickListener {
        fun onSearchClick(view: View)
    }

    interface OnForkClickListener {
        fun onForkClick()
    }

    fun setOnForkClickListener(listener: OnForkClickListener) {
        this.onForkClickListener = listener
    }

    fun setOnSearchClickListener(listener: OnSearchClickListener) {
        this.listener = listener
    }


    fun setOnTextChangeListener(listener: OnTextChangeListener) {
        mListener = listener
    }

    interface OnTextChangeListener {
        fun onTextChange(arg0: Editable)
    }

}
