/*
 * Collects string and int keys shared across the cutout screens: keys for a layer list and
 * position, add actions, fit modes for placing an image, three kind codes, navigation targets,
 * cutout panel actions and the type of item added. The constructor is private, so INSTANCE is the
 * only object.
 */
package com.cymezo.idPhotoVerify.cutout;

import org.jetbrains.annotations.NotNull;

/**
 * 多处使用的关键词
 */
public final class CutoutKeys {
    @NotNull
    public static final String LAYER_LIST = "LayerList";

    @NotNull
    public static final String LAYER_POSITION = "LayerPosition";

    //=======================================================================================
    @NotNull
    public static final String BADGE_ADD = "badgeAdd";
    /**
     * Values mix letter cases: CARD_ADD is camel case while LAYER_LIST, STRETCH and ADD_LAYER
     * start with a capital; String.equals is case-sensitive, so any match must use the exact text.
     */
    @NotNull
    public static final String CARD_ADD = "cardAdd";
    @NotNull
    public static final String CARTOON_AVATAR_STYLE = "cartoonAvatarStyle";
    @NotNull
    public static final String REFINE_STYLE = "refineStyle";

    //=======================================================================================
    //图片裁剪选择，
    //适应
    @NotNull
    public static final String ADAPT = "adapt";
    //填充
    @NotNull
    public static final String FILL = "fill";
    //拉伸
    @NotNull
    public static final String STRETCH = "Stretch";
    //原大小置中
    @NotNull
    public static final String CENTERED = "Centered";
    //原大小平铺
    @NotNull
    public static final String TILED = "Tiled";

    //=======================================================================================
    public static final int FIRST_KIND = 0;
    /**
     * FIRST_KIND to THIRD_KIND are the consecutive values 0, 1 and 2.
     */
    public static final int SECOND_KIND = 1;
    public static final int THIRD_KIND = 2;

    //=======================================================================================
    //订单
    @NotNull
    public static final String ORDER = "order";
    //主页
    @NotNull
    public static final String MAIN = "main";
    //前往订单
    @NotNull
    public static final String TO_ORDER = "toOrder";

    //=======================================================================================
    @NotNull
    public static final String BODY = "body";
    @NotNull
    public static final String PAY = "pay";

    //=======================================================================================
    //抠图面板相关
    //添加图层
    @NotNull
    public static final String ADD_LAYER = "AddLayer";
    //更换背景色
    @NotNull
    public static final String CHANGE_BG = "changeBG";
    //选择图层
    @NotNull
    public static final String CHOOSE_LAYER = "chooseLayer";
    //删除图层
    @NotNull
    public static final String DEL_LAYER = "delLayer";
    //添加
    @NotNull
    public static final String CUT_ADD = "cutAdd";
    //添加背景
    @NotNull
    public static final String CUT_ADD_BG = "cutAddBg";
    //添加图片
    @NotNull
    public static final String CUT_ADD_IMG = "cutAddImg";
    //添加文字
    @NotNull
    public static final String CUT_ADD_TEXT = "cutAddText";
    //双击文字
    @NotNull
    public static final String CUT_TEXT_DOUBLE = "cutTextDouble";

    //添加的类型是位图
    @NotNull
    public static final String BITMAP = "Bitmap";
    //添加的类型是图片
    @NotNull
    public static final String IMG = "Img";
    //添加的类型是文字
    @NotNull
    public static final String TEXT = "Text";

    /**
     * Created eagerly when the class loads; it carries no state, since every field is a static
     * constant.
     */
    @NotNull
    public static final CutoutKeys INSTANCE = new CutoutKeys();

    /**
     * Private so INSTANCE stays the only object.
     */
    private CutoutKeys() {
    }
}
