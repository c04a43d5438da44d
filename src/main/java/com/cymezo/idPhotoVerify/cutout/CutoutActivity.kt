/*
 * Hosts an editor in which an image loaded from the "data" intent extra becomes the base item of
 * the zoom view v_zoom, and the user adds a background, sticker images and text rendered to
 * bitmaps. The background can come from remote categories or from album photos. Adapters and the
 * view talk to the activity mostly through LiveEventBus events. Each handler resets selection
 * flags on the backing lists, then notifies the adapters. mLayers mirrors the items of v_zoom for
 * the layer list, with an empty-named entry standing for the background. CacheUtil keys such as
 * "bg_layer", "stickers_img" and "text" record the latest choices, and initUI clears them before
 * any editing starts.
 */
package com.cymezo.idPhotoVerify.cutout

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.OnItemClickListener
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.baselibrary.model.CropBitmap
import com.cymezo.baselibrary.model.CutAddBean
import com.cymezo.baselibrary.model.CutBgEvent
import com.cymezo.baselibrary.model.CutBgUrl
import com.cymezo.baselibrary.model.CutoutBg
import com.cymezo.baselibrary.model.Layer
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.BitmapUtils
import com.cymezo.baselibrary.media.DisplayHelper
import com.cymezo.baselibrary.media.ImageFileUtils
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.adapter.AdapterCutAdd
import com.cymezo.idPhotoVerify.adapter.AdapterCutBg
import com.cymezo.idPhotoVerify.adapter.AdapterCutImg
import com.cymezo.idPhotoVerify.adapter.AdapterCutText
import com.cymezo.idPhotoVerify.adapter.LayerAdapter
import com.cymezo.idPhotoVerify.adapter.LayerAdapter2
import com.cymezo.idPhotoVerify.adapter.OnCutImg
import com.cymezo.idPhotoVerify.adapter.OnCutText
import com.cymezo.idPhotoVerify.util.CacheUtil
import com.cymezo.idPhotoVerify.util.ColorUtil
import com.cymezo.idPhotoVerify.util.DisplayUtil
import com.cymezo.idPhotoVerify.util.GlideEngine
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.view.dialog.ChangeLayerDialog
import com.cymezo.idPhotoVerify.view.dialog.MessageDialog
import com.cymezo.idPhotoVerify.viewmodel.CutoutViewModel
import com.umeng.analytics.MobclickAgent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.io.File
import java.util.Collections

import kotlinx.android.synthetic.main.activity_cutout.*

import org.koin.java.KoinJavaComponent

/**
 * Plugs into BaseActivity through getView for the layout, changeWindowStyle for the theme, and
 * initUI and initEvent for wiring views and bus observers.
 */
class CutoutActivity: BaseActivity() {

    /**
     * Index into mCutAddBeans of the album background currently shown; the delete dialog's commit
     * removes the bean at this index.
     */
    private var mAddPosition = 0
    /**
     * Reassigned on every showBackDialog call, so it only ever refers to the newest dialog
     * instance.
     */
    private lateinit var mBackDialog: MessageDialog

    /**
     * Path or URL of the subject image; it becomes empty when the extra is missing, and it is both
     * loaded by Glide and stored under "people".
     */
    private var mData = ""

    /**
     * One of "fill", "adapt", "stretch", "centered" or "tiled", passed to v_zoom.setBgBitmap.
     * Choosing a remote background resets it to "fill".
     */
    internal var bgMode = "fill"

    /**
     * Backs rv_layer, and handlers keep at most one entry selected. An entry with an empty name is
     * the background layer, which chooseBg inserts at index 0.
     */
    internal var mLayers = arrayListOf<Layer>()
    /**
     * Scratch buffer used only by the "LayerList" handler while it rebuilds mLayers.
     */
    private var newLayers = arrayListOf<Layer>()

    /**
     * The lazy adapters hold these list objects by reference, so every change mutates the lists in
     * place and then notifies. Being lazy also lets mAddBgAdapter name mCutAddBeans before that
     * property's own declaration.
     */
    private val layerAdapter by lazy { LayerAdapter(this, R.layout.item_layer, mLayers) }
    private val mAddBgAdapter by lazy { AdapterCutAdd(this, R.layout.item_cut_bg, mCutAddBeans) }
    private val mCutAddBeans = arrayListOf<CutAddBean>()

    /**
     * One inner list per remote background category, in the same order as mCutBgAdapters. The
     * outer index is the category index passed to AdapterCutBg, and the inner index is the item
     * position.
     */
    private val mCutBgUrlLists = arrayListOf<ArrayList<CutBgUrl>>()

    private val mCutTextAdapter by lazy { AdapterCutText(this, R.layout.item_cut_text, mCutTextColors) }
    /**
     * Text colors stored as color strings in the bgUrl field; mSelectedColor holds the chosen one,
     * which is later passed to Color.parseColor.
     */
    private val mCutTextColors = arrayListOf<CutBgUrl>()
    internal var mSelectedColor = ""
    private val mCutBgAdapters = arrayListOf<AdapterCutBg>()

    /**
     * Shared CropBitmap from Koin; its bg bitmap is recycled when this activity is destroyed.
     */
    internal val mCropBitmap: CropBitmap by KoinJavaComponent.inject(CropBitmap::class.java)

    private val mModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getCutoutVMFactory())
                .get(CutoutViewModel::class.java)
    }

    private val mTools by lazy {
        DisplayHelper(this)
    }
    /**
     * A single dialog instance is reused for every text edit, so each showTextDialog call replaces
     * its button listeners.
     */
    internal val mTextDialog by lazy {
        MaterialDialog(this).customView(R.layout.dialog_cut_text, noVerticalPadding = true)
    }
    internal val mChangeLayerDialog by lazy { ChangeLayerDialog() }

    /**
     * The album result goes straight to selectImage; cancelling the picker does nothing.
     */
    internal val mselectCallBack = object : SelectCallback() {
        override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
            selectImage(photos)
        }

        override fun onCancel() {
        }
    }

    /**
     * Collects the subscriptions created by detector.
     */
    private var mCompositeDisposable = CompositeDisposable()

    /**
     * Icons for the three bottom tabs. initCutBottom gives them bounds because
     * setCompoundDrawables draws a drawable only within bounds already set on it.
     */
    private val mCutbgSelected by lazy { resources.getDrawable(R.mipmap.icon_cutout_bg_selected) }
    private val mCutbgunSelected by lazy { resources.getDrawable(R.mipmap.icon_cutout_bg_unselected) }
    private val mCutImgSelected by lazy { resources.getDrawable(R.mipmap.icon_cutout_img_selected) }
    private val mCutImgunSelected by lazy { resources.getDrawable(R.mipmap.icon_cutout_img_unselected) }
    private val mCutTextSelected by lazy { resources.getDrawable(R.mipmap.icon_cutout_text_selected) }
    private val mCutTextunSelected by lazy { resources.getDrawable(R.mipmap.icon_cutout_text_unselected) }


    override fun changeWindowStyle() {
        super.changeWindowStyle()
        // Applies the custom theme after the base class has adjusted the window.
        setTheme(R.style.AppTheme_Custom)
    }

    /**
     * Highlights the tapped background-mode tab in the primary color and draws the other four in
     * the normal text color.
     */
    internal fun changeTextColor(view: TextView) {
        tv_fill.setTextColor(getColor(if (view == tv_fill) R.color.colorPrimary else R.color.textColor))
        tv_adapt.setTextColor(getColor(if (view == tv_adapt) R.color.colorPrimary else R.color.textColor))
        tv_stretch.setTextColor(getColor(if (view == tv_stretch) R.color.colorPrimary else R.color.textColor))
        tv_centered.setTextColor(getColor(if (view == tv_centered) R.color.colorPrimary else R.color.textColor))
        tv_tiled.setTextColor(getColor(if (view == tv_tiled) R.color.colorPrimary else R.color.textColor))
    }


    /**
     * Makes the first layer the only selected one and tells v_zoom, returning early if it is
     * already selected. mLayers must not be empty, because index 0 is read first.
     */
    internal fun notifyLayer() {
        if (mLayers[0].selected) return
        for (layer in mLayers) {
            layer.selected = mLayers.indexOf(layer) == 0
        }
        layerAdapter.notifyDataSetChanged()
        v_zoom.setChooseLayer(mLayers[0].name)
    }

    override fun initEvent() {

        // Opens the text dialog prefilled with the posted string.
        LiveEventBus.get("cutTextDouble", String::class.java).observe(this, Observer {
            showTextDialog(it)
        })
        // Posted with a color string by the text-color adapter; it marks the matching color as
        // selected and stores it as mSelectedColor.
        LiveEventBus.get("cutAddText", String::class.java).observe(this, Observer {
            mSelectedColor = it
            for (cutBgUrl in mCutTextColors) {
                cutBgUrl.hasSelected = cutBgUrl.bgUrl == it
            }
            mCutTextAdapter.notifyDataSetChanged()
            // Redraw the selected text item in the new color
            if (v_zoom.mSelectedItem != null) {
                // Only a Text item that already carries a color is re-rendered; other selected
                // items keep their look.
                if (v_zoom.mSelectedItem!!.color.isNotEmpty()) {
                    if (v_zoom.mSelectedItem!!.type == "Text") {
                        // Color.parseColor throws IllegalArgumentException for strings it does not
                        // recognise, such as anything other than "#RRGGBB" or "#AARRGGBB" forms
                        // and named colors.
                        val bitmap = generateBitmap(v_zoom.mSelectedItem!!.text, Color.parseColor(mSelectedColor))
                        v_zoom.updateTextItem(bitmap, mSelectedColor, null)
                        // The "AddLayer" handler reads this key to give a new text layer its
                        // content.
                        CacheUtil.put("text", v_zoom.mSelectedItem!!.text)
                    }
                }
            }
        })
        // Posted with a sticker URL; once v_zoom already holds 5 image items, a toast is shown and
        // nothing is added.
        LiveEventBus.get("cutAddImg", String::class.java).observe(this, Observer {
            if (v_zoom.mItemCountImg >= 5) {
                LogUtils.showMainThreadToast("贴纸个数已达上限！")
                return@Observer
            }
            // Glide loads the bitmap asynchronously and adds it as an "Img" item when ready, while
            // the URL below is cached right away, before the load finishes.
            Glide.with(this).asBitmap().load(it).into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    v_zoom.addItem(resource, "Img", null, null)
                }
            })
            CacheUtil.put("stickers_img", it)
        })
        // The event carries a category index and an item position. Any album background selection
        // is cleared, and chooseBg makes sure a background layer exists. Only the chosen remote
        // entry is marked, and the mode returns to "fill".
        LiveEventBus.get(CutoutKeys.CUT_ADD_BG, CutBgEvent::class.java).observe(this, Observer { event ->
            CacheUtil.remove("bg_layer")
            iv_add_del.visibility = View.GONE
            if (mCutAddBeans.isNotEmpty()) {
                mCutAddBeans.forEach {
                    it.hasSelected = false
                }
            }
            chooseBg()
            ll_type.visibility = View.VISIBLE
            if (mCutBgUrlLists.isNotEmpty()) {
                for (list in mCutBgUrlLists) {
                    // For example, index 1 and position 3 mark item 3 of the second category as
                    // selected and clear every item in all the other categories.
                    if (mCutBgUrlLists.indexOf(list) == event.index) {
                        for (cutBgUrl in list) {
                            cutBgUrl.hasSelected = list.indexOf(cutBgUrl) == event.position
                        }
                        continue
                    }
                    for (cutBgUrl in list) {
                        cutBgUrl.hasSelected = false
                    }
                }
                mCutBgAdapters.forEach {
                    it.notifyDataSetChanged()
                }
            }
            bgMode = "fill"
            changeTextColor(tv_fill)
            // Both indexes must be in range for mCutBgUrlLists, or this lookup throws; the bitmap
            // itself is applied later, when Glide delivers it.
            Glide.with(this).asBitmap().load(mCutBgUrlLists[event.index][event.position].bgUrl)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        v_zoom.setBgBitmap(resource, bgMode)
                    }
                })
            // For remote backgrounds the cache holds the URL, while album backgrounds store a
            // Base64 copy of the bitmap.
            CacheUtil.put("bg_layer", mCutBgUrlLists[event.index][event.position].bgUrl)
        })

        // Selects the first layer and scrolls the list to the top; an empty layer list is left
        // untouched.
        LiveEventBus.get<Any>("changeBG").observe(this, Observer {
            if (mLayers.isNotEmpty()) {
                for (layer in mLayers) {
                    layer.selected = false
                }
                mLayers[0].selected = true
                layerAdapter.notifyDataSetChanged()
                rv_layer.scrollToPosition(0)
            }
        })

        // Appends a selected layer named by the posted string. Its content comes from the type of
        // v_zoom's selected item: the cached sticker URL for an image, or the cached text plus the
        // current color for text.
        LiveEventBus.get("AddLayer", String::class.java).observe(this, Observer {
            if (mLayers.isNotEmpty()) {
                for (layer in mLayers) {
                    layer.selected = false
                }
            }
            if (v_zoom.mSelectedItem?.type == CutoutKeys.IMG) {
                mLayers.add(Layer(it, true, CacheUtil.getString("stickers_img"), "", ""))
            } else if (v_zoom.mSelectedItem?.type == CutoutKeys.TEXT) {
                mLayers.add(Layer(it, true, "", CacheUtil.getString("text"), mSelectedColor))
            } else {
                mLayers.add(Layer(it, true, "", "", ""))
            }
            layerAdapter.notifyDataSetChanged()
            rv_layer.scrollToPosition(mLayers.lastIndex)
        })
        // Removes the last selected layer. If none is selected, index stays 0 and the first layer
        // is removed, and an empty list makes removeAt throw. A lone remaining background layer is
        // then selected.
        LiveEventBus.get("delLayer", String::class.java).observe(this, Observer {
            var index = 0
            for (layer in mLayers) {
                if (layer.selected) {
                    index = mLayers.indexOf(layer)
                }
            }
            mLayers.removeAt(index)
            if (mLayers.size == 1 && mLayers[0].name == "") {
                mLayers[0].selected = true
            }
            layerAdapter.notifyDataSetChanged()
        })
        // Selects every layer whose name equals the posted string and clears all the others.
        LiveEventBus.get("chooseLayer", String::class.java).observe(this, Observer {
            mLayers.forEach {layer ->
                layer.selected = layer.name == it
            }
            layerAdapter.notifyDataSetChanged()
        })
        // Posted with an index into mCutAddBeans. It marks that album background, clears all
        // remote selections, shows the delete icon and applies the bitmap in the current mode.
        LiveEventBus.get(CutoutKeys.CUT_ADD, Int::class.java).observe(this, Observer {
            CacheUtil.remove("bg_layer")
            iv_add_del.visibility = View.VISIBLE
            mAddPosition = it
            for (bean in mCutAddBeans) {
                bean.hasSelected = mCutAddBeans.indexOf(bean) == it
            }
            chooseBg()
            if (mCutBgUrlLists.isNotEmpty()) {
                mCutBgUrlLists.forEach { list ->
                    for (cutBgUrl in list) {
                        cutBgUrl.hasSelected = false
                    }
                }
                mCutBgAdapters.forEach { adapter ->
                    adapter.notifyDataSetChanged()
                }
            }
            v_zoom.setBgBitmap(mCutAddBeans[it].bitmap, bgMode)
            // Album backgrounds are cached as Base64 text because they have no URL.
            CacheUtil.put("bg_layer", com.cymezo.idPhotoVerify.util.BitmapUtils.encodeBitmapToBase64(mCutAddBeans[it].bitmap))
        })
        iv_matting_home.setOnNoMultiClick {
            // Opens the album picker for a single photo; the result arrives in mselectCallBack.
            setAction {
                EasyPhotos.createAlbum(this@CutoutActivity, false, false, GlideEngine.getInstance())
                    .setCount(1)
                    .start(mselectCallBack)
            }
        }

        // fromPosition and toPosition are indexes in the layer list, and each is mapped into
        // v_zoom.mCutItemList as size - position - 1. For example, with 4 items, a move from 1 to
        // 2 swaps item-list indexes 2 and 1. The moved item's label is then chosen in v_zoom.
        LiveEventBus.get("LayerPosition", LayerAdapter2.LayerMove::class.java).observe(this, Observer {
            // The zoom view keeps its items in the reverse order of the layer list
            Collections.swap(
                v_zoom.mCutItemList,
                v_zoom.mCutItemList.size - it.fromPosition - 1,
                v_zoom.mCutItemList.size - it.toPosition - 1
            )
            v_zoom.setChooseLayer(v_zoom.mCutItemList[v_zoom.mCutItemList.size - it.toPosition - 1].label)
            Log.d("1111", "fromPosition:" + it.fromPosition + ",toPosition:" + it.toPosition)
            layerAdapter.notifyDataSetChanged()
        })
        // Rebuilds mLayers from a JSON list of layers, with every entry deselected. Background
        // layers with empty names are appended after the parsed ones, and the whole list is
        // reversed. For example, parsed [A, B] plus a background gives [background, B, A].
        LiveEventBus.get("LayerList", String::class.java).observe(this, Observer {
            newLayers.clear()
            val list = Gson().fromJson<List<Layer>>(it, object : TypeToken<List<Layer>>() {}.type)
            for (layer in list) {
                layer.selected = false
                newLayers.add(layer)
            }
            for (layer in mLayers) {
                if (layer.name == "") {
                    layer.selected = false
                    newLayers.add(layer)
                }
            }
            mLayers.clear()
            mLayers.addAll(newLayers.reversed())
            layerAdapter.notifyDataSetChanged()
        })
    }

    override fun initUI() {

        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        window!!.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        mData = intent.getStringExtra("data") ?: ""

        rv_layer.adapter = layerAdapter
        rv_cut_text.adapter = mCutTextAdapter
        // A tapped layer becomes the only selected one by name match, and v_zoom is told to choose
        // the item with that name.
        layerAdapter.setOnItemClickListener(object : OnItemClickListener<Layer> {
            override fun onItemClick(view: View, position: Int, item: Layer) {
                mLayers.forEach {
                    it.selected = it.name == item.name
                }
                layerAdapter.notifyDataSetChanged()
                v_zoom.setChooseLayer(item.name)
            }
        })

        // The progress dialog is dismissed on both outcomes. A failed load also shows a toast and
        // closes the activity, since there is nothing to edit.
        ProgressDialogHelper.showProgressWithTip(this, "Image Loading...")
        Glide.with(this).asBitmap().load(mData).into(object : SimpleTarget<Bitmap>() {

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                ProgressDialogHelper.dismiss()
                LogUtils.showMainThreadToast("Loading failed")
                finish()
            }

            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {

                ProgressDialogHelper.dismiss()
                // The subject image is added as the "Bitmap" item type, unlike stickers ("Img").
                v_zoom.addItem(resource, "Bitmap", null, null)
            }
        })

        // These writes and removals run before any editing, so later reads of the keys only see
        // choices made on this screen.
        CacheUtil.put("people", mData)
        CacheUtil.remove("bg_layer")
        CacheUtil.remove("stickers_img")
        CacheUtil.remove("stickers_text")
        CacheUtil.remove("text")
        initAddBg()
        initCutBg()
        initCutBottom()
        rl_change_layer.setOnNoMultiClick { setAction(ShowChangeLayerListener(this@CutoutActivity)) }
        // The layer dialog cannot be dismissed by back or outside taps; only its dismiss listener
        // restores the toolbar.
        mChangeLayerDialog.isCancelable = false
        mChangeLayerDialog.setOnDismissClickListener(object :
            ChangeLayerDialog.onDismissClickListener {
            override fun onDismiss() {
                toolbar?.visibility = View.VISIBLE
                mChangeLayerDialog.dismissDialog()
            }
        })
    }

    /**
     * Connects the album-background list and the "empty" button, then the mode tabs and other
     * buttons in initBgType.
     */
    private fun initAddBg() {
        rv_cut_add.adapter = mAddBgAdapter
        iv_cut_bg_empty.setOnNoMultiClick {
            setAction {
                emptyEvent()
            }
        }
        initBgType()
    }

    /**
     * Removes any background. The "bg_layer" key is stored empty rather than left absent, the mode
     * row is hidden and both background lists are deselected. A leading empty-named background
     * layer is dropped, and the layer matching v_zoom's selected item label becomes selected.
     */
    internal fun emptyEvent() {
        CacheUtil.remove("bg_layer")
        iv_add_del.visibility = View.GONE
        iv_cut_bg_empty.setBackgroundResource(R.drawable.bg_cut_button)
        CacheUtil.put("bg_layer", "")
        ll_type.visibility = View.GONE
        if (mCutBgUrlLists.isNotEmpty()) {
            mCutBgUrlLists.forEach {
                for (cutBgUrl in it) {
                    cutBgUrl.hasSelected = false
                }
            }
            mCutBgAdapters.forEach {
                it.notifyDataSetChanged()
            }
            v_zoom.clearBg()
        }

        if (mCutAddBeans.isNotEmpty()) {
            mCutAddBeans.forEach {
                it.hasSelected = false
            }
            mAddBgAdapter.notifyDataSetChanged()
            v_zoom.clearBg()
        }

        // mLayers.first() throws on an empty list, so at least one layer must exist here.
        if (mLayers.first().name == "") {
            mLayers.removeAt(0)
            mLayers.forEach {
                it.selected = it.name == v_zoom.mSelectedItem?.label
            }
            layerAdapter.notifyDataSetChanged()
        }

    }

    /**
     * Prepares for a new background: it shows the mode row, stores "start" under "bg_layer" and
     * deselects every layer. Callers overwrite the key and set the bitmap after this call, so the
     * null check sees the state before the new choice. The first choice inserts the background
     * layer, while later ones just select index 0.
     */
    private fun chooseBg() {
        mAddBgAdapter.notifyDataSetChanged()
        CacheUtil.remove("bg_layer")
        ll_type.visibility = View.VISIBLE
        iv_cut_bg_empty.background = null
        CacheUtil.put("bg_layer", "start")
        if (mLayers.isNotEmpty()) {
            for (layer in mLayers) {
                layer.selected = false
            }
        }
        // Without a background bitmap a background layer is put in front of the others
        if (v_zoom.mBgBitmap == null) {
            // The existing layers are moved aside so the new background layer can take index 0
            // while the others keep their order.
            val list = arrayListOf<Layer>()
            if (mLayers.isNotEmpty()) {
                for (layer in mLayers) {
                    layer.selected = false
                }
                list.addAll(mLayers)
                mLayers.clear()
            }
            mLayers.add(Layer("", true, "", "", ""))
            mLayers.addAll(list)
        } else {
            for (layer in mLayers) {
                layer.selected = mLayers.indexOf(layer) == 0
            }
        }
        layerAdapter.notifyDataSetChanged()
    }

    override fun getView(): Int {
        return R.layout.activity_cutout
    }

    /**
     * Rotates the picked bitmap by the EXIF angle and then installs it as a new album background.
     * There is no subscribeOn, so the rotation runs on the calling thread, and the result is
     * delivered on the main thread.
     */
    private fun detector(bitmap: Bitmap, f: Float) {

        Observable.just(bitmap)
            .map {
                ImageFileUtils.rotateBitmap(bitmap, f)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<Bitmap> {

                override fun onNext(it: Bitmap) {
                    // The delete icon is shown because an album background is now selected and can
                    // be removed.
                    CacheUtil.remove("bg_layer")
                    iv_add_del.visibility = View.VISIBLE

                    if (mCutAddBeans.isNotEmpty()) {
                        mCutAddBeans.forEach {
                            it.hasSelected = false
                        }
                    }
                    // The new bean is appended already selected, and mAddPosition points at it so
                    // the delete dialog removes this one.
                    mCutAddBeans.add(CutAddBean(it, true))
                    mAddPosition = mCutAddBeans.lastIndex

                    chooseBg()
                    if (mCutBgUrlLists.isNotEmpty()) {
                        mCutBgUrlLists.forEach {
                            for (cutBgUrl in it) {
                                cutBgUrl.hasSelected = false
                            }
                        }
                        mCutBgAdapters.forEach {
                            it.notifyDataSetChanged()
                        }
                    }

                    v_zoom.setBgBitmap(it, bgMode)
                    CacheUtil.put("bg_layer", com.cymezo.idPhotoVerify.util.BitmapUtils.encodeBitmapToBase64(it))
                }

                override fun onComplete() {
                }

                // Failures in the rotation arrive here, and the exception text is shown in a
                // toast.
                override fun onError(e: Throwable) {
                    ProgressDialogHelper.dismiss()
                    LogUtils.showMainThreadToast(e.toString())
                }

                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

            })
    }

    /**
     * Builds the remote background panel: for each category, a title TextView and a horizontal
     * RecyclerView go into ll_bg. The panel is hidden when there are no categories. A value of -2
     * is WRAP_CONTENT and -1 is MATCH_PARENT.
     */
    private fun initBgData(bg: CutoutBg) {
        if (bg.data.background.isNullOrEmpty()) {
            ll_bg.visibility = View.GONE
        } else {
            ll_bg.visibility = View.VISIBLE
            mCutBgAdapters.clear()
            mCutBgUrlLists.clear()
            for (background in bg.data.background) {
                val tv = TextView(this)
                ll_bg.addView(tv)
                (tv.layoutParams as LinearLayout.LayoutParams).apply {
                    height = -2
                    width = -2
                    setMargins(mTools.dp2px(20f), mTools.dp2px(10f), 0, mTools.dp2px(10f))
                    tv.text = background.name
                    tv.layoutParams = this
                }
                val rv = RecyclerView(this)
                ll_bg.addView(rv)

                rv.layoutManager = LinearLayoutManager(this).apply {
                    orientation = LinearLayoutManager.HORIZONTAL
                }
                val lists = arrayListOf<CutBgUrl>()
                for (str in background.data) {
                    lists.add(CutBgUrl(str))
                }
                mCutBgUrlLists.add(lists)
                // The adapter gets its category index so that its CUT_ADD_BG events can carry the
                // matching outer index into mCutBgUrlLists.
                val mCutBgAdapter = AdapterCutBg(
                    this,
                    R.layout.item_cut_bg,
                    lists,
                    bg.data.background.indexOf(background)
                )
                mCutBgAdapters.add(mCutBgAdapter)
                rv.adapter = mCutBgAdapter
                (rv.layoutParams as LinearLayout.LayoutParams).apply {
                    width = -1
                    height = -2
                    rv.setPadding(mTools.dp2px(12f), 0, mTools.dp2px(8f), 0)
                    rv.layoutParams = this
                }

                mCutBgAdapter.setOnCutBg(BgItemListener(background))
            }
        }
    }

    /**
     * Only wires the text-color adapter, and does nothing without font colors. A tap reposts the
     * color on "cutAddText" so that the bus handler does the selection and redraw.
     */
    private fun initTextData(bg: CutoutBg) {
        if (bg.data.font_color.isNullOrEmpty()) return
        mCutTextAdapter.setOnCutText(object : OnCutText {
            override fun OnCutTextSelected(position: Int, str: String) {
                LiveEventBus.get("cutAddText", String::class.java).post(str)
            }

        })
    }

    /**
     * For each sticker group, adds a title and a 5-column grid to ll_cut_img. Tapping a sticker
     * reposts its URL on "cutAddImg", where the count limit is checked.
     */
    private fun initImgData(bg: CutoutBg) {
        if (bg.data.stickers.isNullOrEmpty()) return

        for (sticker in bg.data.stickers) {
            val tv = TextView(this)
            ll_cut_img.addView(tv)
            (tv.layoutParams as LinearLayout.LayoutParams).apply {
                height = -2
                width = -2
                setMargins(mTools.dp2px(20f), mTools.dp2px(10f), 0, mTools.dp2px(10f))
                tv.text = sticker.name
                tv.layoutParams = this
            }
            val rv = RecyclerView(this)
            ll_cut_img.addView(rv)
            rv.layoutManager = GridLayoutManager(this, 5)
            val adapter = AdapterCutImg(this, R.layout.item_cut_img, sticker.data)
            rv.adapter = adapter
            rv.overScrollMode = View.OVER_SCROLL_NEVER
            adapter.setOnCutImg(object : OnCutImg {
                override fun OnCutImgSelected(position: Int, url: String) {
                    LiveEventBus.get("cutAddImg", String::class.java).post(url)
                }
            })
        }
    }

    /**
     * Each mode tab stores its mode, highlights itself and re-applies the current background
     * bitmap in that mode; with no background, only the mode changes.
     */
    private fun initBgType() {
        tv_fill.setOnNoMultiClick {
            setAction {
                bgMode = "fill"
                changeTextColor(tv_fill)
                v_zoom.mBgBitmap?.let { bitmap -> v_zoom.setBgBitmap(bitmap, bgMode) }
            }
        }

        tv_adapt.setOnNoMultiClick {
            setAction {
                bgMode = "adapt"
                changeTextColor(tv_adapt)
                v_zoom.mBgBitmap?.let { bitmap -> v_zoom.setBgBitmap(bitmap, bgMode) }
            }
        }

        tv_stretch.setOnNoMultiClick {
            setAction {
                bgMode = "stretch"
                changeTextColor(tv_stretch)
                v_zoom.mBgBitmap?.let { bitmap -> v_zoom.setBgBitmap(bitmap, bgMode) }
            }
        }

        tv_centered.setOnNoMultiClick {
            setAction {
                bgMode = "centered"
                changeTextColor(tv_centered)
                v_zoom.mBgBitmap?.let { bitmap -> v_zoom.setBgBitmap(bitmap, bgMode) }
            }
        }

        tv_tiled.setOnNoMultiClick {
            setAction {
                bgMode = "tiled"
                changeTextColor(tv_tiled)
                v_zoom.mBgBitmap?.let { bitmap -> v_zoom.setBgBitmap(bitmap, bgMode) }
            }
        }

        tv_cut_save.setOnNoMultiClick { setAction(NextClickListener(this@CutoutActivity)) }

        // The delete icon asks for confirmation before removing the selected album background.
        iv_add_del.setOnNoMultiClick {
            setAction {
                showBackDialog()
            }
        }

        tv_add_cut_text.setOnNoMultiClick {
            setAction {
                // Opens the text dialog empty in order to add a new text item.
                showTextDialog("")
            }
        }
    }

    /**
     * Only a response with code 200 is used. From the first font_color group, each color is turned
     * into a string, and the first one is preselected as mSelectedColor.
     */
    private fun initCutBg() {
        mModel.cutoutBg.observe(this, Observer { bg ->
            if (bg.code == 200) {
                initBgData(bg)
                initImgData(bg)
                initTextData(bg)
                if (bg.data.font_color.isNotEmpty()) {
                    mCutTextColors.clear()
                    for (color in bg.data.font_color[0].data) {
                        mCutTextColors.add(CutBgUrl(ColorUtil.toColorString(color), false))
                    }
                    // first() throws if that first color group has no colors.
                    mCutTextColors.first().hasSelected = true
                    mCutTextAdapter.notifyDataSetChanged()
                    mSelectedColor = mCutTextColors.first().bgUrl
                }
            }
        })
        mModel.loadCutoutBg()
    }

    /**
     * Draws text at 100 px in the given color into an ARGB_8888 bitmap. One line gets width
     * ceil(measureText) and height ceil(|bottom| + |top|), with the baseline at |ascent| so
     * ascenders are not cut off. An empty one-line string gives width 0, which Bitmap.createBitmap
     * rejects.
     */
    internal fun generateBitmap(str: String, color: Int): Bitmap {
        val textPaint = TextPaint()
        textPaint.apply {
            textSize = 100f
            this.color = color
            style = Paint.Style.FILL
            isAntiAlias = true
        }
        val textWidth = Math.ceil(textPaint.measureText(str).toDouble()).toInt()
        val metrics = textPaint.fontMetrics
        val textHeight = Math.ceil((Math.abs(metrics.bottom) + Math.abs(metrics.top)).toDouble()).toInt()
        LogUtils.logInfo("" + str)
        val bitmap: Bitmap
        var layout: StaticLayout? = null
        if (str.contains("\n")) {
            // Multi-line text is laid out as wide as its longest line
            var maxWidth = 20
            for (line in str.split("\n")) {
                val lineWidth = Math.ceil(textPaint.measureText(line).toDouble()).toInt()
                if (lineWidth > maxWidth) {
                    maxWidth = lineWidth
                }
            }
            // For example, "ab\ncdef" is laid out at the measured width of "cdef", and the bitmap
            // height is the layout's height for both lines.
            layout = StaticLayout(str, textPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true)
            bitmap = Bitmap.createBitmap(maxWidth, layout.height, Bitmap.Config.ARGB_8888)
        } else {
            bitmap = Bitmap.createBitmap(
                textWidth, textHeight,
                Bitmap.Config.ARGB_8888
            )
        }
        val canvas = Canvas(bitmap)
        if (str.contains("\n")) layout!!.draw(canvas) else canvas.drawText(str, 0f , Math.abs(metrics.ascent), textPaint)
        return bitmap
    }

    /**
     * Index 1, 2 or 3 highlights the background, sticker or text tab; the other two get the plain
     * color and icon.
     */
    private fun setBottomText(index: Int) {
        tv_cut_bg.apply {
            setTextColor(getColor(if (index == 1) R.color.colorPrimary else R.color.textColor))
            setCompoundDrawables(if (index == 1) mCutbgSelected else mCutbgunSelected,
                    null,
                    null,
                    null)
        }
        tv_cut_img.apply {
            setTextColor(getColor(if (index == 2) R.color.colorPrimary else R.color.textColor))
            setCompoundDrawables(if (index == 2) mCutImgSelected else mCutImgunSelected,
                    null,
                    null,
                    null)
        }
        tv_cut_text.apply {
            setTextColor(getColor(if (index == 3) R.color.colorPrimary else R.color.textColor))
            setCompoundDrawables(if (index == 3) mCutTextSelected else mCutTextunSelected,
                    null,
                    null,
                    null)
        }
    }

    /**
     * Bounds must be set before setBottomText hands these drawables to setCompoundDrawables, or
     * they are drawn with empty bounds.
     */
    private fun initCutBottom() {
        setBounds(mCutbgSelected)
        setBounds(mCutbgunSelected)
        setBounds(mCutImgSelected)
        setBounds(mCutImgunSelected)
        setBounds(mCutTextSelected)
        setBounds(mCutTextunSelected)

        // Each tab shows its own panel, hides the other two and logs a click event.
        tv_cut_bg.setOnClickListener {
            AnalyticsTracker.trackEvent("", "")
            MobclickAgent.onEvent(this, CountClick.CutoutBg.key)
            sv_cut_img.visibility = View.GONE
            sv_cut_text.visibility = View.GONE
            ll_cut_bg.visibility = View.VISIBLE

            setBottomText(1)
        }
        tv_cut_img.setOnClickListener {
            AnalyticsTracker.trackEvent("", "")
            MobclickAgent.onEvent(this, CountClick.CutoutImage.key)
            sv_cut_img.visibility = View.VISIBLE
            ll_cut_bg.visibility = View.GONE
            sv_cut_text.visibility = View.GONE

            setBottomText(2)
        }
        tv_cut_text.setOnClickListener {
            AnalyticsTracker.trackEvent("", "")
            MobclickAgent.onEvent(this, CountClick.CutoutText.key)
            sv_cut_img.visibility = View.GONE
            ll_cut_bg.visibility = View.GONE
            sv_cut_text.visibility = View.VISIBLE

            setBottomText(3)
        }
    }

    /**
     * Uses the drawable's minimum size as its bounds, anchored at the top-left corner.
     */
    private fun setBounds(drawable: Drawable) {
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
    }

    /**
     * Fills and focuses the reused dialog's EditText. The confirm button is handled by
     * TextDialogClickInstaller with the original string. The cancel button just dismisses the
     * dialog.
     */
    internal fun showTextDialog(str: String) {
        mTextDialog.lifecycleOwner(this)
        mTextDialog.findViewById<EditText>(R.id.et_cut_text).let { et ->
            val d = mTextDialog.findViewById<TextView>(R.id.tv_cut_text_cancel)
            val s = mTextDialog.findViewById<TextView>(R.id.tv_cut_text_sure)
            et.setText(str)
            et.setFocusable(true)
            et.setFocusableInTouchMode(true)
            et.requestFocus()
            d.setOnClickListener { mTextDialog.dismiss() }
            s.setOnNoMultiClick(TextDialogClickInstaller(et, this, str))
            // Posted so that it runs after the dialog view is attached. The window then exists and
            // can be resized to full screen, dimmed to 0.8 and given a forced soft keyboard with
            // the cursor after the prefilled text.
            mTextDialog.view.post {
                mTextDialog.window!!.setLayout(
                    DisplayUtil.getScreenWidth(this),
                    DisplayUtil.getScreenHeight(this)
                )
                mTextDialog.window!!.setDimAmount(0.8f)

                val lp = mTextDialog.window!!.attributes
                lp.width = DisplayUtil.getScreenWidth(this)
                lp.height = DisplayUtil.getScreenHeight(this)
                mTextDialog.window!!.attributes = lp

                et.setFocusable(true)
                et.setFocusableInTouchMode(true)
                et.requestFocus()
                val inputManager =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.showSoftInput(et, InputMethodManager.SHOW_FORCED)
                et.setSelection(str.length)
            }
        }

        mTextDialog.show()
    }

    /**
     * A new MessageDialog is created each time, so the guard checks a fresh fragment. On commit,
     * the bean at mAddPosition is removed.
     */
    internal fun showBackDialog() {
        mBackDialog = MessageDialog.newInstance(11)
        if (!mBackDialog.isAdded && !mBackDialog.isVisible && !mBackDialog.isRemoving) {
            mBackDialog.show(supportFragmentManager, "backDialog")
            mBackDialog.setClickListener(object : MessageDialog.MessageDialogListener {
                override fun cancel() {
                    mBackDialog.dismissDialog()
                }

                override fun commit() {
                    mCutAddBeans.removeAt(mAddPosition)
                    // With no album backgrounds left, the background is cleared completely.
                    // Otherwise the last bean becomes selected and is shown in the current mode.
                    // chooseBg's notify refreshes the add-background list in both cases.
                    if (mCutAddBeans.isEmpty()) {
                        chooseBg()
                        emptyEvent()
                        v_zoom.clearBg()
                    } else {
                        mAddPosition = mCutAddBeans.lastIndex
                        mCutAddBeans.last().hasSelected = true
                        chooseBg()
                        v_zoom.setBgBitmap(mCutAddBeans.last().bitmap, bgMode)
                    }
                }
            })
        }
    }

    /**
     * Rejects a selection whose path is empty, whose file exceeds 8 × 1024 × 1024 = 8,388,608
     * bytes, or that cannot be read or decoded, showing a toast each time. A decoded bitmap is
     * passed to detector with its EXIF rotation.
     */
    internal fun selectImage(result: ArrayList<Photo>?) {
        if (!result.isNullOrEmpty()) {
            val pathOri = result.first().path
            LogUtils.logDebug("onActivityResult: $pathOri")
            if (TextUtils.isEmpty(pathOri)) {
                LogUtils.showMainThreadToast("The picture is abnormal, please select again~~")
                return
            }
            val file = File(pathOri)

            if (file.length() > 1024 * 1024 * 8L) {
                LogUtils.showMainThreadToast("The picture is abnormal, please select again~~")
                return
            }

            val bitmapBytes = ImageFileUtils.readFileBytes(file.absolutePath)

            if (bitmapBytes == null) {
                LogUtils.showMainThreadToast("The picture is abnormal, please select again~~")
                return
            }

            // The 2500 × 2500 arguments set the size the decoded bitmap is sampled against.
            val bitmap =
                BitmapUtils.decodeSampledBitmap(bitmapBytes, 2500, 2500)
            if (bitmap == null) {
                LogUtils.showMainThreadToast("The picture is abnormal, please select again~~")
                return
            }

            detector(bitmap, ImageFileUtils.readExifRotation(file.absolutePath).toFloat())
        } else {
            LogUtils.showMainThreadToast("Picture path not found or deleted！")
        }
    }

    /**
     * Recycles and clears the shared CropBitmap background so that the injected object holds no
     * recycled bitmap after this screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mCropBitmap.bg != null) {
            mCropBitmap.bg?.recycle()
            mCropBitmap.bg = null
        }
    }

    /**
     * Back leaves the editor at once, with no confirmation and nothing saved.
     */
    override fun onBackPressed() {
        AnalyticsTracker.trackEvent("", "")
        this@CutoutActivity.finish()
    }

    /**
     * Returning true consumes every key event, not just back, and the back key is routed to
     * onBackPressed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
        }
        return true
    }
}
