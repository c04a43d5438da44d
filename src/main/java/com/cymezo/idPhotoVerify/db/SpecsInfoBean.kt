package com.cymezo.idPhotoVerify.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.TypeConverters
import java.io.Serializable

/**
 * One cached spec (a row of the SpecsInfo table). The table layout is the one that
 * IdPhotoDataBase_Impl creates and SpecDao_Impl reads and writes; a row is keyed by spec id,
 * name and group together. List columns are stored as JSON text by the two converters.
 */
@Entity(tableName = "SpecsInfo", primaryKeys = ["spec_id", "spec_name", "group_name"])
@TypeConverters(ThumbConverter::class, AnyConverters::class)
class SpecsInfoBean : Serializable {
    @ColumnInfo(name = "spec_id")
    var specId: Int = 0

    @ColumnInfo(name = "is_print")
    @get:JvmName("isPrint")
    var print: Boolean = false

    var photo_format: String? = null

    var ppi: Int = 0

    @ColumnInfo(name = "spec_name")
    var specName: String = ""

    var format: String = ""

    /** File-size bounds in KB, as the server sends them. */
    @ColumnInfo(name = "file_size")
    var fileSize: List<String?>? = null

    /** Width and height in pixels. */
    @ColumnInfo(name = "px_size")
    var pxSize: List<Int>? = null

    /** Width and height in millimetres. */
    var mmSize: List<Int>? = null

    @ColumnInfo(name = "isSelected")
    @get:JvmName("isSelected")
    var selected: Boolean = false

    @ColumnInfo(name = "group_name")
    var groupName: String = ""

    @ColumnInfo(name = "group_pic_url")
    var groupUrl: String? = null

    /** Background colours as a JSON list of BackgroundColorBean. */
    @ColumnInfo(name = "color")
    var backColor: String? = null

    @ColumnInfo(name = "is_insurance")
    @get:JvmName("isInsurance")
    var insurance: Boolean = false
}
