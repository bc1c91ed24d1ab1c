/*
 * Keeps one app-wide observable list of video prompt records, newest submissions at the front,
 * which a server refresh rebuilds.
 */
package com.eldavo.cn

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/** 视频提示记录列表；提交成功后加入“生成中”记录，与服务端列表合并时保留服务端尚无的 Processing 记录 */
object VideoPromptRecordStore {
    /**
     * Compose snapshot list, so UI that reads it recomposes on each add or clear.
     */
    val records: SnapshotStateList<VideoPromptRecord> = mutableStateListOf<VideoPromptRecord>()

    /** 在列表开头插入一条「生成中」记录 */
    fun addFromSubmit(
        videoPromptUuid: String?,
        proxyTaskId: String?,
        videoUrl: String?
    ) {
        // The random id is local only; the video URL doubles as thumbnail, empty when null.
        val item = VideoPromptRecord(
            id = UUID.randomUUID().toString(),
            date = SimpleDateFormat("yyyy/M/d HH:mm", Locale.getDefault()).format(Date()),
            status = VideoPromptRecordStatus.Processing,
            thumbnailUrl = videoUrl.orEmpty(),
            videoPromptUuid = videoPromptUuid,
            proxyTaskId = proxyTaskId,
            videoUrl = videoUrl
        )
        records.add(0, item)
    }

    /** 以服务端记录列表为准；保留仍在「生成中」且在服务端列表中找不到的本地记录 */
    fun replaceWithServer(recordsFromServer: List<VideoPromptRecord>) {
        // Matches on videoPromptUuid alone; null equals null, so a null-uuid local record drops
        // whenever any server record also lacks one.
        val processingOnly = records.filter { r ->
            r.status == VideoPromptRecordStatus.Processing &&
                recordsFromServer.none { it.videoPromptUuid == r.videoPromptUuid }
        }
        records.clear()
        // Kept local entries go first, above the server's records.
        records.addAll(processingOnly + recordsFromServer)
    }
}
