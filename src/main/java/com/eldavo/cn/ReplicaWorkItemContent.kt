/*
 * Builds the three callbacks for one replica record's list card and passes them to
 * ReplicaWorkListCard. Only a result URL starting with "http" in any letter case counts. The
 * preview callbacks write it to the shared preview state and raise the show flag, and the save
 * callback hands it to mediaSaver; without such a URL none of them acts.
 */
package com.eldavo.cn

import android.net.Uri
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun LazyItemScope.ReplicaWorkItemContent(
    record: ReplicaWorkRecord,
    mediaSaver: (String, Boolean) -> Unit,
    replicaResultPreview: MutableState<Uri?>,
    showReplicaResultPreview: MutableState<Boolean>,
) {
                val resultUrl = record.resultVideoUrl?.takeIf { url -> url.startsWith("http", ignoreCase = true) }
                // Remembered per resultUrl so the lambda stays the same until the URL changes; its
                // string argument is ignored.
                val onOpenPreview: (String) -> Unit = remember(resultUrl) {
                    { _ ->
                        resultUrl?.let { url ->
                            replicaResultPreview.value = Uri.parse(url)
                            showReplicaResultPreview.value = true
                        }
                    }
                }
                val onSaveResult: () -> Unit = remember(resultUrl, mediaSaver) {
                    {
                        resultUrl?.let { url ->
                            mediaSaver(url, true)
                        }
                    }
                }
                // Only finished records with a web result can be previewed from the card action
                val onOpenResultPreview: (() -> Unit)? =
                    if (record.status == "completed" && resultUrl != null) {
                        remember(resultUrl) {
                            {
                                replicaResultPreview.value = Uri.parse(resultUrl)
                                showReplicaResultPreview.value = true
                            }
                        }
                    } else {
                        // A record with an http URL but any status other than "completed" still
                        // gets no result action.
                        null
                    }
                ReplicaWorkListCard(
                    record,
                    onOpenPreview,
                    onSaveResult,
                    onOpenResultPreview,
                )
}
