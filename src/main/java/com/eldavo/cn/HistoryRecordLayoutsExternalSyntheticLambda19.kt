package com.eldavo.cn

import androidx.compose.runtime.Composer

public class HistoryRecordLayoutsExternalSyntheticLambda19(
    public val flag: Boolean,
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
    public val changed: Int,
    public val changed1: Int,
    public val default: Int
) : (Composer, Int) -> Unit {
  override fun invoke(composer: Composer, force: Int) {
    // Mirrors Lambda17 field for field but calls historyRecordLayoutsLambda19. Keep the two in
    // step when the parameter list changes.
    historyRecordLayoutsLambda19(flag, text1, intValue, text2, longValue, text3, text4, status, text5, chatSessions, action1, action2,
        changed, changed1, default, composer, force)
  }
}
