/*
 * Holds a mutable, nullable ResultBean that defaults to null, and is marked Serializable.
 */
package com.cymezo.baselibrary.model

import java.io.Serializable

data class UserInfoBean(var result : ResultBean? = null) : BaseCode(),Serializable{
}
