/*
 * Carries one detail-image work item and derives URL lists and a done count from its per-slot
 * result images.
 */
package com.eldavo.cn

data class DetailWork(
    val id: String,
    val date: String,
    val productName: String,
    val targetAudience: String,
    val visualStyle: String,
    val ratio: String,
    val resolution: String,
    val ecPlatform: String = "",
    val region: String = "",
    val countText: String,
    val quantity: Int = 0,
    val status: String,
    val originalImageUrls: List<String> = emptyList(),
    val resultImages: List<DetailResultImage> = emptyList(),
    val failureReason: String? = null
) {
    fun previewableResultUrls(): List<String> =
        resultImages.mapNotNull { image -> image.imageUrl?.trim()?.takeIf { it.startsWith("http") } }

    /**
     * Same URL filter, limited to DONE slots, so a pending slot with an http URL is previewable
     * but not downloadable.
     */
    fun downloadableResultUrls(): List<String> =
        resultImages
            .filter { it.status == DetailResultSlotStatus.DONE }
            .mapNotNull { image -> image.imageUrl?.trim()?.takeIf { it.startsWith("http") } }

    fun doneResultCount(): Int =
        resultImages.count { it.status == DetailResultSlotStatus.DONE }

    fun donePreviewUrls(): List<String> = downloadableResultUrls()
}
