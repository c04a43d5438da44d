/*
 * Accepts any thrown error and does nothing with it, returning Unit.
 */
package com.cymezo.idPhotoVerify.viewmodel

class UserIdErrorHandler {
    suspend operator fun invoke(error: Throwable) = Unit
}
