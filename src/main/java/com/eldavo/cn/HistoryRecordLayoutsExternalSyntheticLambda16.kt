package com.eldavo.cn

import androidx.compose.runtime.Composer

/**
 * Captures the arguments for historyRecordLayoutsLambda16, including two nested content blocks,
 * and replays them each time the composer invokes it.
 */
public class HistoryRecordLayoutsExternalSyntheticLambda16(
    public val text1: String,
    public val text2: String,
    public val status: RecordJobUiStatus,
    public val text3: String,
    public val text4: String,
    public val text5: String,
    public val text6: String,
    public val text7: String,
    public val text8: String,
    public val intValue: Int,
    public val chatSessions: List<ChatSessionUi>,
    public val exerciseSnapshots: List<AcousticExerciseFrontendSnapshot>,
    public val flag1: Boolean,
    public val content1: (Composer, Int) -> Unit,
    public val content2: (Composer, Int) -> Unit,
    public val action1: () -> Unit,
    public val action2: () -> Unit,
    public val action3: () -> Unit,
    public val action4: () -> Unit,
    public val flag2: Boolean,
    public val text9: String,
    public val changed: Int,
    public val changed1: Int,
    public val changed2: Int,
    public val default: Int
) : (Composer, Int) -> Unit {
  override fun invoke(composer: Composer, force: Int) {
    // Order must mirror the target's parameter list, because same-typed neighbours (Strings,
    // Booleans, actions) would swap silently. The three changed ints and default pass through
    // untouched.
    historyRecordLayoutsLambda16(text1, text2, status, text3, text4, text5, text6, text7, text8, intValue, chatSessions, exerciseSnapshots,
        flag1, content1, content2, action1, action2, action3, action4, flag2, text9, changed, changed1, changed2, default, composer, force)
  }
}
