package com.eldavo.cn

import android.net.Uri
import androidx.compose.runtime.Composer

public class HistoryRecordLayoutsExternalSyntheticLambda27(
    public val text1: String,
    public val text2: String,
    public val status: RecordJobUiStatus,
    public val text3: String,
    public val text4: String,
    public val text5: String,
    public val text6: String,
    public val text7: String,
    public val uri: Uri?,
    public val text8: String,
    public val text9: String,
    public val action1: () -> Unit,
    public val action2: () -> Unit,
    public val action3: () -> Unit,
    public val action4: () -> Unit,
    public val action5: () -> Unit,
    public val flag: Boolean,
    public val changed: Int,
    public val changed1: Int,
    public val default: Int
) : (Composer, Int) -> Unit {
  override fun invoke(composer: Composer, force: Int) {
    // Unlike Lambda25, uri follows text7 and no text or flag slots sit between the actions. The
    // two argument orders are not interchangeable.
    historyRecordLayoutsLambda27(text1, text2, status, text3, text4, text5, text6, text7, uri, text8, text9, action1,
        action2, action3, action4, action5, flag, changed, changed1, default, composer, force)
  }
}
