/*
 * Suspending extension on NewsViewModel that returns repository.articles() unchanged, as an
 * AdverBean.
 */
package com.cymezo.idPhotoVerify.viewmodel

import com.cymezo.baselibrary.model.AdverBean

suspend fun NewsViewModel.getCountAsyncNews(): AdverBean = repository.articles()
