/*
 * One tool step, with a name and a detail, that counts as unfinished until isDone is passed as
 * true.
 */
package com.melvolio.liquidai

data class ToolActivity(val name: String, val detail: String, val isDone: Boolean = false)
