/*
 * Offers one mutable, nullable slot per creation kind, shared process-wide; both video slots use
 * the same record type.
 */
package com.eldavo.cn

/**
 * 在内存中暂存各类创作的草稿数据。
 */
object PendingCreationDraft {
    var imitation: ImitationWorkRecord? = null
    var replica: ReplicaWorkRecord? = null
    var tiled: TiledWorkRecord? = null
    var detail: DetailWork? = null
    var ecommerceVideo: VideoWorkRecord? = null
    var outfitVideo: VideoWorkRecord? = null
}
