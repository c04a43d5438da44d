/*
 * Keeps one shared repository whose only query fetches a badge template for a given template type,
 * running the primaryService call through the inherited execute2 on the IO dispatcher.
 */
package com.cymezo.idPhotoVerify.respository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.BadgeTemplateBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BadgeTemplateRepository : BaseRepository() {

    companion object {

        private var instance: BadgeTemplateRepository? = null

        fun getOrCreate(): BadgeTemplateRepository {

            if (instance == null) {
                synchronized(BadgeTemplateRepository::class.java) {
                    // Checked again under the lock so concurrent first callers end up sharing one
                    // instance.
                    if (instance == null) {
                        instance = BadgeTemplateRepository()
                    }
                }
            }
            return instance!!


        }
    }

    suspend fun fetchTemplateBg(
        template_type: String
    ): BadgeTemplateBean = withContext(Dispatchers.IO) {
        execute2(primaryService.getHumanTemplate(template_type))
    }

}
