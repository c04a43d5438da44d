package com.cymezo.idPhotoVerify.db

import androidx.room.ColumnInfo

/**
 * A spec group as SpecDao.getSpecGroupSort() reads it (distinct group name and picture), or one
 * that the code builds itself with a local icon resource in place of the picture URL.
 */
data class SpecGroupBean(
    @ColumnInfo(name = "group_name")
    var groupName: String = "",
    @ColumnInfo(name = "group_pic_url")
    var groupIcon: String? = null,
    var groupResource: Int? = null
)
