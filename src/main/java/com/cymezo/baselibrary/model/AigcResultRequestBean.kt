/*
 * Holds one read-only task_id string, set once at construction and never changed.
 */
package com.cymezo.baselibrary.model

class AigcResultRequestBean(val task_id: String)
