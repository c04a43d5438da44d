/*
 * Hands a prepared request body to the repository's goMakePhoto and returns its task-id response.
 */
package com.cymezo.idPhotoVerify.viewmodel

import com.cymezo.baselibrary.model.TaskIdResponse
import okhttp3.RequestBody

suspend fun requestTaskId(viewModel: PreviewViewModel, body: RequestBody): TaskIdResponse {
    return viewModel.repository.goMakePhoto(body)
}
