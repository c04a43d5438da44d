/*
 * Suspending extension on NewsViewModel that returns repository.informations() unchanged, as an
 * Information.
 */
package com.cymezo.idPhotoVerify.viewmodel

import com.cymezo.baselibrary.model.Information

suspend fun NewsViewModel.getInformationsCountAsync(): Information = repository.informations()
