/*
 * Function object that forwards the received text to the view model's sendText, together with
 * DoNothingOne.
 */
package com.cymezo.idPhotoVerify.viewmodel

class SendOneTextCallback(val viewModel: ProductViewModel) : (String) -> Unit {
    override fun invoke(content: String) {
        sendText(content)
    }

    private fun sendText(content: String) {
        viewModel.sendText(content, DoNothingOne)
    }
}
