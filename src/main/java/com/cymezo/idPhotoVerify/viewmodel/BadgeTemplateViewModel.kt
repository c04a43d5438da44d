/*
 * Loads badge templates for the UI. getTemplates runs the repository fetch for a template type
 * inside launchRequest and stores the result in templateResult, which observers read. The nested
 * factory passes the repository into the constructor when a ViewModelProvider creates this
 * ViewModel.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.model.BadgeTemplateBean
import com.cymezo.idPhotoVerify.respository.BadgeTemplateRepository
import kotlinx.coroutines.Job

class BadgeTemplateViewModel(private val badgeTemplateRepository: BadgeTemplateRepository) : BaseViewModel() {

    /**
     * Created on first access and shared by every getTemplates call, so a newer result replaces
     * the older value.
     */
    val templateResult: MutableLiveData<BadgeTemplateBean> by lazy {
        MutableLiveData<BadgeTemplateBean>()
    }

    fun getTemplates(template_type: String): Job {
        return launchRequest({
            templateResult.value = badgeTemplateRepository.fetchTemplateBg(template_type)
        })
    }

    class BadgeTemplateVMFactory(
        private val badgeTemplateRepository: BadgeTemplateRepository
    ) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Returns a BadgeTemplateViewModel whatever modelClass is requested; the cast to T is
            // unchecked.
            return BadgeTemplateViewModel(badgeTemplateRepository) as T
        }
    }

}
