/*
 * Same body as getCountAsyncNews: it suspends on repository.articles() and returns that AdverBean.
 */
package com.cymezo.idPhotoVerify.viewmodel

import com.cymezo.baselibrary.model.AdverBean

suspend fun NewsViewModel.getNewsCountAsyncNews(): AdverBean = repository.articles()
