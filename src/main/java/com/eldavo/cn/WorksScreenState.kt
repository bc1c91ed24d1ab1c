/*
 * Keeps a separate loading, error and item state for each works tab. outfit reuses the video
 * record type, and every tab starts idle and empty.
 */
package com.eldavo.cn

data class WorksScreenState(
    val replica: WorksTabState<ReplicaWorkRecord> = WorksTabState(),
    val video: WorksTabState<VideoWorkRecord> = WorksTabState(),
    val outfit: WorksTabState<VideoWorkRecord> = WorksTabState(),
    val tiled: WorksTabState<TiledWorkRecord> = WorksTabState(),
    val imitation: WorksTabState<ImitationWorkRecord> = WorksTabState(),
    val detail: WorksTabState<DetailWork> = WorksTabState(),
)
