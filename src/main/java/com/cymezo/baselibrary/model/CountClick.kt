/*
 * Lists the click events the app can count, one enum constant per tracked button or screen action.
 * The key property returns each constant's own declared name, so the id depends only on spelling.
 * Renaming a constant changes its id, while reordering or adding constants leaves the existing ids
 * unchanged.
 */
package com.cymezo.baselibrary.model

/**
 * Click events counted by the analytics; key is the event id sent with each one.
 */
enum class CountClick {
    /**
     * Each name, with its exact spelling and letter case, is also the id string, so any edit here
     * is an edit to the reported id.
     */
    BadgeAndCardCamera, BadgeProduction, CameraAlbum, CameraSwitch, CardMaking, CartoonAvatar,
    CartoonAvatarStyle, CutoutBg, CutoutImage, CutoutText, EleOrderPage, EleOrderPageCancle,
    EleOrderPageDetail, EleOrderPagePrint, EleOrderPageSave, EleOrderPageTakePhoto,
    FeedBackPage, FeedBackPageCall, GroupDetail, GroupDetailAll, GroupDetailDownChecked,
    GroupDetailDownload, GroupDetailEmail, GroupDetailPhoto, GroupDetailShare,
    GroupDetailShareDialog, GroupDetailShareDialogCopy, GroupHome, GroupList, GroupListCopy,
    GroupListDownload, GroupListEmail, GroupListPhoto, GroupListShare, GroupScan,
    GroupScanAlbum, GroupScanInput, GroupStep1, GroupStep1Info, GroupStep2, Home, HomeMakeFail,
    HomePhotoPage, HomeTakePhoto, ImageActivity, ImageColor, ImageMulti, ImagePay, ImagePose,
    ImageSaveDialog, ImageSize, OrderDetailPage, OrderDetailPagePay, OrderDetailPagePrint,
    OrderDetailPageSave, OrderDetailPageShare, PhotographPage, PhotographPageRetake,
    PreviewSaveDown, PrintBackground, ProductBackground, ProductBackgroundChoose,
    ProductBackgroundClose, ProductBackgroundColor, ProductBeautyChoose, ProductBeautyClose,
    ProductBeautyEyeLeft, ProductBeautyEyeRight, ProductBeautyEyes, ProductBeautyFace,
    ProductBeautyLight, ProductBeautyMouth, ProductBeautyNo, ProductBeautyOther,
    ProductBeautySkinSoft, ProductBeautySkinwhite, ProductNext, ProductPage, ProductSpecHot,
    SearchSpecInfo, SearchSpecInfoHistory, SearchSpecInfoHot, SearchSpecInfoItem,
    ServicePageProblem, ShareDialog, ShareDialogFriends, ShareDialogMoments, SpecDetail;

    /**
     * Has no backing field: it returns the built-in name on every read, so CountClick.Home.key is
     * "Home" and ordinal order plays no part.
     */
    val key: String
        get() = name
}
