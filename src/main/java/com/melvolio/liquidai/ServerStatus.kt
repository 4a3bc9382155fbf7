/*
 * Server state snapshot that defaults to offline with both VRAM counts at zero.
 */
package com.melvolio.liquidai

data class ServerStatus(
    val online: Boolean = false,
    val model: String = "Qwen3.5-4B",
    val vramUsedMb: Int = 0,
    val vramTotalMb: Int = 0,
    val gpuName: String = "GTX 1650"
)
