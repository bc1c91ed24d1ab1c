package com.eldavo.cn

import androidx.compose.runtime.Composer

public class HistoryRecordLayoutsExternalSyntheticLambda2(
    public val text1: String,
    public val intValue: Int,
    public val text2: String,
    public val longValue: Long,
    public val text3: String,
    public val text4: String,
    public val status: RecordJobUiStatus,
    public val text5: String,
    public val chatSessions: List<ChatSessionUi>,
    public val action1: () -> Unit,
    public val action2: () -> Unit,
    public val action3: () -> Unit,
    public val flag: Boolean,
    public val changed: Int,
    public val changed1: Int,
    public val default: Int
) : (Composer, Int) -> Unit {
  override fun invoke(composer: Composer, force: Int) {
    // Forwards in declaration order. Here flag follows the three actions, but in Lambda17 and
    // Lambda19 it comes first, so copying a call between them misplaces it.
    historyRecordLayoutsLambda2(text1, intValue, text2, longValue, text3, text4, status, text5, chatSessions, action1, action2, action3,
        flag, changed, changed1, default, composer, force)
  }
}
