/*
 * Builds the content of a popup shown when recharging is blocked until the account is bound to a
 * phone number or WeChat. The content is a centred title, an explanatory message and two
 * equal-width buttons. It returns a ColumnScope lambda rather than drawing anything itself, so the
 * caller supplies the enclosing column and dialog. The two callbacks are wired only to the
 * buttons.
 */
package com.eldavo.cn

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * This function is not composable; only the returned lambda is. That lambda must run inside a
 * Column, because the title's Modifier.align needs ColumnScope.
 */
fun bindRechargeBlockedPopupContent(
    onDismiss: () -> Unit,
    onBind: () -> Unit
): @Composable ColumnScope.() -> Unit = {
    Text(
        text = "温馨提示",
        modifier = Modifier.align(Alignment.CenterHorizontally),
        color = Color(0xFF333333),
        fontSize = 18.sp,
        fontWeight = FontWeight.Medium
    )
    Spacer(modifier = Modifier.height(12.dp))
    Text(
        text = "当前账号未绑定手机号或微信，绑定后才可继续充值，建议先完成绑定。",
        modifier = Modifier.fillMaxWidth(),
        color = Color(0xFF6B7280),
        fontSize = 14.sp
    )
    Spacer(modifier = Modifier.height(24.dp))
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Both buttons use weight(1f) inside a full-width Row, so they split the width left after
        // the 12dp gap equally. This left, outlined one reports cancel through onDismiss.
        OutlinedButton(
            onClick = onDismiss,
            modifier = Modifier.weight(1f),
            shape = RoundedCornerShape(8.dp),
            content = { Text(text = "取消") }
        )
        // This is the filled primary action, which calls onBind. Only its container colour is
        // overridden, so the text keeps the default content colour.
        Button(
            onClick = onBind,
            modifier = Modifier.weight(1f),
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFF111827)
            ),
            content = { Text(text = "去绑定") }
        )
    }
}
