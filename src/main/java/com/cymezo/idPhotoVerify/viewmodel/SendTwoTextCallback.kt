/*
 * Function object that forwards the received text to the view model's sendText, together with
 * DoNothingTwo.
 */
package com.cymezo.idPhotoVerify.viewmodel

class SendTwoTextCallback(val viewModel: ProductViewModel) : (String) -> Unit {
    override fun invoke(content: String) {
        sendText(content)
    }

    private fun sendText(content: String) {
        viewModel.sendText(content, DoNothingTwo)
    }
}
