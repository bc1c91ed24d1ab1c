package com.eldavo.cn

import android.net.Uri
import androidx.compose.runtime.Composer

public class HistoryRecordLayoutsExternalSyntheticLambda25(
    public val text1: String,
    public val text2: String,
    public val status: RecordJobUiStatus,
    public val text3: String,
    public val text4: String,
    public val text5: String,
    public val text6: String,
    public val uri: Uri?,
    public val text7: String,
    public val text8: String,
    public val text9: String,
    public val action1: () -> Unit,
    public val action2: () -> Unit,
    public val action3: () -> Unit,
    public val text10: String,
    public val text11: String,
    public val flag1: Boolean,
    public val action4: () -> Unit,
    public val action5: () -> Unit,
    public val flag2: Boolean,
    public val changed: Int,
    public val changed1: Int,
    public val default: Int
) : (Composer, Int) -> Unit {
  override fun invoke(composer: Composer, force: Int) {
    // A null uri is passed on unchanged. The eleven String slots, five actions and two flags are
    // purely positional, so any reordering compiles yet mislabels the card.
    historyRecordLayoutsLambda25(text1, text2, status, text3, text4, text5, text6, uri, text7, text8, text9, action1,
        action2, action3, text10, text11, flag1, action4, action5, flag2, changed, changed1, default, composer, force)
  }
}
