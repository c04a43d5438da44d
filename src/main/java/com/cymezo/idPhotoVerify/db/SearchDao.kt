/*
 * Exposes one SearchDao, created lazily under a lock on first access.
 */
package com.cymezo.idPhotoVerify.db

import kotlin.LazyThreadSafetyMode

/*
*
* 数据搜索类
* */
class SearchDao {
    companion object {
        val getInstance : SearchDao by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SearchDao()
        }
    }

}
