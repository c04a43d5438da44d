/*
 * Adds one non-null result to BaseCode; the generated equals and hashCode compare only result.
 */
package com.cymezo.baselibrary.model

data class BadgeTemplateBean(val result: Result) : BaseCode()
