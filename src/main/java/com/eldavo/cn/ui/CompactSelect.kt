/*
 * A one-line drop-down field for Compose. Its only state is whether the menu is open; the chosen
 * value belongs to the caller, who must pass the new value back in through value for the field to
 * change. Tapping the surface opens the menu. Picking an option or dismissing the menu closes it.
 */
package com.eldavo.cn.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldavo.cn.PickerMenuItemText

/**
 * Small drop-down picker: shows value as given (even one that is not among options) and opens a
 * menu of options; picking one calls onValueChange and closes the menu.
 */
@Composable
fun CompactSelect(
    value: String,
    options: List<String>,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The flag survives recomposition through remember but resets when the field leaves
    // composition; the menu starts closed.
    var expanded by remember { mutableStateOf(false) }
    // The Box is the DropdownMenu's parent, so the menu is placed relative to this field.
    Box(modifier = modifier) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { expanded = true },
            shape = RoundedCornerShape(12.dp),
            color = Color(0xFFF9FAFB),
            border = BorderStroke(1.dp, Color(0xFFF3F4F6)),
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the text the width left beside the 16dp arrow, and one line
                // with an ellipsis keeps a long value from pushing the arrow out.
                Text(
                    text = value,
                    modifier = Modifier.weight(1f),
                    color = Color(0xFF1F2937),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Icon(
                    imageVector = Icons.Filled.KeyboardArrowDown,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = Color(0xFF9CA3AF),
                )
            }
        }
        // Tapping outside the menu or pressing Back only closes it; onValueChange is not called.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            containerColor = Color.White,
        ) {
            // An empty options list opens an empty menu. Each row receives both the option and the
            // current value.
            options.forEach { option ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // The menu closes before the choice is reported; picking the value
                            // already shown still calls onValueChange with that same string.
                            expanded = false
                            onValueChange(option)
                        }
                        .padding(horizontal = 16.dp, vertical = 10.dp),
                ) { PickerMenuItemText(option, value) }
            }
        }
    }
}
