package com.eldavo.cn

import androidx.compose.runtime.Composer

/**
 * Holds every argument for one historyRecordLayoutsLambda15 call so it can be run later as a
 * composable block.
 */
public class HistoryRecordLayoutsExternalSyntheticLambda15(
    public val text1: String,
    public val text2: String,
    public val status: RecordJobUiStatus,
    public val text3: String,
    public val text4: String,
    public val text5: String,
    public val text6: String,
    public val text7: String,
    public val text8: String,
    public val action1: () -> Unit,
    public val action2: () -> Unit,
    public val action3: () -> Unit,
    public val action4: () -> Unit,
    public val flag: Boolean,
    public val changed: Int,
    public val changed1: Int,
    public val default: Int
) : (Composer, Int) -> Unit {
  override fun invoke(composer: Composer, force: Int) {
    // Argument order must match the target exactly. Nine String slots and four actions share
    // types, so a swap still compiles but puts wrong text on screen.
    historyRecordLayoutsLambda15(text1, text2, status, text3, text4, text5, text6, text7, text8, action1, action2, action3,
        action4, flag, changed, changed1, default, composer, force)
  }
}
