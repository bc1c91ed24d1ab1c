package com.eldavo.cn

import androidx.compose.runtime.Composer

public class HistoryRecordLayoutsExternalSyntheticLambda7(
    public val markers: MutableList<AcousticMarkerUi>,
    public val text: String,
    public val action1: () -> Unit,
    public val action2: () -> Unit,
    public val action3: () -> Unit,
    public val content: (Composer, Int) -> Unit,
    public val changed: Int
) : (Composer, Int) -> Unit {
  override fun invoke(composer: Composer, force: Int) {
    // markers is handed on as the same list object, not a copy, so the target and the caller share
    // it.
    historyRecordLayoutsLambda7(markers, text, action1, action2, action3, content, changed, composer, force)
  }
}
