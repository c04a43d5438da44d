/*
 * Shows a bottom sheet with six face-retouch options and a "无" option, each tied to one or two
 * seek bars, and reports level changes to a host through OnChooseListerner. getInstance stores the
 * starting BeautyLevelBean and option name in the arguments, and onCreate reads them back.
 * onViewCreated binds the views and calls initView, which copies the bean into a working
 * mCurrentLevelBean and then checks the radio button that matches the name. Checking a button
 * loads its stored level into the bars, releasing a dragged bar commits the level through
 * setStopEvent and sends onChoose, and progress set in code passes through setThumb. The close
 * icon returns the untouched starting bean when anything changed, while the choose icon reports
 * only the option name.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.cymezo.baselibrary.media.DisplayHelper
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.model.BeautyLevelBean
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.idPhotoVerify.R
import com.umeng.analytics.MobclickAgent

/**
 * 美颜Dialog
 */
class BeautyDialog : BaseDialogFragment() {
    private lateinit var mRgBeauty: RadioGroup

    /**
     * Option name taken from the arguments; initView seeds mCheckedButtonName with it, and the
     * close handler uses it to tell whether the dialog was opened on "无".
     */
    private var mCurrentName = ""//主流程传过来名字
    /**
     * Set by each radio listener when its button becomes checked and sent with every callback; the
     * choose handler rewrites it to "无" when mRbNull is checked.
     */
    private lateinit var mCheckedButtonName: String//radioButton 选择的名字

    private lateinit var mTvBar: TextView

    /**
     * Used only for the right-eye level of the eye option, while mSbLight holds the left eye and
     * the level of every single-bar option.
     */
    internal lateinit var mSbBeauty: SeekBar

    private lateinit var mSbLight: SeekBar

    /**
     * Compared by identity against the mRb fields; it decides which bean field setStopEvent writes
     * and whether setThumb resets all levels.
     */
    private lateinit var mCheckedButton: RadioButton//当前选择

    private lateinit var mTvRight: TextView

    private var mOnChooseListerner: OnChooseListerner? = null

    private lateinit var mRbNull: RadioButton//无
    private lateinit var mRbBigEyes: RadioButton//大眼
    private lateinit var mRbMouth: RadioButton//嘴
    private lateinit var mRbBeautySkin: RadioButton//美白
    private lateinit var mRbDermabrasion: RadioButton
    private lateinit var mRbBeautyEyes: RadioButton
    private lateinit var mRbFaceLifting: RadioButton
    /**
     * Starting levels from the arguments; nothing here changes them, so they stay the baseline
     * that the close handler compares against and hands back.
     */
    private var mBeautyLeveBean: BeautyLevelBean? = null  //从主要流程传递过来

    /**
     * Working copy that the bars edit; it is created in initView, so every read of it must come
     * after initView.
     */
    private lateinit var mCurrentLevelBean: BeautyLevelBean //更改后的值

    private lateinit var mLlTop: LinearLayout
    private lateinit var mIvClose: ImageView
    private lateinit var mIvChoose: ImageView

    /**
     * One listener is shared by both bars, and it picks the thumb pair by which bar fired.
     */
    private val mSeekBarListener: SeekBar.OnSeekBarChangeListener by lazy {
        object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (seekBar == mSbBeauty) {
                    setThumb(progress, seekBar, fromUser, mSeekNormal, mSeekChoose)
                } else {
                    setThumb(progress, seekBar, fromUser, mSeekNormalLight, mSeekChooseLight)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            /**
             * Only the end of a drag commits a value, so intermediate progress is never written to
             * the bean.
             */
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                setStopEvent(seekBar)
            }
        }
    }
    /**
     * Gates the left-eye analytics event in setStopEvent; each flag below gates one event there in
     * the same way.
     */
    private var mScrollEyeLeft = true
    private var mScrollEyeRight = true
    private var mScrollSkinwhite = true
    private var mScrollSkinsoft = true
    private var mScrollEyes = true
    private var mScrollFace = true
    private var mScrollMouth = true
    //变色
    private val mBigEyesNo by lazy { resources.getDrawable(R.mipmap.ic_eye_no) }
    /**
     * Each option has an unchecked and a checked icon. initTv must give them bounds before the
     * radio listeners pass them to setCompoundDrawables, which draws nothing for drawables whose
     * bounds are not set.
     */
    private val mBigEyesYes by lazy { resources.getDrawable(R.mipmap.ic_eye_yes) }

    private val mMouthNo by lazy { resources.getDrawable(R.mipmap.ic_mouth) }
    private val mMouthYes by lazy { resources.getDrawable(R.mipmap.ic_mouth_yes) }

    private val mBeautySkinNo by lazy { resources.getDrawable(R.mipmap.meibai_unchecked) }
    private val mBeautySkinYes by lazy { resources.getDrawable(R.mipmap.meibai_checked) }

    private val mDermabrasionNo by lazy { resources.getDrawable(R.mipmap.ic_dermabrasion_no) }
    private val mDermabrasionYes by lazy { resources.getDrawable(R.mipmap.ic_dermabrasion_yes) }

    private val mBeautyEyesNo by lazy { resources.getDrawable(R.mipmap.ic_beauty_eyes_no) }
    private val mBeautyEyesYes by lazy { resources.getDrawable(R.mipmap.ic_beauty_eyes_yes) }

    private val mFaceLiftingNo by lazy { resources.getDrawable(R.mipmap.ic_face_lifting_no) }
    private val mFaceLiftingYes by lazy { resources.getDrawable(R.mipmap.ic_face_lifting_yes) }

    //滑块图标
    internal val mSeekChoose by lazy { resources.getDrawable(R.mipmap.ic_seek_choose) }

    internal val mSeekNormal by lazy { resources.getDrawable(R.mipmap.ic_seek_nochoose) }

    /**
     * Loaded separately from the same resources as mSeekChoose and mSeekNormal, so each bar gets
     * its own thumb Drawable object.
     */
    internal val mSeekChooseLight by lazy { resources.getDrawable(R.mipmap.ic_seek_choose) }

    internal val mSeekNormalLight by lazy { resources.getDrawable(R.mipmap.ic_seek_nochoose) }


    /**
     * White marks the checked button, textColor marks unchecked buttons and the active mTvBar, and
     * textColorHint marks mTvBar while "无" disables the bar.
     */
    private val mColorChecked by lazy { resources.getColor(R.color.white) }

    private val mColorNormal by lazy { resources.getColor(R.color.textColor) }

    private val mColorLight by lazy { resources.getColor(R.color.textColorHint) }


    @SuppressLint("SetTextI18n")
    private fun initRb() {
        // Checking "无" sets both bars to 0 in code. When a bar was above 0, that change reaches
        // setThumb with fromUser false, which resets every level to 0 and sends onChoose.
        mRbNull.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                MobclickAgent.onEvent(context, CountClick.ProductBeautyNo.key)
                // This must be assigned before the progress changes below, because setThumb checks
                // it when deciding whether to reset.
                mCheckedButton = mRbNull
                mSbLight.progress = 0
                mSbBeauty.progress = 0
                mSbLight.isEnabled = false
                mSbLight.isClickable = false
                mLlTop.visibility = View.GONE
                mTvBar.text = "美颜"
                mTvBar.setTextColor(mColorLight)
                mSbLight.thumb = mSeekNormalLight
            } else {
                // Runs when "无" loses its check, re-enabling the bar that the next option uses.
                mSbLight.isEnabled = true
                mSbLight.isClickable = true
                mTvBar.setTextColor(mColorNormal)
            }
        }

        // The only option that uses both bars and shows mLlTop; every other option hides mLlTop.
        mRbBigEyes.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                mCheckedButton = mRbBigEyes

                mLlTop.visibility = View.VISIBLE

                // Setting progress in code goes through setThumb with fromUser false. When a
                // listener is set, that logs ProductBeautyChoose, but it leaves the levels alone
                // because this button is not mRbNull.
                mSbBeauty.progress = mCurrentLevelBean.getReyelarge()
                mSbLight.progress = mCurrentLevelBean.getLeyelarge()

                buttonView.setTextColor(mColorChecked)
                mTvBar.text = "左眼+${mSbLight.progress}"

                mTvRight.text = "右眼+${mSbBeauty.progress}"

                buttonView.setCompoundDrawables(null, mBigEyesYes, null, null)
                mCheckedButtonName = "眼睛"
                mSbLight.thumb = mSeekChooseLight
                mSbBeauty.thumb = mSeekChoose

                // Tells the host which option is now active; each option listener sends its own
                // name the same way.
                mOnChooseListerner?.onChooseName(mCheckedButtonName)
            } else {
                // The unchecked path restores the normal color and icon. The group's own
                // unchecking of the previous button is what triggers it.
                buttonView.setTextColor(mColorNormal)
                buttonView.setCompoundDrawables(null, mBigEyesNo, null, null)
            }
        }

        // Single-bar options load one stored level into mSbLight and label mTvBar with it; the
        // next four listeners follow this pattern with their own field and name.
        mRbMouth.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                mCheckedButton = mRbMouth

                mLlTop.visibility = View.GONE

                mSbLight.progress = mCurrentLevelBean.getMouthlarge()

                buttonView.setTextColor(mColorChecked)
                mTvBar.text = "嘴巴+${mSbLight.progress}"

                buttonView.setCompoundDrawables(null, mMouthYes, null, null)
                mCheckedButtonName = "嘴巴"
                mSbLight.thumb = mSeekChooseLight

                mOnChooseListerner?.onChooseName(mCheckedButtonName)
            } else {
                buttonView.setTextColor(mColorNormal)
                buttonView.setCompoundDrawables(null, mMouthNo, null, null)
            }
        }

        mRbBeautySkin.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                mCheckedButton = mRbBeautySkin

                mLlTop.visibility = View.GONE

                mSbLight.progress = mCurrentLevelBean.getSkinwhite()

                buttonView.setTextColor(mColorChecked)
                mTvBar.text = "美白+${mSbLight.progress}"

                buttonView.setCompoundDrawables(null, mBeautySkinYes, null, null)
                mCheckedButtonName = "美白"
                mSbLight.thumb = mSeekChooseLight

                mOnChooseListerner?.onChooseName(mCheckedButtonName)
            } else {
                buttonView.setTextColor(mColorNormal)
                buttonView.setCompoundDrawables(null, mBeautySkinNo, null, null)
            }
        }

        mRbDermabrasion.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                mCheckedButton = mRbDermabrasion

                mLlTop.visibility = View.GONE

                mSbLight.progress = mCurrentLevelBean.getSkinsoft()

                buttonView.setTextColor(mColorChecked)
                mTvBar.text = "磨皮+${mSbLight.progress}"

                buttonView.setCompoundDrawables(null, mDermabrasionYes, null, null)
                mCheckedButtonName = "磨皮"
                mSbLight.thumb = mSeekChooseLight

                mOnChooseListerner?.onChooseName(mCheckedButtonName)
            } else {
                buttonView.setTextColor(mColorNormal)
                buttonView.setCompoundDrawables(null, mDermabrasionNo, null, null)
            }
        }

        mRbBeautyEyes.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                mCheckedButton = mRbBeautyEyes

                mLlTop.visibility = View.GONE

                mSbLight.progress = mCurrentLevelBean.getCoseye()

                buttonView.setTextColor(mColorChecked)
                mTvBar.text = "美瞳+${mSbLight.progress}"

                buttonView.setCompoundDrawables(null, mBeautyEyesYes, null, null)
                mCheckedButtonName = "美瞳"
                mSbLight.thumb = mSeekChooseLight

                mOnChooseListerner?.onChooseName(mCheckedButtonName)
            } else {
                buttonView.setTextColor(mColorNormal)
                buttonView.setCompoundDrawables(null, mBeautyEyesNo, null, null)
            }
        }

        mRbFaceLifting.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                mCheckedButton = mRbFaceLifting

                mLlTop.visibility = View.GONE

                mSbLight.progress = mCurrentLevelBean.getFacelift()

                buttonView.setTextColor(mColorChecked)
                mTvBar.text = "瘦脸+${mSbLight.progress}"

                buttonView.setCompoundDrawables(null, mFaceLiftingYes, null, null)
                mCheckedButtonName = "瘦脸"
                mSbLight.thumb = mSeekChooseLight

                mOnChooseListerner?.onChooseName(mCheckedButtonName)
            } else {
                buttonView.setTextColor(mColorNormal)
                buttonView.setCompoundDrawables(null, mFaceLiftingNo, null, null)
            }
        }
    }


    private fun initSeekBar() {
        // Installed after initView has set the starting progress, so those first values never
        // reach setThumb.
        mSbBeauty.setOnSeekBarChangeListener(mSeekBarListener)


        mSbLight.setOnSeekBarChangeListener(mSeekBarListener)
    }

    private fun initTv() {
        // Bounds come from each icon's minimum size and must be set before any radio listener
        // fires.
        setBounds(mBigEyesNo)
        setBounds(mBigEyesYes)

        setBounds(mMouthNo)
        setBounds(mMouthYes)

        setBounds(mBeautySkinNo)
        setBounds(mBeautySkinYes)

        setBounds(mDermabrasionNo)
        setBounds(mDermabrasionYes)

        setBounds(mBeautyEyesNo)
        setBounds(mBeautyEyesYes)

        setBounds(mFaceLiftingNo)
        setBounds(mFaceLiftingYes)

    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        // Order matters. The working bean must exist before the listeners read it, and the final
        // when block must run after initRb so that checking a button fires those listeners.
        mCheckedButtonName = mCurrentName
        // Fresh bean filled field by field, so bar edits never touch mBeautyLeveBean.
        mCurrentLevelBean = BeautyLevelBean()

        mCurrentLevelBean.setSkinwhite(mBeautyLeveBean!!.getSkinwhite())//美白
        mCurrentLevelBean.setSkinsoft(mBeautyLeveBean!!.getSkinsoft())//磨皮
        mCurrentLevelBean.setReyelarge(mBeautyLeveBean!!.getReyelarge())//右眼
        mCurrentLevelBean.setMouthlarge(mBeautyLeveBean!!.getMouthlarge())//嘴巴
        mCurrentLevelBean.setLeyelarge(mBeautyLeveBean!!.getLeyelarge())//左眼
        mCurrentLevelBean.setFacelift(mBeautyLeveBean!!.getFacelift())//瘦脸
        mCurrentLevelBean.setCoseye(mBeautyLeveBean!!.getCoseye())//美瞳

        // When the when block below checks a button, its listener overwrites these with that
        // option's levels.
        mSbBeauty.progress = mCurrentLevelBean.getReyelarge()
        mSbLight.progress = mCurrentLevelBean.getSkinsoft()

        // Example: opened with skinwhite 30 and dragged to 50. onChoose has already sent 50, and
        // close then sends onClose with the starting bean holding 30. If all seven levels still
        // match, onClose is skipped and only a "无" start gets onChooseName.
        mIvClose.setOnClickListener {
            dissmissDialog()
            mOnChooseListerner?.let {
                if (mBeautyLeveBean!!.getReyelarge() == mCurrentLevelBean.getReyelarge()
                        && mBeautyLeveBean!!.getSkinwhite() == mCurrentLevelBean.getSkinwhite()
                        && mBeautyLeveBean!!.getFacelift() == mCurrentLevelBean.getFacelift()
                        && mBeautyLeveBean!!.getLeyelarge() == mCurrentLevelBean.getLeyelarge()
                        && mBeautyLeveBean!!.getCoseye() == mCurrentLevelBean.getCoseye()
                        && mBeautyLeveBean!!.getMouthlarge() == mCurrentLevelBean.getMouthlarge()
                        && mBeautyLeveBean!!.getSkinsoft() == mCurrentLevelBean.getSkinsoft()) {

                    if (mCurrentName == "无") {
                        mOnChooseListerner!!.onChooseName(mCurrentName)
                    }
                    return@setOnClickListener
                }
                MobclickAgent.onEvent(context, CountClick.ProductBeautyClose.key)
                // A dialog opened on "无" reports "无" on close, even if another option has been
                // checked since.
                if (mCurrentName == "无") {
                    mOnChooseListerner!!.onClose(mBeautyLeveBean!!, mCurrentName)
                } else {
                    mOnChooseListerner!!.onClose(mBeautyLeveBean!!, mCheckedButtonName)
                }
            }
        }

        // Keeps the working levels already sent through onChoose and only reports the final option
        // name, mapping mRbNull to "无".
        mIvChoose.setOnClickListener {
            dissmissDialog()
            MobclickAgent.onEvent(context, CountClick.ProductBeautyChoose.key)
            mOnChooseListerner?.let {
                if (mCheckedButton == mRbNull) {
                    mCheckedButtonName = "无"
                }
                it.onChooseName(mCheckedButtonName)
            }
        }

        initSeekBar()

        // Bounds must be in place before initRb's listeners run through the when block below.
        initTv()

        initRb()

        LogUtils.logError("sfy::$mCheckedButtonName")
        // Checking the named button fires its listener, which fills the bars and labels. A name
        // outside these seven checks nothing and leaves mCheckedButton at mRbDermabrasion from
        // onViewCreated, so a drag then writes skinsoft.
        when (mCheckedButtonName) {
            "无" -> {
                // Checking mRbNull sets any nonzero bar from the values above to 0. With a
                // listener set, setThumb then zeroes the working bean and sends onChoose.
                mSbLight.thumb = mSeekNormalLight
                mRbNull.isChecked = true
            }
            "美白" -> {
                mRbBeautySkin.isChecked = true
            }
            "磨皮" -> {
                // Writes the label from the skinsoft level set above, independent of whether the
                // check change fires the listener.
                mTvBar.text = "磨皮+${mSbLight.progress}"
                mRbDermabrasion.isChecked = true
            }
            "美瞳" -> {
                mRbBeautyEyes.isChecked = true
            }
            "瘦脸" -> {
                mRbFaceLifting.isChecked = true
            }
            "眼睛" -> {

                mRbBigEyes.isChecked = true
            }
            "嘴巴" -> {
                mRbMouth.isChecked = true
            }
        }
    }

    /**
     * 设置大小
     */
    private fun setBounds(drawable: Drawable) {
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
    }

    /**
     * 停止滑动后保存当前选项的值并回调
     */
    @SuppressLint("SetTextI18n")
    internal fun setStopEvent(seekBar: SeekBar?) {
        // Without a listener nothing is stored, so the bean and labels keep their old values.
        if (mOnChooseListerner != null) {
            // When mRbNull is checked no branch matches, and onChoose is sent with the bean
            // unchanged.
            when (mCheckedButton) {
                mRbBigEyes -> {
                    // Example: stored left 20 and right 30. Releasing mSbLight at 45 passes this
                    // check, logs only the left-eye event because seekBar is mSbLight, and stores
                    // 45 and 30.
                    if (mCurrentLevelBean.getLeyelarge() == mSbLight.progress
                            && mCurrentLevelBean.getReyelarge() == mSbBeauty.progress) {
                        // An unchanged value returns before onChoose, so a touch that moves
                        // nothing sends no callback.
                        return
                    }
                    if (mScrollEyeLeft && seekBar == mSbLight) {
                        MobclickAgent.onEvent(context, CountClick.ProductBeautyEyeLeft.key)
                    }
                    if (mScrollEyeRight && seekBar == mSbBeauty) {
                        MobclickAgent.onEvent(context, CountClick.ProductBeautyEyeRight.key)
                    }
                    mTvBar.text = "左眼+${mSbLight.progress}"
                    mTvRight.text = "右眼+${mSbBeauty.progress}"
                    mCurrentLevelBean.setLeyelarge(mSbLight.progress)
                    mCurrentLevelBean.setReyelarge(mSbBeauty.progress)
                }
                mRbMouth -> {
                    if (mCurrentLevelBean.getMouthlarge() == mSbLight.progress) {
                        return
                    }
                    if (mScrollMouth) {
                        MobclickAgent.onEvent(context, CountClick.ProductBeautyMouth.key)
                    }
                    mTvBar.text = "嘴巴+${mSbLight.progress}"
                    mCurrentLevelBean.setMouthlarge(mSbLight.progress)
                }
                mRbBeautySkin -> {
                    if (mCurrentLevelBean.getSkinwhite() == mSbLight.progress) {
                        return
                    }
                    if (mScrollSkinwhite) {
                        MobclickAgent.onEvent(context, CountClick.ProductBeautySkinwhite.key)
                    }
                    mTvBar.text = "美白+${mSbLight.progress}"
                    mCurrentLevelBean.setSkinwhite(mSbLight.progress)
                }
                mRbDermabrasion -> {
                    if (mCurrentLevelBean.getSkinsoft() == mSbLight.progress) {
                        return
                    }
                    if (mScrollSkinsoft) {
                        MobclickAgent.onEvent(context, CountClick.ProductBeautySkinSoft.key)
                    }
                    mTvBar.text = "磨皮+${mSbLight.progress}"
                    mCurrentLevelBean.setSkinsoft(mSbLight.progress)
                }
                mRbBeautyEyes -> {
                    if (mCurrentLevelBean.getCoseye() == mSbLight.progress) {
                        return
                    }
                    if (mScrollEyes) {
                        MobclickAgent.onEvent(context, CountClick.ProductBeautyEyes.key)
                    }
                    mTvBar.text = "美瞳+${mSbLight.progress}"
                    mCurrentLevelBean.setCoseye(mSbLight.progress)
                }
                mRbFaceLifting -> {
                    if (mCurrentLevelBean.getFacelift() == mSbLight.progress) {
                        return
                    }
                    if (mScrollFace) {
                        MobclickAgent.onEvent(context, CountClick.ProductBeautyFace.key)
                    }
                    mTvBar.text = "瘦脸+${mSbLight.progress}"
                    mCurrentLevelBean.setFacelift(mSbLight.progress)
                }
            }
            LogUtils.logError("sfy::$mCheckedButtonName")
            // The same mCurrentLevelBean object is passed every time, so later edits keep changing
            // the instance the host received.
            mOnChooseListerner!!.onChoose(mCurrentLevelBean, mCheckedButtonName)
        }
    }

    /**
     * 根据进度切换滑块图标，选"无"时把所有值清零并回调
     */
    internal fun setThumb(progress: Int, seekBar: SeekBar?, fromUser: Boolean, noChoose: Drawable, choose: Drawable) {
        // fromUser is false only for progress set in code, such as by the radio listeners. With a
        // listener set, every such change logs ProductBeautyChoose.
        if (!fromUser && mOnChooseListerner != null) {
            MobclickAgent.onEvent(context, CountClick.ProductBeautyChoose.key)
            // Example: "无" is checked while mSbLight holds skinsoft 40. Its listener sets progress
            // to 0, and this branch zeroes all seven fields and sends onChoose once for each bar
            // whose progress changed.
            if (mCheckedButton == mRbNull) {
                mCurrentLevelBean.setCoseye(0)
                mCurrentLevelBean.setFacelift(0)
                mCurrentLevelBean.setLeyelarge(0)
                mCurrentLevelBean.setMouthlarge(0)
                mCurrentLevelBean.setReyelarge(0)
                mCurrentLevelBean.setSkinsoft(0)
                mCurrentLevelBean.setSkinwhite(0)
                LogUtils.logError("sfy::$mCheckedButtonName")
                mOnChooseListerner!!.onChoose(mCurrentLevelBean, mCheckedButtonName)
            }
        }
        // At 0 the normal thumb comes back only under "无"; other options at level 0 keep the
        // checked thumb their listener set.
        if (progress == 0) {
            if (mCheckedButton == mRbNull) {
                seekBar!!.thumb = noChoose
            }
        } else {
            seekBar!!.thumb = choose
        }
    }

    /**
     * Must be called before the view is created for the initial button check in initView to reach
     * the host.
     */
    fun setOnChooseListerner(onChooseListerner: OnChooseListerner) {
        mOnChooseListerner = onChooseListerner
    }

    companion object {
        /**
         * Both values go into the arguments, and onCreate reads them back under the same keys.
         */
        fun getInstance(mBeautyLeveBean: BeautyLevelBean, mCheckedButtonName: String): BeautyDialog {
            val beautyDialog = BeautyDialog()
            val bundle = Bundle()
            bundle.putSerializable("mBeautyLeveBean", mBeautyLeveBean)
            bundle.putString("mCheckedButtonName", mCheckedButtonName)
            beautyDialog.arguments = bundle
            return beautyDialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val bundle = arguments
        // Both !! throw if the arguments lack these keys; getInstance always supplies them.
        mCurrentName = bundle!!.getString("mCheckedButtonName")!!

        // Read before super.onCreate, so both fields are filled before any view callback runs.
        mBeautyLeveBean = bundle.getSerializable("mBeautyLeveBean") as BeautyLevelBean

        super.onCreate(savedInstanceState)
    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_beauty, container, false)
    }

    override fun onStart() {
        super.onStart()

        // Window setup runs on every start and only while the dialog exists.
        if (dialog != null) {
            dialog!!.window!!.setGravity(Gravity.BOTTOM)
            //设置动画
            dialog!!.window!!.setWindowAnimations(R.style.anim_bottom_dialog)

            //设置宽高
            dialog!!.window!!.setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    DisplayHelper(requireContext()).dp2px(280f)
            )
            // No dimming, so the screen under the sheet stays fully visible.
            dialog!!.window!!.setDimAmount(0f)
            //是否可取消
            dialog!!.setCancelable(false)

            //消除内边距
            dialog!!.window!!.decorView.setPadding(0, 0, 0, 0)

            // Transparent background and zero padding let the inflated layout fill the window edge
            // to edge.
            dialog!!.window!!.decorView.setBackgroundResource(R.color.transparent)
            // Posted so it runs after layout, when measuredHeight is known; the window height then
            // follows the content instead of the 280dp set above.
            requireView().post {
                val params = dialog!!.window!!.attributes
                params.gravity = Gravity.BOTTOM
                params.verticalMargin = 0f
                // This assignment replaces all existing flags. FLAG_NOT_FOCUSABLE keeps the window
                // from taking key focus and lets touches outside it reach the window behind.
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                //设置高度

                val h = requireView().measuredHeight
                params.height = h

                dialog!!.window!!.attributes = params
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ImmersionBar.with(this)
                .statusBarDarkFont(true).navigationBarColor(R.color.colorPrimary).init()
        // Every lateinit view must be bound here before initView, because its listeners and its
        // when block use them.
        mIvClose = requireView().findViewById(R.id.iv_close)
        mIvChoose = requireView().findViewById(R.id.iv_choose)
        mSbBeauty = requireView().findViewById(R.id.sb_beauty)
        mSbLight = requireView().findViewById(R.id.sb_light)
        mRbNull = requireView().findViewById(R.id.rb_null)
        mRbBigEyes = requireView().findViewById(R.id.rb_big_eyes)
        mRbMouth = requireView().findViewById(R.id.rb_mouth_type)
        mRbBeautySkin = requireView().findViewById(R.id.rb_beauty_skin)
        mRbDermabrasion = requireView().findViewById(R.id.rb_dermabrasion)
        mRbBeautyEyes = requireView().findViewById(R.id.rb_beauty_eyes)
        mRbFaceLifting = requireView().findViewById(R.id.rb_face_lifting)
        mLlTop = requireView().findViewById(R.id.ll_top)
        mTvBar = requireView().findViewById(R.id.tv_bar)
        mRgBeauty = requireView().findViewById(R.id.rg_beauty)
        mTvRight = requireView().findViewById(R.id.tvRight)
        // Default option, so mCheckedButton is initialized even when the starting name matches no
        // button.
        mCheckedButton = mRbDermabrasion
        initView()
    }

    /**
     * onChoose carries the working levels after each committed drag or "无" reset, and onClose
     * carries the starting levels when the dialog closes with changes. onChooseName reports the
     * option name when an option is checked, on choose, and on close for a "无" start.
     */
    interface OnChooseListerner {
        /**
         * 滑动调整后回调
         */
        fun onChoose(progressBeauty: BeautyLevelBean, mCheckedButtonName: String)

        /**
         * 关闭
         */
        fun onClose(progressBeauty: BeautyLevelBean, mCheckedButtonName: String)

        /**
         * 点击选项回调
         */
        fun onChooseName(mCheckedButtonName: String)
    }
}
