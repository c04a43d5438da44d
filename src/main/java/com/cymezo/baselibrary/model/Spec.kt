/*
 * Data class holding one required Data value; its generated equality and copy cover only that
 * field.
 */
package com.cymezo.baselibrary.model

data class Spec(
        val data : Data) : BaseCode()
