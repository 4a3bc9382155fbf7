/*
 * Links a source title to its URL, and both values must be given.
 */
package com.melvolio.liquidai

data class SourceItem(val title: String, val url: String)
