/*
 * Turns duration and resolution labels into normalized values, falling back to 5 seconds or 480.
 */
@file:JvmName("PendingCreationDraftKt")

package com.eldavo.cn

fun parseDurationSeconds(label: String): Int {
    // Accept labels like "5秒" / "8秒" / "10秒" or raw numbers.
    val seconds = Regex("(\\d+)").find(label)?.groupValues?.get(1)?.toIntOrNull()
    // Only the first run of digits counts: zero gives 5, and 200 is clamped to 120.
    return if (seconds != null && seconds > 0) seconds.coerceIn(1, 120) else 5
}

fun normalizeCommerceResolution(raw: String): String {
    val t = raw.trim()
    if (t.isBlank() || t == "-") return "480p"
    if (t.endsWith("p", ignoreCase = true)) return t
    if (t.matches(Regex("^\\d+$"))) return "${t}p"
    return "480p"
}

fun normalizeOutfitResolutionDigits(raw: String): String {
    // So "720p" yields "720"; input with no digits yields "480".
    val t = raw.trim().trimEnd('p', 'P')
    if (t.isBlank() || t == "-") return "480"
    // keep digits only
    return Regex("(\\d+)").find(t)?.value ?: "480"
}
